/*
 * Holds the signed-in user's state in one lazily created instance: the cached profile, update
 * info, and greenDAO tables for the profile, its notifications and its medical details. Login
 * responses and profile saves are mirrored into LoginPrefs and PeoplePrefs, which other getters
 * here read back. Logout wipes both preference stores, every DAO table and the Firebase sign-in.
 * setContext must run with the application before the DAO-backed methods, and location lookup
 * falls back from the last known fix to a coordinate pair saved in LoginPrefs.
 */
package com.bribedex.bribedex.app.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.entities.AndroidUpdate;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.entities.NotificationsDao;
import com.bribedex.bribedex.app.entities.UserProfile;
import com.bribedex.bribedex.app.entities.UserProfileDao;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {

    private UserProfileDao userProfileDao;
    private NotificationsDao notificationsDao;
    private MedicalDetailsDao medicalDetailsDao;
    /**
     * Starts as an empty UserProfile from the constructor and is replaced on save, load or logout,
     * so loadUserProfile can return it when the table is empty.
     */
    private UserProfile userProfile = null;
    private AndroidUpdate androidUpdate = null;

    private static UserSession instance = null;
    private Context appContext = null;
    private boolean forceRefresh = false;

    private UserSession() {
        userProfile = new UserProfile();
    }

    /**
     * Creates the instance on first call; the DAOs stay null until setContext is called on it.
     */
    public static UserSession getInstance() {
        if (instance == null)
            instance = new UserSession();
        return instance;
    }

    /**
     * Must run before saveUserProfile or loadUserProfile, which use the DAOs set here. The context
     * must be the BribedexApplication itself or the cast throws.
     */
    public void setContext(Context appContext) {
        this.appContext = appContext;
        DaoSession daoSession = ((BribedexApplication) this.appContext).getDaoSession();
        userProfileDao = daoSession.getUserProfileDao();
        notificationsDao = daoSession.getNotificationsDao();
        medicalDetailsDao = daoSession.getMedicalDetailsDao();
    }


    public int getUserId() {
        // Reads the id stored by saveLoginResponse, which is 0 both when none was stored and when
        // the login response had no User.
        return LoginPrefs.getInt2(BribedexApplication.getInstance(),
                "UserID", 0);
    }


    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }


    public AndroidUpdate getAndroidUpdate() {
        return androidUpdate;
    }

    public void setAndroidUpdate(AndroidUpdate androidUpdate) {
        this.androidUpdate = androidUpdate;
    }

    //Location services

    public void saveLocation(Context context, LatLng latLng) {
        // Stored as text through string concatenation; getSavedLocation parses them back with
        // Double.parseDouble.
        LoginPrefs.setString(context, "key_latitude", "" + latLng.latitude);
        LoginPrefs.setString(context, "key_longitude", "" + latLng.longitude);

        Logger.logMessage("Write Current Location: " + latLng.latitude + "  " + latLng.longitude);
    }


    private LatLng getSavedLocation(Context context) {

        String latitude = LoginPrefs.getString2(context, "key_latitude", null);
        String longitude = LoginPrefs.getString2(context, "key_longitude", null);
        LatLng l = null;
        // A location is returned only when both values were saved. A value that fails to parse
        // throws, and getCurrentLocation catches that and returns null.
        if (latitude != null && longitude != null)
            l = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        return l;

    }


    /**
     * Prefers the last known device fix and falls back to the saved pair; null means neither was
     * available or the lookup failed.
     */
    public LatLng getCurrentLocation(Context context) {
        LatLng latLng = null;
        try {
            Location location = DeviceUtils.getInstance().getLastKnownLocation(
                    context);
            if (location != null)
                latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
            else
                latLng = getSavedLocation(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latLng;
    }


    public LatLng getDefaultLocation() {
        // Returns the same fixed coordinates on every call without consulting location services.
        LatLng latLng = new LatLng(28.6139, 77.2090);
        return latLng;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }


    public void saveUserProfile(Context ctx, UserProfile userProfile) {
        if (userProfile != null) {

            // Deleting every profile row first keeps the table at one row, which loadUserProfile
            // reads. Notification and medical rows are inserted or replaced by key, not cleared.
            userProfileDao.deleteAll();
            if (userProfile.getNotifications() != null)
                notificationsDao.insertOrReplaceInTx(userProfile.getNotifications());
            if (userProfile.getMedicalDetails() != null)
                medicalDetailsDao.insertOrReplaceInTx(userProfile.getMedicalDetails());

            userProfileDao.insertOrReplaceInTx(userProfile);

            Logger.logInfo("UserProfileDao",
                    "Inserted new UserProfile, ID: " + userProfile.getUserId());

            this.userProfile = userProfile;

            LoginPrefs.setBoolean(ctx, "IsUserProfileUpdated", true);
            LoginPrefs.setString(ctx, "FirstName", userProfile.getFirstName());
            LoginPrefs.setString(ctx, "LastName", userProfile.getLastName());
            LoginPrefs.setString(ctx, "UserName", userProfile.getUserName());
            LoginPrefs.setString(ctx, "DisplayName", userProfile.getDisplayName());
            // The chat library's user id follows the display name, matching what saveLoginResponse
            // sets at login.
            UserSessionManager.getInstance().setUserId(userProfile.getDisplayName());

            LoginPrefs.setString(ctx, "MobileNumber", userProfile.getMobileNumber());
            if (userProfile.getMedicals() != null) {
                LoginPrefs.setString(ctx, "DateOfBirth", String.valueOf(userProfile.getMedicals().getDateOfBirth()));
                LoginPrefs.setString(ctx, "Gender", userProfile.getMedicals().getGender());
                LoginPrefs.setString(ctx, "BloodGroup", userProfile.getMedicals().getBloodGroup());
                LoginPrefs.setString(ctx, "Allergies", userProfile.getMedicals().getAllergies());
                LoginPrefs.setString(ctx, "MedicationsOn", userProfile.getMedicals().getMedications());
                LoginPrefs.setString(ctx, "Ailments", userProfile.getMedicals().getAilments());
                LoginPrefs.setString(ctx, "Notes", userProfile.getMedicals().getNotes());
            }
            LoginPrefs.setString(ctx, "MobileNumber", userProfile.getMobileNumber());
            LoginPrefs.setString(ctx, "Photo", userProfile.getImageUrl());
            LoginPrefs.setString(ctx, "Location", userProfile.getLocation());
            LoginPrefs.setString(ctx, "ContryCode", userProfile.getCountryCode());

            if (userProfile.getNotifications() != null) {
                LoginPrefs.setInt(ctx, "NotificationCount",
                        userProfile.getNotifications().getCount());
            }
        }
    }

    public UserProfile loadUserProfile() {
        Logger.logEmpty();

        List<UserProfile> upList = null;
        try {
            upList = userProfileDao.queryBuilder().list();
            // An empty table throws IndexOutOfBoundsException here, which is caught, so the method
            // returns the profile already cached in memory rather than null.
            userProfile = upList.get(0);
            Logger.logMessage("UserProfileDao from DB= " + userProfile);
        } catch (IndexOutOfBoundsException obe) {
            obe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userProfile;
    }

    public String getDisplayName(Context ctx) {
        return LoginPrefs.getString2(ctx, "DisplayName", null);
    }

    public int getNotificationCount(Context ctx) {
        return LoginPrefs.getInt2(ctx, "NotificationCount", 0);
    }

    public void setNotificationCount(Context ctx, int cnt) {
        LoginPrefs.setInt(ctx, "NotificationCount", cnt);
    }


    //Logoff Operations
    public void logout(Context ctx) {
        // The in-memory profile is reset before the try, so it is cleared even if a later step
        // fails. An exception in any step skips the steps after it, including the Firebase
        // sign-out.
        userProfile = new UserProfile();
        try {
            LoginPrefs.clearPrefs(ctx);
            PeoplePrefs.clearPrefs(ctx);
            ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

            DaoSession daoSession = ((BribedexApplication) BribedexApplication.getInstance()).getDaoSession();
            // Deletes rows from every table in the session, then clears the session's identity
            // cache so no deleted entity is served from memory.
            for (AbstractDao dao : daoSession.getAllDaos()) {
                dao.deleteAll();
            }
            daoSession.clear();

            WearableBandPresenter.batteryLevel = 0;
            if (WearableBandPresenter.getInstance(ctx).isConnected())
                WearableBandPresenter.getInstance(ctx).connect();

            FirebaseAuth.getInstance().signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void saveLoginResponse(Context con, JSONObject output) {

        if (output != null) {

            try {

                // Token, AccountStatus and isPasswordset are read with getters that throw when the
                // key is missing, and the catch then skips every write after the failing one.
                // firebase_token and User are optional.
                PeoplePrefs.setString(con, "Token", output.getString("Token"));
                if (output.has("firebase_token")) {
                    PeoplePrefs.setString(con, "firebase_token", output.getString("firebase_token"));
                }
                PeoplePrefs.setInt(con, "AccountStatus", output.getInt("AccountStatus"));

                JSONObject User = null;
                if (output.has("User")) {
                    User = output.getJSONObject("User");

                    LoginPrefs.setInt(con, "UserID", User.getInt("UserId"));

                    LoginPrefs.setString(con, "EMAIL_OR_PHONE", User.getString("EmailOrPhone"));

                    // The display name starts as the email or phone; saveUserProfile later
                    // overwrites it with the profile's display name.
                    LoginPrefs.setString(con, "DisplayName", User.getString("EmailOrPhone"));
                    UserSessionManager.getInstance().setUserId(User.getString("EmailOrPhone"));

                }
                // Without a User object the stored id is forced to 0, the same value getUserId
                // returns when nothing is stored, so an id from an earlier login does not remain.
                if (User == null)
                    LoginPrefs.setInt(con, "UserID", 0);//ID = 0

                PeoplePrefs.setBoolean(con, "IS_PASSWORD_SET", output.getBoolean("isPasswordset"));

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


}
