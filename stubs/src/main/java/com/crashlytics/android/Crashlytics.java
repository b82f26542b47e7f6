// Stand-in for Crashlytics (crash reporting is not rebuilt; no registry serves it): logs what it is given.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    @Override
    protected void start(Context context) {
        Log.i("Crashlytics", "crash reporting stand-in: nothing is sent");
    }

    public static void setUserIdentifier(String identifier) {
        Log.i("Crashlytics", "user identifier: " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.i("Crashlytics", "user email: " + email);
    }

    public static void setUserName(String name) {
        Log.i("Crashlytics", "user name: " + name);
    }
}
