/*
 * greenDAO access object that maps LHeartRate to the LHEART_RATE table, keyed by the entity's own
 * text primary key rather than an SQLite row id. Each Properties ordinal is a column position.
 * bindRate binds at ordinal plus one, because statement parameters start at 1, and readRate and
 * readIntoRate read cursor index offset plus ordinal. The AbstractDao overrides only forward to
 * these helpers. queryByDeviceId adds a cached, per-thread query that lists one device's samples
 * ordered by time.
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

public class LHeartRateDao extends AbstractDao<LHeartRate, String> {

    public static final String TABLENAME = "LHEART_RATE";

    public static class Properties {
        /**
         * The fifth argument marks PK as the primary key; the last argument is the column name
         * used in SQL.
         */
        public final static Property primaryKey = new Property(0, String.class, "pk", true, "PK");
        public final static Property value = new Property(1, Integer.class, "value", false, "VALUE");
        public final static Property time = new Property(2, Double.class, "time", false, "TIME");
        public final static Property deviceId = new Property(3, String.class, "device_id", false, "DEVICE_ID");
        public final static Property isUploaded = new Property(4, int.class, "isUploaded", false, "IS_UPLOADED");
        public final static Property bribedexDeviceId = new Property(5, String.class, "Bribedex_device_id", false, "BRIBEDEX_DEVICE_ID");
    }

    /**
     * Built lazily by queryByDeviceId and shared by all threads; synchronized(this) guards it
     * while it is created.
     */
    private Query<LHeartRate> itemsQuery;

    public LHeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing if the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LHEART_RATE\" (" +
                "\"PK\" TEXT PRIMARY KEY NOT NULL ," +
                "\"VALUE\" INTEGER," +
                "\"TIME\" REAL," +
                "\"DEVICE_ID\" TEXT," +
                "\"IS_UPLOADED\" INTEGER NOT NULL ," +
                "\"BRIBEDEX_DEVICE_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LHEART_RATE\"";
        db.execSQL(sql);
    }

    protected final void bindRate(DatabaseStatement stmt, LHeartRate entity) {
        // The statement is reused across entities, so old bindings are cleared first. A null field
        // is then left unbound and stored as NULL.
        stmt.clearBindings();

        String primaryKey = entity.getPrimaryKey();
        if (primaryKey != null) {
            stmt.bindString(1, primaryKey);
        }

        Integer value = entity.getValue();
        if (value != null) {
            stmt.bindLong(2, value);
        }

        Double time = entity.getTime();
        if (time != null) {
            stmt.bindDouble(3, time);
        }

        String deviceId = entity.getDeviceId();
        if(deviceId != null){
            stmt.bindString(4, deviceId);
        }

        // Always bound, because the field is a primitive int and IS_UPLOADED is NOT NULL.
        stmt.bindLong(5, entity.getUploaded());

        String bribedexDeviceId = entity.getBribedexDeviceId();
        if(bribedexDeviceId != null) {
            stmt.bindString(6, bribedexDeviceId);
        }

    }

    /**
     * Binds the same values as the DatabaseStatement overload, for the platform SQLiteStatement
     * type.
     */
    protected final void bindRate(SQLiteStatement stmt, LHeartRate entity) {
        stmt.clearBindings();

        String primaryKey = entity.getPrimaryKey();
        if (primaryKey != null) {
            stmt.bindString(1, primaryKey);
        }

        Integer value = entity.getValue();
        if (value != null) {
            stmt.bindLong(2, (long) value);
        }

        Double time = entity.getTime();
        if (time != null) {
            stmt.bindDouble(3, time);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }

        stmt.bindLong(5, entity.getUploaded());

        String bribedexDeviceId = entity.getBribedexDeviceId();
        if(bribedexDeviceId != null) {
            stmt.bindString(6, bribedexDeviceId);
        }
    }

    public String readPrimaryKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so column k is read at
        // offset + k. A NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new entity and maps each NULL column to null for the boxed fields. IS_UPLOADED is
     * read straight as an int because it cannot be NULL.
     */
    public LHeartRate readRate(Cursor cursor, int offset) {
        LHeartRate entity = new LHeartRate(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // primaryKey
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // value
                cursor.isNull(offset + 2) ? null  : cursor.getDouble(offset + 2), //time
                cursor.isNull(offset + 3) ? null  : cursor.getString(offset + 3), //device id
                cursor.getInt(offset + 4), //uploaded
                cursor.isNull(offset + 5) ? null  : cursor.getString(offset + 5) //Bribedex device id
        );
        return entity;
    }

    /**
     * Refills an existing entity from the same columns instead of creating a new one.
     */
    public void readIntoRate(Cursor cursor, LHeartRate entity, int offset) {
        entity.setPrimaryKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setDeviceIdCopy(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUploaded(cursor.getInt(offset + 4));
        entity.setBribedexDeviceId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * The key is the entity's text primary key, so the row id from an insert is ignored and the
     * entity is left unchanged.
     */
    protected final String extractKey(LHeartRate entity, long rowId) {
        return entity.getPrimaryKey();
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    public String keyOf(LHeartRate entity) {
        String key = null;
        if (entity != null) {
            key = entity.getPrimaryKey();
        }
        return key;
    }

    @Override
    public LHeartRate readEntity(Cursor cursor, int i) {
        return readRate(cursor, i);
    }

    @Override
    public void readEntity(Cursor cursor, LHeartRate entity, int i) {
        readIntoRate(cursor, entity, i);
    }

    @Override
    public String readKey(Cursor cursor, int i) {
        return readPrimaryKey(cursor, i);
    }

    /**
     * Unlike keyOf, this needs a non-null entity.
     */
    public boolean hasPrimaryKey(LHeartRate entity) {
        return entity.getPrimaryKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(LHeartRate o) {
        return hasPrimaryKey(o);
    }

    @Override
    public String getKey(LHeartRate o) {
        return keyOf(o);
    }

    @Override
    protected void bindValues(DatabaseStatement databaseStatement, LHeartRate o) {
        bindRate(databaseStatement, o);
    }

    @Override
    protected void bindValues(SQLiteStatement sqLiteStatement, LHeartRate o) {
        bindRate(sqLiteStatement, o);
    }

    @Override
    protected String updateKeyAfterInsert(LHeartRate o, long l) {
        return extractKey(o, l);
    }


    // The query is built once with a placeholder device id; parameter 0 is bound on each call
    public List<LHeartRate> queryByDeviceId(String deviceId){
        synchronized (this){
            if(itemsQuery == null){
                QueryBuilder<LHeartRate> builder = queryBuilder();
                // eq(null) only reserves parameter 0, and setParameter replaces its value on each
                // call. A null deviceId matches no rows, because SQL equality with NULL is never
                // true.
                builder.where(
                        Properties.deviceId.eq(null)
                );
                // T is the alias greenDAO gives the entity table in its queries, so rows come back
                // with the lowest TIME first.
                builder.orderRaw(
                        "T.'TIME' ASC"
                );
                itemsQuery = builder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here does not disturb a call running on another thread.
        Query<LHeartRate> query = itemsQuery.forCurrentThread();
        query.setParameter(0, deviceId);
        return query.list();
    }



}
