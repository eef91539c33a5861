/*
 * Shows the user's registered wearable devices in a vertical list, fetched from the
 * "api/devices/list" endpoint each time the screen resumes, and offers a floating button that
 * opens AddDeviceFragment to add one. onCreateView builds the adapter, onResume posts the request,
 * and onResponse turns the "devices" JSON array into Wearable objects for the adapter. On Android
 * M and later, onResume also asks for a fixed set of seven runtime permissions whenever any is
 * missing, and onRequestPermissionsResult leaves the screen if one is refused. A RESULT_OK result
 * in onActivityResult triggers a fresh load.
 */
package com.bribedex.bribedex.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.WearableAdapter;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class WearablesFragment extends BribedexListFragment {

    /**
     * Created in onCreateView. onResume and therefore loadDevices come later in the lifecycle, so
     * the list response finds it set.
     */
    private WearableAdapter adapter;
    private RecyclerView recyclerView2;

    public WearablesFragment() {
        // Required empty public constructor
    }

    public static WearablesFragment newInstance(Fragment targetFragment) {

        WearablesFragment fragment = new WearablesFragment();

        // The request code 101 is never checked. onActivityResult reacts only to the result code.
        fragment.setTargetFragment(targetFragment, 101);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logEmpty();
        hostActivity = getActivity();
        setHasOptionsMenu(true);
        tag = WearablesFragment.class.getSimpleName();

        ((BribedexBaseActivity) getActivity()).setFabAction(R.drawable.fab_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDeviceFragment.newInstance(WearablesFragment.this)
                        .show(getFragmentManager(), AddDeviceFragment.class.getName());
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Case 1 matches the request code passed to requestPermissions in onResume.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                for (int i = 0; i < grantResults.length; i++) {
                    // The first refused permission shows a toast, goes back, and breaks out of the
                    // loop, so at most one toast appears. A cancelled request has an empty array,
                    // the loop does nothing, and the screen stays.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(hostActivity, "This feature needs these permissions!", Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BribedexBaseActivity) getActivity()).showFab();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Adds fragment_wearables into the layoutOuter container of rootView. The RecyclerView
        // lookup below depends on that layout already being present.
        inflateStub(R.layout.fragment_wearables, R.id.layoutOuter);

        recyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(hostActivity);
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager1.setOrientation(1);
        recyclerView2.setLayoutManager(layoutManager1);
        adapter = new WearableAdapter(getActivity());
        recyclerView2.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenTitle(getString(R.string.manage_wearables));
        // Runs on every resume, so the list is refetched after returning from any other screen.
        loadDevices();

        // Runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Before M, permissions are granted at install, so this block is skipped. If any one
            // of the seven is missing, all seven are requested together, and this repeats on each
            // resume until all are granted.
            if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_SMS,
                                Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS},
                        1);
            }
        }


    }

    private void loadDevices() {
        // Passes this fragment to ApiClient. The reply is matched in onResponse by this same path
        // string, so both places must change together.
        ApiClient.create(hostActivity, this).post("api/devices/list", ApiParams.devicesListParams());
    }

    /**
     * Filtering does nothing here, so the list always shows every device returned.
     */
    @Override
    protected void filterList(String filterText) {

    }

    @Override
    public void onResponse(String url, String key, String response, JSONObject jsonObject,
                           String error) {
        super.onResponse(url, key, response, jsonObject, error);
        try {
            switch (url) {
                case "api/devices/list":
                    // A null body or a body without "devices" leaves the adapter's current list
                    // unchanged. For {"devices":[{...},{...}]}, the array is serialized back to
                    // text and parsed as Wearable[] into a two-item list.
                    if (jsonObject != null) {
                        if (jsonObject.has("devices")) {
                            JSONArray jArray = jsonObject.getJSONArray("devices");
                            List<Wearable> wearables = JsonUtils.fromJsonList(Wearable[].class, jArray.toString());
                            adapter.setWearables(wearables);
                        }

                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logEmpty();
        // Any RESULT_OK reloads the list, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            loadDevices();
        }
    }

}
