/*
 * Drives the home screen shown after login: a grid of feature tiles, a profile header and a
 * two-action floating button menu, each of which opens MainActivity with an integer
 * "dashboard_menu_item_selected" extra that picks the section. onCreate wires the views and
 * receivers, then starts background work: the profile request, the App Invite lookup, the
 * location-settings client (only when online) and a device-list request. API replies come back
 * through onResponse, which dispatches on the request path. The header is redrawn from UserSession
 * and LoginPrefs on every start, after each profile reply and on the profile-updated broadcast,
 * and onDestroy releases the receivers that onCreate registers.
 */
package com.bribedex.bribedex.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.LoginActivity;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.DashboardMenuAdapter;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.AndroidUpdate;
import com.bribedex.bribedex.app.entities.AppUpdate;
import com.bribedex.bribedex.app.entities.DashboardMenuItem;
import com.bribedex.bribedex.app.entities.UserProfile;
import com.bribedex.bribedex.app.entities.UserProfileDao;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.entities.WearableDao;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.DummyService;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessBandView;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.LocationHelper;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.SnackbarHelper;
import com.bribedex.bribedex.app.utils.UpdateChecker;
import com.bribedex.bribedex.app.utils.UserSession;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The location client reports both connection and failure events here; the App Invite client
 * reports only failures, through enableAutoManage.
 */
