package cn.noerdenfit.sdk.scale.api.user;

/**
 * Stand-in for the scale SDK's user kinds, sent in the user command.
 */
public enum UserType {
    NORMAL(0);

    private final int code;

    UserType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
