/*
 * Drives the social-insurance screens under Robolectric. Each test logs in through a StandIn,
 * reaches a screen from the insurance tab (index 2) or from the drawer, fills and submits it, and
 * checks the message dialog, the reloaded subscriber list or the request detail. The helpers share
 * the activity and a set of message dialogs already read: message takes the newest unread
 * NotifyMessageDialog and keeps it in lastMessage, and closeMessage presses its OK, so message
 * must be called first. find looks for fragments at any depth, and shown waits until one is
 * resumed. Attachments reach the app as content Uris served by the nested PickedDocuments
 * provider, which answers name, size, type and content from a file path.
 */
package com.jalrolix.bccs.vbhxh_ca;

import static org.junit.Assert.assertEquals;
import static com.jalrolix.bccs.vbhxh_ca.CaNewRequestTest.type;
import static com.jalrolix.bccs.vbhxh_ca.StandIn.text;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.activity.LoginActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.customer.search.ConfirmRequestDialog;
import app.customer.search.CustomerInfoDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.SearchOldCustomerDialog;
import app.cytalor.AccountInfoFragment;
import app.cytalor.AddNewInsuranceFragment;
import app.cytalor.AddUnitCodeFragment;
import app.cytalor.ChangeCustomerInfoFragment;
import app.cytalor.CustomerInfoFragment;
import app.cytalor.CytaLorFragment;
import app.cytalor.ExtendInsuranceFragment;
import app.cytalor.ResetPasswordFragment;
import app.cytalor.RevokeAccountInsFragment;
import app.cytalor.SearchRequestInsuranceFragment;
import app.cytalor.SubInsuranceListFragment;
import app.einvoice.ui.AttachFileFragment;
import app.einvoice.ui.RequestListFragment;

