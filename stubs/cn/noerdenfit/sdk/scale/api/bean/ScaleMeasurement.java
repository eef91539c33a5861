package cn.noerdenfit.sdk.scale.api.bean;

/**
 * Stand-in for the scale SDK's parsed reading (filled by ScaleProtocol): weight and BMR as read
 * and worked out, body fat, water and muscle in percent of the weight, bone mass in kg and
 * visceral fat as a rating.
 */
public class ScaleMeasurement {
    private final float weight;
    private final float bmi;
    private final float bodyFat;
    private final float water;
    private final float muscleMass;
    private final float boneMass;
    private final float visceralFat;
    private final float bmr;

    public ScaleMeasurement(float weight, float bmi, float bodyFat, float water, float muscleMass,
                            float boneMass, float visceralFat, float bmr) {
        this.weight = weight;
        this.bmi = bmi;
        this.bodyFat = bodyFat;
        this.water = water;
        this.muscleMass = muscleMass;
        this.boneMass = boneMass;
        this.visceralFat = visceralFat;
        this.bmr = bmr;
    }

    public float getWeight() {
        return weight;
    }

    public float getBmi() {
        return bmi;
    }

    public float getBodyFat() {
        return bodyFat;
    }

    public float getWater() {
        return water;
    }

    public float getMuscleMass() {
        return muscleMass;
    }

    public float getBoneMass() {
        return boneMass;
    }

    public float getVisceralFat() {
        return visceralFat;
    }

    public float getBmr() {
        return bmr;
    }
}
