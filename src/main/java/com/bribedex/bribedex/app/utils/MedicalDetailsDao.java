/*
 * greenDAO data access object that maps MedicalDetails entities to a MEDICAL_DETAILS table with no
 * key. Writes go through bindValues, which copies entity fields into 1-based statement slots.
 * Reads go through readEntity, which takes columns from a cursor starting at an offset. The
 * Properties ordinals, the CREATE TABLE column order, the bind slots and the cursor offsets all
 * follow one 0 to 8 order, so adding or moving a column means changing all four. With no primary
 * key, every key method returns null or false.
 */
package com.bribedex.bribedex.app.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bribedex.bribedex.app.entities.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEDICAL_DETAILS".
*/
public class MedicalDetailsDao extends AbstractDao<MedicalDetails, Void> {

    /**
     * Has to stay equal to the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "MEDICAL_DETAILS";

    /**
     * Properties of entity MedicalDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, matching the column's position in the table
         * and the cursor; the last is the SQL column name. None is marked as the primary key.
         */
        public final static Property userId = new Property(0, int.class, "userId", false, "USER_ID");
        public final static Property gender = new Property(1, String.class, "gender", false, "GENDER");
        public final static Property dateOfBirth = new Property(2, long.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        public final static Property age = new Property(3, int.class, "age", false, "AGE");
        public final static Property bloodGroup = new Property(4, String.class, "bloodGroup", false, "BLOOD_GROUP");
        public final static Property allergies = new Property(5, String.class, "allergies", false, "ALLERGIES");
        /**
         * The property name and column name differ from the field name here; queries on this
         * property hit the MEDICATIONSON column.
         */
        public final static Property medications = new Property(6, String.class, "medicationson", false, "MEDICATIONSON");
        public final static Property ailments = new Property(7, String.class, "ailments", false, "AILMENTS");
        public final static Property notes = new Property(8, String.class, "notes", false, "NOTES");
    }


    public MedicalDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing when the table already exists, so it
        // can be run more than once.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The primitive fields userId, dateOfBirth and age are NOT NULL. The TEXT columns accept
        // NULL, which matches the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDICAL_DETAILS\" (" +
                "\"USER_ID\" INTEGER NOT NULL ," + // 0: userId
                "\"GENDER\" TEXT," + // 1: gender
                "\"DATE_OF_BIRTH\" INTEGER NOT NULL ," + // 2: dateOfBirth
                "\"AGE\" INTEGER NOT NULL ," + // 3: age
                "\"BLOOD_GROUP\" TEXT," + // 4: bloodGroup
                "\"ALLERGIES\" TEXT," + // 5: allergies
                "\"MEDICATIONSON\" TEXT," + // 6: medications
                "\"AILMENTS\" TEXT," + // 7: ailments
                "\"NOTES\" TEXT);"); // 8: notes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDICAL_DETAILS\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement; slot n holds the column with ordinal n-1, so gender
     * (ordinal 1) goes to slot 2 and notes (ordinal 8) to slot 9.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MedicalDetails entity) {
        // Clearing first matters because the statement is reused. A null string is simply not
        // bound, and only the cleared slot makes it SQL NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUserId());
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(2, gender);
        }
        // Primitive fields are always bound, so an unset value is stored as 0, not NULL.
        stmt.bindLong(3, entity.getDateOfBirth());
        stmt.bindLong(4, entity.getAge());
 
        String bloodGroup = entity.getBloodGroup();
        if (bloodGroup != null) {
            stmt.bindString(5, bloodGroup);
        }
 
        String allergies = entity.getAllergies();
        if (allergies != null) {
            stmt.bindString(6, allergies);
        }
 
        String medications = entity.getMedications();
        if (medications != null) {
            stmt.bindString(7, medications);
        }
 
        String ailments = entity.getAilments();
        if (ailments != null) {
            stmt.bindString(8, ailments);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(9, notes);
        }
    }

    /**
     * Same binding for a raw SQLiteStatement. Both overloads have to bind identical slots, or rows
     * written through the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MedicalDetails entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUserId());
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(2, gender);
        }
        stmt.bindLong(3, entity.getDateOfBirth());
        stmt.bindLong(4, entity.getAge());
 
        String bloodGroup = entity.getBloodGroup();
        if (bloodGroup != null) {
            stmt.bindString(5, bloodGroup);
        }
 
        String allergies = entity.getAllergies();
        if (allergies != null) {
            stmt.bindString(6, allergies);
        }
 
        String medications = entity.getMedications();
        if (medications != null) {
            stmt.bindString(7, medications);
        }
 
        String ailments = entity.getAilments();
        if (ailments != null) {
            stmt.bindString(8, ailments);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(9, notes);
        }
    }

    /**
     * There is no key column, so there is nothing to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritDoc */
    @Override
    public MedicalDetails readEntity(Cursor cursor, int offset) {
        // Each cursor index is the offset plus the ordinal: with offset 3, gender comes from
        // column 4 and notes from column 11. Only TEXT columns are checked with isNull, since the
        // others are NOT NULL.
        MedicalDetails entity = new MedicalDetails(
            cursor.getInt(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gender
            cursor.getLong(offset + 2), // dateOfBirth
            cursor.getInt(offset + 3), // age
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bloodGroup
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // allergies
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // medications
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ailments
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // notes
        );
        return entity;
    }
     
    /** @inheritDoc */
    @Override
    public void readEntity(Cursor cursor, MedicalDetails entity, int offset) {
        // Overwrites every field of an existing entity using the same offset arithmetic as the
        // constructing readEntity, so both have to change together.
        entity.setUserId(cursor.getInt(offset + 0));
        entity.setGender(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDateOfBirth(cursor.getLong(offset + 2));
        entity.setAge(cursor.getInt(offset + 3));
        entity.setBloodGroup(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAllergies(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMedications(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAilments(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNotes(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritDoc */
    @Override
    protected final Void updateKeyAfterInsert(MedicalDetails entity, long rowId) {
        // The insert row id is discarded because the entity has no key field to receive it.
        return null;
    }
    
    /** @inheritDoc */
    @Override
    public Void getKey(MedicalDetails entity) {
        return null;
    }

    @Override
    public boolean hasKey(MedicalDetails entity) {
        // Always false, so no entity is treated as having a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type even though it has no key.
        return true;
    }
    
}
