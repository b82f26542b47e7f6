/*
 * Robolectric tests that drive MainActivity through the CA add-new flow, the request searches and
 * a request's detail actions, with StandIn handling login and waiting. Static helpers tap views,
 * set dates, attach PDF files through the document picker and read the message dialog. Each of
 * them idles the main looper so posted work finishes before the next step. A test walks the
 * screens as a user would, then checks what the screen shows and what the app's CaSoapClient finds
 * afterwards through find. setUp makes a new StandIn for each test, and tearDown stops it.
 */
package com.jalrolix.bccs.vbhxh_ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalrolix.bccs.vbhxh_ca.CaManageTest.pick;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.activity.MainActivity;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;
import com.jalrolix.bccs.vbhxh_ca.model.ca.request.VRequestCustSubCa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.ca.request.EquipmentCheckBody;
import app.ca.request.PermitSearchRequest;
import app.ca.request.PermitStatusRequest;
import app.ca.search.AddNewCaFragment;
import app.ca.search.ExtendCaFragment;
import app.ca.search.SearchRequestFragment;
import app.ca.search.SearchResultsBundle;
import app.ca.search.SearchSubCustCaFragment;
import app.ca.search.SubCaInfoFragment;
import app.ca.service.CaSoapClient;
import app.einvoice.model.UserInfo;

/** CA new requests: add new ("tnyc"), request search ("gdv", "khdn"), request detail and its actions. */
@RunWith(RobolectricTestRunner.class)
public class CaNewRequestTest {