/**
 * The social-insurance jobs, from the insurance tab's buttons and the drawer, against the stand-in's seeded
 * customers, accounts and requests (stubs/data/insurance).
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown; it logs in and returns the
     * MainActivity.
     */
    private StandIn standIn;
    private MainActivity main;
    /** Message dialogs already read, the ones the start shows included. */
    private final Set<Fragment> read = new HashSet<>();
    /**
     * Set by message and used by closeMessage; null until message has been called once in the
     * test.
     */
    private NotifyMessageDialog lastMessage;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        main = standIn.logIn("admin", "Admin@123");
        // Marking the fragments present after login as read keeps message from returning a dialog
        // the start showed.
        read.addAll(main.getSupportFragmentManager().getFragments());
    }

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so the StandIn created in setUp is stopped even when
        // an assertion throws.
        standIn.stop();
    }

    /**
     * Code 1054321 has two seeded requests; the first opens its detail on the add-new screen, with
     * request code, type and customer name filled.
     */
    @Test
    public void searchRequestsListsThemAndOpensADetail() throws Exception {
        ListView rows = requests("1054321");
        assertEquals(2, rows.getAdapter().getCount());

        rows.performItemClick(null, 0, 0);
        AddNewInsuranceFragment detail = shown(AddNewInsuranceFragment.class);
        assertEquals("YC_BHXH_0001", text(detail.getView(), R.id.request_code));
        assertEquals(main.getString(R.string.grant_new), text(detail.getView(), R.id.request_type));
        assertEquals("Trường Tiểu học Kim Mã", text(detail.getView(), R.id.customer_name));
    }

    @Test
    public void manageSubscribersFromTheDrawerListsThemShowsADetailAndRefreshes() throws Exception {
        // The drawer entry opens the same subscriber search dialog as the tab, which search then
        // fills.
        drawer(R.string.manage_subscribers_bhxh);
        SubInsuranceListFragment list = search("1054321");
        assertEquals("3", text(list.getView(), R.id.tv_count));
        assertEquals("Trường Tiểu học Kim Mã", text(list.getView(), R.id.tv_cus_name));
        ListView rows = list.getView().findViewById(R.id.list_sub_ins);
        // row binds a fresh view for position 1, so the parent id 8001 is read whether or not that
        // row is on screen.
        assertEquals("8001", text(row(rows, 1), R.id.tv_parentId));

        // Position 2 is the expired account: its detail shows unit code TA0101C and its bound row
        // shows the expire status.
        rows.performItemClick(null, 2, 2);
        CustomerInfoDialog detail = shown(CustomerInfoDialog.class);
        assertEquals("TA0101C", text(detail.getView(), R.id.unit_code));
        assertEquals(main.getString(R.string.expire), text(row(rows, 2), R.id.tv_status));
        // The detail is closed first so that the list is back in front for the refresh.
        click(detail.getView(), R.id.btn_close);

        SwipeRefreshLayout pull = list.getView().findViewById(R.id.swipe_container);
        // Turning the spinner on before onRefresh mimics a pull; the wait ends when the reload
        // turns it off, and the count stays at 3.
        pull.setRefreshing(true);
        list.onRefresh();
        StandIn.waitFor(() -> !pull.isRefreshing());
        assertEquals(3, rows.getAdapter().getCount());
    }

    /**
     * Resets the password of the first account to a given e-mail, then finds the reset as a new
     * request whose note names that e-mail.
     */
    @Test
    public void resetPasswordOfAListedAccountThenTheListReloads() throws Exception {
        SubInsuranceListFragment list = subscribers("1054321");
        menu(list, 0, R.string.reset_password);
        ResetPasswordFragment reset = shown(ResetPasswordFragment.class);
        assertEquals("TA0101A", text(reset.getView(), R.id.unit_code));
        type(reset.getView(), R.id.email, "ketoan@kimma.edu.vn");
        click(reset.getView(), R.id.btn_reset);
        confirm();
        assertEquals(main.getString(R.string.reset_pass_success), message());
        closeMessage();
        // reloaded waits for a new resumed list instance, so this confirms that the success made
        // the app reload the list.
        assertTrue(reloaded(list).isResumed());
        // the request search finds the reset, with the e-mail given
        requests("1054321").performItemClick(null, 2, 2);
        assertEquals("Cấp lại mật khẩu, gửi tới ketoan@kimma.edu.vn",
                text(shown(AddNewInsuranceFragment.class).getView(), R.id.note));
    }

    /** The request search by tax or budget code: the result rows. */
    private ListView requests(String taxBudgetCode) throws Exception {
        tab(R.id.btn_search_request_bhxh);
        SearchRequestInsuranceFragment search = shown(SearchRequestInsuranceFragment.class);
        type(search.getView(), R.id.tax_budget_code, taxBudgetCode);
        click(search.getView(), R.id.btn_search);
        // Returns the ListView and not the fragment, since callers only count and tap its rows.
        return shown(RequestListFragment.class).getView().findViewById(R.id.list_request);
    }

    /**
     * Adds an account for the unknown budget code QNS-2024 across the customer, account and
     * documents pages, then checks that the code's subscriber list holds one not-activated
     * account.
     */
    @Test
    public void addNewAccountForANewCustomerIsSubmittedAndListed() throws Exception {
        AddNewInsuranceFragment form = addNewFor("QNS-2024");
        View page = page(form, CustomerInfoFragment.class);
        // The budget-code checkbox is ticked first, matching the budget code the search used.
        click(page, R.id.checkbox_budget_code);
        type(page, R.id.customer_name, "Trường THCS Quang Trung");
        type(page, R.id.budget_code, "QNS-2024");
        pickDate(page, R.id.pop_issue_date, 2019, 4, 20);
        pick(page, R.id.fiscal_year, main.getString(R.string.fiscal_year_str1));
        pick(page, R.id.province, "Hà Nội");
        pick(page, R.id.district, "Ba Đình");
        pick(page, R.id.ward, "Kim Mã");
        type(page, R.id.street_block, "8 Quang Trung");
        type(page, R.id.tel_phone, "0243733999");
        type(page, R.id.sign_people, "Đỗ Văn Hùng");
        type(page, R.id.sign_people_title, "Hiệu trưởng");
        type(page, R.id.sign_people_email, "hung.dv@quangtrung.edu.vn");
        type(page, R.id.contact_name, "Mai Thị Lan");
        type(page, R.id.contact_title, "Kế toán");
        type(page, R.id.contact_phone, "0912000111");
        type(page, R.id.contact_email, "lan.mt@quangtrung.edu.vn");
        click(form.getView(), R.id.btn_submit);

        // The same local now points at the account page; that page is looked up by its own
        // fragment class because ids such as province and district repeat across pages.
        page = page(form, AccountInfoFragment.class);
        type(page, R.id.unit_code, "QT0101A");
        pick(page, R.id.ins_month, "12");
        pick(page, R.id.reason_id, "Đăng ký mới gói 12 tháng");
        type(page, R.id.name_einvoice, "Trường THCS Quang Trung");
        type(page, R.id.address_einvoice, "8 Quang Trung, Hà Nội");
        type(page, R.id.email_einvoice, "ketoan@quangtrung.edu.vn");
        pick(page, R.id.province, "Hà Nội");
        pick(page, R.id.district, "Ba Đình");
        pick(page, R.id.business_type, main.getString(R.string.business_type_ins_str_1));
        click(form.getView(), R.id.btn_submit);

        AttachFileFragment documents = shown(AttachFileFragment.class);
        for (int row = 0; row < 3; row++) {
            // Each of the three rows gets its own file, ho_so_0.pdf to ho_so_2.pdf, since attach
            // names the file by row.
            attach(documents, row);
        }
        click(form.getView(), R.id.btn_submit);
        confirm();
        assertEquals(main.getString(R.string.add_new_success), message());
        closeMessage();

        // A second search of the same code shows the new account alone, with the not-activated
        // status.
        ListView rows = subscribers("QNS-2024").getView().findViewById(R.id.list_sub_ins);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(main.getString(R.string.not_activated), text(row(rows, 0), R.id.tv_status));
    }

    /**
     * Adds unit code TA0101D under the first account; the reloaded list grows from 3 to 4 rows,
     * and the new fourth row has parent 8001.
     */
    @Test
    public void addUnitCodeUnderAnAccountThenTheListShowsIt() throws Exception {
        SubInsuranceListFragment list = subscribers("1054321");
        menu(list, 0, R.string.add_unit_code);
        AddUnitCodeFragment screen = shown(AddUnitCodeFragment.class);
        type(screen.getView(), R.id.unit_code, "TA0101D");
        pick(screen.getView(), R.id.business_type, main.getString(R.string.business_type_ins_str_2));
        attach(screen, 0);
        click(screen.getView(), R.id.btn_register);
        confirm();
        assertEquals(main.getString(R.string.add_unit_code_success), message());
        closeMessage();
        ListView rows = reloaded(list).getView().findViewById(R.id.list_sub_ins);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("8001", text(row(rows, 3), R.id.tv_parentId));
    }

    /**
     * Extends the expired account at position 2 by 12 months; afterwards that row shows the active
     * status.
     */
    @Test
    public void extendAnExpiredAccountMakesItActive() throws Exception {
        SubInsuranceListFragment list = subscribers("1054321");
        menu(list, 2, R.string.extend);
        ExtendInsuranceFragment screen = shown(ExtendInsuranceFragment.class);
        pick(screen.getView(), R.id.month, "12");
        pick(screen.getView(), R.id.hthm, "Gia hạn 12 tháng");
        type(screen.getView(), R.id.name_einvoice, "Trường Tiểu học Kim Mã");
        type(screen.getView(), R.id.address_einvoice, "12 Kim Mã, Hà Nội");
        type(screen.getView(), R.id.email_einvoice, "ketoan@kimma.edu.vn");
        attach(screen, 0);
        click(screen.getView(), R.id.btn_extend);
        confirm();
        assertEquals(main.getString(R.string.extend_ins_success), message());
        closeMessage();
        ListView rows = reloaded(list).getView().findViewById(R.id.list_sub_ins);
        assertEquals(main.getString(R.string.active), text(row(rows, 2), R.id.tv_status));
    }

    /**
     * Revokes the first account; the reloaded list shows the revoke status both on it and on row
     * 1, its unit code.
     */
    @Test
    public void revokeAnAccountRevokesItsUnitCodesToo() throws Exception {
        SubInsuranceListFragment list = subscribers("1054321");
        menu(list, 0, R.string.revoke);
        RevokeAccountInsFragment screen = shown(RevokeAccountInsFragment.class);
        pick(screen.getView(), R.id.reason, "Đơn vị giải thể, sáp nhập");
        attach(screen, 0);
        click(screen.getView(), R.id.btn_revoke);
        confirm();
        assertEquals(main.getString(R.string.revoke_ins_einv_success), message());
        closeMessage();
        ListView rows = reloaded(list).getView().findViewById(R.id.list_sub_ins);
        assertEquals(main.getString(R.string.revoke), text(row(rows, 0), R.id.tv_status));
        assertEquals(main.getString(R.string.revoke), text(row(rows, 1), R.id.tv_status));
    }

    /**
     * Changes the phone of the first account's customer with two documents and checks it in the
     * detail; a second customer, 1077777, then checks that a missing fiscal year opens empty.
     */
    @Test
    public void changeCustomerInfoIsKeptAndShownInTheDetail() throws Exception {
        SubInsuranceListFragment list = subscribers("1054321");
        menu(list, 0, R.string.change_cust_info);
        ChangeCustomerInfoFragment screen = shown(ChangeCustomerInfoFragment.class);
        type(screen.getView(), R.id.tel_phone, "0243734999");
        attach(screen, 0);
        attach(screen, 1);
        click(screen.getView(), R.id.btn_change);
        confirm();
        assertEquals(main.getString(R.string.change_cus_info_ins_success), message());
        closeMessage();
        ((ListView) reloaded(list).getView().findViewById(R.id.list_sub_ins)).performItemClick(null, 0, 0);
        assertEquals("0243734999", text(shown(CustomerInfoDialog.class).getView(), R.id.tel_phone));

        // A customer kept with no fiscal year opens with the field empty.
        SubInsuranceListFragment before = current(SubInsuranceListFragment.class);
        subscribers("1077777");
        menu(reloaded(before), 0, R.string.change_cust_info);
        ChangeCustomerInfoFragment other = shown(ChangeCustomerInfoFragment.class);
        assertEquals("1077777", text(other.getView(), R.id.budget_code));
        assertEquals("", text(other.getView(), R.id.fiscal_year));
    }

    /**
     * Changes the first account's unit code and business type through CytaLorFragment, then reads
     * both back from the reloaded detail.
     */
    @Test
    public void changeAccountInfoIsKeptAndShownInTheDetail() throws Exception {
        SubInsuranceListFragment list = subscribers("1054321");
        menu(list, 0, R.string.change_account_info);
        CytaLorFragment screen = shown(CytaLorFragment.class);
        type(screen.getView(), R.id.unit_code, "TA0101Z");
        pick(screen.getView(), R.id.business_type, main.getString(R.string.business_type_ins_str_3));
        attach(screen, 0);
        click(screen.getView(), R.id.btn_change);
        confirm();
        assertEquals(main.getString(R.string.change_sub_insurance_success), message());
        closeMessage();
        ((ListView) reloaded(list).getView().findViewById(R.id.list_sub_ins)).performItemClick(null, 0, 0);
        View detail = shown(CustomerInfoDialog.class).getView();
        assertEquals("TA0101Z", text(detail, R.id.unit_code));
        assertEquals(main.getString(R.string.business_type_ins_str_3), text(detail, R.id.business_type));
    }

    // ---- the rules these jobs rest on

    @Test
    public void addNewCustomerPageRefusesAMissingNameAndStays() throws Exception {
        // QNS-2024 is unknown, so the form opens with a no-customer toast and an empty customer
        // page; submitting without a name sets the name error and keeps page index 0.
        AddNewInsuranceFragment form = addNewFor("QNS-2024");
        View page = page(form, CustomerInfoFragment.class);
        assertEquals(main.getString(R.string.no_customer_found), ShadowToast.getTextOfLatestToast());
        click(form.getView(), R.id.btn_submit);
        assertEquals(main.getString(R.string.enter_customer_name),
                ((TextInputLayout) page.findViewById(R.id.input_customer_name)).getError());
        assertEquals(0, ((ViewPager) form.getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void addNewForAKnownCodeShowsTheCustomerReadOnlyAndGoesOn() throws Exception {
        // 1098765 is a known code: the name arrives filled with no key listener, so it cannot be
        // typed into, and submit moves on to page index 1.
        AddNewInsuranceFragment form = addNewFor("1098765");
        View page = page(form, CustomerInfoFragment.class);
        assertEquals("Bệnh viện Đa khoa Hải Châu", text(page, R.id.customer_name));
        assertNull(((EditText) page.findViewById(R.id.customer_name)).getKeyListener());
        click(form.getView(), R.id.btn_submit);
        assertEquals(1, ((ViewPager) form.getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void searchRequestsRefusesAnOpenOrReversedDateRange() throws Exception {
        // A start of 10 June 2024 with no end makes the search toast for the end date; an end of 1
        // January 2024 is earlier than the start, so the date error shows, the end stays empty and
        // no request list opens.
        tab(R.id.btn_search_request_bhxh);
        View search = shown(SearchRequestInsuranceFragment.class).getView();
        pickDate(search, R.id.view_date_start, 2024, 5, 10);
        click(search, R.id.btn_search);
        assertEquals(main.getString(R.string.enter_end_date), ShadowToast.getTextOfLatestToast());
        pickDate(search, R.id.view_date_end, 2024, 0, 1);
        assertEquals(main.getString(R.string.error_chose_date), text(search, R.id.tv_error_date));
        assertEquals("", text(search, R.id.date_end));
        assertNull(current(RequestListFragment.class));
    }

    @Test
    public void anActionOnACustomerWithAnOpenRequestShowsWhyAndOpensNothing() throws Exception {
        // The customer has the open request YC_BHXH_0004, so extend shows the server's message
        // and, after OK, no extend screen is present.
        SubInsuranceListFragment list = subscribers("0309876547");
        menu(list, 0, R.string.extend);
        assertEquals("Khách hàng đang có yêu cầu YC_BHXH_0004 chưa hoàn thành", message());
        closeMessage();
        assertNull(current(ExtendInsuranceFragment.class));
    }

    @Test
    public void addUnitCodeRefusesAShortCodeOnThePageAndATakenOneFromTheServer() throws Exception {
        // TA01 is refused on the page with the unit-code error and no confirmation dialog; TA0101B
        // passes the page, but the server answers that it is already taken, and the screen stays
        // resumed.
        menu(subscribers("1054321"), 0, R.string.add_unit_code);
        AddUnitCodeFragment screen = shown(AddUnitCodeFragment.class);
        pick(screen.getView(), R.id.business_type, main.getString(R.string.business_type_ins_str_2));
        attach(screen, 0);
        type(screen.getView(), R.id.unit_code, "TA01");
        click(screen.getView(), R.id.btn_register);
        assertEquals(main.getString(R.string.error_unit_code),
                ((TextInputLayout) screen.getView().findViewById(R.id.input_unit_code)).getError());
        assertNull(current(ConfirmRequestDialog.class));

        type(screen.getView(), R.id.unit_code, "TA0101B");
        click(screen.getView(), R.id.btn_register);
        confirm();
        assertEquals("Mã đơn vị TA0101B đã được đăng ký", message());
        closeMessage();
        assertTrue(screen.isResumed());
    }

    @Test
    public void anExpiredSessionOnTheSubscriberSearchReturnsToLogin() throws Exception {
        // An expired token makes the subscriber search answer with session end; after OK, the last
        // activity started must be LoginActivity and MainActivity must be finishing.
        main.userToken.setTokenId("expired");
        tab(R.id.btn_manage_subscribers_bhxh);
        View search = shown(SearchOldCustomerDialog.class).getDialog().getWindow().getDecorView();
        type(search, R.id.tax_code, "1054321");
        click(search, R.id.btn_search);
        assertEquals(main.getString(R.string.session_end), message());
        closeMessage();
        Intent started = null;
        // Drains the queue of started activities so that the check looks at the latest intent.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started = next;
        }
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    // ---- helpers: the user's taps and what the screen shows

    /** Taps a picker field until its list dialog offers the item (lists load from the stand-in), then picks it. */
    private static void pick(View root, int fieldId, String item) throws Exception {
        View field = root.findViewById(fieldId);
        // Each round remembers the latest dialog, taps the field and idles 400 ms; the round
        // reports true only after it has clicked a matching row, so the wait repeats while the
        // list is still loading.
        StandIn.waitFor(() -> {
            Dialog before = ShadowDialog.getLatestDialog();
            field.performClick();
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A missing dialog, or the same dialog as before the tap, means the tap opened nothing
            // new yet.
            if (dialog == null || dialog == before || !dialog.isShowing()) {
                return false;
            }
            ListView list = dialog.findViewById(R.id.list_province);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // This is a substring match that picks the first row containing item, so an item
                // such as 12 also matches a longer row holding 12 if that row comes first.
                if (list.getAdapter().getItem(i).toString().contains(item)) {
                    list.performItemClick(null, i, i);
                    ShadowLooper.idleMainLooper();
                    return true;
                }
            }
            // With no match, the dialog is dismissed so that the next round's tap opens a fresh
            // one.
            dialog.dismiss();
            ShadowLooper.idleMainLooper();
            return false;
        });
    }

    private static void pickDate(View root, int fieldId, int year, int month, int day) {
        // click idles after the tap, so the DatePickerDialog is the latest dialog; months count
        // from 0, so (2024, 5, 10) is 10 June 2024.
        click(root, fieldId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A page of the add-new form (the customer and account pages share field ids). */
    private static View page(AddNewInsuranceFragment form, Class<? extends Fragment> type) {
        return find(form.getChildFragmentManager(), type).getView();
    }

    /** Picks a PDF for the screen's attachment row through the system picker. */
    private void attach(Fragment screen, int row) throws Exception {
        // Granted before the tap so no permission request stands between the upload button and the
        // picker.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LinearLayout rows = screen.getView().findViewById(R.id.upload_view);
        rows.getChildAt(row).findViewById(R.id.btn_upload_lisence).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // When the latest dialog is a showing bottom sheet, its select_file entry is tapped first
        // to reach the file picker.
        if (sheet instanceof BottomSheetDialog && sheet.isShowing()) {
            click(sheet.getWindow().getDecorView(), R.id.select_file);
        }
        // The intent the app started for a result is taken now, before the file is written, and is
        // answered below.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // Named by row, e.g. ho_so_1.pdf for row 1, so that attaching several rows writes distinct
        // files.
        File file = new File(main.getCacheDir(), "ho_so_" + row + ".pdf");
        Files.write(file.toPath(), "%PDF-1.4 hồ sơ".getBytes(StandardCharsets.UTF_8));
        // Registers the provider under its authority so the app's content resolver can query and
        // open the Uri built next.
        Robolectric.setupContentProvider(PickedDocuments.class, PickedDocuments.AUTHORITY);
        // The file's absolute path becomes the Uri path, which PickedDocuments turns back into a
        // File.
        Uri uri = new Uri.Builder().scheme("content").authority(PickedDocuments.AUTHORITY).path(file.getPath()).build();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    /** Searches the subscribers by budget or tax code from the insurance tab and returns the list shown. */
    private SubInsuranceListFragment subscribers(String code) throws Exception {
        tab(R.id.btn_manage_subscribers_bhxh);
        return search(code);
    }

    /** Types the code into the open subscriber search dialog and searches. */
    private SubInsuranceListFragment search(String code) throws Exception {
        // The dialog's views live in its window, so they are looked up from the decor view.
        View search = shown(SearchOldCustomerDialog.class).getDialog().getWindow().getDecorView();
        type(search, R.id.tax_code, code);
        click(search, R.id.btn_search);
        return shown(SubInsuranceListFragment.class);
    }

    /** Searches a customer by budget or tax code from the tab's add-new button and returns the form shown. */
    private AddNewInsuranceFragment addNewFor(String code) throws Exception {
        tab(R.id.btn_add_new_ins);
        View search = shown(SearchOldCustomerDialog.class).getDialog().getWindow().getDecorView();
        type(search, R.id.tax_code, code);
        click(search, R.id.btn_search);
        // The code decides what the form shows: a known code fills the customer page, an unknown
        // one leaves it empty with a toast.
        return shown(AddNewInsuranceFragment.class);
    }

    /** Taps the insurance group's entry of that title in the drawer. */
    private void drawer(int title) {
        ExpandableListView entries = main.findViewById(R.id.listview);
        ExpandableListAdapter adapter = entries.getExpandableListAdapter();
        // Finds the insurance group by its title, expands it, then finds the child by title; if no
        // group and child match, the AssertionError at the end is thrown.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            if (main.getString(R.string.qlkh_vbhxh).equals(adapter.getGroup(group))) {
                entries.expandGroup(group);
                ShadowLooper.idleMainLooper();
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    if (main.getString(title).equals(adapter.getChild(group, child))) {
                        // A flat position counts group headers and expanded children, e.g. child 1
                        // of an expanded first group is flat position 2.
                        int flat = entries.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                        // getChildAt uses the flat position as a child index, which lines up while
                        // the list is scrolled to its top.
                        entries.performItemClick(entries.getChildAt(flat), flat, flat);
                        ShadowLooper.idleMainLooper();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no drawer entry " + main.getString(title));
    }

    /** The list row's view as the adapter binds it. */
    private static View row(ListView rows, int position) {
        // A null convertView makes the adapter bind a new view, so rows off screen can be read
        // too; the view returned is not the one on screen.
        return rows.getAdapter().getView(position, null, rows);
    }

    /** Opens a row's options menu and picks the entry of that title. */
    private void menu(SubInsuranceListFragment list, int position, int title) {
        ListView rows = list.getView().findViewById(R.id.list_sub_ins);
        // The options button is tapped on that freshly bound view, so the popup comes from the
        // adapter's binding and not from a laid-out row.
        row(rows, position).findViewById(R.id.btn_options).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = popup.getMenu();
        for (int i = 0; i < items.size(); i++) {
            // Items are matched by their displayed title against the string resource; if none
            // matches, an AssertionError is thrown.
            if (items.getItem(i).getTitle().toString().equals(main.getString(title))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.getItem(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu entry " + main.getString(title));
    }

    /** The list the app shows after an action's success broadcast made MainActivity reload it. */
    private SubInsuranceListFragment reloaded(SubInsuranceListFragment old) throws Exception {
        // The 300 ms idle lets the success broadcast and the reload it starts run before the
        // polling begins.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        StandIn.waitFor(() -> {
            SubInsuranceListFragment now = current(SubInsuranceListFragment.class);
            // The list must be a different instance from old and resumed, so the list shown before
            // the action never ends the wait.
            return now != null && now != old && now.isResumed();
        });
        return current(SubInsuranceListFragment.class);
    }

    /** Presses OK on the confirmation dialog the screen asked. */
    private void confirm() throws Exception {
        // Waits for the confirmation dialog to be resumed before pressing OK in its window.
        ConfirmRequestDialog dialog = shown(ConfirmRequestDialog.class);
        click(dialog.getDialog().getWindow().getDecorView(), R.id.btn_ok);
    }

    /** The text of the message dialog that the answer opened (the latest one not read before). */
    private String message() throws Exception {
        StandIn.waitFor(() -> {
            List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
            // Scans from the newest fragment back, so when several unread messages are up the
            // latest one is taken; it must be resumed and not yet read, and it is marked read at
            // once.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (fragments.get(i) instanceof NotifyMessageDialog && fragments.get(i).isResumed()
                        && !read.contains(fragments.get(i))) {
                    read.add(lastMessage = (NotifyMessageDialog) fragments.get(i));
                    return true;
                }
            }
            return false;
        });
        // Reads from lastMessage, which the wait above has just set.
        return text(lastMessage.getDialog().getWindow().getDecorView(), R.id.confirm_message);
    }

    /** Presses OK on the message dialog read last. */
    private void closeMessage() {
        // Needs message to have run first; without it lastMessage is null or an older dialog.
        click(lastMessage.getDialog().getWindow().getDecorView(), R.id.btn_ok);
    }

    private <T extends Fragment> T current(Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first: each added fragment is checked, then its child fragments before the next
     * sibling; a fragment that is not added is skipped together with its children, so a removed
     * screen the manager still lists is not returned.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Taps a button of the insurance tab. */
    private void tab(int buttonId) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Idling after the tab change lets the insurance page attach before its button is looked
        // up by id.
        ShadowLooper.idleMainLooper();
        main.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The resumed fragment of that type (at any depth), once the app has shown it. */
    private <T extends Fragment> T shown(Class<T> type) throws Exception {
        // current is called again in the return, so the fragment returned is the one present after
        // the wait.
        StandIn.waitFor(() -> current(type) != null && current(type).isResumed());
        return current(type);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Each click idles the looper once, so the work posted by the tap runs before the caller
        // reads the screen.
        ShadowLooper.idleMainLooper();
    }

    /** The document picker's side: serves the picked files by content Uri (name, size, type and content). */
    public static class PickedDocuments extends ContentProvider {
        /**
         * Has to match the authority used to build Uris in attach and passed to
         * setupContentProvider.
         */
        static final String AUTHORITY = "picked.documents";

        @Override
        public boolean onCreate() {
            // Reports the provider ready; it keeps no state and reads everything from the Uri
            // path.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The Uri path is taken as a file path; the cursor has one row with the file's name
            // and length and ignores projection, selection and order.
            File file = new File(uri.getPath());
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports a PDF for every Uri, whatever file the path names.
            return "application/pdf";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file read-only; a missing path throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only reads are served; insert, delete and update all throw
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }
}
