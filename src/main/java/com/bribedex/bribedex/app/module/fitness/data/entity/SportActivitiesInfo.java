/*
 * Holds sport activity totals that travel three ways: as JSON through Gson under the
 * SerializedName keys, as a row of SPORT_ACTIVITIES_INFO through SportActivitiesInfoDao, and
 * between Android components as a Parcelable. The DAO builds it with the ten-argument constructor
 * or refreshes it with setters, then calls attachDao. After that, getLSports can load the related
 * LSports rows by this entity's pk. The session is transient and is not parcelled, so a copy
 * rebuilt from a Parcel has no session until one is attached again.
 */
package com.bribedex.bribedex.app.module.fitness.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bribedex.bribedex.app.entities.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class SportActivitiesInfo implements Parcelable  {

    @SerializedName(value = "total_steps")   @Expose
    private Integer totalSteps;
    @SerializedName(value = "total_distance")    @Expose
    private Integer totalDistance;
    @SerializedName(value = "total_calories")    @Expose
    private Integer totalCalories;
    @SerializedName(value = "total_duration")    @Expose
    private Integer totalDuration;
    @SerializedName(value = "total_floors")  @Expose
    private Integer totalFloors;
    @SerializedName(value = "date_of_activity")  @Expose
    private Double dateOfActivity;
    /**
     * The JSON key "data" fills this list directly; while it stays null, getLSports loads it from
     * the database instead.
     */
    @SerializedName(value = "data")  @Expose
    private List<LSports> lSports = null;
    @SerializedName(value = "device_id") @Expose
    private String deviceId;
    @SerializedName(value = "isUploaded") @Expose
    private int isUploaded;
    @SerializedName(value = "Bribedex_device_id") @Expose
    private String bribedexDeviceId;

    /**
     * When Gson filters by Expose, pk is neither written to nor read from JSON, so an object
     * deserialized from JSON has a null pk until one is set.
     */
    @Expose(deserialize = false, serialize = false)
    private String pk;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Gson skips transient fields by default, and writeToParcel does not write them; attachDao
     * sets this field together with daoSession.
     */
    private transient SportActivitiesInfoDao sportActivitiesInfoDao;

    /**
     * Fields are read in exactly the order writeToParcel writes them, with pk first and the
     * Bribedex device id last; changing one order without the other corrupts every later field.
     */
    protected SportActivitiesInfo(final Parcel in) {
        this.pk = in.readString();
        this.totalSteps = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalDistance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalCalories = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalFloors = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dateOfActivity = (Double) in.readValue(Double.class.getClassLoader());
        // readArrayList reads what writeList wrote, so a list that was null when written comes
        // back as null.
        this.lSports = in.readArrayList(LSports.class.getClassLoader());
        this.deviceId = in.readString();
        // isUploaded is read with readInt rather than readValue because it was written with
        // writeInt and can never be null.
        this.isUploaded = in.readInt();
        this.bribedexDeviceId = in.readString();
    }

    /**
     * Gson can use this no-argument constructor when it builds an instance from JSON; all fields
     * keep their defaults until set.
     */
    public SportActivitiesInfo() {
    }

    /**
     * The argument order must match SportActivitiesInfoDao.readEntity: the Bribedex device id
     * comes before isUploaded, which is the reverse of SleepInfo.
     */
    public SportActivitiesInfo(final String pk, final Integer totalSteps, final Integer totalDistance, final Integer totalCalories, final Integer totalDuration, final Integer totalFloors, final Double dateOfActivity, final String deviceId, final String bribedexDeviceId, final int isUploaded) {
        // daoSession stays null after this constructor until attachDao is called.
        this.pk = pk;
        this.totalSteps = totalSteps;
        this.totalDistance = totalDistance;
        this.totalCalories = totalCalories;
        this.totalDuration = totalDuration;
        this.totalFloors = totalFloors;
        this.dateOfActivity = dateOfActivity;
        this.deviceId = deviceId;
        this.bribedexDeviceId = bribedexDeviceId;
        this.isUploaded = isUploaded;
    }



    public Integer getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(Integer totalSteps) {
        this.totalSteps = totalSteps;
    }

    public Integer getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(Integer totalDistance) {
        this.totalDistance = totalDistance;
    }

    public Integer getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(Integer totalCalories) {
        this.totalCalories = totalCalories;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }

    public Integer getTotalFloors() {
        return totalFloors;
    }

    public void setTotalFloors(Integer totalFloors) {
        this.totalFloors = totalFloors;
    }

    public Double getDateOfActivity() {
        return dateOfActivity;
    }

    public void setDateOfActivity(Double dateOfActivity) {
        this.dateOfActivity = dateOfActivity;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBribedexDeviceId() {
        return bribedexDeviceId;
    }

    public void setBribedexDeviceId(String bribedexDeviceId) {
        this.bribedexDeviceId = bribedexDeviceId;
    }

    /**
     * To-many relationship, resolved on first access.
     */
    public List<LSports> getLSports() {
        // A list that is already present, whether from JSON, a Parcel or an earlier call, is
        // returned without touching the database.
        if (lSports == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // The relation cannot be resolved without a session, as with an object built by
                // Gson or from a Parcel that attachDao has not yet reached.
                throw new DaoException("Entity is detached from DAO context");
            }
            final LSportsDao targetDao = daoSession.getLSportsDao();
            // The fetch runs outside the lock, so two threads may both query the LSports rows for
            // the same pk.
            final List<LSports> lSportsNew = targetDao.findBySportsActivityId(pk);
            // The null check is repeated under the lock, so the first fetched list to be stored is
            // kept, a later thread's result is discarded, and every caller then gets that same
            // instance.
            synchronized (this) {
                if (lSports == null) {
                    lSports = lSportsNew;
                }
            }
        }
        return lSports;
    }



    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order of writes here defines the Parcel layout that the Parcel constructor reads
        // back.
        dest.writeString(this.pk);
        dest.writeValue(this.totalSteps);
        dest.writeValue(this.totalDistance);
        dest.writeValue(this.totalCalories);
        dest.writeValue(this.totalDuration);
        dest.writeValue(this.totalFloors);
        dest.writeValue(this.dateOfActivity);
        // The field is written as it stands, without calling getLSports, so a relation that was
        // never loaded is parcelled as null.
        dest.writeList(this.lSports);
        dest.writeString(this.deviceId);
        dest.writeInt(this.isUploaded);
        dest.writeString(this.bribedexDeviceId);
    }

    @Override
    public int describeContents() {
        // Zero states that the flattened object contains no file descriptors.
        return 0;
    }



    public String getPk() {
        return pk;
    }

    public void setPk(final String pk) {
        this.pk = pk;
    }

    /**
     * Called by the DAO when the entity is attached to a session.
     */
    public void attachDao(final DaoSession daoSession) {
        this.daoSession = daoSession;
        // Attaching a null session also clears the cached DAO reference instead of leaving a stale
        // one.
        sportActivitiesInfoDao = daoSession != null ? daoSession.getSportActivitiesInfoDao() : null;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(final int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * This setter and setDeviceId write the same field; readEntity in the DAO uses this one.
     */
    public void setDeviceIdValue(final String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * This getter returns the same field as getDateOfActivity; the DAO's bindValues reads the date
     * through it.
     */
    public Double getDateOfActivityValue() {
        return dateOfActivity;
    }

    public void setDateOfActivityValue(final Double dateOfActivity) {
        this.dateOfActivity = dateOfActivity;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<SportActivitiesInfo> CREATOR = new Creator<SportActivitiesInfo>() {
        @Override
        public SportActivitiesInfo createFromParcel(Parcel in) {
            return new SportActivitiesInfo(in);
        }

        @Override
        public SportActivitiesInfo[] newArray(int size) {
            // newArray only allocates the array; every element starts as null.
            return new SportActivitiesInfo[size];
        }
    };
}