public class DashboardActivity extends BribedexBaseActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private CustomTextView userNameText;
    private CircularNetworkImageView profileImage;
    private DashboardMenuAdapter menuAdapter;
    /**
     * Looked up once in onCreate; a non-empty profile table there means cached data can be shown
     * at once without the loading indicator.
     */
    private UserProfileDao userProfileDao;

    // Used for App Invite and later for location settings
    private com.google.android.gms.common.api.GoogleApiClient googleClient;

    private FloatingActionButton fabMain, fabOne, fabTwo;
    private Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;
    private CustomTextView fabLabelOne, fabLabelTwo;
    /**
     * Overlay behind the expanded FAB menu; shown when the menu opens and hidden when it closes.
     */
    private View fabBackground;
    /**
     * Single record of the FAB menu state: toggleFabMenu flips it, and onBackPressed reads it so
     * that Back closes the menu before doing anything else.
     */
    private Boolean isFabOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into R.id.layoutOuter, which is later looked up as the CoordinatorLayout; the
        // findViewById calls for the toolbar, header and grid depend on this running first.
        inflateStub(R.layout.activity_dashboard, R.id.layoutOuter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.AppToolbarTitle);
        setSupportActionBar(toolbar);

        // Styling Toolbar title with customfonts
        styleToolbarTitle(this, (Toolbar) findViewById(R.id.toolbar));

        // The anonymous listeners and receivers below use context, so it must be set before any of
        // them can fire.
        context = this;
        UserSession.getInstance().setContext(getApplicationContext());
        UserSession.getInstance().setForceRefresh(true);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.layoutOuter);

        IntentFilter userUpdateFilter = new IntentFilter();
        userUpdateFilter.addAction("com.bribedex.bribedex.app.USER_PROFILE_UPDATED");
        userUpdateFilter.addAction("com.bribedex.bribedex.app.UDPATE_USER_DETAILS");

        userNameText = (CustomTextView) findViewById(R.id.txtUserProfileName);
        profileImage = (CircularNetworkImageView) findViewById(R.id.imgProfile);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, MainActivity.class);
                // Sends 6, the same value the "Edit Profile" tile at grid position 6 sends.
                in.putExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected" , 6);
                startActivity(in);
            }
        });

        userProfileDao = BribedexApplication.getInstance().getDaoSession().getUserProfileDao();
        // When at least one cached profile row exists, the loading indicator is turned off;
        // otherwise the base activity's default stays in place while fetchUserProfile runs.
        if (userProfileDao != null && userProfileDao.count() > 0) {
            Logger.logMessage("Not showing loading indicator");
            setProgressBarEnabled(false);
        } else {
            Logger.logMessage("showing loading indicator");
        }

        setupDashboardGrid();
        fetchUserProfile();

        // Store the current Firebase registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // getToken returns null until a token has been generated, so only a non-empty token
        // overwrites the stored "Gcm_Reg_Id".
        if (refreshedToken != null && refreshedToken.length() > 0) {
            PeoplePrefs.setString(getBaseContext(), "Gcm_Reg_Id", refreshedToken);
        }

        // Broadcast Event for Notifications
        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction("com.bribedex.bribedex.app.notification_read_status_changed");
        // Registered through LocalBroadcastManager, so only in-process broadcasts reach it;
        // onDestroy unregisters it through the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, notificationFilter);

        // Registered with the activity context rather than the local manager, so onDestroy pairs
        // it with a plain unregisterReceiver.
        registerReceiver(userUpdateReceiver, userUpdateFilter);

        UserSessionManager.getInstance().syncChatData(true);

        // Builds an auto-managed client and assigns it to googleClient; when online,
        // setupLocationClient below overwrites that field with the location client.
        checkAppInvite();

        // Setup FABs now
        hideFab();
        setupFabs();

        // Without a connection the location client is never built, so this activity instance makes
        // no location-settings check.
        if (NetworkUtils.isInternetAvailable(context)) {
            setupLocationClient();
        }

        String bandModel = PeoplePrefs.getString(context, "defaultBand_model", "");
        String lifeTronId = PeoplePrefs.getString(context, "defaultBand_lifetron_deviceid", "");
        String macId = PeoplePrefs.getString(context, "defaultBand_macid", "");


        String bandModelFully = PeoplePrefs.getString(context, "defaultBand_model", "");


        // Band sync starts only when the model, owner id and MAC address are all stored and
        // non-empty; if any one is missing, the whole block is skipped.
        if (bandModel != null && bandModel.length() > 0 &&
                lifeTronId != null && lifeTronId.length() > 0 &&
                macId != null && macId.length() > 0) {
            // Any model other than the FITPOLO label is treated as IWOWN; the comparison ignores
            // case, so a stored model that matches the label only in lower case still picks
            // FITPOLO.
            WearableBandPresenter.getInstance(context.getApplicationContext()).setBand(bandModel.equalsIgnoreCase(WearableBandPresenter.BandBrand.FITPOLO.getLabel()) ?
                    WearableBandPresenter.BandBrand.FITPOLO : WearableBandPresenter.BandBrand.IWOWN);
            WearableBandPresenter.getInstance(context.getApplicationContext()).setDeviceId(macId);
            WearableBandPresenter.getInstance(context.getApplicationContext()).sendCommand(bandModelFully);
            WearableBandPresenter.getInstance(context.getApplicationContext()).setOwnerId(lifeTronId);
            // No view is attached, so the sync that follows runs without a screen to report to.
            WearableBandPresenter.getInstance(context.getApplicationContext()).setView((FitnessBandView) null);
            WearableBandPresenter.getInstance(context.getApplicationContext()).sync();
        }
        // Runs whether or not a band was configured; the reply is stored by onResponse.
        fetchDevices();
    }


    // Setup location client
    private void setupLocationClient() {
        // Adds only the location API; its connection results land in onConnected or
        // onConnectionFailed of this activity.
        googleClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleClient.connect();
    }

    // Setup Floating Action Buttons

    private void setupFabs() {

        fabMain = (FloatingActionButton) findViewById(R.id.fab);
        fabOne = (FloatingActionButton) findViewById(R.id.fab1);
        fabLabelOne = (CustomTextView) findViewById(R.id.fabLabel1);

        fabTwo = (FloatingActionButton) findViewById(R.id.fab2);
        fabLabelTwo = (CustomTextView) findViewById(R.id.fabLabel2);

        // Animations are loaded once and reused on each toggle; fabOne and fabTwo share the same
        // open and close instances.
        fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);

        rotateForwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        fabMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu();
            }
        });

        fabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, MainActivity.class);
                // Sends 9, which lies beyond the eight titled grid positions 0–7, so this action
                // has no matching grid tile.
                in.putExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected" , 9);
                startActivity(in);
            }
        });
        fabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, MainActivity.class);
                // Sends 4, the same value as the "Invite Trusted People" grid tile at position 4.
                in.putExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected" , 4);
                startActivity(in);
            }
        });

        fabBackground = findViewById(R.id.viewFabBg);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logEmpty();
        startLocationService();
        // Both checks must pass: the service is started only when it is not already running and
        // Google Play is available, so repeated starts don't launch it again.
        if (!DeviceUtils.getInstance().isServiceRunning(context, DummyService.class) && DeviceUtils.getInstance().isGooglePlayAvailable(context.getApplicationContext())) {
            Intent intent = new Intent(context, DummyService.class);
            context.startService(intent);
        }

        // Runs on every start, so changes to the stored photo, name or notification count made
        // elsewhere appear when the user returns.
        refreshHeader();
    }


    // Toggle FAB MENU
    public void toggleFabMenu() {

        // Closing hides the labels, then makes the two small buttons unclickable so they can't be
        // tapped once animated away; opening reverses these steps and shows the background first.
        if (isFabOpen) {
            // Close FAB Menu
            fabLabelOne.setVisibility(View.GONE);
            fabLabelTwo.setVisibility(View.GONE);
            fabMain.startAnimation(rotateBackwardAnim);

            fabOne.startAnimation(fabCloseAnim);
            fabTwo.startAnimation(fabCloseAnim);
            fabOne.setClickable(false);
            fabTwo.setClickable(false);
            fabBackground.setVisibility(View.GONE);
            isFabOpen = false;


        } else {

            // Open FAB Menu
            fabBackground.setVisibility(View.VISIBLE);
            fabMain.startAnimation(rotateForwardAnim);
            fabOne.startAnimation(fabOpenAnim);
            fabTwo.startAnimation(fabOpenAnim);
            fabOne.setClickable(true);
            fabTwo.setClickable(true);
            fabLabelOne.setVisibility(View.VISIBLE);
            fabLabelTwo.setVisibility(View.VISIBLE);
            isFabOpen = true;


        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        Logger.logEmpty();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logEmpty();

        // The three teardown steps share one try block, so an exception from any step skips the
        // steps after it and is only logged.
        try {
            unregisterReceiver(userUpdateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
            LocationHelper.stopLocationUpdates(context);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Err", "> " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        Logger.logEmpty();
        // Back presses are handled in priority order: an open FAB menu closes first, then an open
        // panic alert, and only after that does the user go to the launcher, with this activity
        // left in its task rather than finished.
        if (isFabOpen) {
            toggleFabMenu();
        } else if (isPanicAlertShown()) {
            closePanicAlert();
        } else {
            Logger.logMessage("Home");
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }


    private void setupDashboardGrid() {
        Logger.logEmpty();
        GridView gridView = (GridView) findViewById(R.id.gridViewDashboard);
        // Tile order from buildMenuItems is the selection contract: the click listener forwards
        // the raw grid position, so reordering tiles changes which section each one opens.
        menuAdapter = new DashboardMenuAdapter(this, buildMenuItems());
        gridView.setAdapter(menuAdapter);

        // setNestedScrollingEnabled exists on View only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gridView.setNestedScrollingEnabled(true);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent in = new Intent(context, MainActivity.class);
                in.putExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", position);
                startActivity(in);
            }
        });
    }

    /**
     * Builds maxRetries tiles, one per index; indexes 0–7 get a title and an icon, and only index
     * 2 (Notifications) is flagged to show a badge.
     */
    private DashboardMenuItem[] buildMenuItems() {
        // Any index past 7 keeps an empty title and the default bribedex drawable.
        DashboardMenuItem[] items = new DashboardMenuItem[maxRetries];
        for (int i = 0; i < maxRetries; i++) {
            String title = "";
            int drawable = R.drawable.bribedex;
            boolean showBadge = false;

            switch (i) {
                case 0:
                    title = "Trusted Circle";
                    drawable = R.drawable.ic_trustedcircle;
                    break;
                case 1:
                    title = "Trusted Organizations";
                    drawable = R.drawable.ic_trustedorganization;
                    break;
                case 2:
                    title = "Notifications";
                    drawable = R.drawable.ic_notifications;
                    showBadge = true;
                    break;
                case 3:
                    title = "Maps & Tracking";
                    drawable = R.drawable.ic_maps;
                    break;
                case 4:
                    title = "Invite Trusted People";
                    drawable = R.drawable.ic_invite;
                    break;
                case 5:
                    title = "Manage Guardianship";
                    drawable = R.drawable.ic_guardianship;
                    break;
                case 6:
                    title = "Edit Profile";
                    drawable = R.drawable.ic_editprofile;
                    break;
                case 7:
                    title = "Health";
                    drawable = R.drawable.ic_heartbeat;
                    break;
            }
            items[i] = new DashboardMenuItem(title, drawable, showBadge);
        }

        return items;
    }

    protected void fetchUserProfile() {
        Logger.logEmpty();
        // The reply arrives asynchronously in onResponse under the same "api/user/profile" path.
        ApiClient.create(context, this).get("api/user/profile", ApiParams.getProfileParams());
    }

    private void refreshHeader() {
        // The photo stays unchanged when no URL is stored; a null name likewise leaves the current
        // text in place.
        String imageUrl = LoginPrefs.getString(this, "Photo", null);
        if (imageUrl != null) {
            profileImage.setImageUrl(imageUrl, ImageCacheManager.getInstance().getImageLoader());
        }
        String name = UserSession.getInstance().getDisplayName(this);
        if (name != null) {
            userNameText.setText(name);
        }

        // menuAdapter is null only before setupDashboardGrid has run.
        int badgeCount = UserSession.getInstance().getNotificationCount(this);
        if (menuAdapter != null) {
            menuAdapter.setBadgeCount(badgeCount);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                // Request code 1001 is matched in onActivityResult to detect a logout from
                // settings.
                startActivityForResult(settingsIntent, 1001);
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {

                // Only an explicit true "loggedOut" extra sends the user to LoginActivity; finish
                // then removes this dashboard from the back stack.
                if (data != null && data.hasExtra("loggedOut")
                        && data.getBooleanExtra("loggedOut", false)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }

            }
        }

    }

    @Override
    public void onResponse(String path, String requestMethod, String type, JSONObject response, String params) {
        // The base handler sees every reply before the path dispatch below.
        super.onResponse(path, requestMethod, type, response, params);

        try {

            // compareTo(...) == 0 is an exact string match, so a path with extra text would match
            // no branch.
            if (path.compareTo("api/invitations/request") == 0) {

                if (response != null) {

                    if (response.has("details")) {
                        JSONObject details = response.getJSONObject("details");
                        if (details != null) {
                            // getInt and getString throw JSONException when a key is missing; the
                            // outer catch logs it, so an incomplete reply opens no screen.
                            int userId = details.getInt("user_id");
                            String displayName = details.getString("display_name");
                            String imageUrl = details.getString("image_url");

                            Intent in = new Intent(context, MainActivity.class);
                            in.putExtra("id", userId);
                            in.putExtra("name", displayName);
                            in.putExtra("image_url", imageUrl);
                            // Opens MainActivity with value 10, along with the user id, display
                            // name and image URL taken from details.
                            in.putExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", 10);
                            startActivity(in);

                        }
                    }
                }

            } else if (path.compareTo("api/user/profile") == 0) {

                // These steps run in sequence inside one try block: if "profile" or "app_update"
                // is missing, or response is null, the exception skips the goals, the header
                // refresh and the update check that follow.
                UserProfile profile = JsonUtils.fromJson(UserProfile.class,
                        response.getJSONObject("profile").toString());
                if (profile != null) {
                    Logger.logMessage(profile.toString());
                }
                UserSession.getInstance().setUserProfile(profile);
                UserSession.getInstance().saveUserProfile(this, profile);

                AppUpdate update = JsonUtils.fromJson(AppUpdate.class, response.getJSONObject("app_update").toString());
                AndroidUpdate androidUpdate = null;
                if (update != null) {
                    Logger.logMessage("App Update Info: " + update.toString());
                    UserSession.getInstance().setAndroidUpdate(update.getAndroidUpdate());
                    androidUpdate = update.getAndroidUpdate();
                }

                // Goals are copied only while "GOAL_UPLOADED" is true, and a missing flag counts
                // as true.
                if (PeoplePrefs.getBoolean(context, "GOAL_UPLOADED", true)){
                JSONObject goal=response.getJSONObject("profile").getJSONObject("goals");
                PeoplePrefs.setInt(DashboardActivity.this, "GOAL_STEPS", goal.getInt("steps"));
                PeoplePrefs.setInt(DashboardActivity.this, "GOAL_WEIGHT", goal.getInt("weight"));
                PeoplePrefs.setInt(DashboardActivity.this, "GOAL_WATER", goal.getInt("water_intake"));
                PeoplePrefs.setInt(DashboardActivity.this, "GOAL_CAL", goal.getInt("calories"));
                PeoplePrefs.setInt(DashboardActivity.this, "GOAL_DISTANCE", goal.getInt("distance"));
                // Sleep arrives as a string and is parsed, so "8" stores 8; a non-numeric value
                // throws NumberFormatException, which the general handler catches, skipping the
                // header refresh and the update check.
                PeoplePrefs.setInt(DashboardActivity.this, "GOAL_SLEEP",Integer.parseInt(goal.getString("sleep")));
                }


                refreshHeader();


                // The update check runs only after the header refresh, and only when the reply
                // carried an Android update block.
                if (androidUpdate != null) {
                    UpdateChecker checker = UpdateChecker.create(this,
                            androidUpdate.getCurrentCodeVersion(),
                            androidUpdate.getLastRequiredCodeVersion(),
                            androidUpdate.getAppVersion());
                    checker.checkForUpdate();
                }

            } else if (path.compareTo("api/devices/list") == 0) {

                if (response != null && response.has("devices")) {

                    // The array is turned back into text so that JsonUtils can map it to Wearable
                    // objects.
                    String jsonString = response.getJSONArray("devices").toString();
                    if (jsonString != null && jsonString.length() > 0) {
                        List<Wearable> devices = JsonUtils.fromJsonList(Wearable[].class, jsonString);
                        WearableDao dao = BribedexApplication.getInstance().getDaoSession().getWearableDao();
                        if (dao != null) {
                            // insertOrReplaceInTx writes all devices in one transaction, replacing
                            // stored rows that share a key.
                            dao.insertOrReplaceInTx(devices);
                        }
                    }
                }

            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    BroadcastReceiver userUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage("ACTION = " + intent.getAction());
            // Actions are compared ignoring case, but otherwise they must match the action strings
            // registered in onCreate.
            if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.USER_PROFILE_UPDATED")) {
                refreshHeader();

                // Reuses the update info held in UserSession, which the profile branch of
                // onResponse sets, rather than making a new request.
                AndroidUpdate update = UserSession.getInstance().getAndroidUpdate();
                if (update != null) {
                    UpdateChecker checker = UpdateChecker.create(DashboardActivity.this,
                            update.getCurrentCodeVersion(),
                            update.getLastRequiredCodeVersion(),
                            update.getAppVersion());
                    checker.checkForUpdate();
                }
            } else if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.UDPATE_USER_DETAILS")) {

                // Triggers a fresh profile request; the header updates when its reply reaches
                // onResponse.
                fetchUserProfile();
            }
        }
    };

    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage("ACTION = " + intent.getAction());
            if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.notification_read_status_changed")) {
                if (menuAdapter != null) {
                    // Each read-status broadcast lowers the badge by one, so 3 becomes 2; the next
                    // refreshHeader resets the badge to the session's count.
                    menuAdapter.setBadgeCount(menuAdapter.getBadgeCount() - 1);
                }
            }
        }
    };


    // App Inviations Check
    private void checkAppInvite() {

        // enableAutoManage ties this client's connect and disconnect to the activity lifecycle and
        // routes failures to onConnectionFailed; no connection callbacks are added, so onConnected
        // is reached only through the location client.
        googleClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .addApi(AppInvite.API)
                .enableAutoManage(this, this)
                .build();

        // With false, the invitation's deep link is not launched automatically; the link is read
        // from the result intent below.
        boolean autoLaunchDeepLink = false;
        AppInvite.AppInviteApi.getInvitation(googleClient, this, autoLaunchDeepLink)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(AppInviteInvitationResult result) {

                                Logger.logMessage("getInvitation:onResult:" + result.getStatus());
                                if (result.getStatus().isSuccess()) {
                                    // Extract deep link from Intent
                                    Intent intent = result.getInvitationIntent();

                                    String deepLink = AppInviteReferral.getDeepLink(intent);
                                    String invitationId = AppInviteReferral.getInvitationId(intent);

                                    Logger.logMessage("Deep Link: " + deepLink);
                                    Logger.logMessage("InvitationId: " + invitationId);

                                    // The last path segment of the deep link is the referral code
                                    String referralCode = null;
                                    // The referral code is the deep link's last path segment, so a
                                    // link ending in "/abc123" yields "abc123".
                                    Uri data = Uri.parse(AppInviteReferral.getDeepLink(intent));
                                    referralCode = data.getLastPathSegment();
                                    Logger.logMessage("Referral Code: " + referralCode);
                                    // A null or empty code sends no request; otherwise the reply
                                    // reaches onResponse under "api/invitations/request".
                                    if (!TextUtils.isEmpty(referralCode)) {
                                        ApiClient.create(context, DashboardActivity.this)
                                                .get("api/invitations/request", ApiParams.getInvitationParams(referralCode));
                                    }

                                }
                            }
                        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and a connection to Google APIs
        // could not be established. Display an error message.
        Logger.logMessage("onConnectionFailed:" + connectionResult);
        // Either client can end up here, the location client directly and the App Invite client
        // through enableAutoManage, so the message does not tell which one failed.
        MessageUtils.notifyEmpty(context, "Google Client Connection Failed");
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Connected to Google Play services!
        Logger.logEmpty();
        ResultCallback<LocationSettingsResult> locSettingCallback = new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED is handled; success and every other status fall through
                // with no action.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.

                        if (!DeviceUtils.getInstance().isLocationEnabled(context)) {
                            SnackbarHelper.getInstance(coordinatorLayout)
                                    .showSnackbar(DashboardActivity.this.getString(R.string.message_to_turn_on_location_service),
                                            "Turn On",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Show the dialog by calling startResolutionForResult().
                                                    try {
                                                        // Opens the system dialog for turning location on,
                                                        // using request code 1; a SendIntentException leaves
                                                        // the settings as they were.
                                                        status.startResolutionForResult(
                                                                DashboardActivity.this,
                                                                1);
                                                    } catch (IntentSender.SendIntentException e) {
                                                        // Ignore the error.
                                                    }
                                                }
                                            }
                                    );
                        }


                        break;
                }
            }
        };


        // googleClient holds the location client at this point, because setupLocationClient
        // replaced the App Invite client in that field.
        LocationHelper.requestLocationSettings(googleClient, locSettingCallback);

    }

    @Override
    public void onConnectionSuspended(int i) {
        // The connection has been interrupted; nothing to do here.

    }

    /*Getting User Devices*/
    private void fetchDevices() {
        // Follows the same asynchronous pattern as fetchUserProfile; the list is stored by the
        // "api/devices/list" branch of onResponse.
        ApiClient.create(context, this).get("api/devices/list", ApiParams.getDevicesParams());
    }

}
