/*
 * Each public method picks an endpoint, takes or builds a JSON body and pairs it with a Reply;
 * post sends them through ApiRequest, and deliver turns ApiRequest's answer into the message for
 * the caller's Handler. Reply decides the RESULT: Result gives a fixed success and failure code,
 * and the anonymous subclasses also parse the body into lists or strings. The one shared state is
 * the Handler field, read when a call starts, so setHandler must come before the call it is meant
 * for. Replies pass through the main thread before being handed on.
 */
package com.bribedex.network;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.bribedex.app.api.ApiRequest;
import com.bribedex.webservices.Branch;
import com.bribedex.webservices.Country;
import com.bribedex.webservices.Dependent;
import com.bribedex.webservices.Organization;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The old screens' REST client: one shared instance whose callers set a Handler and then make one
 * call. Each call is posted through the app's ApiRequest; the reply reaches the Handler set
 * when the call was made, as a message whose data holds "tag" (the endpoint), "resp_code",
 * "resp_msg" and a "RESULT" code chosen per call (401 when the server could not be reached or
 * answered nothing readable), plus the call's payload ("DEPENDENT_LIST", "LIST",
 * "ORGANIZATION_LIST", "FRIEND_LIST", "json_response").
 */
public class ApiClient {

    /**
     * Created on the first getInstance and shared by every screen, so the handler below is shared
     * too.
     */
    private static ApiClient instance;
    /**
     * Read by post when a call is made; only calls made after setHandler reply to the new Handler.
     */
    private Handler handler;

    /** Turns a successful reply into the caller's message data, and names the failure code. */
    private abstract static class Reply {
        /**
         * The RESULT used for every server failure code unless failure(String) is overridden.
         */
        final int failure;

        Reply(int failure) {
            this.failure = failure;
        }

        /**
         * Runs only for success codes; a JSONException it throws, such as one for a missing field,
         * turns the RESULT into 401.
         */
        abstract void success(JSONObject json, Bundle data) throws JSONException;

        /** The RESULT for a failure code the server sent. */
        int failure(String code) {
            return failure;
        }
    }

    /** Replies with a fixed success code and no payload. */
    private static class Result extends Reply {
        /**
         * Put as RESULT on success; the values differ by call, for example 111 and -111 when
         * adding a dependent.
         */
        final int success;

        Result(int success, int failure) {
            super(failure);
            this.success = success;
        }

        @Override
        void success(JSONObject json, Bundle data) {
            data.putInt("RESULT", success);
        }
    }

