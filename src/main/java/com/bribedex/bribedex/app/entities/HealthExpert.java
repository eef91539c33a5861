/*
 * Describes an organisation member with contact details and six Boolean flags (steps, activity,
 * heartrate, sleep, water, bodystats). Gson fills it from the snake_case keys, or code builds it
 * directly through the full constructor. For parcelling, writeToParcel writes all twelve fields in
 * declaration order, and the protected Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Every field is a boxed type, so an absent JSON key leaves it null, and
 * that null is kept through a parcel round trip.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HealthExpert implements Parcelable {
    /**
     * Boxed, so an id missing from the JSON stays null rather than defaulting to 0.
     */
    @Expose
    @SerializedName("org_member_id")
    private Integer orgMemberId;
    @Expose
    @SerializedName("uid")
    private String uid;
    @Expose
    @SerializedName("org_member_display_name")
    private String orgMemberDisplayName;
    @Expose
    @SerializedName("org_member_image_url")
    private String orgMemberImageUrl;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("org_mobile_number")
    private String orgMobileNumber;
    /**
     * Each flag from here on is a nullable Boolean; code that reads them through the getters must
     * handle null before unboxing to boolean.
     */
    @Expose
    @SerializedName("steps")
    private Boolean steps;
    @Expose
    @SerializedName("activity")
    private Boolean activity;
    @Expose
    @SerializedName("heartrate")
    private Boolean heartrate;
    @Expose
    @SerializedName("sleep")
    private Boolean sleep;
    @Expose
    @SerializedName("water")
    private Boolean water;
    @Expose
    @SerializedName("bodystats")
    private Boolean bodystats;

    /**
     * Used only by CREATOR. The twelve reads must follow writeToParcel exactly, because a Parcel
     * stores values by position with type tags, not by field name.
     */
    protected HealthExpert(Parcel in) {
        orgMemberId = (Integer) in.readValue(Integer.class.getClassLoader());
        uid = (String) in.readValue(String.class.getClassLoader());
        orgMemberDisplayName = (String) in.readValue(String.class.getClassLoader());
        orgMemberImageUrl = (String) in.readValue(String.class.getClassLoader());
        countryCode = (String) in.readValue(String.class.getClassLoader());
        orgMobileNumber = (String) in.readValue(String.class.getClassLoader());
        steps = (Boolean) in.readValue(Boolean.class.getClassLoader());
        activity = (Boolean) in.readValue(Boolean.class.getClassLoader());
        heartrate = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sleep = (Boolean) in.readValue(Boolean.class.getClassLoader());
        water = (Boolean) in.readValue(Boolean.class.getClassLoader());
        bodystats = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Needed because declaring other constructors removes the implicit one; it leaves every field
     * null.
     */
    public HealthExpert() {
    }

    /**
     * Sets all twelve fields in one call and stores each argument as given, with no null checks.
     */
    public HealthExpert(Integer orgMemberId, String uid,
                        String orgMemberDisplayName, String orgMemberImageUrl,
                        String countryCode, String orgMobileNumber,
                        Boolean steps, Boolean activity, Boolean heartrate,
                        Boolean sleep, Boolean water, Boolean bodystats) {
        this.orgMemberId = orgMemberId;
        this.uid = uid;
        this.orgMemberDisplayName = orgMemberDisplayName;
        this.orgMemberImageUrl = orgMemberImageUrl;
        this.countryCode = countryCode;
        this.orgMobileNumber = orgMobileNumber;
        this.steps = steps;
        this.activity = activity;
        this.heartrate = heartrate;
        this.sleep = sleep;
        this.water = water;
        this.bodystats = bodystats;
    }

    public Integer getOrgMemberId() {
        return orgMemberId;
    }

    public void setOrgMemberId(Integer orgMemberId) {
        this.orgMemberId = orgMemberId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrgMemberDisplayName() {
        return orgMemberDisplayName;
    }

    public void setOrgMemberDisplayName(String orgMemberDisplayName) {
        this.orgMemberDisplayName = orgMemberDisplayName;
    }

    public String getOrgMemberImageUrl() {
        return orgMemberImageUrl;
    }

    public void setOrgMemberImageUrl(String orgMemberImageUrl) {
        this.orgMemberImageUrl = orgMemberImageUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getOrgMobileNumber() {
        return orgMobileNumber;
    }

    public void setOrgMobileNumber(String orgMobileNumber) {
        this.orgMobileNumber = orgMobileNumber;
    }

    public Boolean getSteps() {
        return steps;
    }

    public void setSteps(Boolean steps) {
        this.steps = steps;
    }

    public Boolean getActivity() {
        return activity;
    }

    public void setActivity(Boolean activity) {
        this.activity = activity;
    }

    public Boolean getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(Boolean heartrate) {
        this.heartrate = heartrate;
    }

    public Boolean getSleep() {
        return sleep;
    }

    public void setSleep(Boolean sleep) {
        this.sleep = sleep;
    }

    public Boolean getWater() {
        return water;
    }

    public void setWater(Boolean water) {
        this.water = water;
    }

    public Boolean getBodystats() {
        return bodystats;
    }

    public void setBodystats(Boolean bodystats) {
        this.bodystats = bodystats;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value, and a null tag for a null field, which
        // is what lets the reader restore nulls as well as values.
        dest.writeValue(orgMemberId);
        dest.writeValue(uid);
        dest.writeValue(orgMemberDisplayName);
        dest.writeValue(orgMemberImageUrl);
        dest.writeValue(countryCode);
        dest.writeValue(orgMobileNumber);
        dest.writeValue(steps);
        dest.writeValue(activity);
        dest.writeValue(heartrate);
        dest.writeValue(sleep);
        dest.writeValue(water);
        dest.writeValue(bodystats);
    }

    /**
     * Delegates to the protected Parcel constructor, so the field read order is defined in one
     * place.
     */
    public static final Parcelable.Creator<HealthExpert> CREATOR = new Parcelable.Creator<HealthExpert>() {
        @Override
        public HealthExpert createFromParcel(Parcel in) {
            return new HealthExpert(in);
        }

        @Override
        public HealthExpert[] newArray(int size) {
            return new HealthExpert[size];
        }
    };
}
