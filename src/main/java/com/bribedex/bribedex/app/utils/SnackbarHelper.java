/*
 * Shows a message as an indefinite Snackbar with one action, inside a given CoordinatorLayout.
 */
package com.bribedex.bribedex.app.utils;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarHelper
{
    private static SnackbarHelper instance = null;
    private CoordinatorLayout layout = null;
    private Snackbar snackbar;

    private SnackbarHelper(CoordinatorLayout layout) {
        this.layout = layout;
    }

    public static SnackbarHelper getInstance(CoordinatorLayout layout) {
        // Each call builds a new helper bound to the layout passed in.
        return new SnackbarHelper(layout);
    }

    public void showSnackbar(String message, String actionTitle, View.OnClickListener listener)
    {
        // Null messages and messages of five characters or fewer show nothing; longer ones stay on
        // screen until dismissed or replaced.
        if(message != null && message.length() > 5)
        {
            snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_INDEFINITE).setAction( actionTitle, listener);
            snackbar.show();
        }
    }
}