    public static synchronized ApiClient getInstance() {
        // Synchronized so two threads cannot create two instances on first use.
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void requestUserDetails(Activity activity, JSONObject body) {
        // The raw reply body goes to the caller as a string under "json_response" for it to parse.
        post(activity, "api/user/details", body, new Reply(-1) {
            @Override
            void success(JSONObject json, Bundle data) {
                data.putInt("RESULT", 1);
                data.putString("json_response", json.toString());
            }
        });
    }

    public void sendDeviceRegistration(Activity activity, JSONObject body) {
        post(activity, "api/DeviceReg", body, new Result(1, -1));
    }

    public void setNewPassword(Activity activity, JSONObject body) {
        post(activity, "api/user/setpassword", body, new Reply(-2) {
            @Override
            void success(JSONObject json, Bundle data) {
                data.putInt("RESULT", 1);
            }

            // A failure that carries a message gives -1 for code "101" and the default -2 for any
            // other code; unreachable or unreadable replies still get 401 in deliver.
            @Override
            int failure(String code) {
                // "101": no such user
                return "101".equals(code) ? -1 : failure;
            }
        });
    }

    /** mode 1 lists countries, 2 the states of "CountryId", 3 the cities of "StateId". */
    public void getLocations(Activity activity, JSONObject body, int mode) {
        // Any mode other than 2 or 3, such as 0 or 5, falls back to countries.
        String endpoint = mode == 3 ? "api/location/cities" : mode == 2 ? "api/location/states" : "api/location/countries";
        post(activity, endpoint, body, new Reply(-1) {
            @Override
            void success(JSONObject json, Bundle data) throws JSONException {
                data.putInt("RESULT", 1);
                data.putSerializable("LIST", readList(json.getJSONArray("list")));
            }
        });
    }

    /** mode 1 lists schools, 2 the branches of "OrgId", 3 their standards, 4 their divisions. */
    public void fetchOrganizationList(Activity activity, JSONObject body, int mode) {
        // Any mode other than 2, 3 or 4 lists schools; every mode's reply is read as the same
        // Id/Name list as locations.
        String endpoint = mode == 4 ? "api/school/divisions" : mode == 3 ? "api/school/standards"
                : mode == 2 ? "api/school/branches" : "api/school/list";
        post(activity, endpoint, body, new Reply(-1) {
            @Override
            void success(JSONObject json, Bundle data) throws JSONException {
                data.putInt("RESULT", 1);
                data.putSerializable("LIST", readList(json.getJSONArray("list")));
            }
        });
    }

    public void getOrganizations(Activity activity, JSONObject body) {
        post(activity, "api/organization/list", body, new Reply(-1) {
            @Override
            void success(JSONObject json, Bundle data) throws JSONException {
                ArrayList<Organization> organizations = new ArrayList<Organization>();
                JSONArray list = json.getJSONArray("organizations");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    Organization organization = new Organization(item.getInt("Id"), item.getString("Name"));
                    // Branches is optional: an organization without it gets no branches, while a
                    // missing Id or Name fails the whole reply with 401.
                    JSONArray branches = item.optJSONArray("Branches");
                    for (int j = 0; branches != null && j < branches.length(); j++) {
                        JSONObject branch = branches.getJSONObject(j);
                        organization.getBranches().add(new Branch(branch.getInt("Id"), branch.getString("Name")));
                    }
                    organizations.add(organization);
                }
                data.putInt("RESULT", 1);
                data.putSerializable("ORGANIZATION_LIST", organizations);
            }
        });
    }

    public void joinOrganization(Activity activity, JSONObject body) {
        post(activity, "api/organization/join", body, new Result(1, -1));
    }

    public void addDependent(Activity activity, JSONObject body) {
        post(activity, "api/dependent/add", body, new Result(111, -111));
    }

    public void getDependents(Activity activity, JSONObject body) {
        post(activity, "api/dependent/list", body, new Reply(-6) {
            @Override
            void success(JSONObject json, Bundle data) throws JSONException {
                ArrayList<Dependent> dependents = new ArrayList<Dependent>();
                JSONArray list = json.getJSONArray("dependents");
                for (int i = 0; i < list.length(); i++) {
                    dependents.add(Dependent.fromJson(list.getJSONObject(i)));
                }
                // Success here is 6 and failure -6, unlike the 1 and -1 that most calls use.
                data.putInt("RESULT", 6);
                data.putSerializable("DEPENDENT_LIST", dependents);
            }
        });
    }

    public void updateDependent(Activity activity, JSONObject body) {
        post(activity, "api/dependent/update", body, new Result(1, -1));
    }

    public void updateDependentRelationship(Activity activity, JSONObject body) {
        post(activity, "api/dependent/relationship", body, new Result(7, -7));
    }

    public void shareDependentWithSchool(Activity activity, JSONObject body) {
        post(activity, "api/dependent/shareschool", body, new Result(1, -1));
    }

    public void shareDependentWithFriend(Activity activity, JSONObject body) {
        post(activity, "api/dependent/sharefriend", body, new Result(1, -1));
    }

    public void setDependentEmergencyContact(Activity activity, JSONObject body) {
        post(activity, "api/dependent/emergencycontact", body, new Result(1, -1));
    }

    /** The signed-in user's friends, each with its relationship id and emergency/location flags. */
    public void getFriends(Activity activity, JSONObject body) {
        post(activity, "api/friend/list", body, new Reply(-1) {
            @Override
            void success(JSONObject json, Bundle data) {
                data.putInt("RESULT", 1);
                // An absent or non-array "friends" field is sent as "[]", so on success the caller
                // always gets a JSON array string.
                data.putString("FRIEND_LIST", json.optJSONArray("friends") != null
                        ? json.optJSONArray("friends").toString() : "[]");
            }
        });
    }

