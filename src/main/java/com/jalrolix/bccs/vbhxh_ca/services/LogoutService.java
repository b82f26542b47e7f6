package com.jalrolix.bccs.vbhxh_ca.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.util.AppPreferences;

/**
 * Runs while no screen of the app is in front (BaseAppCompatActivity starts it on pause and stops it on
 * resume). Once LOGOUT_DELAY_MS has passed it sets the preference "logout", so the next screen to resume
 * returns to the login screen.
 */
public class LogoutService extends Service {

    public static final long LOGOUT_DELAY_MS = 5 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable logout = new Runnable() {
        @Override
        public void run() {
            AppPreferences.getInstance().put("logout", true);
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(logout);
        handler.postDelayed(logout, LOGOUT_DELAY_MS);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(logout);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
