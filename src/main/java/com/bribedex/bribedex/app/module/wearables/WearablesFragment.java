/*
 * Presents the device-selection screen: a greeting based on the time of day, above a list of
 * wearables from WearablesAdapter. Tapping a row records its position and, if Bluetooth is on,
 * opens PairDeviceFragment for that position in the hosting WearablesActivity. Otherwise it asks
 * the system to enable Bluetooth with request code 100. onActivityResult checks that code and the
 * adapter state again, then uses the stored position to open the pairing screen. The host activity
 * must be a WearablesActivity for these casts to succeed.
 */
package com.bribedex.bribedex.app.module.wearables;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.WearablesActivity;
import com.bribedex.bribedex.app.renew.dashboard.ClickTouchListener;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.Calendar;

public class WearablesFragment extends BribedexBaseFragment {

    private RecyclerView recyclerView;
    private WearablesAdapter adapter;
    /**
     * Keeps the tapped row across the Bluetooth prompt, because onActivityResult has no position
     * of its own.
     */
    int selectedPosition;

    @Override
    public void onResume() {
        super.onResume();
        Logger.logEmpty();
        AnalyticsTracker.trackScreen("All Friends");
    }

    public static Fragment newInstance() {
        Logger.logEmpty();

        return new WearablesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setScreenTitle("Select Device to Pair");
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logEmpty();

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_wearables_new, R.id.layoutOuter);
        hostActivity = getActivity();

        CustomTextView tvMoment = (CustomTextView) rootView.findViewById(R.id.tvMoment);
        // The greeting is computed once, when the view is created, and does not change while the
        // screen stays open.
        tvMoment.setText(getGreeting());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new WearablesAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // ClickTouchListener turns row taps into onItemClick calls; long presses do nothing.
        recyclerView.addOnItemTouchListener(new ClickTouchListener(hostActivity, recyclerView, new ClickTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                // When Bluetooth is already on the user goes straight to pairing; the tag passed
                // is WearablesFragment's name, not the new fragment's.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    ((WearablesActivity) getActivity()).showFragment(PairDeviceFragment.newInstance(position), WearablesFragment.class.getSimpleName());
                } else {
                    // The prompt's result arrives in onActivityResult, which continues the
                    // navigation from there.
                    ensureBluetoothEnabled();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100, the code ensureBluetoothEnabled uses, is handled here. resultCode
        // is ignored and the adapter's actual state decides, so a declined prompt leaves the user
        // on the list.
        if (requestCode == 100 && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            ((WearablesActivity) getActivity()).showFragment(PairDeviceFragment.newInstance(selectedPosition), WearablesFragment.class.getSimpleName());
        }
    }

    /**
     * Returns true only when an adapter exists and is already enabled. It returns false when there
     * is no adapter and also when it starts the enable request, whose outcome comes later through
     * onActivityResult. The click handler ignores the return value.
     */
    public boolean ensureBluetoothEnabled() {
        BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                // prompt user to turn on Bluetooth
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 100);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Maps the local 24-hour clock: hours 0 to 11 give morning, 12 to 15 afternoon, 16 to 20
     * evening and 21 to 23 night. For example, 15:59 gives "Good Afternoon" and 16:00 gives "Good
     * Evening". HOUR_OF_DAY is always between 0 and 23, so the final empty string is never
     * returned.
     */
    public String getGreeting() {

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if ((hour >= 0) && (hour < 12)) {
            return "Good Morning";
        } else if ((hour >= 12) && (hour < 16)) {
            return "Good Afternoon";
        } else if ((hour >= 16) && (hour < 21)) {
            return "Good Evening";
        } else if ((hour >= 21) && (hour < 24)) {
            return "Good Night";
        }
        return "";
    }
}
