/*
 * Drives the app shell under Robolectric: changing and resetting the password, the navigation
 * drawer and its role-dependent entries, and the logout confirmation. It also covers the delayed
 * automatic logout through LogoutService, the chat bot opened from the marquee, and the staff
 * picker reached from the CA add-new package page. Every test starts from a fresh StandIn and
 * stops it afterwards. Two static helpers tap drawer rows and fill the change-password form. Tests
 * whose answers arrive later wait on a condition through StandIn.waitFor before asserting.
 */
package com.jalrolix.bccs.vbhxh_ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalrolix.bccs.vbhxh_ca.activity.ChangePasswordActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.ListDBMGCodeActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.LoginActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.MainActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.ResetPasswordActivity;
import com.jalrolix.bccs.vbhxh_ca.fragment.DrawerFragment;
import com.jalrolix.bccs.vbhxh_ca.services.LogoutService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import app.ca.search.AddNewCaFragment;
import app.ca.search.SearchSubCustCaFragment;
import app.ca.search.SubCaInfoFragment;
import app.customer.search.ConfirmRequestDialog;
import app.cytalor.SearchRequestInsuranceFragment;
import app.einvoice.model.UserInfo;
import app.ui.fragment.ChatBotFragment;
import app.ui.fragment.SettingFragment;
import app.util.AppPreferences;

