/*
 * Dialog that shows whether a dependent has a paired device and offers pair and unpair actions.
 * The dependent is passed as a Parcelable argument, and refreshDeviceStatus derives the paired or
 * unpaired display from its device id. Pairing opens DeviceListFragment and closes this dialog.
 * Unpairing posts to "api/guardians/unpairdevice"; onResponse then clears both device ids on the
 * local object and refreshes the display. Both actions go ahead only when the network check
 * passes.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.base.BaseDialogFragment;
import com.bribedex.bribedex.app.entities.Guardian;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * Dialog showing whether a device is paired to the dependent, with pair and unpair actions
 */
public class PairDeviceFragment extends BaseDialogFragment {
    /**
     * Changed in place after an unpair response, so the display always reflects this object's
     * current ids.
     */
    private Guardian dependent;
    private CustomTextView pairedStatusText, deviceIdText;
    private CustomButton pairButton;
    private ImageView unpairButton;

    public static PairDeviceFragment newInstance(Guardian dependent) {
        Bundle args = new Bundle();
        args.putParcelable("Dependent", dependent);
        PairDeviceFragment fragment = new PairDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PairDeviceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        // activity and tag are fields inherited from the base dialog class and are used by the
        // button handlers below.
        activity = getActivity();
        setHasOptionsMenu(false);
        tag = PairDeviceFragment.class.getSimpleName();
        if (getArguments() != null) {
            dependent = getArguments().getParcelable("Dependent");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain dialog without a window title is used; the layout's own title view is filled in
        // onCreateView.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call creates rootView, and inflateStub must place the layout inside it before
        // any of the findViewById lookups below can succeed.
        super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_pair_device, R.id.layoutOuter);

        pairedStatusText = (CustomTextView) rootView.findViewById(R.id.lblDevicePairedStatus);
        deviceIdText = (CustomTextView) rootView.findViewById(R.id.ctvDeviceId);
        pairButton = (CustomButton) rootView.findViewById(R.id.btnPairDevice);
        pairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isInternetOn3(activity, true)) {
                    DeviceListFragment. newInstance(dependent).show(getFragmentManager(),
                            DeviceListFragment.class.getSimpleName());
                    // This dialog closes once the device list is shown; its paired status is not
                    // refreshed from that flow.
                    dismiss();
                }
            }
        });
        unpairButton = (ImageView) rootView.findViewById(R.id.unPairDevice);
        unpairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isInternetOn3(activity, true)) {
                    // The request names both the dependent and its Bribedex device id.
                    ApiClient.create(activity, PairDeviceFragment.this).post("api/guardians/unpairdevice", RequestBodies.unbindDeviceBody(dependent.getDependentId(), dependent.getBribedexDeviceId()));
                }
            }
        });

        ((ImageView) rootView.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ((CustomTextView) rootView.findViewById(R.id.title)).setText("PAIR DEVICE");
        refreshDeviceStatus();
        return rootView;
    }

    private void refreshDeviceStatus() {
        // The device counts as paired only when its id is non-null and non-empty; an id of length
        // zero shows the unpaired state with the unpair button hidden.
        if (dependent != null &&
                dependent.getDeviceId() != null &&
                dependent.getDeviceId().length() != 0) {
            deviceIdText.setVisibility(View.VISIBLE);
            unpairButton.setVisibility(View.VISIBLE);
            pairedStatusText.setText(getString(R.string.device_paired));
            deviceIdText.setText(dependent.getDeviceId());
        } else {
            unpairButton.setVisibility(View.GONE);
            pairedStatusText.setText(getString(R.string.device_not_paired));
            deviceIdText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(String endPoint, String requestType, String responseBody, JSONObject data, String message) {
        super.onResponse(endPoint, requestType, responseBody, data, message);
        // Any response delivered for the unpair endpoint is treated as done, and the local ids are
        // cleared.
        if ("api/guardians/unpairdevice".equals(endPoint)) {
            if (dependent != null) {
                dependent.setDeviceId(null);
                dependent.setBribedexDeviceId(null);
                // With both ids now null, the refresh switches to the unpaired view and hides the
                // device id and the unpair button.
                refreshDeviceStatus();
            }
        }
    }

}
