/*
 * Exercises the login screen under Robolectric. A correct password must reach MainActivity
 * carrying the user record, and a wrong one must show the server's message and leave the screen
 * open. An empty password must be refused on the spot. Each test gets a fresh StandIn in setUp and
 * stops it in tearDown.
 */
package com.jalrolix.bccs.vbhxh_ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.bccs.vbhxh_ca.activity.LoginActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.einvoice.model.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void rightPasswordOpensMainWithTheUsersTabs() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        UserInfo user = (UserInfo) main.getIntent().getSerializableExtra("user_token");
        assertEquals("ADMIN", user.getLoginName());
        // The admin account is expected to get three tabs in MainActivity's TabLayout.
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = StandIn.submitLogin("admin", "wrong");
        // The empty-password test reads its toast straight away, but this toast comes only after
        // the server answers, so the test waits until one exists.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyCall() {
        LoginActivity login = StandIn.submitLogin("admin", "");
        assertEquals(login.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        // A hidden progress dialog is the evidence that no request was started, which a toast
        // alone would not prove.
        assertFalse(login.progressDialog.isShowing());
    }
}