    /**
     * Created anew in setUp and stopped in tearDown, so no test sees another test's StandIn.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        // A device tells a spinner's listener of setSelection on the next layout, not at once
        // (a JVM-wide switch: set for this class's tests only, cleared after each).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Created after the spinner property is set, so the property is already in force for
        // whatever this instance starts.
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        // Stopped before the property is cleared, the reverse of the order setUp used.
        standIn.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Logs in; the first start after an install shows what is new, which the user closes. */
    MainActivity logIn(String user, String password) throws Exception {
        // StandIn.logIn returns the activity; the dialog check that follows must run after it,
        // once any startup dialog is showing.
        MainActivity main = standIn.logIn(user, password);
        // message() returns null when no message dialog is up, so later starts without the
        // what's-new notice skip the confirm.
        if (message() != null) {
            confirm();
        }
        return main;
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, such as fragment
     * transactions and dialog shows, before the caller looks at the screen.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen on top once it is of the given class. */
    static <T extends Fragment> T top(MainActivity main, Class<T> type) throws Exception {
        // The fragment in R.id.rootView changes asynchronously after a click, so this waits until
        // it is an instance of the type. The next line then reads it again and casts it, so it
        // never returns a screen of the wrong class.
        StandIn.waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.rootView)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.rootView));
    }

    /** The text of the message dialog on top, or null. */
    static String message() {
        // A date picker or review dialog has no R.id.confirm_message view, so for them
        // findViewById gives null and this method also returns null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.confirm_message);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for the answer shown in a message dialog. */
    static String awaitMessage() throws Exception {
        // Waits on the same check that message() makes and then reads the text again. A dialog
        // that closes between the two reads would make this return null.
        StandIn.waitFor(() -> message() != null);
        return message();
    }

    /** Taps OK on the confirmation dialog on top. */
    static void confirm() {
        // The latest dialog must exist and have R.id.btn_ok; otherwise this throws a
        // NullPointerException instead of failing an assertion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a document row's upload button, chooses "file" and returns a PDF from the system's document picker. */
    static void attach(MainActivity main, View row, String name) throws Exception {
        // The choice dialog opened here has to be the latest dialog, so nothing else may open a
        // dialog between this click and the next line.
        row.findViewById(R.id.btn_upload_lisence).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_file).performClick();
        ShadowLooper.idleMainLooper();
        // This consumes the intent that the "file" choice started for a result. If no activity was
        // started it is null, and started.intent throws.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        File file = new File(main.getCacheDir(), name);
        // Each file starts with a PDF header and ends with its own name, so every attachment has
        // different content.
        Files.write(file.toPath(), ("%PDF-1.4 " + name).getBytes(StandardCharsets.UTF_8));
        // The result goes back through the intent the app started, carrying a FileProvider content
        // URI whose authority is the package name.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(main, main.getPackageName(), file)));
        ShadowLooper.idleMainLooper();
    }

    /** Attaches a file to each document the attachment page asks for. */
    static void attachAll(MainActivity main, AddNewCaFragment form) throws Exception {
        // The rows of the documents page appear after loading, so the loop below only runs once
        // there is at least one row.
        StandIn.waitFor(() -> ((ViewGroup) form.additionalInfoFragment.getView().findViewById(R.id.upload_view)).getChildCount() > 0);
        // Both permissions are granted before the first row is tapped, so every attach call below
        // runs with them already held.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup rows = form.additionalInfoFragment.getView().findViewById(R.id.upload_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Names run giayto0.pdf, giayto1.pdf and so on, one per row in the order the rows
            // appear.
            attach(main, rows.getChildAt(i), "giayto" + i + ".pdf");
        }
    }

    /** Taps the CA group's entry of the given title in the drawer. */
    static void drawer(MainActivity main, int title) {
        // Only group 0, the CA group, is searched. It is expanded first so that its children have
        // flat positions.
        ExpandableListView entries = main.findViewById(R.id.listview);
        entries.expandGroup(0);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < entries.getExpandableListAdapter().getChildrenCount(0); i++) {
            if (main.getString(title).equals(entries.getExpandableListAdapter().getChild(0, i))) {
                // With group 0 expanded, group 0 sits at flat position 0 and child i at i + 1; for
                // example, child 2 is flat 3. That flat position is used as both the position and
                // the id of the click.
                int flat = entries.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i));
                entries.performItemClick(entries.getChildAt(flat), flat, flat);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when no child of group 0 has the given title.
        throw new AssertionError("no drawer entry " + main.getString(title));
    }

    /** CA tab's search entry (gdv or khdn), searched with the screen's preset conditions. */
    static SearchResultsBundle search(MainActivity main, int entry) throws Exception {
        // The entry id is clicked on the activity's decor view, so it must be present somewhere in
        // the current window.
        click(main.getWindow().getDecorView(), entry);
        SearchRequestFragment form = top(main, SearchRequestFragment.class);
        // No condition is changed before searching, so the search uses whatever the form sets by
        // default.
        click(form.getView(), R.id.btn_search);
        return top(main, SearchResultsBundle.class);
    }

    /** Taps the result row of the given request code and waits for its detail. */
    static AddNewCaFragment openRequest(MainActivity main, SearchResultsBundle results, String requestCode) throws Exception {
        // results.requests is read at the moment of the call, so it must already hold the rows
        // that the list shows.
        for (int i = 0; i < results.requests.size(); i++) {
            if (requestCode.equals(results.requests.get(i).requestCode)) {
                // A fresh row view is built from the adapter for position i and clicked with i as
                // both its position and its id.
                results.listView.performItemClick(results.listView.getAdapter().getView(i, null, results.listView), i, i);
                ShadowLooper.idleMainLooper();
                return top(main, AddNewCaFragment.class);
            }
        }
        // Fails the test when the code is not among the listed requests.
        throw new AssertionError("no row " + requestCode);
    }

    /** The latest request the app's client finds by ID number or tax code. */
    static VRequestCustSubCa find(MainActivity main, String idNo, String tin, String status, String type) {
        // The token comes from the UserInfo that MainActivity received as its "user_token" extra,
        // the same one the app's own calls use.
        String token = ((UserInfo) main.getIntent().getSerializableExtra("user_token")).getTokenId();
        ArrayList<VRequestCustSubCa> found;
        // A null tin picks the search by ID number; otherwise the business search by tax code runs
        // and idNo is ignored. The two request classes name the status field differently:
        // setStatus versus setReqStatus.
        if (tin == null) {
            PermitStatusRequest request = new PermitStatusRequest();
            request.setTokenId(token);
            request.setIdNo(idNo);
            request.setStatus(status);
            request.setRequestType(type);
            found = new CaSoapClient(main, null).searchRequestCA(request).getListRequestCa();
        } else {
            PermitSearchRequest request = new PermitSearchRequest();
            request.setTokenId(token);
            request.setTin(tin);
            request.setReqStatus(status);
            request.setRequestType(type);
            found = new CaSoapClient(main, null).searchRequestBsCA(request).getListRequestBsCa();
        }
        // Returns null both for a null list and for an empty one. Otherwise it returns the last
        // element, so a test asserting one request must make sure that request is the last one
        // returned.
        return found == null || found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Only sets the text; the looper is not idled, so watchers act on it later.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void addNewRequestForANewOrganisationIsSubmitted() throws Exception {
        // Every test except the overdue-profile case logs in as admin.
        MainActivity main = logIn("admin", "Admin@123");
        click(main.getWindow().getDecorView(), R.id.add_new_ca);
        SearchSubCustCaFragment search = top(main, SearchSubCustCaFragment.class);
        type(search.getView(), R.id.tin, "0102345677");
        click(search.getView(), R.id.btn_search);
        AddNewCaFragment form = top(main, AddNewCaFragment.class);
        // After a search by tax code, customerInfo is null, so the form opens empty instead of
        // filled from an existing customer.
        assertNull(form.customerInfo);

        // the organisation type adds the legal representative's page
        ((Spinner) form.customerInfoFragment.getView().findViewById(R.id.spinner_cust_type)).setSelection(1);
        // With real spinner selection, setSelection reaches the listener only on the next layout.
        // Idling for 100 ms lets that layout run, and the legal page is added before the title is
        // checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(main.getString(R.string.title_legal_represent), form.pagerAdapter.getPageTitle(1));
        View customer = form.customerInfoFragment.getView();
        type(customer, R.id.customer_name, "Công ty TNHH Thực phẩm Xanh");
        type(customer, R.id.tax_code, "0102345677");
        type(customer, R.id.gpkd_ed, "0102345677");
        // DatePicker months count from zero, so month 5 is June; the detail later shows this date
        // as 12/06/2015.
        setDate(customer, R.id.date_release_view, 2015, 5, 12);
        pick(customer.findViewById(R.id.province), 0);
        pick(customer.findViewById(R.id.district), 0);
        type(customer, R.id.cus_phone_number, "0243999888");
        type(customer, R.id.transaction_email, "lienhe@thucphamxanh.vn");
        type(customer, R.id.contact_person, "Ngô Thanh Mai");
        type(customer, R.id.contact_title, "Kế toán");
        type(customer, R.id.contact_phone, "0911222333");
        type(customer, R.id.contact_email, "mai.nt@thucphamxanh.vn");
        // Moves from the customer page to the legal representative page, page 1, which the
        // organisation type added.
        click(form.getView(), R.id.btn_continue);
        View legal = form.legalRepFragment.getView();
        type(legal, R.id.full_name, "Hoàng Đức Thịnh");
        type(legal, R.id.title_tv, "Giám đốc");
        type(legal, R.id.id_num, "001082011223");
        setDate(legal, R.id.released_date, 2018, 4, 20);
        type(legal, R.id.released_address, "Cục CS QLHC về TTXH");
        // Moves on to the package page, whose lists load asynchronously.
        click(form.getView(), R.id.btn_continue);

        SubCaInfoFragment pkg = form.packageFragment;
        // Product codes and staff load asynchronously, and pick needs both lists present first.
        StandIn.waitFor(() -> pkg.productCodes != null && pkg.staffItems != null);
        pick(pkg.equipmentTypeInput, 0);
        // The index is looked up by label, so a change in the order of products does not break the
        // pick. A missing label would give -1.
        pick(pkg.productCodeInput, pkg.productCodes.indexOf("CA_DN_STD - Chữ ký số doanh nghiệp tiêu chuẩn"));
        // The month labels reload after the product is chosen; this product yields three, and
        // index 2 is then picked.
        StandIn.waitFor(() -> pkg.monthLabels != null && pkg.monthLabels.size() == 3);
        pick(pkg.cerDualTimeInput, 2);
        // The reason list also arrives after the product choice, with two entries here.
        StandIn.waitFor(() -> pkg.reasonLabels != null && pkg.reasonLabels.size() == 2);
        pick(pkg.regReasonIdInput, 1);
        pkg.nameEinvoiceInput.setText("Công ty TNHH Thực phẩm Xanh");
        pkg.addressEinvoiceInput.setText("12 Trần Duy Hưng, Cầu Giấy, Hà Nội");
        pkg.emailEinvoiceInput.setText("hoadon@thucphamxanh.vn");
        // Moves to the documents page, which attachAll fills.
        click(form.getView(), R.id.btn_continue);

        // documents page, then submit
        attachAll(main, form);
        // Submit asks for confirmation first; the success message appears only after confirm.
        click(form.getView(), R.id.btn_submit);
        confirm();
        assertEquals(main.getString(R.string.submit_request_success), awaitMessage());

        // its detail, the business search's newest, shows the licence's date
        SearchResultsBundle business = search(main, R.id.search_request_khdn);
        // Opens the last row of the business search, taken as the newest request.
        AddNewCaFragment detail = openRequest(main, business, business.requests.get(business.requests.size() - 1).requestCode);
        assertEquals("Công ty TNHH Thực phẩm Xanh", detail.customerInfo.getName());
        // Shows 12/06/2015 because of the zero-based month 5 given to setDate above.
        assertEquals("12/06/2015", ((TextView) detail.customerInfoFragment.getView().findViewById(R.id.date_release)).getText().toString());
        // The third month label, picked at index 2, is stored as a duration of "36".
        assertEquals("36", detail.subCa.getCerDualTime());
    }

    @Test
    public void anOverduePaperProfileBlocksAddingNewRequests() throws Exception {
        // sale01's approved request YC204 is still waiting for its signed paper profile
        MainActivity main = logIn("sale01", "Sale@123");
        click(main.getWindow().getDecorView(), R.id.add_new_ca);
        SearchSubCustCaFragment search = top(main, SearchSubCustCaFragment.class);
        ((EditText) search.getView().findViewById(R.id.id_no)).setText("001085005678");
        click(search.getView(), R.id.btn_search);
        // The refusal names the outstanding request, YC204.
        assertEquals("Bạn không được phép thực hiện nghiệp vụ do tồn hồ sơ: YC204", awaitMessage());
        // The refusal leaves the search screen on top; no form is opened.
        assertTrue(top(main, Fragment.class) == search);
    }

    @Test
    public void aNewCustomerFormMissingTheNameIsRefusedByItsPage() throws Exception {
        MainActivity main = logIn("admin", "Admin@123");
        click(main.getWindow().getDecorView(), R.id.add_new_ca);
        // The retype button skips the search and leads straight to an empty form.
        click(top(main, SearchSubCustCaFragment.class).getView(), R.id.btn_retype);
        AddNewCaFragment form = top(main, AddNewCaFragment.class);
        assertNull(form.customerInfo);
        click(form.getView(), R.id.btn_continue);
        TextInputLayout name = form.getView().findViewById(R.id.input_customer_name);
        // String.valueOf turns a missing error into "null", so a form that raised no error fails
        // here with a visible mismatch.
        assertEquals(main.getString(R.string.enter_customer_name), String.valueOf(name.getError()));
        // The refusal keeps the pager on page 0.
        assertEquals(0, form.viewPager.getCurrentItem());
    }

    /** The request codes a result screen lists, and whether each row offers its options button. */
    static String rows(SearchResultsBundle results) {
        // Each row is rendered fresh from the adapter. A code gets a "+" when its options button
        // is visible, and a trailing space otherwise. For example, YC201 without the button and
        // YC202 with it give "YC201 YC202+ ", trimmed to "YC201 YC202+".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < results.listView.getAdapter().getCount(); i++) {
            View row = results.listView.getAdapter().getView(i, null, results.listView);
            // results.requests must line up with the adapter's positions, since codes are read by
            // the same index i.
            rows.append(results.requests.get(i).requestCode)
                    .append(row.findViewById(R.id.btn_options).getVisibility() == View.VISIBLE ? "+ " : " ");
        }
        return rows.toString().trim();
    }

    @Test
    public void staffAndBusinessSearchesListTheirRequests() throws Exception {
        MainActivity main = logIn("admin", "Admin@123");
        // staff view: add-new requests of the user's shop; drafts, rejected and tool-approved ones offer actions
        SearchResultsBundle staff = search(main, R.id.search_request_gdv);
        // Only YC202 and YC204 offer the options button.
        assertEquals("YC201 YC202+ YC204+", rows(staff));
        // The count label must agree with the three rows listed.
        assertEquals("3", ((TextView) staff.getView().findViewById(R.id.tv_count)).getText().toString());

        // business view, from the drawer: organisations' add-new requests waiting for approval, of any shop
        drawer(main, R.string.search_request_khdn_ca);
        SearchRequestFragment form = top(main, SearchRequestFragment.class);
        // Opening from the drawer sets the form's screenType to "khdn", the same as the CA tab's
        // business entry.
        assertEquals("khdn", form.screenType);
        click(form.getView(), R.id.btn_search);
        SearchResultsBundle business = top(main, SearchResultsBundle.class);
        assertEquals(main.getString(R.string.search_request_khdn_ca),
                ((TextView) business.getView().findViewById(R.id.title)).getText().toString());
        // Both business rows offer the options button.
        assertEquals("YC201+ YC205+", rows(business));
    }

    @Test
    public void searchRefusesAnEndDateBeforeTheStartDate() throws Exception {
        MainActivity main = logIn("admin", "Admin@123");
        click(main.getWindow().getDecorView(), R.id.search_request_gdv);
        SearchRequestFragment form = top(main, SearchRequestFragment.class);
        // Month 5 is June, so the start date shows as 10/06/2025.
        setDate(form.getView(), R.id.view_date_start, 2025, 5, 10);
        // An end date of 01/06/2025 falls before the start; the toast is shown and the end field
        // stays empty.
        setDate(form.getView(), R.id.view_date_end, 2025, 5, 1);
        assertEquals(main.getString(R.string.error_chose_date), ShadowToast.getTextOfLatestToast());
        assertEquals("10/06/2025", form.dateStartText.getText().toString());
        assertEquals("", form.dateEndText.getText().toString());

        // a start date alone is no range either: nothing is sent
        click(form.getView(), R.id.btn_search);
        // With only a start date set, the search button shows the missing-end-date toast instead
        // of searching.
        assertEquals(main.getString(R.string.enter_end_date), ShadowToast.getTextOfLatestToast());
        // No result screen opens: the form stays on top.
        assertTrue(top(main, Fragment.class) == form);
    }

    /** Opens a date field's picker, sets the date and taps OK. */
    static void setDate(View root, int field, int year, int month, int day) {
        // The click must open a DatePickerDialog as the latest dialog, or the cast fails.
        click(root, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based here, as in DatePicker.
        picker.updateDate(year, month, day);
        // Only the positive button applies the date to the field; updateDate alone leaves the
        // field unchanged.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the detail's action menu and taps one of its actions. */
    static void act(AddNewCaFragment detail, int action) {
        // The action entries are reached only after fab_add opens the menu, so both clicks are
        // needed in this order.
        click(detail.getView(), R.id.fab_add);
        click(detail.getView(), action);
    }

    /** Writes the review comment and submits it. */
    static void review(String comment) {
        // The review dialog must be the latest one, opened by the approve or reject action.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_post)).setText(comment);
        dialog.findViewById(R.id.bt_submit).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void approvingAWaitingBusinessRequestActivatesItsCertificate() throws Exception {
        MainActivity main = logIn("admin", "Admin@123");
        AddNewCaFragment detail = openRequest(main, search(main, R.id.search_request_khdn), "YC201");
        TabLayout tabs = detail.getView().findViewById(R.id.tabLayout);
        // The detail shows five tabs and opens on the tab at index 3.
        assertEquals(5, tabs.getTabCount());
        assertEquals(3, detail.viewPager.getCurrentItem());
        assertEquals("YC201", ((EditText) detail.getView().findViewById(R.id.request_code)).getText().toString());
        assertEquals("Chờ phê duyệt", ((EditText) detail.getView().findViewById(R.id.request_status)).getText().toString());
        // The documents tab lists three entries for YC201.
        assertEquals(3, detail.documentFragment.listView.getAdapter().getCount());
        assertEquals("Đỗ Quang Hưng", detail.customerInfo.getCustomerLegal().getContactName());

        // Approving opens the review dialog, filled in by review.
        act(detail, R.id.lyt_approve);
        review("Hồ sơ đầy đủ");
        assertEquals("Phê duyệt yêu cầu YC201 thành công", awaitMessage());
        // a USB token's certificate is issued at once, which closes the request
        assertEquals("YC201", find(main, null, "0109876557", "6", "1").requestCode);
        // The subscriber search reads the same token the app holds, here by tax code only.
        EquipmentCheckBody byTin = new EquipmentCheckBody();
        byTin.setTokenId(((UserInfo) main.getIntent().getSerializableExtra("user_token")).getTokenId());
        byTin.setTin("0109876557");
        // Takes the first subscriber returned for the tax code.
        SubCa subscriber = new CaSoapClient(main, null).searchSubscriberCA(byTin).getListSubCa().get(0);
        assertEquals("103", subscriber.getSubId());
        assertEquals("2", subscriber.getStatus());
    }

    @Test
    public void rejectingNeedsAReason() throws Exception {
        MainActivity main = logIn("admin", "Admin@123");
        AddNewCaFragment detail = openRequest(main, search(main, R.id.search_request_khdn), "YC205");
        act(detail, R.id.lyt_reject);
        // An empty reason is refused with a message; confirm then closes it.
        review("");
        assertEquals("Vui lòng nhập lý do từ chối", awaitMessage());
        confirm();
        // After the refused attempt the request is still found under status "2", as it was before.
        assertNotNull(find(main, null, "0101234565", "2", "1"));

        // The menu is opened again from the same detail, which stays on top after the refusal.
        act(detail, R.id.lyt_reject);
        review("Thiếu giấy chứng nhận đăng ký doanh nghiệp");
        assertEquals("Từ chối yêu cầu YC205 thành công", awaitMessage());
        // The returned request's status field must itself be "3", not only match the query.
        assertEquals("3", find(main, null, "0101234565", "3", "1").status);
    }

    @Test
    public void draftIsCancelledAndToolApprovedRequestSendsTheOtp() throws Exception {
        MainActivity main = logIn("admin", "Admin@123");
        SearchResultsBundle results = search(main, R.id.search_request_gdv);
        AddNewCaFragment draft = openRequest(main, results, "YC202");
        act(draft, R.id.lyt_cancel_request);
        // Cancelling asks for confirmation; the result message needs a second confirm.
        confirm();
        assertEquals("Đã hủy yêu cầu YC202", awaitMessage());
        confirm();
        // After cancelling, no request is found for this ID number under status "1" and type "1".
        assertNull(find(main, "001085005678", null, "1", "1"));

        // Confirming the message leaves the result screen on top, so it is read again instead of
        // reusing the earlier results object.
        AddNewCaFragment approved = openRequest(main, top(main, SearchResultsBundle.class), "YC204");
        // The tool-approved request still shows the action button.
        assertEquals(View.VISIBLE, approved.getView().findViewById(R.id.fab_add).getVisibility());
        act(approved, R.id.lyt_send_otp);
        // Sending the OTP is confirmed first; the message shows the masked phone number.
        confirm();
        assertEquals("Đã gửi mã OTP tới số 098****789", awaitMessage());
    }

    @Test
    public void repairingADraftReopensItsFormAndSavesIt() throws Exception {
        MainActivity main = logIn("admin", "Admin@123");
        AddNewCaFragment draft = openRequest(main, search(main, R.id.search_request_gdv), "YC202");
        act(draft, R.id.lyt_repair);
        AddNewCaFragment form = top(main, AddNewCaFragment.class);
        // Repair opens a new AddNewCaFragment with comeFrom set to 4.
        assertEquals(4, form.comeFrom);
        SubCaInfoFragment pkg = form.packageFragment;
        StandIn.waitFor(() -> pkg.productCodes != null);
        // Moves from the customer page to the package page before a new product is picked.
        click(form.getView(), R.id.btn_continue);
        pick(pkg.productCodeInput, pkg.productCodes.indexOf("CA_CN_SIM - Chữ ký số cá nhân trên SIM PKI"));
        // This product yields a single month label, so index 0 is the only choice.
        StandIn.waitFor(() -> pkg.monthLabels != null && pkg.monthLabels.size() == 1);
        pick(pkg.cerDualTimeInput, 0);
        StandIn.waitFor(() -> pkg.reasonLabels != null && pkg.reasonLabels.size() == 2);
        pick(pkg.regReasonIdInput, 0);
        click(form.getView(), R.id.btn_continue);
        attachAll(main, form);
        // Saving as a draft, not submitting, keeps the request under status "1".
        click(form.getView(), R.id.btn_draft);
        confirm();
        assertEquals(main.getString(R.string.draft_request_success), awaitMessage());
        // The repaired draft keeps its code YC202 and carries the new product code.
        VRequestCustSubCa sent = find(main, "001085005678", null, "1", "1");
        assertEquals("YC202", sent.requestCode);
        assertEquals("CA_CN_SIM", sent.getProductCode());
    }

    @Test
    public void repairingARejectedExtensionOpensTheExtendScreenAndResubmits() throws Exception {
        MainActivity main = logIn("admin", "Admin@123");
        click(main.getWindow().getDecorView(), R.id.search_request_gdv);
        SearchRequestFragment form = top(main, SearchRequestFragment.class);
        // The index of type code "2" is looked up in the form's list instead of being fixed.
        pick(form.requestTypeInput, form.requestTypeCodes.indexOf("2"));
        click(form.getView(), R.id.btn_search);
        // YC203 appears only once the search is filtered by type code "2".
        AddNewCaFragment detail = openRequest(main, top(main, SearchResultsBundle.class), "YC203");
        act(detail, R.id.lyt_repair);
        ExtendCaFragment extend = top(main, ExtendCaFragment.class);
        assertEquals(main.getString(R.string.repair_request_extend_ca),
                ((TextView) extend.getView().findViewById(R.id.title)).getText().toString());
        // Waits for the three document rows of the saved request.
        StandIn.waitFor(() -> ((ViewGroup) extend.getView().findViewById(R.id.upload_view)).getChildCount() == 3);
        // the saved reason shows once the reason list (asked for after the documents) has arrived
        StandIn.waitFor(() -> ((TextView) extend.getView().findViewById(R.id.regReasonId_new)).length() > 0);
        // Submitting before the saved reason shows would send the request without it.
        click(extend.getView(), R.id.btn_submit);
        confirm();
        assertEquals(main.getString(R.string.extend_ca_success), awaitMessage());
        // The resubmitted extension is found by tax code with status "2" and type "2".
        assertEquals("YC203", find(main, null, "0101234565", "2", "2").requestCode);
    }
}
