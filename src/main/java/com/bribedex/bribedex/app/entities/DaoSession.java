/*
 * Builds one DAO for each of the sixteen entities in the schema, all bound to a single database
 * and to this session. The constructor first clones every DaoConfig from the map filled by
 * DaoMaster and sets up its identity scope, then constructs the DAOs on those copies, then
 * registers each DAO under its entity class so the inherited generic methods can find it. Because
 * the configs are private copies, the identity caches belong to this session alone, and clear
 * empties only them. The getters hand out the same DAO instances for the whole life of the
 * session.
 */
package com.bribedex.bribedex.app.entities;

import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRate;
import com.bribedex.bribedex.app.module.fitness.data.entity.LHeartRateDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepData;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSleepDataDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSports;
import com.bribedex.bribedex.app.module.fitness.data.entity.LSportsDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SleepInfoDao;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfo;
import com.bribedex.bribedex.app.module.fitness.data.entity.SportActivitiesInfoDao;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleInfo;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleInfoDao;
import com.bribedex.bribedex.app.utils.MedicalDetails;
import com.bribedex.bribedex.app.utils.MedicalDetailsDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity of the schema, each with its own copy of the DAO configuration.
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configurations; each one carries the identity scope that
     * its DAO fills on load and insert and that clear empties.
     */
    private final DaoConfig guardianDaoConfig;
    private final DaoConfig notificationListItemDaoConfig;
    private final DaoConfig notificationsDaoConfig;
    private final DaoConfig sharedGuardianDaoConfig;
    private final DaoConfig trusteeDaoConfig;
    private final DaoConfig trusteeLocationDaoConfig;
    private final DaoConfig userProfileDaoConfig;
    private final DaoConfig wearableDaoConfig;
    private final DaoConfig lHeartRateDaoConfig;
    private final DaoConfig lSleepDataDaoConfig;
    private final DaoConfig lSportsDaoConfig;
    private final DaoConfig sleepInfoDaoConfig;
    private final DaoConfig sportActivitiesInfoDaoConfig;
    private final DaoConfig smartScaleInfoDaoConfig;
    private final DaoConfig medicalDetailsDaoConfig;
    private final DaoConfig manualIntakeDaoConfig;

    /**
     * Each DAO is created once in the constructor, bound to its config copy above, and returned
     * unchanged by its getter.
     */
    private final GuardianDao guardianDao;
    private final NotificationListItemDao notificationListItemDao;
    private final NotificationsDao notificationsDao;
    private final SharedGuardianDao sharedGuardianDao;
    private final TrusteeDao trusteeDao;
    private final TrusteeLocationDao trusteeLocationDao;
    private final UserProfileDao userProfileDao;
    private final WearableDao wearableDao;
    private final LHeartRateDao lHeartRateDao;
    private final LSleepDataDao lSleepDataDao;
    private final LSportsDao lSportsDao;
    private final SleepInfoDao sleepInfoDao;
    private final SportActivitiesInfoDao sportActivitiesInfoDao;
    private final SmartScaleInfoDao smartScaleInfoDao;
    private final MedicalDetailsDao medicalDetailsDao;
    private final ManualIntakeDao manualIntakeDao;

    /**
     * Expects daoConfigMap to hold an entry for every DAO class used below, as DaoMaster's
     * constructor registers them; a missing entry makes get return null and the clone call throw a
     * NullPointerException. The same identity scope type is applied to all sixteen configs.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line out of the shared master
        // configuration, so two sessions made from one DaoMaster never share cached entities.
        guardianDaoConfig = daoConfigMap.get(GuardianDao.class).clone();
        // With IdentityScopeType.Session this attaches an entity cache keyed by primary key; with
        // None no cache is made and every load builds a new object.
        guardianDaoConfig.initIdentityScope(type);

        notificationListItemDaoConfig = daoConfigMap.get(NotificationListItemDao.class).clone();
        notificationListItemDaoConfig.initIdentityScope(type);

        notificationsDaoConfig = daoConfigMap.get(NotificationsDao.class).clone();
        notificationsDaoConfig.initIdentityScope(type);

        sharedGuardianDaoConfig = daoConfigMap.get(SharedGuardianDao.class).clone();
        sharedGuardianDaoConfig.initIdentityScope(type);

        trusteeDaoConfig = daoConfigMap.get(TrusteeDao.class).clone();
        trusteeDaoConfig.initIdentityScope(type);

        trusteeLocationDaoConfig = daoConfigMap.get(TrusteeLocationDao.class).clone();
        trusteeLocationDaoConfig.initIdentityScope(type);

        userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);

        wearableDaoConfig = daoConfigMap.get(WearableDao.class).clone();
        wearableDaoConfig.initIdentityScope(type);

        lHeartRateDaoConfig = daoConfigMap.get(LHeartRateDao.class).clone();
        lHeartRateDaoConfig.initIdentityScope(type);

        lSleepDataDaoConfig = daoConfigMap.get(LSleepDataDao.class).clone();
        lSleepDataDaoConfig.initIdentityScope(type);

        lSportsDaoConfig = daoConfigMap.get(LSportsDao.class).clone();
        lSportsDaoConfig.initIdentityScope(type);

        sleepInfoDaoConfig = daoConfigMap.get(SleepInfoDao.class).clone();
        sleepInfoDaoConfig.initIdentityScope(type);

        sportActivitiesInfoDaoConfig = daoConfigMap.get(SportActivitiesInfoDao.class).clone();
        sportActivitiesInfoDaoConfig.initIdentityScope(type);

        smartScaleInfoDaoConfig = daoConfigMap.get(SmartScaleInfoDao.class).clone();
        smartScaleInfoDaoConfig.initIdentityScope(type);

        medicalDetailsDaoConfig = daoConfigMap.get(MedicalDetailsDao.class).clone();
        medicalDetailsDaoConfig.initIdentityScope(type);

        manualIntakeDaoConfig = daoConfigMap.get(ManualIntakeDao.class).clone();
        manualIntakeDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready, since each constructor takes its
        // config; passing this ties each DAO to this session.
        guardianDao = new GuardianDao(guardianDaoConfig, this);
        notificationListItemDao = new NotificationListItemDao(notificationListItemDaoConfig, this);
        notificationsDao = new NotificationsDao(notificationsDaoConfig, this);
        sharedGuardianDao = new SharedGuardianDao(sharedGuardianDaoConfig, this);
        trusteeDao = new TrusteeDao(trusteeDaoConfig, this);
        trusteeLocationDao = new TrusteeLocationDao(trusteeLocationDaoConfig, this);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);
        wearableDao = new WearableDao(wearableDaoConfig, this);
        lHeartRateDao = new LHeartRateDao(lHeartRateDaoConfig, this);
        lSleepDataDao = new LSleepDataDao(lSleepDataDaoConfig, this);
        lSportsDao = new LSportsDao(lSportsDaoConfig, this);
        sleepInfoDao = new SleepInfoDao(sleepInfoDaoConfig, this);
        sportActivitiesInfoDao = new SportActivitiesInfoDao(sportActivitiesInfoDaoConfig, this);
        smartScaleInfoDao = new SmartScaleInfoDao(smartScaleInfoDaoConfig, this);
        medicalDetailsDao = new MedicalDetailsDao(medicalDetailsDaoConfig, this);
        manualIntakeDao = new ManualIntakeDao(manualIntakeDaoConfig, this);

        // Maps each entity class to its DAO so inherited methods that take an entity or a class,
        // such as insert, update, delete or load, reach the right table; an entity class not
        // registered here cannot be used through those methods.
        registerDao(Guardian.class, guardianDao);
        registerDao(NotificationListItem.class, notificationListItemDao);
        registerDao(Notifications.class, notificationsDao);
        registerDao(SharedGuardian.class, sharedGuardianDao);
        registerDao(Trustee.class, trusteeDao);
        registerDao(TrusteeLocation.class, trusteeLocationDao);
        registerDao(UserProfile.class, userProfileDao);
        registerDao(Wearable.class, wearableDao);
        registerDao(LHeartRate.class, lHeartRateDao);
        registerDao(LSleepData.class, lSleepDataDao);
        registerDao(LSports.class, lSportsDao);
        registerDao(SleepInfo.class, sleepInfoDao);
        registerDao(SportActivitiesInfo.class, sportActivitiesInfoDao);
        registerDao(SmartScaleInfo.class, smartScaleInfoDao);
        registerDao(MedicalDetails.class, medicalDetailsDao);
        registerDao(ManualIntake.class, manualIntakeDao);
    }
    
    /**
     * Empties the identity cache of every DAO in this session, so later loads read from the
     * database again instead of returning objects held from earlier queries. Rows on disk are
     * untouched, and sessions made separately keep their own caches because their configs are
     * separate clones.
     */
    public void clear() {
        guardianDaoConfig.clearIdentityScope();
        notificationListItemDaoConfig.clearIdentityScope();
        notificationsDaoConfig.clearIdentityScope();
        sharedGuardianDaoConfig.clearIdentityScope();
        trusteeDaoConfig.clearIdentityScope();
        trusteeLocationDaoConfig.clearIdentityScope();
        userProfileDaoConfig.clearIdentityScope();
        wearableDaoConfig.clearIdentityScope();
        lHeartRateDaoConfig.clearIdentityScope();
        lSleepDataDaoConfig.clearIdentityScope();
        lSportsDaoConfig.clearIdentityScope();
        sleepInfoDaoConfig.clearIdentityScope();
        sportActivitiesInfoDaoConfig.clearIdentityScope();
        smartScaleInfoDaoConfig.clearIdentityScope();
        medicalDetailsDaoConfig.clearIdentityScope();
        manualIntakeDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor; every call gives the same DAO, sharing this
     * session's cache.
     */
    public GuardianDao getGuardianDao() {
        return guardianDao;
    }

    public NotificationListItemDao getNotificationListItemDao() {
        return notificationListItemDao;
    }

    public NotificationsDao getNotificationsDao() {
        return notificationsDao;
    }

    public SharedGuardianDao getSharedGuardianDao() {
        return sharedGuardianDao;
    }

    public TrusteeDao getTrusteeDao() {
        return trusteeDao;
    }

    public TrusteeLocationDao getTrusteeLocationDao() {
        return trusteeLocationDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    public WearableDao getWearableDao() {
        return wearableDao;
    }

    /**
     * Like every getter here, no new DAO or config is created per call, so the caches stay
     * consistent across callers of one session.
     */
    public LHeartRateDao getLHeartRateDao() {
        return lHeartRateDao;
    }

    public LSleepDataDao getLSleepDataDao() {
        return lSleepDataDao;
    }

    public LSportsDao getLSportsDao() {
        return lSportsDao;
    }

    public SleepInfoDao getSleepInfoDao() {
        return sleepInfoDao;
    }

    public SportActivitiesInfoDao getSportActivitiesInfoDao() {
        return sportActivitiesInfoDao;
    }

    public SmartScaleInfoDao getSmartScaleInfoDao() {
        return smartScaleInfoDao;
    }

    public MedicalDetailsDao getMedicalDetailsDao() {
        return medicalDetailsDao;
    }

    public ManualIntakeDao getManualIntakeDao() {
        return manualIntakeDao;
    }

}
