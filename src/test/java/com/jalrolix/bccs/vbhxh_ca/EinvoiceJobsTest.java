/*
 * Drives the app's e-invoice screens end to end under Robolectric. Each test logs in through a
 * StandIn, taps an entry of the e-invoice tab, fills and submits the forms, and checks what the
 * screens, toasts and message dialogs show afterwards. Every helper works on one shared
 * MainActivity. A set of message dialogs already seen is grown by awaitMessage, so each call
 * returns only a dialog that appeared after the previous call. The gesture helpers choose,
 * pickDate, upload and confirm idle the main looper after their taps because the screens post
 * their work to it, while waitForScreen waits for the fragment shown in rootView.
 */
package com.jalrolix.bccs.vbhxh_ca;

import static org.junit.Assert.assertEquals;
import static com.jalrolix.bccs.vbhxh_ca.CaNewRequestTest.type;
import static com.jalrolix.bccs.vbhxh_ca.StandIn.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.activity.LoginActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.MainActivity;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.customer.search.CustomerInfoDialog;
import app.customer.search.NotifyMessageDialog;
import app.cytalor.ResetPasswordFragment;
import app.einvoice.ui.AddNewEinvoiceFragment;
import app.einvoice.ui.AttachFileFragment;
import app.einvoice.ui.CustomerInfoFragment;
import app.einvoice.ui.EinvoiceInfoFragment;
import app.einvoice.ui.ExtendAccountEinvFragment;
import app.einvoice.ui.LegalRepresentFragment;
import app.einvoice.ui.RequestInfoFragment;
import app.einvoice.ui.RequestListFragment;
import app.einvoice.ui.RevokeAccountEinvoiceFragment;
import app.einvoice.ui.SearchRequestFragment;
import app.einvoice.ui.SubEinvoiceListFragment;

