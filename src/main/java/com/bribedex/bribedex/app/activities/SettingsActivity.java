package com.bribedex.bribedex.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.fragments.SettingsFragment;

/**
 * Hosts the settings and the screens they open. Signing out here ends it with the result
 * "loggedOut".
 */
public class SettingsActivity extends BribedexBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateStub(R.layout.activity_main, R.id.layoutOuter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.AppToolbarTitle);
        setSupportActionBar(toolbar);
        setTitle("Settings");

        if (savedInstanceState == null) {
            showFragment(SettingsFragment.newInstance(), SettingsFragment.class.getSimpleName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The watch settings screen shows its commands from this menu.
        getMenuInflater().inflate(R.menu.menu_device_configuration, menu);
        return true;
    }

    public void showFragment(Fragment fragment, String tag) {
        showFragment(fragment, tag, R.id.fragmentContainer);
    }
}
