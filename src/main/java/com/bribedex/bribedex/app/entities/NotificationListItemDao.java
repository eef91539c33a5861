/*
 * Maps NotificationListItem entities to the NOTIFICATION_LIST_ITEM SQLite table for greenDAO's
 * AbstractDao, with alertId as the Long primary key stored in the _id column. Properties lists the
 * ten columns with zero-based ordinals, and createTable declares them in the same order.
 * bindValues writes them into one-based statement slots (ordinal plus one), and readEntity reads
 * them from a cursor at offset plus ordinal. These orderings must stay aligned, and the two
 * bindValues overloads must stay identical, or values land in the wrong columns.
 */
package com.bribedex.bribedex.app.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NotificationListItemDao extends AbstractDao<NotificationListItem, Long>
{

    public static final String TABLENAME = "NOTIFICATION_LIST_ITEM";

    /**
     * Properties of entity NotificationListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        /**
         * The true flag marks the primary key; greenDAO uses these Property objects to build
         * queries and to reference column names.
         */
        public final static Property AlertId = new Property(0, long.class, "alertId", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property RequestId = new Property(2, String.class, "requestId", false, "REQUEST_ID");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property AlertTypeId = new Property(5, int.class, "alertTypeId", false, "ALERT_TYPE_ID");
        public final static Property OrgName = new Property(6, String.class, "orgName", false, "ORG_NAME");
        public final static Property ReceivedOn = new Property(7, String.class, "receivedOn", false, "RECEIVED_ON");
        public final static Property ImageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LastUpdateTime = new Property(9, double.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }

    public NotificationListItemDao(DaoConfig config)
    {
        super(config);
    }

    public NotificationListItemDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists)
    {
        // With ifNotExists the statement does nothing when the table is already there, so it can
        // run on every start without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" declared INTEGER PRIMARY KEY makes it an alias of SQLite's rowid; columns for
        // primitive fields are NOT NULL, while the text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_LIST_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: alertId
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"REQUEST_ID\" TEXT," + // 2: requestId
                "\"DISPLAY_NAME\" TEXT," + // 3: displayName
                "\"MESSAGE\" TEXT," + // 4: message
                "\"ALERT_TYPE_ID\" INTEGER NOT NULL ," + // 5: alertTypeId
                "\"ORG_NAME\" TEXT," + // 6: orgName
                "\"RECEIVED_ON\" TEXT," + // 7: receivedOn
                "\"IMAGE_URL\" TEXT," + // 8: imageUrl
                "\"LAST_UPDATE_TIME\" REAL NOT NULL );"); // 9: lastUpdateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists)
    {
        // Dropping deletes every stored row; ifExists avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_LIST_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationListItem entity)
    {
        // Clearing first matters because a null string is skipped below rather than bound, and a
        // cleared slot binds as SQL NULL instead of keeping a value from the previous entity.
        stmt.clearBindings();
        // alertId is always bound, so an entity still holding the default 0 is stored under _id 0
        // rather than letting SQLite choose a rowid.
        stmt.bindLong(1, entity.getAlertId());
        stmt.bindLong(2, entity.getUserId());

        String requestId = entity.getRequestId();
        // For example, an entity whose requestId is null leaves slot 3 unbound, the row gets NULL
        // in REQUEST_ID, and readEntity turns that back into null through cursor.isNull.
        if (requestId != null)
        {
            stmt.bindString(3, requestId);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null)
        {
            stmt.bindString(4, displayName);
        }

        String message = entity.getMessage();
        if (message != null)
        {
            stmt.bindString(5, message);
        }
        stmt.bindLong(6, entity.getAlertTypeId());

        String orgName = entity.getOrgName();
        if (orgName != null)
        {
            stmt.bindString(7, orgName);
        }

        String receivedOn = entity.getReceivedOn();
        if (receivedOn != null)
        {
            stmt.bindString(8, receivedOn);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null)
        {
            stmt.bindString(9, imageUrl);
        }
        // Slot 10 is lastUpdateTime, bound as a double into the REAL column.
        stmt.bindDouble(10, entity.getLastUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationListItem entity)
    {
        // Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement path; a
        // change to one must be copied to the other.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAlertId());
        stmt.bindLong(2, entity.getUserId());

        String requestId = entity.getRequestId();
        if (requestId != null)
        {
            stmt.bindString(3, requestId);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null)
        {
            stmt.bindString(4, displayName);
        }

        String message = entity.getMessage();
        if (message != null)
        {
            stmt.bindString(5, message);
        }
        stmt.bindLong(6, entity.getAlertTypeId());

        String orgName = entity.getOrgName();
        if (orgName != null)
        {
            stmt.bindString(7, orgName);
        }

        String receivedOn = entity.getReceivedOn();
        if (receivedOn != null)
        {
            stmt.bindString(8, receivedOn);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null)
        {
            stmt.bindString(9, imageUrl);
        }
        stmt.bindDouble(10, entity.getLastUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // alertId has ordinal 0, so the key sits at offset + 0; offset lets the reader work when
        // these columns do not start at cursor index 0.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NotificationListItem readEntity(Cursor cursor, int offset)
    {
        // Integer and real columns are read directly because they are NOT NULL; each text column
        // is checked with isNull first so SQL NULL becomes Java null.
        NotificationListItem entity = new NotificationListItem( //
                cursor.getLong(offset + 0), // alertId
                cursor.getInt(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // requestId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
                cursor.getInt(offset + 5), // alertTypeId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // orgName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // receivedOn
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageUrl
                cursor.getDouble(offset + 9) // lastUpdateTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationListItem entity, int offset)
    {
        // Refills an existing entity in place, in the same column order as the constructor-based
        // readEntity above, using the long overload of setAlertId.
        entity.setAlertId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setRequestId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlertTypeId(cursor.getInt(offset + 5));
        entity.setOrgName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReceivedOn(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastUpdateTime(cursor.getDouble(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(NotificationListItem entity, long rowId)
    {
        // Because _id aliases the rowid, rowId equals the bound alertId; inserting an entity with
        // alertId 42 gives back 42 and leaves the entity unchanged.
        entity.setAlertId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotificationListItem entity)
    {
        if (entity != null)
        {
            // The long is boxed, so any non-null entity yields a non-null key, 0 included.
            return entity.getAlertId();
        } else
        {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NotificationListItem entity)
    {
        // Every call fails with UnsupportedOperationException; key presence cannot be tested
        // through this method.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        // Returning true lets greenDAO update and refresh loaded entity instances.
        return true;
    }

}
