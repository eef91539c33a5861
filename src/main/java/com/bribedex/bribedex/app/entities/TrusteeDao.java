/*
 * Maps Trustee objects to rows of the TRUSTEE SQLite table through greenDAO's AbstractDao, keyed
 * by a nullable Long primary key. createTable and dropTable manage the schema. bindValues copies
 * an entity into the 1-based parameters of a prepared statement, and readKey and readEntity copy a
 * cursor row back, starting at a given column offset. All of these share one fixed column order,
 * the one listed in Properties and in the CREATE TABLE statement, so adding or moving a column
 * means changing every method together. After an insert the base class passes the new row id to
 * updateKeyAfterInsert, which writes it into the entity.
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
 * DAO for table "TRUSTEE".
 */
public class TrusteeDao extends AbstractDao<Trustee, Long> {

    public static final String TABLENAME = "TRUSTEE";

    /**
     * Properties of entity Trustee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its 0-based column position, which is also the cursor
         * offset used in readEntity and one less than the bind index used in bindValues. The true
         * flag marks pk as the primary key, stored in the "_id" column.
         */
        public final static Property Pk = new Property(0, Long.class, "pk", true, "_id");
        /**
         * userId is a primitive int, so its column is NOT NULL. It is also covered by the unique
         * index built in createTable, so SQLite rejects a second row with the same USER_ID.
         */
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property UserNumber = new Property(2, String.class, "userNumber", false, "USER_NUMBER");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property DisplayName = new Property(4, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property CountryCode = new Property(6, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property MobileNumber = new Property(7, String.class, "mobileNumber", false, "MOBILE_NUMBER");
        public final static Property Latitude = new Property(8, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(9, double.class, "longitude", false, "LONGITUDE");
        public final static Property Batterylevel = new Property(10, int.class, "batterylevel", false, "BATTERYLEVEL");
        public final static Property Accuracy = new Property(11, double.class, "accuracy", false, "ACCURACY");
        /**
         * These three boolean properties are kept in INTEGER columns holding 1 or 0, as written by
         * bindValues and decoded in readEntity.
         */
        public final static Property EmergencyContact = new Property(12, boolean.class, "emergencyContact", false, "EMERGENCY_CONTACT");
        public final static Property LocationShared = new Property(13, boolean.class, "locationShared", false, "LOCATION_SHARED");
        public final static Property FriendLocationShared = new Property(14, boolean.class, "friendLocationShared", false, "FRIEND_LOCATION_SHARED");
        public final static Property Status = new Property(15, String.class, "status", false, "STATUS");
        public final static Property ImageUrl = new Property(16, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property DistanceToUser = new Property(17, String.class, "distanceToUser", false, "DISTANCE_TO_USER");
        public final static Property LastUpdateTime = new Property(18, double.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    public TrusteeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also hands the DaoSession to the base class.
     */
    public TrusteeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index, so with ifNotExists true a repeated call fails
        // on neither the existing table nor the existing index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nullable Java types (the Long pk and the Strings) become nullable columns, while
        // primitives (int, double, boolean) get NOT NULL. "_id" as INTEGER PRIMARY KEY lets SQLite
        // choose the row id when the key is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRUSTEE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: pk
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"USER_NUMBER\" TEXT," + // 2: userNumber
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"DISPLAY_NAME\" TEXT," + // 4: displayName
                "\"EMAIL\" TEXT," + // 5: email
                "\"COUNTRY_CODE\" TEXT," + // 6: countryCode
                "\"MOBILE_NUMBER\" TEXT," + // 7: mobileNumber
                "\"LATITUDE\" REAL NOT NULL ," + // 8: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 9: longitude
                "\"BATTERYLEVEL\" INTEGER NOT NULL ," + // 10: batterylevel
                "\"ACCURACY\" REAL NOT NULL ," + // 11: accuracy
                "\"EMERGENCY_CONTACT\" INTEGER NOT NULL ," + // 12: emergencyContact
                "\"LOCATION_SHARED\" INTEGER NOT NULL ," + // 13: locationShared
                "\"FRIEND_LOCATION_SHARED\" INTEGER NOT NULL ," + // 14: friendLocationShared
                "\"STATUS\" TEXT," + // 15: status
                "\"IMAGE_URL\" TEXT," + // 16: imageUrl
                "\"DISTANCE_TO_USER\" TEXT," + // 17: distanceToUser
                "\"LAST_UPDATE_TIME\" REAL NOT NULL );"); // 18: lastUpdateTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TRUSTEE_USER_ID" +
                " ON \"TRUSTEE\"" +
                " (\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRUSTEE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Trustee entity) {
        // Clearing first matters because a statement can be reused. A null field below is simply
        // left unbound, and without this call it would keep the value bound for the previous
        // entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null pk leaves parameter 1 as NULL, so SQLite assigns the key on insert, and
        // updateKeyAfterInsert then copies it back into the entity.
        Long pk = entity.getPk();
        if (pk != null) {
            stmt.bindLong(1, pk);
        }
        // Bind indices are 1-based, one above the column position: USER_ID is position 1 in
        // Properties and cursor offset 1, but parameter 2 here.
        stmt.bindLong(2, entity.getUserId());
 
        String userNumber = entity.getUserNumber();
        if (userNumber != null) {
            stmt.bindString(3, userNumber);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(7, countryCode);
        }
 
        String mobileNumber = entity.getMobileNumber();
        if (mobileNumber != null) {
            stmt.bindString(8, mobileNumber);
        }
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());
        stmt.bindLong(11, entity.getBatterylevel());
        stmt.bindDouble(12, entity.getAccuracy());
        // Booleans are stored as 1L or 0L, and readEntity turns any nonzero value back into true.
        stmt.bindLong(13, entity.getEmergencyContact() ? 1L: 0L);
        stmt.bindLong(14, entity.getLocationShared() ? 1L: 0L);
        stmt.bindLong(15, entity.getFriendLocationShared() ? 1L: 0L);
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(16, status);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(17, imageUrl);
        }
 
        String distanceToUser = entity.getDistanceToUser();
        if (distanceToUser != null) {
            stmt.bindString(18, distanceToUser);
        }
        // LAST_UPDATE_TIME is parameter 19, the last of the nineteen columns.
        stmt.bindDouble(19, entity.getLastUpdateTime());
    }

    /**
     * Performs the same binding as the overload above, but for Android's own SQLiteStatement. The
     * two must stay identical in index and order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Trustee entity) {
        stmt.clearBindings();
 
        Long pk = entity.getPk();
        if (pk != null) {
            stmt.bindLong(1, pk);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String userNumber = entity.getUserNumber();
        if (userNumber != null) {
            stmt.bindString(3, userNumber);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(7, countryCode);
        }
 
        String mobileNumber = entity.getMobileNumber();
        if (mobileNumber != null) {
            stmt.bindString(8, mobileNumber);
        }
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());
        stmt.bindLong(11, entity.getBatterylevel());
        stmt.bindDouble(12, entity.getAccuracy());
        stmt.bindLong(13, entity.getEmergencyContact() ? 1L: 0L);
        stmt.bindLong(14, entity.getLocationShared() ? 1L: 0L);
        stmt.bindLong(15, entity.getFriendLocationShared() ? 1L: 0L);
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(16, status);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(17, imageUrl);
        }
 
        String distanceToUser = entity.getDistanceToUser();
        if (distanceToUser != null) {
            stmt.bindString(18, distanceToUser);
        }
        stmt.bindDouble(19, entity.getLastUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 at the offset holds the primary key, and a NULL there reads as a null key
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Trustee readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row whose TRUSTEE columns begin at offset; with offset 5,
        // pk is read from column 5 and userId from column 6. Nullable columns go through isNull so
        // they come back as null, while NOT NULL columns are read directly.
        Trustee entity = new Trustee( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pk
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // countryCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mobileNumber
            cursor.getDouble(offset + 8), // latitude
            cursor.getDouble(offset + 9), // longitude
            cursor.getInt(offset + 10), // batterylevel
            cursor.getDouble(offset + 11), // accuracy
            cursor.getShort(offset + 12) != 0, // emergencyContact
            cursor.getShort(offset + 13) != 0, // locationShared
            cursor.getShort(offset + 14) != 0, // friendLocationShared
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // status
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // imageUrl
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // distanceToUser
            cursor.getDouble(offset + 18) // lastUpdateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Trustee entity, int offset) {
        // Fills an existing entity in place instead of creating one, using the same offsets and
        // null handling as the method above.
        entity.setPk(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setUserNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisplayName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountryCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMobileNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLatitude(cursor.getDouble(offset + 8));
        entity.setLongitude(cursor.getDouble(offset + 9));
        entity.setBatterylevel(cursor.getInt(offset + 10));
        entity.setAccuracy(cursor.getDouble(offset + 11));
        // getShort(...) != 0 maps a stored 1 to true and a stored 0 to false.
        entity.setEmergencyContact(cursor.getShort(offset + 12) != 0);
        entity.setLocationShared(cursor.getShort(offset + 13) != 0);
        entity.setFriendLocationShared(cursor.getShort(offset + 14) != 0);
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setImageUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDistanceToUser(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLastUpdateTime(cursor.getDouble(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Trustee entity, long rowId) {
        // Called after an insert with the row id SQLite assigned. Storing it in pk gives the
        // object the key that getKey and hasKey report from then on.
        entity.setPk(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Trustee entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPk();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Trustee entity) {
        // True once the entity holds a pk, whether the caller set it or updateKeyAfterInsert did.
        return entity.getPk() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on Trustee rows.
        return true;
    }
    
}
