/*
 * Drives the update offer end to end. The app talks to a SOAP server started for each test on a
 * copy of the seed data with a raised server version, and a local HTTP server serves the package
 * file. After login MainActivity shows the offer dialog, and the test accepts it, grants storage,
 * waits for the installer intent and checks the saved file byte for byte. tearDown stops the
 * package server only if the test got as far as creating it.
 */
package com.jalrolix.bccs.vbhxh_ca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrolix.bccs.vbhxh_ca.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import app.util.AppPreferences;
import standin.SoapStandInServer;

/** App update: a server version above the app's offers the update, which downloads the APK and starts the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private StandIn standIn;
    private SoapStandInServer newerServer;
    private HttpServer apkServer;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        // A copy of the seed whose server version (2) is above the app's versionCode (1).
        File data = temp.newFolder("data");
        // Files.walk yields the root before its children, so each directory exists before files
        // are copied into it; the root maps onto data, which exists and is empty, so
        // REPLACE_EXISTING lets that copy succeed.
        Files.walk(new File("stubs/data").toPath()).forEach(p -> {
            try {
                Files.copy(p, data.toPath().resolve(new File("stubs/data").toPath().relativize(p)),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // The leading newline keeps versionCurrent on its own line even if the copied file does
        // not end with one.
        Files.write(new File(data, "service.properties").toPath(), "\nversionCurrent=2\n".getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
        newerServer = new SoapStandInServer(0, data);
        newerServer.start();
        // Stored before the logIn in the test, so the login already runs with this address.
        AppPreferences.getInstance().put("service_url", newerServer.url());
    }

    @After
    public void tearDown() {
        if (apkServer != null) {
            apkServer.stop(0);
        }
        newerServer.stop();
        standIn.stop();
    }

    @Test
    public void newerServerVersionDownloadsTheApkAndStartsTheInstaller() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        // Takes the last DialogFragment in the manager's list; get() throws NoSuchElementException
        // if no dialog was added.
        DialogFragment offer = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).reduce((a, b) -> b).get();
        assertEquals(main.getString(R.string.update_app),
                ((TextView) offer.getDialog().findViewById(R.id.confirm_message)).getText().toString());

        // The APK served stands for this app signed with its key: once the app has created the file it
        // downloads into (after the answer's headers, before its body), the package manager is told so.
        byte[] apk = new byte[1431692];
        Arrays.fill(apk, (byte) 7);
        Signature signature = new Signature("0a0b0c");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = main.getPackageName();
        archive.signatures = new Signature[]{signature};
        // Port 0 lets the system pick a free loopback port, which the URL below reads back through
        // getAddress().
        apkServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        apkServer.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            long end = System.currentTimeMillis() + 10000;
            // Runs on the HTTP server's thread: once the headers are sent the app can create
            // apkFile, and the loop yields for at most 10 seconds until that file exists.
            while ((main.apkFile == null || !main.apkFile.exists()) && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            // Registered before any body bytes go out, so by the time the download ends the
            // archive at that path reports the installed package's signature.
            packages.setPackageArchiveInfo(main.apkFile.getAbsolutePath(), archive);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        apkServer.start();
        AppPreferences.getInstance().put("update_url",
                "http://127.0.0.1:" + apkServer.getAddress().getPort() + "/app.apk");

        offer.getDialog().findViewById(R.id.btn_ok).performClick();
        // Asked for storage, the user allows it; installs from this app are already allowed.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // Tapping OK first asks for storage permission, under request code 222.
        assertEquals(222, shadowOf(main).getLastRequestedPermission().requestCode);
        packages.setCanRequestPackageInstalls(true);
        // The grant is handed straight to the activity under the same code, as the system would
        // after the user allows it.
        main.onRequestPermissionsResult(222, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent[] installer = new Intent[1];
        // The one-element array keeps the intent the lambda saw, since getNextStartedActivity
        // takes it off the queue.
        StandIn.waitFor(() -> (installer[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The progress dialog must have closed before the file's bytes are compared below.
        StandIn.waitFor(() -> !main.progressDialog.isShowing());

        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer[0].getAction());
        assertEquals(main.apkFile.getName(), installer[0].getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(main.apkFile.toPath()));
        // The spinner's message counts up to the end against the package's fixed size.
        assertEquals("Hoàn tất...", shadowOf(main.progressDialog).getMessage().toString());
    }
}
