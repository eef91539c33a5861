/*
 * Builds the org.json request bodies that the app's API calls send, with one static factory per
 * request, each returning a new JSONObject. Many builders read the signed-in user's id from the
 * UserSession singleton at call time and put it under "user_id", so a body carries whoever is
 * signed in when it is built. The device-registration and goals builders read stored preferences
 * instead. The fitness upload builders walk a list of local records, keep only those not yet
 * marked uploaded, and return null when none remain, so callers must check for null before
 * sending. Every builder catches JSONException itself and prints the trace, so a failed put gives
 * a partial or null body rather than an exception.
 */
package com.bribedex.bribedex.app.api;

import android.content.Context;

import com.bribedex.common.DeviceUtils;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.entities.FitnessData;
import com.bribedex.bribedex.app.entities.Guardian;
import com.bribedex.bribedex.app.entities.ManualIntake;
import com.bribedex.bribedex.app.entities.OrgShareInfo;
import com.bribedex.bribedex.app.entities.UserProfile;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRate;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepData;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSports;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfo;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleInfo;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders and no fields, so nothing carries over between calls and each call
 * gives an independent object the caller may change.
 */
public class RequestBodies {

    /**
     * Puts the credentials under "EmailOrPhone" and "Password" with no user id. In org.json,
     * putting a null value removes the key, so a null argument here, as in every builder below,
     * gives a body that lacks that key rather than a JSON null.
     */
    public static JSONObject loginBody(String email, String password) {
        UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("EmailOrPhone", email);
            obj.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Has the same single-key shape as codeRequestBody; both give {"EmailOrPhone": value}.
     */
    public static JSONObject emailOrPhoneBody(String email) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("EmailOrPhone", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Pairs the identifier with the code, which is sent as a string under "AuthenticationCode" and
     * so keeps any leading zeros.
     */
    public static JSONObject verificationBody(String emailOrPhone, String code) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("EmailOrPhone", emailOrPhone);
            obj.put("AuthenticationCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject codeRequestBody(String emailOrPhone) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("EmailOrPhone", emailOrPhone);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Unlike the sign-in bodies, this one also carries the session user id next to the address,
     * taken when the body is built.
     */
    public static JSONObject userEmailBody(String email) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("EmailOrPhone", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Gives the same two keys as friendIdBody; for session user 7 and friendId 42, both return
     * {"user_id":7,"friend_user_id":42}.
     */
    public static JSONObject friendBody(int friendId) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("friend_user_id", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The smallest session-scoped body, holding only "user_id".
     */
    public static JSONObject userIdBody() {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The flag key here is "emergency", while dependentEmergencyBody uses "is_emergency", so the
     * two bodies are not interchangeable.
     */
    public static JSONObject emergencyContactBody(int friendId, boolean isEmergency) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("friend_user_id", friendId);
            obj.put("emergency", isEmergency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The flag key here is "share", while dependentShareBody sends "is_share".
     */
    public static JSONObject friendShareBody(int friendId, boolean isShare) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("friend_user_id", friendId);
            obj.put("share", isShare);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * put(String, double) throws JSONException for NaN or infinite values, and the catch then
     * returns what was built so far: a NaN latitude gives just {"user_id": id}, and a bad
     * longitude gives user_id and latitude only.
     */
    public static JSONObject locationBody(double latitude, double longitude) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("latitude", latitude);
            obj.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject friendIdBody(int friendId) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("friend_user_id", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The request id is sent as a JSON string, not a number, even when it holds only digits.
     */
    public static JSONObject requestIdBody(String requestId) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("request_id", requestId);
            obj.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Takes identity from stored preferences rather than UserSession: "UserId" comes from
     * LoginPrefs key "UserID", defaulting to 0, and "EmailOrPhone" comes from "EMAIL_OR_PHONE",
     * defaulting to "". The three device fields come from DeviceUtils, and "ChannelUri" is the
     * PeoplePrefs value under "Gcm_Reg_Id", which defaults to an empty string when none is stored.
     */
    public static JSONObject deviceRegistrationBody(Context context) {
        String regId = PeoplePrefs.getString(context, "Gcm_Reg_Id", "");
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId", LoginPrefs.getInt(context, "UserID", 0));
            obj.put("EmailOrPhone", LoginPrefs.getString(context, "EMAIL_OR_PHONE", ""));
            obj.put("DeviceId", DeviceUtils.getInstance().getAndroidId(context));
            obj.put("IMEI_One", DeviceUtils.getInstance().getDeviceToken(context));
            obj.put("IMEI_Two", DeviceUtils.getInstance().getPushToken(context));
            obj.put("ChannelUri", regId);
            obj.put("DeviceType", "ANDROID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Sends the same device fields as deviceRegistrationBody, read the same way, but with no
     * account identity.
     */
    public static JSONObject deviceUnregisterBody(Context context) {
        String regId = PeoplePrefs.getString(context, "Gcm_Reg_Id", "");
        JSONObject obj = new JSONObject();
        try {
            // Because put with null removes the mapping, these two lines leave "UserId" and
            // "EmailOrPhone" out of the JSON entirely instead of sending them as null.
            obj.put("UserId", null);
            obj.put("EmailOrPhone", null);
            obj.put("DeviceId", DeviceUtils.getInstance().getAndroidId(context));
            obj.put("IMEI_One", DeviceUtils.getInstance().getDeviceToken(context));
            obj.put("IMEI_Two", DeviceUtils.getInstance().getPushToken(context));
            obj.put("ChannelUri", regId);
            obj.put("DeviceType", "ANDROID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * alertId is a long, so ids outside int range pass through unchanged.
     */
    public static JSONObject alertReadBody(long alertId, boolean isRead) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("alert_id", alertId);
            obj.put("is_read", isRead);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Sends both passwords and the "external_login" flag alongside the session user id; a null
     * currentPwd drops "current_password" from the body.
     */
    public static JSONObject changePasswordBody(String currentPwd, String newPwd, boolean isExternalLogin) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("current_password", currentPwd);
            obj.put("new_password", newPwd);
            obj.put("external_login", isExternalLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * info must be non-null, because its getters are called without a guard and a
     * NullPointerException escapes the JSONException handler. The four share flags are copied
     * exactly as the getters return them.
     */
    public static JSONObject orgShareBody(OrgShareInfo info) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("org_id", info.getOrgId());
            obj.put("share_medical", info.getShareMedical());
            obj.put("share_location", info.getShareLocation());
            obj.put("share_emergency_contact", info.getShareEmergencyContact());
            obj.put("share_doctor_contact", info.getShareDoctorContact());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The mapping id is sent as a string, next to the session user id.
     */
    public static JSONObject orgMappingBody(String mappingId) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("org_mapping_id", mappingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Adds "org_dependent_id" to the keys that orgMappingBody sends; both ids stay strings.
     */
    public static JSONObject orgDependentBody(String orgMappingId, String orgDependentId) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("org_mapping_id", orgMappingId);
            obj.put("org_dependent_id", orgDependentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject orgIdBody(int orgId) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("org_id", orgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The dependent id is a string, while the org and branch ids are sent as JSON numbers.
     */
    public static JSONObject dependentOrgBody(String dependentId, int orgId, int orgBranchId) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("dependent_id", dependentId);
            obj.put("org_id", orgId);
            obj.put("org_branch_id", orgBranchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Has the same dependent-scoped shape as dependentShareBody, with the flag under
     * "is_emergency".
     */
    public static JSONObject dependentEmergencyBody(String dependentId, int friendId, boolean isEmergency) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("dependent_id", dependentId);
            obj.put("user_id", userId);
            obj.put("friend_user_id", friendId);
            obj.put("is_emergency", isEmergency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * The message text is passed through as given, next to the org, branch and dependent ids.
     */
    public static JSONObject orgMessageBody(String dependentId, int orgId, int orgBranchId, String message) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("org_id", orgId);
            obj.put("org_branch_id", orgBranchId);
            obj.put("dependent_id", dependentId);
            obj.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Reads six medical fields through userProfile.getMedicals(), calling it once per field, so
     * both userProfile and the object it returns must be non-null; a NullPointerException is not
     * caught here. The caller supplies the photo already Base64-encoded, and it goes under
     * "user_photo".
     */
    public static JSONObject profileBody(UserProfile userProfile, String base64Image) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("display_name", userProfile.getDisplayName());
            obj.put("date_Of_birth", userProfile.getMedicals().getDateOfBirth());
            obj.put("country_code", userProfile.getCountryCode());
            obj.put("mobile_number", userProfile.getMobileNumber());
            obj.put("gender", userProfile.getMedicals().getGender());
            obj.put("blood_group", userProfile.getMedicals().getBloodGroup());
            obj.put("user_photo", base64Image);
            obj.put("allergies", userProfile.getMedicals().getAllergies());
            obj.put("medicationson", userProfile.getMedicals().getMedications());
            obj.put("ailments", userProfile.getMedicals().getAilments());
            obj.put("notes", userProfile.getMedicals().getNotes());
            // Height is read from the profile itself, not from the medical record.
            obj.put("height", userProfile.getHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The guardian's medical fields are read directly from the Guardian, and its photo goes under
     * "photo", not the "user_photo" key that profileBody uses.
     */
    public static JSONObject guardianBody(Guardian guardian, String base64Image) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);

            // With no dependent id the key is left out, so the body carries only the user id and
            // the guardian's own fields.
            if (guardian.getDependentId() != null)
                obj.put("dependent_id", guardian.getDependentId());

            obj.put("display_name", guardian.getDisplayName());
            obj.put("gender", guardian.getGender());
            obj.put("date_Of_birth", guardian.getDateOfBirth());
            obj.put("address", guardian.getAddress());

            obj.put("blood_group", guardian.getBloodGroup());
            obj.put("allergies", guardian.getAllergies());
            obj.put("medicationson", guardian.getMedicationson());
            obj.put("ailments", guardian.getAilments());
            obj.put("notes", guardian.getNotes());

            obj.put("photo", base64Image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject dependentShareBody(String dependentId, int friendId, boolean isShare) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("dependent_id", dependentId);
            obj.put("user_id", userId);
            obj.put("friend_user_id", friendId);
            obj.put("is_share", isShare);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * Carries no user id and describes only the device; the type is a number under
     * "device_type_id", while category and model are strings.
     */
    public static JSONObject deviceInfoBody(String deviceName, String deviceId, int deviceType, String category, String model) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("device_name", deviceName);
            obj.put("device_id", deviceId);
            obj.put("device_type_id", deviceType);
            obj.put("category", category);
            obj.put("model", model);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Gathers pending heart-rate readings as {value, time} pairs under "heart_rate", with the
     * device id put once at the top level under the capitalised "Bribedex_device_id".
     */
    public static JSONObject heartRateBody(String bribedexDeviceId, List<LHeartRate> heartRateList) {
        JSONObject obj = new JSONObject();
        try {
            JSONArray attrArr = new JSONArray();
            for (LHeartRate heartRate : heartRateList) {
                // Only readings whose uploaded flag is not 1 are sent, so 0 or any other value
                // counts as pending; flags 1, 0, 0 give a two-entry array.
                if (heartRate.getUploaded() != 1) {
                    JSONObject hr = new JSONObject();
                    hr.put("value", heartRate.getValue());
                    hr.put("time", heartRate.getTime());
                    attrArr.put(hr);
                }
            }
            // Returns null, not an empty array, when nothing is pending, and the device id is
            // never added in that case.
            if (attrArr.length() == 0) {
                return null;
            }

            obj.put("Bribedex_device_id", bribedexDeviceId);
            obj.put("heart_rate", attrArr);
        } catch (JSONException e) {
            // A JSON failure also gives null, so null means either that nothing was pending or
            // that the build failed.
            obj = null;
            e.printStackTrace();
        }
        return obj;

    }

    /**
     * Unlike heart rate, the device id goes inside each scale entry, and the top level holds only
     * "scale".
     */
    public static JSONObject scaleBody(List<SmartScaleInfo> scaleList) {

        JSONObject scaleObj = new JSONObject();
        JSONArray attrArr = new JSONArray();
        try {
            for (SmartScaleInfo smartScaleInfo : scaleList) {
                if (smartScaleInfo.getUploaded() != 1) {
                    // Pending entries with a null or empty device id are skipped and never reach
                    // the array.
                    if (smartScaleInfo.getBribedexDeviceId() != null && smartScaleInfo.getBribedexDeviceId().length() > 0) {
                        JSONObject obj = new JSONObject();

                        obj.put("Bribedex_device_id", smartScaleInfo.getBribedexDeviceId());
                        obj.put("weight", smartScaleInfo.getWeight());
                        obj.put("BMI", smartScaleInfo.getBmi());
                        obj.put("BMR", smartScaleInfo.getBmr());
                        obj.put("fat_mass", smartScaleInfo.getFatMass());
                        obj.put("muscle_mass", smartScaleInfo.getMuscleMass());
                        obj.put("hydration", smartScaleInfo.getHydration());
                        obj.put("visceral_fat", smartScaleInfo.getVisceralFat());
                        obj.put("bone_mass", smartScaleInfo.getBoneMass());
                        obj.put("date_of_activity", smartScaleInfo.getDateOfActivity());
                        obj.put("metabolic_age", smartScaleInfo.getMetabolicAge());
                        attrArr.put(obj);
                    }
                }

            }
            // Returns null when no entry passed both filters.
            if (attrArr.length() == 0) {
                return null;
            }
            scaleObj.put("scale", attrArr);
        } catch (JSONException e) {
            // A JSONException here is not turned into null: scaleObj is returned as it stands,
            // which is {} because "scale" is put only after the loop.
            e.printStackTrace();
        }
        return scaleObj;
    }

    /**
     * Each goal falls back to a default when unset, so with nothing stored the body is
     * {"steps":5000,"weight":0,"water_intake":3000,"calories":1000,"distance":1000,"sleep":"7","goal_type":"Maintain"}.
     */
    public static JSONObject goalsBody(Context context) {
        JSONObject goalBody = new JSONObject();
        try {
            int stepsGoal = PeoplePrefs.getInt(context, "GOAL_STEPS", 5000);
            int calGoal = PeoplePrefs.getInt(context, "GOAL_CAL", 1000);
            int waterGoal = PeoplePrefs.getInt(context, "GOAL_WATER", 3000);
            int distanceGoal = PeoplePrefs.getInt(context, "GOAL_DISTANCE", 1000);
            int weightGoal = PeoplePrefs.getInt(context, "GOAL_WEIGHT", 0);
            int sleepGoal = PeoplePrefs.getInt(context, "GOAL_SLEEP", 7);
            goalBody.put("steps", stepsGoal);
            goalBody.put("weight", weightGoal);
            goalBody.put("water_intake", waterGoal);
            goalBody.put("calories", calGoal);
            goalBody.put("distance", distanceGoal);
            // Concatenating with "" sends sleep as a JSON string ("7"), while the other goals go
            // as numbers.
            goalBody.put("sleep", "" + sleepGoal);
            // goal_type is fixed and does not depend on any stored preference.
            goalBody.put("goal_type", "Maintain");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goalBody;
    }

    /**
     * Sends pending water entries as {water, timestamp} under "daily_intake", with no device id.
     * Unlike the other uploads, the pending test is getIsUploaded() == 0: a flag of 2 is skipped
     * here, although heartRateBody's != 1 test would send it.
     */
    public static JSONObject waterIntakeBody(Context context, List<ManualIntake> intakeList) {
        JSONArray intakeArray = new JSONArray();
        JSONObject dailyIntake = new JSONObject();
        try {
            for (ManualIntake intake : intakeList) {
                if (intake.getIsUploaded() == 0) {
                    JSONObject object = new JSONObject();
                    object.put("water", intake.getWater());
                    object.put("timestamp", intake.getTimestamp());
                    intakeArray.put(object);
                }
            }
            // Returns null when no entry has a flag of 0.
            if (intakeArray.length() == 0) {
                return null;
            }
            dailyIntake.put("daily_intake", intakeArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dailyIntake;
    }

    /**
     * Maps shareList by position, not by any field of FitnessData: index 0 is steps, 1 activity, 2
     * heartrate, 3 sleep, 4 water and 5 bodystats. The list needs at least six entries, because a
     * shorter one throws IndexOutOfBoundsException, which the handler does not catch; entries past
     * index 5 are ignored.
     */
    public static JSONObject permissionsBody(List<FitnessData> shareList, int orgId, int branchId, int memberId) {
        JSONObject permissions = new JSONObject();
        try {
            JSONObject permissionObj = new JSONObject();
            // The switch only applies that fixed order, so reordering shareList changes which
            // permission each flag sets.
            for (int i = 0; i < 6; i++) {
                switch (i) {
                    case 0:
                        permissionObj.put("steps", shareList.get(i).isShared());
                        break;

                    case 1:
                        permissionObj.put("activity", shareList.get(i).isShared());
                        break;

                    case 2:
                        permissionObj.put("heartrate", shareList.get(i).isShared());
                        break;

                    case 3:
                        permissionObj.put("sleep", shareList.get(i).isShared());
                        break;

                    case 4:
                        permissionObj.put("water", shareList.get(i).isShared());
                        break;

                    case 5:
                        permissionObj.put("bodystats", shareList.get(i).isShared());
                        break;
                }
            }
            // The org, branch and member ids sit at the top level beside the nested "permissions"
            // object.
            permissions.put("org_member_id", memberId);
            permissions.put("org_id", orgId);
            permissions.put("org_branch_id", branchId);
            permissions.put("permissions", permissionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return permissions;
    }

    /**
     * Each pending day summary becomes one entry in "activities". Its per-session list goes under
     * "data" only when getLSports() returns a non-empty list, so a summary with no sessions has no
     * "data" key rather than an empty array.
     */
    public static JSONObject activitiesBody(String bribedexDeviceId, List<SportActivitiesInfo> activitiesList) {
        JSONObject activityObj = new JSONObject();
        try {
            JSONArray attrArr = new JSONArray();
            for (SportActivitiesInfo activity : activitiesList) {

                // Uses the same != 1 pending test as heartRateBody.
                if (activity.getIsUploaded() != 1) {
                    JSONObject obj = new JSONObject();
                    obj.put("total_steps", activity.getTotalSteps());
                    obj.put("total_distance", activity.getTotalDistance());
                    obj.put("total_calories", activity.getTotalCalories());
                    obj.put("total_duration", activity.getTotalDuration());
                    obj.put("date_of_activity", activity.getDateOfActivity());
                    List<LSports> dataList = activity.getLSports();
                    if (dataList != null && dataList.size() > 0) {
                        JSONArray dataArray = new JSONArray();
                        // Sessions inside a pending summary get no upload check of their own, so
                        // the summary's flag decides for all of them.
                        for (LSports data : dataList) {
                            JSONObject accObj = new JSONObject();
                            accObj.put("start_time", data.getStartTime());
                            accObj.put("end_time", data.getEndTime());
                            accObj.put("calories", data.getCalories());
                            accObj.put("distance", data.getDistance());
                            accObj.put("duration", data.getDuration());
                            accObj.put("steps", data.getSteps());
                            accObj.put("name", data.getName());
                            dataArray.put(accObj);
                        }
                        obj.put("data", dataArray);
                    }
                    attrArr.put(obj);
                }
            }
            // Returns null when no summary is pending.
            if (attrArr.length() == 0) {
                return null;
            }
            activityObj.put("Bribedex_device_id", bribedexDeviceId);
            activityObj.put("activities", attrArr);
        } catch (JSONException e) {
            // A JSON failure also gives null, as in heartRateBody.
            activityObj = null;
            e.printStackTrace();
        }
        return activityObj;
    }

    /**
     * Has the same structure as activitiesBody: pending entries go under "sleep_activity", each
     * with deep, light and awake values and bed and wake-up times. A "data" array of typed
     * segments is added only when getSleepData() returns a non-empty list.
     */
    public static JSONObject sleepBody(String bribedexDeviceId, List<SleepInfo> sleepList) {
        JSONObject sleepObj = new JSONObject();
        try {
            JSONArray attrArr = new JSONArray();
            for (SleepInfo sleep : sleepList) {

                if (sleep.getIsUploaded() != 1) {
                    JSONObject obj = new JSONObject();
                    obj.put("deep", sleep.getDeep());
                    obj.put("light", sleep.getLight());
                    obj.put("awake", sleep.getAwake());
                    obj.put("bed_time", sleep.getBedTime());
                    obj.put("wakeup_time", sleep.getWakeupTime());
                    List<LSleepData> dataList = sleep.getSleepData();
                    if (dataList != null && dataList.size() > 0) {
                        JSONArray dataArray = new JSONArray();
                        for (LSleepData data : dataList) {
                            JSONObject accObj = new JSONObject();
                            accObj.put("type", data.getType());
                            accObj.put("start_time", data.getStartTime());
                            accObj.put("end_time", data.getEndTime());
                            dataArray.put(accObj);
                        }
                        obj.put("data", dataArray);
                    }
                    attrArr.put(obj);
                }
            }
            // Returns null when no sleep entry is pending.
            if (attrArr.length() == 0) {
                return null;
            }
            sleepObj.put("Bribedex_device_id", bribedexDeviceId);
            sleepObj.put("sleep_activity", attrArr);
        } catch (JSONException e) {
            // A JSON failure also gives null here.
            sleepObj = null;
            e.printStackTrace();
        }
        return sleepObj;
    }

    /**
     * A null dependentId also drops "dependent_id". These device keys are lowercase
     * "bribedex_device_id", unlike the capitalised key used by the fitness uploads.
     */
    public static JSONObject deviceBindBody(String dependentId, String bribedexOldDeviceId, String bribedexDeviceId) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            // old_bribedex_device_id is sent only when an old device is given. A first-time bind
            // therefore omits the key.
            if (bribedexOldDeviceId != null)
                obj.put("old_bribedex_device_id", bribedexOldDeviceId);
            obj.put("bribedex_device_id", bribedexDeviceId);
            obj.put("dependent_id", dependentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Sends the same keys as deviceBindBody, without the old device id.
     */
    public static JSONObject unbindDeviceBody(String dependentId, String bribedexDeviceId) {

        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("bribedex_device_id", bribedexDeviceId);
            obj.put("dependent_id", dependentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Fixes "type" to "sosNumber", giving the same shape that deviceAttributesBody builds for that
     * type. A null attributeObj leaves "attributes" out here too, because put with null removes
     * the key.
     */
    public static JSONObject sosNumberBody(String bribedexDeviceId, JSONObject attributeObj) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("bribedex_device_id", bribedexDeviceId);
            obj.put("type", "sosNumber");
            obj.put("attributes", attributeObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject deviceAttributesBody(String bribedexDeviceId, String type, JSONObject attributes) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("bribedex_device_id", bribedexDeviceId);
            obj.put("type", type);
            // Without attributes the body carries only the user, device and type keys.
            if (attributes != null)
                obj.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The timestamp goes under "time_stamp", as in scheduleSessionBody, while scheduleBody uses
     * "appoinment_time_stamp" and scheduleSlotBody uses "schedule_date"; the key depends on the
     * builder.
     */
    public static JSONObject appointmentBody(int orgId, int orgBranchId, int orgMemberId, long dateTimeStamp) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("org_id", orgId);
            obj.put("org_branch_id", orgBranchId);
            obj.put("org_member_id", orgMemberId);
            obj.put("time_stamp", dateTimeStamp);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Adds the session string and the "is_scheduled" flag to the appointment keys.
     */
    public static JSONObject scheduleBody(int orgId, int orgBranchId, int orgMemberId, long appointmentTimeStamp, String session, boolean isScheduled) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("org_id", orgId);
            obj.put("org_branch_id", orgBranchId);
            obj.put("org_member_id", orgMemberId);
            obj.put("appoinment_time_stamp", appointmentTimeStamp);
            obj.put("schedule_session", session);
            obj.put("is_scheduled", isScheduled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Adds the session, its slot number and the queue number under "qno", with the date under
     * "schedule_date".
     */
    public static JSONObject scheduleSlotBody(int orgId, int orgBranchId, int orgMemberId, long dateTimeStamp, String session, int sessionSlot, int queueNumber) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("org_id", orgId);
            obj.put("org_branch_id", orgBranchId);
            obj.put("org_member_id", orgMemberId);
            obj.put("schedule_date", dateTimeStamp);
            obj.put("schedule_session", session);
            obj.put("schedule_session_slot", sessionSlot);
            obj.put("qno", queueNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Holds the same keys as appointmentBody plus "schedule_session".
     */
    public static JSONObject scheduleSessionBody(int orgId, int orgBranchId, int orgMemberId, long dateTimeStamp, String session) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("org_id", orgId);
            obj.put("org_branch_id", orgBranchId);
            obj.put("org_member_id", orgMemberId);
            obj.put("time_stamp", dateTimeStamp);
            obj.put("schedule_session", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The session user id is sent next to the sender and receiver uids, and the builder does not
     * compare fromUID with it; both are sent exactly as given.
     */
    public static JSONObject messageBody(String fromUID, String toUID, String message) {
        int userId = UserSession.getInstance().getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", userId);
            obj.put("sender_uid", fromUID);
            obj.put("receiver_uid", toUID);
            obj.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