    /**
     * Unlike most calls, this one builds its own body; a JSONException while filling it is logged,
     * and the request is sent with the fields put so far.
     */
    public void setEmergencyContact(Activity activity, int userId, int friendId, boolean emergency) {
        JSONObject body = new JSONObject();
        try {
            body.put("UserId", userId);
            body.put("FriendUserId", friendId);
            body.put("IsEmergency", emergency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(activity, "api/friend/emergency", body, new Result(1, -1));
    }

    /**
     * Same body shape as setEmergencyContact, with IsShare in place of IsEmergency.
     */
    public void setShareLocation(Activity activity, int userId, int friendId, boolean share) {
        JSONObject body = new JSONObject();
        try {
            body.put("UserId", userId);
            body.put("FriendUserId", friendId);
            body.put("IsShare", share);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(activity, "api/friend/sharelocation", body, new Result(1, -1));
    }

    public void setRelationship(Activity activity, JSONObject body) {
        post(activity, "api/friend/relationship", body, new Result(1, -1));
    }

    public void sendBloodRequest(Activity activity, JSONObject body) {
        post(activity, "api/request/blood/send", body, new Result(1, -1));
    }

    /** Reads a [{"Id":..,"Name":..,"Code":..}] list; "Code" is set only where the entry has one. */
    private static ArrayList<Country> readList(JSONArray list) throws JSONException {
        ArrayList<Country> items = new ArrayList<Country>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // Every list, school lists included, is read into Country objects; a missing Id or
            // Name throws and ends the parse.
            Country country = new Country(item.getInt("Id"), item.getString("Name"));
            if (item.has("Code")) {
                country.setCode(item.getString("Code"));
            }
            items.add(country);
        }
        return items;
    }

    private void post(Context context, final String endpoint, JSONObject body, final Reply reply) {
        // Gives the shared image cache the calling context before each request.
        ImageCacheManager.getInstance().setContext(context);
        // Captured now, so a setHandler made while this request is pending does not reroute its
        // reply.
        final Handler target = handler;
        // ApiRequest answers this main-looper Handler, so deliver runs on the main thread and then
        // posts to the caller's Handler.
        Handler replyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                deliver(target, endpoint, reply, msg.getData());
            }
        };
        ApiRequest request = ApiRequest.create(context, replyHandler, endpoint);
        request.setParseResponse(false);
        request.post(body);
    }

    /**
     * ApiRequest reports "01"/"212" with the reply body, a server's own failure code with its
     * message, and a failed or unreadable exchange as "02" without a message.
     */
    private void deliver(Handler handler, String endpoint, Reply reply, Bundle replyData) {
        // When no Handler was set at call time, the reply is dropped.
        if (handler == null) {
            return;
        }
        String code = replyData.getString("resp_code");
        String message = replyData.getString("resp_msg");
        Bundle data = new Bundle();
        // Every reply carries the endpoint and the raw code and message, which lets a Handler
        // serving several calls tell replies apart by "tag".
        data.putString("tag", endpoint);
        data.putString("resp_code", code);
        data.putString("resp_msg", message);
        try {
            if ("01".equals(code) || "212".equals(code)) {
                reply.success(new JSONObject(replyData.getString("json_response")), data);
            } else if (message == null) {
                data.putInt("RESULT", 401);
            } else {
                // For example, setNewPassword with code "101" and a message yields -1, and a
                // Result(7, -7) call with any such code yields -7.
                data.putInt("RESULT", reply.failure(code));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A success code whose body is not valid JSON, or lacks the expected fields, also ends
            // as 401.
            data.putInt("RESULT", 401);
        }
        // obtainMessage ties the message to the caller's Handler, so it is handled on that
        // Handler's own thread.
        Message out = handler.obtainMessage();
        out.setData(data);
        handler.sendMessage(out);
    }
}
