package com.sellerel.base;

import android.app.Application;
import android.content.Context;

/**
 * @Description 应用入口, supplies the app Context to code that has none at hand.
 */
public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the application context, so this static field keeps no activity alive.
        context = getApplicationContext();
    }

    /**
     * Returns null until Application.onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
