/*
 * Dialog that lets the user edit the monitoring ("center") number stored for one wearable. The
 * caller passes the device and its config through newInstance. The number field is prefilled from
 * the config and can be typed or picked from contacts, and the update button posts the number to
 * the device configure API. When that call answers, the number carried as the request tag is
 * written back into the config and the dialog closes.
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

/**
 * Lets the user set the center (monitoring) number of a device
 */
public class CenterNumberFragment extends BaseDialogFragment {

    /**
     * Read from the "device" argument; while it is null the update button does nothing.
     */
    private Wearable wearable = null;
    ConfigData config;
    /**
     * Stores the target fragment and request code for the caller. The arguments use the keys
     * "device" and "config", which onCreate reads back.
     */
    public static CenterNumberFragment newInstance(ConfigData configData, Wearable wearable, Fragment fragment, int requestCode) {
        CenterNumberFragment sackFragment = new CenterNumberFragment();
        sackFragment.setTargetFragment(fragment, requestCode);
        Bundle args = new Bundle();
        args.putParcelable("device", wearable);
        args.putParcelable("config", configData);
        sackFragment.setArguments(args);
        return sackFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.logEmpty();

        super.onCreate(savedInstanceState);
        hostActivity = getActivity();

        setHasOptionsMenu(false);
        tag = CenterNumberFragment.class.getSimpleName();

        if (getArguments() != null) {
            wearable = getArguments().getParcelable("device");
            this.config = getArguments().getParcelable("config");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Sends the attribute "center" with the body {"data": number}. The number is also passed as
     * the request tag, so onResponse receives it as extraData. A JSON error is only logged and
     * nothing is sent.
     */
    private void updateCenterNumber(String deviceId, String number){

        try {
            ApiClient apiClient = ApiClient.create(hostActivity, this);
            JSONObject data = new JSONObject();
            data.put("data", number);
            apiClient.postWithTag("api/devices/configure", RequestBodies.deviceAttributesBody(deviceId, "center", data), number);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logDebug(tag, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base call sets up rootView, and inflateStub must fill it with the dialog layout
        // before any view lookup.
        super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.dialog_center_number, R.id.layoutOuter);

        final CustomEditText numberField = (CustomEditText) rootView.findViewById(R.id.etCenterNumber);

        CustomButton updateButton = (CustomButton) rootView.findViewById(R.id.btnUpdateInfo);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.btnClose);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(wearable != null){

                    // Sends the field text as it is, including an empty string.
                    updateCenterNumber(wearable.getBribedex_device_id(), numberField.getText().toString());
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterNumberFragment.this.dismiss();
            }
        });

        if(wearable != null && config != null){

            String number = config.getMonitoring();
            try{
                // A stored number is shown with every plus replaced by 00; for example, +441234
                // becomes 00441234.
                if(!TextUtils.isEmpty(number))
                    numberField.setText(number.replace("+", "00"));
            }
            catch (NullPointerException ex){
                ex.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        numberField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, in the order
                    // left, top, right, bottom.
                    final int DRAWABLE_RIGHT = 2;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A release whose x falls within the right drawable's width from the
                        // field's right edge counts as a tap on that icon. Example: with a width
                        // of 600 and a drawable width of 48, any x of 552 or more counts. With no
                        // right drawable the null access throws, is caught below, and the touch is
                        // left to the field.
                        if (event.getX() >= (numberField.getWidth() - numberField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            // request code for picking a contact
                            ContactPicker.getInstance().pickContact(CenterNumberFragment.this, 105);
                            // Consuming the event stops the field from also handling the tap.
                            return true;
                        }
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onResponse(String api, String title, String message, JSONObject response, String extraData) {

        super.onResponse(api, title, message, response, extraData);

        // Only the configure reply is acted on here; other calls get just the base handling.
        if("api/devices/configure" == api ){

            // extraData is the tag set in updateCenterNumber, that is, the number that was sent.
            // An empty one leaves the stored number unchanged.
            if(!TextUtils.isEmpty(extraData))
                config.setMonitoring(extraData);
            dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 105:

                    // 105 is the request code passed to pickContact in the touch listener.
                    String number = ContactPicker.getInstance().getContactNumber2(hostActivity, data);

                    if(!TextUtils.isEmpty(number)) {
                        // The field is looked up again from rootView because the earlier reference
                        // is local to onCreateView. The same plus-to-00 rewrite as the prefill
                        // applies.
                        CustomEditText numberField = (CustomEditText) rootView.findViewById(R.id.etCenterNumber);
                        if (numberField != null)
                            numberField.setText(number.replace("+", "00"));
                    }
                    break;

                default:
                    break;

            }
        }
        else{
            // Any non-OK result, including a cancelled picker, is only logged.
            Logger.logDebug(tag, "Failed to pick contact");
        }
    }
}
