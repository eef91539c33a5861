/*
 * Hosts the main screen: a content frame, a side menu fragment and header buttons for panic and
 * notifications. The starting screen comes from a one-shot "CODE" preference or from login intent
 * extras. Menu positions map to indices into fragmentClassNames. showFragment creates one fragment
 * per index on first use, keeps it in the parallel fragmentCache array and pushes it onto the back
 * stack. The activity also starts or stops the background location service from the
 * "shareMyLocation" preference and sends user-detail and device-registration requests through the
 * shared ApiClient, whose replies go to responseHandler. Logout runs LogoutAcitvity for a result
 * and opens LoginActivity when it succeeds.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bribedex.analytics.Analytics;
import com.bribedex.helpers.BroadcastHelper;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.common.PermissionHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.helpers.PreferenceWriter;
import com.bribedex.network.ApiClient;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.fragments.BribedexNotificationsFragment;
import com.bribedex.bribedex.app.fragments.MenuListFragment;
import com.bribedex.bribedex.app.gcm.NetworkChecker;
import com.bribedex.bribedex.app.gcm.NoInternetDialog;
import com.bribedex.bribedex.app.location.LocationInBackgroundService;
import com.bribedex.bribedex.app.tabs.ChatManager;
import com.bribedex.bribedex.app.tabs.PushChannelManager;
import com.bribedex.bribedex.app.utils.AppLog;
import com.bribedex.webservices.FriendsLocation;
import com.bribedex.webservices.WebServiceInit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends BribedexBaseActivity implements View.OnClickListener {
    /**
     * Request code for LogoutAcitvity. onActivityResult needs both this value and
     * LogoutAcitvity.logoutRequestCode before it treats a result as a finished logout.
     */
    public static int menuRequestCode = 1002;
    /**
     * Static target for every activity result that is not a finished logout. onActivityResult
     * calls it directly, so it must be non-null by then.
     */
    public static Fragment activeFragment = null;
    CustomTextView titleView;
    LinearLayout notificationsLayout;
    LinearLayout rightButtonLayout;
    LinearLayout panicLayout;
    ImageButton notificationsImageButton;
    ImageButton rightImageButton;
    ImageButton panicImageButton;
    private Fragment currentFragment;
    /**
     * The order is the contract with onCreate, onMenuItemSelected, onClick and showFragment. For
     * example, 0 is the dashboard map, 3 is notifications and 10 is the set-password screen.
     * Inserting an entry shifts every later index.
     */
    final String[] fragmentClassNames = new String[]{
            "com.bribedex.bribedex.app.fragments.MapsAndTrackingFragment", // Dashboard
            "com.bribedex.bribedex.app.fragments.TrustedCircle",
            "com.bribedex.bribedex.app.fragments.InviteTrustedPeople",
            "com.bribedex.bribedex.app.fragments.BribedexNotificationsFragment",
            "com.bribedex.bribedex.app.fragments.SettingFragment",
            "com.bribedex.bribedex.app.fragments.BasicProfileFragment",
            "com.bribedex.bribedex.app.fragments.EditUpdateProfileFragment",
            "com.bribedex.bribedex.app.fragments.LiveEmergencyBook",
            "com.bribedex.bribedex.app.fragments.EmergencyBloodRqFragment",
            "com.bribedex.bribedex.app.fragments.ChangePasswordFragment",
            "com.bribedex.bribedex.app.fragments.SetPassowrdFragment",
            "com.bribedex.bribedex.app.fragments.CorporateFragment",
            "com.bribedex.bribedex.app.fragments.HelpFragment",
            "com.bribedex.bribedex.app.fragments.AddDependentFragment",
            "com.bribedex.bribedex.app.fragments.ViewDependentsFragment",
            "com.bribedex.bribedex.app.fragments.TrustedOrgFragment",
            "com.bribedex.bribedex.app.fragments.GeofenceFragment", "com.bribedex.bribedex.app.fragments.DashboardPage"
    };

    /**
     * Holds 18 slots, the same count as fragmentClassNames and indexed the same way. A null slot
     * means that screen has not been created yet, so the two arrays must be resized together.
     */
    Fragment[] fragmentCache = new Fragment[]{
            null, // Dashboard
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null, null};

    /**
     * Registered only in setupPushNotifications. onDestroy unregisters it only if BroadcastHelper
     * reports it as registered.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    @SuppressLint("NewApi")
    Handler responseHandler = new ResponseHandler(this);
    /**
     * Executed once at the end of onCreate. An AsyncTask instance cannot be executed twice, so
     * each activity instance carries its own.
     */
    AsyncTask<Void, Void, Void> initTask = new InitTask(this);
    BroadcastReceiver gcmReceiver = new GcmReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebServiceInit.getInstance().init(getApplicationContext());
        // Restores the fragment that onSaveInstanceState stored under "mContent". The CODE and
        // intent checks below run only when nothing was restored.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        if (currentFragment == null) {

            // Each branch resets CODE to 0, so a pending code picks the start screen only once.
            // Codes 2, 4, 5, 6 and 8 open notifications (index 3). Code 1 opens index 1 after
            // clearing the push and chat caches. Code 3 opens the dashboard (index 0). Any other
            // value falls through to the checks below.
            if (getIntent() != null &&
                    (PreferenceWriter.getInt(this, "CODE", 0) == 2
                            || PreferenceWriter.getInt(this, "CODE", 0) == 4
                            || PreferenceWriter.getInt(this, "CODE", 0) == 5
                            || PreferenceWriter.getInt(this, "CODE", 0) == 6
                            || PreferenceWriter.getInt(this, "CODE", 0) == 8)
                    ) {
                PreferenceWriter.putInt(this, "CODE", 0);
                BribedexNotificationsFragment.clearCache();
                currentFragment = Fragment.instantiate(MainMenuActivity.this,
                        fragmentClassNames[3]);
            } else if (getIntent() != null && PreferenceWriter.getInt(this, "CODE", 0) == 1) {

                PreferenceWriter.putInt(this, "CODE", 0);
                PushChannelManager.clearCache();
                ChatManager.clearCache();
                currentFragment = Fragment.instantiate(MainMenuActivity.this,
                        fragmentClassNames[1]);
            } else if (getIntent() != null && PreferenceWriter.getInt(this, "CODE", 0) == 3) {

                PreferenceWriter.putInt(this, "CODE", 0);
                BribedexNotificationsFragment.clearCache();
                FriendsLocation.clearCache();
                currentFragment = Fragment.instantiate(MainMenuActivity.this,
                        fragmentClassNames[0]);
            } else if (getIntent() != null && getIntent().getBooleanExtra("ISExternalLogin", false) &&
                    !getIntent().getBooleanExtra("isPasswordset", false)) {
                currentFragment = Fragment.instantiate(MainMenuActivity.this,
                        fragmentClassNames[10]);
            } else {


                // Default start is the dashboard, with the friends-location cache cleared first.
                FriendsLocation.clearCache();
                currentFragment = Fragment.instantiate(MainMenuActivity.this,
                        fragmentClassNames[0]);

            }
        }

        Analytics.initialize(this);
        setContentView(R.layout.main_menu_activity_layout);

        // Both transactions must come after setContentView, because frame_container and menu_frame
        // are defined in that layout.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, currentFragment)
                .addToBackStack("tag").commit();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuListFragment()).commit();

        if (Build.VERSION.SDK_INT > 9) {
            // permitAll lifts every StrictMode thread check on the main thread that runs onCreate.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Must follow setContentView; before it, findViewById would return null and the listener
        // calls would fail.
        initViews();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Id", PrefsHelper.getInt(
                    MainMenuActivity.this, "UserID", 0));

            ApiClient apiClient = ApiClient.getInstance();
            // The handler is set on the shared singleton right before each request, so replies
            // reach this activity's responseHandler. UserID falls back to 0 when none is stored.
            apiClient.setHandler(responseHandler);
            apiClient.requestUserDetails(MainMenuActivity.this, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bribedex.bribedex.app.PANIC_ALERT");
        filter.addAction("com.bribedex.bribedex.app.BIND_GPS_SERVICE");
        // gcmReceiver hears panic alerts and GPS-bind requests until onDestroy unregisters it.
        BroadcastHelper.getInstance(this).registerReceiver(gcmReceiver, filter);
        initTask.execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves currentFragment, which only onCreate assigns. A restore therefore brings back the
        // start screen, not the last screen opened through showFragment.
        getSupportFragmentManager().putFragment(outState, "mContent",
                this.currentFragment);
    }


    public void initViews() {

        rightButtonLayout = (LinearLayout) findViewById(R.id.rightbutton);
        rightButtonLayout.setOnClickListener(this);

        rightImageButton = (ImageButton) findViewById(R.id.rightbutton1);
        rightImageButton.setOnClickListener(this);

        titleView = (CustomTextView) findViewById(R.id.tvTitle);
        notificationsLayout = (LinearLayout) findViewById(R.id.ibNotifications);
        notificationsLayout.setOnClickListener(this);

        notificationsImageButton = (ImageButton) findViewById(R.id.ibNotifications1);
        notificationsImageButton.setOnClickListener(this);

        panicLayout = (LinearLayout) findViewById(R.id.ibPanic);
        panicLayout.setOnClickListener(this);

        panicImageButton = (ImageButton) findViewById(R.id.ibPanic1);
        panicImageButton.setOnClickListener(this);

    }

    /**
     * Menu positions and fragment indices differ; for example, position 3 shows index 1 and
     * position 1 shows index 5. Position 5 uses childPosition 0 or 1 to choose between add and
     * view dependents. Positions 9 and 24 start other activities, 21 asks about logout and 25 only
     * starts location sharing. Unlisted positions, and other child positions under 5, do nothing.
     */
    public void onMenuItemSelected(int position, boolean changeCPage, int childPosition) {
        switch (position) {
            case 0:
                setHeaderTitle("Dashboard");
                showFragment(0, null, changeCPage);
                break;
            case 1:
                setTitle("Basic Profile");
                showFragment(5, null, changeCPage);
                break;
            case 2:
                setHeaderTitle("Invite Trusted People");
                showFragment(2, null, changeCPage);
                break;
            case 3:
                setHeaderTitle("Trusted Circle");
                showFragment(1, null, changeCPage);
                break;
            case 4:
                setHeaderTitle("Trusted Organization");
                showFragment(15, null, changeCPage);
                break;
            case 5:
                switch (childPosition) {
                    case 0:
                        setHeaderTitle("Add Dependent");
                        showFragment(13, null, changeCPage);
                        break;
                    case 1:
                        setHeaderTitle("View Dependent");
                        showFragment(14, null, changeCPage);
                        break;
                    default:
                        break;
                }

                break;
            case 6:
                setHeaderTitle("Live Emergency Book");
                showFragment(7, null, changeCPage);
                break;
            case 7:
                setTitle("Emergency blood Request");
                showFragment(8, null, changeCPage);
                break;
            case 8:
                setHeaderTitle("Settings");
                showFragment(4, null, changeCPage);
                break;
            case 9:

                Intent aboutTab = new Intent(this, About.class);
                startActivity(aboutTab);
                break;
            case 10:
                setHeaderTitle("Help");
                showFragment(12, null, changeCPage);
                break;
            case 11:
                setHeaderTitle("Places");
                showFragment(16, null, changeCPage);

                break;
            case 12:
                setHeaderTitle("Find my people");
                showFragment(0, null, changeCPage);

                break;
            case 21:
                showLogoutDialog();
                break;
            case 22:
                setTitle("Edit Profile");
                showFragment(6, null, changeCPage);
                break;
            case 23:
                // When the preference has never been written it reads as true, so the
                // change-password screen (index 9) is shown. Only an explicit false, as written by
                // showLogoutDialog, leads to set-password (index 10).
                if (PreferenceWriter.getBoolean(this, "IS_PASSWORD_SET", true)) {
                    setTitle("Change Password");
                    showFragment(9, null, changeCPage);
                } else {
                    setTitle("Set Password");
                    showFragment(10, null, changeCPage);
                }

                break;
            case 24:
                Intent gotologinpage = new Intent(this, LoginActivity.class);
                startActivity(gotologinpage);
                break;
            case 25:
                startLocationService();
                break;
            default:
                break;
        }
    }

    /**
     * Only the positive button acts. It starts LogoutAcitvity for a result with menuRequestCode
     * and writes IS_PASSWORD_SET as false; any other button just closes the dialog.
     */
    public void showLogoutDialog() {
        final Intent intent = new Intent(this, LogoutAcitvity.class);

        ConnectivityHelper.getInstance().showConfirmDialog(this, "Do you want to Logout?", "Yes", "No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        startActivityForResult(intent, menuRequestCode);
                        PreferenceWriter.putBoolean(MainMenuActivity.this, "IS_PASSWORD_SET",
                                false);

                        break;
                    }
                }
            }
        });

    }

    public void setHeaderTitle(String title) {
        titleView.setText(title);
    }

    /** The screens shown here name themselves in the header through these two. */
    public void setScreenTitle(String title) {
        setHeaderTitle(title);
    }

    public void setActionBarTitle(String title) {
        setHeaderTitle(title);
    }

    /** Settings' location toggle: starts or stops sharing this device's location. */
    public void startLocationSharing() {
        startLocationService();
    }

    public void stopLocationSharing() {
        stopLocationService();
    }

    @Override
    protected void onStart() {

        // Runs every time the activity becomes visible, so a changed preference, permission or
        // location setting is applied on return.
        super.onStart();
        startLocationService();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void startLocationService() {

        AppLog.logMethod();
        // An unset preference counts as sharing on. Turning it off stops the service instead of
        // starting it.
        if (!PreferenceWriter.getBoolean(this, "shareMyLocation", true)) {
            stopLocationService();
        } else if (!(ConnectivityHelper.getInstance().isServiceRunning(this,
                LocationInBackgroundService.class))
                && ConnectivityHelper.getInstance().isLocationEnabled(this) && PermissionHelper.getInstance().hasLocationPermission(this)) {
            // A start needs all three conditions: the service is not already running, location is
            // enabled and permission is granted. If any fails, nothing happens.
            Intent intent = new Intent(this,
                    LocationInBackgroundService.class);
            startService(intent);
        }

    }

    @Override
    public void stopLocationService() {

        AppLog.logMethod();
        // Stopping is attempted only while the service runs. Any exception is printed and ignored,
        // so the caller continues.
        if (ConnectivityHelper.getInstance().isServiceRunning(this,
                LocationInBackgroundService.class)) {
            try {
                stopService(new Intent(this,
                        LocationInBackgroundService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Accepts indices 0 to 17. Indices of 18 or more, and -1, return without effect; other
     * negative values are not checked and would fail on the array access.
     */
    public void showFragment(int fragmentIndex, Bundle args,
                             boolean changeCPage) {
        AppLog.log("Fragment Index: " + fragmentIndex);
        if (fragmentIndex >= fragmentClassNames.length || fragmentIndex == -1) {
            return;
        }

        // Arguments are applied only when the fragment is first created. Later calls reuse the
        // cached instance with its original arguments; all callers in this class pass null.
        if (fragmentCache[fragmentIndex] == null) {
            Fragment newFragment = Fragment.instantiate(MainMenuActivity.this,
                    fragmentClassNames[fragmentIndex]);
            newFragment.setArguments(args);
            fragmentCache[fragmentIndex] = newFragment;
        }


        // Every switch adds a back stack entry, which onBackPressed pops to return to the previous
        // screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragmentCache[fragmentIndex])
                .addToBackStack("tag").commit();

        // commit() only schedules the transaction. The TabSwitchRunnable is posted on
        // responseHandler 200 ms later with the index and changeCPage.
        responseHandler
                .postDelayed(
                        new TabSwitchRunnable(
                                MainMenuActivity.this, changeCPage,
                                fragmentIndex), 200);

    }

    @Override
    public void onClick(View v) {

        // Each header area and the image button inside it trigger the same action, so a tap on
        // either one works.
        switch (v.getId()) {
            case R.id.ibPanic:
                Intent panicIntent = new Intent(MainMenuActivity.this, PanicAlertAcivity.class);
                startActivity(panicIntent);
                break;
            case R.id.ibPanic1:
                Intent panicIntent1 = new Intent(MainMenuActivity.this, PanicAlertAcivity.class);
                startActivity(panicIntent1);
                break;
            case R.id.ibNotifications:
                setHeaderTitle("Notifications");
                showFragment(3, null, false);
                break;
            case R.id.ibNotifications1:
                setHeaderTitle("Notifications");
                showFragment(3, null, false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AppLog.logMethod();

        // The start screen is one back stack entry. With only that entry left, Back opens the home
        // screen instead of finishing, so the activity and its receivers stay alive.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

            AppLog.log("BackStackEntryCount = " + getSupportFragmentManager().getBackStackEntryCount());
            getSupportFragmentManager().popBackStack();
        } else {
            AppLog.log("Home");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLog.logMethod();
        try {

            BroadcastHelper broadcastHelper = BroadcastHelper.getInstance(this);
            // The isRegistered checks avoid unregistering a receiver that was never registered,
            // for example connectivityReceiver when setupPushNotifications never ran. Failures are
            // logged, not thrown.
            if (broadcastHelper.isRegistered(connectivityReceiver)) {
                broadcastHelper.unregisterReceiver(connectivityReceiver);
            }
            if (broadcastHelper.isRegistered(gcmReceiver)) {
                broadcastHelper.unregisterReceiver(gcmReceiver);
            }
            com.google.android.gcm.GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Err", "> " + e.getMessage());
        }

    }

    /**
     * Offline, it only shows a dialog. Online, it registers connectivityReceiver for display and
     * notification broadcasts and stores the current GCM registration id. It then either registers
     * with GCM when no id exists yet, or sends the device to the server when GCM reports it is not
     * registered there.
     */
    public void setupPushNotifications() {

        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
        if (!networkChecker.isConnected()) {
            new NoInternetDialog().show(MainMenuActivity.this,
                    "No Internet Connection ", "Please turn on your Internet connection", false);
        } else {
            com.google.android.gcm.GCMRegistrar.checkDevice(this);
            com.google.android.gcm.GCMRegistrar.checkManifest(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.bribedex.bribedex.app.DISPLAY_MESSAGE");

            filter.addAction("com.bribedex.bribedex.app.NOTIFICATION_RECIEVED");
            BroadcastHelper.getInstance(this).registerReceiver(connectivityReceiver, filter);
            String reg_Id = com.google.android.gcm.GCMRegistrar.getRegistrationId(this);
            PreferenceWriter.putString(this, "Gcm_Reg_Id", reg_Id);
            if (reg_Id.equals("")) {

                com.google.android.gcm.GCMRegistrar.register(MainMenuActivity.this, "YOUR_GCM_SENDER_ID");
            } else {
                if (!com.google.android.gcm.GCMRegistrar.isRegisteredOnServer(this)) {

                    // Without READ_PHONE_STATE it only requests the permission, with request code
                    // 3, and sends no registration here.
                    if (!PermissionHelper.getInstance().hasPermission(MainMenuActivity.this, Manifest.permission.READ_PHONE_STATE)) {

                        PermissionHelper.getInstance().requestPhoneStatePermission(this, 3);
                    } else {
                        registerDevice();
                    }
                }
            }
        }

    }

    /**
     * Builds the registration body from the stored user id, email or phone, device id, both IMEI
     * values and the stored GCM id as ChannelUri. It sends the body through the shared ApiClient,
     * with replies going to responseHandler.
     */
    @Override
    public void registerDevice() {
        try {
            String reg_Id = PreferenceWriter.getString(this, "Gcm_Reg_Id", "");
            JSONObject obj = new JSONObject();
            obj.put("UserId",
                    PrefsHelper.getInt(
                            MainMenuActivity.this, "UserID", 0));
            obj.put("EmailOrPhone",
                    PrefsHelper.getString(
                            MainMenuActivity.this, "EMAIL_OR_PHONE", ""));
            obj.put("DeviceId", ConnectivityHelper.getInstance()
                    .getDeviceId(MainMenuActivity.this));
            obj.put("IMEI_One", ConnectivityHelper.getInstance()
                    .getImeiOne(MainMenuActivity.this));
            obj.put("IMEI_Two", ConnectivityHelper.getInstance()
                    .getImeiTwo(MainMenuActivity.this));
            obj.put("ChannelUri", reg_Id);
            obj.put("DeviceType", "ANDROID");
            ApiClient apiClient = ApiClient.getInstance();
            apiClient.setHandler(responseHandler);
            apiClient.sendDeviceRegistration(MainMenuActivity.this, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same request as registerDevice. org.json's put with a null value removes the key,
     * so UserId and EmailOrPhone are left out of the body entirely.
     */
    @Override
    public void unregisterDevice() {
        try {
            String reg_Id = PreferenceWriter.getString(this, "Gcm_Reg_Id", "");
            JSONObject obj = new JSONObject();
            obj.put("UserId", null);
            obj.put("EmailOrPhone", null);
            obj.put("DeviceId", ConnectivityHelper.getInstance()
                    .getDeviceId(MainMenuActivity.this));
            obj.put("IMEI_One", ConnectivityHelper.getInstance()
                    .getImeiOne(MainMenuActivity.this));
            obj.put("IMEI_Two", ConnectivityHelper.getInstance()
                    .getImeiTwo(MainMenuActivity.this));
            obj.put("ChannelUri", reg_Id);
            obj.put("DeviceType", "ANDROID");
            ApiClient apiClient = ApiClient.getInstance();
            apiClient.setHandler(responseHandler);
            apiClient.sendDeviceRegistration(MainMenuActivity.this, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A confirmed logout replaces this activity with the login screen. Every other result is
        // forwarded to activeFragment.
        if (resultCode == LogoutAcitvity.logoutRequestCode && requestCode == menuRequestCode) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            activeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Acts only when sharing is off. It turns the preference on, then selects menu position 25,
     * which calls startLocationService.
     */
    @Override
    public void enableLocationSharing() {
        if (!PreferenceWriter.getBoolean(this, "shareMyLocation", true)) {
            PreferenceWriter.putBoolean(this, "shareMyLocation", true);
            onMenuItemSelected(25, true, -1);
        }
    }
}
