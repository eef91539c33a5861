package cn.noerdenfit.sdk.scale.api.unit;

/**
 * Stand-in for the scale SDK's weight units, sent in the unit command.
 */
public enum WeightUnit {
    UNIT_KG(0);

    private final int code;

    WeightUnit(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
