/*
 * Shows a dialog that lists devices fetched from the server and pairs the selected one with the
 * dependent held in the Guardian argument. The device list is requested each time the fragment
 * starts and again after any activity result, and the reply fills the adapter. Pairing posts the
 * dependent id, the guardian's current device id and the chosen device id. If the guardian already
 * has a device id, the user must confirm the replacement first. A pairing reply copies the chosen
 * device's ids into the guardian and closes the dialog, and any error or message callback also
 * closes it.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.DeviceAdapter;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.base.BaseApiFragment;
import com.bribedex.bribedex.app.entities.Guardian;
import com.bribedex.bribedex.app.entities.BribedexDevice;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListFragment extends BaseApiFragment {

    /**
     * Bundle key that newInstance writes the Guardian under and onCreate reads it back from, so
     * the two must use the same key.
     */
    private final static String KEY = "Dependent";
    private CustomButton addButton;
    private CustomButton pairButton;
    private RecyclerView deviceRecyclerView;
    private DeviceAdapter deviceAdapter;
    /**
     * Stays null when no arguments were given, and then the pair button does nothing once a device
     * is selected.
     */
    private Guardian guardian;

    public static DeviceListFragment newInstance(Guardian guardian) {
        Bundle args = new Bundle();
        args.putParcelable(KEY, guardian);

        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);

        activity = getActivity();
        setHasOptionsMenu(false);

        tag = DeviceListFragment.class.getSimpleName();

        if (getArguments() != null) {
            guardian = getArguments().getParcelable(KEY);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Used only when the fragment is shown as a dialog; without the window title, the layout's
        // own title text and close button form the only header.
        Dialog dialog = new Dialog(getActivity());

        // no title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // inflate and setup default layout
        setupView(R.layout.fragment_device_list, R.id.layoutOuter);

        addButton = (CustomButton) rootView.findViewById(R.id.btnAdd);
        pairButton = (CustomButton) rootView.findViewById(R.id.btnPairDevice);

        deviceRecyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list, and onResponse fills it once the device list
        // reply arrives.
        deviceAdapter = new DeviceAdapter(activity,
            new ArrayList<BribedexDevice>() {{} });
        deviceRecyclerView.setAdapter(deviceAdapter);

        // The add-device dialog gets this fragment as its parent.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show add device dialog
                AddDeviceFragment
                    .newInstance(DeviceListFragment.this)
                    .show(getFragmentManager(), AddDeviceFragment.class.getSimpleName());
            }
        });

        pairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter owns the selection, so nothing is sent until a row has been
                // selected.
                final BribedexDevice selectedDevice = deviceAdapter.getSelectedDevice();
                if (selectedDevice == null) {
                    MessageUtils.showMessage(activity, "Device not selected");
                    Logger.logMessage("Selected Device = null");
                } else if (guardian != null) {
                    // With no device id on the guardian, pairing is sent at once; otherwise the
                    // request waits for the user's confirmation.
                    if (guardian.getDeviceId() == null) {
                        pairDevice(
                            guardian.getDependentId(),
                            guardian.getBribedexDeviceId(),
                            selectedDevice.getBribedexDeviceId());
                    } else {
                        // device already paired, alert user about new device replacing old one.
                        UiHelper.showAlertDialog(activity, "Pair Device",
                            "Pairing new device, will automatically remove previous device.",
                            "OK",
                            "Cancel",
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button pairs; Cancel sends nothing.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        pairDevice(
                                            guardian.getDependentId(),
                                            guardian.getBribedexDeviceId(),
                                            selectedDevice.getBribedexDeviceId());
                                    }
                                }
                            }, true);
                    }
                    // Logged as soon as a choice is made, before any server reply and even if the
                    // user later cancels the confirmation.
                    Logger.logMessage("Selected Device = "  + selectedDevice.getDeviceId());
                }
            }
        });

        ImageView closeButton = (ImageView) rootView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        CustomTextView title = (CustomTextView) rootView.findViewById(R.id.title);
        title.setText("Pair Device");

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Running in onStart reloads the list every time the dialog becomes visible again, not
        // only when it is first created.
        loadDevices();
    }

    /**
     * Posts only when the network check passes; otherwise nothing is sent and the dialog stays
     * open. The reply comes back through onResponse with this endpoint as its origin.
     */
    private void pairDevice(String dependentId, String currentDeviceId, String newDeviceId) {
        if (NetworkUtils.isInternetOn3(activity, true)) {
            ApiClient.create(activity, this)
                .post("api/guardians/pairdevice",
                    RequestBodies.deviceBindBody(
                        dependentId,
                        currentDeviceId,
                        newDeviceId));
        }
    }

    private void loadDevices() {
        // Unlike pairDevice, this posts without a network check.
        ApiClient.create(activity, this).post("api/devices/list", ApiParams.deviceListParams());
    }

    @Override
    public void onResponse(String origin, String rawResponse, String command, JSONObject dataObject, String format) {
        super.onResponse(origin, rawResponse, command, dataObject, format);

        // Maps the origin to a case: 0 for the list, 1 for pairing, and -1 for any other origin,
        // which passes through both switches untouched.
        int requestType = -1;
        try {
            switch (origin) {
                case "api/devices/list":
                    requestType = 0;
                    break;
                case "api/guardians/pairdevice":
                    requestType = 1;
                    break;
            }

            switch (requestType) {
                case 0:
                    // A reply without a "devices" array leaves the current list as it is.
                    if (dataObject != null && dataObject.has("devices")) {
                        List<BribedexDevice> devices = JsonUtils.fromJsonList(BribedexDevice[].class, dataObject.getJSONArray("devices").toString());
                        deviceAdapter.setDevices(devices);
                    }
                    break;
                case 1:
                    // The selection is read when the reply arrives, not when the request was sent,
                    // and its two ids are copied into the guardian before the dialog closes.
                    BribedexDevice selectedDevice = deviceAdapter.getSelectedDevice();
                    guardian.setBribedexDeviceId(selectedDevice.getBribedexDeviceId());
                    guardian.setDeviceId(selectedDevice.getDeviceId());
                    dismiss();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onTitleSet(String requestEndPoint) {

    }

    @Override
    public void onError(String t, String r, String message) {
        // Errors and plain messages both close the dialog once the base class has handled them.
        super.onError(t, r, message);
        dismiss();
    }

    @Override
    public void onMessage(String t, String message) {
        super.onMessage(t, message);
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, including cancelled results.
        loadDevices();
    }
}
