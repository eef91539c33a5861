/*
 * Builds one Volley JSON request per instance, queues it, and reports the outcome to the given
 * Handler as a Bundle message. The constructor joins base URL and endpoint and prepares headers
 * with a bearer token read from PeoplePrefs; get and delete append a sub-path, while post sends a
 * JSON body. Replies pass through handleResponse, which forwards raw JSON (sendResponse), turns
 * known endpoints into Gson models (parseAndDispatch, then sendParsedData), or reports a code
 * through sendError. All three senders reset the IS_PROGRESS_DIALOGUE_DISABLE preference to false
 * before posting their message.
 */
package com.bribedex.bribedex.app.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.entities.Guardian;
import com.bribedex.bribedex.app.entities.StatusLocationSharedWithTrustee;
import com.bribedex.bribedex.app.entities.StatusMarkedAsEmergency;
import com.bribedex.bribedex.app.entities.Trustee;
import com.bribedex.bribedex.app.entities.TrusteeLocation;
import com.bribedex.bribedex.app.entities.UserProfile;
import com.bribedex.bribedex.app.utils.MedicalDetails;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.UserSession;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
    private final String HEADER_CONTENT_TYPE = "Content-Type";
    private final String HEADER_AUTHORIZATION = "Authorization";
    private final String HEADER_CONTENT_TYPE_JSON = "application/json";
    private final String AUTH_TOKEN_SCHEME = "Bearer ";

    private Context context;
    /**
     * Receives every result Bundle; its Looper decides which thread the reply is handled on.
     */
    private Handler handler;
    private String endpoint;
    private String baseUrl;
    /**
     * Starts as base URL plus endpoint; get and delete append their sub-path to it in place.
     */
    private String url;
    private Map<String, String> headers;
    /**
     * Same value as endpoint; it is the queue tag for get and post and the switch key that picks
     * the model type when parsing.
     */
    private String endpointPath;
    /**
     * Defaults to true, so "01" and "212" replies are turned into model objects; when false, the
     * whole reply JSON is forwarded as text.
     */
    private boolean parseResponse;

    private ApiRequest(Context context, Handler handler,
                      String endpoint) {
        this.context = context;
        this.handler = handler;
        // The backend address is a setting; runs and tests point it at the local replacement.
        this.baseUrl = System.getProperty("bribedex.api.baseUrl", "https://webapi.example/");
        this.endpoint = endpoint;
        this.url = baseUrl + endpoint;
        this.endpointPath = endpoint;
        this.parseResponse = true;

        // The token is read once here, so a token stored after construction is not used by this
        // instance.
        initHeaders();
    }

    /**
     * Rebuilds url from base and endpoint only, so it must be called before get or delete, or the
     * appended sub-path is lost.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        this.url = this.baseUrl + endpoint;
    }

    public static ApiRequest create(Context context, Handler handler, String endpoint) {
        return new ApiRequest(context, handler, endpoint);
    }

    public void setParseResponse(boolean parseResponse) {
        this.parseResponse = parseResponse;
    }

    private void initHeaders() {
        headers = new HashMap<>();
        headers.put(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_JSON);

        String token = AUTH_TOKEN_SCHEME + PeoplePrefs.getString(context, "Token", "");
        headers.put(HEADER_AUTHORIZATION, token);
    }

    public void get(String subPath) {
        // Only get and delete set Accept; post leaves it unset.
        headers.put("Accept", HEADER_CONTENT_TYPE_JSON);

        // Because the sub-path is appended to the stored url, a second get on the same instance
        // would append again; create a new instance per request.
        url += subPath;
        // request method 0 = GET
        JsonObjectRequest request = buildRequest(0, null);

        Logger.logMessage("Request Method = GET" + "\n" + "URL = " + url);
        ImageCacheManager.getInstance().addToRequestQueue(request, endpointPath);
    }

    public void post(JSONObject json) {
        // Replaces the Content-Type set in initHeaders with the UTF-8 variant.
        headers.put(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_JSON + "; charset=utf-8");
        // request method 1 = POST
        JsonObjectRequest request = buildRequest(1, json);

        // json must not be null, since it is logged through toString before the request is queued.
        Logger.logMessage("Request Method = POST" + "\n" + "URL = " + url + "\n" + "Json Input=" + json.toString());
        ImageCacheManager.getInstance().addToRequestQueue(request, endpointPath);
    }

    /**
     * Cancels queued requests carrying this tag; get and post use the endpoint path as their tag.
     */
    public static synchronized void cancelAll(String tag) {
        ImageCacheManager.getInstance().cancelAll(tag);
    }

    public void delete(final String subPath) {
        headers.put("Accept", HEADER_CONTENT_TYPE_JSON);

        url += subPath;
        // request method 3 = DELETE
        JsonObjectRequest request = buildRequest(3, null);

        Logger.logMessage("Request Method = DELETE" + "\n" + "URL = " + url);
        // Unlike get and post, this request is queued without the endpoint tag.
        ImageCacheManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Volley calls handleResponse with the parsed body on success and the error listener on any
     * failure.
     */
    private JsonObjectRequest buildRequest(int requestType, JSONObject json) {
        JsonObjectRequest request = new JsonObjectRequest(requestType, url, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.logEmpty();
                        handleResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.logDebug("VolleyError", error.getMessage());
                    error.printStackTrace();
                } else {
                    Logger.logEmpty();
                }
                // Every Volley failure, whatever its cause, is reported the same way: code "02"
                // with a null message.
                sendError("02", null);
            }
        }) {
            // Returns the shared map, so the headers changed in get, post or delete are the ones
            // Volley sends.
            public Map<String, String> getHeaders() throws AuthFailureError {
            return headers;
            }
        };

        // Volley's policy arguments are initial timeout in milliseconds, retry count and backoff
        // multiplier: a 60-second timeout and one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        return request;
    }

    /**
     * Routes a reply by shape: a resp_code field takes priority, then a status field, and anything
     * else becomes "02".
     */
    private void handleResponse(JSONObject json) {
        Logger.logEmpty();

        try {
            if(json == null) {
                sendError("02", null);
            } else {
                if(json.has("resp_code")) {
                    String responseCode = json.getString("resp_code");
                    // resp_msg is required whenever resp_code exists; if it is absent the
                    // JSONException is only printed and no message is sent, so the caller never
                    // gets onRequestFinish.
                    String responseMessage = json.getString("resp_msg");

                    // Only "01" and "212" count as success; any other resp_code goes to sendError
                    // with the server's message.
                    switch(responseCode) {
                        case "01":
                        case "212":
                            if(parseResponse) {
                                parseAndDispatch(json);
                            } else {
                                sendResponse(responseCode, responseMessage, json);
                            }
                            break;
                        default:
                            sendError(responseCode, responseMessage);
                            break;
                    }
                } else if(json.has("status")) {
                    if(json.getString("status").equals("OK")) {
                        sendResponse("01", null, json);
                    } else {
                        sendError("02", null);
                    }
                } else {
                    sendError("02", null);
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * The Bundle keys resp_code, resp_msg and json_response are what ApiClient's handler reads;
     * json is never null here because every caller passes a reply object.
     */
    private void sendResponse(String code, String msg, JSONObject json) {
        Logger.logMessage("Response = " + json.toString());
        PeoplePrefs.setBoolean(context, "IS_PROGRESS_DIALOGUE_DISABLE", false);
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("resp_code", code);
        bundle.putString("resp_msg", msg);
        bundle.putString("json_response",json.toString());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Chooses the reply key for the endpoint, pulls that part out as JSON text, and hands it to
     * sendParsedData together with the full reply.
     */
    public void parseAndDispatch(JSONObject json) {
        Class clazz=null;
        boolean isArray=false;
        String key = null;
        Logger.logMessage(endpointPath);

        switch(endpointPath) {
            case "api/user/profile":
                clazz = UserProfile.class;
                key = "profile";
                break;
            case "api/user/mytrustees":
                clazz = Trustee.class;
                key = "trustee";
                isArray = true;
                break;
            case "api/user/trusteelocations":
                clazz = TrusteeLocation.class;
                key = "trustee";
                isArray = true;
                break;
            case "api/guardians/myguardians":
                clazz = Guardian.class;
                key = "guardians";
                isArray = true;
                break;
            case "api/user/medicals":
                clazz = MedicalDetails.class;
                key = "details";
                break;
            case "api/user/locationshare":
                clazz = StatusLocationSharedWithTrustee.class;
                key = "share_location";
                break;
            case "api/user/emergencycontact":
                clazz = StatusMarkedAsEmergency.class;
                key = "mark_emergency";
                break;
        }

        // clazz is only logged; the actual Gson types are chosen again in sendParsedData.
        Logger.logMessage("Class Type=" + clazz + ", Response Key=" + key + ", Is Response Array=" + isArray);

        String jsonToBeParsed = null;
        try {
            // For example, "api/user/mytrustees" with {"trustee":[...]} passes the array text on;
            // if the key is missing or holds the other type, the JSONException leaves
            // jsonToBeParsed null.
            if(isArray) {
                jsonToBeParsed = json.getJSONArray(key).toString();
            } else {
                jsonToBeParsed = json.getJSONObject(key).toString();
            }
        } catch(JSONException je) {
            je.printStackTrace();
            Logger.logMessage("Exception while getting Json String with key=" + key);
            Logger.logDebug("Exception Message", je.getMessage());
        }

        // A missing or mistyped section, or an endpoint not in the switch, ends as "02" with "No
        // Data".
        if(jsonToBeParsed != null) {
            sendParsedData(jsonToBeParsed, key, json);
        } else {
            Logger.logDebug("Json String to parse = ", null);
            sendError("02", "No Data");
        }
    }

    /**
     * Builds typed Bundle entries keyed like the reply sections; the full reply is only used to
     * read "ids" for trustee locations.
     */
    private void sendParsedData(String json, String key, JSONObject reply) {
        Logger.logMessage(key + " = " + json);

        PeoplePrefs.setBoolean(context, "IS_PROGRESS_DIALOGUE_DISABLE", false);
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();

        try {
            switch(endpointPath) {
                case "api/user/profile":
                    // The profile is not put in the Bundle; it goes to UserSession and LoginPrefs,
                    // and receivers only get the boolean flag.
                    UserProfile userProfile = (UserProfile)parseObject(UserProfile.class, json);
                    UserSession.getInstance().setUserProfile(userProfile);
                    saveProfile(context, userProfile);
                    bundle.putBoolean("profile",true);
                    break;
                case "api/user/trusteelocations":
                    ArrayList<TrusteeLocation> locations = parseArray(TrusteeLocation[].class, json);
                    // The reply's "ids" array sits beside the locations.
                    ArrayList<String> ids = parseArray(String[].class, reply.optString("ids", "[]"));
                    // If the reply has no "ids" entry, optString falls back to "[]" and the list
                    // is empty.
                    bundle.putParcelableArrayList("trustee", locations);
                    bundle.putStringArrayList("ids", ids);
                    break;
                case "api/user/mytrustees":
                    bundle.putParcelableArrayList("trustee", parseArray(Trustee[].class, json));
                    break;
                case "api/guardians/myguardians":
                    bundle.putParcelableArrayList("guardians", parseArray(Guardian[].class, json));
                    break;
                case "api/user/medicals":
                    bundle.putParcelable(key, (MedicalDetails)parseObject(MedicalDetails.class, json));
                    break;
                case "api/user/locationshare":
                    bundle.putParcelable(key, (StatusLocationSharedWithTrustee) parseObject(StatusLocationSharedWithTrustee.class, json));
                    break;
                case "api/user/emergencycontact":
                    bundle.putParcelable(key, (StatusMarkedAsEmergency) parseObject(StatusMarkedAsEmergency.class, json));
                    break;
            }

            // Set only after the switch succeeds and no resp_msg is added; an endpoint missing
            // from the switch still gets "01" with no data.
            bundle.putString("resp_code", "01");
        } catch (JsonSyntaxException je) {
            je.printStackTrace();
            bundle.putString("resp_code", "02");
            bundle.putString("resp_msg", "Error: " + "While Parsing Json");
        }

        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Error Bundles carry no json_response; besides code and message they also hold RESULT.
     */
    private void sendError(String code, String msg) {
        Logger.logMessage("Response Code:" + code + " Response Message:" + msg);
        PeoplePrefs.setBoolean(context, "IS_PROGRESS_DIALOGUE_DISABLE", false);
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("RESULT", 401);
        bundle.putString("resp_code", code);
        bundle.putString("resp_msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Dates in the JSON are read as day/month/year with slashes.
     */
    public static <T> ArrayList<T> parseArray(Class<T[]> clazz, String data) {
        // Pattern letters are case-sensitive: "MM" is month, while "mm" would be minutes.
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        T[] array = gson.fromJson(data, clazz);
        // Copied into an ArrayList because the Bundle methods used above require ArrayList, and
        // Arrays.asList alone gives a fixed-size list.
        return new ArrayList <T> (Arrays.asList(array));
    }

    /**
     * Callers cast the result to their model type; the same day/month/year date format applies.
     */
    public static <T> T parseObject(Class<T> clazz, String data) {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        T user = gson.fromJson(data, clazz);
        return user;
    }

    /**
     * A profile without medicals skips the medical fields.
     */
    public static synchronized void saveProfile(Context context, UserProfile profile) {
        LoginPrefs.setString(context, "FirstName", profile.getFirstName());
        LoginPrefs.setString(context, "LastName", profile.getLastName());
        LoginPrefs.setString(context, "UserName", profile.getUserName());
        LoginPrefs.setString(context, "DisplayName", profile.getDisplayName());
        // The chat session's user id is taken from the display name, not the user name.
        UserSessionManager.getInstance().setUserId(profile.getDisplayName());
        if (profile.getMedicals() != null) {
            LoginPrefs.setString(context, "DateOfBirth", String.valueOf(profile.getMedicals().getDateOfBirth()));
            LoginPrefs.setString(context, "Gender", profile.getMedicals().getGender());
            LoginPrefs.setString(context, "BloodGroup", profile.getMedicals().getBloodGroup());
        }
        LoginPrefs.setString(context, "MobileNumber", profile.getMobileNumber());
        LoginPrefs.setString(context, "Photo", profile.getImageUrl());
        LoginPrefs.setString(context, "Location", profile.getLocation());
        // Readers of these values must use the same key strings, including "ContryCode" as spelled
        // here.
        LoginPrefs.setString(context, "ContryCode", profile.getCountryCode());
    }
}
