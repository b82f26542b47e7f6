/*
 * Base for the app's screens that ties LogoutService to the activity lifecycle. The service is
 * restarted each time a screen pauses and is stopped when the screen resumes or is destroyed. On
 * resume, a true "logout" flag in AppPreferences is reset to false and the user is sent to
 * LoginActivity before this screen finishes.
 */
package com.jalrolix.bccs.vbhxh_ca.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppPreferences;

import com.jalrolix.bccs.vbhxh_ca.services.LogoutService;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    public Context activityContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLogoutService();
    }

    @Override
    public void onPause() {
        super.onPause();
        restartLogoutService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Go back to the login screen when the logout flag has been set
        Boolean isLogout = AppPreferences.getInstance().get("logout", Boolean.class);
        if (isLogout) {
            AppPreferences.getInstance().put("logout", false);
            Intent intent = new Intent(activityContext, LoginActivity.class);
            // If LoginActivity is already in the back stack, CLEAR_TOP removes the activities
            // above it instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // Runs on every resume, including the logout path, so the service only runs while a screen
        // is paused.
        stopLogoutService();
    }

    public final void stopLogoutService() {
        stopService(new Intent(this, LogoutService.class));
    }

    // Runs LogoutService afresh while the activity is not in the foreground
    public final void restartLogoutService() {
        try {
            // Stopping first makes the start launch the service from scratch. Any failure is only
            // logged.
            stopService(new Intent(this, LogoutService.class));
            startService(new Intent(this, LogoutService.class));
        } catch (Exception e) {
            Log.v("mBCCS_CME", "Ex = " + e);
        }
    }

}
