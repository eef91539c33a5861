/*
 * Runs the app's home dashboard screen. It builds a horizontal card list through DashboardAdapter
 * and fills it first from local greenDAO tables (trustees, today's steps, calories and water
 * intake), asking the server for a health summary only when no steps are stored locally. Server
 * calls go out through ApiClient with this activity as listener, and onResponse sends each reply
 * by endpoint to the adapter, preferences, the user session or the database. Receivers registered
 * in onCreate and unregistered in onDestroy reload the header, steps or goals when other screens
 * broadcast changes. Card taps arrive in onAction, and Google Play services clients handle app
 * invites and location settings.
 */
package com.bribedex.bribedex.app.renew.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.activities.WearablesActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.AndroidUpdate;
import com.bribedex.bribedex.app.entities.AppUpdate;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.entities.ManualIntake;
import com.bribedex.bribedex.app.entities.ManualIntakeDao;
import com.bribedex.bribedex.app.entities.Trustee;
import com.bribedex.bribedex.app.entities.TrusteeDao;
import com.bribedex.bribedex.app.entities.UserProfile;
import com.bribedex.bribedex.app.entities.UserProfileDao;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.entities.WearableDao;
import com.bribedex.bribedex.app.fragments.FragmentWaterActivity;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfoDao;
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
import com.bribedex.bribedex.app.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDashboardActivity extends BribedexBaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        DashboardClickListener {
    /**
     * Registered with the system registerReceiver in onCreate for the five actions below. Actions
     * are compared case-insensitively, and an action missing from that filter never reaches this
     * method.
     */
    BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage("ACTION = " + intent.getAction());
            // After a profile change the header is redrawn and the update check runs again, but
            // only when the session already holds an AndroidUpdate from an earlier profile
            // response.
            if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.USER_PROFILE_UPDATED")) {
                refreshHeader();
                AndroidUpdate androidUpdate = UserSession.getInstance().getAndroidUpdate();
                if (androidUpdate != null)
                    UpdateChecker.create(NewDashboardActivity.this, androidUpdate.getCurrentCodeVersion(), androidUpdate.getLastRequiredCodeVersion(), androidUpdate.getAppVersion()).checkForUpdate();
            } else if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.UDPATE_USER_DETAILS")) {
                // Only starts a new request here; the data is applied later in the
                // "api/user/profile" branch of onResponse.
                fetchUserProfile();
            } else if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.INTENT_ACTION_FITNESS_DATA_UPDATED")) {
                // Reloads from the local tables, so this shows only what another component has
                // already written to the database.
                loadTodaySteps();
            } else if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.INTENT_ACTION_FITNESS_GOALS_UPDATED")) {
                // A goal change needs only the adapter to refresh; the day's step, calorie and
                // water values are not queried again.
                dashboardAdapter.refreshGoals();
            } else if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.INTENT_ACTION_WATER_INTAKE_UPDATED")) {
                // Water intake is read inside loadTodaySteps together with steps and calories, so
                // the same reload serves this action.
                loadTodaySteps();
            }
        }
    };
    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app's process
     * reach it. Each read-status change lowers the stored notification count by one, for example 5
     * to 4.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage("ACTION = " + intent.getAction());
            if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.notification_read_status_changed")) {
                setSelectedPosition(selectedPosition - 1);
            }
        }
    };
    /**
     * Holds the notification count: refreshHeader sets it from the session and
     * notificationReceiver decrements it.
     */
    int selectedPosition = 0;
    CircularNetworkImageView avatarImage;
    CustomTextView nameText;
    /**
     * checkAppInvite assigns this first. connectGoogleClient then replaces it when internet is
     * available, so onConnected uses whichever client the field holds at that moment.
     */
    private GoogleApiClient googleApiClient;
    private DashboardAdapter dashboardAdapter;
    private UserProfileDao userProfileDao;
    /**
     * This field and manualIntakeDao are assigned again on every loadTodaySteps call from the
     * current DaoSession.
     */
    SportActivitiesInfoDao sportActivitiesInfoDao;
    ManualIntakeDao manualIntakeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.layout_new_dashboard);


        // The translucent status bar flag is only applied on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Healthora Overview");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_dashboard_menu));
        toolbar.setTitleTextAppearance(this, R.style.AppToolbarTitle);
        styleToolbarTitle(toolbar);
        styleToolbarTitle(this, toolbar);
        // The navigation icon goes through onBackPressed, which either closes the panic alert or
        // sends the user to the home screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The shared context field is used by the click listeners, ApiClient calls and preference
        // reads below, so it must be set before any of them run.
        context = this;
        // The session singleton receives the application context rather than this activity.
        UserSession.getInstance().setContext(getApplicationContext());

        //set imageView
        nameText = (CustomTextView) findViewById(R.id.tvName);
        avatarImage = (CircularNetworkImageView) findViewById(R.id.imgAvatar);
        // Tapping the avatar opens MainActivity with menu item 6 selected.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", 6);
                startActivity(intent);
            }
        });
        UserSession.getInstance().setForceRefresh(true);
        userProfileDao = BribedexApplication.getInstance().getDaoSession().getUserProfileDao();
        // When profile rows are already cached, the progress bar is turned off because the header
        // can draw from stored data. Otherwise the base class setting stays as it is.
        if (userProfileDao != null && userProfileDao.count() > 0) {
            Logger.logMessage("Not showing loading indicator");
            setProgressBarEnabled(false);
        } else {
            Logger.logMessage("showing loading indicator");
        }
        // This creates dashboardAdapter. It must come before the requests below and the receiver
        // registration, because their callbacks all use the adapter.
        setupSubDashboard();
        fetchUserProfile();
        fetchDevicesList();

        // The Firebase token can be null before one has been generated, so only a non-empty token
        // is stored.
        String newToken = FirebaseInstanceId.getInstance().getToken();
        if (newToken != null && newToken.length() > 0)
            PeoplePrefs.setString(getBaseContext(), "Gcm_Reg_Id", newToken);

        //Notification
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bribedex.bribedex.app.notification_read_status_changed");
        // Local registration, so onDestroy has to unregister this one through
        // LocalBroadcastManager as well.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, filter);

        // A new filter object is needed because this receiver listens for a different set of
        // actions.
        filter = new IntentFilter();
        filter.addAction("com.bribedex.bribedex.app.USER_PROFILE_UPDATED");
        filter.addAction("com.bribedex.bribedex.app.UDPATE_USER_DETAILS");
        filter.addAction("com.bribedex.bribedex.app.INTENT_ACTION_FITNESS_DATA_UPDATED");
        filter.addAction("com.bribedex.bribedex.app.INTENT_ACTION_WATER_INTAKE_UPDATED");
        filter.addAction("com.bribedex.bribedex.app.INTENT_ACTION_FITNESS_GOALS_UPDATED");
        registerReceiver(dataUpdateReceiver, filter);

        UserSessionManager.getInstance().syncChatData(true);

        // Runs before connectGoogleClient, so the App Invite client is built first and the field
        // is then overwritten.
        checkAppInvite();

        hideFab();

        // Without internet no location client is built, and googleApiClient keeps the App Invite
        // client.
        if (NetworkUtils.isInternetAvailable(context)) connectGoogleClient();

        String model = PeoplePrefs.getString(context, "defaultBand_model", "");
        String brand = PeoplePrefs.getString(context, "defaultBand_model", "");
        String ownerId = PeoplePrefs.getString(context, "defaultBand_lifetron_deviceid", "");
        String deviceId = PeoplePrefs.getString(context, "defaultBand_macid", "");

        // The band is set up and synced only when model, owner id and device id are all non-empty.
        if (model != null && model.length() > 0 && ownerId != null && ownerId.length() > 0 && deviceId != null && deviceId.length() > 0) {
            // The brand is FITPOLO when the stored model matches its label ignoring case. Any
            // other model string falls through to IWOWN.
            WearableBandPresenter.getInstance(context.getApplicationContext()).setBand(model.equalsIgnoreCase(WearableBandPresenter.BandBrand.FITPOLO.getLabel()) ? (WearableBandPresenter.BandBrand.FITPOLO) : (WearableBandPresenter.BandBrand.IWOWN));
            WearableBandPresenter.getInstance(context.getApplicationContext()).setDeviceId(deviceId);
            WearableBandPresenter.getInstance(context.getApplicationContext()).sendCommand(brand);
            WearableBandPresenter.getInstance(context.getApplicationContext()).setOwnerId(ownerId);
            // With a null view the sync runs with no screen attached to report progress to.
            WearableBandPresenter.getInstance(context.getApplicationContext()).setView((FitnessBandView) null);
            WearableBandPresenter.getInstance(context.getApplicationContext()).sync();
        }
    }

    /**
     * The response is stored as Wearable rows in the "api/devices/list" branch of onResponse.
     * onAction's positions 4 and 6 later query those rows.
     */
    private void fetchDevicesList() {
        ApiClient.create(context, this).post("api/devices/list", ApiParams.devicesList());
    }


    /**
     * Creates the adapter and seeds it with stored trustees and today's totals before any server
     * reply arrives.
     */
    private void setupSubDashboard() {
        RecyclerView subDashboard = (RecyclerView) findViewById(R.id.subDashboard);
        subDashboard.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dashboardAdapter = new DashboardAdapter(this, this);
        subDashboard.setAdapter(dashboardAdapter);

        List<Trustee> trustees = null;

        TrusteeDao trusteeDao = BribedexApplication.getInstance().getDaoSession().getTrusteeDao();
        if (trusteeDao != null) {
            // Trustees are sorted by first name so the avatars picked below are the alphabetically
            // first ones.
            trustees = trusteeDao.queryBuilder().orderAsc(TrusteeDao.Properties.FirstName).list();
        }
        if (trustees != null && trustees.size() > 0) {
            // At most three image URLs are collected, while the count passed is the full list
            // size. For 7 trustees the adapter gets 7 and the first three URLs by name.
            ArrayList<String> image_urls = new ArrayList<>();
            for (Trustee trustee : trustees) {
                image_urls.add(trustee.getImageUrl());
                if (image_urls.size() == 3) break;
            }
            dashboardAdapter.setTrustedCircles(trustees.size(), image_urls);
        }

        // A return of 0 covers both a missing row and a stored row with zero steps, and either
        // case triggers the server summary request.
        int steps = loadTodaySteps();
        if (steps == 0) {
            fetchHealthSummary();
        }
    }

    /**
     * Finds today's stored row by an exact match on the start of the local day, pushes steps,
     * calories, stored weight and water to the adapter, and returns the step count.
     */
    public int loadTodaySteps() {
        List<SportActivitiesInfo> sportActivitiesInfoList = null;
        // Formatting the current time as yyyy-MM-dd and parsing it back drops the time of day. A
        // call at 15:42 yields 00:00 of the same day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayString = sdf.format(new Date());
        Date today = null;
        try {
            today = new SimpleDateFormat("yyyy-MM-dd").parse(todayString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        Date startDate = cal.getTime();
        cal.add(Calendar.DATE, 1);
        Date endDate = cal.getTime();
        // Whatever millisToSeconds returns is turned into a double through its string form. Both
        // queries match rows whose stored key equals this value exactly.
        double dateOfActivityStart = Double.parseDouble("" + DateUtils.millisToSeconds(startDate.getTime()));
        double dateOfActivityEnd = Double.parseDouble("" + DateUtils.millisToSeconds(endDate.getTime()));

        DaoSession session = BribedexApplication.getInstance().getDaoSession();
        sportActivitiesInfoDao = session.getSportActivitiesInfoDao();
        manualIntakeDao = session.getManualIntakeDao();

        List<ManualIntake> manualIntakeList = null;

        if (manualIntakeDao != null) {
            // Only the first matching row's water value is used, and the value is 0 when no row
            // exists.
            manualIntakeList = manualIntakeDao.queryBuilder().orderAsc(ManualIntakeDao.Properties.Timestamp).where(ManualIntakeDao.Properties.Timestamp.eq(dateOfActivityStart)).list();
        }

        int todaysWaterIntake = (manualIntakeList != null && manualIntakeList.size() > 0) ? manualIntakeList.get(0).getWater() : 0;

        if (sportActivitiesInfoDao != null) {
            sportActivitiesInfoList = sportActivitiesInfoDao.queryBuilder().orderAsc(SportActivitiesInfoDao.Properties.DateOfActivity).where(SportActivitiesInfoDao.Properties.DateOfActivity.eq(dateOfActivityStart)).list();
        }
        int todaySteps = 0;
        int todayCalories = 0;
        if (sportActivitiesInfoList != null && sportActivitiesInfoList.size() > 0) {
            // If several rows share today's key, only the first one in date order supplies the
            // totals.
            todaySteps = sportActivitiesInfoList.get(0).getTotalSteps();
            todayCalories = sportActivitiesInfoList.get(0).getTotalCalories();
        }
        // Weight comes from the stored string, and the default "0.0" gives 0.0. A non-numeric
        // stored value would throw NumberFormatException out of this method.
        double weight = Double.parseDouble(PeoplePrefs.getString(this, "WEIGHT", "0.0"));
        // Requires dashboardAdapter to exist, which is why setupSubDashboard creates it before
        // calling this method.
        dashboardAdapter.setGoals(todaySteps, todayCalories, weight, todaysWaterIntake);

        return todaySteps;
    }

    @Override
    public void onAction(View source, int position) {
        if (position == 1) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", 0);
            startActivity(intent);
        } else if (position == 2) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", 4);
            startActivity(intent);
        } else if (position == 3) {
            startActivityForResult(new Intent(this, WearablesActivity.class), 105);
        } else if (position == 4) {
            QueryBuilder<Wearable> qb = BribedexApplication.getInstance().getDaoSession().getWearableDao().queryBuilder();
            // The empty WhereCondition array fills the varargs parameter of where. If the device
            // list has not been stored yet, the query is empty and the tap does nothing.
            qb.where(WearableDao.Properties.Device_type_id.eq(2006), new WhereCondition[0]);
            List<Wearable> wearables = qb.list();
            if (wearables != null && wearables.size() > 0) {
                openFitnessDashboard(wearables.get(0));
            }
        } else if (position == 5) {
            startActivity(new Intent(this, FragmentWaterActivity.class));
        } else if (position == 6) {
            QueryBuilder<Wearable> qb = BribedexApplication.getInstance().getDaoSession().getWearableDao().queryBuilder();
            qb.where(WearableDao.Properties.Device_type_id.eq(2009), new WhereCondition[0]);
            List<Wearable> wearables = qb.list();
            if (wearables != null && wearables.size() > 0) {
                openFitnessDashboard(wearables.get(0));
            }
        }
    }

    /**
     * Builds the same extras that onActivityResult copies from its result data. The type id is
     * sent as a string through concatenation.
     */
    private void openFitnessDashboard(Wearable wearable) {
        Intent intent = new Intent(context, FitnessDashboardActivity.class);
        intent.putExtra("KEY_BRIBEDEX_DEVICE_ID", wearable.getBribedex_device_id());
        intent.putExtra("KEY_MAC_ID", wearable.getDevice_id());
        intent.putExtra("KEY_TYPE_ID", "" + wearable.getDevice_type_id());
        intent.putExtra("KEY_BAND_MODEL", wearable.getModel());
        intent.putExtra("KEY_BAND_NAME", wearable.getDevice_name());
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fitness_info, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each time the menu is prepared, the fitness band settings item's icon is replaced with
        // the notification drawable.
        MenuItem item = menu.findItem(R.id.action_fitness_band_settings);
        if (item != null) {
            item.setIcon(R.drawable.notification);
        }
        return true;
    }

    private void connectGoogleClient() {
        // This client uses the location API and reports to onConnected and onConnectionFailed on
        // this activity. connect() returns at once, and the result arrives through those
        // callbacks.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logEmpty();

        // Runs on every start, not only the first, so returning to the screen requests location
        // again.
        startLocationService();

        // DummyService is started only when it is not already running and Google Play services are
        // available.
        if (!DeviceUtils.getInstance().isServiceRunning(context, DummyService.class) && DeviceUtils.getInstance().isGooglePlayAvailable(context.getApplicationContext())) {
            Intent cloudModuleCreateService = new Intent(context, DummyService.class);
            context.startService(cloudModuleCreateService);
        }

        // Redrawing on every start picks up photo, name or notification count changes made on
        // other screens.
        refreshHeader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logEmpty();
        // If the first unregister throws, the remaining two calls are skipped and the error is
        // only logged.
        try {
            unregisterReceiver(dataUpdateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
            LocationHelper.stopLocationUpdates(context);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Err", "> " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        Logger.logEmpty();
        // When no panic alert is open, the home screen is launched instead of finishing, so this
        // activity stays in the back stack.
        if (isPanicAlertShown()) closePanicAlert();
        else {
            Logger.logMessage("Home");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    protected void fetchUserProfile() {
        Logger.logEmpty();
        ApiClient apiClient = ApiClient.create(context, this);
        apiClient.post("api/user/profile", ApiParams.userProfile());
    }

    /**
     * The request path ends with the user id, which is why onResponse matches this endpoint with
     * contains rather than exact equality.
     */
    protected void fetchHealthSummary() {
        Logger.logEmpty();
        ApiClient apiClient = ApiClient.create(context, this);

        // The current time in seconds goes through a string into a double before it is passed to
        // ApiParams.shortSummary.
        double curSeconds = Double.parseDouble("" + DateUtils.millisToSeconds(new Date().getTime()));
        apiClient.post("api/user/health/shortsummary/" + UserSession.getInstance().getUserId(), ApiParams.shortSummary(curSeconds));
    }

    private void refreshHeader() {
        // The avatar is only reloaded when a photo URL is stored, so a missing URL leaves the
        // current image in place.
        String imageUrl = LoginPrefs.getString(this, "Photo", null);
        if (imageUrl != null) {
            avatarImage.setImageUrl(imageUrl, ImageCacheManager.getInstance().getImageLoader());
        }
        String name = UserSession.getInstance().getDisplayName(this);
        if (name != null) nameText.setText("Hello, " + name);
        // The session's notification count replaces whatever the read-status receiver had
        // decremented to.
        setSelectedPosition(UserSession.getInstance().getNotificationCount(this));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onResponse(String endPoint, String url, String error, JSONObject response, String requestTag) {
        // The base class handles the reply first. This class then dispatches by endpoint, and any
        // exception is printed, leaving earlier updates in place and skipping the later ones.
        super.onResponse(endPoint, url, error, response, requestTag);
        try {
            if (endPoint.contains("api/user/health/shortsummary")) {
                // Every value defaults to zero, so a missing section shows as zero. A reply with
                // only an activity section of 4200 steps and 180 calories gives setGoals(4200,
                // 180, 0.0, 0).
                int todaySteps = 0;
                int todayCalories = 0;
                double todayWeight = 0;
                int todaysWaterIntake = 0;
                if (response != null && response.has("short_summary") && !response.isNull("short_summary")) {
                    JSONObject object = response.getJSONObject("short_summary");
                    if (object != null) {
                        if (object.has("activity") && !object.isNull("activity")) {
                            JSONObject activity = object.getJSONObject("activity");
                            if (activity != null) {
                                todaySteps = activity.getInt("total_steps");
                                todayCalories = activity.getInt("total_calories");
                            }
                        }

                        if (object.has("scale") && !object.isNull("scale")) {
                            JSONObject weighingScale = object.getJSONObject("scale");
                            if (weighingScale != null) {
                                todayWeight = weighingScale.getDouble("weight");
                            }
                        }

                        if (object.has("daily_intake") && !object.isNull("daily_intake")) {
                            JSONObject manualIntake = object.getJSONObject("daily_intake");
                            if (manualIntake != null) {
                                todaysWaterIntake = manualIntake.getInt("water");
                            }
                        }
                    }
                }

                // Runs even when the response is null, which resets the cards to zeros.
                dashboardAdapter.setGoals(todaySteps, todayCalories, todayWeight, todaysWaterIntake);
            } else if (endPoint.compareTo("api/invitations/request") == 0) {
                // The inviter's id, display name and image URL are passed to MainActivity with
                // menu item 10 selected.
                if (response != null && response.has("details")) {
                    JSONObject details = response.getJSONObject("details");
                    if (details != null) {
                        int user_id = details.getInt("user_id");
                        String name = details.getString("display_name");
                        String image_url = details.getString("image_url");

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("id", user_id);
                        intent.putExtra("name", name);
                        intent.putExtra("image_url", image_url);
                        intent.putExtra("com.bribedex.bribedex.app.dashboard_menu_item_selected", 10);
                        startActivity(intent);
                    }
                }
            } else if (endPoint.compareTo("api/user/profile") == 0) {
                // Unlike the other branches, response is not null-checked here. A null reply
                // raises an exception that is caught below, and nothing in this branch is applied.
                int friendCount = 0;
                if (response.getJSONObject("profile").has("friend_count") && !response.getJSONObject("profile").isNull("friend_count")) {
                    friendCount = response.getJSONObject("profile").getInt("friend_count");
                }
                if (response.getJSONObject("profile").has("friends_image_url") && !response.getJSONObject("profile").isNull("friends_image_url")) {
                    // The friends list from the server replaces the local trustee avatars set in
                    // setupSubDashboard, but only when the reply includes friends_image_url.
                    ArrayList<String> friendsImageUrl = JsonUtils.fromJsonArrayList(String[].class, response.getJSONObject("profile").getJSONArray("friends_image_url").toString());
                    dashboardAdapter.setTrustedCircles(friendCount, friendsImageUrl);
                }

                // The parsed profile is stored both in session memory and through saveUserProfile.
                UserProfile userProfile = JsonUtils.fromJson(UserProfile.class, response.getJSONObject("profile").toString());
                if (userProfile != null) Logger.logMessage(userProfile.toString());
                UserSession.getInstance().setUserProfile(userProfile);
                UserSession.getInstance().saveUserProfile(this, userProfile);

                // A missing "app_update" object throws JSONException here, which skips the goals,
                // the header refresh and the update check.
                AppUpdate appUpdate = JsonUtils.fromJson(AppUpdate.class, response.getJSONObject("app_update").toString());
                AndroidUpdate androidUpdate = null;
                if (appUpdate != null) {
                    Logger.logMessage("App Update Info: " + appUpdate.toString());
                    UserSession.getInstance().setAndroidUpdate(appUpdate.getAndroidUpdate());
                    androidUpdate = appUpdate.getAndroidUpdate();
                }

                // The flag defaults to true. When it is false, server goals do not overwrite the
                // locally stored ones.
                boolean isGoalUploaded = PeoplePrefs.getBoolean(context, "GOAL_UPLOADED", true);
                if (isGoalUploaded) {
                    if (response.getJSONObject("profile").has("goals") && !response.getJSONObject("profile").isNull("goals")) {
                        JSONObject goals = response.getJSONObject("profile").getJSONObject("goals");
                        PeoplePrefs.setInt(this, "GOAL_STEPS", goals.getInt("steps"));
                        PeoplePrefs.setInt(this, "GOAL_WEIGHT", goals.getInt("weight"));
                        PeoplePrefs.setInt(this, "GOAL_WATER", goals.getInt("water_intake"));
                        PeoplePrefs.setInt(this, "GOAL_CAL", goals.getInt("calories"));
                        PeoplePrefs.setInt(this, "GOAL_DISTANCE", goals.getInt("distance"));
                        // Sleep arrives as a string and is parsed here. A non-numeric value throws
                        // after the other five goals are saved, which skips refreshGoals and the
                        // header refresh.
                        PeoplePrefs.setInt(this, "GOAL_SLEEP", Integer.parseInt(goals.getString("sleep")));
                        dashboardAdapter.refreshGoals();
                    }
                }

                // The header is redrawn after the profile is saved so that the name and photo come
                // from the new data.
                refreshHeader();
                if (androidUpdate != null)
                    UpdateChecker.create(this, androidUpdate.getCurrentCodeVersion(), androidUpdate.getLastRequiredCodeVersion(), androidUpdate.getAppVersion()).checkForUpdate();
            } else if (endPoint.compareTo("api/devices/list") == 0 && response != null && response.has("devices")) {
                // The devices array is serialized back to text so that JsonUtils can map it into
                // Wearable objects.
                JSONArray array = response.getJSONArray("devices");
                String searial = array.toString();
                if (searial != null && searial.length() > 0) {
                    List<Wearable> devices = JsonUtils.fromJsonList(Wearable[].class, searial);
                    WearableDao wearableDao = BribedexApplication.getInstance().getDaoSession().getWearableDao();
                    if (wearableDao != null) {
                        // All devices are written in one transaction, and rows with an existing
                        // key are replaced rather than duplicated.
                        wearableDao.insertOrReplaceInTx(devices);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAppInvite() {
        // enableAutoManage ties this client's connection to the activity's lifecycle and reports
        // unresolved failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppInvite.API)
                .enableAutoManage(this, this)
                .build();

        // The false argument keeps the invitation's deep link from being launched automatically;
        // only the referral code is sent to the server.
        AppInvite.AppInviteApi.getInvitation(googleApiClient, this, false)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(AppInviteInvitationResult result) {
                                Logger.logMessage("getInvitation:onResult:" + result.getStatus());
                                if (result.getStatus().isSuccess()) {
                                    // Extract information from the intent
                                    Intent intent = result.getInvitationIntent();
                                    String deepLink = AppInviteReferral.getDeepLink(intent);
                                    String invitationId = AppInviteReferral.getInvitationId(intent);

                                    Logger.logMessage("Deep Link: " + deepLink);
                                    Logger.logMessage("InvitationId: " + invitationId);
                                    // The referral code is the last path segment of the deep link.
                                    // A path ending in /invite/ABC123 yields ABC123.
                                    String referralCode = Uri.parse(AppInviteReferral.getDeepLink(intent)).getLastPathSegment();
                                    Logger.logMessage("Referral Code: " + referralCode);
                                    if (!TextUtils.isEmpty(referralCode)) {
                                        ApiClient.create(context, NewDashboardActivity.this).post("api/invitations/request", ApiParams.invitationRequest(referralCode));
                                    }
                                }
                            }
                        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.logMessage("onConnectionFailed:" + connectionResult);
        MessageUtils.notifyEmpty(context, "Google Client Connection Failed");
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.logEmpty();
        ResultCallback<LocationSettingsResult> callback = new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                handleSettingsResult(locationSettingsResult);
            }

            public void handleSettingsResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        if (!DeviceUtils.getInstance().isLocationEnabled(context))
                            SnackbarHelper.getInstance(coordinatorLayout).showSnackbar(getString(R.string.message_to_turn_on_location_service), "Turn On", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Show the dialog by calling startResolutionForResult().
                                        status.startResolutionForResult(NewDashboardActivity.this, 1);
                                    } catch (IntentSender.SendIntentException e) {
                                        // Ignore the error.
                                    }
                                }
                            });
                        break;
                }
            }
        };
        LocationHelper.requestLocationSettings(googleApiClient, callback);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 106) {
            Intent intent = new Intent(context, FitnessDashboardActivity.class);
            intent.putExtra("KEY_BRIBEDEX_DEVICE_ID", data.getStringExtra("KEY_BRIBEDEX_DEVICE_ID"));
            intent.putExtra("KEY_MAC_ID", data.getStringExtra("KEY_MAC_ID"));
            intent.putExtra("KEY_TYPE_ID", "" + data.getStringExtra("KEY_TYPE_ID"));
            intent.putExtra("KEY_BAND_MODEL", data.getStringExtra("KEY_BAND_MODEL"));
            intent.putExtra("KEY_BAND_NAME", data.getStringExtra("KEY_BAND_NAME"));
            intent.putExtra("KEY_NEWLY_ADDED", data.getBooleanExtra("KEY_NEWLY_ADDED", false));
            context.startActivity(intent);
        }
    }
}
