/*
 * Hosts a device dashboard that shows one fragment at a time in frame_container. The fragment is
 * chosen from a device type id, MAC id and related values, taken from the intent, re-read from the
 * local Wearable table, or returned by WearablesActivity. Every switch goes through
 * replaceFragment, which adds a back-stack entry and records the fragment that later receives
 * onActivityResult. Fragments drive the toolbar, battery display, refresh spinner, bottom bar and
 * settings action through the public setters. Removing a device calls the delete endpoint. When
 * the response arrives, the matching local rows are deleted and the next stored device of that
 * type, or the device picker, is loaded.
 */
package com.bribedex.bribedex.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.fonts.CustomTypefaceSpan;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.entities.WearableDao;
import com.bribedex.bribedex.app.fragments.FitnessBandDashboardFragment;
import com.bribedex.bribedex.app.fragments.SetHeightGenderDOBfragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.UserProfile.AdvancedSettingsFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;
import com.bribedex.bribedex.app.module.smart.scale.ScaleSettingsFragment;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.UiHelper;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class FitnessDashboardActivity extends BribedexBaseActivity {
    /**
     * Both hold the last fragment passed to replaceFragment; visibleFragment is the one
     * onActivityResult forwards results to.
     */
    private FragmentManager fragmentManager = null;
    private Fragment currentFragment = null;
    private Fragment visibleFragment = null;

    boolean newlyAdded = false;
    /**
     * Identity of the device on screen, set first from the intent and later overwritten by
     * loadWearableDevice or by a reply from WearablesActivity. deviceTypeId is compared as a
     * string against "2006" and "2009" to pick the fragment.
     */
    private String deviceTypeId = "";
    String macId = "";
    String bandName = "";
    String bandModel = "";
    String bribedexDeviceId = "";


    private WearableDao wearableDao;
    CustomTextView wearableNameText;
    CustomTextView batteryText;
    AppCompatImageView batteryIcon;
    Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ResponseListener apiManager;
    BottomNavigationView bottomNavigation;
    MenuItem deviceMenuItem;
    MenuItem settingsMenuItem;
    /**
     * menuIconRes decides what the settings action does: the rubbish-bin drawable means remove
     * this device, any other icon means open advanced settings. settingsVisible hides the action
     * altogether.
     */
    int menuIconRes;
    boolean settingsVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wearableDao = BribedexApplication.getInstance().getDaoSession().getWearableDao();
        apiManager = ResponseListener.create(context);

        inflateStub(R.layout.activity_wearables_fitness_dashboard, R.id.layoutOuter);

        UserSession.getInstance().setContext(getApplicationContext());

        context = this;

        fragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        if (intent != null) {
            bribedexDeviceId = intent.getStringExtra("KEY_BRIBEDEX_DEVICE_ID");
            macId = intent.getStringExtra("KEY_MAC_ID");
            deviceTypeId = intent.getStringExtra("KEY_TYPE_ID");
            bandModel = intent.getStringExtra("KEY_BAND_MODEL");
            bandName = intent.getStringExtra("KEY_BAND_NAME");
            newlyAdded = intent.getBooleanExtra("KEY_NEWLY_ADDED", false);

        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        wearableNameText = (CustomTextView) toolbar.findViewById(R.id.tvWearableName);
        batteryText = (CustomTextView) toolbar.findViewById(R.id.tvBattery);
        batteryIcon = (AppCompatImageView) toolbar.findViewById(R.id.ivBattery);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_white));

		toolbar.setTitleTextAppearance(this, R.style.AppToolbarTitle);
        styleToolbarTitle(toolbar);

        styleToolbarTitle(this, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        // Swipe-to-refresh starts disabled; fragments switch it on and supply their own listener
        // through setRefreshEnabled and setRefreshListener.
        setRefreshEnabled(false);

        AnalyticsTracker.init(this);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        hideFab();

        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigationView);
        Menu menu = bottomNavigation.getMenu();
        // Index 1, the second bottom-bar entry, is kept as the device item whose icon
        // setDeviceIcon changes.
        deviceMenuItem = menu.getItem(1);

        // Each top-level item, and each item of its submenu when one exists, gets the exo2medium
        // font span.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyMenuFont(subMenuItem);
                }
            }
            //the method we have create in activity
            applyMenuFont(menuItem);
        }

        // The device tab is clicked before the listener below is attached, so this click does not
        // run loadWearableDevice; the first screen comes from the type check further down.
        bottomNavigation.findViewById(R.id.navigation_device).callOnClick();
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Returning false tells BottomNavigationView not to mark the tapped item
                        // as selected, whichever case ran.
                        switch (item.getItemId()) {
                            case R.id.navigation_device:
                                loadWearableDevice();
                                break;
                            case R.id.navigation_chat: {
                                Intent intent = new Intent(FitnessDashboardActivity.this, HealthExpertChatActivity.class);
                                startActivity(intent);
                            }
                            break;
                            case R.id.navigation_goals: {
                                GoalsFragment goalsFragment = GoalsFragment.newInstance();
                                replaceFragment(goalsFragment, goalsFragment.getClass().getName()); // Bottom Navigation

                            }
                            break;
                        }
                        return false;
                    }
                });

        // Type "2006" opens FitnessBandDashboardFragment. Type "2009" opens ScaleSettingsFragment
        // and, for a newly added device, also pushes SetHeightGenderDOBfragment on top, so back
        // returns to the scale settings. Any other type leaves the container empty.
        if (deviceTypeId.equalsIgnoreCase("2006")) {
            FitnessBandDashboardFragment fitnessBandDashboardFragment = FitnessBandDashboardFragment.newInstance(macId, deviceTypeId, bribedexDeviceId, bandModel, bandName);
            replaceFragment(fitnessBandDashboardFragment, fitnessBandDashboardFragment.getClass().getSimpleName());
        } else if (deviceTypeId.equalsIgnoreCase("2009")) {
            if (newlyAdded == false) {
                ScaleSettingsFragment scaleSettingsFragment = ScaleSettingsFragment.newInstance(macId, bribedexDeviceId);
                replaceFragment(scaleSettingsFragment, scaleSettingsFragment.getClass().getSimpleName());
            } else {
                ScaleSettingsFragment scaleSettingsFragment = ScaleSettingsFragment.newInstance(macId, bribedexDeviceId);
                replaceFragment(scaleSettingsFragment, scaleSettingsFragment.getClass().getSimpleName());
                SetHeightGenderDOBfragment setHeightGenderDOBfragment = SetHeightGenderDOBfragment.newInstance(macId, bribedexDeviceId);
                replaceFragment(setHeightGenderDOBfragment, setHeightGenderDOBfragment.getClass().getSimpleName());
            }
        }
    }

    public void setDeviceIcon(int resId) {
        deviceMenuItem.setIcon(getResources().getDrawable(resId));
    }

    /**
     * Sets the inherited finishOnBackEnabled flag; loadWearableDevice and onActivityResult clear
     * it again before issuing their own back press.
     */
    public void setPendingFlag() {
        finishOnBackEnabled = true;
    }

    //Get prev added devices and assign values
    public void loadWearableDevice() {
        // Matches stored wearables against deviceTypeId with a LIKE condition and uses the first
        // row. With no wildcard characters in the id, this behaves as an equality match.
        QueryBuilder<Wearable> wearableList = wearableDao.queryBuilder();
        wearableList.where(WearableDao.Properties.Device_type_id.like(deviceTypeId));
        List<Wearable> wearables = wearableList.list();
        if (wearables != null && wearables.size() > 0) {
            Wearable wearable = wearables.get(0);
            // The activity's device fields are replaced by the stored row, so resetToolbar and a
            // later removal act on this device.
            deviceTypeId = wearable.getDevice_type_id() + "";
            macId = wearable.getDevice_id();
            bribedexDeviceId = wearable.getBribedex_device_id();
            bandModel = wearable.getModel();
            bandName = wearable.getDevice_name();
            // The flag is cleared and a back press is issued before the fragment for the stored
            // type is pushed.
            finishOnBackEnabled = false;
            onBackPressed();

            if (wearable.getDevice_type_id() == 2006) {
                FitnessBandDashboardFragment fitnessBandDashboardFragment = FitnessBandDashboardFragment.newInstance(wearable.getDevice_id(), wearable.getDevice_type_id() + "", wearable.getBribedex_device_id(), wearable.getModel(), wearable.getDevice_name());
                replaceFragment(fitnessBandDashboardFragment, fitnessBandDashboardFragment.getClass().getSimpleName());
            } else if (wearable.getDevice_type_id() == 2009) {
                ScaleSettingsFragment scaleSettingsFragment = ScaleSettingsFragment.newInstance(wearable.getDevice_id(), wearable.getBribedex_device_id());
                replaceFragment(scaleSettingsFragment, scaleSettingsFragment.getClass().getSimpleName());
            }
        } else {
            // With no stored device of this type, WearablesActivity is opened with request code
            // 105; its reply with result code 106 is handled in onActivityResult.
            Intent i = new Intent(FitnessDashboardActivity.this, WearablesActivity.class);
            startActivityForResult(i, 105);
        }
    }

    private void confirmDeviceRemoval() {
        // The confirm dialog opens only when NetworkUtils reports a connection; otherwise the tap
        // does nothing.
        if (NetworkUtils.isInternetOn3(context, true)) {
            UiHelper.showConfirmDialog(context, bandName, context.getString(R.string.alert_message_remove_device), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        // The MAC id goes along as the request tag and returns as tag in
                        // onResponse, where it selects the local rows to delete.
                        ApiClient.create(context,
                                FitnessDashboardActivity.this)
                                .deleteWithTag("api/devices/delete", ApiParams.deviceDeleteParams(bribedexDeviceId),macId);

                    }
                }
            });
        }
    }


    @Override
    public void onResponse(String endpoint, String message, String cacheKey, JSONObject data, String tag) {
        // Every response is first handed to apiManager with a null tag; only the delete endpoint
        // gets extra handling here.
        apiManager.onResponse(endpoint, message, cacheKey, data, null);

        switch (endpoint) {
            case "api/devices/delete": {
                if(tag!=null)
                {
                    // All Wearable rows whose Device_id equals the returned MAC id are removed in
                    // one transaction.
                    QueryBuilder<Wearable> qb = wearableDao.queryBuilder();
                    qb.where(WearableDao.Properties.Device_id.eq(tag));
                    List<Wearable> wearables = qb.list();
                    wearableDao.deleteInTx(wearables);

                    // For type "2006", the static battery level is reset to 0 and the stored
                    // default-band preferences are overwritten with empty strings.
                    if(deviceTypeId.equalsIgnoreCase("2006")) {
                        WearableBandPresenter.batteryLevel = 0;
                        if(WearableBandPresenter.getInstance(context).isConnected())
                        {
                            WearableBandPresenter.getInstance(context).connect();
                        }
                        PeoplePrefs.setString(context, "defaultBand_model", "");
                        PeoplePrefs.setString(context, "defaultBand_lifetron_deviceid", "");
                        PeoplePrefs.setString(context, "defaultBand_macid", "");
                        PeoplePrefs.setString(context, "defaultBand_model", "");
                    }
                    // After removal, a back press is issued and loadWearableDevice runs again with
                    // the same deviceTypeId. That shows another stored device of this type, or
                    // opens WearablesActivity if none remain.
                    onBackPressed();
                    loadWearableDevice();
                }
            }
            break;
        }
    }

    @Override
    public void onError(String endpoint, String errorMessage, String cacheKey) {
        apiManager.onError(endpoint, errorMessage, cacheKey);
    }

    @Override
    public void onMessage(String message, String endpoint) {
        apiManager.onMessage(message, endpoint);
    }


    private void applyMenuFont(MenuItem mi) {
        // The typeface is loaded from assets on every call, so once per menu item.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/exo2medium.ttf");
        SpannableString spannableMenu = new SpannableString(mi.getTitle());
        // The span covers the whole title, from index 0 to its length.
        spannableMenu.setSpan(new CustomTypefaceSpan("", typeface), 0, spannableMenu.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(spannableMenu);
    }


    public void setLoading(boolean isLoading) {
        swipeRefreshLayout.setRefreshing(isLoading);
        // While loading, the window ignores all touches through FLAG_NOT_TOUCHABLE until
        // setLoading(false) clears the flag.
        if (isLoading) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setToolbarHidden(boolean hidden) {
        // Hiding uses INVISIBLE rather than GONE, so the toolbar keeps its space in the layout.
        toolbar.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public void setToolbarVisible(boolean visible) {
        setToolbarHidden(!visible);
    }

    /**
     * Brings the toolbar back to how this screen starts: shown, with the device's name.
     */
    public void resetToolbar() {
        setToolbarVisible(true);
        setWearableName(bandName);
    }

    public void setWearableName(String wearableName) {
        wearableNameText.setText(wearableName);
    }

    public void hideBattery() {
        batteryText.setVisibility(View.GONE);
        batteryIcon.setVisibility(View.GONE);
    }

    public void setBatteryLevel(int batteryLevel) {
        batteryIcon.setVisibility(View.VISIBLE);
        batteryText.setVisibility(View.VISIBLE);
        // Zero is shown as empty text next to a visible icon. For example, 57 shows "57%" and 0
        // shows only the icon.
        if (batteryLevel != 0)
            batteryText.setText(batteryLevel + "%");
        else
            batteryText.setText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fitness_info, menu);
        return true;
    }

    public void setSettingsVisible(boolean visible) {
        // Changing visibility or the icon invalidates the menu, so onPrepareOptionsMenu rebuilds
        // the settings action with the new values.
        settingsVisible = visible;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The click listener is reattached on every prepare, and it reads menuIconRes and
        // deviceTypeId at tap time, not when it was set.
        settingsMenuItem = menu.findItem(R.id.action_fitness_band_settings);
        if (settingsMenuItem != null) {
            if (settingsVisible) {
                settingsMenuItem.setIcon(menuIconRes);
                settingsMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (menuIconRes == R.drawable.ic_rubbish_bin) {
                            confirmDeviceRemoval();
                        } else {
                            // For any type other than "2006", tapping a non-bin icon does nothing.
                            // For "2006", advanced settings open only while the presenter reports
                            // a connection; otherwise a toast is shown.
                            if (deviceTypeId.equalsIgnoreCase("2006")) {
                                if (WearableBandPresenter.getInstance(context).isConnected()) {
                                    AdvancedSettingsFragment advancedSettingsFragment = AdvancedSettingsFragment.newInstance();
                                    replaceFragment(advancedSettingsFragment, advancedSettingsFragment.getClass().getName());
                                } else {
                                    Toast.makeText(context, "Device not connected", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        return true;

                    }
                });
            } else {
                settingsMenuItem.setVisible(false);
            }
        }
        return true;
    }

    public void setMenuIconRes(int resId) {
        menuIconRes = resId;
        invalidateOptionsMenu();
    }

    @Override
    public void styleToolbarTitle(Toolbar toolbar) {
        // The title's TextView is found by searching the toolbar for views whose text matches the
        // current title; when nothing matches, the toolbar is left unchanged.
        CharSequence toolbarTitle = toolbar.getTitle();
        ArrayList<View> outViews = new ArrayList<View>(1);
        toolbar.findViewsWithText(outViews, toolbarTitle, View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            TextView titleView = (TextView) outViews.get(0);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/" + (getString(R.string.exo_two_medium)));
            titleView.setTypeface(myTypeface);
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) titleView.getLayoutParams();
            // The title is stretched to the toolbar's full width with zero margins, so its
            // horizontal-centre gravity centres it across the whole bar.
            lp.width = Toolbar.LayoutParams.MATCH_PARENT;
            lp.setMargins(0, 0, 0, 0);
            toolbar.requestLayout();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger.logEmpty();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logEmpty();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logEmpty();

    }


    public void setBottomNavVisible(boolean val) {
        if (val)
            bottomNavigation.setVisibility(View.VISIBLE);
        else
            bottomNavigation.setVisibility(View.GONE);
    }

    /**
     * Each call replaces frame_container's content with a slide animation and adds a back-stack
     * entry named after the fragment's class; title is only logged. commit() is used, so calling
     * this after the activity has saved its state throws IllegalStateException.
     */
    public void replaceFragment(Fragment fragment, String title) {
        visibleFragment = fragment;
        Logger.logMessage("Tag:" + title);
        currentFragment = fragment;
        String name = null;
        if (fragment != null)
            name = fragment.getClass().getName();

        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentTransaction != null) {
                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.frame_container, fragment).addToBackStack(name).commit();
            }
        }
    }

    public void showMessage(String message)
    {
        // Messages of five characters or fewer are dropped: "Saved" (5) is ignored, "Saved!" (6)
        // is shown.
        if(!TextUtils.isEmpty(message) && message.length()>5)
        {
            MessageUtils.showMessage(context, message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 106 is acted on. The returned extras replace the device fields. As in
        // loadWearableDevice, a back press comes before the fragment for the returned type is
        // pushed, with SetHeightGenderDOBfragment added on top for a newly added "2009" device.
        if (resultCode == 106) {
            newlyAdded = data.getBooleanExtra("KEY_NEWLY_ADDED", false);
            deviceTypeId = data.getStringExtra("KEY_TYPE_ID");
            macId = data.getStringExtra("KEY_MAC_ID");
            bribedexDeviceId = data.getStringExtra("KEY_BRIBEDEX_DEVICE_ID");
            bandModel = data.getStringExtra("KEY_BAND_MODEL");
            bandName = data.getStringExtra("KEY_BAND_NAME");
            finishOnBackEnabled = false;
            onBackPressed();

            if(data.getStringExtra("KEY_TYPE_ID").equalsIgnoreCase("2006")) {
                //Open new added Band
                FitnessBandDashboardFragment fitnessBandDashboardFragment = FitnessBandDashboardFragment.newInstance(data.getStringExtra("KEY_MAC_ID"), data.getStringExtra("KEY_TYPE_ID") + "", data.getStringExtra("KEY_BRIBEDEX_DEVICE_ID"), data.getStringExtra("KEY_BAND_MODEL"), data.getStringExtra("KEY_BAND_NAME"));
                replaceFragment(fitnessBandDashboardFragment, fitnessBandDashboardFragment.getClass().getSimpleName());
            }
            else if(data.getStringExtra("KEY_TYPE_ID").equalsIgnoreCase("2009"))
            {
                //Open new added scale
                if(newlyAdded==false)
                {
                    ScaleSettingsFragment scaleSettingsFragment = ScaleSettingsFragment.newInstance(data.getStringExtra("KEY_MAC_ID"), data.getStringExtra("KEY_BRIBEDEX_DEVICE_ID"));
                    replaceFragment(scaleSettingsFragment, scaleSettingsFragment.getClass().getSimpleName());
                }
                else{
                    ScaleSettingsFragment scaleSettingsFragment = ScaleSettingsFragment.newInstance(data.getStringExtra("KEY_MAC_ID"), data.getStringExtra("KEY_BRIBEDEX_DEVICE_ID"));
                    replaceFragment(scaleSettingsFragment, scaleSettingsFragment.getClass().getSimpleName());
                    SetHeightGenderDOBfragment setHeightGenderDOBfragment = SetHeightGenderDOBfragment.newInstance(data.getStringExtra("KEY_MAC_ID"), data.getStringExtra("KEY_BRIBEDEX_DEVICE_ID"));
                    replaceFragment(setHeightGenderDOBfragment, setHeightGenderDOBfragment.getClass().getSimpleName());
                }

            }
        }
        // The result is forwarded after any replacement above, so for result 106 it reaches the
        // newly pushed fragment rather than the one that was showing before.
        if (visibleFragment != null)
            visibleFragment.onActivityResult(requestCode, resultCode, data);
    }

}
