/*
 * Runs one-time, process-wide setup in onCreate and exposes itself and a greenDAO session to the
 * rest of the app. The static instance is set first, so the setup steps and any caller of
 * getInstance can see it. Firebase is initialized and offline persistence is turned on before
 * anything else touches the database, as setPersistenceEnabled requires. The DAO session is opened
 * once on a writable database and is reused through getDaoSession.
 */
package com.bribedex.bribedex.app;

import com.bribedex.cache.ImageCacheManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.bribedex.bribedex.app.entities.DaoMaster;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.mediatek.wearable.WearableManager;
import com.velraria.sdk.SdkInitializer;

import org.greenrobot.greendao.database.Database;
import org.litepal.LitePal;
import org.litepal.LitePalApplication;

public class BribedexApplication extends LitePalApplication {
    /**
     * Null until onCreate has run.
     */
    private static BribedexApplication instance;

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        // Requests sent with no screen open (the background upload) need the queue's context too.
        ImageCacheManager.getInstance().setContext(this);

        initWearable();
        SdkInitializer.init(this);

        FirebaseApp.initializeApp(instance);
        FirebaseDatabase.getInstance()
                .setPersistenceEnabled(true);

        // greenDAO's DevOpenHelper drops and recreates every table when the schema version
        // changes, so stored rows do not survive such an upgrade.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "bribedex-db");
        Database db = devOpenHelper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static BribedexApplication getInstance() {
        return instance;
    }

    // MediaTek Wearable
    private void initWearable() {

        // Initialize WearableManager with its configuration xml
        WearableManager.getInstance()
                .init(Boolean.valueOf(true), this.getApplicationContext(), null , R.xml.wearable_config);
    }
}