/** The shell around the three areas: password, drawer, auto-logout, chat bot, staff picker. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Opens a drawer group (and a child of it) by its title, as a tap on the list row does. */
    static void clickDrawer(MainActivity main, String group, String child) {
        DrawerFragment drawer = main.drawerFragment;
        ExpandableListView list = drawer.getView().findViewById(R.id.listview);
        // The group index is looked up by title in the drawer's own titles list, so callers pass
        // the same localized string the drawer was built from.
        int g = drawer.titles.indexOf(group);
        // performItemClick takes a flat list position, so the packed group position is converted
        // first. The group row is clicked before the child so that, once expanded, the child has a
        // flat position to click.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
        if (child != null) {
            int c = drawer.groups.get(group).indexOf(child);
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        }
        // Idling the main looper runs the fragment transactions and posted work queued by the
        // clicks, so callers can look up the shown fragment right after this returns.
        ShadowLooper.idleMainLooper();
    }

    static ChangePasswordActivity submitChange(Intent intent, String user, String old, String pass, String confirm) {
        // setup() takes the activity through create, start and resume so its views exist before
        // the fields are filled. The same Intent can therefore build several independent screens.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText(user);
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.password)).setText(pass);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
        screen.findViewById(R.id.change_password).performClick();
        return screen;
    }

    @Test
    public void changePasswordFromSettingsLeavesOnlyTheNewPasswordValid() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        clickDrawer(main, main.getString(R.string.settings), null);
        Fragment settings = main.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG);
        settings.getView().findViewById(R.id.rl_change_pass_view).performClick();
        // Robolectric records the start instead of launching the activity, so the test builds
        // ChangePasswordActivity itself from the recorded Intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        ChangePasswordActivity screen = submitChange(next, "admin", "Admin@123", "Moi@12345", "Moi@12345");
        // The server's reply is shown as a dialog fragment, so the wait ends when the first
        // fragment appears, and index 0 is taken as that dialog.
        StandIn.waitFor(() -> !screen.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment answer = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Đổi mật khẩu thành công",
                ((TextView) answer.getDialog().findViewById(R.id.confirm_message)).getText().toString());

        // Clearing the earlier toast makes the wait below end on this login's message rather than
        // a stale one.
        ShadowToast.reset();
        LoginActivity old = StandIn.submitLogin("admin", "Admin@123");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(old).getNextStartedActivity());
        // The new password must now log in, and the returned token still names the same user.
        assertEquals("ADMIN", ((UserInfo) standIn.logIn("admin", "Moi@12345").getIntent()
                .getSerializableExtra("user_token")).getLoginName());
    }

    @Test
    public void changePasswordScreenRefusesShortOrUnmatchedNewPassword() {
        // The change-password link on the login screen yields the Intent reused for all three
        // submits below.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_change_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();

        // "Ab@1234" has seven characters, so the length check refuses it with a toast, and no
        // progress dialog shows.
        ChangePasswordActivity shortPass = submitChange(next, "admin", "Admin@123", "Ab@1234", "Ab@1234");
        assertEquals(shortPass.getString(R.string.password_must_at_least_8), ShadowToast.getTextOfLatestToast());
        assertFalse(shortPass.progressDialog.isShowing());

        // The new password is long enough but the confirmation differs, which shows the inline
        // confirm error rather than a toast.
        ChangePasswordActivity unmatched = submitChange(next, "admin", "Admin@123", "Moi@12345", "Moi@54321");
        assertEquals(View.VISIBLE, unmatched.confirmPassError.getVisibility());
        assertFalse(unmatched.progressDialog.isShowing());

        // An empty confirmation takes the same path as a mismatch.
        ChangePasswordActivity unconfirmed = submitChange(next, "admin", "Admin@123", "Moi@12345", "");
        assertEquals(View.VISIBLE, unconfirmed.confirmPassError.getVisibility());
        assertFalse(unconfirmed.progressDialog.isShowing());
    }

    @Test
    public void forgotPasswordLinkOpensResetPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        reset.findViewById(R.id.btn_back_to_login).performClick();
        // The back button only finishes the reset screen; the login screen underneath is what
        // remains.
        assertTrue(reset.isFinishing());
    }

    @Test
    public void drawerShowsTheUserAndTheEntriesOfTheirRoles() throws Exception {
        MainActivity admin = standIn.logIn("admin", "Admin@123");
        View header = admin.drawerFragment.headerView;
        // The header id shows the name as typed, while the user token holds "ADMIN".
        assertEquals("Nguyễn Văn Quản", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("admin", ((TextView) header.findViewById(R.id.tv_id)).getText().toString());
        // Admin gets five groups: the three areas plus settings and log out, as the sale user's
        // list below lacks only the insurance area. The CA group has four children.
        assertEquals(5, admin.drawerFragment.titles.size());
        assertEquals(4, admin.drawerFragment.groups.get(admin.getString(R.string.qlkh_ca)).size());

        clickDrawer(admin, admin.getString(R.string.qlkh_ca), admin.getString(R.string.add_new_ca_account));
        // Each area tags its fragment differently, by simple class name or by a TAG constant, so
        // lookups must use the matching tag.
        assertTrue(admin.getSupportFragmentManager().findFragmentByTag(SearchSubCustCaFragment.class.getSimpleName())
                instanceof SearchSubCustCaFragment);
        clickDrawer(admin, admin.getString(R.string.qlkh_hddt), admin.getString(R.string.search_request_hddt));
        assertTrue(admin.getSupportFragmentManager().findFragmentByTag(app.einvoice.ui.SearchRequestFragment.TAG)
                instanceof app.einvoice.ui.SearchRequestFragment);
        clickDrawer(admin, admin.getString(R.string.qlkh_vbhxh), admin.getString(R.string.search_request_bhxh));
        assertTrue(admin.getSupportFragmentManager().findFragmentByTag(SearchRequestInsuranceFragment.TAG)
                instanceof SearchRequestInsuranceFragment);

        // A second login in the same test gives a fresh MainActivity whose drawer is built from
        // sale01's roles. That drawer has no insurance group and only two CA entries.
        MainActivity sale = standIn.logIn("sale01", "Sale@123");
        assertEquals(Arrays.asList(sale.getString(R.string.qlkh_ca), sale.getString(R.string.qlkh_hddt),
                sale.getString(R.string.settings), sale.getString(R.string.log_out)), sale.drawerFragment.titles);
        assertEquals(Arrays.asList(sale.getString(R.string.add_new_ca_account), sale.getString(R.string.search_request_gdv_ca)),
                sale.drawerFragment.groups.get(sale.getString(R.string.qlkh_ca)));
    }

    @Test
    public void drawerLogOutAsksThenReturnsToLogin() throws Exception {
        MainActivity main = standIn.logIn("sale01", "Sale@123");
        clickDrawer(main, main.getString(R.string.log_out), null);
        // The loop keeps the last ConfirmRequestDialog among the fragments. If none was added,
        // confirm stays null.
        ConfirmRequestDialog confirm = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            confirm = f instanceof ConfirmRequestDialog ? (ConfirmRequestDialog) f : confirm;
        }
        // Tapping log out only asks; the activity stays open until the dialog is confirmed.
        assertFalse(main.isFinishing());
        confirm.getDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void screenResumedAfterTheLogoutDelayReturnsToLogin() throws Exception {
        // Logging in through the screen, not StandIn.logIn, lets the test build MainActivity with
        // its own controller so it can pause and resume it. The one-slot array lets the lambda
        // store the started Intent.
        LoginActivity login = StandIn.submitLogin("admin", "Admin@123");
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = controller.get();

        // Back within the delay: the service stops and nothing happens.
        controller.pause();
        // Pausing MainActivity starts LogoutService; Robolectric only records the start.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(LogoutService.class.getName(), started.getComponent().getClassName());
        shadowOf(main).getNextStoppedService(); // the restart's stop before the start
        // The recorded service is created and started by hand with startId 1 so its delayed work
        // is queued on the main looper.
        ServiceController<LogoutService> service = Robolectric.buildService(LogoutService.class, started).create().startCommand(0, 1);
        // One minute of main-looper time passes, treated here as inside the logout delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        controller.resume();
        // Resuming stops the service, which is recorded as a second stop after the one consumed
        // above.
        assertNotNull(shadowOf(main).getNextStoppedService());
        service.destroy();
        // With the service destroyed, running a full delay must neither set the "logout"
        // preference nor start any activity.
        ShadowLooper.idleMainLooper(LogoutService.LOGOUT_DELAY_MS, TimeUnit.MILLISECONDS);
        assertFalse(AppPreferences.getInstance().get("logout", Boolean.class));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Away for the whole delay: the next resume goes back to login.
        controller.pause();
        // Pausing again starts a new service, run here with startId 2.
        Robolectric.buildService(LogoutService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 2);
        // This time the whole delay elapses while MainActivity is paused.
        ShadowLooper.idleMainLooper(LogoutService.LOGOUT_DELAY_MS, TimeUnit.MILLISECONDS);
        controller.resume();
        // On resume, MainActivity goes back to login and finishes itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The "logout" preference reads false after the return to login, as it did after the first
        // branch.
        assertFalse(AppPreferences.getInstance().get("logout", Boolean.class));
    }

    @Test
    public void marqueeOpensChatBotWhoseBridgeGivesTheUserName() throws Exception {
        // The user ticked "save user name" in an earlier session; the chat bot reads that stored name.
        AppPreferences.getInstance().put("save_user_name", true);
        MainActivity main = standIn.logIn("sale01", "Sale@123");
        // viewClick is the tap target over the marquee; idling the looper lets the chat bot
        // fragment be added.
        main.findViewById(R.id.viewClick).performClick();
        ShadowLooper.idleMainLooper();
        ChatBotFragment chatBot = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            chatBot = f instanceof ChatBotFragment ? (ChatBotFragment) f : chatBot;
        }
        WebView web = chatBot.getView().findViewById(R.id.webView);
        assertEquals("file:///android_asset/chatbot/myChatbot.html", shadowOf(web).getLastLoadedUrl());
        // The page reaches the app through a JavaScript interface registered under the name
        // "android".
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method getUserName = bridge.getClass().getMethod("getUserName");
        // Reflection is used because the bridge's class is not referenced by the test;
        // setAccessible lets invoke succeed even when that class is not public.
        getUserName.setAccessible(true);
        // The bridge returns the stored login name as typed, "sale01".
        assertEquals("sale01", getUserName.invoke(bridge));
    }

    @Test
    public void staffPickerListsTheShopsStaffNarrowsByQueryAndReturnsThePick() throws Exception {
        // from the development-staff field of the CA add-new package page, for a found customer
        MainActivity main = standIn.logIn("admin", "Admin@123");
        CaNewRequestTest.click(main.getWindow().getDecorView(), R.id.add_new_ca);
        View search = CaNewRequestTest.top(main, SearchSubCustCaFragment.class).getView();
        ((EditText) search.findViewById(R.id.tin)).setText("0109876557");
        CaNewRequestTest.click(search, R.id.btn_search);
        AddNewCaFragment form = CaNewRequestTest.top(main, AddNewCaFragment.class);
        // The found customer brings a message that must be confirmed before the form continues.
        CaNewRequestTest.awaitMessage();
        CaNewRequestTest.confirm();
        CaNewRequestTest.click(form.getView(), R.id.btn_continue);
        // Two continues move the form on to the package page held in packageFragment.
        CaNewRequestTest.click(form.getView(), R.id.btn_continue);
        SubCaInfoFragment pkg = form.packageFragment;
        // The staff list loads after the page opens, so the field is only tapped once staffItems
        // is set.
        StandIn.waitFor(() -> pkg.staffItems != null);
        CaNewRequestTest.click(pkg.getView(), R.id.devStaffCode);
        // The picker is started for a result, so the Intent is kept to pair the result with it
        // later.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;

        ListDBMGCodeActivity picker = Robolectric.buildActivity(ListDBMGCodeActivity.class, next).setup().get();
        // The shop has five staff before any query.
        assertEquals(5, picker.adapter.getCount());
        ((SearchView) picker.findViewById(R.id.action_search)).setQuery("trang", true);
        StandIn.waitFor(() -> picker.adapter.getCount() == 1);
        ListView list = picker.findViewById(R.id.list_staff);
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not deliver the result by itself, so the picker's result Intent is
        // handed back to MainActivity. From there it reaches the package page's development-staff
        // field.
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("HNI001_DV04", pkg.devStaffCodeInput.getText().toString());
    }
}
