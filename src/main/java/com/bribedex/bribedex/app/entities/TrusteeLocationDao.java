/*
 * Stores TrusteeLocation entities in the SQLite table TRUSTEE_LOCATION through greenDAO's
 * AbstractDao, keyed by the entity's String id. createTable and dropTable manage the schema,
 * bindValues copies an entity into the 17 parameter slots of a prepared statement, and readKey and
 * readEntity turn a cursor row back into a key or an entity. A statement slot is 1-based while a
 * cursor column is 0-based plus an offset, so slot n holds column n-1; for example, LATITUDE is
 * bound to slot 6 and read from offset + 5. Properties, createTable, both bindValues and both
 * readEntity methods share one column order from ID to LAST_UPDATE_TIME, so a new column must go
 * at the same position in each.
 */
package com.bribedex.bribedex.app.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRUSTEE_LOCATION".
 */
public class TrusteeLocationDao extends AbstractDao<TrusteeLocation, String> {

    /**
     * The same table name is written out again inside the SQL of createTable and dropTable, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "TRUSTEE_LOCATION";

    /**
     * Properties of entity TrusteeLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column index that readEntity reads, and the true flag
         * marks ID as the primary key; the last argument must match the column name in
         * createTable.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property MobileNumber = new Property(4, String.class, "mobileNumber", false, "MOBILE_NUMBER");
        public final static Property Latitude = new Property(5, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, double.class, "longitude", false, "LONGITUDE");
        public final static Property Batterylevel = new Property(7, int.class, "batterylevel", false, "BATTERYLEVEL");
        public final static Property Accuracy = new Property(8, double.class, "accuracy", false, "ACCURACY");
        public final static Property EmergencyContact = new Property(9, boolean.class, "emergencyContact", false, "EMERGENCY_CONTACT");
        public final static Property LocationShared = new Property(10, boolean.class, "locationShared", false, "LOCATION_SHARED");
        public final static Property Status = new Property(11, String.class, "status", false, "STATUS");
        public final static Property ImageUrl = new Property(12, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Speed = new Property(13, double.class, "speed", false, "SPEED");
        public final static Property HeartRate = new Property(14, int.class, "heartRate", false, "HEART_RATE");
        public final static Property Category = new Property(15, String.class, "category", false, "CATEGORY");
        /**
         * Index 16 is the last column, so a cursor row for this entity spans offset + 0 to offset
         * + 16.
         */
        public final static Property LastUpdateTime = new Property(16, double.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    /**
     * The second constructor also passes the DaoSession to AbstractDao; the first passes only the
     * config.
     */
    public TrusteeLocationDao(DaoConfig config) {
        super(config);
    }
    
    public TrusteeLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns that back int, double or boolean fields are NOT NULL, because those fields
        // always have a value; text columns other than ID accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRUSTEE_LOCATION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"FIRST_NAME\" TEXT," + // 2: firstName
                "\"DISPLAY_NAME\" TEXT," + // 3: displayName
                "\"MOBILE_NUMBER\" TEXT," + // 4: mobileNumber
                "\"LATITUDE\" REAL NOT NULL ," + // 5: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 6: longitude
                "\"BATTERYLEVEL\" INTEGER NOT NULL ," + // 7: batterylevel
                "\"ACCURACY\" REAL NOT NULL ," + // 8: accuracy
                "\"EMERGENCY_CONTACT\" INTEGER NOT NULL ," + // 9: emergencyContact
                "\"LOCATION_SHARED\" INTEGER NOT NULL ," + // 10: locationShared
                "\"STATUS\" TEXT," + // 11: status
                "\"IMAGE_URL\" TEXT," + // 12: imageUrl
                "\"SPEED\" REAL NOT NULL ," + // 13: speed
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 14: heartRate
                "\"CATEGORY\" TEXT," + // 15: category
                "\"LAST_UPDATE_TIME\" REAL NOT NULL );"); // 16: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is missing does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRUSTEE_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrusteeLocation entity) {
        // Clearing first means a null String left unbound goes in as NULL; without it a reused
        // statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id stays unbound and so goes in as NULL, which the NOT NULL primary key refuses
        // on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Slot 2 is column 1, USER_ID; every slot number is one more than the column index in
        // Properties.
        stmt.bindLong(2, entity.getUserId());
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }
 
        String mobileNumber = entity.getMobileNumber();
        if (mobileNumber != null) {
            stmt.bindString(5, mobileNumber);
        }
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
        stmt.bindLong(8, entity.getBatterylevel());
        stmt.bindDouble(9, entity.getAccuracy());
        // Booleans are stored as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.bindLong(10, entity.getEmergencyContact() ? 1L: 0L);
        stmt.bindLong(11, entity.getLocationShared() ? 1L: 0L);
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(13, imageUrl);
        }
        // Speed and heart rate are bound as they are, so a -1 marker is stored and read back as
        // -1.
        stmt.bindDouble(14, entity.getSpeed());
        stmt.bindLong(15, entity.getHeartRate());
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(16, category);
        }
        stmt.bindDouble(17, entity.getLastUpdateTime());
    }

    /**
     * Does the same slot-by-slot binding for Android's SQLiteStatement type; the two bindValues
     * overloads must stay identical, or rows written through one would differ from rows written
     * through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TrusteeLocation entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }
 
        String mobileNumber = entity.getMobileNumber();
        if (mobileNumber != null) {
            stmt.bindString(5, mobileNumber);
        }
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
        stmt.bindLong(8, entity.getBatterylevel());
        stmt.bindDouble(9, entity.getAccuracy());
        stmt.bindLong(10, entity.getEmergencyContact() ? 1L: 0L);
        stmt.bindLong(11, entity.getLocationShared() ? 1L: 0L);
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(13, imageUrl);
        }
        stmt.bindDouble(14, entity.getSpeed());
        stmt.bindLong(15, entity.getHeartRate());
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(16, category);
        }
        stmt.bindDouble(17, entity.getLastUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, and the key is the first
        // of them; a NULL ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TrusteeLocation readEntity(Cursor cursor, int offset) {
        // Passes columns offset + 0 to offset + 16 to the full TrusteeLocation constructor by
        // position, in its parameter order; the isNull checks make each NULL text column come back
        // as null.
        TrusteeLocation entity = new TrusteeLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobileNumber
            cursor.getDouble(offset + 5), // latitude
            cursor.getDouble(offset + 6), // longitude
            cursor.getInt(offset + 7), // batterylevel
            cursor.getDouble(offset + 8), // accuracy
            cursor.getShort(offset + 9) != 0, // emergencyContact
            cursor.getShort(offset + 10) != 0, // locationShared
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imageUrl
            cursor.getDouble(offset + 13), // speed
            cursor.getInt(offset + 14), // heartRate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // category
            cursor.getDouble(offset + 16) // lastUpdateTime
        );
        return entity;
    }
     
    /**
     * Refills an existing instance in place with the same column mapping, overwriting every field
     * including id, speed and heartRate.
     */
    @Override
    public void readEntity(Cursor cursor, TrusteeLocation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobileNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.getDouble(offset + 6));
        entity.setBatterylevel(cursor.getInt(offset + 7));
        entity.setAccuracy(cursor.getDouble(offset + 8));
        entity.setEmergencyContact(cursor.getShort(offset + 9) != 0);
        entity.setLocationShared(cursor.getShort(offset + 10) != 0);
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImageUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSpeed(cursor.getDouble(offset + 13));
        entity.setHeartRate(cursor.getInt(offset + 14));
        entity.setCategory(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLastUpdateTime(cursor.getDouble(offset + 16));
     }
    
    @Override
    protected final String updateKeyAfterInsert(TrusteeLocation entity, long rowId) {
        // The key is the entity's own String id, so the SQLite rowId passed in plays no part in
        // it.
        return entity.getId();
    }
    
    @Override
    public String getKey(TrusteeLocation entity) {
        // A null entity gives a null key instead of being dereferenced.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrusteeLocation entity) {
        // True only when the id is set; an entity with a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update and refresh entities that already have a row, found by their id.
        return true;
    }
    
}
