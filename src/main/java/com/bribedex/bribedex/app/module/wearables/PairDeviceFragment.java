/*
 * Scans over Bluetooth LE for nearby bands or scales for ten seconds, then swaps itself for the
 * list of devices found. onCreate reads the pairing mode, builds the scan callback and creates a
 * ScanTimer, whose constructor restarts the scan. While the timer runs, WristBandScanCallback adds
 * each newly reported band to foundBands. When the timer finishes, ScanTimer.onFinish stops the
 * scan, pops this fragment and adds ScannedDevicesFragment with foundBands and the same mode. The
 * "later" link and onDestroy both stop the scan and cancel the timer, so onFinish does not run
 * after the user has left.
 */
package com.bribedex.bribedex.app.module.wearables;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.WearablesActivity;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.utils.Logger;
import com.melsavia.android_melsavia_ble.bluetooth.BluetoothDataParseBiz;
import com.melsavia.android_melsavia_ble.bluetooth.WristBandDevice;
import com.melsavia.android_melsavia_ble.model.WristBand;

import java.util.ArrayList;
import java.util.List;

public class PairDeviceFragment extends BribedexBaseFragment {


    private WristBandScanCallback scanCallback;
    /**
     * Written by the scan callback and read once by ScanTimer.onFinish. Whatever it holds at that
     * moment becomes the result list.
     */
    private List<WristBand> foundBands = new ArrayList<>();

    CustomTextView laterText;

    /**
     * A value of 3 selects the scale layout and text; any other value selects the band layout. The
     * value is passed on unchanged to ScannedDevicesFragment, which maps it to a device type.
     */
    int pairMode = 0;


    @Override
    public void onResume() {
        super.onResume();
        Logger.logEmpty() ;
        AnalyticsTracker.trackScreen("All Friends");

    }
    public static Fragment newInstance(int pairingMode) {
        Logger.logEmpty();
        PairDeviceFragment myFragment = new PairDeviceFragment();
        Bundle args = new Bundle();
        args.putInt("pairMode", pairingMode);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made through newInstance; without arguments getArguments
        // returns null.
        pairMode = getArguments().getInt("pairMode");
        setHasOptionsMenu(false);
        setScreenTitle("Pair Device");
        hostActivity = getActivity();

        scanCallback = new WristBandScanCallback(getActivity());
         // 10000 ms in total with a 1000 ms tick. The scan itself starts in the constructor,
         // before start() begins the countdown.
         scanTimer = new ScanTimer(10000, 1000);

        scanTimer.start();

    }

    /**
     * Every call attaches scanCallback again to the instance returned by
     * WristBandDevice.getInstance. Start and stop calls made through it therefore route scan
     * results to this fragment.
     */
    private WristBandDevice getWristBandDevice() {
        WristBandDevice melsaviaDevice = WristBandDevice.getInstance(getActivity());
        melsaviaDevice.setCallbackHandler(scanCallback);
        return melsaviaDevice;
    }

    LinearLayout bandLayout;
    RelativeLayout scaleLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logEmpty();
        rootView = super.onCreateView(inflater,container,savedInstanceState);
        inflateStub(R.layout.fragment_pair_device_new, R.id.layoutOuter);
        bandLayout = (LinearLayout)rootView.findViewById(R.id.middleLayout_band);
        laterText = (CustomTextView)rootView.findViewById(R.id.tvLater);
        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the scan and the timer before going back, so onFinish cannot later push
                // the results screen.
                getWristBandDevice().stopLeScan();
                ((WearablesActivity)(getActivity())).onScanStopped();

                if(scanTimer !=null) {
                    scanTimer.cancel();
                }


                getActivity().onBackPressed();


            }
        });
        scaleLayout = (RelativeLayout)rootView.findViewById(R.id.middleLayout_scale);
        hostActivity = getActivity();
        CustomTextView infoText = (CustomTextView)rootView.findViewById(R.id.tvInfo);

        // Mode 3 pairs a scale: it shows the scale illustration and hides the band one.
        if(pairMode == 3) {
            infoText.setText("Switch on your device’s bluetooth and\nstand up on scale to pair");
            bandLayout.setVisibility(View.GONE);
            scaleLayout.setVisibility(View.VISIBLE);
        }else{
            infoText.setText("Keep the band close to your phone.\n Once paired, we will collect your activity,\n sleep, heart rate data from the band.");
            bandLayout.setVisibility(View.VISIBLE);
            scaleLayout.setVisibility(View.GONE);
        }


        return rootView;
    }

    PairDeviceFragment.ScanTimer scanTimer;

    // Scans for devices until the timer runs out, then shows the devices found.
    class ScanTimer extends CountDownTimer {

        public ScanTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Stops any scan in progress before starting a fresh one for this countdown.
            getWristBandDevice().stopLeScan();
            getWristBandDevice().startLeScan();
            ((WearablesActivity)getActivity()).onScanStarted();

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {


            // Stop, notify the activity, pop this screen, then add the results screen. The results
            // screen therefore replaces the scanning one rather than stacking on top of it.
            getWristBandDevice().stopLeScan();
            ((WearablesActivity) getActivity()).onScanStopped();
            getActivity().onBackPressed();

                    ((WearablesActivity) getActivity()).addFragment(ScannedDevicesFragment.newInstance(foundBands,pairMode), PairDeviceFragment.class.getSimpleName());



        }
    }



    class WristBandScanCallback extends BluetoothDataParseBiz {

        public WristBandScanCallback(Context context) {
            super(context);
        }

        @Override
        public void connectStatue(boolean statue) {
            super.connectStatue(statue);

        }


        @Override
        public void onWristBandFindNewAgreement(WristBand wristBand) {
            super.onWristBandFindNewAgreement(wristBand);




            // The contains check uses WristBand's equals, so a band reported more than once is
            // listed once whenever equals matches.
            if(!foundBands.contains(wristBand)) {
                foundBands.add(wristBand);
            }

        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every teardown path, including after onFinish, so the scan and the timer are
        // always stopped here as well.
        getWristBandDevice().stopLeScan();
        ((WearablesActivity)(getActivity())).onScanStopped();

        if(scanTimer !=null) {
            scanTimer.cancel();
        }
    }
}
