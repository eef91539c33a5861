/*
 * A dialog without a title where the user adds reward points to a wearable device or resets them
 * to zero. The device and a ConfigData that holds the current total come in through the arguments.
 * The seek bar's progress is the number of points to add, and the two text views show that amount
 * and the resulting total. Update posts the total plus the progress to the device-configure
 * endpoint, and reset posts 0 after the user confirms. When that URL answers, onResponse parses
 * resultCode as the new total, writes it into the config, refreshes the display and dismisses.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.base.BaseDialogFragment;
import com.bribedex.bribedex.app.entities.ConfigData;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardsDialogFragment extends BaseDialogFragment {

    private CustomTextView pointsText, currentPointsText;
    private SeekBar seekBar;
    /**
     * Stays null when no device was passed; update and reset then do nothing, and the current
     * total is not filled in.
     */
    private Wearable device = null ;
    /**
     * Holds the current reward total. The update button and the seek bar listener read it without
     * a null check, so it must be set whenever a device is set.
     */
    ConfigData config;

    public static RewardsDialogFragment newInstance(ConfigData config, Wearable wearable, Fragment fragment, int requestCode) {
        RewardsDialogFragment dialog = new RewardsDialogFragment();
        dialog.setTargetFragment(fragment, requestCode);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", wearable);
        bundle.putParcelable("config", config);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        setHasOptionsMenu(false);
        tag = RewardsDialogFragment.class.getSimpleName();
        if (getArguments() != null) {
            device = getArguments().getParcelable("device");
            config = getArguments().getParcelable("config");
        }
    }

    /**
     * Wraps the value as {"data": value} in a "sendReward" device-attributes body and posts it. If
     * the JSON cannot be built, the error is only logged and no request is sent.
     */
    private void sendReward(String deviceId, int data){

        try {

            ApiClient client = ApiClient.create(hostActivity, this);
            JSONObject cmdData = new JSONObject();
            cmdData.put("data", data);
            JSONObject requestBody = RequestBodies.deviceAttributesBody(deviceId,
                    "sendReward", cmdData);
            // The reward value travels as the request tag and comes back in onApiResponse
            client.postWithTag("api/devices/configure", requestBody, "" + data);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logDebug(tag, e.getMessage());
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.dialog_fragment_rewards, R.id.layoutOuter);

        pointsText = (CustomTextView) rootView.findViewById(R.id.tvRewardPoints);
        currentPointsText = (CustomTextView) rootView.findViewById(R.id.tvCurrentRewardPoints);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekBarRewards);
        CustomButton updateBtn = (CustomButton) rootView.findViewById(R.id.btnUpdateInfo);
        CustomButton resetBtn = (CustomButton) rootView.findViewById(R.id.btnResetReward);
        ImageView close = (ImageView) rootView.findViewById(R.id.btnClose);

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device != null) {
                    // The total is sent, not the increment: with rewards 40 and the slider at 15,
                    // the request carries 55.
                    int data = config.getRewards() + seekBar.getProgress();
                    sendReward(device.getBribedex_device_id(), data);
                }
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device != null) {
                    UiHelper.showConfirmDialog(hostActivity,
                            hostActivity.getString(R.string.btn_reset_points),
                            hostActivity.getString(R.string.alert_message_device_rewards_reset),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button sends the reset; any other answer
                                    // leaves the points as they are.
                                    if(which == DialogInterface.BUTTON_POSITIVE) {
                                        sendReward(device.getBribedex_device_id(), 0);
                                    }
                                }
                            });

                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each new view starts with nothing added: the slider is at 0 and the "added" text reads
        // 0.
        pointsText.setText("0");
        seekBar.setProgress(0);
        if (device != null) {
            // The current total is shown only when a device and a config exist and the total is
            // not negative; otherwise the text keeps its layout value.
            if (config != null && config.getRewards() >= 0) {
                try {
                    currentPointsText.setText(config.getRewards() + "");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                pointsText.setText(progresValue + "");
                // The total on screen is only a preview: progress 15 with rewards 40 shows 55, but
                // config changes only after the server answers.
                currentPointsText.setText((config.getRewards() + progresValue) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return rootView;
    }


    @Override
    public void onResponse(String url, String tag, String type, JSONObject response, String resultCode) {
        super.onResponse(url, tag, type, response, resultCode);
        if ("api/devices/configure" == url) {
            try {
                // An empty resultCode skips the update, but the dialog is still dismissed below.
                if (!TextUtils.isEmpty(resultCode)) {
                    // A resultCode that is not a number throws before dismiss, so the dialog stays
                    // open and the old total stays shown.
                    int result = Integer.parseInt(resultCode);
                    config.setRewards(result);
                    currentPointsText.setText("" + result);
                    // After a reset to 0, the slider and the "added" text are cleared too, so the
                    // preview stays consistent.
                    if (result == 0) {
                        seekBar.setProgress(0);
                        pointsText.setText("0");
                    }
                }
                dismiss();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
