/*
 * Application entry point that turns on multidex loading before anything else runs.
 */
package com.jalrolix.bccs.vbhxh_ca;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import app.util.AppPreferences;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // AppPreferences is initialised here, after the Fabric kits, so the activities can use the
        // shared store as soon as they start.
        AppPreferences.init(getApplicationContext());
    }
}
