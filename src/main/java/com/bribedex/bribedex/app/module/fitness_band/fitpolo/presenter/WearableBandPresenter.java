/*
 * Routes fitness-band commands and callbacks between the app's screens and one of two brand
 * presenters, and stores what the bands report in greenDAO tables. One instance holds the chosen
 * BandBrand, the current view, the device and owner ids and the DAOs. Each command method checks
 * the brand and forwards to FitnessBandPresenter for FITPOLO or to FitpoloBandPresenter for IWOWN.
 * Callbacks from those presenters come back through the interfaces implemented here: view events
 * are relayed to the stored view, and list- or JSON-based results become SportActivitiesInfo,
 * LSports, SleepInfo, LSleepData and LHeartRate rows keyed by concatenated strings. JSON results
 * restart a countdown whose expiry reports the sync as finished and broadcasts that stored data
 * changed; setBand should be called before anything else, and setDeviceId and setOwnerId before
 * syncing, so rows carry the intended ids.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.bribedex.band.model.BandAlarm;
import com.bribedex.band.model.SitLongTimeAlert;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRate;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRateDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepData;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepDataDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSports;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSportsDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfoDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfoDao;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessBandView;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessDataCallback;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessResultCallback;
import com.velraria.sdk.model.HeartRateData;
import com.velraria.sdk.model.SleepData;
import com.velraria.sdk.model.SportData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.bribedex.bribedex.app.utils.DateUtils.millisToSeconds;

/**
 * Implements FitnessBandView itself so it can be handed to either brand presenter as that
 * presenter's view, putting this class between every band event and the screen.
 */
public class WearableBandPresenter implements FitnessBandView, FitnessDataCallback, FitnessResultCallback {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WearableBandPresenter instance = null;
    private FitnessBandView view;
    private Context context;
    /**
     * Takes every DAO once from the application's DaoSession, so BribedexApplication must be
     * initialised before the first getInstance call.
     */
    private WearableBandPresenter(Context context) {
        this.context = context;
        DaoSession daoSession = BribedexApplication.getInstance().getDaoSession();
        sportActivitiesDao = daoSession.getSportActivitiesInfoDao();
        sportsDao = daoSession.getLSportsDao();
        heartRateDao = daoSession.getLHeartRateDao();
        sleepInfoDao = daoSession.getSleepInfoDao();
        sleepDataDao = daoSession.getLSleepDataDao();
    }


