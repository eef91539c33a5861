package com.bribedex.bribedex.app.api;

import android.content.Context;
import android.os.Handler;

import com.bribedex.common.DeviceUtils;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps ApiRequest with a connectivity check and listener callbacks. The requestTag doubles as the
 * endpoint path, and the last listener tag set is shared by all replies from this instance.
 */
public class ApiClient {

private Context context;
private ApiCallback listener;
private String requestTag = null;
private String listenerTag = null;
private String baseUrl = null;

    /**
     * It creates the Instance of ApiClient
     *
     * @param context
     * @param listener
     */
    private ApiClient(Context context, ApiCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Create an instance of ApiClient
     * @param context
     * @param listener
     * @return ApiClient instance
     */
    public static ApiClient create(Context context, ApiCallback listener) {
        return new ApiClient(context, listener);
    }

    /**
     * Overrides the base URL with the given one
     * @param baseUrl
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Used for HTTP GET REQUEST
     * @param tag Request tags
     * @param subPathAndQuery subPath refers to request path and parameters-if any
     */
    public void get(String tag, String subPathAndQuery) {
        // When offline, get() reports the error but, unlike post() and delete(), never calls
        // onRequestFinish.
        if(!DeviceUtils.getInstance().isInternetOn2(context)) {
            if(listener != null) {
                listener.onError(tag, "InternetNotAvailable", context.getString(R.string.internet_is_not_available));
            }
        } else {
            Logger.logMessage("HTTP Get Request: " + tag + subPathAndQuery);
            // A null tag or path is silently ignored after logging, with no callbacks at all.
            if(tag!=null && subPathAndQuery !=null)
            {
                if(listener!=null)
                    listener.onRequestStart();
            // Each reply is reported under the tag of the request it answers (handlerFor).
            // Responses stay raw (parseResponse false), so listeners get the JSON body, not parsed
            // models.
            ApiRequest request = ApiRequest.create(context, handlerFor(tag), tag);
            request.setParseResponse(false);
            if(baseUrl != null) {
                request.setBaseUrl(baseUrl);
            }
            request.get(subPathAndQuery);
        }
    }

    }

    /**
     * Used for HTTP POST REQUEST
     * @param tag Request tags
     * @param json Data to Send in JSON format
     */
    public void post(String tag, JSONObject json) {
            if(!DeviceUtils.getInstance().isInternetOn2(context)) {
                if(listener != null) {
                    listener.onError(tag, "InternetNotAvailable", context.getString(R.string.internet_is_not_available));
                    listener.onRequestFinish();
                }
            } else {
                Logger.logMessage("HTTP Post Request: " + tag);
                if (tag!=null && json != null)
                    {
                        Logger.logMessage("Input = " + json.toString());

                    if(listener!=null)
                        listener.onRequestStart();

                    ApiRequest request = ApiRequest.create(context, handlerFor(tag), tag);
                    request.setParseResponse(false);

                    if(baseUrl != null) {
                        request.setBaseUrl(baseUrl);
                    }

                    request.post(json);
                }
                else { Logger.logMessage("JSON Input = " + json); }
            }
    }

    /**
     * Used for HTTP DELETE REQUEST
     * @param tag Request tags
     * @param subPathAndQuery subPath refers to request path and parameters-if any
     */
    public void delete(String tag, String subPathAndQuery) {
        if(!DeviceUtils.getInstance().isInternetOn2(context)) {
            if(listener != null) {
                listener.onError(tag, "InternetNotAvailable", context.getString(R.string.internet_is_not_available));
                listener.onRequestFinish();
            }
        } else {
            Logger.logMessage("HTTP DELETE Request: " + tag + subPathAndQuery);
            if(tag!=null && subPathAndQuery !=null)
            {
                if(listener!=null)
                    listener.onRequestStart();
                ApiRequest request = ApiRequest.create(context, handlerFor(tag), tag);
                request.setParseResponse(false);
                if(baseUrl != null) {
                    request.setBaseUrl(baseUrl);
                }
                request.delete(subPathAndQuery);
            }

        }

    }

    /**
     * It used for HTTP POST REQUEST,This request contain the listener Tag
     * @param tag
     * @param json
     * @param afterAnswerIdTag
     */
    public void postWithTag(String tag,JSONObject json,String afterAnswerIdTag){
        // listenerTag persists on this instance and is also passed to later plain post/delete
        // replies.
        listenerTag = afterAnswerIdTag;
        post(tag,json);
    }

    /**
     * * It used for HTTP DELETE REQUEST,This request contain the listener tag
     * @param tag
     * @param subPathAndQuery
     * @param afterAnswerId
     */
    public void deleteWithTag(String tag, String subPathAndQuery,String afterAnswerId){
        listenerTag = afterAnswerId;
        delete(tag,subPathAndQuery);
    }

    private Handler handlerFor(final String tag) {
        return new Handler(responseHandler.getLooper()) {
            public void handleMessage(android.os.Message msg) {
                requestTag = tag;
                responseHandler.handleMessage(msg);
            }
        };
    }

    /**
     * Receives the results of ApiRequest and notifies the listener
     */
    private Handler responseHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if(listener!=null) {
                String responseCode = msg.getData().getString("resp_code");
                String responseMessage = msg.getData().getString("resp_msg");
                Logger.logMessage("Response: " + "Code = " + responseCode + ", Message = " + responseMessage);
                JSONObject json;

                // "01" without json_response produces no onResponse, only onRequestFinish. A malformed
                // stored body is swallowed the same way.
                switch (responseCode) {
                    case "01":
                        if(msg.getData().containsKey("json_response")) {
                            try {
                                String jsonData = msg.getData().getString("json_response");
                                json = new JSONObject(jsonData);
                                listener.onResponse(requestTag, responseCode, responseMessage, json, listenerTag);
                            } catch (JSONException je) {
                                je.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                    // These codes succeed with no body. "208" is never produced by ApiRequest,
                    // which sends it as an error.
                    case "212":
                    case "208":
                        listener.onResponse(requestTag, responseCode, responseMessage, null, listenerTag);
                        break;
                    case "HttpRequestFailed":
                        listener.onMessage(requestTag, responseMessage);
                        break;
                    case "02":
                        listener.onError(requestTag,responseCode,responseMessage);
                        break;
                    default:
                        listener.onError(requestTag,responseCode,responseMessage);
                        break;
                }

                // Runs once after every handled reply, so listeners can pair it with onRequestStart.
                listener.onRequestFinish();
            }
        }
    };

}
