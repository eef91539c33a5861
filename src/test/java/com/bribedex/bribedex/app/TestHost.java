package com.bribedex.bribedex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.bribedex.app.utils.UserSession;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.PeoplePrefs;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Clock;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Robolectric's host lacks compared with a phone: the backend (its replacement, started once
 * per run, the app pointed at it), a signed package and a connected Wi-Fi network. Replies arrive
 * on the main looper, which waitFor runs.
 */
final class TestHost {

    private static BackendServer server;
    private static Application application;
    private static int accounts;

    static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("bribedex.api.baseUrl", server.baseUrl());
            System.setProperty("bribedex.weather.baseUrl", server.baseUrl());
        }
        // A phone draws a frame every 16 ms; screens that re-prepare their menu on each frame
        // would otherwise keep the looper busy without time passing.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        if (RuntimeEnvironment.getApplication() != application) {
            // A new test, started as a new process: the support library's static snackbar and
            // local broadcast managers would otherwise keep the last test's screens, whose
            // snackbars are never laid out and hold back every other, and the app's one Volley
            // queue would hand the last test's late replies to those screens.
            application = RuntimeEnvironment.getApplication();
            ReflectionHelpers.setStaticField(Class.forName("android.support.design.widget.SnackbarManager"),
                    "sSnackbarManager", null);
            ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
            RequestQueue queue = ReflectionHelpers.getField(ImageCacheManager.getInstance(), "requestQueue");
            if (queue != null) {
                queue.cancelAll(request -> true);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("00")};
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The app tells networks apart by their type names, which Robolectric leaves empty.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        return server;
    }

    /** A new active account on the backend, with the password "secret1". */
    static Accounts.Account account(String firstName) throws Exception {
        Accounts.Account account = start().accounts.create(firstName.toLowerCase() + (++accounts) + "@example.com",
                firstName, DeviceUtils.md5("secret1"));
        account.status = Accounts.ACTIVE;
        return account;
    }

    /** Signs the app in as the account: the backend's sign-in reply, stored the way the app stores it. */
    static Accounts.Account signIn(Accounts.Account account) throws Exception {
        JSONObject body = new JSONObject();
        body.put("EmailOrPhone", account.emailOrPhone);
        body.put("Password", account.passwordMd5);
        UserSession.getInstance().saveLoginResponse(RuntimeEnvironment.getApplication(), post("api/auth/signin", body));
        return account;
    }

    static Accounts.Account signIn(String firstName) throws Exception {
        return signIn(account(firstName));
    }

    /** Calls the backend the way the app does, as the signed-in account when there is one. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(start().baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Authorization", "Bearer "
                + PeoplePrefs.getString(RuntimeEnvironment.getApplication(), "Token", ""));
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(reply.next());
        }
    }

    /** The activity as the system rebuilds it, after a rotation say: a new one from its intent and saved state. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T rebuild(T activity) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        return (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Robolectric's System.currentTimeMillis is the looper's clock; this one is the wall's.
        Clock wall = Clock.systemUTC();
        long end = wall.millis() + 30000;
        while (!condition.call()) {
            if (wall.millis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