/** The e-invoice jobs from the app's start against the SOAP stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class EinvoiceJobsTest {

    /**
     * Created fresh for each test in setUp; it logs in and hands back the MainActivity the tests
     * drive, and tearDown stops it.
     */
    private StandIn standIn;
    /**
     * The activity every helper reads fragments, dialogs, strings and started intents from.
     */
    private MainActivity main;
    /** Message dialogs already seen (those the main screen opens at the start included). */
    private final Set<Fragment> seenMessages = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        main = standIn.logIn("admin", "Admin@123");
        // Recording the fragments present right after login keeps awaitMessage from returning a
        // message dialog that the main screen opened before the test's own action.
        seenMessages.addAll(main.getSupportFragmentManager().getFragments());
    }

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so the StandIn created in setUp is stopped even when
        // an assertion throws.
        standIn.stop();
    }

    /**
     * Walks the four pages of the add-new form for a new customer's tax code (customer, legal
     * representative, package, documents), then searches the subscribers of that tax code to check
     * that the account was kept with the package and admin e-mail entered.
     */
    @Test
    public void addNewAccountForANewCustomerIsSubmittedWithItsDocumentsAndKept() throws Exception {
        search(R.id.connect_new_einvoice_account, "0102345677");
        AddNewEinvoiceFragment addNew = waitForScreen(AddNewEinvoiceFragment.class);
        // The submit button belongs to the outer fragment, not to a page, so this one reference
        // advances every page of the view pager.
        View next = addNew.getView().findViewById(R.id.btn_submit);
        CustomerInfoFragment customerPage = child(addNew, CustomerInfoFragment.class);
        View customer = customerPage.getView();
        type(customer, R.id.customer_name, "Công ty TNHH Thực phẩm Xanh");
        type(customer, R.id.gpkd_ed, "0102345677");
        pickDate(customer.findViewById(R.id.date_release), 2015, 5, 12);
        type(customer, R.id.place_release, "Sở KH và ĐT Hà Nội");
        type(customer, R.id.tax_code, "0102345677");
        type(customer, R.id.cus_phone_number, "0243999888");
        type(customer, R.id.transaction_email, "lienhe@thucphamxanh.vn");
        // The province dialog can only offer rows once the page's province names have loaded, so
        // the test waits for them before tapping the field.
        StandIn.waitFor(() -> customerPage.provinceNames != null);
        customer.findViewById(R.id.province).performClick();
        choose(0);
        // Districts load after a province is chosen; waiting for the district names keeps
        // choose(2) from picking from an empty dialog.
        StandIn.waitFor(() -> customerPage.districtNames != null);
        customer.findViewById(R.id.district).performClick();
        choose(2);
        type(customer, R.id.contact_person, "Ngô Thanh Mai");
        type(customer, R.id.contact_title, "Kế toán");
        type(customer, R.id.contact_phone, "0911222333");
        type(customer, R.id.contact_email, "mai.nt@thucphamxanh.vn");
        next.performClick();

        View legal = child(addNew, LegalRepresentFragment.class).getView();
        type(legal, R.id.full_name, "Hoàng Đức Thịnh");
        type(legal, R.id.title_tv, "Giám đốc");
        type(legal, R.id.id_num, "001082011223");
        pickDate(legal.findViewById(R.id.released_date), 2018, 4, 20);
        type(legal, R.id.released_address, "Cục CS QLHC về TTXH");
        next.performClick();

        EinvoiceInfoFragment packagePage = child(addNew, EinvoiceInfoFragment.class);
        View invoice = packagePage.getView();
        invoice.findViewById(R.id.about_einvoice).performClick();
        choose(0);
        // Choosing a service type starts a load shown by the add-new progress bar; the package
        // field is tapped only after the bar stops showing, so its list is in place.
        StandIn.waitFor(() -> addNew.getView().findViewById(R.id.progressBar_add_new_einv).getVisibility() != View.VISIBLE);
        invoice.findViewById(R.id.package_info).performClick();
        choose(1);
        // The reason field fills itself once a package is chosen, so a non-empty reason marks that
        // the package answer has arrived.
        StandIn.waitFor(() -> !text(invoice, R.id.hthm_reason).isEmpty());
        type(invoice, R.id.phone_receive_account, "0911222333");
        type(invoice, R.id.email_admin, "admin@thucphamxanh.vn");
        type(invoice, R.id.tax_einvoice, "0102345677");
        type(invoice, R.id.name_einvoice, "Công ty TNHH Thực phẩm Xanh");
        type(invoice, R.id.address_einvoice, "12 Trần Duy Hưng, Cầu Giấy, Hà Nội");
        type(invoice, R.id.email_einvoice, "hoadon@thucphamxanh.vn");
        next.performClick();

        // The documents page builds one row per document; each row gets its own PDF named by its
        // index, e.g. ho_so_0.pdf for the first row and ho_so_1.pdf for the second.
        ViewGroup documents = child(addNew, AttachFileFragment.class).getView().findViewById(R.id.upload_view);
        for (int i = 0; i < documents.getChildCount(); i++) {
            upload(documents.getChildAt(i), "ho_so_" + i + ".pdf");
        }
        next.performClick();
        // Submit on the last page opens a confirmation dialog; the request goes out only after its
        // OK is pressed.
        confirm();
        assertEquals(main.getString(R.string.add_new_success), awaitMessage());

        // The same tax code is searched again, so the account just added is expected in first
        // place with package HD500 from choose(1) above.
        search(R.id.btn_manage_subscribers_hddt, "0102345677");
        SubEinvoice account = (SubEinvoice) waitForScreen(SubEinvoiceListFragment.class).adapter.getItem(0);
        assertEquals("HD500", account.getProductCode());
        assertEquals("admin@thucphamxanh.vn", account.getEmailAdmin());
    }

    /**
     * Three accounts are seeded for this tax code; the test checks the list header, a
     * pull-to-refresh that keeps the count at 3, and the detail dialog of the second row.
     */
    @Test
    public void manageSubscribersListsTheCustomersAccountsRefreshesAndShowsADetail() throws Exception {
        search(R.id.btn_manage_subscribers_hddt, "0100109106");
        SubEinvoiceListFragment list = waitForScreen(SubEinvoiceListFragment.class);
        assertEquals(3, list.adapter.getCount());
        assertEquals("Công ty Cổ phần Thương mại Hà Nội", text(list.getView(), R.id.tv_cus_name));

        // Turning the spinner on before calling onRefresh mimics a pull gesture; the wait ends
        // when the list's reload turns it off again.
        list.swipeRefresh.setRefreshing(true);
        list.onRefresh();
        StandIn.waitFor(() -> !list.swipeRefresh.isRefreshing());
        assertEquals("3", text(list.getView(), R.id.tv_count));

        ListView rows = list.getView().findViewById(R.id.list_sub_ins);
        // performItemClick takes the position, here 1, so the detail should show the second
        // account, sub id 2002.
        rows.performItemClick(null, 1, 1);
        CustomerInfoDialog detail = waitForFragment(CustomerInfoDialog.class);
        // The detail dialog builds its pages as child fragments; idling lets them create their
        // views before they are read.
        idle();
        assertEquals("2002", detail.subEinvoice.getSubId());
        assertEquals("Trần Văn Hùng", text(child(detail, LegalRepresentFragment.class).getView(), R.id.full_name));
        View invoice = child(detail, EinvoiceInfoFragment.class).getView();
        assertEquals("HD300", text(invoice, R.id.package_info));
        // The reason text arrives after the dialog opens, so it is awaited instead of asserted at
        // once.
        StandIn.waitFor(() -> "Đăng ký mới dịch vụ hóa đơn điện tử".equals(text(invoice, R.id.hthm_reason)));
    }

    /**
     * Searches requests by staff code, narrows the four results with the search view's query, and
     * opens the second remaining row as a request detail.
     */
    @Test
    public void searchRequestsListsThemFiltersTheListAndOpensARequestsDetail() throws Exception {
        tapEinvoiceEntry(R.id.search_request_hddt);
        SearchRequestFragment search = waitForScreen(SearchRequestFragment.class);
        ((EditText) search.getView().findViewById(R.id.staff_request)).setText("sale01");
        search.getView().findViewById(R.id.btn_search).performClick();
        RequestListFragment list = waitForScreen(RequestListFragment.class);
        assertEquals(4, list.adapter.getCount());

        ((SearchView) list.getView().findViewById(R.id.action_search)).setQuery("sai gon", false);
        // setQuery is called with submit false, so the test expects the text change alone to
        // filter the adapter from 4 rows to 2.
        assertEquals(2, list.adapter.getCount());
        ((ListView) list.getView().findViewById(R.id.list_request)).performItemClick(null, 1, 1);
        // A request's detail reuses the add-new screen, with its request info page filled from the
        // request.
        AddNewEinvoiceFragment detail = waitForScreen(AddNewEinvoiceFragment.class);
        View request = child(detail, RequestInfoFragment.class).getView();
        assertEquals("YC3012", text(request, R.id.request_code));
        assertEquals(main.getString(R.string.extend_einvoice), text(request, R.id.request_type));
        assertEquals(main.getString(R.string.error_profile), text(request, R.id.request_status));
        assertEquals("Thiếu phụ lục gia hạn hợp đồng", text(request, R.id.note));
        assertFalse(main.isFinishing());
    }

    /**
     * Extends the first account through menu item 1, choosing a new service, package and reason,
     * then checks that the reloaded list shows package HD2000, 2000 invoices and the new admin
     * phone.
     */
    @Test
    public void extendAnAccountSubmitsTheNewPackageAndTheListReloads() throws Exception {
        SubEinvoiceListFragment list = openSubscriberMenu("0100109106", 0, 1);
        ExtendAccountEinvFragment extend = waitForScreen(ExtendAccountEinvFragment.class);
        View form = extend.getView();
        form.findViewById(R.id.about_einvoice).performClick();
        choose(1);
        // Waiting until exactly two package names are present means the package list for the
        // service just chosen has loaded before the field is tapped.
        StandIn.waitFor(() -> extend.packageNames != null && extend.packageNames.size() == 2);
        form.findViewById(R.id.package_info).performClick();
        choose(1);
        // The reason list likewise loads after a package is picked, so its two names are awaited
        // before the reason field is tapped.
        StandIn.waitFor(() -> extend.reasonNames != null && extend.reasonNames.size() == 2);
        form.findViewById(R.id.hthm_reason).performClick();
        choose(0);
        type(form, R.id.tax_einvoice, "0100109106");
        type(form, R.id.name_einvoice, "Công ty Cổ phần Thương mại Hà Nội");
        type(form, R.id.address_einvoice, "Số 12 Điện Biên Phủ, Ba Đình, Hà Nội");
        type(form, R.id.email_einvoice, "hoadon@thuongmaihn.vn");
        type(form, R.id.phone_receive_account, "0987654321");
        // The extend form needs one attached document; only the first upload row is filled.
        upload(((ViewGroup) form.findViewById(R.id.upload_view)).getChildAt(0), "phu_luc.pdf");
        form.findViewById(R.id.btn_extend_einv).performClick();
        confirm();

        assertEquals(main.getString(R.string.extend_einv_success), awaitMessage());
        // Passing the old list makes the wait hold until a new SubEinvoiceListFragment replaces
        // it, so the assertions read the reloaded rows and not the ones shown before submit.
        SubEinvoiceListFragment reloaded = waitForScreen(SubEinvoiceListFragment.class, list);
        assertEquals("HD2000", ((SubEinvoice) reloaded.adapter.getItem(0)).getProductCode());
        assertEquals("2000", ((SubEinvoice) reloaded.adapter.getItem(0)).getQuantityEinvoice());
        assertEquals("0987654321", ((SubEinvoice) reloaded.adapter.getItem(0)).getPhoneAdmin());
    }

    /**
     * The revoke screen lists the two accounts the revoke affects; after it is confirmed, each row
     * of the reloaded list must carry status 3.
     */
    @Test
    public void revokeAnAccountEndsItAndItsSubAccountsAndTheListReloads() throws Exception {
        SubEinvoiceListFragment list = openSubscriberMenu("0100109106", 0, 2);
        RevokeAccountEinvoiceFragment revoke = waitForScreen(RevokeAccountEinvoiceFragment.class);
        View form = revoke.getView();
        assertEquals(2, ((ListView) form.findViewById(R.id.list_affect)).getAdapter().getCount());
        // The reason field is tapped only after the form's progress bar hides, so its load has
        // finished first.
        StandIn.waitFor(() -> form.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        form.findViewById(R.id.reason).performClick();
        choose(0);
        upload(((ViewGroup) form.findViewById(R.id.upload_view)).getChildAt(0), "thanh_ly.pdf");
        form.findViewById(R.id.btn_revoke).performClick();
        confirm();

        assertEquals(main.getString(R.string.revoke_ins_einv_success), awaitMessage());
        SubEinvoiceListFragment reloaded = waitForScreen(SubEinvoiceListFragment.class, list);
        for (int i = 0; i < reloaded.adapter.getCount(); i++) {
            assertEquals("3", ((SubEinvoice) reloaded.adapter.getItem(i)).getStatus());
        }
    }

    /**
     * Sends the new password to an e-mail other than the prefilled admin one, then opens the
     * newest request made by staff admin to check that its note names that e-mail.
     */
    @Test
    public void resetPasswordSendsItToTheGivenEmailAndTheListReloads() throws Exception {
        SubEinvoiceListFragment list = openSubscriberMenu("0100109106", 0, 3);
        ResetPasswordFragment reset = waitForScreen(ResetPasswordFragment.class);
        assertEquals("ketoan@thuongmaihn.vn", text(reset.getView(), R.id.email_admin));
        type(reset.getView(), R.id.email, "giamdoc@thuongmaihn.vn");
        reset.getView().findViewById(R.id.btn_reset).performClick();
        confirm();

        assertEquals(main.getString(R.string.reset_pass_success), awaitMessage());
        waitForScreen(SubEinvoiceListFragment.class, list);
        // the request search finds the reset, with the e-mail given
        tapEinvoiceEntry(R.id.search_request_hddt);
        SearchRequestFragment search = waitForScreen(SearchRequestFragment.class);
        type(search.getView(), R.id.staff_request, "admin");
        search.getView().findViewById(R.id.btn_search).performClick();
        RequestListFragment requests = waitForScreen(RequestListFragment.class);
        // The last row is opened because the reset just made is expected at the end of the request
        // list.
        int newest = requests.adapter.getCount() - 1;
        ((ListView) requests.getView().findViewById(R.id.list_request)).performItemClick(null, newest, newest);
        View request = child(waitForScreen(AddNewEinvoiceFragment.class), RequestInfoFragment.class).getView();
        assertEquals("Mật khẩu mới gửi tới giamdoc@thuongmaihn.vn", text(request, R.id.note));
    }

    /**
     * The customer already has an account, so the search answers with the exist-account toast and
     * no add-new screen replaces the main screen.
     */
    @Test
    public void addNewIsRefusedForACustomerWhoAlreadyHasAnAccount() throws Exception {
        Dialog dialog = search(R.id.connect_new_einvoice_account, "0100109106");
        StandIn.waitFor(() -> main.getString(R.string.exist_account).equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.rootView) instanceof AddNewEinvoiceFragment);

        // Search tapped while Cancel's search is still running checks the customer all the same.
        ShadowToast.reset();
        // Cancel and Search are tapped back to back without idling, so Search runs while the work
        // Cancel queued has not yet run.
        dialog.findViewById(R.id.btn_cancel).performClick();
        dialog.findViewById(R.id.btn_search).performClick();
        StandIn.waitFor(() -> main.getString(R.string.exist_account).equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.rootView) instanceof AddNewEinvoiceFragment);
    }

    /**
     * A known customer's name arrives filled and read-only; with no package chosen, the package
     * page refuses to advance and marks its field.
     */
    @Test
    public void addNewPrefillsAKnownCustomerAndThePackagePageRefusesAMissingPackage() throws Exception {
        search(R.id.connect_new_einvoice_account, "0102100740");
        AddNewEinvoiceFragment addNew = waitForScreen(AddNewEinvoiceFragment.class);
        CustomerInfoFragment customer = child(addNew, CustomerInfoFragment.class);
        assertEquals("Công ty TNHH Giải pháp Phần mềm An Bình", customer.customerNameEdit.getText().toString());
        // A null key listener leaves the field unable to take typed input.
        assertNull(customer.customerNameEdit.getKeyListener());
        View next = addNew.getView().findViewById(R.id.btn_submit);
        // Two taps pass the prefilled customer and legal pages and land on index 2, the package
        // page.
        next.performClick();
        next.performClick();
        ViewPager pages = addNew.getView().findViewById(R.id.viewPager);
        assertEquals(2, pages.getCurrentItem());

        // A third tap with no package keeps index 2 and sets the select-package error on the
        // field's TextInputLayout.
        next.performClick();
        idle();
        assertEquals(2, pages.getCurrentItem());
        TextInputLayout packageField = child(addNew, EinvoiceInfoFragment.class).getView().findViewById(R.id.input_package_info);
        assertEquals(main.getString(R.string.select_product_einvoice), String.valueOf(packageField.getError()));
    }

    /**
     * An empty tax code is refused on the tap with a toast and the no-data view; an unknown e-mail
     * finds no account and leaves the dialog showing.
     */
    @Test
    public void subscriberSearchNeedsATaxCodeOrEmailAndReportsWhenNoAccountIsFound() throws Exception {
        Dialog dialog = search(R.id.btn_manage_subscribers_hddt, "");
        // Asserted right after the tap with no wait, so this check has to be made on the tap
        // itself.
        assertEquals(main.getString(R.string.enter_find_condition), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_data_found).getVisibility());

        ((EditText) dialog.findViewById(R.id.account)).setText("khong.co@vidu.vn");
        dialog.findViewById(R.id.btn_search).performClick();
        StandIn.waitFor(() -> main.getString(R.string.no_account_found).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
    }

    /**
     * The customer has an open request, so choosing extend shows the server's message naming
     * request YC3012, and the list stays in front with no extend screen.
     */
    @Test
    public void anOpenRequestOfTheCustomerBlocksExtendWithTheServersMessage() throws Exception {
        SubEinvoiceListFragment list = openSubscriberMenu("0316794479", 0, 1);
        assertTrue(awaitMessage().contains("YC3012"));
        idle();
        assertEquals(list, main.getSupportFragmentManager().findFragmentById(R.id.rootView));
    }

    /**
     * The end date 10 January 2024 is set first; a start of 1 February 2024 is later, so the form
     * shows the date error and leaves the start field empty.
     */
    @Test
    public void requestSearchRefusesAStartDateAfterTheEndDate() throws Exception {
        tapEinvoiceEntry(R.id.search_request_hddt);
        View form = waitForScreen(SearchRequestFragment.class).getView();
        pickDate(form.findViewById(R.id.view_date_end), 2024, 0, 10);
        assertEquals("10/01/2024", text(form, R.id.date_end));
        pickDate(form.findViewById(R.id.view_date_start), 2024, 1, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_error_date).getVisibility());
        assertEquals(main.getString(R.string.error_chose_date), text(form, R.id.tv_error_date));
        assertEquals("", text(form, R.id.date_start));
    }

    /**
     * An expired token makes the search answer with the session-end message; after OK, the last
     * activity started must be LoginActivity and MainActivity must be finishing.
     */
    @Test
    public void anExpiredSessionOnTheRequestSearchReturnsToLogin() throws Exception {
        main.userToken.setTokenId("expired");
        tapEinvoiceEntry(R.id.search_request_hddt);
        waitForScreen(SearchRequestFragment.class).getView().findViewById(R.id.btn_search).performClick();
        assertEquals(main.getString(R.string.session_end), awaitMessage());
        Intent started = null;
        // Drains the queue of started activities so that the check looks at the latest intent and
        // not at the first one.
        for (Intent next; (next = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            started = next;
        }
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the e-invoice tab and taps one of its entries. */
    private void tapEinvoiceEntry(int entry) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Idling after the tab change lets the tab's page attach before its entry is looked up by
        // id.
        idle();
        main.findViewById(entry).performClick();
        idle();
    }

    /** Taps an entry of the e-invoice tab and searches the dialog it opens by tax code. */
    private Dialog search(int entry, String taxCode) {
        tapEinvoiceEntry(entry);
        // The entry's search dialog is read as the latest dialog, so no other dialog may open
        // between the tap and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tax_code)).setText(taxCode);
        dialog.findViewById(R.id.btn_search).performClick();
        // The search is not idled here; callers wait for its result, and they get the dialog back
        // to tap it again or to check that it stays open.
        return dialog;
    }

    /** Searches the subscribers of a tax code, taps a row's menu button and the menu item (1 extend, 2 revoke, 3 reset). */
    private SubEinvoiceListFragment openSubscriberMenu(String taxCode, int row, int item) throws Exception {
        search(R.id.btn_manage_subscribers_hddt, taxCode);
        SubEinvoiceListFragment list = waitForScreen(SubEinvoiceListFragment.class);
        ListView rows = list.getView().findViewById(R.id.list_sub_ins);
        // getChildAt indexes the ListView's laid-out child views, so the row must be on screen for
        // its options button to be found.
        rows.getChildAt(row).findViewById(R.id.btn_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calling the shadow's listener with the item found by id picks it without showing the
        // popup; item is a menu id, e.g. 1 to extend.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        return list;
    }

    /** Picks a row of the option dialog the screen just opened. */
    private static void choose(int position) {
        // Idling first lets the option dialog opened by the tap become the latest dialog; the
        // option dialogs here share the list id list_province.
        idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_province)).performItemClick(null, position, position);
        idle();
    }

    /** Taps a document row's upload button and picks a PDF in the file picker that opens. */
    private void upload(View documentRow, String fileName) throws Exception {
        // Granted before the tap so no permission request stands between the upload button and the
        // picker.
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        documentRow.findViewById(R.id.btn_upload_lisence).performClick();
        idle();
        // The add-new documents page first asks image or file in a bottom sheet; the other screens open the chooser.
        View selectFile = ShadowDialog.getLatestDialog().findViewById(R.id.select_file);
        // The latest dialog can be one left from an earlier step, so select_file is clicked only
        // when that dialog is still showing.
        if (selectFile != null && ShadowDialog.getLatestDialog().isShowing()) {
            selectFile.performClick();
        }
        File file = new File(main.getCacheDir(), fileName);
        // The file is written before the result is delivered, so it exists when the app handles
        // the picked Uri.
        Files.write(file.toPath(), "%PDF-1.4 stand-in document".getBytes(StandardCharsets.US_ASCII));
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // The intent the app started for a result is answered with RESULT_OK and a file Uri, as a
        // system chooser would answer.
        Shadows.shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Taps a date field and sets the date in the picker it opens (month from 0). */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from 0, so (2015, 5, 12) sets 12 June 2015.
        picker.updateDate(year, month, day);
        // Pressing the positive button fires the screen's date-set listener, and that listener is
        // what fills the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Presses OK on the confirmation dialog the screen just opened. */
    private static void confirm() {
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /** Waits for the message dialog that answers a submit, returns its text and presses its OK. */
    private String awaitMessage() throws Exception {
        // A one-element array lets the lambda hand its match out of the wait.
        NotifyMessageDialog[] found = new NotifyMessageDialog[1];
        StandIn.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Set.add returns false for a dialog seen before, so only a new
                // NotifyMessageDialog is taken, and adding it marks it seen for the next call; if
                // several are new, the last one in the list wins.
                if (fragment instanceof NotifyMessageDialog && seenMessages.add(fragment)) {
                    found[0] = (NotifyMessageDialog) fragment;
                }
            }
            return found[0] != null;
        });
        NotifyMessageDialog dialog = found[0];
        idle();
        // The text is read before OK is pressed, because pressing OK dismisses the dialog.
        String message = ((TextView) dialog.getDialog().findViewById(R.id.confirm_message)).getText().toString();
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        return message;
    }

    private <T extends Fragment> T waitForScreen(Class<T> type) throws Exception {
        return waitForScreen(type, null);
    }

    /** Waits until the screen in front is of the type, and not the given earlier one. */
    private <T extends Fragment> T waitForScreen(Class<T> type, Fragment earlier) throws Exception {
        StandIn.waitFor(() -> {
            Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.rootView);
            // Comparing with earlier by identity lets a caller wait out a list it already holds
            // until a new instance of the same class replaces it; with null, any instance of the
            // type ends the wait.
            return type.isInstance(top) && top != earlier;
        });
        idle();
        // The fragment is read again after idling, so the screen returned is the one in front once
        // pending work has run.
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.rootView));
    }

    private <T extends Fragment> T waitForFragment(Class<T> type) throws Exception {
        // Unlike waitForScreen, this searches all top-level fragments, so it also finds dialog
        // fragments that are not in rootView.
        StandIn.waitFor(() -> find(main.getSupportFragmentManager().getFragments(), type) != null);
        return find(main.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Only direct children of parent are searched; a page nested deeper is not found and null
        // is returned.
        return find(parent.getChildFragmentManager().getFragments(), type);
    }

    /**
     * Returns the first match in list order, or null when no fragment is of the type.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Runs the main looper through the next frames (layout passes, the screens' short delays). */
    private static void idle() {
        // Advances the main looper's clock by 500 ms and runs each task that falls due within it,
        // so delays posted up to that long complete.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
