/*
 * Sets up the greenDAO schema at version 9 for sixteen entity tables and hands out sessions on it.
 * The constructor registers each DAO class, which fills the inherited daoConfigMap that every
 * DaoSession copies from. The open helpers call createAllTables when the database is new, and
 * DevOpenHelper drops and recreates every table when the stored version is older. The usual order
 * is to open a Database through a helper, wrap it in a DaoMaster, then call newSession.
 */
package com.bribedex.bribedex.app.entities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRateDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepDataDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSportsDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfoDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfoDao;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleInfoDao;
import com.bribedex.bribedex.app.utils.MedicalDetailsDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers and to the superclass; raising it makes Android's open helper
     * call onUpgrade on devices whose stored version is lower, which for DevOpenHelper erases
     * every table.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates its own table; with ifNotExists false a table that already exists makes
        // the statement fail, so pass true when some tables may be present. A new entity needs a
        // line here, in dropAllTables and in the constructor.
        GuardianDao.createTable(db, ifNotExists);
        NotificationListItemDao.createTable(db, ifNotExists);
        NotificationsDao.createTable(db, ifNotExists);
        SharedGuardianDao.createTable(db, ifNotExists);
        TrusteeDao.createTable(db, ifNotExists);
        TrusteeLocationDao.createTable(db, ifNotExists);
        UserProfileDao.createTable(db, ifNotExists);
        WearableDao.createTable(db, ifNotExists);
        LHeartRateDao.createTable(db, ifNotExists);
        LSleepDataDao.createTable(db, ifNotExists);
        LSportsDao.createTable(db, ifNotExists);
        SleepInfoDao.createTable(db, ifNotExists);
        SportActivitiesInfoDao.createTable(db, ifNotExists);
        SmartScaleInfoDao.createTable(db, ifNotExists);
        MedicalDetailsDao.createTable(db, ifNotExists);
        ManualIntakeDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true the drop skips tables that were never created, as when upgrading from
        // a version that lacked some of them.
        GuardianDao.dropTable(db, ifExists);
        NotificationListItemDao.dropTable(db, ifExists);
        NotificationsDao.dropTable(db, ifExists);
        SharedGuardianDao.dropTable(db, ifExists);
        TrusteeDao.dropTable(db, ifExists);
        TrusteeLocationDao.dropTable(db, ifExists);
        UserProfileDao.dropTable(db, ifExists);
        WearableDao.dropTable(db, ifExists);
        LHeartRateDao.dropTable(db, ifExists);
        LSleepDataDao.dropTable(db, ifExists);
        LSportsDao.dropTable(db, ifExists);
        SleepInfoDao.dropTable(db, ifExists);
        SportActivitiesInfoDao.dropTable(db, ifExists);
        SmartScaleInfoDao.dropTable(db, ifExists);
        MedicalDetailsDao.dropTable(db, ifExists);
        ManualIntakeDao.dropTable(db, ifExists);
    }
    
    /**
     * Fixes the version at SCHEMA_VERSION for both constructors and supplies onCreate; it does not
     * override onUpgrade itself, so each subclass decides what happens to existing data on a
     * version change.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only when the database has no schema yet, so plain CREATE TABLE without IF NOT
            // EXISTS is used.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops every table with all its rows, then rebuilds them through onCreate, so no data
            // survives: going from version 8 to 9 leaves sixteen empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and continues in the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig that DaoSession later looks up by class; a DAO
        // missing here makes that lookup return null and the session constructor fail.
        registerDaoClass(GuardianDao.class);
        registerDaoClass(NotificationListItemDao.class);
        registerDaoClass(NotificationsDao.class);
        registerDaoClass(SharedGuardianDao.class);
        registerDaoClass(TrusteeDao.class);
        registerDaoClass(TrusteeLocationDao.class);
        registerDaoClass(UserProfileDao.class);
        registerDaoClass(WearableDao.class);
        registerDaoClass(LHeartRateDao.class);
        registerDaoClass(LSleepDataDao.class);
        registerDaoClass(LSportsDao.class);
        registerDaoClass(SleepInfoDao.class);
        registerDaoClass(SportActivitiesInfoDao.class);
        registerDaoClass(SmartScaleInfoDao.class);
        registerDaoClass(MedicalDetailsDao.class);
        registerDaoClass(ManualIntakeDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope gives the new session an identity cache, so loading the same row twice
        // returns the same object until the session is cleared.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the named database through a {@link DevOpenHelper} and returns a new session on it.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opening a writable database runs DevOpenHelper's create or upgrade first, so a database
        // at an older schema version is wiped before the session is built.
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
