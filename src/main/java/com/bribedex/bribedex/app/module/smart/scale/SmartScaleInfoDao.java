/*
 * Maps SmartScaleInfo entities to rows of an SQLite table through greenDAO's AbstractDao. The key
 * is a caller-supplied string rather than the SQLite row id. createTable builds the fourteen
 * columns and a unique index on DEVICE_ID. The bindValues overloads write an entity's fields into
 * statement slots 1 to 14, and the readEntity methods read cursor columns offset+0 to offset+13
 * back. Properties ordinals, the CREATE TABLE column order, the bind slots and the cursor offsets
 * must all stay in the same order, or values land in the wrong columns.
 */
package com.bribedex.bribedex.app.module.smart.scale;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bribedex.bribedex.app.entities.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SMART_SCALE_INFO".
*/
public class SmartScaleInfoDao extends AbstractDao<SmartScaleInfo, String> {

    /**
     * Must match the table name quoted in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "SMART_SCALE_INFO";

    /**
     * Properties of entity SmartScaleInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the cursor column (offset+0) and, plus one, the bind slot (1). The
         * true flag marks this as the primary-key property.
         */
        public final static Property pk = new Property(0, String.class, "pk", true, "PK");
        public final static Property bribedexDeviceId = new Property(1, String.class, "bribedexDeviceId", false, "BRIBEDEX_DEVICE_ID");
        public final static Property deviceId = new Property(2, String.class, "device_id", false, "DEVICE_ID");
        /**
         * Every measurement column is a nullable Double, so a missing reading is stored as SQL
         * NULL rather than 0.
         */
        public final static Property weight = new Property(3, Double.class, "weight", false, "WEIGHT");
        public final static Property bMI = new Property(4, Double.class, "bMI", false, "B_MI");
        public final static Property bMR = new Property(5, Double.class, "bMR", false, "B_MR");
        public final static Property fatMass = new Property(6, Double.class, "fatMass", false, "FAT_MASS");
        public final static Property muscleMass = new Property(7, Double.class, "muscleMass", false, "MUSCLE_MASS");
        public final static Property hydration = new Property(8, Double.class, "hydration", false, "HYDRATION");
        public final static Property visceralFat = new Property(9, Double.class, "visceralFat", false, "VISCERAL_FAT");
        public final static Property boneMass = new Property(10, Double.class, "boneMass", false, "BONE_MASS");
        public final static Property metabolicAge = new Property(11, Double.class, "metabolicAge", false, "METABOLIC_AGE");
        public final static Property dateOfActivity = new Property(12, Double.class, "dateOfActivity", false, "DATE_OF_ACTIVITY");
        /**
         * The only primitive property, which is why its column is NOT NULL and its value is bound
         * without a null check.
         */
        public final static Property isUploaded = new Property(13, int.class, "isUploaded", false, "IS_UPLOADED");
    }


    public SmartScaleInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix also guards the index below, so calling createTable twice with true does
        // not fail on either statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The PK column is TEXT NOT NULL. An entity whose uniqueId is null is left unbound,
        // becomes NULL and fails the insert.
        db.execSQL("CREATE TABLE " + constraint + "\"SMART_SCALE_INFO\" (" +
                "\"PK\" TEXT PRIMARY KEY NOT NULL ," + // 0: pk
                "\"BRIBEDEX_DEVICE_ID\" TEXT," + // 1: bribedexDeviceId
                "\"DEVICE_ID\" TEXT," + // 2: device_id
                "\"WEIGHT\" REAL," + // 3: weight
                "\"B_MI\" REAL," + // 4: bMI
                "\"B_MR\" REAL," + // 5: bMR
                "\"FAT_MASS\" REAL," + // 6: fatMass
                "\"MUSCLE_MASS\" REAL," + // 7: muscleMass
                "\"HYDRATION\" REAL," + // 8: hydration
                "\"VISCERAL_FAT\" REAL," + // 9: visceralFat
                "\"BONE_MASS\" REAL," + // 10: boneMass
                "\"METABOLIC_AGE\" REAL," + // 11: metabolicAge
                "\"DATE_OF_ACTIVITY\" REAL," + // 12: dateOfActivity
                "\"IS_UPLOADED\" INTEGER NOT NULL );"); // 13: isUploaded
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SMART_SCALE_INFO_DEVICE_ID ON \"SMART_SCALE_INFO\"" +
                " (\"DEVICE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMART_SCALE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SmartScaleInfo entity) {
        // Statements are reused and null fields are skipped rather than bound. Without this clear,
        // a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // Bind slots are 1-based: slot = Properties ordinal + 1, so pk (ordinal 0) goes to slot 1
        // and isUploaded (ordinal 13) to slot 14.
        String pk = entity.getUniqueId();
        if (pk != null) {
            stmt.bindString(1, pk);
        }
 
        String bribedexDeviceId = entity.getBribedexDeviceId();
        if (bribedexDeviceId != null) {
            stmt.bindString(2, bribedexDeviceId);
        }
 
        String device_id = entity.getDeviceId();
        if (device_id != null) {
            stmt.bindString(3, device_id);
        }
 
        Double weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(4, weight);
        }
 
        Double bMI = entity.getBmi();
        if (bMI != null) {
            stmt.bindDouble(5, bMI);
        }
 
        Double bMR = entity.getBmr();
        if (bMR != null) {
            stmt.bindDouble(6, bMR);
        }
 
        Double fatMass = entity.getFatMass();
        if (fatMass != null) {
            stmt.bindDouble(7, fatMass);
        }
 
        Double muscleMass = entity.getMuscleMass();
        if (muscleMass != null) {
            stmt.bindDouble(8, muscleMass);
        }
 
        Double hydration = entity.getHydration();
        if (hydration != null) {
            stmt.bindDouble(9, hydration);
        }
 
        Double visceralFat = entity.getVisceralFat();
        if (visceralFat != null) {
            stmt.bindDouble(10, visceralFat);
        }
 
        Double boneMass = entity.getBoneMass();
        if (boneMass != null) {
            stmt.bindDouble(11, boneMass);
        }
 
        Double metabolicAge = entity.getMetabolicAge();
        if (metabolicAge != null) {
            stmt.bindDouble(12, metabolicAge);
        }
 
        Double dateOfActivity = entity.getDateOfActivity();
        if (dateOfActivity != null) {
            stmt.bindDouble(13, dateOfActivity);
        }
        // The int is widened to long and bound on every call, since IS_UPLOADED cannot be NULL.
        stmt.bindLong(14, entity.getUploaded());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SmartScaleInfo entity) {
        stmt.clearBindings();
 
        String pk = entity.getUniqueId();
        if (pk != null) {
            stmt.bindString(1, pk);
        }
 
        String bribedexDeviceId = entity.getBribedexDeviceId();
        if (bribedexDeviceId != null) {
            stmt.bindString(2, bribedexDeviceId);
        }
 
        String device_id = entity.getDeviceId();
        if (device_id != null) {
            stmt.bindString(3, device_id);
        }
 
        Double weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(4, weight);
        }
 
        Double bMI = entity.getBmi();
        if (bMI != null) {
            stmt.bindDouble(5, bMI);
        }
 
        Double bMR = entity.getBmr();
        if (bMR != null) {
            stmt.bindDouble(6, bMR);
        }
 
        Double fatMass = entity.getFatMass();
        if (fatMass != null) {
            stmt.bindDouble(7, fatMass);
        }
 
        Double muscleMass = entity.getMuscleMass();
        if (muscleMass != null) {
            stmt.bindDouble(8, muscleMass);
        }
 
        Double hydration = entity.getHydration();
        if (hydration != null) {
            stmt.bindDouble(9, hydration);
        }
 
        Double visceralFat = entity.getVisceralFat();
        if (visceralFat != null) {
            stmt.bindDouble(10, visceralFat);
        }
 
        Double boneMass = entity.getBoneMass();
        if (boneMass != null) {
            stmt.bindDouble(11, boneMass);
        }
 
        Double metabolicAge = entity.getMetabolicAge();
        if (metabolicAge != null) {
            stmt.bindDouble(12, metabolicAge);
        }
 
        Double dateOfActivity = entity.getDateOfActivity();
        if (dateOfActivity != null) {
            stmt.bindDouble(13, dateOfActivity);
        }
        stmt.bindLong(14, entity.getUploaded());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is always the
        // first of its fourteen columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SmartScaleInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's parameter order, which matches the column
        // order. Each isNull check turns SQL NULL into a Java null instead of reading it as a
        // string or double. isUploaded is read with getInt and no check because its column is NOT
        // NULL.
        SmartScaleInfo entity = new SmartScaleInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pk
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bribedexDeviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // device_id
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // weight
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // bMI
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // bMR
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // fatMass
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // muscleMass
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // hydration
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // visceralFat
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // boneMass
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // metabolicAge
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // dateOfActivity
            cursor.getInt(offset + 13) // isUploaded
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SmartScaleInfo entity, int offset) {
        // Fills an existing instance in place, using the same offset-to-field mapping as the
        // constructor path above.
        entity.setUniqueId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBribedexDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWeight(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setBmi(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setBmr(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setFatMass(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setMuscleMass(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setHydration(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setVisceralFat(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setBoneMass(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setMetabolicAge(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setDateOfActivity(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        // No null check, for the same NOT NULL reason as in the constructor path.
        entity.setUploaded(cursor.getInt(offset + 13));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SmartScaleInfo entity, long rowId) {
        // rowId is ignored: the key is the string pk the caller set before insert. For example, an
        // entity inserted with uniqueId "a1" keeps "a1" whatever row id SQLite assigns.
        return entity.getUniqueId();
    }
    
    @Override
    public String getKey(SmartScaleInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getUniqueId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SmartScaleInfo entity) {
        // Unlike getKey, the entity is dereferenced directly, so the caller must pass a non-null
        // entity. Returns true once uniqueId has been set.
        return entity.getUniqueId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update operations apply to this entity type.
        return true;
    }
    
}
