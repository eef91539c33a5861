/*
 * Lists the devices found by a scan, lets the user pick one and name it, and stores it as a
 * Wearable in the greenDAO database. The device list and the pairing mode arrive through arguments
 * from PairDeviceFragment. DeviceListAdapter draws the rows, row taps update both the adapter's
 * selection and selectedBand, and the save button reads the typed name from the adapter.
 * saveWearable refuses a second device of the same type id. On success it broadcasts a
 * database-updated action and finishes the activity with result code 106 and the device details as
 * extras.
 */
package com.bribedex.bribedex.app.module.wearables;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.WearablesActivity;
import com.bribedex.bribedex.app.renew.dashboard.ClickTouchListener;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.entities.WearableDao;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.InternetReceiver;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.melsavia.android_melsavia_ble.model.WristBand;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ScannedDevicesFragment extends BribedexBaseFragment {


    CustomTextView devicesCountText;

    CustomTextView searchAgainText;
    CustomButton saveButton;
    /**
     * The fragment's RecyclerView.
     */
    private RecyclerView recyclerView;

    /**
     * The Adapter which will be used to populate the RecyclerView with
     * Views.
     */
    private DeviceListAdapter adapter;


    private boolean saving = false;

    /**
     * A value from 0 to 4 picks the model label and type id in the save handler. Other values make
     * the save button do nothing when a name is present.
     */
    int mode = 0;

    @Override
    public void onResume() {
        super.onResume();
        Logger.logEmpty() ;
        AnalyticsTracker.trackScreen("All Friends");

    }
    public static Fragment newInstance(List<WristBand> devices, int mode) {
        Logger.logEmpty();
        ScannedDevicesFragment myFragment = new ScannedDevicesFragment();

        Bundle args = new Bundle();
        args.putInt("mode", mode);
        // Copied into an ArrayList because putSerializable needs a Serializable list. The fragment
        // also gets its own snapshot rather than the scanner's live list.
        args.putSerializable("devices", new ArrayList<>(devices));
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        mode = getArguments().getInt("mode");
        // Unchecked cast of the list stored by newInstance.
        devices = (List<WristBand>) getArguments().getSerializable("devices");
        setHasOptionsMenu(false);
        setScreenTitle("Pair Device");
        hostActivity = getActivity();
    }

    WristBand selectedBand;
    List<WristBand> devices = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logEmpty();
        rootView = super.onCreateView(inflater,container,savedInstanceState);
        inflateStub(R.layout.fragment_scanned_devices, R.id.layoutOuter);
        hostActivity = getActivity();
        saveButton = (CustomButton)rootView.findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comes from the adapter and is null until the user types in the selected
                // row's field. An empty string fails the check too.
                if(adapter.getDeviceName()!= null && adapter.getDeviceName().length()>0){
                    // Mode maps to type id and label. For example, mode 2 gives 2006 with "Life
                    // Win Colour", mode 3 gives 2009 with "Smart Scale", and modes 0, 1 and 4 also
                    // give 2006.
                    switch (mode){
                        case 0:
                            saveWearable(adapter.getDeviceName(), selectedBand.getAddress(), 2006, "Life Fit", "Life Fit");
                            break;

                        case 1:
                            saveWearable(adapter.getDeviceName(), selectedBand.getAddress(), 2006, "Life Win Standard", "Life Win Standard");
                            break;
                        case 2:
                            saveWearable(adapter.getDeviceName(), selectedBand.getAddress(), 2006, "Life Win Colour", "Life Win Colour");
                            break;

                        case 3:
                            saveWearable(adapter.getDeviceName(), selectedBand.getAddress(), 2009, "Smart Scale", "Smart Scale");
                            break;

                        case 4:
                            saveWearable(adapter.getDeviceName(), selectedBand.getAddress(), 2006, "Life Win Sports", "Life Win Sports");
                            break;


                    }
                }
            else{
                    MessageUtils.showMessage(hostActivity,"Please Enter device name");
                }

            }
        });
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        devicesCountText = (CustomTextView)rootView.findViewById(R.id.tvNoOfDevices);
        searchAgainText= (CustomTextView)rootView.findViewById(R.id.tvSearchAgain);
        searchAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this screen and adds a new PairDeviceFragment with the same mode. That
                // fragment's onCreate starts a fresh ten-second scan.
                getActivity().onBackPressed();
                ((WearablesActivity)(getActivity())).addFragment(PairDeviceFragment.newInstance(mode), WearablesFragment.class.getSimpleName());

            }
        });

        // For example, three results show "3 Devices Found!" and an empty scan shows "0 Devices
        // Found!".
        devicesCountText.setText(devices.size()+" Devices Found!");
        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(hostActivity);
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(verticalLayoutManager);


        adapter = new DeviceListAdapter(getActivity(),devices);

        // The adapter starts with the first device selected
        if (devices.size() > 0) {
            selectedBand = adapter.getDevice(0);
        }

        recyclerView.setAdapter(adapter);

        // Row taps arrive through ClickTouchListener rather than through listeners set on each
        // row.
        recyclerView.addOnItemTouchListener(new ClickTouchListener(hostActivity, recyclerView ,new ClickTouchListener.ItemClickListener() {
            @Override public void onItemClick(View view, int position) {


                // The index is set before the refresh so every row rebinds against the new
                // selection. selectedBand is kept in step so the save handler uses the tapped
                // device's address.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                selectedBand = adapter.getDevice(position);


            }

            @Override public void onItemLongClick(View view, int position) {
            }
        }));




        return rootView;
    }


    /**
     * name is the user's label and mac is the device address stored as device_id. typeId, category
     * and modelName come from the mode mapping in the save handler.
     */
    private void saveWearable(String name, String mac, int typeId, String category, String modelName) {




        WearableDao wearableDao = BribedexApplication.getInstance().getDaoSession().getWearableDao();
        QueryBuilder<Wearable> queryBuilder = wearableDao.queryBuilder();
        // Looks up every stored wearable with the same type id, allowing at most one per type.
        queryBuilder.where(WearableDao.Properties.Device_type_id.eq(typeId));

        List<Wearable> wearables = queryBuilder.list();

        if (wearables != null && wearables.size() > 0) {


            // For example, saving a scale (2009) when one is already stored shows "Can not add
            // more than one smart scale" and keeps the screen open.
            Toast.makeText(getContext(), "Can not add more than one " + (typeId == 2006 ? "fitess band" : "smart scale"), Toast.LENGTH_SHORT).show();
        } else {
            com.bribedex.bribedex.app.entities.Wearable wearable = new com.bribedex.bribedex.app.entities.Wearable();
            wearable.setDevice_id(mac);


            wearable.setDevice_name(name);
            wearable.setDevice_type_id(typeId);
            wearable.setModel(modelName);
            wearable.setCategory(category);
            if (wearableDao != null)
                wearableDao.insertOrReplaceInTx(wearable);

            // Tells receivers registered for GREENDAO_UPDATED_ACTION that the wearable table
            // changed.
            Intent intent = new Intent();
            intent.setAction(InternetReceiver.GREENDAO_UPDATED_ACTION);
            hostActivity.sendBroadcast(intent);

            Intent intentResult = new Intent();

            // The extras are read back from the saved entity. The type id is sent as a string, for
            // example "2009", and KEY_NEWLY_ADDED marks this as a fresh pairing.
            intentResult.putExtra("KEY_BRIBEDEX_DEVICE_ID", wearable.getBribedex_device_id());
            intentResult.putExtra("KEY_MAC_ID", wearable.getDevice_id());
            intentResult.putExtra("KEY_TYPE_ID", "" + wearable.getDevice_type_id());
            intentResult.putExtra("KEY_BAND_MODEL", wearable.getModel());
            intentResult.putExtra("KEY_BAND_NAME", wearable.getDevice_name());
            intentResult.putExtra("KEY_NEWLY_ADDED", true);


            ((WearablesActivity) getActivity()).setResult(106, intentResult);
            ((WearablesActivity) getActivity()).finish();


        }

    }


}
