package com.jalrolix.bccs.vbhxh_ca;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.bccs.vbhxh_ca.activity.LoginActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import app.util.AppPreferences;
import standin.SoapStandInServer;

/** Test helper: the SOAP stand-in in-process on a free loopback port, and the app's own login flow. */
public final class StandIn {

    public final SoapStandInServer server;

    public StandIn() throws Exception {
        server = new SoapStandInServer(0, new File("stubs/data"));
        server.start();
        AppPreferences.getInstance().put("service_url", server.url());
        // FileProvider keeps the folders of the first test's app in a static cache; each test has its own.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (the app's AsyncTasks answer on real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Types the user's name and password on the login screen and presses the login button. */
    public static LoginActivity submitLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_name)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in through LoginActivity and opens MainActivity with the intent the login screen started. */
    public MainActivity logIn(String user, String password) throws Exception {
        final LoginActivity login = submitLogin(user, password);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    public void stop() {
        server.stop();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
