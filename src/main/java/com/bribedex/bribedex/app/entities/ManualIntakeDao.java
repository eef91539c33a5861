/*
 * Maps ManualIntake entities to the MANUAL_INTAKE SQLite table for greenDAO, using the string pk
 * as the primary key. The column order is fixed in four places that must agree: the Properties
 * ordinals 0 to 4, the CREATE TABLE statement, the bind indices 1 to 5 in both bindValues
 * overloads, and the cursor offsets offset+0 to offset+4 in readKey and both readEntity methods. A
 * nullable column is left unbound when its field is null, while IS_UPLOADED is always bound and
 * always read.
 */
package com.bribedex.bribedex.app.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ManualIntakeDao extends AbstractDao<ManualIntake, String> {

    public static final String TABLENAME = "MANUAL_INTAKE";

    public static class Properties {
        /**
         * The true argument marks pk as the primary-key property; the last argument is the column
         * name used in SQL.
         */
        public final static Property Pk = new Property(0, String.class, "pk", true, "PK");
        public final static Property Water = new Property(1, Integer.class, "water", false, "WATER");
        public final static Property Food = new Property(2, String.class, "food", false, "FOOD");
        public final static Property Timestamp = new Property(3, Double.class, "timestamp", false, "TIMESTAMP");
        public final static Property IsUploaded = new Property(4, int.class, "isUploaded", false, "IS_UPLOADED");
    }


    public ManualIntakeDao(DaoConfig config) {
        super(config);
    }

    public ManualIntakeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true yields CREATE TABLE IF NOT EXISTS "MANUAL_INTAKE" (...),
        // which does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MANUAL_INTAKE\" (" +
                "\"PK\" TEXT PRIMARY KEY NOT NULL ," + // 0: pk
                "\"WATER\" INTEGER," + // 1: water
                "\"FOOD\" TEXT," + // 2: food
                "\"TIMESTAMP\" REAL," + // 3: timestamp
                "\"IS_UPLOADED\" INTEGER NOT NULL );"); // 4 : isUploaded
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MANUAL_INTAKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ManualIntake entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind, and
        // without this reset the value from the previous entity would stay bound instead of NULL.
        stmt.clearBindings();

        String pk = entity.getPk();
        if (pk != null) {
            // PK is NOT NULL, so an entity with a null pk reaches the insert with NULL in column
            // 1, and SQLite rejects the row.
            stmt.bindString(1, pk);
        }

        Integer water = entity.getWater();
        if (water != null) {
            stmt.bindLong(2, water.intValue());
        }

        String food = entity.getFood();
        if (food != null) {
            stmt.bindString(3, food);
        }

        Double timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindDouble(4, timestamp.doubleValue());
        }

        // No null check is needed: isUploaded is a primitive int and IS_UPLOADED is NOT NULL, so
        // it is always bound, for example 0 for a new entry.
        stmt.bindLong(5, entity.getIsUploaded());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ManualIntake entity) {
        // Makes the same bindings as the DatabaseStatement overload, but for Android's
        // SQLiteStatement; a change to one must be repeated in the other.
        stmt.clearBindings();

        String pk = entity.getPk();
        if (pk != null) {
            stmt.bindString(1, pk);
        }

        Integer water = entity.getWater();
        if (water != null) {
            stmt.bindLong(2, water);
        }

        String food = entity.getFood();
        if (food != null) {
            stmt.bindString(3, food);
        }

        Double timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindDouble(4, timestamp);
        }

        stmt.bindLong(5, entity.getIsUploaded());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key sits in
        // column offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ManualIntake readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull, so SQL NULL becomes a Java null rather than
        // getInt's or getDouble's 0. isUploaded is read directly because its column is NOT NULL.
        ManualIntake entity = new ManualIntake(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // water
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // food
                cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3),
                cursor.getInt(offset + 4) // isUploaded

        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ManualIntake entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column offsets
        // as the readEntity that builds a new instance.
        entity.setPk(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWater(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFood(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setIsUploaded(cursor.getInt(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(ManualIntake entity, long rowId) {
        // The key is the caller-supplied string, so the SQLite rowId is not used and the existing
        // pk is returned.
        return entity.getPk();
    }

    @Override
    public String getKey(ManualIntake entity) {
        if (entity != null) {
            return entity.getPk();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ManualIntake entity) {
        // Unlike getKey, this dereferences entity directly, so it must not be given null.
        return entity.getPk() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
