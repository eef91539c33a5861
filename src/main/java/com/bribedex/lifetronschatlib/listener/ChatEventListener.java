package com.bribedex.lifetronschatlib.listener;

/**
 * Events of a message sender: a send was handed to the database (onFinish), the progress of a send
 * and the end of an image upload (onProgress, onUploadStopped), and failures or status texts
 * (onFailure).
 */
public interface ChatEventListener {

    /** Called with a failure text, or the chat partner's presence status. */
    void onFailure(String error);

    /** Called once a message has been handed to the database. */
    void onFinish();

    /** Called with the progress of a send in percent (0 to 100). */
    void onProgress(int progress);

    /** Called when an image upload has ended, with or without success. */
    void onUploadStopped();
}
