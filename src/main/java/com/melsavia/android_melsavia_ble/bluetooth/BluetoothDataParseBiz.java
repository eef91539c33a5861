/*
 * Turns raw response packets from a wristband into model objects and passes each one to getData
 * along with its command code. Constructing the class registers it as the callback handler of the
 * WristBandDevice singleton, so packets arrive through dataFromWristband. That method switches on
 * the command code and reads payload fields at fixed byte offsets, mostly starting at offset 4;
 * some codes hand the whole packet to a model's own parse method. NFC replies under code 0 go to
 * getNFCData instead. Any exception raised while decoding becomes getData(255, null), the same
 * call a code 255 packet produces.
 */
package com.melsavia.android_melsavia_ble.bluetooth;

import android.content.Context;

import com.melsavia.android_melsavia_ble.common.Constants;
import com.melsavia.android_melsavia_ble.model.Alerm;
import com.melsavia.android_melsavia_ble.model.CurrData_0x29;
import com.melsavia.android_melsavia_ble.model.DeviceSetting;
import com.melsavia.android_melsavia_ble.model.FMdeviceInfo;
import com.melsavia.android_melsavia_ble.model.HeartRateDetial;
import com.melsavia.android_melsavia_ble.model.HeartRateParams;
import com.melsavia.android_melsavia_ble.model.KeyModel;
import com.melsavia.android_melsavia_ble.model.Power;
import com.melsavia.android_melsavia_ble.model.QuietModeInfo;
import com.melsavia.android_melsavia_ble.model.Result;
import com.melsavia.android_melsavia_ble.model.ScheduleResult;
import com.melsavia.android_melsavia_ble.model.SedentaryInfo;
import com.melsavia.android_melsavia_ble.model.SportType;
import com.melsavia.android_melsavia_ble.model.StoredDataInfoTotal;
import com.melsavia.android_melsavia_ble.model.TB_v3_heartRate_data_hours;
import com.melsavia.android_melsavia_ble.model.TB_v3_sleep_data;
import com.melsavia.android_melsavia_ble.model.TB_v3_sport_data;
import com.melsavia.android_melsavia_ble.model.UserInfo;
import com.melsavia.android_melsavia_ble.utils.ByteUtil;
import com.melsavia.android_melsavia_ble.utils.LogUtil;
import com.melsavia.android_melsavia_ble.utils.Util;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Extends CallbackHandler so that WristBandDevice can deliver service-discovery and packet events
 * to this object; a shared instance is kept by getInstance.
 */
public class BluetoothDataParseBiz extends CallbackHandler {

    /**
     * Folder name passed to LogUtil.file together with ERROR_FILE when a packet fails to decode in
     * debug builds.
     */
    private final String LOG_FILE_DIR = "Melsavia/";
    private final String ERROR_FILE = "error.txt";
    private final String WRITE_FILE = "write.txt";
    private final String NOTIFY_FILE = "notify.txt";
    private final String BLE_FILE = "ble.txt";

    /**
     * Needed by the parse methods for sport-type, heart-rate detail, code 41 current data, sleep
     * and sport packets, which all take a Context.
     */
    private Context context;

    /**
     * Registration is a side effect of construction: every new instance calls setCallbackHandler
     * on the WristBandDevice singleton with itself.
     */
    public BluetoothDataParseBiz(Context context) {
        this.context = context;
        WristBandDevice.getInstance(context).setCallbackHandler(this);

    }

    private static BluetoothDataParseBiz instance;

