/*
 * Maps SharedGuardian entities onto the SQLite table SHARED_GUARDIAN through greenDAO's
 * AbstractDao, with Void as the key type, so the table has no primary key. Properties gives each
 * column an ordinal, and that ordinal ties the three paths together: createTable lays out columns
 * in ordinal order, both bindValues overloads bind column ordinal at parameter ordinal + 1, and
 * both readEntity methods read it from cursor column offset + ordinal. Every key hook answers null
 * or false, so this class never ties a row to a key. createTable must run before any insert or
 * read, and dropTable removes the table along with its rows.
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
 * DAO for table "SHARED_GUARDIAN".
 */
public class SharedGuardianDao extends AbstractDao<SharedGuardian, Void> {

    /**
     * The same name is also written as a literal inside createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "SHARED_GUARDIAN";

    /**
     * Properties of entity SharedGuardian.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, entity field name, a primary-key flag and
         * the column name. Ordinal 0 here means DEPENDENT_ID is bound at parameter 1 and read from
         * cursor column offset + 0. No property in this list is marked as primary key.
         */
        public final static Property DependentId = new Property(0, String.class, "dependentId", false, "DEPENDENT_ID");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        /**
         * Integer rather than int, so a missing user id is stored and read back as SQL NULL
         * instead of as a number.
         */
        public final static Property UserId = new Property(3, Integer.class, "userId", false, "USER_ID");
        public final static Property FirstName = new Property(4, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(5, String.class, "lastName", false, "LAST_NAME");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        public final static Property Gender = new Property(7, String.class, "gender", false, "GENDER");
        /**
         * A primitive double, unlike the nullable String and Integer columns. This is why
         * DATE_OF_BIRTH is declared NOT NULL and is bound and read without a null check.
         */
        public final static Property DateOfBirth = new Property(8, double.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        public final static Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        public final static Property ImageUrl = new Property(10, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property BloodGroup = new Property(11, String.class, "bloodGroup", false, "BLOOD_GROUP");
        public final static Property SharedPersonName = new Property(12, String.class, "sharedPersonName", false, "SHARED_PERSON_NAME");
        public final static Property Allergies = new Property(13, String.class, "allergies", false, "ALLERGIES");
        public final static Property Medicationson = new Property(14, String.class, "medicationson", false, "MEDICATIONSON");
        public final static Property Ailments = new Property(15, String.class, "ailments", false, "AILMENTS");
        public final static Property Notes = new Property(16, String.class, "notes", false, "NOTES");
        public final static Property DisplayName = new Property(17, String.class, "displayName", false, "DISPLAY_NAME");
        /**
         * The second primitive double column; like DateOfBirth, it is NOT NULL in the table and
         * never null-checked.
         */
        public final static Property LastUpdateTime = new Property(18, double.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    public SharedGuardianDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor, but it also hands the owning DaoSession to the base
     * class.
     */
    public SharedGuardianDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix is added to both the CREATE TABLE and the CREATE
        // UNIQUE INDEX. Calling createTable(db, true) when both already exist then does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in the same order as the Properties ordinals, which the bind indices and
        // cursor offsets rely on. DEPENDENT_ID is UNIQUE, so inserting a second row with an equal
        // non-null dependentId fails with a constraint error. SQLite still allows any number of
        // rows whose DEPENDENT_ID is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SHARED_GUARDIAN\" (" +
                "\"DEPENDENT_ID\" TEXT UNIQUE ," + // 0: dependentId
                "\"DEVICE_ID\" TEXT," + // 1: deviceId
                "\"KEY\" TEXT," + // 2: key
                "\"USER_ID\" INTEGER," + // 3: userId
                "\"FIRST_NAME\" TEXT," + // 4: firstName
                "\"LAST_NAME\" TEXT," + // 5: lastName
                "\"EMAIL\" TEXT," + // 6: email
                "\"GENDER\" TEXT," + // 7: gender
                "\"DATE_OF_BIRTH\" REAL NOT NULL ," + // 8: dateOfBirth
                "\"ADDRESS\" TEXT," + // 9: address
                "\"IMAGE_URL\" TEXT," + // 10: imageUrl
                "\"BLOOD_GROUP\" TEXT," + // 11: bloodGroup
                "\"SHARED_PERSON_NAME\" TEXT," + // 12: sharedPersonName
                "\"ALLERGIES\" TEXT," + // 13: allergies
                "\"MEDICATIONSON\" TEXT," + // 14: medicationson
                "\"AILMENTS\" TEXT," + // 15: ailments
                "\"NOTES\" TEXT," + // 16: notes
                "\"DISPLAY_NAME\" TEXT," + // 17: displayName
                "\"LAST_UPDATE_TIME\" REAL NOT NULL );"); // 18: lastUpdateTime
        // Created after the table because it refers to it. KEY gets the same uniqueness rule as
        // DEPENDENT_ID: two rows with the same non-null key are rejected, but rows with a NULL key
        // are not.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SHARED_GUARDIAN_KEY ON \"SHARED_GUARDIAN\"" +
                " (\"KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite drops IDX_SHARED_GUARDIAN_KEY together with it. With
        // ifExists false, calling this when the table is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHARED_GUARDIAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SharedGuardian entity) {
        // Prepared statements keep their bindings between executions, and one statement may be
        // reused for many entities. Clearing first means a null field leaves its parameter
        // unbound, which SQLite stores as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Parameters are 1-based while ordinals start at 0, so every column is bound at ordinal +
        // 1. For example, dependentId (ordinal 0) goes to 1, key (ordinal 2) to 3 and
        // lastUpdateTime (ordinal 18) to 19.
        String dependentId = entity.getDependentId();
        if (dependentId != null) {
            stmt.bindString(1, dependentId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            // The Integer is widened to long because SQLite binds integers as 64-bit; the value
            // itself is unchanged.
            stmt.bindLong(4, userId.intValue());
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(5, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(7, email);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }
        // No null check here: the getter yields a primitive value, and the column is NOT NULL, so
        // every row receives a date of birth.
        stmt.bindDouble(9, (double) entity.getDateOfBirth());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(11, imageUrl);
        }
 
        String bloodGroup = entity.getBloodGroup();
        if (bloodGroup != null) {
            stmt.bindString(12, bloodGroup);
        }
 
        String sharedPersonName = entity.getSharedPersonName();
        if (sharedPersonName != null) {
            stmt.bindString(13, sharedPersonName);
        }
 
        String allergies = entity.getAllergies();
        if (allergies != null) {
            stmt.bindString(14, allergies);
        }
 
        String medicationson = entity.getMedicationson();
        if (medicationson != null) {
            stmt.bindString(15, medicationson);
        }
 
        String ailments = entity.getAilments();
        if (ailments != null) {
            stmt.bindString(16, ailments);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(17, notes);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(18, displayName);
        }
        stmt.bindDouble(19, entity.getLastUpdateTime());
    }

    /**
     * Does the same binding as the DatabaseStatement overload above, but for Android's own
     * SQLiteStatement. The two must be changed together, or rows written through one path would
     * differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SharedGuardian entity) {
        stmt.clearBindings();
 
        String dependentId = entity.getDependentId();
        if (dependentId != null) {
            stmt.bindString(1, dependentId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(5, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(7, email);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }
        stmt.bindDouble(9, entity.getDateOfBirth());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(11, imageUrl);
        }
 
        String bloodGroup = entity.getBloodGroup();
        if (bloodGroup != null) {
            stmt.bindString(12, bloodGroup);
        }
 
        String sharedPersonName = entity.getSharedPersonName();
        if (sharedPersonName != null) {
            stmt.bindString(13, sharedPersonName);
        }
 
        String allergies = entity.getAllergies();
        if (allergies != null) {
            stmt.bindString(14, allergies);
        }
 
        String medicationson = entity.getMedicationson();
        if (medicationson != null) {
            stmt.bindString(15, medicationson);
        }
 
        String ailments = entity.getAilments();
        if (ailments != null) {
            stmt.bindString(16, ailments);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(17, notes);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(18, displayName);
        }
        stmt.bindDouble(19, entity.getLastUpdateTime());
    }

    /**
     * With Void as the key type there is no key column to read, so null is returned whatever the
     * cursor holds.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SharedGuardian readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so rows that carry other
        // columns first can still be read. With offset 4, key comes from column 6 and
        // lastUpdateTime from column 22. Each nullable column is checked with isNull first, so SQL
        // NULL becomes Java null rather than whatever getInt or getString would return for it.
        SharedGuardian entity = new SharedGuardian(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // dependentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // firstName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // email
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gender
            cursor.getDouble(offset + 8), // dateOfBirth
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imageUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bloodGroup
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sharedPersonName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // allergies
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // medicationson
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ailments
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // notes
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // displayName
            cursor.getDouble(offset + 18) // lastUpdateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SharedGuardian entity, int offset) {
        // Refills an existing instance instead of creating one. Every field is overwritten, so a
        // NULL column resets the matching field to null rather than keeping its old value.
        entity.setDependentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFirstName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDateOfBirth(cursor.getDouble(offset + 8));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBloodGroup(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSharedPersonName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAllergies(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMedicationson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAilments(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNotes(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDisplayName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLastUpdateTime(cursor.getDouble(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(SharedGuardian entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SharedGuardian entity) {
        // Returns null for every entity, so the base class never obtains a key from an entity of
        // this type.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SharedGuardian entity) {
        // Returns false for every entity, telling the base class that no instance carries a key,
        // whether or not it has been inserted.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
