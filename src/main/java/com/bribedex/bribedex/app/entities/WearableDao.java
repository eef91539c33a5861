/*
 * Maps Wearable entities to a six-column WEARABLE table through greenDAO, keyed by the text column
 * DEVICE_ID. createTable and dropTable manage the schema. bindValues writes an entity's fields
 * into a prepared statement in column order. The two readEntity methods build a new entity, or
 * refresh an existing one, from a cursor starting at a given column offset. The DaoSession passed
 * to the second constructor is stored and handed to each entity as greenDAO attaches it.
 */
package com.bribedex.bribedex.app.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "WEARABLE".
*/
public class WearableDao extends org.greenrobot.greendao.AbstractDao<Wearable, String> {

    public static final String TABLENAME = "WEARABLE";

    /**
     * Properties of entity Wearable.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 5 must match the column order in createTable, the bind indexes in
         * bindValues (ordinal + 1) and the cursor offsets in readEntity.
         */
        public final static Property Bribedex_device_id = new Property(0, String.class, "Bribedex_device_id", false, "BRIBEDEX_DEVICE_ID");
        /**
         * The true flag marks device_id as the primary key, so the key type of this DAO is String.
         */
        public final static Property Device_id = new Property(1, String.class, "device_id", true, "DEVICE_ID");
        public final static Property Device_name = new Property(2, String.class, "device_name", false, "DEVICE_NAME");
        public final static Property Model = new Property(3, String.class, "model", false, "MODEL");
        public final static Property Device_type_id = new Property(4, int.class, "device_type_id", false, "DEVICE_TYPE_ID");
        public final static Property Category = new Property(5, String.class, "category", false, "CATEGORY");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * the entity.
     */
    private DaoSession daoSession;


    public WearableDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public WearableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statement, so calling this with
        // true on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every text column except DEVICE_ID accepts NULL. DEVICE_TYPE_ID is NOT NULL because the
        // entity holds it as a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"WEARABLE\" (" +
                "\"BRIBEDEX_DEVICE_ID\" TEXT," + // 0: Bribedex_device_id
                "\"DEVICE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: device_id
                "\"DEVICE_NAME\" TEXT," + // 2: device_name
                "\"MODEL\" TEXT," + // 3: model
                "\"DEVICE_TYPE_ID\" INTEGER NOT NULL ," + // 4: device_type_id
                "\"CATEGORY\" TEXT);"); // 5: category
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WEARABLE_DEVICE_ID ON \"WEARABLE\"" +
                " (\"DEVICE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEARABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Wearable entity) {
        // Bindings are cleared first so that a column skipped for a null field is written as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String Bribedex_device_id = entity.getBribedex_device_id();
        if (Bribedex_device_id != null) {
            // SQLite parameters are 1-based, so property ordinal 0 binds to index 1.
            stmt.bindString(1, Bribedex_device_id);
        }
 
        String device_id = entity.getDevice_id();
        if (device_id != null) {
            stmt.bindString(2, device_id);
        }
 
        String device_name = entity.getDevice_name();
        if (device_name != null) {
            stmt.bindString(3, device_name);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(4, model);
        }
        // A primitive int is always bound, so there is no null check here.
        stmt.bindLong(5, entity.getDevice_type_id());
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(6, category);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Wearable entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement.
        stmt.clearBindings();
 
        String Bribedex_device_id = entity.getBribedex_device_id();
        if (Bribedex_device_id != null) {
            stmt.bindString(1, Bribedex_device_id);
        }
 
        String device_id = entity.getDevice_id();
        if (device_id != null) {
            stmt.bindString(2, device_id);
        }
 
        String device_name = entity.getDevice_name();
        if (device_name != null) {
            stmt.bindString(3, device_name);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(4, model);
        }
        stmt.bindLong(5, entity.getDevice_type_id());
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(6, category);
        }
    }

    @Override
    protected final void attachEntity(Wearable entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the second column. For example, offset 0 reads column 1, and an offset of 6
        // into a joined row reads column 7.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    @Override
    public Wearable readEntity(Cursor cursor, int offset) {
        // The offset lets this read a Wearable from a row whose columns start later, as in a
        // joined query.
        Wearable entity = new Wearable(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Bribedex_device_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // device_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // model
            cursor.getInt(offset + 4), // device_type_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // category
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Wearable entity, int offset) {
        entity.setBribedex_device_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDevice_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDevice_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // No null check here, because DEVICE_TYPE_ID is declared NOT NULL.
        entity.setDevice_type_id(cursor.getInt(offset + 4));
        entity.setCategory(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Wearable entity, long rowId) {
        // The key is the caller-supplied device_id, so the SQLite rowId returned by the insert is
        // not used.
        return entity.getDevice_id();
    }
    
    @Override
    public String getKey(Wearable entity) {
        if(entity != null) {
            return entity.getDevice_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Wearable entity) {
        // Unlike getKey, this dereferences the entity without a null check.
        return entity.getDevice_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
