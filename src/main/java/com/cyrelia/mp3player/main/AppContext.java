/*
 * Sets up process-wide services once, when the application process starts: crash reporting, a
 * launch record, the greenDAO database, the player singletons, shared preferences and an analytics
 * SDK. The DAO session, the preferences and the application context are kept in static fields. As
 * a result, getDaoSession and appContext return null until onCreate has run.
 */
package com.cyrelia.mp3player.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.cyrelia.mp3player.entity.DaoMaster;
import com.cyrelia.mp3player.entity.DaoSession;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.PlayState;
import com.cyrelia.mp3player.stats.LaunchTracker;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.greendao.database.Database;

import io.fabric.sdk.android.Fabric;

public class AppContext extends Application {
    private static SharedPreferences preferences;
    private static DaoSession daoSession;

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        LaunchTracker.recordLaunch(this);
        initDatabase();
        PlayController.init(getApplicationContext());
        PlayState.init(this);
        preferences = getSharedPreferences("com.cyrelia.mp3player",
                Context.MODE_PRIVATE);
        appContext = getApplicationContext();
        initCrashReport();
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY",
                "umeng", UMConfigure.DEVICE_TYPE_PHONE,null);
    }

    private void initDatabase() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored rows do not survive a schema upgrade. getWritableDb opens or creates
        // "cyrelia-db" synchronously during start-up.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "cyrelia-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * Instance getter over the static preferences field, which stays null until onCreate assigns
     * it.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    private void initCrashReport() {
        Context context = getApplicationContext();
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
    }
}
