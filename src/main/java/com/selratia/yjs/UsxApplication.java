package com.selratia.yjs;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selratia.yjs.manager.AppLauncherManager;
import com.selratia.yjs.manager.CityManager;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.ui.db.CityDBHelper;

import java.io.File;

public class UsxApplication extends Application {

    public static Context context;
    public static Context appContext;
    public static String sessionId;
    public static int screenWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appContext = getApplicationContext();
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        UserManager.init(this);
        CityManager.init(this);
        AppLauncherManager.init(this);
        new File(CityDBHelper.appDataPath).mkdirs(); // the app's data folder, there on a phone
        CityDBHelper.copyDatabase(this);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
