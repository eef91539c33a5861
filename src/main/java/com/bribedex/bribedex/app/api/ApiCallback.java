package com.bribedex.bribedex.app.api;

import org.json.JSONObject;

/**
 * This Callback used for sending and receiving messages between ApiClient and
 * its callers
 *
 */
public interface ApiCallback {
    /**
     * tag carries the listenerTag from postWithTag or deleteWithTag and may be null.
     */
    void onResponse(String requestTag, String responseCode, String responseMessage, JSONObject jsonObject, String tag);
    void onError(String requestTag, String responseCode, String responseMessage);
    void onMessage(String requestTag, String msg);
    /**
     * Called just before a request is queued; onRequestFinish follows the reply or an offline
     * post/delete.
     */
    void onRequestStart();
    void onRequestFinish();
}
