/*
 * Holds string constants for reading a JSON response: the two key names under which the code and
 * the message appear, and the code values to compare against the value read from the resp_code
 * key.
 */
package com.bribedex.bribedex.app.entities;

public class JsonResponseCode {

    // json keys
    public static final String KEY_RESPONSE_CODE = "resp_code";
    public static final String KEY_RESPONSE_MESSAGE = "resp_msg";

    // 0X : general responses
    public static final String SUCCESS = "01";
    public static final String FAILURE = "02";

    /**
     * Codes are strings, so compare them with equals; for example "01" and "1" are different
     * values.
     */
    public static final String INVALID_USERNAME_OR_PASSWORD = "101";
    public static final String INVALID_ARGUMENT = "102";
    public static final String INACTIVE_ACCOUNT = "103";
    public static final String USER_ALREADY_EXISTS = "104";

    public static final String TRUSTEE_LOCATION_NOT_FOUND = "201";
    public static final String UNABLE_TO_SHARE_UN_SHARE_WITH_TRUSTEE = "202";
    public static final String UNABLE_TO_MARK_UN_MARK_WITH_EMERGENCY_CONTACT = "203";
    public static final String NO_TRUSTEE_ADDED_YET = "204";
    public static final String NO_GUARDIANS_ADDED_YET = "205";

    public static final String UNAUTHORIZED_ACCESS = "401";
    public static final String UNEXPECTED_ERROR_OCCURRED = "402";

}
