/*
 * Maps LSleepData objects to rows of the LSLEEP_DATA SQLite table through greenDAO, using the text
 * column PK as the key. createTable and dropTable manage the schema. The two bindValues overloads
 * write an entity's six fields into an insert or update statement, and readKey and both readEntity
 * forms turn cursor columns back into objects. All of these share one column order: the Properties
 * ordinals, the CREATE TABLE column list, the bind positions (ordinal plus one) and the cursor
 * offsets must stay aligned. findBySleepId returns the rows that share one SLEEP_ID, sorted by
 * start time, and SleepInfo uses it to load its data list.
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

/** DAO for table "LSLEEP_DATA". */
public class LSleepDataDao extends AbstractDao<LSleepData, String> {

    /**
     * The table name must match the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "LSLEEP_DATA";

    /**
     * Properties of entity LSleepData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark PK as the primary key. Each ordinal equals the column's
         * position in createTable and its cursor offset in readEntity.
         */
        public final static Property pk = new Property(0, String.class, "pk", true, "PK");
        public final static Property type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property startTime = new Property(2, Double.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(3, Double.class, "endTime", false, "END_TIME");
        /**
         * The bind and read methods reach the entity field for this column through getTag and
         * setTag.
         */
        public final static Property sleepId = new Property(4, String.class, "sleepID", false, "SLEEP_ID");
        public final static Property deviceId = new Property(5, String.class, "device_id", false, "DEVICE_ID");
    }

    /**
     * Compiled once, on the first findBySleepId call, and reused after that; its creation is
     * guarded by synchronizing on this DAO.
     */
    private Query<LSleepData> sleepIdQuery;

    public LSleepDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LSLEEP_DATA\" (" +
                "\"PK\" TEXT PRIMARY KEY NOT NULL ," + // 0: pk
                "\"TYPE\" TEXT," + // 1: type
                "\"START_TIME\" REAL," + // 2: startTime
                "\"END_TIME\" REAL," + // 3: endTime
                "\"SLEEP_ID\" TEXT," + // 4: sleepID
                "\"DEVICE_ID\" TEXT);"); // 5: device_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LSLEEP_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LSleepData entity) {
        // Statements are reused between entities, so clearing first leaves any null field unbound.
        // SQLite then stores NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        String pk = entity.getPrimaryKey();
        if (pk != null) {
            // Bind positions are 1-based: position n holds the column whose Property ordinal is
            // n-1.
            stmt.bindString(1, pk);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        Double startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindDouble(3, startTime);
        }
 
        Double endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindDouble(4, endTime);
        }
 
        // The SLEEP_ID value comes from the entity's tag accessor.
        String sleepID = entity.getTag();
        if (sleepID != null) {
            stmt.bindString(5, sleepID);
        }
 
        String device_id = entity.getDeviceId();
        if (device_id != null) {
            stmt.bindString(6, device_id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the Android statement type; the two
     * must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LSleepData entity) {
        stmt.clearBindings();
 
        String pk = entity.getPrimaryKey();
        if (pk != null) {
            stmt.bindString(1, pk);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        Double startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindDouble(3, startTime);
        }
 
        Double endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindDouble(4, endTime);
        }
 
        String sleepID = entity.getTag();
        if (sleepID != null) {
            stmt.bindString(5, sleepID);
        }
 
        String device_id = entity.getDeviceId();
        if (device_id != null) {
            stmt.bindString(6, device_id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is the first
        // of them. A NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LSleepData readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before it is read, so SQL NULL becomes a null wrapper
        // rather than 0 or 0.0. For example, a row with no END_TIME gives an entity whose end time
        // is null.
        LSleepData entity = new LSleepData(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pk
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // startTime
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // endTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sleepID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // device_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LSleepData entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-field mapping as the
        // constructor form above.
        entity.setPrimaryKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartTime(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setEndTime(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(LSleepData entity, long rowId) {
        // The key is the entity's own text PK, not the SQLite row id, so rowId is ignored and the
        // entity is left unchanged.
        return entity.getPrimaryKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LSleepData entity) {
        if(entity != null) {
            return entity.getPrimaryKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LSleepData entity) {
        // An entity whose primary key is null counts as having no key.
        return entity.getPrimaryKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for these entities.
        return true;
    }
    
    /** Internal query to resolve the "sleepData" to-many relationship of SleepInfo. */
    public List<LSleepData> findBySleepId(String sleepID) {
        // The lazy build is locked so that two threads calling at once build only one shared
        // query.
        synchronized (this) {
            if (sleepIdQuery == null) {
                QueryBuilder<LSleepData> queryBuilder = queryBuilder();
                // The null is a placeholder for the single parameter, which each call fills with
                // setParameter(0, ...).
                queryBuilder.where(Properties.sleepId.eq((Object)null));
                // T is the alias greenDAO gives the main table; rows come back ordered by
                // ascending START_TIME.
                queryBuilder.orderRaw("T.'START_TIME' ASC");
                sleepIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not race with other threads using the shared query.
        Query<LSleepData> query = sleepIdQuery.forCurrentThread();
        query.setParameter(0, sleepID);
        return query.list();
    }

}
