package cn.noerdenfit.sdk.scale.api.config;

/**
 * Stand-in for the scale SDK's scale kinds, sent in the user command.
 */
public enum ScaleType {
    DEFAULT(0);

    private final int code;

    ScaleType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
