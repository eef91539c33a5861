/*
 * Settings screen for one wearable device. After the view exists, it fetches the device's config
 * data for the signed-in user's smartwatch id. The reply sets the low-battery switch and keeps the
 * parsed ConfigData, which the row handlers pass to the center number, rewards, SIM number and SOS
 * dialogs and to the phone book screen. Direct commands (ring, monitor, battery alarm, reboot,
 * power off) go through sendDeviceCommand to the configure API, tagged with their attribute key so
 * the replies can be told apart. Reboot and power off are options menu items that ask for
 * confirmation first.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.activities.SettingsActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.entities.ConfigData;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.UiHelper;
import com.bribedex.bribedex.app.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create to allow user to configure device
 */
public class DeviceConfigurationFragment extends BribedexBaseFragment implements View.OnClickListener {

    private SwitchCompat batteryToggle;
    /**
     * Read once when the fragment is built. The request URL and the reply match both use it, so
     * both see the same value.
     */
    int smartwatchId = UserSession.getInstance().getUserId();
    private Wearable device = null;
    private ConfigData configData = null;
    /**
     * Sends the new switch state as the attribute "alarmBattery". It is attached only after the
     * fetched state is applied, so loading the config does not send a command.
     */
    private   CompoundButton.OnCheckedChangeListener batteryCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject data = new JSONObject();
                data.put("data", isChecked);
                sendDeviceCommand("alarmBattery", data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The device goes in the "device" argument, which is read back in onActivityCreated.
     */
    public static DeviceConfigurationFragment newInstance(Wearable wearable) {

        DeviceConfigurationFragment fragment = new DeviceConfigurationFragment();

        Bundle args = new Bundle();
        args.putParcelable("device", wearable);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        hostActivity = getActivity();

        // Enables onPrepareOptionsMenu, where the reboot and power-off items are set up.
        setHasOptionsMenu(true);
        tag = AddDeviceFragment.class.getSimpleName();

        ((BribedexBaseActivity) getActivity()).hideFab();
    }

    @Override
    public void onStart() {
        super.onStart();
        // device is set in onActivityCreated, which runs before onStart, so the title is the
        // device name whenever the argument held one.
        setScreenTitle( device != null ? device.getDevice_name() : "Device Configuration");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_device_configuration, R.id.layoutOuter);

        // Every row uses this fragment as its listener; onClick tells them apart by view id.
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layoutSimNumber);
        layout.setOnClickListener(this);

        layout = (LinearLayout) rootView.findViewById(R.id.layoutSosInfo);
        layout.setOnClickListener(this);

        layout = (LinearLayout) rootView.findViewById(R.id.layoutPhoneBook);
        layout.setOnClickListener(this);

        layout = (LinearLayout) rootView.findViewById(R.id.layoutRingTheDevice);
        layout.setOnClickListener(this);

        layout = (LinearLayout) rootView.findViewById(R.id.layoutMonitorTheDevice);
        layout.setOnClickListener(this);

        layout = (LinearLayout) rootView.findViewById(R.id.layoutCenterNumber);
        layout.setOnClickListener(this);

        layout = (LinearLayout) rootView.findViewById(R.id.layoutSetRewards);
        layout.setOnClickListener(this);

        batteryToggle = (SwitchCompat) rootView.findViewById(R.id.toggleBatteryNotificaiton);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            // Because the device is read here rather than in onCreate, it is still null during
            // onCreateView.
            device = getArguments().getParcelable("device");

