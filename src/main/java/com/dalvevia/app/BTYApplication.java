/*
 * Application-wide startup. It first runs init, which preloads AsyncTask on old platforms and
 * starts crash reporting. It then gives the universal image loader its default configuration and
 * finally checks the phone-state permission.
 */
package com.dalvevia.app;

import android.app.Application;
import android.os.Build;

import com.dalvevia.app.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;

public class BTYApplication extends Application {
    private static final String TAG = "JPush";

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        // The loader singleton must be initialised here, before any screen asks it to display
        // images.
        ImageLoader.getInstance().init(config);

        getInfo();
    }

    private void getInfo() {
    	Utils.hasPermission(this, "android.permission.READ_PHONE_STATE");
    }

    private void init() {
        supportMinSDKAsyncTask();
        initCrashHandler();
        initBlueWare();
    }

    private void supportMinSDKAsyncTask() {
        // On API 16 and below this forces AsyncTask's class to load now, on the main thread, so
        // its static initialisers run there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initBlueWare() {
    }

    private void initCrashHandler() {
    	// 默认上报 bugly 异常
        CrashReport.initCrashReport(this, getString(R.string.bugly_app_id), false);
        // Reports are tagged with this fixed user id.
        CrashReport.setUserId("unlogin");
    }
}
