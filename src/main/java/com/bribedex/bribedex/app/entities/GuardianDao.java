/*
 * Maps Guardian entities to and from rows of the GUARDIAN table for greenDAO. createTable and
 * dropTable manage the schema, and the two bindValues methods write an entity's twenty fields into
 * a statement. The two readEntity methods rebuild or refill an entity from a cursor row. All of
 * these share one column order: each Property's ordinal, the CREATE TABLE order, the bind index
 * minus one and the cursor offset step. Adding or moving a field therefore means changing every
 * one of these places together. The table has no primary key column, so the key type is Void.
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
 * DAO for table "GUARDIAN".
 */
public class GuardianDao extends AbstractDao<Guardian, Void> {

    /**
     * This is the name greenDAO uses in the SQL it builds, and createTable and dropTable quote the
     * same name literally.
     */
    public static final String TABLENAME = "GUARDIAN";

    /**
     * Properties of entity Guardian.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary key flag (false for all
         * twenty here) and column name. The ordinal is the column's position, which readEntity
         * adds to the cursor offset.
         */
        public final static Property DependentId = new Property(0, String.class, "dependentId", false, "DEPENDENT_ID");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property BribedexDeviceId = new Property(2, String.class, "bribedexDeviceId", false, "BRIBEDEX_DEVICE_ID");
        public final static Property Key = new Property(3, String.class, "key", false, "KEY");
        /**
         * userId is a boxed Integer so it can be null. dateOfBirth and lastUpdateTime use
         * primitive double and map to the two NOT NULL columns.
         */
        public final static Property UserId = new Property(4, Integer.class, "userId", false, "USER_ID");
        public final static Property FirstName = new Property(5, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(6, String.class, "lastName", false, "LAST_NAME");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        public final static Property Gender = new Property(8, String.class, "gender", false, "GENDER");
        public final static Property DateOfBirth = new Property(9, double.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        public final static Property Address = new Property(10, String.class, "address", false, "ADDRESS");
        public final static Property ImageUrl = new Property(11, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property BloodGroup = new Property(12, String.class, "bloodGroup", false, "BLOOD_GROUP");
        public final static Property SharedPersonName = new Property(13, String.class, "sharedPersonName", false, "SHARED_PERSON_NAME");
        public final static Property Allergies = new Property(14, String.class, "allergies", false, "ALLERGIES");
        public final static Property Medicationson = new Property(15, String.class, "medicationson", false, "MEDICATIONSON");
        public final static Property Ailments = new Property(16, String.class, "ailments", false, "AILMENTS");
        public final static Property Notes = new Property(17, String.class, "notes", false, "NOTES");
        public final static Property DisplayName = new Property(18, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property LastUpdateTime = new Property(19, double.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    public GuardianDao(DaoConfig config) {
        super(config);
    }
    
    public GuardianDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both statements. With ifNotExists true, a repeated call leaves
        // an existing table and index in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DEPENDENT_ID is declared UNIQUE and KEY gets a unique index below, so an insert
        // repeating a non-null value in either column fails. SQLite lets several rows hold NULL in
        // a unique column.
        db.execSQL("CREATE TABLE " + constraint + "\"GUARDIAN\" (" + //
                "\"DEPENDENT_ID\" TEXT UNIQUE ," + // 0: dependentId
                "\"DEVICE_ID\" TEXT," + // 1: deviceId
                "\"BRIBEDEX_DEVICE_ID\" TEXT," + // 2: bribedexDeviceId
                "\"KEY\" TEXT," + // 3: key
                "\"USER_ID\" INTEGER," + // 4: userId
                "\"FIRST_NAME\" TEXT," + // 5: firstName
                "\"LAST_NAME\" TEXT," + // 6: lastName
                "\"EMAIL\" TEXT," + // 7: email
                "\"GENDER\" TEXT," + // 8: gender
                "\"DATE_OF_BIRTH\" REAL NOT NULL ," + // 9: dateOfBirth
                "\"ADDRESS\" TEXT," + // 10: address
                "\"IMAGE_URL\" TEXT," + // 11: imageUrl
                "\"BLOOD_GROUP\" TEXT," + // 12: bloodGroup
                "\"SHARED_PERSON_NAME\" TEXT," + // 13: sharedPersonName
                "\"ALLERGIES\" TEXT," + // 14: allergies
                "\"MEDICATIONSON\" TEXT," + // 15: medicationson
                "\"AILMENTS\" TEXT," + // 16: ailments
                "\"NOTES\" TEXT," + // 17: notes
                "\"DISPLAY_NAME\" TEXT," + // 18: displayName
                "\"LAST_UPDATE_TIME\" REAL NOT NULL );"); // 19: lastUpdateTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GUARDIAN_KEY ON \"GUARDIAN\"" +
                " (\"KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is absent. Dropping the table
        // also removes its KEY index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUARDIAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Guardian entity) {
        // Bindings are cleared first because greenDAO reuses the statement across entities. A null
        // field is then left unbound, which SQLite writes as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // Bind indices are 1-based, so index n carries the field whose Property ordinal is n - 1;
        // here DEPENDENT_ID is at ordinal 0.
        String dependentId = entity.getDependentId();
        if (dependentId != null) {
            stmt.bindString(1, dependentId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }
 
        String bribedexDeviceId = entity.getBribedexDeviceId();
        if (bribedexDeviceId != null) {
            stmt.bindString(3, bribedexDeviceId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }
 
        // The boxed Integer is unboxed and widened to long for bindLong. The null check before it
        // keeps a missing userId from throwing on unboxing.
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(6, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(7, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(9, gender);
        }
        // dateOfBirth is primitive, so it is always bound with no null check, matching its NOT
        // NULL column.
        stmt.bindDouble(10, (double) entity.getDateOfBirth());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(12, imageUrl);
        }
 
        String bloodGroup = entity.getBloodGroup();
        if (bloodGroup != null) {
            stmt.bindString(13, bloodGroup);
        }
 
        String sharedPersonName = entity.getSharedPersonName();
        if (sharedPersonName != null) {
            stmt.bindString(14, sharedPersonName);
        }
 
        String allergies = entity.getAllergies();
        if (allergies != null) {
            stmt.bindString(15, allergies);
        }
 
        String medicationson = entity.getMedicationson();
        if (medicationson != null) {
            stmt.bindString(16, medicationson);
        }
 
        String ailments = entity.getAilments();
        if (ailments != null) {
            stmt.bindString(17, ailments);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(18, notes);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(19, displayName);
        }
        // This is the last of the twenty bindings; index 20 matches LAST_UPDATE_TIME at ordinal
        // 19.
        stmt.bindDouble(20, entity.getLastUpdateTime());
    }

    /**
     * Same bindings as the DatabaseStatement overload above, written against Android's own
     * SQLiteStatement. The two overloads cover the two statement types greenDAO works with, so a
     * change to one must be repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Guardian entity) {
        stmt.clearBindings();
 
        String dependentId = entity.getDependentId();
        if (dependentId != null) {
            stmt.bindString(1, dependentId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }
 
        String bribedexDeviceId = entity.getBribedexDeviceId();
        if (bribedexDeviceId != null) {
            stmt.bindString(3, bribedexDeviceId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(6, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(7, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(9, gender);
        }
        // As in the other overload, the two double fields are bound without a check, at indices 10
        // and 20.
        stmt.bindDouble(10, (double) entity.getDateOfBirth());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(12, imageUrl);
        }
 
        String bloodGroup = entity.getBloodGroup();
        if (bloodGroup != null) {
            stmt.bindString(13, bloodGroup);
        }
 
        String sharedPersonName = entity.getSharedPersonName();
        if (sharedPersonName != null) {
            stmt.bindString(14, sharedPersonName);
        }
 
        String allergies = entity.getAllergies();
        if (allergies != null) {
            stmt.bindString(15, allergies);
        }
 
        String medicationson = entity.getMedicationson();
        if (medicationson != null) {
            stmt.bindString(16, medicationson);
        }
 
        String ailments = entity.getAilments();
        if (ailments != null) {
            stmt.bindString(17, ailments);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(18, notes);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(19, displayName);
        }
        stmt.bindDouble(20, entity.getLastUpdateTime());
    }

    /**
     * With no key column there is nothing to read, so the key is null whatever the cursor holds.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public Guardian readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, each read at offset plus its ordinal. With offset 0,
        // LAST_UPDATE_TIME is column 19. When a joined query puts five columns before this table's
        // (offset 5), KEY is read from column 8. Nullable columns are checked with isNull first so
        // that NULL becomes a Java null.
        Guardian entity = new Guardian( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // dependentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bribedexDeviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firstName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // gender
            cursor.getDouble(offset + 9), // dateOfBirth
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // address
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imageUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bloodGroup
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sharedPersonName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // allergies
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // medicationson
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // ailments
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // notes
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // displayName
            cursor.getDouble(offset + 19) // lastUpdateTime
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place instead of creating one. It reads the same columns at
     * the same offsets as the readEntity above, so the two must list fields in the same order.
     */
    @Override
    public void readEntity(Cursor cursor, Guardian entity, int offset) {
        // Every setter is called, so refilling overwrites each earlier value, with null where the
        // column is NULL.
        entity.setDependentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBribedexDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // One branch is null and the other an int, so the conditional has type Integer. A NULL
        // USER_ID therefore reaches the setter as null.
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFirstName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGender(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // There is no isNull check here because DATE_OF_BIRTH is NOT NULL in the schema.
        entity.setDateOfBirth(cursor.getDouble(offset + 9));
        entity.setAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBloodGroup(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSharedPersonName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAllergies(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMedicationson(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAilments(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNotes(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDisplayName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // LAST_UPDATE_TIME, the last column at offset + 19, is read without a null check like
        // DATE_OF_BIRTH, because its column is also NOT NULL.
        entity.setLastUpdateTime(cursor.getDouble(offset + 19));
     }
    
    /**
     * The rowId returned for an insert is not stored, since the entity has no key field to receive
     * it.
     */
    @Override
    protected final Void updateKeyAfterInsert(Guardian entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Returns null, the same as readKey, as there is no key to report.
     */
    @Override
    public Void getKey(Guardian entity) {
        return null;
    }

    @Override
    public boolean hasKey(Guardian entity) {
        // There is no key column, so no entity ever has a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
