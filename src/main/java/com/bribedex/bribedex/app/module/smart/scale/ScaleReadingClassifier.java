package com.bribedex.bribedex.app.module.smart.scale;

import java.util.Locale;

/**
 * Puts the scale's readings into the bands the body-stats screens colour: "Underweight" or "Low",
 * "Normal", "Overweight" or "High", and "Too high". The get...Range methods give the normal band as
 * shown after "Normal : ". Bone mass is judged against the body weight passed to setWeight. A
 * value that is not a number gets "" (no status).
 */
public class ScaleReadingClassifier {

    /**
     * Kept as text and parsed on each use; while it is null or not a number, the bone-mass methods
     * return "".
     */
    private String weight;

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBmiRange() {
        return "18.5 - 24.9";
    }

    public String classifyBmi(String bmi) {
        Double value = parse(bmi);
        if (value == null) {
            return "";
        }
        // 18.5 counts as Normal and 25 as Overweight, so 24.95 is still Normal although the shown
        // range ends at 24.9; 30 and above is "Too high".
        if (value < 18.5) {
            return "Underweight";
        }
        if (value < 25) {
            return "Normal";
        }
        if (value < 30) {
            return "Overweight";
        }
        return "Too high";
    }

    /**
     * Body fat in percent of the weight.
     */
    public String getBodyFatRange() {
        return "10 - 30 %";
    }

    public String classifyBodyFat(String bodyFat) {
        // Both bounds belong to the band above them: 30 exactly is Normal, 35 and 40 are High,
        // 40.1 is "Too high".
        return classify(parse(bodyFat), 10, 30, 40);
    }

    /**
     * Skeletal muscle in percent of the weight.
     */
    public String getMuscleMassRange() {
        return "24 - 40 %";
    }

    public String classifyMuscleMass(String muscleMass) {
        // Double.MAX_VALUE as the top bound means muscle mass never reaches "Too high"; anything
        // above 40 is "High".
        return classify(parse(muscleMass), 24, 40, Double.MAX_VALUE);
    }

    /**
     * Bone mass normal band, 3.5 to 5 % of the weight given to setWeight, e.g. "2.5 - 3.6 kg" for
     * 72.5 kg; "" while no weight is known.
     */
    public String getBirthWeightRange() {
        Double body = parse(weight);
        if (body == null || body <= 0) {
            return "";
        }
        // Locale.US keeps a decimal point whatever the phone's language; for 60 kg the range is
        // "2.1 - 3.0 kg".
        return String.format(Locale.US, "%.1f - %.1f kg", body * 0.035, body * 0.05);
    }

    /**
     * Bone mass in kg, against the weight given to setWeight; "" while no weight is known.
     */
    public String classifyBirthWeight(String boneMass) {
        Double body = parse(weight);
        if (body == null || body <= 0) {
            return "";
        }
        // The bounds come from the current body weight, so the same bone mass can change band
        // after setWeight; 3.2 kg on 60 kg is Normal.
        return classify(parse(boneMass), body * 0.035, body * 0.05, Double.MAX_VALUE);
    }

    /**
     * Body water in percent of the weight.
     */
    public String getPercentageRange() {
        return "50 - 65 %";
    }

    public String classifyPercentage(String percentage) {
        return classify(parse(percentage), 50, 65, Double.MAX_VALUE);
    }

    /**
     * Visceral fat rating.
     */
    public String getRatioRange() {
        return "1 - 12";
    }

    public String classifyRatio(String ratio) {
        // A rating of 13 is High, 20 is still High, 21 is "Too high", and 0 is Low.
        return classify(parse(ratio), 1, 12, 20);
    }

    /**
     * Below low is "Low", up to high "Normal", up to tooHigh "High", above it "Too high".
     */
    private static String classify(Double value, double low, double high, double tooHigh) {
        if (value == null) {
            return "";
        }
        // Both bounds count as Normal: value == low and value == high are both "Normal".
        if (value < low) {
            return "Low";
        }
        if (value <= high) {
            return "Normal";
        }
        if (value <= tooHigh) {
            return "High";
        }
        return "Too high";
    }

    private static Double parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // trim lets " 22.5 " parse. Text such as "Infinity" also parses and then counts as
            // above every bound.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