    /**
     * Only the context of the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static WearableBandPresenter getInstance(Context context) {
        if (instance == null)
            instance = new WearableBandPresenter(context);

        return instance;
    }

    //region BAND

    public enum BandBrand {
        /**
         * The labels are display text only; dispatch throughout the class compares the enum
         * constants.
         */
        FITPOLO( "Life Fit" ), IWOWN( "Life Win" );
        private String label;
        BandBrand(String lbl) { label = lbl; }
        public String getLabel() { return label; }
    }

    /**
     * Null until setBand is called; while null, each dispatching method matches neither branch and
     * does nothing, isConnected returns false and getBandLabel returns null.
     */
    private BandBrand band = null;

    public BandBrand getBand() { return band; }

    public void setBand(BandBrand band) {
        this.band = band;
    }

    /**
     * Only FITPOLO receives the interval; for IWOWN nothing is sent and the view, if one is set,
     * is told the feature is unavailable.
     */
    public void setHeartRateInterval(int interval) {
        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).setHeartRateInterval(interval);
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            if ( view != null ) view.showMessage( "This feature is not available for this fitness band" );
        }
    }

    public void setShakeBand() {
        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).setShakeBand();
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).setShakeBand();
        }
    }

    public void setSystemTime() {
        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).setSystemTime();
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).setSystemTime();
        }
    }

    /**
     * A null or empty start or end time stops the call with a message before any band presenter is
     * reached; otherwise the whole alert object is forwarded unchanged.
     */
    public void setSitLongTimeAlert(SitLongTimeAlert sitLongTimeAlert) {
        if ( sitLongTimeAlert.startTime == null || sitLongTimeAlert.endTime == null
                || sitLongTimeAlert.startTime.length() <= 0
                || sitLongTimeAlert.endTime.length() <= 0 ) {
            if ( view != null ) view.showMessage("Please select start time & end time");
        }
        else {
            if ( getBand() == BandBrand.FITPOLO ) {
                FitnessBandPresenter.getInstance(context, this).setSitLongTimeAlert(sitLongTimeAlert);
            }
            else if ( getBand() == BandBrand.IWOWN ) {
                if ( view != null )
                    FitpoloBandPresenter.getInstance(context, this).setSitLongTimeAlert(sitLongTimeAlert);
            }
        }
    }

    /**
     * The alarm list is passed on as given, with no checks at this level.
     */
    public void setBandAlarm(ArrayList<BandAlarm> alarmArrayList) {
        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).setBandAlarm(alarmArrayList);
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).setBandAlarm(alarmArrayList);
        }
    }

    /**
     * Registers this presenter, not the given view, with the brand presenter, so every band
     * callback passes through the relays below, which test the stored view for null before
     * forwarding.
     */
    public void setView(FitnessBandView view) {
        this.view = view;
        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).setView(this);
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).setView(this);
        }

    }

    /**
     * Number and flag are forwarded unchanged; setSmsComingShake below follows the same pattern.
     */
    public void setPhoneComingShake( String phoneNumber, boolean setEnabled ) {
        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).setPhoneComingShake(phoneNumber, setEnabled);
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).setPhoneComingShake(phoneNumber, setEnabled);
        }
    }

    public void setSmsComingShake( String phoneNumber, boolean setEnabled ) {
        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).setSmsComingShake(phoneNumber, setEnabled);
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).setSmsComingShake(phoneNumber, setEnabled);
        }
    }

    public void connect() {
        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).disconnect();
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).disconnect();
        }
    }

    /**
     * Disconnects the band for both brands.
     */
    public void disconnect() {
        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).disconnect();
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).disconnect();
        }
    }

    /**
     * Reads static flags of both brand presenters, so it returns true when either one is up,
     * whichever brand is selected here.
     */
    public static boolean isSupported() {
        return FitnessBandPresenter.connected || FitpoloBandPresenter.serviceConnected;
    }

    /**
     * Advances one stage per call: while the brand's static flag is false it first binds receivers
     * or initialises the service; once the flag is set, a connected band is synced at once and an
     * unconnected one is asked to connect to deviceId. A successful connect then starts the sync
     * from onConnected.
     */
    public void sync() {
        if ( getBand() == BandBrand.FITPOLO ) {
            if (!FitnessBandPresenter.connected) {
                FitnessBandPresenter.getInstance(context, this).bindReceivers();
            } else {
                if ( FitnessBandPresenter.getInstance(context, this).isBandConnected() )
                    FitnessBandPresenter.getInstance(context, this).syncLastWeek();
                else
                    FitnessBandPresenter.getInstance(context, this).connect(deviceId);
            }
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            if (!FitpoloBandPresenter.serviceConnected) {
                FitpoloBandPresenter.getInstance(context, this).init();
            } else {
                if ( FitpoloBandPresenter.getInstance(context, this).isConnected() )
                    FitpoloBandPresenter.getInstance(context, this).syncData();
                else
                    FitpoloBandPresenter.getInstance(context, this).connect(deviceId);
            }
        }
    }

    /**
     * Asks the selected brand presenter for its connection state; false when no brand is set.
     */
    public boolean isConnected() {
        if ( instance.getBand() == BandBrand.FITPOLO ) {
            return FitnessBandPresenter.getInstance(context, this).isBandConnected();
        }
        else if ( instance.getBand() == BandBrand.IWOWN ) {
            return FitpoloBandPresenter.getInstance(context, this).isConnected();
        }
        return false;
    }

    //endregion

    //region EVENTS

    @Override
    public void onProgressUpdate(int value) {
        // Values from the brand presenters and from handlePower and handleBattery all end up here,
        // so batteryLevel holds whichever arrived last.
        batteryLevel = value;
        if ( view != null ) view.onProgressUpdate( value );
    }

    /**
     * Static, so it can be read without a presenter reference; stays 0 until the first value
     * arrives.
     */
    public static int batteryLevel = 0;

    @Override
    public void showMessage(String str) {
        if ( view != null ) view.showMessage(str);
    }

    @Override
    public void onStartSync() {
        if ( view != null ) view.onStartSync();
    }

    /**
     * Also reached from ResponseTimeoutTimer.onFinish; after notifying the view it sends two
     * broadcasts so other components can reload the stored fitness data.
     */
    @Override
    public void onSyncToday() {
        if ( view != null ) view.onSyncToday();

        Intent intent = new Intent();
        intent.setAction(InternetReceiver.GREENDAO_UPDATED_ACTION);
        context.sendBroadcast(intent);

        Intent intent2 = new Intent("com.bribedex.bribedex.app.INTENT_ACTION_FITNESS_DATA_UPDATED");
        context.sendBroadcast(intent2);
    }

    /**
     * With this 4000 ms window, a run of results each arriving within 4 s of the previous one is
     * reported as finished 4 s after the last.
     */
    int responseTimeoutMs = 4000;
    WearableBandPresenter.ResponseTimeoutTimer responseTimer;

    // Restarted on every handled band result; when no further result arrives in time, the sync is reported as finished.
    class ResponseTimeoutTimer extends CountDownTimer {

        /**
         * Each new timer tells the view a sync is running, so the view gets onStartSync for every
         * handled result in onResult, not only the first.
         */
        public ResponseTimeoutTimer(long millisUntilFinished, long countDownInterval) {
            super(millisUntilFinished, countDownInterval);

            if ( view != null ) view.onStartSync();
        }

        /**
         * Ticks are ignored; only expiry matters.
         */
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            onSyncToday();
        }
    }

    //endregion

    //region FITPOLO

    @Override
    public void onStepsLoaded(List<SportData> chartIntradayData) {
        // Each day entry's strings are parsed into a SportActivitiesInfo; distance is read as a
        // decimal and scaled by 1000 and rounded, e.g. "1.25" becomes 1250. A
        // NumberFormatException from any field is not caught in this method.
        for( SportData data : chartIntradayData) {
            SportActivitiesInfo newData = new SportActivitiesInfo();
            newData.setTotalCalories(Integer.parseInt(data.calories));
            newData.setTotalDistance(Math.round(Float.parseFloat(data.distance) * 1000));
            newData.setTotalDuration(Integer.parseInt(data.duration));
            newData.setTotalSteps(Integer.parseInt(data.count));
            try {
                // The date becomes seconds at local midnight; on a parse failure dateOfActivity is
                // left unset and the key below is built from that unset value.
                newData.setDateOfActivity(Double.parseDouble( "" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd").parse( data.date ).getTime()) ));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            newData.setDeviceId(deviceId);
            // Key is deviceId followed by the date's double string form; saveDailyActivity and
            // saveStepSummary build the same key, so all three paths write the same row for one
            // day and device.
            newData.setPk(deviceId + newData.getDateOfActivity());
            newData.setBribedexDeviceId(ownerId);

            List<SportActivitiesInfo> dataList = sportActivitiesDao.queryBuilder()
                    .where(SportActivitiesInfoDao.Properties.Pk.eq(newData.getPk()), new WhereCondition[0])
                    .list();
            // Writes when no row exists or when the step count differs; a change only in calories,
            // distance or duration with equal steps is not written.
            if ( dataList.size() == 0 )
                sportActivitiesDao.insertOrReplace( newData );
            else if ( dataList.get(0).getTotalSteps() != newData.getTotalSteps() )
                sportActivitiesDao.insertOrReplace( newData );
        }
    }

    @Override
    public void onCaloriesLoaded(List<SleepData> chartIntradayData) {

        // Each SleepData becomes one SleepInfo summary plus one LSleepData row per entry of its
        // records list.
        for( SleepData data : chartIntradayData) {

            SleepInfo newData = new SleepInfo();
            newData.setAwake(Integer.parseInt(data.awakeDuration));
            newData.setDeep(Integer.parseInt(data.deepDuration));
            newData.setLight(Integer.parseInt(data.lightDuration));

            // Stays 0 if the start time fails to parse, and the slot times below are then counted
            // from that zero.
            long startTimeMillis = 0;

            try {
                startTimeMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse( data.startTime ).getTime();
                newData.setBedTime(Double.parseDouble( "" + millisToSeconds(startTimeMillis) ));
                newData.setWakeupTime(Double.parseDouble( "" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse( data.endTime ).getTime()) ));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            newData.setDeviceId(deviceId);
            // Key combines device, bed time and wake time, so a night reported again maps to the
            // same key and the existing summary is left unchanged.
            newData.setPk(deviceId + newData.getBedTime()  + newData.getWakeupTime());
            newData.setBribedexDeviceId(ownerId);

            List<SleepInfo> dataList = sleepInfoDao.queryBuilder()
                    .where(SleepInfoDao.Properties.Pk.eq(newData.getPk()), new WhereCondition[0])
                    .list();
            if ( dataList.size() == 0 )
                sleepInfoDao.insertOrReplace(newData);

            // Record i covers the five minutes from start + 5i to start + 5(i+1) minutes, e.g. i =
            // 2 spans minutes 10 to 15 after bed time.
            for( int i = 0; i< data.records.size(); i++) {
                LSleepData sleep = new LSleepData();

                sleep.setTag( newData.getPk() );
                sleep.setStartTime(Double.parseDouble( "" + millisToSeconds(startTimeMillis + (i * 5 * 60 * 1000)) ));
                sleep.setEndTime(Double.parseDouble( "" + millisToSeconds(startTimeMillis + ((i + 1) * 5 * 60 * 1000 )) ));
                // Codes other than these four leave the type null; "00" falls through into the
                // "11" case, both ending as awake.
                switch ( data.records.get(i) ) {
                    case "10": sleep.setType("deep"); break;
                    case "01": sleep.setType("light"); break;
                    case "00": sleep.setType("awake");
                    case "11": sleep.setType("awake"); break;
                }
                sleep.setDeviceId(deviceId);
                // Key is unique per device and time span; the tag set above links each slot to its
                // night through the summary key.
                sleep.setPrimaryKey(deviceId + sleep.getDeviceId() + sleep.getStartTime() + sleep.getEndTime());

                List<LSleepData> sleepDataList = sleepDataDao.queryBuilder()
                        .where(LSleepDataDao.Properties.pk.eq(sleep.getPrimaryKey()), new WhereCondition[0])
                        .list();
                if ( sleepDataList.size() == 0 )
                    sleepDataDao.insertOrReplace( sleep );
            }
        }

    }

    @Override
    public void onHeartRateLoaded(List<HeartRateData> chartIntradayData) {

        // Each reading's time is parsed to the minute and kept in seconds; the key includes the
        // value, so two different values at the same minute give two rows.
        for( HeartRateData data : chartIntradayData )
        {
            LHeartRate newData = new LHeartRate();
            try {
                newData.setTime( Double.parseDouble( "" + millisToSeconds( new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.time).getTime())) );
            } catch (ParseException e) {
                e.printStackTrace();
            }
            newData.setValue( Integer.parseInt( data.value ) );
            newData.setPrimaryKey( deviceId + newData.getTime() + newData.getValue() );
            newData.setDeviceId( deviceId );
            newData.setBribedexDeviceId( ownerId );

            List<LHeartRate> list = heartRateDao.queryBuilder().where(LHeartRateDao.Properties.primaryKey.eq(newData.getPrimaryKey()), new WhereCondition[0]).list();
            // Only new keys are inserted; an existing row is never overwritten.
            if ( list.size() == 0 )
                heartRateDao.insertOrReplace( newData );
        }
    }

    @Override
    public void onDisconnected() {
        if ( view != null ) view.onDisconnected();
    }

    @Override
    public void onConnectFailed(String address, String message) {
        if ( view != null ) view.onConnectFailed( address, message );
    }

    @Override
    public void onConnecting(String address) {
        if ( view != null ) view.onConnecting( address );
    }

    /**
     * After relaying, the selected presenter is prepared (band settings for FITPOLO, weather for
     * IWOWN) and then asked to sync, so every connect starts a sync.
     */
    @Override
    public void onConnected() {
        if ( view != null ) view.onConnected();

        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).initBandSettings();
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).sendWeather();
        }

        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).syncLastWeek();
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).syncData();
        }
    }

    @Override
    public void resetViews() {
        if ( view != null ) view.resetViews();
    }

    @Override
    public void onPendingAddress(String address) {
        if ( view != null) view.onPendingAddress( address );
    }

    @Override
    public void onDateSelected(String date) {
        if ( view != null ) view.onDateSelected( date );
    }

    /**
     * Assigned once in the constructor and shared by all the save methods.
     */
    SportActivitiesInfoDao sportActivitiesDao;
    LSportsDao sportsDao;
    LHeartRateDao heartRateDao;
    SleepInfoDao sleepInfoDao;
    LSleepDataDao sleepDataDao;

    //endregion

    //region IWOWN

    @Override
    public void onResult(int resultCode, String data) {
        // The payload is parsed as JSON before the code is examined, so malformed data is dropped
        // with a printed stack trace. Every listed code restarts the response timer before
        // handling its payload; codes not listed do nothing and do not restart it.
        try {
            JSONObject obj = new JSONObject(data);

            switch( resultCode ) {
                case 1:
                {
                    // Cancelling before replacing leaves one timer pending; an older timer left
                    // running would call onSyncToday while results are still arriving.
                    if ( responseTimer != null ) responseTimer.cancel();
                    responseTimer = new ResponseTimeoutTimer(responseTimeoutMs,1000);
                    responseTimer.start();
                    if (obj.has("power"))
                        handlePower(obj);
                    break;
                }
                case 40:
                {
                    if ( responseTimer != null ) responseTimer.cancel();
                    responseTimer = new ResponseTimeoutTimer(responseTimeoutMs,1000);
                    responseTimer.start();
                    // This code carries two payload kinds under "data", told apart by keys:
                    // activity with startMin and endMin goes to saveSportRecord, sleep_enter with
                    // sleep_exit goes to handleSleepData, anything else is ignored. Every sleep
                    // message, including segments and the end message, must carry sleep_enter and
                    // sleep_exit to reach handleSleepData.
                    if ( obj.has("data") && ((JSONObject)obj.get("data")).has("activity") && ((JSONObject)obj.get("data")).has("startMin") && ((JSONObject)obj.get("data")).has("endMin") )
                        saveSportRecord(obj.getJSONObject("data"));
                    else if ( obj.has("data") && ((JSONObject)obj.get("data")).has("sleep_enter") && ((JSONObject)obj.get("data")).has("sleep_exit"))
                        handleSleepData(obj.getJSONObject("data"));
                    break;
                }
                case 41:{
                    if ( responseTimer != null ) responseTimer.cancel();
                    responseTimer = new ResponseTimeoutTimer(responseTimeoutMs,1000);
                    responseTimer.start();
                    if ( obj.has("steps") && obj.has("distance") && obj.has("calories") )
                        saveDailyActivity(obj);
                    break;
                }

                case 83:{
                    if ( responseTimer != null ) responseTimer.cancel();
                    responseTimer = new ResponseTimeoutTimer(responseTimeoutMs,1000);
                    responseTimer.start();
                    if ( obj.has("rates") && obj.has("hour") )
                        saveHeartRates(obj);
                    break;
                }
                case 89:{
                    if ( responseTimer != null ) responseTimer.cancel();
                    responseTimer = new ResponseTimeoutTimer(responseTimeoutMs,1000);
                    responseTimer.start();
                    if ( obj.has("step") && obj.has("calorie") )
                        saveStepSummary(obj);
                    break;
                }
                case 91:{
                    if ( responseTimer != null ) responseTimer.cancel();
                    responseTimer = new ResponseTimeoutTimer(responseTimeoutMs,1000);
                    responseTimer.start();
                    if ( obj.has("staticHeart") )
                        saveStaticHeartRates(obj);
                    break;
                }
                case 92:{
                    if ( responseTimer != null ) responseTimer.cancel();
                    responseTimer = new ResponseTimeoutTimer(responseTimeoutMs,1000);
                    responseTimer.start();
                    if ( obj.has("data") && obj.has("totalSleep") )
                        saveSleepSummary(obj);
                    break;
                }
                case 93:{
                    if ( responseTimer != null ) responseTimer.cancel();
                    responseTimer = new ResponseTimeoutTimer(responseTimeoutMs,1000);
                    responseTimer.start();
                    if ( obj.has("sports") && obj.has("count") )
                        saveSportsList(obj);
                    break;
                }
                case -123:{
                    if ( responseTimer != null ) responseTimer.cancel();
                    responseTimer = new ResponseTimeoutTimer(responseTimeoutMs,1000);
                    responseTimer.start();
                    if ( obj.has("batteryVolume") )
                        handleBattery(obj);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores one sport session and links it to the daily SportActivitiesInfo row of the same date
     * and owner.
     */
    public void saveSportRecord(JSONObject data) {
        try {
            // Builds "year-month-day" from integers, e.g. month 3 gives "-3-", which the pattern
            // accepts; the query then finds the daily row for that midnight and ownerId.
            double newSportDate = Double.parseDouble( ""+ millisToSeconds(new SimpleDateFormat("yyyy-MM-dd").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day")).getTime()) );

            List<SportActivitiesInfo> dataList = sportActivitiesDao.queryBuilder()
                    .orderAsc(new Property[]{SportActivitiesInfoDao.Properties.DateOfActivity})
                    .where(SportActivitiesInfoDao.Properties.DateOfActivity.eq( newSportDate), SportActivitiesInfoDao.Properties.BribedexDeviceId.eq(ownerId))
                    .list();

            LSports s = new LSports();
            s.setName( "" + data.getInt("activity") );
            s.setSteps(data.getInt("steps"));
            s.setCalories( (long)Math.round(data.getDouble("calories")) );
            // Duration is the minute difference, e.g. startMin 615 and endMin 660 give 45; start
            // and end are written as hour:minute from minutes since midnight, so 615 becomes
            // "10:15".
            s.setDuration((data.getInt("endMin") - data.getInt("startMin")));
            s.setDistance((long)Math.round(data.getDouble("distance")));
            try {
                s.setStartTime(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day") + " " + data.getInt("startMin")/60 + ":" + data.getInt("startMin") % 60).getTime())));
                s.setEndTime(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day") + " " + data.getInt("endMin")/60 + ":" + data.getInt("endMin") % 60).getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            s.setDeviceId(deviceId);
            // The key includes the step count, so a resent session with different steps is stored
            // as a second row.
            s.setPk(deviceId + s.getStartTime() + s.getEndTime() + s.getName() + s.getSteps());
            // Empty when no daily row exists yet for that date and owner, so a session only links
            // if the day's total was stored first.
            s.setSportsActivityId((dataList.size() > 0) ? dataList.get(0).getPk() : "" );

            List<LSports> list = sportsDao.queryBuilder().where(LSportsDao.Properties.pk.eq( s.getPk() ), new WhereCondition[0]).list();
            if ( list.size() == 0 )
                sportsDao.insertOrReplace( s );
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if ( sportsDao != null ) sportsDao.queryBuilder().orderAsc(new Property[]{LSportsDao.Properties.startTime}).list();
        Log.d("","");
    }

    /**
     * Same key and write rule as onStepsLoaded, but values are read as integers with no distance
     * scaling and no duration is set.
     */
    public void saveDailyActivity(JSONObject data) {
        try {
            SportActivitiesInfo newData = new SportActivitiesInfo();
            newData.setTotalCalories(data.getInt("calories"));
            newData.setTotalDistance(data.getInt("distance"));
            newData.setTotalSteps(data.getInt("steps"));
            try {
                newData.setDateOfActivity(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day")).getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            newData.setDeviceId(deviceId);
            newData.setPk(deviceId + newData.getDateOfActivity());
            newData.setBribedexDeviceId(ownerId);

            List<SportActivitiesInfo> list = sportActivitiesDao.queryBuilder().where(SportActivitiesInfoDao.Properties.Pk.eq(newData.getPk()), new WhereCondition[0]).list();
            if ( list.size() == 0 )
                sportActivitiesDao.insertOrReplace(newData);
            else if ( list.get(0).getTotalSteps() != newData.getTotalSteps() )
                sportActivitiesDao.insertOrReplace(newData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("","");
    }

    /**
     * The night being assembled by handleSleepData; saveSleepSummary also replaces it, and
     * segments are attached only while it is non-null.
     */
    SleepInfo currentSleep = null;

    /**
     * Reads a three-stage sequence: a start message (times 0, type 1) creates and stores the night
     * and records its length in sleepMinutes; segment messages add LSleepData rows tagged with the
     * night's key; an end message (type 2 with times equal to sleepMinutes) totals segment minutes
     * per type and updates the night. Any other combination is treated as a segment.
     */
    public void handleSleepData(JSONObject data) {

        try {
            if ( data.getInt("times") == 0 && data.getInt("type") == 1 ) {
                currentSleep = new SleepInfo();
                currentSleep.setBedTime(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day") + " " + data.getInt("sleep_enter")/60 + ":" + data.getInt("sleep_enter") % 60).getTime())));
                // An exit earlier than the entry means the night crossed midnight, so day + 1 is
                // used; the default lenient parsing rolls a day past the month's end into the next
                // month. E.g. enter 1380 (23:00) and exit 420 (07:00) gives 480 minutes below.
                if ( data.getInt("sleep_enter") > data.getInt("sleep_exit") ) {
                    currentSleep.setWakeupTime(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + (data.getInt("day") + 1) + " " + data.getInt("sleep_exit")/60 + ":" + data.getInt("sleep_exit") % 60).getTime())));
                }
                else {
                    currentSleep.setWakeupTime(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day") + " " + data.getInt("sleep_exit")/60 + ":" + data.getInt("sleep_exit") % 60).getTime())));
                }
                currentSleep.setDeviceId(deviceId);
                currentSleep.setPk(deviceId + currentSleep.getBedTime()  + currentSleep.getWakeupTime());
                currentSleep.setBribedexDeviceId(ownerId);

                if ( sleepInfoDao.queryBuilder().where(SleepInfoDao.Properties.Pk.eq(currentSleep.getPk()), new WhereCondition[0]).list().size() == 0 )
                    sleepInfoDao.insertOrReplace( currentSleep );

                // Seconds are turned back into milliseconds only to take the difference in whole
                // minutes.
                long end = (long)( currentSleep.getWakeupTime().doubleValue() );
                long endTime = new java.util.Date(end * 1000).getTime();
                long start = (long)( currentSleep.getBedTime().doubleValue() );
                long startTime = new java.util.Date(start * 1000).getTime();
                sleepMinutes = (TimeUnit.MILLISECONDS.toMinutes(endTime - startTime));

                Log.d("","");
            }
            else if ( data.getInt("times") == sleepMinutes && data.getInt("type") == 2 ) {
                // Sums each stored segment into its type's total, treating a null total as 0, e.g.
                // a light segment from 23:10 to 23:40 adds 30 to light; segments whose type
                // matches none of the three add nothing.
                for( LSleepData sd : currentSleep.getSleepData() ) {

                    long start = (long)( sd.getStartTime().doubleValue() );
                    long startTime = new java.util.Date(start*1000).getTime();
                    long end = (long)( sd.getEndTime().doubleValue() );
                    long endTime = new java.util.Date(end*1000).getTime();
                    // Holds the segment length in minutes.
                    long milliSeconds = TimeUnit.MILLISECONDS.toMinutes(endTime - startTime);

                    switch ( sd.getType() ) {
                        case "deep": currentSleep.setDeep( (int)(milliSeconds + (currentSleep.getDeep() == null ? 0 : currentSleep.getDeep()) ) ); break;
                        case "light": currentSleep.setLight( (int)(milliSeconds + (currentSleep.getLight() == null ? 0 : currentSleep.getLight()) ) ); break;
                        case "awake": currentSleep.setAwake( (int)(milliSeconds + (currentSleep.getAwake() == null ? 0 : currentSleep.getAwake()) ) ); break;
                    }
                }
                // Clearing both fields means later segments are dropped until the next start
                // message.
                sleepInfoDao.update( currentSleep );
                currentSleep = null;
                sleepMinutes = 0;
            }
            else {
                // Segments arriving with no open night are discarded.
                if ( currentSleep != null ) {
                    LSleepData sleep = new LSleepData();
                    sleep.setStartTime(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day") + " " + data.getInt("start") / 60 + ":" + data.getInt("start") % 60).getTime())));
                    // Same midnight rule as the night's start: an end before the start moves to
                    // the next day.
                    if ( data.getInt("start") > data.getInt("end") ) {
                        sleep.setEndTime(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + (data.getInt("day") + 1) + " " + data.getInt("end") / 60 + ":" + data.getInt("end") % 60 ).getTime())));
                    }
                    else {
                        sleep.setEndTime(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day") + " " + data.getInt("end") / 60 + ":" + data.getInt("end") % 60 ).getTime())));
                    }
                    // Types other than 3, 4 and 5 leave the segment type null.
                    switch ( data.getInt("type") ) {
                        case 3:     sleep.setType("deep");    break;
                        case 4:     sleep.setType("light");   break;
                        case 5:     sleep.setType("awake");   break;
                    }
                    sleep.setTag( currentSleep.getPk() );
                    sleep.setDeviceId(deviceId);
                    sleep.setPrimaryKey(deviceId + sleep.getDeviceId() + sleep.getStartTime() + sleep.getEndTime());

                    List<LSleepData> sleepDataList = sleepDataDao.queryBuilder()
                            .where(LSleepDataDao.Properties.pk.eq(sleep.getPrimaryKey()), new WhereCondition[0])
                            .list();
                    if ( sleepDataList.size() == 0 )
                        sleepDataDao.insertOrReplace( sleep );
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Length in minutes of the open night, compared with "times" to recognise the end message; 0
     * when no night is open.
     */
    long sleepMinutes = 0;

    /**
     * Writes one LSports row per entry of "sports", all dated on the payload's day and linked to
     * that day's daily row as in saveSportRecord; duration is taken from totalMin rather than
     * computed from start and end.
     */
    public void saveSportsList(JSONObject data) {
        try {
            double newSportDate = Double.parseDouble( ""+ millisToSeconds(new SimpleDateFormat("yyyy-MM-dd").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day")).getTime()) );

            List<SportActivitiesInfo> dataList = sportActivitiesDao.queryBuilder()
                    .orderAsc(new Property[]{SportActivitiesInfoDao.Properties.DateOfActivity})
                    .where(SportActivitiesInfoDao.Properties.DateOfActivity.eq( newSportDate), SportActivitiesInfoDao.Properties.BribedexDeviceId.eq(ownerId))
                    .list();


            JSONArray sportsList = data.getJSONArray("sports");
            for( int i = 0; i < sportsList.length(); i++) {
                LSports s = new LSports();
                s.setName( "" + sportsList.getJSONObject(i).getInt("sportType") );
                s.setSteps(sportsList.getJSONObject(i).getInt("steps"));
                s.setCalories( (long)Math.round(sportsList.getJSONObject(i).getDouble("calories")) );
                s.setDuration(sportsList.getJSONObject(i).getInt("totalMin"));
                s.setDistance((long)Math.round(sportsList.getJSONObject(i).getDouble("distance")));
                try {
                    s.setStartTime(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day") + " " + sportsList.getJSONObject(i).getInt("startMin")/60 + ":" + sportsList.getJSONObject(i).getInt("startMin") % 60).getTime())));
                    s.setEndTime(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day") + " " + sportsList.getJSONObject(i).getInt("endMin")/60 + ":" + sportsList.getJSONObject(i).getInt("endMin") % 60).getTime())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                s.setDeviceId(deviceId);
                s.setPk(deviceId + s.getStartTime() + s.getEndTime() + s.getName() + s.getSteps());
                s.setSportsActivityId((dataList.size() > 0) ? dataList.get(0).getPk() : "" );

                List<LSports> list = sportsDao.queryBuilder().where(LSportsDao.Properties.pk.eq( s.getPk() ), new WhereCondition[0]).list();
                if ( list.size() == 0 )
                    sportsDao.insertOrReplace( s );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if ( sportsDao != null ) sportsDao.queryBuilder().orderAsc(new Property[]{LSportsDao.Properties.startTime}).list();
        Log.d("","");
    }

    /**
     * Entry i is a reading at i × 10 minutes after midnight, e.g. index 7 gives 70 minutes,
     * written as "1:10".
     */
    public void saveStaticHeartRates( JSONObject data ) {
        try {
            JSONArray list = data.getJSONArray( "staticHeart" );
            for( int i = 0; i < list.length(); i ++ ) {
                // Entries equal to 255 or 0 are skipped and produce no row.
                if ( list.getInt(i) != 255 && list.getInt(i) != 0 ) {
                    LHeartRate newData = new LHeartRate();
                    try {
                        newData.setTime( Double.parseDouble( "" + millisToSeconds( new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day") + " " + (i * 10)/60 + ":" + (i * 10) % 60).getTime())) );
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    newData.setValue( list.getInt(i) );
                    newData.setDeviceId( deviceId );
                    newData.setPrimaryKey( deviceId + newData.getTime() + newData.getValue() );
                    newData.setBribedexDeviceId( ownerId );

                    List<LHeartRate> l = heartRateDao.queryBuilder().where(LHeartRateDao.Properties.primaryKey.eq(newData.getPrimaryKey()), new WhereCondition[0]).list();
                    if ( l.size() == 0 )
                        heartRateDao.insertOrReplace( newData );
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("","");
    }

    /**
     * Reads "power"; handleBattery below does the same with "batteryVolume", both feeding
     * onProgressUpdate.
     */
    public void handlePower(JSONObject obj) {
        try {
            onProgressUpdate(obj.getInt("power"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleBattery(JSONObject obj) {
        try {
            onProgressUpdate(obj.getInt("batteryVolume"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as saveDailyActivity but with the keys step and calorie.
     */
    public void saveStepSummary(JSONObject data) {
        try {
            SportActivitiesInfo newData = new SportActivitiesInfo();
            newData.setTotalCalories(data.getInt("calorie"));
            newData.setTotalDistance(data.getInt("distance"));
            newData.setTotalSteps(data.getInt("step"));
            try {
                newData.setDateOfActivity(Double.parseDouble("" + millisToSeconds(new SimpleDateFormat("yyyy-MM-dd").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day")).getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            newData.setDeviceId(deviceId);
            newData.setPk(deviceId + newData.getDateOfActivity());
            newData.setBribedexDeviceId(ownerId);

            List<SportActivitiesInfo> list = sportActivitiesDao.queryBuilder().where(SportActivitiesInfoDao.Properties.Pk.eq(newData.getPk()), new WhereCondition[0]).list();
            if ( list.size() == 0 )
                sportActivitiesDao.insertOrReplace(newData);
            else if ( list.get(0).getTotalSteps() != newData.getTotalSteps() )
                sportActivitiesDao.insertOrReplace(newData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("","");
    }

    /**
     * Unlike handleSleepData, the deep, light and wake totals come straight from the payload
     * instead of being summed from segments; it replaces currentSleep but leaves sleepMinutes
     * untouched.
     */
    public void saveSleepSummary(JSONObject data) {
        try {
            currentSleep = new SleepInfo();
            // startTime and endTime are seconds since the epoch; they are scaled to milliseconds
            // for Date and converted back.
            currentSleep.setBedTime(Double.parseDouble("" + millisToSeconds(new java.util.Date(data.getLong("startTime") * 1000).getTime())));
            currentSleep.setWakeupTime(Double.parseDouble("" + millisToSeconds(new java.util.Date(data.getLong("endTime") * 1000).getTime())));
            currentSleep.setDeep(data.getInt("deepSleep"));
            currentSleep.setLight(data.getInt("lightSleep"));
            currentSleep.setAwake(data.getInt("wakeSleep"));
            currentSleep.setDeviceId(deviceId);
            currentSleep.setPk(deviceId + currentSleep.getBedTime()  + currentSleep.getWakeupTime());
            currentSleep.setBribedexDeviceId(ownerId);

            if ( sleepInfoDao.queryBuilder().where(SleepInfoDao.Properties.Pk.eq(currentSleep.getPk()), new WhereCondition[0]).list().size() == 0 )
                sleepInfoDao.insertOrReplace( currentSleep );

            JSONArray list = data.getJSONArray("data");
            for( int i = 0; i < list.length(); i++ ) {
                LSleepData sleep = new LSleepData();
                // st and et are minute offsets from the night's start, e.g. st = 30 places the
                // segment 1800 seconds after bed time.
                sleep.setStartTime(Double.parseDouble("" + millisToSeconds(new java.util.Date(data.getLong("startTime") * 1000 + list.getJSONObject(i).getInt("st") * 60 * 1000).getTime())));
                sleep.setEndTime(Double.parseDouble("" + millisToSeconds(new java.util.Date(data.getLong("startTime") * 1000 + list.getJSONObject(i).getInt("et") * 60 * 1000).getTime())));
                // Here 6 maps to awake, unlike the 5 used in handleSleepData; other values leave
                // the type null.
                switch ( list.getJSONObject(i).getInt("type") ) {
                    case 3:     sleep.setType("deep");    break;
                    case 4:     sleep.setType("light");   break;
                    case 6:     sleep.setType("awake");   break;
                }
                sleep.setTag( currentSleep.getPk() );
                sleep.setDeviceId(deviceId);
                sleep.setPrimaryKey(deviceId + sleep.getDeviceId() + sleep.getStartTime() + sleep.getEndTime());

                List<LSleepData> sleepDataList = sleepDataDao.queryBuilder()
                        .where(LSleepDataDao.Properties.pk.eq(sleep.getPrimaryKey()), new WhereCondition[0])
                        .list();
                if ( sleepDataList.size() == 0 )
                    sleepDataDao.insertOrReplace( sleep );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("","");
    }

    /**
     * Entry i is minute i of the payload's hour, e.g. hour 14 and i = 5 give "14:5", parsed as
     * 14:05; entries of 255 or 0 are skipped.
     */
    public void saveHeartRates( JSONObject data ) {
        try {
            JSONArray list = data.getJSONArray( "rates" );
            for( int i = 0; i < list.length(); i ++ ) {
                if ( list.getInt(i) != 255 && list.getInt(i) != 0 ) {
                    LHeartRate newData = new LHeartRate();
                    try {
                        newData.setTime( Double.parseDouble( "" + millisToSeconds( new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getInt("year") + "-" + data.getInt("month") + "-" + data.getInt("day") + " " + data.getInt("hour") + ":" + i).getTime())) );
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    newData.setValue( list.getInt(i) );
                    newData.setDeviceId( deviceId );
                    newData.setPrimaryKey( deviceId + newData.getTime() + newData.getValue() );
                    newData.setBribedexDeviceId( ownerId );

                    List<LHeartRate> l = heartRateDao.queryBuilder().where(LHeartRateDao.Properties.primaryKey.eq(newData.getPrimaryKey()), new WhereCondition[0]).list();
                    if ( l.size() == 0 )
                        heartRateDao.insertOrReplace( newData );
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("","");
    }

    //endregion

    public String getBandLabel() {
        // Takes the label from the selected presenter's product or SDK type.
        if ( getBand() == BandBrand.FITPOLO )
            return FitnessBandPresenter.getInstance(context, this).getProductType().getLabel();
        else if ( getBand() == BandBrand.IWOWN )
            return FitpoloBandPresenter.getInstance(context, this).getSdkType().getLabel();
        return null;
    }

    /**
     * Used both as the address handed to the brand presenter and as the prefix of every stored
     * key.
     */
    String deviceId;
    public String getDeviceId() { return deviceId; }

    /**
     * setBand must come first: the address reaches a presenter only when a brand is selected,
     * though it is stored here regardless.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        if ( getBand() == BandBrand.FITPOLO ) {
            FitnessBandPresenter.getInstance(context, this).setDeviceAddress(deviceId);
        }
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).setPendingAddress(deviceId);
        }
    }

    /**
     * Written into each stored row as BribedexDeviceId and used to find the daily row when linking
     * sport sessions.
     */
    String ownerId;
    public String getOwnerId() { return ownerId; }

    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }

    /**
     * The string goes to setProductType for FITPOLO or setSdkType for IWOWN; getBandLabel reads
     * the resulting type back.
     */
    public void sendCommand(String productType) {
        if ( getBand() == BandBrand.FITPOLO )
            FitnessBandPresenter.getInstance(context, this).setProductType(productType);
        else if ( getBand() == BandBrand.IWOWN ) {
            FitpoloBandPresenter.getInstance(context, this).setSdkType(productType);
        }
    }
}
