/*
 * Hosts the fitness info screen. It sets up a toolbar whose logo acts as a back button, then looks
 * for a Bluetooth adapter. With no adapter, it shows a message and finishes. Otherwise it reads
 * the band's identifiers from the launching Intent, shows FitnessInfoFragment with them, and asks
 * the user to enable Bluetooth if it is off.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.utils.MessageUtils;

public class FitnessInfoActivity extends BribedexBaseActivity {

    FitnessInfoActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateStub(R.layout.activity_fitness_info,R.id.layoutOuter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setLogo(R.drawable.ic_back);
        toolbar.setTitleTextAppearance(this, R.style.AppToolbarTitle);
        styleToolbarTitle(this, toolbar);
        // The toolbar child at index 1 is taken to be the logo set above. If there is no such
        // child, no back click is wired.
        View exerciseBack = toolbar.getChildAt(1);
        if (exerciseBack != null) {
            exerciseBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // bluetooth
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter==null){
            // activity is not assigned yet on this path, so this message uses this activity
            // directly.
            MessageUtils.showMessage(this, getString(R.string.alert_bluetooth_not_support));
            finish();
        }
        else{

            activity = this;
            setTitle(getString(R.string.fitness_info));

            Intent i = getIntent();
            // These empty defaults only survive when the Intent is null. getStringExtra returns
            // null for a missing key, so the fragment can receive nulls.
            String macId="",typeId="",bribedexDeviceId="",bandModel="";
            if(i!=null) {
                macId=i.getStringExtra("KEY_MAC_ID");
                typeId=i.getStringExtra("KEY_TYPE_ID");
                bribedexDeviceId=i.getStringExtra("KEY_BRIBEDEX_DEVICE_ID");
                bandModel=i.getStringExtra("KEY_BAND_MODEL");

            }
            showFragment(FitnessInfoFragment.newInstance(macId,typeId,bribedexDeviceId,bandModel), FitnessInfoFragment.class.getSimpleName(), R.id.frame_container);

            // The fragment is already shown before this prompt, whatever the user answers. Request
            // code 101 tags the prompt's result.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 101);
            }

            hideFab();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.menu_fitness_info,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every selected menu item to the default handling, so no item from
        // menu_fitness_info is acted on here.
        return false;
    }
}
