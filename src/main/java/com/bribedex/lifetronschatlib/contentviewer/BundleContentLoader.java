/*
 * Reads an image source from fragment arguments and passes it to a ContentView.
 */
package com.bribedex.lifetronschatlib.contentviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

public class BundleContentLoader implements ContentLoader {

    private Context context;
    private ContentView view;

    public BundleContentLoader(Context context, ContentView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void load(Bundle arguments) {
        // A null bundle, or one with neither key, shows nothing. When both keys are present only
        // the URL is used, because it is checked first.
        if (arguments != null) {
            if (arguments.containsKey("CONTENT_IMAGE_URL")) {
                String imageUrl = arguments.getString("CONTENT_IMAGE_URL");
                view.showUrl(imageUrl);
            } else if (arguments.containsKey("CONTENT_IMAGE_BITMAP")) {
                Bitmap bitmap = arguments.getParcelable("CONTENT_IMAGE_BITMAP");
                view.showBitmap(bitmap);
            }
        }
    }
}
