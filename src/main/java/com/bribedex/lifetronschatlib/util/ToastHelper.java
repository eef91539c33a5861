/*
 * Wraps Toast so a chat screen shows a short message in one call.
 */
package com.bribedex.lifetronschatlib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the chat screens.
 */
public class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
