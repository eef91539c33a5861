package com.bribedex.webservices;

import android.content.Context;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.bribedex.app.utils.AppUtils;

/**
 * Prepares the old web-service calls: the request queue and the signed-in user lookup get the
 * application context.
 */
public class WebServiceInit {

    private static WebServiceInit instance;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized WebServiceInit getInstance() {
        if (instance == null) {
            instance = new WebServiceInit();
        }
        return instance;
    }

    /**
     * Call this before the first web-service request. The context is passed on as given, so pass
     * the application context.
     */
    public void init(Context context) {
        ImageCacheManager.getInstance().setContext(context);
        AppUtils.getInstance().init(context);
    }
}
