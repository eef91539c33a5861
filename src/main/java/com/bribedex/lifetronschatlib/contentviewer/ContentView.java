/*
 * Display side of the content viewer, which takes either a decoded bitmap or an image URL.
 */
package com.bribedex.lifetronschatlib.contentviewer;

import android.graphics.Bitmap;

public interface ContentView {
    void showBitmap(Bitmap bitmap);

    void showUrl(String url);
}
