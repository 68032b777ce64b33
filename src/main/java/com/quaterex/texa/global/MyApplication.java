package com.quaterex.texa.global;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest; gives static access to itself and its context.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
