package com.bribedex.bribedex.app.renew.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;

/**
 * Round avatar of the trusted-circle stack on the home dashboard; loads its picture from a URL
 * through setImageUrl(url, imageLoader) like the other circular network images.
 */
public class CircleImageView extends CircularNetworkImageView {

    /**
     * The three constructors are the usual View ones (code, XML, XML with a default style); each
     * passes straight to CircularNetworkImageView.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