            if(device != null){

                //Get config data
                ApiClient apiClient = ApiClient.create(hostActivity, this);
                String params = ApiParams.configDataParams(device.getBribedex_device_id());
                // Fills %d with the user id; for example, 42 gives
                // api/devices/configdata/smartwatch/42. onResponse rebuilds the same string to
                // recognise the reply.
                String url = String.format("api/devices/configdata/smartwatch/%d", smartwatchId);
                apiClient.get(url, params);
            }
        }
    }

    @Override
    public void onResponse(final String api, final String title, final String message, final JSONObject response, String extraData) {
        super.onResponse(api, title, message, response, extraData);

        if (api.equalsIgnoreCase(String.format("api/devices/configdata/smartwatch/%d", smartwatchId))) {
            if (response != null) {

                if (response.has("config_data")) {

                    try {
                        configData = JsonUtils.fromJson(ConfigData.class, response.getJSONObject("config_data").toString());
                        // setChecked runs before the listener is attached, so restoring the saved
                        // state sends nothing to the device.
                        batteryToggle.setChecked(configData.isLowBattery());
                        batteryToggle.setOnCheckedChangeListener(batteryCheckListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if(!TextUtils.isEmpty(extraData) && extraData.equals("alarmBattery") && device != null ){
            configData.setLowBattery(batteryToggle.isChecked());
        }
    }

    @Override
    public void onError(String api, String title, String message) {

        super.onError(api, title, message);
        // Any failed call, not only the battery one, puts the switch back to the last saved state.
        // The listener is removed meanwhile, so the revert sends no new command.
        if(device != null && configData != null) {
            batteryToggle.setOnCheckedChangeListener(null);
            batteryToggle.setChecked(configData.isLowBattery());
            batteryToggle.setOnCheckedChangeListener(batteryCheckListener);
        }
    }

    /**
     * Posts attributeKey and optional data for the current device. The key doubles as the request
     * tag, which onResponse sees as extraData. Without a device it logs and sends nothing.
     */
    private void sendDeviceCommand(String attributeKey, JSONObject attrJsonObj){

        if(device == null) {
            Logger.logDebug(tag, "No Device Id, Device = null");
            return;
        }

        ApiClient apiClient = ApiClient.create(hostActivity, this);
        apiClient.postWithTag("api/devices/configure", RequestBodies.deviceAttributesBody(device.getBribedex_device_id(), attributeKey, attrJsonObj), attributeKey);
    }


    @Override
    public void onClick(View v) {

        // Request codes passed on: 101 for SOS, 102 for the phone book, 103 for both center number
        // and rewards, and 104 for the SIM number.
        switch (v.getId()){

            case R.id.layoutCenterNumber:

                // configData is passed as it stands, and it is null until the config reply
                // arrives.
                CenterNumberFragment fragment = CenterNumberFragment.newInstance(configData, device, this, 103);
                fragment.show(getChildFragmentManager(), CenterNumberFragment.class.getName());

                break;

            case R.id.layoutMonitorTheDevice:

                // Monitoring needs a stored center number. Without one, or before the config has
                // loaded, an alert asks the user to set it instead.
                if(configData != null && !TextUtils.isEmpty(configData.getMonitoring())) {
                    sendDeviceCommand("monitor", (JSONObject) null);
                }
                else{

                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.setTitle(hostActivity.getString(R.string.title_set_call_back));
                    dialog.setMessage(hostActivity.getString(R.string.message_alert_set_monitoring_number));
                    dialog.show();
                }
                break;

            // The phone book is shown through the host, which must be a SettingsActivity for this
            // cast to succeed.
            case R.id.layoutPhoneBook:

                ((SettingsActivity) hostActivity).showFragment(DevicePhoneBookFragment.newInstance(configData, device, this, 102), DevicePhoneBookFragment.class.getName());
                break;

            case R.id.layoutRingTheDevice:

                // Ring, monitor, reboot and power off send no data, only the attribute key.
                sendDeviceCommand("ring", (JSONObject) null);

                break;

            case R.id.layoutSetRewards:

                RewardsDialogFragment rewardsDialogFragment = RewardsDialogFragment.newInstance(configData, device, this, 103);
                rewardsDialogFragment.show(getChildFragmentManager(), RewardsDialogFragment.class.getName());

                break;

            case R.id.layoutSimNumber:

                WatchSimNumberFragment watchSimNumberFragment = WatchSimNumberFragment.newInstance(configData, device, this, 104);
                watchSimNumberFragment.show(getChildFragmentManager(), WatchSimNumberFragment.class.getName());
                break;

            case R.id.layoutSosInfo:

                SosDialogFragment sosDialogFragment = SosDialogFragment.newInstance(configData, device, this, 101);
                sosDialogFragment.show(getChildFragmentManager(), SosDialogFragment.class.getName());

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private MenuItem rebootMenuItem = null;
    private MenuItem shutdownMenuItem = null;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // These items belong to the host's menu; they are shown here and hidden again in
        // onDestroy.
        rebootMenuItem = menu.findItem(R.id.action_device_reboot);
        shutdownMenuItem = menu.findItem(R.id.action_device_shutdown);

        if(rebootMenuItem != null)
            rebootMenuItem.setVisible(true);

        if(shutdownMenuItem != null)
            shutdownMenuItem.setVisible(true);


        // The listeners are set without the null checks used above, so the menu must contain both
        // items.
        rebootMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                UiHelper.showConfirmDialog(hostActivity,
                        device.getDevice_name(),
                        hostActivity.getString(R.string.message_dialog_device_reboot),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Only the positive button sends the command; the negative button
                                // or dismissing the dialog does nothing.
                                if(which == DialogInterface.BUTTON_POSITIVE){
                                    sendDeviceCommand("rebootDevice", (JSONObject) null);
                                }
                            }
                        });

                return true;
            }
        });

        shutdownMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UiHelper.showConfirmDialog(hostActivity,
                        device.getDevice_name(),
                        hostActivity.getString(R.string.message_dialog_device_shutdown),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which == DialogInterface.BUTTON_POSITIVE){
                                    sendDeviceCommand("powerOff", (JSONObject) null);
                                }
                            }
                        });
                return true;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides the items so they do not stay visible once this screen is gone.
        if(rebootMenuItem != null)
            rebootMenuItem.setVisible(false);

        if(shutdownMenuItem != null)
            shutdownMenuItem.setVisible(false);
    }
}
