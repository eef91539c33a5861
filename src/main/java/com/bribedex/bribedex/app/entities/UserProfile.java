/*
 * Holds one user's profile in two roles: as the Gson model of the server's JSON, and as a greenDAO
 * entity with ten string columns. UserProfileDao builds it through the ten-argument constructor or
 * the setters, then hands it a session so that getMedicals can fetch a missing medical record on
 * demand. Gson skips the transient daoSession by default, so a profile parsed from JSON has no
 * session. Its medicals and notifications are then only what the JSON carried.
 */
package com.bribedex.bribedex.app.entities;

import com.bribedex.bribedex.app.utils.MedicalDetails;
import com.bribedex.bribedex.app.utils.MedicalDetailsDao;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user's profile, as sent by "api/user/profile" and stored in table "USER_PROFILE"
 * by UserProfileDao. The nested medicals and notifications are not columns: UserSession stores
 * them in their own tables, and a profile read back from the database finds its medicals in
 * MEDICAL_DETAILS by its user id.
 */
public class UserProfile {

    /**
     * Kept as text, as the server sends it; getUserIdInInteger turns it into the number that the
     * MEDICAL_DETAILS lookup matches on.
     */
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("user_name")
    private String userName;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("display_name")
    private String displayName;
    @Expose
    @SerializedName("mobile_number")
    private String mobileNumber;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("height")
    private String height;
    /**
     * Filled from JSON or by getMedicals; it is not one of the ten columns, so UserProfileDao
     * never writes it.
     */
    @Expose
    @SerializedName("medicals")
    private MedicalDetails medicals;
    /**
     * Only ever set from JSON here; a profile read from the database keeps null, because no getter
     * loads it.
     */
    @Expose
    @SerializedName("notifications")
    private Notifications notifications;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Gson uses this constructor, then sets the fields by reflection.
     */
    public UserProfile() {
    }

    /**
     * Called by UserProfileDao.readEntity with the ten columns in table order; medicals and
     * notifications stay null until set or loaded.
     */
    public UserProfile(String userId, String userName, String firstName, String lastName, String displayName, String mobileNumber, String countryCode, String imageUrl, String location, String height) {
        this.userId = userId;
        this.userName = userName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayName = displayName;
        this.mobileNumber = mobileNumber;
        this.countryCode = countryCode;
        this.imageUrl = imageUrl;
        this.location = location;
        this.height = height;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Without a session getMedicals cannot query and returns whatever medicals already holds.
        this.daoSession = daoSession;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The user id as a number; 0 when there is none.
     */
    public int getUserIdInInteger() {
        // Integer.parseInt throws NumberFormatException for text that is not a plain decimal int,
        // such as "12a" or a value above 2147483647; "42" gives 42.
        return userId != null ? Integer.parseInt(userId) : 0;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * To-one relationship, resolved on first access: a profile read from the database takes the
     * last MEDICAL_DETAILS row stored for its user id. A profile that is not attached keeps what
     * it was given.
     */
    public MedicalDetails getMedicals() {
        // Queries only while nothing is held and a session exists; when no row matches, medicals
        // stays null and the next call queries again.
        if (medicals == null && daoSession != null) {
            MedicalDetailsDao targetDao = daoSession.getMedicalDetailsDao();
            List<MedicalDetails> medicalsNew = targetDao.queryBuilder()
                    .where(MedicalDetailsDao.Properties.userId.eq(getUserIdInInteger()))
                    .list();
            // Checked again under the lock so that when two threads query at once, the first
            // stored result is kept and the other is dropped.
            synchronized (this) {
                if (medicals == null && !medicalsNew.isEmpty()) {
                    medicals = medicalsNew.get(medicalsNew.size() - 1);
                }
            }
        }
        return medicals;
    }

    /**
     * Same object as {@link #getMedicals()}.
     */
    public MedicalDetails getMedicalDetails() {
        return getMedicals();
    }

    public Notifications getNotifications() {
        return notifications;
    }

    @Override
    public String toString() {
        // Prints the medicals field as held, without calling getMedicals, so printing never starts
        // a database query.
        return "UserProfile{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", location='" + location + '\'' +
                ", height='" + height + '\'' +
                ", medicals=" + medicals +
                ", notifications=" + notifications +
                '}';
    }
}