    /**
     * Creates the shared instance lazily on the first call; the context argument is used only then
     * and is ignored on later calls.
     */
    public static BluetoothDataParseBiz getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothDataParseBiz(context);
        }
        return instance;
    }


    /**
     * Receives every decoded result with its command code and does nothing here, so a subclass
     * must override it to consume results. It also receives null for code 255, for a failed
     * decode, for a settings packet of unmatched length, for a short quiet-mode packet and for a
     * short code 83 packet.
     */
    public void getData(int type, Result obj) {

    }


    /**
     * @param op   获取到的NFC命令
     * @param data NFC的数据
     */
    public void getNFCData(int op, byte[] data) {

    }


    /**
     * Only forwards to CallbackHandler and adds no behaviour of its own.
     */
    public void discoveredServices(int connectStatus) {
        super.discoveredServices(connectStatus);
    }

    /**
     * @param op   命令码
     * @param data 回应指令
     */
    public void dataFromWristband(int op, byte[] data) {
        // The whole decode is wrapped so a short or malformed packet triggers the 255 failure
        // callback rather than an exception leaving this method. Arrays.copyOfRange pads with
        // zeros when the end index lies past the array and throws only when the start index lies
        // past it. A read starting exactly at the array end therefore yields a zero byte rather
        // than a failure.
        try {

            switch (op) {

                case 0:

                    // Code 0 is shared: a first byte of 37 marks an NFC reply, whose body starts
                    // at offset 5, and the device-info layout below is skipped.
                    if (data[0] == 37) {
                        //OPEN 的NFC命令
                        getNFCData(op, Arrays.copyOfRange(data, 5, data.length));
                        break;
                    }
                    FMdeviceInfo info = new FMdeviceInfo();
                    // The model name is four ASCII bytes at offsets 6 to 9.
                    info.setModel(Util.ascii2String(Arrays.copyOfRange(data, 6, 10)));
                    // The two bytes are combined with a multiplier of 255. For example, bytes 1
                    // and 2 give 1*255 + 2 = 257. Java bytes are signed, so each byte enters the
                    // sum as a value from -128 to 127.
                    info.setOadmode(data[10] * 255 + data[11]);
                    info.setSwversion("" + data[12] + "." + data[13] + "." + data[14] + "." + data[15]);
                    info.setIntSwversion(ByteUtil.bytesToIntForVersion(Arrays.copyOfRange(data, 12, 16)));
                    // Six bytes at offsets 16 to 21 are turned into the address string.
                    info.setBleAddr(ByteUtil.byteArrayToString(Arrays.copyOfRange(data, 16, 22)));
                    getData(op, info);
                    break;


                case 1:
                    // The power value is the single byte at offset 4.
                    int power = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));

                    getData(op, new Power(power));

                    break;


                case 8:

                    // Code 8 is decoded entirely by StoredDataInfoTotal.parse08Data.
                    StoredDataInfoTotal total = new StoredDataInfoTotal().parse08Data(data);

                    getData(op, total);

                    break;
                // Codes 29 and 30 both yield a ScheduleResult. Code 29 carries one status byte at
                // offset 4, and code 30 carries three bytes at offsets 4, 5 and 6.
                case 29:
                    int res = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                    ScheduleResult result = new ScheduleResult();
                    result.setResult(res);

                    getData(op, result);
                    break;
                case 30:
                    getData(op, new ScheduleResult(ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5)),
                            ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6)),
                            ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7))));
                    break;
                case 21:
                    Alerm alerm = new Alerm();
                    // Byte 3 selects the alarm layout. Any value other than 4 means an id byte at
                    // offset 4, followed by flag, repeat, hour and minute at offsets 5 to 8.
                    if (data[3] != 4) {
                        int id = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                        int flag = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6));
                        int repeat = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7));
                        int hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8));
                        int min = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9));
                        alerm.setId(id);
                        alerm.setFlag(flag);
                        alerm.setRepeat(repeat);
                        alerm.setHour(hour);
                        alerm.setMin(min);

                    } else if (data[3] == 4) {  // 此格式没有闹钟id
                        alerm.setId(0);

                        int flag = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                        int repeat = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6));
                        int hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7));
                        int min = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8));
                        alerm.setFlag(flag);
                        alerm.setRepeat(repeat);
                        alerm.setHour(hour);
                        alerm.setMin(min);
                    }
                    getData(op, alerm);
                    break;
                case 33:
                    UserInfo userInfo = new UserInfo();
                    // Height, weight, gender and age are one byte each at offsets 4 to 7. The
                    // target is two bytes at offsets 8 and 9, and ByteUtil.bytesToInt decides
                    // their byte order.
                    int height = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                    int weight = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6));
                    int isMale = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7));
                    int age = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8));
                    int target = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 10));
                    userInfo.setHeight(height);
                    userInfo.setWeight(weight);
                    userInfo.setGender(isMale);
                    userInfo.setAge(age);
                    userInfo.setTarget(target);

                    getData(op, userInfo);
                    break;
                case 23:

                    SedentaryInfo sedentaryInfo = new SedentaryInfo();
                    // CALLBACK_ITEM_COUNT fixes how many records are read, whatever the packet
                    // length. Record i spans bytes i*6+4 to i*6+9, so record 1 spans bytes 10 to
                    // 15. Five fields of 1, 1, 1, 1 and 2 bytes make up the 6-byte stride.
                    for (int i = 0; i < SedentaryInfo.CALLBACK_ITEM_COUNT; i++) {
                        SedentaryInfo.Sedentary sedentary = sedentaryInfo.new Sedentary();
                        int repeat = ByteUtil.bytesToInt(Arrays.copyOfRange(data, i * 6 + 4, i * 6 + 5));
                        int start_hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, i * 6 + 5, i * 6 + 6));
                        int end_hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, i * 6 + 6, i * 6 + 7));
                        // The raw duration byte counts in steps of 5, so a stored value of 6
                        // becomes 30.
                        int duration = ByteUtil.bytesToInt(Arrays.copyOfRange(data, i * 6 + 7, i * 6 + 8)) * 5;
                        int work_counts = ByteUtil.bytesToInt(Arrays.copyOfRange(data, i * 6 + 8, i * 6 + 10));

                        sedentary.setRepeat(repeat);
                        sedentary.setStart_hour(start_hour);
                        sedentary.setEnd_hour(end_hour);
                        sedentary.setDuration(duration);
                        sedentary.setWork_counts(work_counts);

                        sedentaryInfo.getList().add(sedentary);

                    }

                    getData(op, sedentaryInfo);

                    break;

                case 25:

                    // 设置项的个数由包长决定，第9字节不读取
                    DeviceSetting setting = null;
                    // The packet length picks the DeviceSetting constructor. Under 15 bytes gives
                    // seven values, and lengths 15, 16, 18, 19 and 20 extend the read up to byte
                    // 14, 15, 17, 18 and 19. A length of 17 or above 20 matches no branch, so
                    // setting stays null and getData receives null. In this first branch, a packet
                    // shorter than 11 bytes throws, and an 11-byte packet gets a zero-filled value
                    // for byte 11.
                    if (data.length < 15) {
                        int b4 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                        int b5 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6));
                        int b6 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7));
                        int b7 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8));
                        int b8 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9));
                        int b10 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 11));
                        int b11 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 12));
                        setting = new DeviceSetting(b4, b5, b6, b7, b8, b10, b11);
                    } else if (data.length == 15) {
                        int b4 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                        int b5 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6));
                        int b6 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7));
                        int b7 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8));
                        int b8 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9));
                        int b10 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 11));
                        int b11 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 12));
                        int b12 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 12, 13));
                        int b13 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 13, 14));
                        int b14 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 15));
                        setting = new DeviceSetting(b4, b5, b6, b7, b8, b10, b11, b12, b13, b14);
                    } else if (data.length == 16) {
                        int b4 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                        int b5 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6));
                        int b6 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7));
                        int b7 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8));
                        int b8 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9));
                        int b10 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 11));
                        int b11 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 12));
                        int b12 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 12, 13));
                        int b13 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 13, 14));
                        int b14 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 15));
                        int b15 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 15, 16));
                        setting = new DeviceSetting(b4, b5, b6, b7, b8, b10, b11, b12, b13, b14, b15);
                    } else if (data.length == 18) {
                        int b4 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                        int b5 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6));
                        int b6 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7));
                        int b7 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8));
                        int b8 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9));
                        int b10 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 11));
                        int b11 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 12));
                        int b12 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 12, 13));
                        int b13 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 13, 14));
                        int b14 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 15));
                        int b15 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 15, 16));
                        int b16 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 16, 17));
                        int b17 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 17, 18));
                        setting = new DeviceSetting(b4, b5, b6, b7, b8, b10, b11, b12, b13, b14, b15, b16, b17);
                    } else if (data.length == 19) {
                        int b4 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                        int b5 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6));
                        int b6 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7));
                        int b7 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8));
                        int b8 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9));
                        int b10 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 11));
                        int b11 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 12));
                        int b12 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 12, 13));
                        int b13 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 13, 14));
                        int b14 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 15));
                        int b15 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 15, 16));
                        int b16 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 16, 17));
                        int b17 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 17, 18));
                        int b18 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 18, 19));
                        setting = new DeviceSetting(b4, b5, b6, b7, b8, b10, b11, b12, b13, b14, b15, b16, b17, b18);
                    } else if (data.length == 20) {
                        int b4 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                        int b5 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6));
                        int b6 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7));
                        int b7 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8));
                        int b8 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9));
                        int b10 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10, 11));
                        int b11 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 11, 12));
                        int b12 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 12, 13));
                        int b13 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 13, 14));
                        int b14 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 14, 15));
                        int b15 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 15, 16));
                        int b16 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 16, 17));
                        int b17 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 17, 18));
                        int b18 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 18, 19));
                        int b19 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 19, 20));
                        setting = new DeviceSetting(b4, b5, b6, b7, b8, b10, b11, b12, b13, b14, b15, b16, b17, b18, b19);
                    }

                    getData(op, setting);

                    break;

                case 26:

                    // Sport-type packets are decoded wholly by SportType.parse.
                    getData(op, SportType.parse(data, context));

                    break;

                case 6:

                    QuietModeInfo quietModeInfo = null;

                    // The effective minimum is 8 bytes. With exactly 8 bytes, the end-minute read
                    // at offset 8 starts at the array end, so Arrays.copyOfRange returns a
                    // zero-filled byte instead of throwing.
                    if (4 <= data.length && 8 <= data.length) {
                        int mode = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                        int start_hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6));
                        int start_min = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7));
                        int end_hour = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8));
                        int end_min = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9));

                        quietModeInfo = new QuietModeInfo();
                        quietModeInfo.setOpened(mode);
                        quietModeInfo.setStartHour(start_hour);
                        quietModeInfo.setStartMin(start_min);
                        quietModeInfo.setEndHour(end_hour);
                        quietModeInfo.setEndMin(end_min);
                    } else {
                        // Shorter packets are only logged, and getData then receives null for the
                        // quiet-mode info.
                        LogUtil.i("06数据：" + data.length);
                    }

                    getData(op, quietModeInfo);

                    break;


                case 80:
                    HeartRateParams heartRateParams = new HeartRateParams();
                    // Four single-byte settings sit at offsets 4 to 7, and a two-byte version at
                    // offsets 8 and 9 is decoded by ByteUtil.bytesToIntForVersion.
                    heartRateParams.setHeartrateExist(ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5)));
                    heartRateParams.setStrong(ByteUtil.bytesToInt(Arrays.copyOfRange(data, 5, 6)));
                    heartRateParams.setTime(ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7)));
                    heartRateParams.setStatue(ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8)));
                    heartRateParams.setVersion(ByteUtil.bytesToIntForVersion(Arrays.copyOfRange(data, 8, 10)));

                    getData(op, heartRateParams);

                    break;

                case 81:

                    // The parser builds the detail record first. The date and index read below
                    // then replace any values it set for those fields.
                    HeartRateDetial heartRateDetial = HeartRateDetial.parse(data, context);

                    LogUtil.i("心率数据" + heartRateDetial.toString());

                    // Date bytes are stored relative to a base: year byte + 2000, month byte + 1
                    // and day byte + 1. Bytes 24, 0, 0 therefore decode to 2024-01-01.
                    int year = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7)) + 2000;
                    int month = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8)) + 1;
                    int day = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9)) + 1;
                    // The record index is the two bytes at offsets 4 and 5.
                    int index = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 6));

                    heartRateDetial.setYear(year);
                    heartRateDetial.setMonth(month);
                    heartRateDetial.setDay(day);
                    heartRateDetial.setIndex(index);

                    //一年的第几个星期
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, month - 1, day);
                    int week = cal.get(Calendar.WEEK_OF_YEAR);
                    end:
                    {
                        // The labeled block lets this test skip the callback. Raw date bytes
                        // decoding to 255 each give 2255, 256 and 256, and such a packet is
                        // dropped with no getData call at all, whereas code 83 still delivers it
                        // with 0xFF markers.
                        if (year - 2000 == 0xFF && month - 1 == 0xFF && day - 1 == 0xFF) {
                            // 年月日都为255时不回调
                            break end;

                        }
                        getData(op, heartRateDetial);
                    }

                    break;


                case 83:

                    TB_v3_heartRate_data_hours hrdata10min = new TB_v3_heartRate_data_hours();

                    // Only the 10-byte test matters. The loop below reads up to offset 69, so a
                    // 69-byte packet gets a zero-filled last reading. Anything shorter than 69
                    // bytes throws inside the loop and ends in the catch block.
                    if (data.length >= 6 && data.length >= 10) { // 序号2，年月日小时各1，之后为60个数据
                        // Index, year, month and day use the same offsets and bases as code 81,
                        // and the hour is the raw byte at offset 9.
                        int index_info = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 6));
                        int year_info = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7)) + 2000;
                        int month_info = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8)) + 1;
                        int day_info = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9)) + 1;
                        int hours_info = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 9, 10));

                        hrdata10min.setIndex(index_info);

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year_info, month_info - 1, day_info);

                        int week_info = calendar.get(Calendar.WEEK_OF_YEAR);

                        // An all-255 date is stored as 0xFF markers instead of the decoded 2255,
                        // 256 and 256. The week still comes from a lenient Calendar set with those
                        // out-of-range values.
                        if (year_info - 2000 == 0xFF && month_info - 1 == 0xFF && day_info - 1 == 0xFF) {

                            hrdata10min.setYear(0xFF);
                            hrdata10min.setMonth(0xFF);
                            hrdata10min.setDay(0xFF);

                        } else {
                            hrdata10min.setYear(year_info);
                            hrdata10min.setMonth(month_info);
                            hrdata10min.setDay(day_info);
                        }

                        hrdata10min.setWeek(week_info); // 一年的第几个星期
                        hrdata10min.setHours(hours_info);
                        // New records start with the uploaded flag at 0.
                        hrdata10min.set_uploaded(0);
                        // The time stamp is year*month + day*25 + hours + uid, using the 1-based
                        // month. For 2024-03-05 at hour 10 this gives 6072 + 125 + 10 = 6207, plus
                        // the record's uid.
                        hrdata10min.setTime_stamp(year_info * month_info + day_info * 25 + hours_info + hrdata10min.getUid());

                        Integer[] heartDetail = new Integer[60];
                        for (int i = 0; i < heartDetail.length; i++) {
                            // Reading i is the single byte at offset 10 + i, so reading 0 is byte
                            // 10 and reading 59 is byte 69.
                            heartDetail[i] = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 10 + i, 10 + 1 + i));
                        }
                        hrdata10min.setDetail_data(heartDetail);
                    } else {
                        LogUtil.i("53datas.length" + data.length);
                        // Packets under 10 bytes are logged and reported to getData as null.
                        hrdata10min = null;
                    }
                    getData(op, hrdata10min);

                    break;


                case 255:

                    // Code 255 forwards null, the same call the catch block makes when decoding
                    // fails.
                    getData(op, null);

                    break;

                case 41:
                    // Code 41 is decoded entirely by CurrData_0x29.parse.
                    CurrData_0x29 data_0x29 = CurrData_0x29.parse(data, context);

                    getData(op, data_0x29);
                    break;

                case 64:
                    //自定义按键
                    int key = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 5));
                    KeyModel keyModel = new KeyModel(key);
                    getData(op, keyModel);
                    break;

                case 40:

                    TB_v3_sleep_data tb_v3_sleep_data = null;

                    // Byte 9 decides the record kind. A value of 0 sends the packet to the sleep
                    // parser, and the break inside this branch leaves the switch; any other value
                    // goes on to the sport parser. A packet shorter than 10 bytes throws here and
                    // reaches the catch block.
                    if (data[9] == 0) {
                        //睡眠数据
                        tb_v3_sleep_data = TB_v3_sleep_data.parse(data, context);

                        getData(op, tb_v3_sleep_data);

                        break;
                    }

                    int year2 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 6, 7)) + 2000;

                    int month2 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 7, 8)) + 1;

                    int day2 = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 9)) + 1;

                    //算出周几
                    Calendar cal3 = Calendar.getInstance();
                    cal3.set(year2, month2 - 1, day2);
                    int week3 = cal3.get(Calendar.DAY_OF_WEEK);

                    // Sport packets go to TB_v3_sport_data.parse with a fixed third argument of
                    // 10000.
                    TB_v3_sport_data tb_v3_sport_data = TB_v3_sport_data.parse(data, context, 10000);


                    getData(op, tb_v3_sport_data);

                    break;
                // Unknown command codes are dropped without calling getData.
                default:
                    break;
            }
        } catch (Exception e) {
            //置空 通知上层
            getData(255, null);
            // Only in debug builds, the failing packet's length, its bytes, the thread name and
            // the stack frames are written to the error file in LOG_FILE_DIR. A failure inside the
            // logging is printed and swallowed, so it never escapes this method.
            if (Constants.Debug.DEBUG) {
                try {
                    LogUtil.file("---" + data.length + "---" + Util.bytesToString(data) + "    Thread:" + Thread.currentThread().getName(), ERROR_FILE, LOG_FILE_DIR);


                    StackTraceElement[] stackTrace = e.getStackTrace();
                    // Each stack frame gets its own LogUtil.file call.
                    for (StackTraceElement s : stackTrace) {


                        LogUtil.file(s.toString(), ERROR_FILE, LOG_FILE_DIR);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
