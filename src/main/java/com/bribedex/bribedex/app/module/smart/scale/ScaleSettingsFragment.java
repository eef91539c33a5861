/*
 * Shows the latest body-composition reading for one scale, whose MAC and id come from the fragment
 * arguments, as an arc progress bar toward a goal weight and a nine-cell grid. At creation the
 * grid shows cached values from PeoplePrefs. A swipe refresh starts a BleScaleManager together
 * with a 20-second timeout. onMeasured stops both, writes the reading to PeoplePrefs and the
 * SmartScaleInfo table, redraws the views and sends update broadcasts. Every lifecycle method
 * casts getActivity to FitnessDashboardActivity, so that must be the host.
 */
package com.bribedex.bribedex.app.module.smart.scale;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.noerdenfit.sdk.scale.api.bean.ScaleMeasurement;

import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.ColorArcProgressBar;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.fonts.ExpandableHeightGridView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.SmartScaleMenuAdapter;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.entities.SmartScaleMenuItem;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.entities.WearableDao;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.fragments.SmartScaleTrends;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.InternetReceiver;
import com.bribedex.bribedex.app.utils.DateUtils;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ScaleSettingsFragment extends BribedexBaseFragment implements SwipeRefreshLayout.OnRefreshListener, ScaleDataListener {


    ColorArcProgressBar progressBar;

    CustomTextView syncTimeText;


    ExpandableHeightGridView gridView;

    /**
     * Size of the grid array. The switch in buildMenuItems fills cases 0 to 8; any index beyond
     * those would get a blank name and the default icon.
     */
    protected int itemCount = 9;

    ScaleReadingClassifier classifier;

    /**
     * Rebuilt with a single entry each time a measurement is stored.
     */
    ArrayList<SmartScaleInfo> scaleInfos;
    SmartScaleInfoDao scaleInfoDao;
    SmartScaleMenuItem[] menuItems;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss");

    /**
     * Times out one scan session. It is cancelled when a scale connects, when a measurement
     * arrives or when the view is destroyed.
     */
    CountDownTimer countDownTimer;

    /**
     * Null until the first refresh; each refresh replaces it with a new BleScaleManager.
     */
    private ScaleStateListener connector;

    /**
     * Both ids stay "" when the fragment is created without arguments.
     */
    String macId = "";
    String bribedexId = "";

    /**
     * Stores the ids under the same keys that onCreateView reads back.
     */
    public static ScaleSettingsFragment newInstance(String macId, String bribedexId) {
        Bundle arguments = new Bundle();
        arguments.putString("KEY_MAC_ID", macId);
        arguments.putString("KEY_BRIBEDEX_ID", bribedexId);
        ScaleSettingsFragment fragment = new ScaleSettingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public ScaleSettingsFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FitnessDashboardActivity) getActivity()).setMenuIconRes(R.drawable.ic_settings_black_24_px);
        ((FitnessDashboardActivity) getActivity()).setWearableName(getString(R.string.body_stats));
        ((FitnessDashboardActivity) getActivity()).hideBattery();
        ((FitnessDashboardActivity) getActivity()).setToolbarVisible(false);
        ((FitnessDashboardActivity) getActivity()).setBottomNavVisible(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((FitnessDashboardActivity) getActivity()).setRefreshEnabled(false);
        ((FitnessDashboardActivity) getActivity()).setBottomNavVisible(false);
        // Stops any running scan session so that its receiver and service binding are released
        // along with the view.
        if (connector != null)
            connector.onStopped();
        ((FitnessDashboardActivity) getActivity()).setRefreshEnabled(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((FitnessDashboardActivity) getActivity()).resetToolbar();
        ((FitnessDashboardActivity) getActivity()).setPendingFlag();
        if (getArguments() != null) {
            macId = getArguments().getString("KEY_MAC_ID");
            bribedexId = getArguments().getString("KEY_BRIBEDEX_ID");
        }
        // Must be set before buildMenuItems, which asks it for ranges and interpretations.
        classifier = new ScaleReadingClassifier();
        DaoSession daoSession = BribedexApplication.getInstance().getDaoSession();
        scaleInfoDao = daoSession.getSmartScaleInfoDao();
        ((FitnessDashboardActivity) getActivity()).setSettingsVisible(true);

        View view = inflater.inflate(R.layout.smart_scale_fragment, container, false);

        syncTimeText = (CustomTextView) view.findViewById(R.id.tvSyncDateTIme);

        gridView = (ExpandableHeightGridView) view.findViewById(R.id.gridViewSmartScale);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Every cell opens the same trends screen with the full item array; the clicked
                // position is not used.
                Fragment targetFragment = SmartScaleTrends.newInstance(menuItems,bribedexId,macId);
                ((FitnessDashboardActivity)getActivity()).replaceFragment(targetFragment, targetFragment.getClass().getName());
            }
        });

        progressBar = (ColorArcProgressBar) view.findViewById(R.id.bar2);
        progressBar.setTitle("Current Weight");
        progressBar.setHint2("WEIGHT GOAL");

        // With a null measurement, only cached PeoplePrefs values are shown and nothing is
        // written.
        menuItems = buildMenuItems(null);
        SmartScaleMenuAdapter sscaleAdapter = new SmartScaleMenuAdapter(getActivity(), menuItems);
        gridView.setAdapter(sscaleAdapter);
        gridView.setExpanded(true);
        gridView.setFocusable(false);

        // The weight cell holds the cached string, which defaults to "0.0", giving 0 when no
        // reading has been stored.
        float currentWeight = Float.parseFloat(menuItems[0].getValue());
        // With no saved goal, the goal defaults to the current weight truncated, for example 72.6
        // gives 72.
        int goalWeight = PeoplePrefs.getInt(getContext(), "GOAL_WEIGHT", (int) currentWeight);
        progressBar.setHint1("/ " + goalWeight + " KG");
        progressBar.setMaxValues(goalWeight);
        // Above goal, progress is the goal minus the excess: current 80 with goal 70 gives 70 - 10
        // = 60. At or below goal, progress equals the current weight, for example 65.
        if (currentWeight > goalWeight) {
            progressBar.setProgressValues(goalWeight - (int) (currentWeight - goalWeight), currentWeight);
        } else {
            progressBar.setProgressValues(currentWeight, currentWeight);
        }


        ((FitnessDashboardActivity) getActivity()).setRefreshEnabled(true);
        ((FitnessDashboardActivity) getActivity()).setRefreshListener(this);

        QueryBuilder<Wearable> qb = daoSession.getWearableDao().queryBuilder();
        // The device icon depends on whether a Wearable row matches this MAC.
        qb.where(WearableDao.Properties.Device_id.like(macId));
        List<Wearable> wearables = qb.list();
        if (wearables != null && wearables.size() > 0) {
            ((FitnessDashboardActivity) getActivity()).setDeviceIcon(R.drawable.ic_navigation_band);
        } else {
            ((FitnessDashboardActivity) getActivity()).setDeviceIcon(R.drawable.ic_navigation_add);
        }
        return view;
    }


    @Override
    public void onRefresh() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Scans immediately if Bluetooth is on. Otherwise it clears the loading state and asks the
        // user to enable it; onActivityResult starts the scan after that.
        if (mAdapter.isEnabled()) {
            startScan();
        } else {
            ((FitnessDashboardActivity) getActivity()).setLoading(false);
            enableBluetooth();
        }
    }

    public void startScan() {
        // A new manager is built on each call, with this fragment as its listener.
        connector = new BleScaleManager(getActivity(), this, macId);
        connector.onStarted();
        // 20 s in total. The 1 s ticks are ignored; only onFinish acts, by reporting the failure
        // and stopping the session.
        countDownTimer = new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {
                // not used...
            }

            public void onFinish() {
                ((FitnessDashboardActivity) getActivity()).setLoading(false);
                showMessage("Not able to connect to smart scale.");
                if (connector != null)
                    connector.onStopped();
            }
        }.start();
    }

    /**
     * Returns true only when Bluetooth is already on. It returns false both when there is no
     * adapter and when the enable request has just been launched, with request code 100.
     */
    public boolean enableBluetooth() {
        BluetoothManager mBluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mAdapter = mBluetoothManager.getAdapter();
        boolean bEnable = false;

        if (mAdapter != null) {
            if (!mAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 100);
                bEnable = false;
            } else {
                bEnable = true;
            }

        }
        return bEnable;
    }


    private SmartScaleMenuItem[] buildMenuItems(ScaleMeasurement measurement) {
        // Cached values start with their PeoplePrefs defaults ("0.0", or " not available" for the
        // date) and are overwritten below only when a measurement is given.
        String currentWeight = PeoplePrefs.getString(getContext(), "WEIGHT", "0.0");
        String bmi = PeoplePrefs.getString(getContext(), "BMI", "0.0");
        String bodyFatPercentage = PeoplePrefs.getString(getContext(), "FAT", "0.0");
        String muscleMass = PeoplePrefs.getString(getContext(), "MUSCEL_MASS", "0.0");
        String hydration = PeoplePrefs.getString(getContext(), "WATER", "0.0");
        String visceralFat = PeoplePrefs.getString(getContext(), "VISCERAL_FAT", "0.0");
        String boneMass = PeoplePrefs.getString(getContext(), "BONE_MASS", "0.0");
        String bmr = PeoplePrefs.getString(getContext(), "BMR", "0.0");
        String bodyAge = PeoplePrefs.getString(getContext(), "BODY_AGE", "0.0");
        String lastUpdatedDtStr = PeoplePrefs.getString(getContext(), "LAST_UPDATED_DT_SCALE", " not available");



        if (measurement != null) {
            currentWeight = "" + measurement.getWeight();
            // The classifier gets the new weight before any of the classify calls in the loop use
            // it.
            classifier.setWeight(currentWeight);
            bmi = "" + measurement.getBmi();
            boneMass = "" + measurement.getBoneMass();
            bodyFatPercentage = "" + measurement.getBodyFat();
            muscleMass = "" + measurement.getMuscleMass();
            hydration = "" + measurement.getWater();
            visceralFat = "" + measurement.getVisceralFat();
            bmr = "" + measurement.getBmr();
            // Metabolic age is derived from the new BMI by getGoalWeight, not taken from the
            // measurement.
            bodyAge = getGoalWeight(bmi);
            Date dt = new Date();
            lastUpdatedDtStr = dateFormat.format(dt);

            // Every field is persisted so that the next onCreateView shows this reading as the
            // cached one.
            PeoplePrefs.setString(getContext(), "WEIGHT", currentWeight);
            PeoplePrefs.setString(getContext(), "BMI", bmi);
            PeoplePrefs.setString(getContext(), "FAT", bodyFatPercentage);
            PeoplePrefs.setString(getContext(), "MUSCEL_MASS", muscleMass);
            PeoplePrefs.setString(getContext(), "VISCERAL_FAT", visceralFat);
            PeoplePrefs.setString(getContext(), "BONE_MASS", boneMass);
            PeoplePrefs.setString(getContext(), "BMR", bmr);
            PeoplePrefs.setString(getContext(), "WATER", hydration);
            PeoplePrefs.setString(getContext(), "BODY_AGE", bodyAge);
            PeoplePrefs.setString(getContext(), "LAST_UPDATED_DT_SCALE", lastUpdatedDtStr);
            scaleInfos = new ArrayList<>();
            SmartScaleInfo scaleInfo = new SmartScaleInfo();
            // The timestamp is stored in seconds. uniqueId joins macId with that value's string
            // form, so it is unique per device and timestamp.
            scaleInfo.setDateOfActivity(Double.valueOf(Double.parseDouble("" + DateUtils.millisToSeconds(dt.getTime()))));
            scaleInfo.setWeight(Double.valueOf(Double.parseDouble(currentWeight)));
            scaleInfo.setBmi(Double.valueOf(Double.parseDouble(bmi)));
            scaleInfo.setFatMass(Double.valueOf(Double.parseDouble(bodyFatPercentage)));
            scaleInfo.setMuscleMass(Double.valueOf(Double.parseDouble(muscleMass)));
            scaleInfo.setVisceralFat(Double.valueOf(Double.parseDouble(visceralFat)));
            scaleInfo.setBoneMass(Double.valueOf(Double.parseDouble(boneMass)));
            scaleInfo.setBmr(Double.valueOf(Double.parseDouble(bmr)));
            scaleInfo.setMetabolicAge(Double.valueOf(Double.parseDouble(bodyAge)));
            scaleInfo.setHydration(Double.valueOf(Double.parseDouble(hydration)));
            scaleInfo.setBribedexDeviceId(bribedexId);
            scaleInfo.setUniqueId(macId+scaleInfo.getDateOfActivity());
            scaleInfo.setDeviceId(macId);
            scaleInfos.add(scaleInfo);
            QueryBuilder<SmartScaleInfo> scaleInfoQueryBuilder = scaleInfoDao.queryBuilder()
                    .where(SmartScaleInfoDao.Properties.pk.eq(scaleInfo.getUniqueId()));
            List<SmartScaleInfo> scaleInfoList = scaleInfoQueryBuilder.list();
            // A row whose uniqueId already exists is left untouched, so the same reading is never
            // stored twice.
            if (scaleInfoList.size() == 0) {
                scaleInfoDao.insertOrReplace(scaleInfo);
            }
        }
        SmartScaleMenuItem menuItems[] = new SmartScaleMenuItem[itemCount];

        for (int count = 0; count < itemCount; count++) {
            String name = "";
            String value = "0.0";
            String unit = "";

            int imageID = R.drawable.bribedex;
            String referenceRange = "";
            String interpretation = "";

            switch (count) {
                case 0:
                    name = "WEIGHT";
                    imageID = R.drawable.ic_weight;
                    value = currentWeight;
                    break;
                case 1:
                    name = "BMI";
                    imageID = R.drawable.ic_bmi;
                    referenceRange = classifier.getBmiRange();
                    interpretation = classifier.classifyBmi(bmi);
                    value = bmi;
                    break;
                case 2:
                    name = "Fat";
                    imageID = R.drawable.ic_fat_mass;
                    referenceRange = classifier.getBodyFatRange();
                    interpretation = classifier.classifyBodyFat(bodyFatPercentage);
                    value = bodyFatPercentage;
                    unit = " %";
                    break;
                case 3:
                    name = "Muscle mass";
                    imageID = R.drawable.ic_muscle;
                    referenceRange = classifier.getMuscleMassRange();
                    interpretation = classifier.classifyMuscleMass(muscleMass);
                    value = muscleMass;
                    unit = " %";
                    break;
                case 4:
                    name = "Bone mass";
                    imageID = R.drawable.ic_bone_mass;
                    // Bone mass is rated with the classifier's birth-weight range and classifier,
                    // named as they stand.
                    referenceRange = classifier.getBirthWeightRange();
                    interpretation = classifier.classifyBirthWeight(boneMass);
                    value = boneMass;
                    unit = " kg";
                    break;
                case 5:
                    name = "Hydration";
                    imageID = R.drawable.ic_hydration;
                    referenceRange = classifier.getPercentageRange();
                    interpretation = classifier.classifyPercentage(hydration);
                    value = hydration;
                    unit = " %";
                    break;
                case 6:
                    name = "Visceral fat";
                    imageID = R.drawable.ic_visceral_fat;
                    referenceRange = classifier.getRatioRange();
                    interpretation = classifier.classifyRatio(visceralFat);
                    value = visceralFat;
                    break;
                case 7:
                    // BMR and metabolic age get no reference range or interpretation, so those
                    // strings stay empty.
                    name = "BMR";
                    imageID = R.drawable.ic_bmr;
                    value = bmr;
                    break;
                case 8:
                    name = "Metabolic Age";
                    imageID = R.drawable.ic_body_age;
                    value = bodyAge;
                    break;
            }
            menuItems[count] = new SmartScaleMenuItem(name, imageID, value, referenceRange, interpretation, unit);

        }

        // Updates the sync label as a side effect, so syncTimeText must already be bound before
        // the first call in onCreateView.
        syncTimeText.setText("Last synced on : " + lastUpdatedDtStr);
        return menuItems;
    }


    @Override
    public void onMeasured(ScaleMeasurement measurement) {
        // The timeout is cancelled first so its failure message cannot appear after a successful
        // reading.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (connector != null) {
            connector.onStopped();
        }
        ((FitnessDashboardActivity) getActivity()).setLoading(false);
        // Passing the measurement persists it and returns the refreshed items.
        menuItems = buildMenuItems(measurement);
        SmartScaleMenuAdapter sscaleAdapter = new SmartScaleMenuAdapter(getActivity(), menuItems);
        gridView.setAdapter(sscaleAdapter);
        gridView.setExpanded(true);
        gridView.setFocusable(false);

        // Same progress rule as in onCreateView, now using the new weight.
        float currentWeight = Float.parseFloat(menuItems[0].getValue());
        int goalWeight = PeoplePrefs.getInt(getContext(), "GOAL_WEIGHT", (int) currentWeight);
        progressBar.setHint1("/ " + goalWeight + " KG");
        progressBar.setMaxValues(goalWeight);
        if (currentWeight > goalWeight) {
            progressBar.setProgressValues(goalWeight - (int) (currentWeight - goalWeight), currentWeight);
        } else {
            progressBar.setProgressValues(currentWeight, currentWeight);
        }

        // Two broadcasts tell other components that stored data has changed.
        Intent intent = new Intent();
        intent.setAction(InternetReceiver.GREENDAO_UPDATED_ACTION);
        hostActivity.sendBroadcast(intent);
        intent = new Intent("com.bribedex.bribedex.app.INTENT_ACTION_FITNESS_DATA_UPDATED");
        hostActivity.sendBroadcast(intent);

    }

    @Override
    public void onScaleConnected() {
        // This runs just before the manager connects. Once the timeout is cancelled, only a
        // measurement or destroying the view ends the session.
        if (countDownTimer != null)
            countDownTimer.cancel();
        showLoading();
        showMessage("Connecting to smart scale...");
    }

    @Override
    public void onScaleDisconnected() {
        // BleScaleManager calls this from its GATT-connected broadcast, which clears the loading
        // indicator shown by onScaleConnected.
        hideLoading();
        showMessage("Connected to smart scale...");
    }

    @Override
    public void onMeasurementFailed() {

    }

    public void showMessage(String message) {
        // Empty or null messages are dropped.
        if (!TextUtils.isEmpty(message))
            MessageUtils.showMessage(hostActivity, message);
    }

    // Estimates the metabolic age from the user's age and the given BMI.
    public String getGoalWeight(String bmi) {
        // curWeight holds the profile age. Age 30 with BMI 20: 25 + 2 × 1.4285715 = 27.86, within
        // 5, so the result is "27". Age 30 with BMI 30: 25 + 8 × 1.7241381 = 38.79, off by at
        // least 8, so it becomes 38, giving "38". A BMI of exactly 22 gives "25".
        float goalWeight = 0;
        int curWeight = UserSession.getInstance().loadUserProfile().getMedicals().getAge();
        // A non-numeric BMI string throws NumberFormatException here.
        float bmiVal = Float.parseFloat(bmi);
        if (bmiVal < 22) {
            float bmiDiff = 22 - bmiVal;
            goalWeight = curWeight - 5 + (bmiDiff) * 1.4285715f;
            if (Math.abs(goalWeight - curWeight) >= 5)
                goalWeight = curWeight + 5;
        } else if (bmiVal == 22) {
            goalWeight = curWeight - 5;
        } else if (bmiVal > 22) {
            float bmiDiff = bmiVal - 22;
            goalWeight = curWeight - 5 + (bmiDiff) * 1.7241381f;
            if (Math.abs(goalWeight - curWeight) >= 8)
                goalWeight = curWeight + 8;
        }
        // The cast truncates toward zero before the value is turned into a string.
        return (int) goalWeight + "";
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Request 100 comes from enableBluetooth. The scan starts only if Bluetooth is
                // actually on now, whatever the result code.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    startScan();
                }
                break;


            default:
                break;
        }
    }


}
