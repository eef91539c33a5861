/*
 * Implements ApiCallback by logging every reply and error and showing longer server messages as
 * toasts; onMessage only logs, and the start and finish hooks do nothing.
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
public class DebugResponseListener implements ApiCallback {

    private Context context;

    /**
     * Leaves context null; no shown code calls it.
     */
    private DebugResponseListener() { }

    public DebugResponseListener(Context context) {
        this.context = context;
    }

    public static DebugResponseListener create(Context context) {
        return new DebugResponseListener(context);
    }

    @Override
    public void onResponse(String requestTag, String responseCode, String responseMessage, JSONObject jsonObject, String tag) {

        if(jsonObject == null) {
            Logger.logMessage("ACTION:"+requestTag+"  "+responseCode + ":" + responseMessage + "\n" + "ResponseData = null");
        } else {
            Logger.logMessage("ACTION:"+requestTag+"  "+responseCode + ":" + responseMessage + "\n" + "ResponseData = " + jsonObject.toString());
        }

        // Empty, null or messages of five characters or fewer are only logged; for example "Done!"
        // has five characters and shows no toast.
        if(!TextUtils.isEmpty(responseMessage) && responseMessage.length() > 5) {
            MessageUtils.showToast(context, responseMessage);
        }
    }

    @Override
    public void onError(String requestTag, String responseCode, String responseMessage) {
        // Unlike onResponse, the error log line omits requestTag.
        Logger.logMessage(responseCode+":"+responseMessage);

        if(!TextUtils.isEmpty(responseMessage) && responseMessage.length()>5){
            MessageUtils.showToast(context, responseMessage);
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
