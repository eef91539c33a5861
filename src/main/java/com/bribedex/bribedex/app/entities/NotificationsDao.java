/*
 * Maps Notifications entities to the NOTIFICATIONS table through greenDAO's AbstractDao, keyed by
 * the id field stored as _id. Every column is an integer declared NOT NULL, so binding and reading
 * need no null checks. Properties ordinals, the createTable column order, the one-based bind slots
 * and the cursor offsets must stay aligned. Because Notifications gives id a fixed default, saving
 * freshly built instances addresses the same _id each time unless their id was changed.
 */
package com.bribedex.bribedex.app.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NotificationsDao extends AbstractDao<Notifications, Long>
{

    public static final String TABLENAME = "NOTIFICATIONS";

    /**
     * Properties of entity Notifications.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        /**
         * Ordinal 0 with the true flag makes id the primary key column _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property General = new Property(1, int.class, "general", false, "GENERAL");
        public final static Property Friends = new Property(2, int.class, "friends", false, "FRIENDS");
        public final static Property Blood = new Property(3, int.class, "blood", false, "BLOOD");
        public final static Property Total = new Property(4, int.class, "total", false, "TOTAL");
    }

    public NotificationsDao(DaoConfig config)
    {
        super(config);
    }

    public NotificationsDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists)
    {
        // IF NOT EXISTS lets the statement run against an existing table without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATIONS\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"GENERAL\" INTEGER NOT NULL ," + // 1: general
                "\"FRIENDS\" INTEGER NOT NULL ," + // 2: friends
                "\"BLOOD\" INTEGER NOT NULL ," + // 3: blood
                "\"TOTAL\" INTEGER NOT NULL );"); // 4: total
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists)
    {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notifications entity)
    {
        // Slots are ordinal + 1; all five columns are bound on each call, so clearing only resets
        // state from the previous use of the statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGeneral());
        stmt.bindLong(3, entity.getFriends());
        stmt.bindLong(4, entity.getBlood());
        stmt.bindLong(5, entity.getTotal());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notifications entity)
    {
        // Mirrors the DatabaseStatement overload for the SQLiteStatement path; both must bind the
        // same slots.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGeneral());
        stmt.bindLong(3, entity.getFriends());
        stmt.bindLong(4, entity.getBlood());
        stmt.bindLong(5, entity.getTotal());
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // The id column comes first, so the key is read at offset + 0.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Notifications readEntity(Cursor cursor, int offset)
    {
        // getLong and getInt are used without isNull checks, which matches the NOT NULL columns.
        Notifications entity = new Notifications( //
                cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // general
                cursor.getInt(offset + 2), // friends
                cursor.getInt(offset + 3), // blood
                cursor.getInt(offset + 4) // total
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Notifications entity, int offset)
    {
        entity.setId(cursor.getLong(offset + 0));
        entity.setGeneral(cursor.getInt(offset + 1));
        entity.setFriends(cursor.getInt(offset + 2));
        entity.setBlood(cursor.getInt(offset + 3));
        entity.setTotal(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Notifications entity, long rowId)
    {
        // Writes the SQLite row id back into the entity; since _id aliases the rowid, it equals
        // the id that was bound.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Notifications entity)
    {
        if (entity != null)
        {
            // Always non-null for a non-null entity because id is a primitive long.
            return entity.getId();
        } else
        {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Notifications entity)
    {
        // Every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        return true;
    }

}
