/*
 * Shows a titleless dialog with three phone fields for a wearable's SOS numbers, pre-filled from
 * the config's comma-separated SOS string, and posts them to the device configure endpoint. The
 * device and config travel as parcelables in the arguments built by newInstance and are read back
 * in onCreate, before onCreateView uses them. Touching a field's right-hand icon opens a contact
 * picker under request code 105, and onActivityResult fills whichever field was touched. When the
 * configure reply arrives, the joined numbers are written into the config and the dialog closes.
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
import com.bribedex.bribedex.app.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the touch listener, so one onTouch serves all three fields and tells them
 * apart by view id.
 */
public class SosDialogFragment extends BaseDialogFragment implements View.OnTouchListener {

    private Wearable device = null;
    /**
     * Id of the field whose icon was last touched, or -1 before any touch; onActivityResult looks
     * it up in rootView to choose the field for the picked number.
     */
    private int targetViewId = -1;
    ConfigData config;
    /**
     * Comma-joined numbers from the last save, which onResponse writes into the config.
     */
    private String sosNumbersText;

    public static SosDialogFragment newInstance(ConfigData config, Wearable device, Fragment targetFragment, int requestCode) {
        SosDialogFragment fragment = new SosDialogFragment();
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
        activity = getActivity();
        setHasOptionsMenu(false);
        tag = SosDialogFragment.class.getSimpleName();
        // Without arguments, device and config stay null, so nothing is pre-filled and the update
        // button does nothing.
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

    private void saveSosNumbers(String deviceId, String sosNumber1, String sosNumber2, String sosNumber3) {
        try {
            // Only the all-three-blank case is rejected; any mix of filled and blank fields is
            // sent, with blanks as empty strings.
            if (TextUtils.isEmpty(sosNumber1) && TextUtils.isEmpty(sosNumber2) && TextUtils.isEmpty(sosNumber3)) {
                MessageUtils.showToast(activity, "Enter at least one SOS number");
            } else {
                ApiClient client = ApiClient.create(activity, this);
                JSONObject sosNumberData = new JSONObject();
                sosNumberData.put("sos1", sosNumber1);
                sosNumberData.put("sos2", sosNumber2);
                sosNumberData.put("sos3", sosNumber3);
                // Set before posting so it is ready when the reply arrives; "111", "222", "" gives
                // "111,222,", and on reload split(",") drops the trailing empty part, so only two
                // fields are filled.
                sosNumbersText = sosNumber1 + "," + sosNumber2 + "," + sosNumber3;
                client.post("api/devices/configure", RequestBodies.sosNumberBody(deviceId, sosNumberData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logDebug(tag, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // After inflateStub, rootView holds the SOS layout used by the lookups below and by
        // onActivityResult.
        inflateStub(R.layout.dialog_fragment_sos_info, R.id.layoutOuter);
        final CustomEditText sosNumber1 = (CustomEditText) rootView.findViewById(R.id.etSosNumber1);
        final CustomEditText sosNumber2 = (CustomEditText) rootView.findViewById(R.id.etSosNumber2);
        final CustomEditText sosNumber3 = (CustomEditText) rootView.findViewById(R.id.etSosNumber3);
        CustomButton updateInfo = (CustomButton) rootView.findViewById(R.id.btnUpdateInfo);
        ImageView close = (ImageView) rootView.findViewById(R.id.btnClose);

        sosNumber1.setOnTouchListener(this);
        sosNumber2.setOnTouchListener(this);
        sosNumber3.setOnTouchListener(this);
        updateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (device != null) {
                    saveSosNumbers(device.getBribedex_device_id(), sosNumber1.getText().toString(),
                            sosNumber2.getText().toString(), sosNumber3.getText().toString());
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SosDialogFragment.this.dismiss();
            }
        });
        if (device != null && config != null) {
            // This local hides the sosNumbersText field and holds the stored numbers, not the last
            // saved ones.
            String sosNumbersText = config.getSos();
            try {
                if (!TextUtils.isEmpty(sosNumbersText)) {
                    String[] numbers = sosNumbersText.split(",");
                    // Parts at index 0 to 2 go to the three fields; any further part leaves
                    // etPhoneNumber null and is skipped, and a blank middle part, as in
                    // "111,,333", clears the second field.
                    for (int i = 0; i < numbers.length; i++) {
                        CustomEditText etPhoneNumber = null;
                        if (i == 0) {
                            etPhoneNumber = sosNumber1;
                        } else if (i == 1) {
                            etPhoneNumber = sosNumber2;
                        } else if (i == 2) {
                            etPhoneNumber = sosNumber3;
                        }
                        if (etPhoneNumber != null) {
                            // Every plus becomes the 00 prefix, so "+441234" is shown as
                            // "00441234".
                            etPhoneNumber.setText(numbers[i].replace("+", "00"));
                        }
                    }
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onResponse(String endPoint, String subUrl, String method, JSONObject response, String responseText) {
        super.onResponse(endPoint, subUrl, method, response, responseText);
        if ("api/devices/configure" == endPoint) {
            // A save sets sosNumbersText before the request goes out, so the config gets the
            // joined numbers; the dialog is dismissed either way.
            if (!TextUtils.isEmpty(sosNumbersText)) config.setSos(sosNumbersText);
            dismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // getCompoundDrawables returns left, top, right and bottom drawables, so index 2 is
            // the right-hand icon.
            final int DRAWABLE_RIGHT = 2;
            EditText editText = (EditText) v;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Touch landed on the right-hand drawable: pick a contact for this field
                if (event.getX() >= editText.getWidth() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {
                    // A touch counts as on the icon when its x lies within the icon's width of the
                    // right edge, e.g. field width 600 and icon 48 means x of 552 or more; the id
                    // is kept for onActivityResult.
                    targetViewId = v.getId();
                    ContactPicker.getInstance().pickContact(this, 105);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the field handle the touch normally, including when it has no
        // right-hand icon and the lookup throws.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 105:
                    // 105 matches the request code given to pickContact in onTouch.
                    String pickedNumber = ContactPicker.getInstance().getContactNumber2(activity, data);
                    if (!TextUtils.isEmpty(pickedNumber)) {
                        // If no icon was touched, targetViewId is still -1 (View.NO_ID),
                        // findViewById returns null and the result is dropped.
                        CustomEditText etNumber = (CustomEditText) rootView.findViewById(targetViewId);
                        if (etNumber != null) etNumber.setText(pickedNumber.replace("+", "00"));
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
