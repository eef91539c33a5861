/*
 * Base activity that other screens extend. It hosts a shared layout with a view stub for the
 * subclass's content, a loading overlay, a floating panic-alert button, a snackbar area, and two
 * overlay containers: one for a friend profile or detail fragment, one for panic-alert
 * notifications. It serves as the ApiCallback for its own requests: request start and finish show
 * and hide the overlay, and the "api/DeviceReg" tag drives both device registration and the
 * sign-out flow. Sign-out runs confirmSignOut, which sets the logoutPressed pref, stops location
 * and posts an unregister; onResponse then reads that pref to log out and finish. The connectivity
 * and FCM receivers live from onCreate to onDestroy, and the panic receiver only from onStart to
 * onStop.
 */
package com.bribedex.bribedex.app.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.InflateException;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.common.PermissionHelper;
import com.bribedex.bribedex.app.PanicAlertAcivity;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.entities.BribedexPushNotification;
import com.bribedex.bribedex.app.entities.TrusteeProfile;
import com.bribedex.bribedex.app.fragments.FriendsProfileFragment;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.fragments.PanicAlertNotificationsFragment;
import com.bribedex.bribedex.app.loading_indicator.LoadingIndicatorView;
import com.bribedex.bribedex.app.location.LocationInBackgroundService;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class BribedexBaseActivity extends AppCompatActivity implements ApiCallback {

    /**
     * Overlay container and spinner, bound in onCreate. showProgressBar and hideProgressBar
     * null-check both, so calls before onCreate do nothing.
     */
    public FrameLayout loadingIndicatorContainer;
    public CoordinatorLayout coordinatorLayout;
    public LoadingIndicatorView loadingIndicatorView;
    /**
     * Set to this in onCreate. The anonymous receivers, the photo task and the dialog listeners
     * all read it, so none of them can run before onCreate.
     */
    protected Context context;
    protected FloatingActionButton panicAlertFab;
    /**
     * Filled with the panic and GPS actions in onCreate, but only used in onStart to register
     * panicAlertReceiver. The connectivity filter in onCreate is a separate local of the same
     * name.
     */
    final IntentFilter intentFilter = new IntentFilter();
    /**
     * Placeholder in the base layout where inflateStub puts the subclass's own layout.
     */
    private ViewStub viewStub;
    /**
     * When false, showProgressBar does nothing, while hideProgressBar still hides. This lets a
     * subclass run requests without the overlay.
     */
    private boolean progressBarEnabled = true;
    /**
     * Registered with LocalBroadcastManager in onCreate, so only in-process senders reach it. Once
     * the device has an FCM registration, it posts the registration body to the server again.
     */
    private BroadcastReceiver deviceRegisteredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "DeviceRegisteredWithFCM") {
                registerDevice();
            }
        }
    };
    /**
     * True while friendsProfileContainer holds a pushed fragment. The three show methods set it,
     * closeFriendsProfile clears it, and onBackPressed reads it.
     */
    private boolean friendsProfileShown = false;
    private Fragment friendsProfileFragment = null;
    private FrameLayout friendsProfileContainer;
    /**
     * While this flag is true and panicAlertFragment is non-null, new alerts go to the existing
     * fragment instead of pushing another one.
     */
    private boolean panicAlertShown = false;
    private PanicAlertNotificationsFragment panicAlertFragment = null;
    private FrameLayout panicAlertContainer;
    /**
     * When true, pressing back with at most one back-stack entry finishes the activity. Subclasses
     * set it false to let the stack unwind through the other branches instead.
     */
    protected boolean finishOnBackEnabled = true;
    /**
     * Created in onCreate. It receives every response and every error except the no-internet case.
     */
    private ResponseListener apiResponseLogger;
    // Downloads the profile photo and stores it as Base64, falling back to the default icon
    protected AsyncTask<Void, Void, Void> profilePhotoTask =
            new AsyncTask<Void, Void, Void>(){

                // One AsyncTask instance can be executed only once, so each activity instance can
                // run this download a single time. doInBackground reads context, so execute must
                // come after onCreate.
                @Override
                protected Void doInBackground(Void... voids) {

                    // Only the generic catch writes the fallback icon. MalformedURLException and
                    // IOException are caught first and leave whatever "DP" already held.
                    try{
                        String photoURL = LoginPrefs.getString(context,
                                "Photo", "");

                        URL url = new URL(photoURL);
                        URLConnection connection = url.openConnection();

                        // decodeStream returns null when the bytes are not a decodable image.
                        // compress below then throws NullPointerException, which falls to the
                        // generic catch and stores the default icon.
                        Bitmap profileBitmap = BitmapFactory.decodeStream(connection.getInputStream());

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        profileBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] imageByteArray = baos.toByteArray();
                        // The PNG bytes are encoded with Base64.DEFAULT, which adds line breaks,
                        // so readers of "DP" must decode with compatible flags.
                        String imageBase64 = Base64.encodeToString(imageByteArray, Base64.DEFAULT);

                        LoginPrefs.setString(context, "DP", imageBase64);
                    }
                    catch(MalformedURLException e){
                        e.printStackTrace();
                    }
                    catch(IOException e){
                        e.printStackTrace();
                    }
                    catch(Exception e){
                        Bitmap d = BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon_default_user
                        );

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        d.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] imageByteArray = baos.toByteArray();
                        String imageBase64 = Base64.encodeToString(imageByteArray, Base64.DEFAULT);
                        LoginPrefs.setString(context, "DP", imageBase64);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs on the main thread after doInBackground returns, whether the photo was
                    // saved, replaced by the default or left unchanged. Both profile and map
                    // listeners then reload from the stored value.
                    Intent intentAction = new Intent("com.bribedex.bribedex.app.USER_PROFILE_UPDATED");
                    sendBroadcast(intentAction);

                    Intent intentMap = new Intent("com.bribedex.bribedex.app.UPDATE_MARKER");
                    sendBroadcast(intentMap);
                }
            };
    /**
     * Registered in onStart and removed in onStop, so these actions are handled only while the
     * activity is started.
     */
    BroadcastReceiver panicAlertReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.bribedex.bribedex.app.PANIC_ALERT")) {
                Logger.logMessage(intent.getAction());
                // The alert overlay appears only when the parcelable extra exists and unpacks to
                // non-null. Location sharing is switched back on either way.
                if (intent.hasExtra("key_panic_alert")) {
                    BribedexPushNotification pn = intent.getParcelableExtra("key_panic_alert");
                    if (pn != null) {
                        showPanicAlert(pn);
                    }
                }
                enableLocationSharing();
            }
            // Just asks for the location service; startLocationService still applies its
            // preference, running-state, Play-services and permission checks.
            if (action.equalsIgnoreCase("com.bribedex.bribedex.app.BIND_GPS_SERVICE")) {
                Logger.logMessage(intent.getAction());

                startLocationService();
            }
        }
    };
    /**
     * Only hides the current snackbar once the network is active again. The offline message itself
     * is shown by onError.
     */
    protected BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action == "android.net.conn.CONNECTIVITY_CHANGE") {
                if (NetworkUtils.isNetworkActive(BribedexBaseActivity.this.context)) {
                    if (snackbar != null && snackbar.isShown()) {
                        snackbar.dismiss();
                    }
                }
            }
        }
    };
    /**
     * Each show method replaces this reference, so it always points at the most recently created
     * snackbar. dismissSnackbar and connectivityReceiver act on that one only.
     */
    private Snackbar snackbar;
    protected int maxRetries = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent status bar on API 21 and above. Older versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The lookups below expect activity_bribedex_base to contain every id used. A missing
        // fabPanicAlert makes the setOnClickListener call throw.
        setContentView(R.layout.activity_bribedex_base);
        // Must be set before anything below that reads context, such as ResponseListener.create.
        context = this;
        // The image cache is given the application context rather than this activity.
        ImageCacheManager.getInstance().setContext(getApplicationContext());

        Logger.logEmpty();
        viewStub = (ViewStub) findViewById(R.id.stub);

        friendsProfileContainer = (FrameLayout) findViewById(R.id.friendsProfileContainer);

        panicAlertContainer = (FrameLayout) findViewById(R.id.PanicAlertNotificationsContainer);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.layoutFloatingButton);

        // The actions are only collected here; the receiver is attached in onStart.
        intentFilter.addAction("com.bribedex.bribedex.app.PANIC_ALERT");
        intentFilter.addAction("com.bribedex.bribedex.app.BIND_GPS_SERVICE");

        panicAlertFab = (FloatingActionButton) findViewById(R.id.fabPanicAlert);
        // By default the FAB opens the panic alert screen. setFabAction can swap both the icon and
        // the listener.
        panicAlertFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BribedexBaseActivity.this,
                        PanicAlertAcivity.class);
                startActivity(intent);
            }
        });

        loadingIndicatorContainer = (FrameLayout) findViewById(R.id.layoutLoadingIndicator);
        loadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loadingIndicatorView);

        // A separate filter for the connectivity receiver. It stays registered until onDestroy,
        // unlike the panic receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);

        apiResponseLogger = ResponseListener.create(context);

        LocalBroadcastManager.getInstance(this).registerReceiver(deviceRegisteredReceiver,
                new IntentFilter("DeviceRegisteredWithFCM"));
    }

    /**
     * Finds the title view by searching the toolbar for views whose text matches the current
     * title. If nothing matches, the toolbar is left unchanged. The font comes from assets under
     * "font/" plus a string resource, and the params cast assumes the title sits directly in the
     * toolbar. A full width plus center gravity centers the text across the whole toolbar.
     */
    public void styleToolbarTitle(Toolbar toolbar) {
        CharSequence title = toolbar.getTitle();
        ArrayList<View> outViews = new ArrayList<View>(1);
        toolbar.findViewsWithText(outViews, title, TextView.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "font/" +
                    getString(R.string.exo_two_medium)));
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
            toolbar.requestLayout();
        }
    }

    /**
     * Subclasses call this before starting requests to suppress the overlay that onRequestStart
     * would show.
     */
    protected void setProgressBarEnabled(boolean progressBarEnabled) {

        this.progressBarEnabled = progressBarEnabled;
    }

    /**
     * Replaces the FAB icon and click handler. The view itself stays where it is; the moveFab
     * methods change placement.
     */
    public void setFabAction(int resId, View.OnClickListener listener) {

        panicAlertFab.setImageResource(resId);
        panicAlertFab.setOnClickListener(listener);
    }

    /**
     * Called from onRequestStart. It shows the container first, then starts the indicator.
     */
    public void showProgressBar() {

        Logger.logEmpty();

        if (progressBarEnabled) {
            if (loadingIndicatorContainer != null && loadingIndicatorView != null) {
                Logger.logMessage("Showing progress bar");
                loadingIndicatorContainer.setVisibility(View.VISIBLE);
                loadingIndicatorView.show();
                loadingIndicatorView.animate();
            }
        }
    }

    /**
     * INVISIBLE keeps the container's layout space, so content does not shift when the overlay
     * toggles.
     */
    public void hideProgressBar() {

        Logger.logEmpty();

        if (loadingIndicatorContainer != null && loadingIndicatorView != null) {
            Logger.logMessage("Hidding progress bar");
            loadingIndicatorView.hide();
            loadingIndicatorContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any response first dismisses the current snackbar, such as the persistent offline message,
     * then forwards to the logger.
     */
    @Override
    public void onResponse(String tag, String message, String raw,
                           JSONObject response, String rawRequest) {

        Logger.logMessage(tag + ": " + message + ":" + raw);
        dismissSnackbar();

        apiResponseLogger.onResponse(tag, message, raw, response, rawRequest);

        try {
            switch (tag) {
                case "api/DeviceReg":
                    // Register and unregister both post to "api/DeviceReg". Only the logoutPressed
                    // pref, set in confirmSignOut, tells a logout reply from a registration reply.
                    boolean isLoggingOut = PeoplePrefs.getBoolean(BribedexBaseActivity.this,
                            "logoutPressed", false);
                    if (isLoggingOut) {
                        Logger.logMessage("Logging Out");
                        AnalyticsTracker.trackEvent("Logout");
                        // Order: end the session, clear the flag so later DeviceReg replies count
                        // as registrations, reset force-refresh, sign out of Firebase, then
                        // finish. The caller gets RESULT_OK with loggedOut=true.
                        UserSession.getInstance().logout(BribedexBaseActivity.this);
                        PeoplePrefs.setBoolean(BribedexBaseActivity.this, "logoutPressed", false);
                        UserSession.getInstance().setForceRefresh(false);

                        FirebaseAuth.getInstance().signOut();

                        Intent intent = new Intent();
                        intent.putExtra("loggedOut", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Logger.logMessage("Device Registered with Sentrawell");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String tag, String exception, String inner) {

        // The no-internet case shows the inner message as a persistent snackbar, which
        // connectivityReceiver removes when the network returns. Other errors go to the logger.
        dismissSnackbar();
        if (exception == "InternetNotAvailable") {
            Logger.logMessage(exception + ":" + inner);
            showPersistentSnackbar(inner);
        } else {
            apiResponseLogger.onError(tag, exception, inner);
        }

        // If an unregister fails, a RETRY snackbar replaces the one shown above and reopens the
        // sign-out dialog. The flag is cleared, so the next DeviceReg reply is read as
        // registration. The location service stopped by confirmSignOut is not restarted here.
        switch (tag) {
            case "api/DeviceReg":
                boolean isLoggingOut = PeoplePrefs.getBoolean(context,
                        "logoutPressed", false);
                if (isLoggingOut) {
                    showSnackbarWithAction("Unable to logout", "RETRY",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    confirmSignOut();
                                }
                            });
                    PeoplePrefs.setBoolean(context, "logoutPressed", false);
                }
                break;
        }
    }

    /**
     * Handles a failed logout the same way as onError, but without dismissing the current snackbar
     * first.
     */
    @Override
    public void onMessage(String tag, String message) {

        Logger.logMessage(message);

        switch (tag) {
            case "api/DeviceReg":
                boolean isLoggingOut = PeoplePrefs.getBoolean(context,
                        "logoutPressed", false);
                if (isLoggingOut) {
                    showSnackbarWithAction("Unable to logout", "RETRY",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    confirmSignOut();
                                }
                            });
                    PeoplePrefs.setBoolean(context, "logoutPressed", false);
                }
                break;
        }
    }

    @Override
    public void onRequestStart() {

        showProgressBar();
    }

    @Override
    public void onRequestFinish() {

        hideProgressBar();
    }

    /**
     * Inflates the subclass layout into the stub and gives its root inflatedViewId. A ViewStub
     * inflates only once; a second call throws, and the exception is caught and printed.
     */
    public void inflateStub(int layoutResourceId, int inflatedViewId) {

        try {
            viewStub.setInflatedId(inflatedViewId);
            viewStub.setLayoutResource(layoutResourceId);
            viewStub.inflate();
        } catch (InflateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with unregisterReceiver in onStop. Receivers registered here need a matching
        // unregister before the activity is destroyed.
        registerReceiver(panicAlertReceiver, intentFilter);
        Logger.logEmpty();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a failure here is only printed.
        try {
            unregisterReceiver(panicAlertReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.logEmpty();
        // Removes both receivers that onCreate registered.
        unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceRegisteredReceiver);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logEmpty();
        // Code 1 is the coarse-location request made by startLocationService. A grant calls
        // startLocationService again, which now passes its permission check. A denial shows a
        // rationale dialog only while the system still allows asking.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationService();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        PermissionHelper.getInstance().showRationaleDialog(this,
                                1,
                                this.getResources().getString(R.string.location_permission_msg1),
                                Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }
                break;
            }
            // Code 3 registers the device whatever the grant result, then asks for coarse location
            // under code 1 if it is still missing.
            case 3: {
                registerDevice();
                if (!PermissionHelper.getInstance().hasLocationPermission(this)) {
                    PermissionHelper.getInstance().requestCoarseLocationPermission(this,
                            1);
                }
            }
            break;
        }
    }

    /**
     * Shows a yes/no dialog. Yes with internet sets logoutPressed before stopping location and
     * posting the unregister, so the DeviceReg reply is read as a logout. Yes without internet
     * only shows a toast and leaves the flag untouched. No clears the flag.
     */
    public void confirmSignOut() {
        DialogInterface.OnClickListener li = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (DeviceUtils.getInstance().isInternetOn2(context)) {
                            try {
                                PeoplePrefs.setBoolean(context, "logoutPressed", true);
                                stopLocationService();
                                unregisterDevice();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context,
                                    "No Internet Connection. Please try again later.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        PeoplePrefs.setBoolean(context, "logoutPressed", false);
                        break;
                }
            }
        };

        DeviceUtils.getInstance().showDialog(this,
                "Do you want to Sign out?",
                "Yes", "No", li);
    }

    /**
     * With shareMyLocation off (default on), it stops the service. Otherwise it starts the service
     * only when it is not already running and Google Play services are available. Missing
     * permission triggers request code 1, which returns through onRequestPermissionsResult.
     */
    public void startLocationService() {
        Logger.logEmpty();

        if (!PeoplePrefs.getBoolean(context,
                "shareMyLocation", true)) {
            stopLocationService();
        } else {
            if (!DeviceUtils.getInstance().
                    isServiceRunning(context, LocationInBackgroundService.class) &&
                    DeviceUtils.getInstance().isGooglePlayAvailable(context)) {

                if (!PermissionHelper.getInstance().hasLocationPermission(this)) {
                    PermissionHelper.getInstance().requestCoarseLocationPermission(this,
                            1);
                } else {
                    startService(new Intent(context, LocationInBackgroundService.class));
                }
            }
        }
    }

    /**
     * Stops the service only if it is running. Failures are printed, not thrown.
     */
    public void stopLocationService() {
        Logger.logEmpty();

        if (DeviceUtils.getInstance().
                isServiceRunning(context, LocationInBackgroundService.class)) {
            try {
                stopService(new Intent(context, LocationInBackgroundService.class));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Acts only when sharing was off: it turns the pref on and starts the service. If sharing is
     * already on, it does nothing, and any start is left to other callers.
     */
    public void enableLocationSharing() {
        boolean shareMyLocation = PeoplePrefs.getBoolean(context,
                "shareMyLocation", true);
        if (!shareMyLocation) {
            PeoplePrefs.setBoolean(context,
                    "shareMyLocation",
                    true);
            startLocationService();
        }
    }

    /**
     * Moves the FAB to the top-left with new params, which drop any anchor or behavior set in XML.
     * Margins are raw pixels. For example, a fab_margin of 32 px gives topMargin 32 + 143 = 175
     * and leftMargin 18.
     */
    public void moveFabToTop() {
        try {
            CoordinatorLayout.LayoutParams pmlp = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            pmlp.gravity = Gravity.TOP | Gravity.LEFT;
            pmlp.leftMargin = (int) 18;
            pmlp.topMargin = (int) getResources().getDimension(R.dimen.fab_margin) + 143;
            panicAlertFab.setLayoutParams(pmlp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves the FAB back to the bottom-right, using fab_margin in pixels for both the right and
     * bottom margins.
     */
    public void moveFabToBottom() {
        try {
            CoordinatorLayout.LayoutParams pmlp = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            pmlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            pmlp.rightMargin = (int) getResources().getDimension(R.dimen.fab_margin);
            pmlp.bottomMargin = (int) getResources().getDimension(R.dimen.fab_margin);
            panicAlertFab.setLayoutParams(pmlp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the container's content and records the transaction on the back stack under tag, so
     * a back press or popBackStack restores the previous content.
     */
    public void showFragment(Fragment fragment, String tag, int containerId) {

        Logger.logMessage("Tag:" + tag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentTransaction != null) fragmentTransaction
                    .replace(containerId, fragment)
                    .addToBackStack(tag)
                    .commit();
        }
    }

    /**
     * Messages of five characters or fewer, or null, are ignored. For example, "Error" shows
     * nothing, while "Offline!" shows. The snackbar stays until CLOSE, a connectivity change, or
     * the next API response or error dismisses it.
     */
    public void showPersistentSnackbar(String message) {
        if (message != null && message.length() > 5) {
            snackbar = Snackbar.make(coordinatorLayout,
                    message,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("CLOSE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
            snackbar.show();
        }
    }

    /**
     * Uses the same length rule as the persistent snackbar; the duration is passed straight to
     * Snackbar.make.
     */
    public void showSnackbar(String message, int duration) {
        if (message != null && message.length() > 5) {
            snackbar = Snackbar.make(coordinatorLayout,
                    message,
                    duration);
            snackbar.show();
        }
    }

    /**
     * Stays open until the user taps the action or dismissSnackbar is called. The same length rule
     * applies.
     */
    public void showSnackbarWithAction(String message, String actionName, View.OnClickListener action) {
        if (message != null && message.length() > 5) {
            snackbar = Snackbar.make(coordinatorLayout,
                    message.toString(),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(actionName, action);
            snackbar.show();
        }
    }

    /**
     * Dismisses only the most recently shown snackbar. The reference is kept afterwards.
     */
    public void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    protected boolean isFriendsProfileShown() {

        return friendsProfileShown;
    }

    /**
     * Shows the container, pushes a new profile fragment tagged "friendsProfile", and hides the
     * FAB until closeFriendsProfile.
     */
    public void showFriendsProfile(TrusteeProfile trusteeProfile) {

        friendsProfileContainer.setVisibility(View.VISIBLE);

        friendsProfileFragment = FriendsProfileFragment.newInstance(trusteeProfile);
        showFragment(friendsProfileFragment,
                "friendsProfile",
                R.id.friendsProfileContainer);
        friendsProfileShown = true;
        panicAlertFab.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as showFriendsProfile, but it sets the target fragment and request code so the profile
     * can send a result back to targetFragment.
     */
    public void showFriendsProfileForResult(TrusteeProfile trusteeProfile,
                                            Fragment targetFragment,
                                            int requestCode) {

        friendsProfileContainer.setVisibility(View.VISIBLE);

        friendsProfileFragment = FriendsProfileFragment.newInstance(trusteeProfile);
        friendsProfileFragment.setTargetFragment(targetFragment, requestCode);
        showFragment(friendsProfileFragment,
                "friendsProfile",
                R.id.friendsProfileContainer);
        friendsProfileShown = true;

        panicAlertFab.setVisibility(View.INVISIBLE);
    }

    /**
     * Reuses the profile container and flag for any base fragment, with the back-stack entry named
     * by the fragment's tagName().
     */
    public void showDetailFragment(BribedexBaseFragment f) {

        friendsProfileContainer.setVisibility(View.VISIBLE);
        friendsProfileFragment = f;
        showFragment(friendsProfileFragment,
                f.tagName(),
                R.id.friendsProfileContainer);
        friendsProfileShown = true;
        panicAlertFab.setVisibility(View.INVISIBLE);
    }

    /**
     * Calls the superclass back handler directly to pop the top entry without going through this
     * class's onBackPressed. It then resets the flag, collapses the container with GONE and shows
     * the FAB again.
     */
    protected void closeFriendsProfile() {

        super.onBackPressed();
        friendsProfileShown = false;
        friendsProfileContainer.setVisibility(View.GONE);
        panicAlertFab.setVisibility(View.VISIBLE);
    }

    protected boolean isPanicAlertShown() {

        return panicAlertShown;
    }

    /**
     * The first alert creates and pushes the fragment. Later alerts, while it is shown, are passed
     * to showNotification, so only one panic fragment is ever on the stack.
     */
    public void showPanicAlert(BribedexPushNotification pn) {

        if (panicAlertShown && panicAlertFragment != null) {
            panicAlertFragment.showNotification(pn);
        } else {
            panicAlertContainer.setVisibility(View.VISIBLE);
            panicAlertContainer.setClickable(true);
            panicAlertFragment = PanicAlertNotificationsFragment.newInstance(pn);
            showFragment(panicAlertFragment,
                    PanicAlertNotificationsFragment.TAG,
                    R.id.PanicAlertNotificationsContainer);
            panicAlertShown = true;
        }
    }

    /**
     * Pops the panic fragment through the superclass handler and hides its container. The FAB is
     * left as it was.
     */
    protected void closePanicAlert() {

        super.onBackPressed();

        panicAlertShown = false;
        panicAlertContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks in order: panic overlay, then the finish rule, then the profile overlay, then a plain
     * pop. With one entry and finishOnBackEnabled true, the activity finishes even if that entry
     * is a profile. A profile on top of a base fragment (two entries) is closed through
     * closeFriendsProfile.
     */
    @Override
    public void onBackPressed() {

        try {
            FragmentManager fm = getSupportFragmentManager();
            if (isPanicAlertShown()) {
                closePanicAlert();
            } else if (fm != null && fm.getBackStackEntryCount() <= 1 && finishOnBackEnabled) {
                finish();
            } else if (isFriendsProfileShown()) {
                closeFriendsProfile();
            } else if (fm != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                super.onBackPressed();
            }
        } catch (NullPointerException ex) {
            Logger.logMessage(ex.getMessage());
            ex.printStackTrace();
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Both methods post to "api/DeviceReg", with this activity as the callback. The reply is
     * routed through onResponse, onError or onMessage.
     */
    public void registerDevice() {
        Logger.logEmpty();
        JSONObject body = RequestBodies.deviceRegistrationBody(this);

        ApiClient client = ApiClient.create(context,
                this);
        client.post("api/DeviceReg", body);
    }

    public void unregisterDevice() {
        Logger.logEmpty();
        JSONObject body = RequestBodies.deviceUnregisterBody(this);

        ApiClient client = ApiClient.create(context,
                this);
        client.post("api/DeviceReg", body);
    }

    /**
     * Both methods null-check the FAB, so they are harmless before onCreate binds it.
     */
    public void hideFab() {
        if (panicAlertFab != null) {
            panicAlertFab.setVisibility(View.INVISIBLE);
        }
    }

    public void showFab() {
        if (panicAlertFab != null) {
            panicAlertFab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the same lookup and styling as the one-argument version, using this activity's own
     * assets and strings.
     */
    public void styleToolbarTitle(Context context, Toolbar toolbar) {
        CharSequence title = toolbar.getTitle();
        ArrayList<View> outViews = new ArrayList<View>(1);
        toolbar.findViewsWithText(outViews, title, TextView.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "font/" +
                    getString(R.string.exo_two_medium)));
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
            toolbar.requestLayout();
        }
    }
}
