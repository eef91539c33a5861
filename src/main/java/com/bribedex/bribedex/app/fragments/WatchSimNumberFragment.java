/*
 * Titleless dialog with one field for a wearable's SIM card number, pre-filled from the config's
 * phone value and posted to the device configure endpoint under the simCardNumber attribute.
 * Device and config come from the arguments bundle built by newInstance and read in onCreate.
 * Tapping the field's right-hand icon opens a contact picker under request code 105, and the
 * picked number replaces the field text. When the configure reply arrives, a non-empty
 * responseText is stored as the config phone and the dialog closes.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.base.BaseDialogFragment;
import com.bribedex.bribedex.app.entities.ConfigData;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.utils.ContactPicker;
import com.bribedex.bribedex.app.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchSimNumberFragment extends BaseDialogFragment {

    /**
     * Null until onCreate reads the arguments; while null, the update button does nothing and the
     * field is not pre-filled.
     */
    private Wearable device = null;
    ConfigData config;

    public static WatchSimNumberFragment newInstance(ConfigData config, Wearable device, Fragment targetFragment, int requestCode) {
        WatchSimNumberFragment fragment = new WatchSimNumberFragment();
        fragment.setTargetFragment(targetFragment, requestCode);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);
        bundle.putParcelable("config", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        // Kept for the ApiClient and ContactPicker calls made later from listeners and
        // onActivityResult.
        activity = getActivity();
        setHasOptionsMenu(false);
        tag = WatchSimNumberFragment.class.getSimpleName();
        if (getArguments() != null) {
            device = getArguments().getParcelable("device");
            config = getArguments().getParcelable("config");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Request a window without the title
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Unlike the SOS dialog there is no blank check, so an empty field is still posted as an empty
     * data value.
     */
    private void sendSimCardNumber(String deviceId, String text) {
        try {
            ApiClient client = ApiClient.create(activity, this);
            JSONObject messageObject = new JSONObject();
            // The number is wrapped as {"data": text} and passed to deviceAttributesBody with the
            // simCardNumber attribute name.
            messageObject.put("data", text);
            JSONObject requestBody = RequestBodies.deviceAttributesBody(deviceId, "simCardNumber", messageObject);
            // postWithTag also hands the raw number to the client along with the request.
            client.postWithTag("api/devices/configure", requestBody, text);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logDebug(tag, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // After inflateStub, rootView holds the SIM layout used by the lookups below and by
        // onActivityResult.
        inflateStub(R.layout.dialog_sim_card_number, R.id.layoutOuter);
        final CustomEditText simCardNumber = (CustomEditText) rootView.findViewById(R.id.etSimCardNumber);
        CustomButton updateInfo = (CustomButton) rootView.findViewById(R.id.btnUpdateInfo);
        ImageView close = (ImageView) rootView.findViewById(R.id.btnClose);

        updateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (device != null) {
                    sendSimCardNumber(device.getBribedex_device_id(), simCardNumber.getText().toString());
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WatchSimNumberFragment.this.dismiss();
            }
        });
        // Both device and config must be present; the stored phone is shown as is, with no
        // plus-to-00 change.
        if (device != null && config != null) {
            String simNumber = config.getPhone();
            try {
                if (!TextUtils.isEmpty(simNumber)) {
                    simCardNumber.setText(config.getPhone());
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Index 2 of getCompoundDrawables() is the right drawable. The hit test compares the touch
        // x with the field's own width, and a missing drawable throws, which is caught so the touch
        // is not consumed.
        simCardNumber.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    final int DRAWABLE_RIGHT = 2;
                    // The listener is attached to this field only, so it uses simCardNumber
                    // directly rather than casting v.
                    EditText editText = simCardNumber;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Touch landed on the right-hand drawable: pick a contact
                        if (event.getX() >= editText.getWidth() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {
                            // 105 is the request code checked in onActivityResult.
                            ContactPicker.getInstance().pickContact(WatchSimNumberFragment.this, 105);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Touches elsewhere on the field fall through to normal editing.
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onResponse(String endPoint, String subUrl, String method, JSONObject response, String responseText) {
        super.onResponse(endPoint, subUrl, method, response, responseText);
        if ("api/devices/configure" == endPoint) {
            // An empty responseText leaves the stored phone unchanged; the dialog is dismissed
            // either way.
            if (!TextUtils.isEmpty(responseText)) config.setPhone(responseText);
            dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are only logged, and the field keeps its text.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 105:
                    // With only one number field, the result goes straight to etSimCardNumber
                    // without tracking a target id.
                    String pickedNumber = ContactPicker.getInstance().getContactNumber2(activity, data);
                    if (!TextUtils.isEmpty(pickedNumber)) {
                        // Unlike the SOS dialog, a leading "+" is kept.
                        CustomEditText etNumber = (CustomEditText) rootView.findViewById(R.id.etSimCardNumber);
                        if (etNumber != null) etNumber.setText(pickedNumber);
                    }
                    break;
                default:
                    break;
            }
        } else {
            Logger.logDebug(tag, "Failed to pick contact");
        }
    }
}
