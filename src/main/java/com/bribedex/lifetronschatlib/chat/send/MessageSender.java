package com.bribedex.lifetronschatlib.chat.send;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Common contract for one-to-one and group senders. text and imageUrl may each be empty, and
 * sendToChat writes under a messageId the caller supplies.
 */
public interface MessageSender{
    void sendMessage(final String text,final String imageUrl);
    void sendToChat(String text,String imageUrl,String messageId);
    /**
     * Returns the uri the camera writes the photo to, for the caller to read once the result comes;
     * null when no camera app is found.
     */
    Uri capturePhoto(Activity activity,int requestCode);
    void pickImage(Activity activity, int requestCode);
    void uploadImage(Bitmap bitmap);
}
