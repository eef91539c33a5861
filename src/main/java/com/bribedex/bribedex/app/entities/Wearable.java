package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRate;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRateDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfoDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfoDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A paired band, watch or scale, stored in table "WEARABLE" by WearableDao and keyed by its
 * device id (the MAC address). The field names are also the JSON names of the device list.
 * Its heart-rate, sleep and activity records are the rows whose device_id equals this device id.
 */
public class Wearable implements Parcelable {

    private String Bribedex_device_id;
    private String device_id;
    private String device_name;
    private String model;
    private int device_type_id;
    private String category;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private transient List<LHeartRate> mItemsLHeartRate;
    private transient List<SleepInfo> mItemsSleepInfo;
    private transient List<SportActivitiesInfo> mItemsSportActivitiesInfo;

    public Wearable() {
    }

    /**
     * Argument order is column order; device_type_id is the only number.
     */
    public Wearable(String Bribedex_device_id, String device_id, String device_name, String model, int device_type_id, String category) {
        this.Bribedex_device_id = Bribedex_device_id;
        this.device_id = device_id;
        this.device_name = device_name;
        this.model = model;
        this.device_type_id = device_type_id;
        this.category = category;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, the int, then category.
     * Changing one side alone shifts every later value.
     */
    protected Wearable(Parcel in) {
        Bribedex_device_id = in.readString();
        device_id = in.readString();
        device_name = in.readString();
        model = in.readString();
        device_type_id = in.readInt();
        category = in.readString();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getBribedex_device_id() {
        return Bribedex_device_id;
    }

    public void setBribedex_device_id(String Bribedex_device_id) {
        this.Bribedex_device_id = Bribedex_device_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getDevice_type_id() {
        return device_type_id;
    }

    public void setDevice_type_id(int device_type_id) {
        this.device_type_id = device_type_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** To-many relationship, resolved on first access Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LHeartRate> getMItemsLHeartRate() {
        // Unlike UserProfile.getMedicals, a detached wearable throws here instead of returning
        // null; one rebuilt from a Parcel is detached until a DAO attaches it.
        if (mItemsLHeartRate == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LHeartRateDao targetDao = daoSession.getLHeartRateDao();
            // Records are matched on device_id, not on Bribedex_device_id.
            List<LHeartRate> mItemsLHeartRateNew = targetDao.queryByDeviceId(device_id);
            // If two threads both queried, only the first list is kept, so callers share one list.
            synchronized (this) {
                if (mItemsLHeartRate == null) {
                    // An empty list is cached too, so this getter does not query again for this
                    // object.
                    mItemsLHeartRate = mItemsLHeartRateNew;
                }
            }
        }
        return mItemsLHeartRate;
    }

    /** To-many relationship, resolved on first access Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SleepInfo> getMItemsSleepInfo() {
        // Same loading rules as getMItemsLHeartRate, also matched on device_id.
        if (mItemsSleepInfo == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SleepInfoDao targetDao = daoSession.getSleepInfoDao();
            List<SleepInfo> mItemsSleepInfoNew = targetDao.findByDeviceId(device_id);
            synchronized (this) {
                if (mItemsSleepInfo == null) {
                    mItemsSleepInfo = mItemsSleepInfoNew;
                }
            }
        }
        return mItemsSleepInfo;
    }

    /** To-many relationship, resolved on first access Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SportActivitiesInfo> getMItemsSportActivitiesInfo() {
        // Same loading rules as getMItemsLHeartRate, also matched on device_id.
        if (mItemsSportActivitiesInfo == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SportActivitiesInfoDao targetDao = daoSession.getSportActivitiesInfoDao();
            List<SportActivitiesInfo> mItemsSportActivitiesInfoNew = targetDao.findByDeviceId(device_id);
            synchronized (this) {
                if (mItemsSportActivitiesInfo == null) {
                    mItemsSportActivitiesInfo = mItemsSportActivitiesInfoNew;
                }
            }
        }
        return mItemsSportActivitiesInfo;
    }

    /**
     * The session is not written either, so a copy made from the Parcel has its relation getters
     * throw until it is attached.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the columns travel; the related records are queried again when needed.
        dest.writeString(Bribedex_device_id);
        dest.writeString(device_id);
        dest.writeString(device_name);
        dest.writeString(model);
        dest.writeInt(device_type_id);
        dest.writeString(category);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<Wearable> CREATOR = new Parcelable.Creator<Wearable>() {
        @Override
        public Wearable createFromParcel(Parcel in) {
            return new Wearable(in);
        }

        @Override
        public Wearable[] newArray(int size) {
            return new Wearable[size];
        }
    };
}
