/*
 * Implements ApiCallback by logging replies and errors and showing longer server messages through
 * MessageUtils.showMessage; onMessage only logs, and the start and finish hooks do nothing.
 */
package com.bribedex.bribedex.app.api;

import android.content.Context;
import android.text.TextUtils;

import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;

import org.json.JSONObject;

/**
 * This class is an implementation of ApiCallback which provides default implementation of
 * ApiCallback methods
 *
 */
public class ResponseListener implements ApiCallback {

    private Context context;

    /**
     * Leaves context null; no shown code calls it.
     */
    private ResponseListener() {

    }

    public ResponseListener(Context context) {
        this.context = context;
    }

    public static ResponseListener create(Context context) {
        return new ResponseListener(context);
    }

    @Override
    public void onResponse(String requestTag, String responseCode, String responseMessage, JSONObject jsonObject, String tag) {

        if(jsonObject == null) {
            Logger.logMessage("ACTION:"+requestTag+"  "+responseCode + ":" + responseMessage + "\n" + "ResponseData = null");
        } else {
            Logger.logMessage("ACTION:"+requestTag+"  "+responseCode + ":" + responseMessage + "\n" + "ResponseData = " + jsonObject.toString());
        }

        // Only messages longer than five characters are shown; for example "Saved" has five
        // characters and is only logged.
        if(!TextUtils.isEmpty(responseMessage) && responseMessage.length() > 5) {
            MessageUtils.showMessage(context, responseMessage);
        }
    }

    @Override
    public void onError(String requestTag, String responseCode, String responseMessage) {
        // The error log includes requestTag, so failing endpoints can be told apart in the log.
        Logger.logMessage("ACTION:"+requestTag+": "+responseCode+":"+responseMessage);

        if(!TextUtils.isEmpty(responseMessage) && responseMessage.length()>5){
            MessageUtils.showMessage(context, responseMessage);
        }
    }

    @Override
    public void onMessage(String action, String msg) {
        Logger.logMessage(msg);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {

    }
}
