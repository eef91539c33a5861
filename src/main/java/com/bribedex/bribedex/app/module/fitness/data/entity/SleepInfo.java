/*
 * Holds one night's sleep summary (deep, light, awake and REM amounts, bed and wake-up time,
 * device ids and an upload flag) together with its list of LSleepData entries. It is filled from
 * JSON by Gson and passed between components as a Parcelable. It can also be attached to a
 * DaoSession, so that getSleepData loads the entries from LSleepDataDao by this object's pk when
 * no list has been set. The Parcel constructor and writeToParcel share one field order, including
 * the entry list.
 */
package com.bribedex.bribedex.app.module.fitness.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bribedex.bribedex.app.entities.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class SleepInfo implements Parcelable {

    /**
     * transient keeps the session and DAO out of Gson output and Java serialization. They are not
     * written to the Parcel either, so a parceled copy must be attached again before it can load
     * lazily.
     */
    private transient DaoSession daoSession;
    private transient SleepInfoDao sleepInfoDao;

    @Expose(serialize = false, deserialize = false)
    private String pk;

    @Expose
    @SerializedName("deep")
    private Integer deep;

    @Expose
    @SerializedName("light")
    private Integer light;

    @Expose
    @SerializedName("awake")
    private Integer awake;

    @Expose
    @SerializedName("rem")
    private Integer rem;

    @Expose
    @SerializedName("bed_time")
    private Double bedTime;

    @Expose
    @SerializedName("wakeup_time")
    private Double wakeupTime;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    /**
     * A plain int, so it defaults to 0 and cannot hold null.
     */
    @Expose
    @SerializedName("isUploaded")
    private int isUploaded;

    @Expose
    @SerializedName("Bribedex_device_id")
    private String bribedexDeviceId;

    /**
     * Starting as null is what makes getSleepData load from the database. A list set from JSON, a
     * Parcel or setSleepData is used as it is.
     */
    @Expose
    @SerializedName("data")
    private List<LSleepData> sleepData = null;

    public SleepInfo() {

    }

    /**
     * Reads fields in the order writeToParcel writes them, with the sleep entry list between
     * wakeupTime and deviceId.
     */
    protected SleepInfo(Parcel in) {
        pk = in.readString();
        deep = (Integer) in.readValue(Integer.class.getClassLoader());
        light = (Integer) in.readValue(Integer.class.getClassLoader());
        awake = (Integer) in.readValue(Integer.class.getClassLoader());
        rem = (Integer) in.readValue(Integer.class.getClassLoader());
        bedTime = (Double) in.readValue(Float.class.getClassLoader());
        wakeupTime = (Double) in.readValue(Float.class.getClassLoader());
        sleepData = in.readArrayList(LSleepData.class.getClassLoader());
        deviceId = in.readString();
        isUploaded = in.readInt();
        bribedexDeviceId = in.readString();
    }

    /**
     * Leaves sleepData null, so the entries are loaded on the first getSleepData call.
     */
    public SleepInfo(String pk, Integer deep, Integer light, Integer awake, Integer rem, Double bedTime, Double wakeupTime, String deviceId, int isUploaded,
            String bribedexDeviceId) {
        this.pk = pk;
        this.deep = deep;
        this.light = light;
        this.awake = awake;
        this.rem = rem;
        this.bedTime = bedTime;
        this.wakeupTime = wakeupTime;
        this.deviceId = deviceId;
        this.isUploaded = isUploaded;
        this.bribedexDeviceId = bribedexDeviceId;
    }

    public Integer getDeep() {
        // A null value reads back as 0, so unboxing the result never throws; getLight and getAwake
        // work the same way.
        return deep != null ? deep : Integer.valueOf(0);
    }

    public void setDeep(Integer deep) {
        this.deep = deep;
    }

    public Integer getLight() {
        return light != null ? light : Integer.valueOf(0);
    }

    public void setLight(Integer light) {
        this.light = light;
    }

    public Integer getAwake() {
        return awake != null ? awake : Integer.valueOf(0);
    }

    public void setAwake(Integer awake) {
        this.awake = awake;
    }

    public Integer getRem() {
        // Unlike deep, light and awake, a missing value is returned as null.
        return rem;
    }

    public void setRem(Integer rem) {
        this.rem = rem;
    }

    public Double getBedTime() {
        return bedTime;
    }

    public void setBedTime(Double bedTime) {
        this.bedTime = bedTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Double getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(Double wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public static final Creator<SleepInfo> CREATOR = new Creator<SleepInfo>() {
        @Override
        public SleepInfo createFromParcel(Parcel in) {
            return new SleepInfo(in);
        }

        @Override
        public SleepInfo[] newArray(int size) {
            return new SleepInfo[size];
        }
    };

    /**
     * To-many relationship, resolved on first access.
     * Changes to the list are not persisted, make changes to the target entity.
     */
    public List<LSleepData> getSleepData() {
        // Loads only when nothing is cached. An empty list from the database is cached too, so it
        // is not queried again.
        if (sleepData == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Without attachDaoSession the DAO cannot be reached, so a detached object with no
                // list fails here.
                throw new DaoException("Entity is detached from DAO context");
            }
            LSleepDataDao targetDao = daoSession.getLSleepDataDao();
            // The query runs outside the lock, and the entries come back ordered by start time.
            List<LSleepData> sleepDataNew = targetDao.findBySleepId(pk);
            synchronized (this) {
                // Checked again under the lock: if two threads load at once, the first list stored
                // wins and the later result is dropped.
                if (sleepData == null) {
                    sleepData = sleepDataNew;
                }
            }
        }
        return sleepData;
    }

    public void setSleepData(List<LSleepData> sleepData) {
        // Setting null makes the next getSleepData call reload from the database.
        this.sleepData = sleepData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pk);
        dest.writeValue(deep);
        dest.writeValue(light);
        dest.writeValue(awake);
        dest.writeValue(rem);
        dest.writeValue(bedTime);
        dest.writeValue(wakeupTime);
        // The entry list sits between the times and deviceId; the Parcel constructor reads it back
        // at the same point.
        dest.writeList(sleepData);
        dest.writeString(deviceId);
        dest.writeInt(isUploaded);
        dest.writeString(bribedexDeviceId);
    }

    public String getPk() {
        return this.pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * Attaches the DAO session used to resolve relations.
     */
    public void attachDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the object by clearing both the session and the DAO.
        sleepInfoDao = daoSession != null ? daoSession.getSleepInfoDao() : null;
    }

    public int getIsUploaded() {
        return this.isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId2(String deviceId) {
        // Writes the same field as setDeviceId.
        this.deviceId = deviceId;
    }

    public String getBribedexDeviceId() {
        return this.bribedexDeviceId;
    }

    public void setBribedexDeviceId(String bribedexDeviceId) {
        this.bribedexDeviceId = bribedexDeviceId;
    }
}
