/*
 * Maps SleepInfo objects to rows of the SLEEP_INFO SQLite table through greenDAO, keyed by a text
 * primary key rather than the SQLite rowid. One ten-column layout appears in five places: the
 * Properties ordinals, the createTable column order, the 1-based bind indexes in both bindValues
 * overloads, and the cursor offsets in both readEntity methods. A column that is added or moved
 * must change in all of them together. Entities are handed the shared DaoSession through
 * attachEntity. findByDeviceId compiles one query per DAO and gives each thread its own copy to
 * bind.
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
 * DAO for table "SLEEP_INFO".
 */
public class SleepInfoDao extends AbstractDao<SleepInfo, String> {

    /**
     * createTable and dropTable spell the same table name as literals, so a rename must change all
     * three places.
     */
    public static final String TABLENAME = "SLEEP_INFO";

    /**
     * Properties of entity SleepInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Pk is the only property whose primary-key flag is true, which is why this DAO's key type
         * is String and is read from the PK text column.
         */
        public final static Property Pk = new Property(0, String.class, "pk", true, "PK");
        public final static Property Deep = new Property(1, Integer.class, "deep", false, "DEEP");
        public final static Property Light = new Property(2, Integer.class, "light", false, "LIGHT");
        public final static Property Awake = new Property(3, Integer.class, "awake", false, "AWAKE");
        public final static Property Rem = new Property(4, Integer.class, "rem", false, "REM");
        public final static Property BedTime = new Property(5, Double.class, "bedTime", false, "BED_TIME");
        public final static Property WakeupTime = new Property(6, Double.class, "wakeupTime", false, "WAKEUP_TIME");
        /**
         * DeviceId2 maps to the DEVICE_ID column that findByDeviceId filters on; readEntity fills
         * it through setDeviceId2, while bindValues reads it through getDeviceId.
         */
        public final static Property DeviceId2 = new Property(7, String.class, "device_id", false, "DEVICE_ID");
        /**
         * IsUploaded is the only property with a primitive type, so it is never null, and its
         * column is declared NOT NULL.
         */
        public final static Property IsUploaded = new Property(8, int.class, "isUploaded", false, "IS_UPLOADED");
        /**
         * Ordinal 9 means this value binds at index 10 and is read from offset + 9.
         */
        public final static Property BribedexDeviceId = new Property(9, String.class, "Bribedex_device_id", false, "BRIBEDEX_DEVICE_ID");
    }

    /**
     * This is the session that attachEntity hands to every entity this DAO attaches.
     */
    private DaoSession daoSession;

    /**
     * findByDeviceId builds this query lazily under the DAO's lock, and all later callers share
     * it; it stays null until the first call.
     */
    private Query<SleepInfo> cachedQuery;

    public SleepInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SLEEP_INFO"
        // (...), so running it on an existing database does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Integer fields map to INTEGER, Double to REAL and String to TEXT. Only PK and
        // IS_UPLOADED are NOT NULL, so the other eight columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SLEEP_INFO\" (" + //
                "\"PK\" TEXT PRIMARY KEY NOT NULL ," + // 0: pk
                "\"DEEP\" INTEGER," + // 1: deep
                "\"LIGHT\" INTEGER," + // 2: light
                "\"AWAKE\" INTEGER," + // 3: awake
                "\"REM\" INTEGER," + // 4: rem
                "\"BED_TIME\" REAL," + // 5: bedTime
                "\"WAKEUP_TIME\" REAL," + // 6: wakeupTime
                "\"DEVICE_ID\" TEXT," + // 7: device_id
                "\"IS_UPLOADED\" INTEGER NOT NULL ," + // 8: isUploaded
                "\"BRIBEDEX_DEVICE_ID\" TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "SLEEP_INFO", which does not fail
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SLEEP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepInfo entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is then stored as NULL, instead of keeping a value bound for an earlier entity on the
        // same statement.
        stmt.clearBindings();
 
        String pk = entity.getPk();
        if (pk != null) {
            // SQLite parameters are 1-based, so each bind index is the property ordinal plus one;
            // for example pk, ordinal 0, binds at 1.
            stmt.bindString(1, pk);
        }
 
        Integer deep = entity.getDeep();
        if (deep != null) {
            stmt.bindLong(2, deep);
        }
 
        Integer light = entity.getLight();
        if (light != null) {
            stmt.bindLong(3, light);
        }
 
        Integer awake = entity.getAwake();
        if (awake != null) {
            stmt.bindLong(4, awake);
        }
 
        Integer rem = entity.getRem();
        if (rem != null) {
            stmt.bindLong(5, rem);
        }
 
        Double bedTime = entity.getBedTime();
        if (bedTime != null) {
            stmt.bindDouble(6, bedTime);
        }
 
        Double wakeupTime = entity.getWakeupTime();
        if (wakeupTime != null) {
            stmt.bindDouble(7, wakeupTime);
        }
 
        String device_id = entity.getDeviceId();
        if (device_id != null) {
            stmt.bindString(8, device_id);
        }
        // isUploaded is a primitive int and is always bound, which satisfies the NOT NULL
        // constraint on IS_UPLOADED.
        stmt.bindLong(9, entity.getIsUploaded());
 
        String Bribedex_device_id = entity.getBribedexDeviceId();
        if (Bribedex_device_id != null) {
            stmt.bindString(10, Bribedex_device_id);
        }
    }

    /**
     * This overload does the same work on Android's SQLiteStatement; both overloads must bind the
     * same indexes in the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepInfo entity) {
        stmt.clearBindings();
 
        String pk = entity.getPk();
        if (pk != null) {
            stmt.bindString(1, pk);
        }
 
        Integer deep = entity.getDeep();
        if (deep != null) {
            stmt.bindLong(2, deep);
        }
 
        Integer light = entity.getLight();
        if (light != null) {
            stmt.bindLong(3, light);
        }
 
        Integer awake = entity.getAwake();
        if (awake != null) {
            stmt.bindLong(4, awake);
        }
 
        Integer rem = entity.getRem();
        if (rem != null) {
            stmt.bindLong(5, rem);
        }
 
        Double bedTime = entity.getBedTime();
        if (bedTime != null) {
            stmt.bindDouble(6, bedTime);
        }
 
        Double wakeupTime = entity.getWakeupTime();
        if (wakeupTime != null) {
            stmt.bindDouble(7, wakeupTime);
        }
 
        String device_id = entity.getDeviceId();
        if (device_id != null) {
            stmt.bindString(8, device_id);
        }
        stmt.bindLong(9, entity.getIsUploaded());
 
        String Bribedex_device_id = entity.getBribedexDeviceId();
        if (Bribedex_device_id != null) {
            stmt.bindString(10, Bribedex_device_id);
        }
    }

    @Override
    protected final void attachEntity(SleepInfo entity) {
        super.attachEntity(entity);
        // The base class registers the entity first, and only then is the DAO's session passed to
        // it.
        entity.attachDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column of the row at the given offset; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SleepInfo readEntity(Cursor cursor, int offset) {
        // The constructor argument order must match SleepInfo's constructor, which puts isUploaded
        // before the Bribedex device id, as columns 8 and 9 do here.
        SleepInfo entity = new SleepInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pk
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // deep
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // light
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // awake
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // rem
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // bedTime
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // wakeupTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // device_id
            cursor.getInt(offset + 8), // isUploaded
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9)
        );
        // Every nullable column that holds NULL becomes a null field. IS_UPLOADED is read with a
        // plain getInt because the column is NOT NULL.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SleepInfo entity, int offset) {
        // Overwrites every field of an already existing instance from the row, using the same
        // offsets as the constructor path above.
        entity.setPk(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeep(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLight(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAwake(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRem(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBedTime(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setWakeupTime(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setDeviceId2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsUploaded(cursor.getInt(offset + 8));
        entity.setBribedexDeviceId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SleepInfo entity, long rowId) {
        // The key is the caller-supplied pk, not the SQLite rowId. An insert that returns rowId 42
        // therefore still leaves getPk() as the entity's key.
        return entity.getPk();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SleepInfo entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getPk();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SleepInfo entity) {
        // An entity whose pk is null counts as having no key; the entity itself must not be null
        // here.
        return entity.getPk() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing SLEEP_INFO rows through this
        // DAO.
        return true;
    }
    
    // The query is built once with a placeholder; the device id is bound on each call.
    public List<SleepInfo> findByDeviceId(String deviceId) {
        // Locking on the DAO lets only one thread build the query, so two racing first calls
        // cannot each create one.
        synchronized (this) {
            if (cachedQuery == null) {
                QueryBuilder<SleepInfo> queryBuilder = queryBuilder();
                // eq(null) leaves a single "?" placeholder for DEVICE_ID, which setParameter(0,
                // ...) fills below.
                queryBuilder.where(Properties.DeviceId2.eq((Object) null));
                // T is the alias greenDAO gives the table in its SELECT; in ascending order SQLite
                // puts rows with a NULL bed time first.
                queryBuilder.orderRaw("T.'BED_TIME' ASC");
                cachedQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so binding the parameter cannot
        // disturb another thread running the same query.
        Query<SleepInfo> query = cachedQuery.forCurrentThread();
        query.setParameter(0, deviceId);
        // Returns the matching rows with the earliest bed time first, or an empty list when no row
        // matches.
        return query.list();
    }

}
