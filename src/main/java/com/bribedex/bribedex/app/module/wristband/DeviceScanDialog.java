/*
 * onCreateView builds the list and starts the scan right away. The band device reports each band
 * it finds to the dialog's ScanHandler, which appends the band to bands and its text to
 * bandLabels; the list shows bandLabels through the adapter. The scanning flag gates both the
 * handler and stopScan, so bands reported after the scan has stopped are ignored. The scan ends
 * when the timer fires, when a band is picked, on cancel, or when the view is destroyed. The
 * resultSent flag keeps a cancel from also being reported after a pick.
 */
package com.bribedex.bribedex.app.module.wristband;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.utils.Logger;
import com.melsavia.android_melsavia_ble.bluetooth.CallbackHandler;
import com.melsavia.android_melsavia_ble.bluetooth.WristBandDevice;
import com.melsavia.android_melsavia_ble.model.WristBand;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that scans for wristbands over Bluetooth for ten seconds and lists the bands it finds.
 * Tapping a band hands it to the caller's WristBandCallback; closing the dialog without a choice
 * reports the scan as cancelled. The dialog only scans: it does not connect to the band.
 */
public class DeviceScanDialog extends DialogFragment {

    /**
     * Receives the band the user picked, or the news that the scan was left without a choice.
     */
    public interface WristBandCallback {
        /**
         * connectionStatus is always STATUS_NOT_CONNECTED when this dialog calls it.
         */
        void onDeviceSelected(WristBand band, String connectionStatus);

        /**
         * Called when the cancel button, back or a tap outside the dialog closes it before a band
         * was picked.
         */
        void onScanCancelled();
    }

    /**
     * Scan length in milliseconds: stopScanTask runs 10 s after startScan.
     */
    private static final long SCAN_PERIOD = 10000;
    /** Status handed over with a picked band: the scan found it but did not connect to it. */
    private static final String STATUS_NOT_CONNECTED = "Not Connected";

    /**
     * Stays null after the no-argument constructor, which the system uses when it recreates the
     * fragment; every call on it is null-checked, so the dialog then still works but reports
     * nothing.
     */
    private WristBandCallback callback;
    /**
     * bands and bandLabels grow together, so a list position indexes both; onItemClick relies on
     * this to map a tapped row to its band.
     */
    private final List<WristBand> bands = new ArrayList<>();
    private final List<String> bandLabels = new ArrayList<>();
    private ArrayAdapter<String> bandAdapter;
    private CustomTextView titleText;
    private ProgressBar progressBar;
    private ScanHandler scanHandler;
    private final Handler timer = new Handler();
    private boolean scanning = false;
    private boolean resultSent = false;

    private final Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public DeviceScanDialog() {
    }

    /**
     * @param fragment the fragment that gets the result; it must implement WristBandCallback
     */
    public DeviceScanDialog(Fragment fragment) {
        // Throws ClassCastException here when the fragment does not implement WristBandCallback.
        this.callback = (WristBandCallback) fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before DialogFragment gives the dialog its content, which happens after
        // onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_scan, container, false);
        titleText = (CustomTextView) view.findViewById(R.id.title);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ListView bandList = (ListView) view.findViewById(R.id.list);
        bandList.setEmptyView(view.findViewById(R.id.listIsEmpty));
        // The adapter is backed by bandLabels itself, so adding to that list and calling
        // notifyDataSetChanged is enough to show a new row.
        bandAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bandLabels);
        bandList.setAdapter(bandAdapter);
        bandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                WristBand band = bands.get(position);
                // Ends the scan before the caller gets the band, so the radio is idle when the
                // caller goes on to connect.
                stopScan();
                // Set before dismissing, so that cancelScan can no longer report a cancel for this
                // dialog.
                resultSent = true;
                if (callback != null)
                    callback.onDeviceSelected(band, STATUS_NOT_CONNECTED);
                dismiss();
            }
        });
        ((CustomButton) view.findViewById(R.id.btnCancelScan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not call onCancel, so the cancel has to be reported here.
                cancelScan();
                dismiss();
            }
        });

        startScan();
        return view;
    }

    private WristBandDevice getWristBandDevice() {
        WristBandDevice device = WristBandDevice.getInstance(getActivity());
        // Sets the handler again on every call, so the device reports scan results to this
        // dialog's ScanHandler.
        device.setCallbackHandler(scanHandler);
        return device;
    }

    private void startScan() {
        if (scanHandler == null)
            scanHandler = new ScanHandler();
        bands.clear();
        bandLabels.clear();
        bandAdapter.notifyDataSetChanged();
        try {
            // Stops any scan still running before the new one starts.
            getWristBandDevice().stopLeScan();
            getWristBandDevice().startLeScan();
            scanning = true;
            titleText.setText(R.string.title_scanning_wristbands);
            progressBar.setVisibility(View.VISIBLE);
            timer.postDelayed(stopScanTask, SCAN_PERIOD);
        } catch (Exception e) {
            // No Bluetooth adapter on this phone
            e.printStackTrace();
            // If startLeScan throws, scanning has not been set yet, so stopScan only resets the
            // title and hides the progress bar.
            stopScan();
        }
    }

    private void stopScan() {
        // Removes a pending timer, so an early stop does not leave the task waiting to fire later.
        timer.removeCallbacks(stopScanTask);
        if (scanning) {
            scanning = false;
            try {
                getWristBandDevice().stopLeScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // titleText is null once the view is destroyed, so no view is touched then.
        if (titleText != null) {
            titleText.setText(R.string.title_select_wristband);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void cancelScan() {
        stopScan();
        if (!resultSent) {
            resultSent = true;
            if (callback != null)
                callback.onScanCancelled();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelScan();
    }

    @Override
    public void onDestroyView() {
        stopScan();
        // Clearing titleText tells later stopScan calls that the views are gone.
        titleText = null;
        super.onDestroyView();
    }

    /**
     * Collects each band once, as judged by WristBand equality (its address).
     */
    private class ScanHandler extends CallbackHandler {
        @Override
        public void onWristBandFindNewAgreement(WristBand band) {
            Logger.logMessage("Wristband found: " + band.getName() + " " + band.getAddress());
            if (scanning && !bands.contains(band)) {
                bands.add(band);
                // A band without a name is listed as "Unknown band", with its address on a second
                // line.
                bandLabels.add((band.getName() != null ? band.getName() : "Unknown band") + "\n" + band.getAddress());
                bandAdapter.notifyDataSetChanged();
            }
        }
    }
}
