package com.bribedex.bribedex.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.module.wearables.WearablesFragment;
import com.bribedex.bribedex.app.utils.Logger;

/**
 * Host of the pairing flow: the device menu (WearablesFragment), the 10-second scan
 * (PairDeviceFragment) and the list of found devices (ScannedDevicesFragment). The last one stores
 * the chosen device and finishes this activity with result 106 and the KEY_* extras
 * (KEY_BRIBEDEX_DEVICE_ID, KEY_MAC_ID, KEY_TYPE_ID, KEY_BAND_MODEL, KEY_BAND_NAME,
 * KEY_NEWLY_ADDED). While a scan runs the toolbar shows a spinner.
 */
public class WearablesActivity extends BribedexBaseActivity {

    private ProgressBar scanProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateStub(R.layout.activity_wearables, R.id.layoutOuter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.AppToolbarTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        scanProgress = (ProgressBar) findViewById(R.id.pbScanning);
        hideFab();

        if (savedInstanceState == null) {
            // The menu is the first back-stack entry, so backing out of it closes the activity.
            showFragment(WearablesFragment.newInstance(), WearablesFragment.class.getSimpleName());
        }
    }

    /**
     * Replaces the current screen, keeping it on the back stack.
     */
    public void showFragment(Fragment fragment, String tag) {
        showFragment(fragment, tag, R.id.frame_container);
    }

    /**
     * Puts the fragment on top of the current screen, keeping the transaction on the back stack.
     */
    public void addFragment(Fragment fragment, String tag) {
        Logger.logMessage("Tag:" + tag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .addToBackStack(tag)
                    .commit();
        }
    }

    public void onScanStarted() {
        if (scanProgress != null) {
            scanProgress.setVisibility(View.VISIBLE);
        }
    }

    public void onScanStopped() {
        if (scanProgress != null) {
            scanProgress.setVisibility(View.GONE);
        }
    }
}
