/*
 * Maps SportActivitiesInfo objects to the SPORT_ACTIVITIES_INFO SQLite table through greenDAO,
 * keyed by the text pk. Writes go through the two bindValues overloads and reads through the two
 * readEntity methods, all sharing one ten-column layout. attachEntity passes the shared DaoSession
 * to each entity so that its LSports relation can load later. The lSports list is not a column and
 * is never bound or read here. findByDeviceId compiles one query per DAO on first use, binds the
 * device id per call on a per-thread copy, and returns activities ordered by date.
 */
package com.bribedex.bribedex.app.module.fitness.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bribedex.bribedex.app.entities.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SPORT_ACTIVITIES_INFO".
 */
public class SportActivitiesInfoDao extends AbstractDao<SportActivitiesInfo, String> {

    /**
     * The Properties ordinals must match the createTable column order, the bind indexes (ordinal +
     * 1) and the readEntity offsets. Here BRIBEDEX_DEVICE_ID is column 8 and IS_UPLOADED is
     * column 9, the reverse of SLEEP_INFO.
     */
    public static final String TABLENAME = "SPORT_ACTIVITIES_INFO";

    /**
     * Properties of entity SportActivitiesInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Pk is the only property whose primary-key flag is true, which is why this DAO's key type
         * is String.
         */
        public final static Property Pk = new Property(0, String.class, "pk", true, "PK");
        public final static Property TotalSteps = new Property(1, Integer.class, "totalSteps", false, "TOTAL_STEPS");
        public final static Property TotalDistance = new Property(2, Integer.class, "totalDistance", false, "TOTAL_DISTANCE");
        public final static Property TotalCalories = new Property(3, Integer.class, "totalCalories", false, "TOTAL_CALORIES");
        public final static Property TotalDuration = new Property(4, Integer.class, "totalDuration", false, "TOTAL_DURATION");
        public final static Property TotalFloors = new Property(5, Integer.class, "totalFloors", false, "TOTAL_FLOORS");
        /**
         * findByDeviceId orders by this property's column, DATE_OF_ACTIVITY, by name.
         */
        public final static Property DateOfActivity = new Property(6, Double.class, "date_of_activity", false, "DATE_OF_ACTIVITY");
        public final static Property DeviceId = new Property(7, String.class, "device_id", false, "DEVICE_ID");
        /**
         * Ordinal 8 means this value binds at index 9 and is read from offset + 8.
         */
        public final static Property BribedexDeviceId = new Property(8, String.class, "Bribedex_device_id", false, "BRIBEDEX_DEVICE_ID");
        /**
         * IsUploaded is the only primitive property; it is always bound at index 10, and its
         * column is NOT NULL.
         */
        public final static Property IsUploaded = new Property(9, int.class, "isUploaded", false, "IS_UPLOADED");
    }

    /**
     * attachEntity passes this session to each entity, and getLSports later uses it to reach the
     * LSports DAO.
     */
    private DaoSession daoSession;

    /**
     * findByDeviceId builds this query lazily under the DAO's lock; it stays null until the first
     * call.
     */
    private Query<SportActivitiesInfo> cachedQuery;

    public SportActivitiesInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only PK and IS_UPLOADED are NOT NULL; the other eight columns accept NULL, which matches
        // their wrapper types. The LSports list has no column in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_ACTIVITIES_INFO\" (" + //
                "\"PK\" TEXT PRIMARY KEY NOT NULL ," + // 0: pk
                "\"TOTAL_STEPS\" INTEGER," + // 1: totalSteps
                "\"TOTAL_DISTANCE\" INTEGER," + // 2: totalDistance
                "\"TOTAL_CALORIES\" INTEGER," + // 3: totalCalories
                "\"TOTAL_DURATION\" INTEGER," + // 4: totalDuration
                "\"TOTAL_FLOORS\" INTEGER," + // 5: totalFloors
                "\"DATE_OF_ACTIVITY\" REAL," + // 6: date_of_activity
                "\"DEVICE_ID\" TEXT," + // 7: device_id
                "\"BRIBEDEX_DEVICE_ID\" TEXT," +
                "\"IS_UPLOADED\" INTEGER NOT NULL );"); // 9: isUploaded
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "SPORT_ACTIVITIES_INFO", which does
        // not fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT_ACTIVITIES_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SportActivitiesInfo entity) {
        // Resets every parameter to NULL, so a field skipped below for being null is stored as
        // NULL rather than keeping a value from an earlier entity.
        stmt.clearBindings();
 
        String pk = entity.getPk();
        if (pk != null) {
            // Each bind index is the property ordinal plus one because SQLite parameters start at
            // 1.
            stmt.bindString(1, pk);
        }
 
        Integer totalSteps = entity.getTotalSteps();
        if (totalSteps != null) {
            stmt.bindLong(2, totalSteps);
        }
 
        Integer totalDistance = entity.getTotalDistance();
        if (totalDistance != null) {
            stmt.bindLong(3, totalDistance);
        }
 
        Integer totalCalories = entity.getTotalCalories();
        if (totalCalories != null) {
            stmt.bindLong(4, totalCalories);
        }
 
        Integer totalDuration = entity.getTotalDuration();
        if (totalDuration != null) {
            stmt.bindLong(5, totalDuration);
        }
 
        Integer totalFloors = entity.getTotalFloors();
        if (totalFloors != null) {
            stmt.bindLong(6, totalFloors);
        }
 
        // The date is read through getDateOfActivityValue, the getter paired with the setter that
        // readEntity uses.
        Double dateOfActivity = entity.getDateOfActivityValue();
        if (dateOfActivity != null) {
            stmt.bindDouble(7, dateOfActivity);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(8, deviceId);
        }
 
        String bribedexDeviceId = entity.getBribedexDeviceId();
        if (bribedexDeviceId != null) {
            // The Bribedex device id, ordinal 8, binds at index 9.
            stmt.bindString(9, bribedexDeviceId);
        }
        // The primitive int is always bound, so the NOT NULL constraint on IS_UPLOADED always
        // holds.
        stmt.bindLong(10, entity.getIsUploaded());
    }

    /**
     * This overload must bind the same indexes in the same way as the DatabaseStatement overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SportActivitiesInfo entity) {
        stmt.clearBindings();
 
        String pk = entity.getPk();
        if (pk != null) {
            stmt.bindString(1, pk);
        }
 
        Integer totalSteps = entity.getTotalSteps();
        if (totalSteps != null) {
            stmt.bindLong(2, totalSteps);
        }
 
        Integer totalDistance = entity.getTotalDistance();
        if (totalDistance != null) {
            stmt.bindLong(3, totalDistance);
        }
 
        Integer totalCalories = entity.getTotalCalories();
        if (totalCalories != null) {
            stmt.bindLong(4, totalCalories);
        }
 
        Integer totalDuration = entity.getTotalDuration();
        if (totalDuration != null) {
            stmt.bindLong(5, totalDuration);
        }
 
        Integer totalFloors = entity.getTotalFloors();
        if (totalFloors != null) {
            stmt.bindLong(6, totalFloors);
        }
 
        Double dateOfActivity = entity.getDateOfActivityValue();
        if (dateOfActivity != null) {
            stmt.bindDouble(7, dateOfActivity);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(8, deviceId);
        }
 
        String bribedexDeviceId = entity.getBribedexDeviceId();
        if (bribedexDeviceId != null) {
            stmt.bindString(9, bribedexDeviceId);
        }
        stmt.bindLong(10, entity.getIsUploaded());
    }

    @Override
    protected final void attachEntity(SportActivitiesInfo entity) {
        super.attachEntity(entity);
        // attachDao stores the session and looks up this DAO through it, so the entity can resolve
        // its LSports relation later.
        entity.attachDao(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column of the row at the given offset; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportActivitiesInfo readEntity(Cursor cursor, int offset) {
        // This follows the constructor's order, with the Bribedex device id at offset + 8 and
        // isUploaded at offset + 9; lSports is not set here, so it loads lazily.
        SportActivitiesInfo entity = new SportActivitiesInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pk
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // totalSteps
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // totalDistance
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // totalCalories
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // totalDuration
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // totalFloors
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // date_of_activity
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // device_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.getInt(offset + 9) // isUploaded
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SportActivitiesInfo entity, int offset) {
        // Overwrites every column-backed field of an existing instance but leaves lSports
        // untouched, so a refreshed entity keeps any list it had already loaded.
        entity.setPk(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTotalSteps(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTotalDistance(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTotalCalories(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTotalDuration(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTotalFloors(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDateOfActivityValue(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setDeviceIdValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBribedexDeviceId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // IS_UPLOADED is NOT NULL, so it is read with a plain getInt and no null check.
        entity.setIsUploaded(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SportActivitiesInfo entity, long rowId) {
        // The key is the caller-supplied pk, and rowId is ignored; for example, rowId 7 still
        // leaves getPk() as the key.
        return entity.getPk();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SportActivitiesInfo entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getPk();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SportActivitiesInfo entity) {
        // An entity whose pk is null counts as having no key; the entity itself must not be null
        // here.
        return entity.getPk() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing rows of this table.
        return true;
    }
    
    // The query is built once with a placeholder; the device id is bound on each call.
    public List<SportActivitiesInfo> findByDeviceId(String deviceId) {
        // Locking on the DAO lets only one thread build the query, even when first calls race.
        synchronized (this) {
            if (cachedQuery == null) {
                QueryBuilder<SportActivitiesInfo> queryBuilder = queryBuilder();
                // eq(null) leaves a single "?" placeholder for DEVICE_ID, which setParameter(0,
                // ...) fills below.
                queryBuilder.where(Properties.DeviceId.eq((Object) null));
                // T is greenDAO's table alias; in ascending order SQLite lists rows with a NULL
                // date first.
                queryBuilder.orderRaw("T.'DATE_OF_ACTIVITY' ASC");
                cachedQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so binding the parameter does not
        // affect other threads using the same query.
        Query<SportActivitiesInfo> query = cachedQuery.forCurrentThread();
        query.setParameter(0, deviceId);
        // Returns the matching activities with the earliest date first, or an empty list when no
        // row matches.
        return query.list();
    }

}
