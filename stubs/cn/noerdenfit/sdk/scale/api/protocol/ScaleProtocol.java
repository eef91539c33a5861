package cn.noerdenfit.sdk.scale.api.protocol;

import java.util.Locale;

import cn.noerdenfit.sdk.scale.api.bean.ScaleMeasurement;
import cn.noerdenfit.sdk.scale.api.bean.ScaleResult;
import cn.noerdenfit.sdk.scale.api.config.ScaleType;
import cn.noerdenfit.sdk.scale.api.service.BluetoothLeService;
import cn.noerdenfit.sdk.scale.api.user.UserType;

/**
 * Stand-in for the scale SDK's protocol: builds the commands written to the scale and parses the
 * scale's packets (the layout is described at standin.devices.BodyScale). A packet carries the
 * weight and the impedance; the rest is worked out from them and the user's height (cm), gender
 * (1 male, 0 female) and age:
 * <ul>
 * <li>BMI = weight / (height in m)^2</li>
 * <li>fat-free mass from bioimpedance (Sun et al. 2003): men -10.68 + 0.65 h^2/Z + 0.26 W + 0.02 Z,
 * women -9.53 + 0.69 h^2/Z + 0.17 W + 0.02 Z</li>
 * <li>body fat % = (W - fat-free mass) / W; water % = 73 % of the fat-free mass over W</li>
 * <li>bone mass = 5.5 % of the fat-free mass</li>
 * <li>muscle % = skeletal muscle mass (Janssen et al. 2000: 0.401 h^2/Z + 3.825 (men) - 0.071 age
 * + 5.102) over W</li>
 * <li>visceral fat rating = 0.8 (BMI - 13) + 0.1 (age - 20), at least 1</li>
 * <li>BMR (Mifflin-St Jeor) = 10 W + 6.25 h - 5 age + 5 (men) or - 161 (women)</li>
 * </ul>
 * The weight is kept as sent, the other values are rounded to one decimal (BMR and the visceral
 * rating to whole numbers). Without an impedance (0) only weight, BMI and BMR are filled. The user
 * level (the last int of the parse methods) does not change the estimates.
 */
public class ScaleProtocol {

    private static ScaleProtocol instance;

    public static synchronized ScaleProtocol getInstance() {
        if (instance == null) {
            instance = new ScaleProtocol();
        }
        return instance;
    }

    /**
     * "fe01" + unit code + the given hex, e.g. (0, "01") gives "fe010001".
     */
    public String buildUnitCommand(int unitCode, String hex) {
        return "fe01" + hex2(unitCode) + hex;
    }

    /**
     * "fe02" + user number, gender, level, height (cm), age and scale type, one byte each.
     */
    public static String buildUserCommand(int userNo, int gender, int level, int height, int age, ScaleType type) {
        return userCommand(userNo, gender, level, height, age, type.getCode());
    }

    /**
     * As above, with the user type in the last byte.
     */
    public static String buildUserCommand(int userNo, int gender, int level, int height, int age, UserType type) {
        return userCommand(userNo, gender, level, height, age, type.getCode());
    }

    public void sendCommand(BluetoothLeService service, String command) {
        service.writeCommand(command);
    }

    public ScaleMeasurement parseCfPacket(String hex, int height, int gender, int age, int level) {
        return parse(hex, "cf", 10, height, gender, age);
    }

    public ScaleMeasurement parse0306Packet(String hex, double height, int gender, int age, int level) {
        return parse(hex, "0306", 100, height, gender, age);
    }

    public ScaleResult parseCfData(String hex, float height, int gender, int age, int level) {
        ScaleMeasurement m = parse(hex, "cf", 10, height, gender, age);
        return m == null ? null : new ScaleResult(m);
    }

    public ScaleResult parse0306Data(String hex, double height, int gender, int age, int level) {
        ScaleMeasurement m = parse(hex, "0306", 100, height, gender, age);
        return m == null ? null : new ScaleResult(m);
    }

    private static String userCommand(int userNo, int gender, int level, int height, int age, int type) {
        return "fe02" + hex2(userNo) + hex2(gender) + hex2(level) + hex2(height) + hex2(age) + hex2(type);
    }

    private static String hex2(int value) {
        return String.format(Locale.US, "%02x", value & 0xFF);
    }

    /**
     * Null when the text is not a whole packet of this kind (wrong header, too short, not hex, or
     * a checksum that does not match).
     */
    private static ScaleMeasurement parse(String hex, String header, int weightDivisor, double height,
                                          int gender, int age) {
        if (hex == null || hex.length() < 22 || !hex.toLowerCase(Locale.US).startsWith(header)) {
            return null;
        }
        int[] bytes = new int[11];
        try {
            for (int i = 0; i < 11; i++) {
                bytes[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += bytes[i];
        }
        if ((sum & 0xFF) != bytes[10]) {
            return null;
        }
        int at = header.length() / 2;
        double weight = ((bytes[at] << 8) | bytes[at + 1]) / (double) weightDivisor;
        int impedance = (bytes[at + 2] << 8) | bytes[at + 3];

        double meters = height / 100.0;
        double bmi = meters > 0 ? weight / (meters * meters) : 0;
        double bmr = 10 * weight + 6.25 * height - 5 * age + (gender == 1 ? 5 : -161);
        double bodyFat = 0;
        double water = 0;
        double muscle = 0;
        double bone = 0;
        double visceral = 0;
        if (impedance > 0 && height > 0 && weight > 0) {
            double index = height * height / impedance;
            double fatFree = gender == 1
                    ? -10.68 + 0.65 * index + 0.26 * weight + 0.02 * impedance
                    : -9.53 + 0.69 * index + 0.17 * weight + 0.02 * impedance;
            bone = 0.055 * fatFree;
            bodyFat = (weight - fatFree) / weight * 100;
            water = 0.73 * fatFree / weight * 100;
            muscle = (0.401 * index + (gender == 1 ? 3.825 : 0) - 0.071 * age + 5.102) / weight * 100;
            visceral = Math.max(1, Math.round(0.8 * (bmi - 13) + 0.1 * (age - 20)));
        }
        return new ScaleMeasurement((float) weight, round1(bmi), round1(bodyFat), round1(water), round1(muscle),
                round1(bone), (float) visceral, Math.round(bmr));
    }

    private static float round1(double value) {
        return Math.round(value * 10) / 10f;
    }
}
