/*
 * Maps LSports objects to rows of the LSPORTS SQLite table through greenDAO, keyed by the text
 * column PK. createTable and dropTable manage the schema. The two bindValues overloads copy the
 * eleven fields into a statement, and readKey and both readEntity forms copy cursor columns back.
 * All of these share one column order, so the Properties ordinals, the CREATE TABLE columns, the
 * bind positions (ordinal plus one) and the cursor offsets have to move together.
 * findBySportsActivityId returns every row that carries one sports activity id, ordered by start
 * time, through a query that is compiled once and reused per thread.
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

/** DAO for table "LSPORTS". */
public class LSportsDao extends AbstractDao<LSports, String> {

    /**
     * The table name must match the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "LSPORTS";

    /**
     * Properties of entity LSports.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks PK as the primary key. Each ordinal matches the
         * column's position in createTable and its offset in readEntity.
         */
        public final static Property pk = new Property(0, String.class, "pk", true, "PK");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Integer and Long properties both map to SQLite INTEGER columns.
         */
        public final static Property steps = new Property(2, Integer.class, "steps", false, "STEPS");
        public final static Property distance = new Property(3, Long.class, "distance", false, "DISTANCE");
        public final static Property calories = new Property(4, Long.class, "calories", false, "CALORIES");
        public final static Property duration = new Property(5, Integer.class, "duration", false, "DURATION");
        public final static Property floors = new Property(6, Integer.class, "floors", false, "FLOORS");
        public final static Property startTime = new Property(7, Double.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(8, Double.class, "endTime", false, "END_TIME");
        public final static Property sportsActivityId = new Property(9, String.class, "sportsActivityID", false, "SPORTS_ACTIVITY_ID");
        public final static Property deviceId = new Property(10, String.class, "device_id", false, "DEVICE_ID");
    }

    /**
     * Built lazily by findBySportsActivityId and shared afterwards; its creation is guarded by
     * locking this DAO.
     */
    private Query<LSports> sportsActivityIdQuery;

    public LSportsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeat calls
        // on an existing schema do nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LSPORTS\" (" +
                "\"PK\" TEXT PRIMARY KEY NOT NULL ," + // 0: pk
                "\"NAME\" TEXT," + // 1: name
                "\"STEPS\" INTEGER," + // 2: steps
                "\"DISTANCE\" INTEGER," + // 3: distance
                "\"CALORIES\" INTEGER," + // 4: calories
                "\"DURATION\" INTEGER," + // 5: duration
                "\"FLOORS\" INTEGER," + // 6: floors
                "\"START_TIME\" REAL," + // 7: startTime
                "\"END_TIME\" REAL," + // 8: endTime
                "\"SPORTS_ACTIVITY_ID\" TEXT," + // 9: sportsActivityID
                "\"DEVICE_ID\" TEXT);"); // 10: device_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent raises no SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LSPORTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LSports entity) {
        // Statements are reused across entities, so clearing first makes every null field fall
        // back to SQL NULL instead of the value bound for the previous entity.
        stmt.clearBindings();
 
        String pk = entity.getPk();
        if (pk != null) {
            // Positions are 1-based: PK is 1 and DEVICE_ID is 11, one more than each Property
            // ordinal.
            stmt.bindString(1, pk);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer steps = entity.getSteps();
        if (steps != null) {
            // Integer values widen to long for bindLong; for example, 8000 steps are bound into
            // STEPS as 8000L.
            stmt.bindLong(3, steps);
        }
 
        Long distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(4, distance);
        }
 
        Long calories = entity.getCalories();
        if (calories != null) {
            stmt.bindLong(5, calories);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
        }
 
        Integer floors = entity.getFloors();
        if (floors != null) {
            stmt.bindLong(7, floors);
        }
 
        Double startTime = entity.getStartTime();
        if (startTime != null) {
            // Times are bound as doubles into the REAL columns.
            stmt.bindDouble(8, startTime);
        }
 
        Double endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindDouble(9, endTime);
        }
 
        String sportsActivityID = entity.getSportsActivityId();
        if (sportsActivityID != null) {
            stmt.bindString(10, sportsActivityID);
        }
 
        String device_id = entity.getDeviceId();
        if (device_id != null) {
            stmt.bindString(11, device_id);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the Android statement type; the two must be
     * changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LSports entity) {
        stmt.clearBindings();
 
        String pk = entity.getPk();
        if (pk != null) {
            stmt.bindString(1, pk);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(3, steps);
        }
 
        Long distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(4, distance);
        }
 
        Long calories = entity.getCalories();
        if (calories != null) {
            stmt.bindLong(5, calories);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
        }
 
        Integer floors = entity.getFloors();
        if (floors != null) {
            stmt.bindLong(7, floors);
        }
 
        Double startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindDouble(8, startTime);
        }
 
        Double endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindDouble(9, endTime);
        }
 
        String sportsActivityID = entity.getSportsActivityId();
        if (sportsActivityID != null) {
            stmt.bindString(10, sportsActivityID);
        }
 
        String device_id = entity.getDeviceId();
        if (device_id != null) {
            stmt.bindString(11, device_id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row, which matters when a cursor
        // holds other columns first. A NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LSports readEntity(Cursor cursor, int offset) {
        // Every column goes through isNull first, so SQL NULL becomes a null wrapper instead of 0.
        // For example, a row with NULL FLOORS yields an entity whose getFloors returns null.
        LSports entity = new LSports(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pk
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // steps
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // distance
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // calories
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // floors
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // startTime
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // endTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sportsActivityID
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // device_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LSports entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor form.
        entity.setPk(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSteps(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDistance(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCalories(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFloors(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStartTime(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setEndTime(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setSportsActivityId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // setDeviceId2 writes the same field as setDeviceId.
        entity.setDeviceId2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(LSports entity, long rowId) {
        // The key is the entity's own text PK, so the SQLite rowId is not used and nothing on the
        // entity changes.
        return entity.getPk();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LSports entity) {
        // A null entity yields a null key here.
        if(entity != null) {
            return entity.getPk();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LSports entity) {
        // An entity whose pk is null counts as having no key.
        return entity.getPk() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue update statements for LSports.
        return true;
    }
    
    /** Internal query for the entries of one sports activity, ordered by start time. */
    public List<LSports> findBySportsActivityId(String sportsActivityID) {
        // Locking stops two threads that arrive together from each building the query; later calls
        // find it already built.
        synchronized (this) {
            if (sportsActivityIdQuery == null) {
                QueryBuilder<LSports> queryBuilder = queryBuilder();
                // The null stands in for the one parameter, which each call sets with
                // setParameter(0, ...).
                queryBuilder.where(Properties.sportsActivityId.eq((Object)null));
                // T is greenDAO's alias for the main table; results are sorted by ascending
                // START_TIME.
                queryBuilder.orderRaw("T.'START_TIME' ASC");
                sportsActivityIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread instance, so setting the parameter here cannot
        // interfere with another thread's call.
        Query<LSports> query = sportsActivityIdQuery.forCurrentThread();
        query.setParameter(0, sportsActivityID);
        return query.list();
    }

}
