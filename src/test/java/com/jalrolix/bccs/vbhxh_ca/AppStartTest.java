/*
 * Checks the start path: the package's launch intent targets SplashActivity, the splash built from
 * that intent goes on to LoginActivity, and the login screen built from the next intent holds its
 * name, password and login views.
 */
package com.jalrolix.bccs.vbhxh_ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.jalrolix.bccs.vbhxh_ca.activity.LoginActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenTheLoginScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash's move on is posted to the main looper, and advancing it one second runs it;
        // a longer delay would leave next null, and the next line would throw.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Each cast also fails with ClassCastException if its id maps to another type of view.
        assertNotNull((AutoCompleteTextView) login.findViewById(R.id.edit_name));
        assertNotNull((EditText) login.findViewById(R.id.edit_password));
        assertNotNull((Button) login.findViewById(R.id.btn_login));
    }
}
