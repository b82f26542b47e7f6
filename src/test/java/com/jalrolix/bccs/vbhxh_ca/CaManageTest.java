/*
 * Robolectric tests of the CA subscriber list, its extend, revoke and change-info screens, and the
 * CA request search. Each test logs in through a StandIn created in setUp, drives the screens with
 * the static helpers, and checks the message dialog the server's answer brings. Where the server
 * records something, the test reads it back by searching the requests and opening the newest one's
 * detail. The helpers build on each other: searchBy opens the list, row lays it out, pick,
 * attachFiles and attachImage fill forms, answerTo catches the answer, and newestRequest with
 * download reads back what was stored.
 */
package com.jalrolix.bccs.vbhxh_ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static com.jalrolix.bccs.vbhxh_ca.CaNewRequestTest.click;
import static com.jalrolix.bccs.vbhxh_ca.CaNewRequestTest.top;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.activity.LoginActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.MainActivity;
import com.jalrolix.bccs.vbhxh_ca.model.ca.request.VRequestCustSubCa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import app.ca.search.AddNewCaFragment;
import app.ca.search.ChangeInfoCaFragment;
import app.ca.search.ExtendCaFragment;
import app.ca.search.GenerateCaFragment;
import app.ca.search.RevokeCaFragment;
import app.ca.search.SearchResultsBundle;
import app.ca.search.SubCaListFragment;
import app.ca.search.UnchangeInfoCaFragment;
import app.customer.search.NotifyMessageDialog;

@RunWith(RobolectricTestRunner.class)
public class CaManageTest {

    /**
     * Replaced in anExpiredSessionOnTheListReturnsToLogin, so tearDown always stops whichever
     * StandIn is current.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        // the user has allowed the camera and storage, which a document row asks for before its picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** The CA tab's "manage subscribers" search, run with a tax code: the list screen it opens. */
    static SubCaListFragment searchByTin(MainActivity main, String tin) throws Exception {
        return searchBy(main, R.id.tin, tin);
    }

    /** The same search run with a tax code or an ID number (field): the list screen it opens. */
    static SubCaListFragment searchBy(MainActivity main, int field, String value) throws Exception {
        click(main.getWindow().getDecorView(), R.id.btn_manage_subscribers_ca);
        // After the tap the search form is whatever fragment now sits in R.id.rootView.
        Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.rootView);
        ((EditText) search.getView().findViewById(field)).setText(value);
        click(search.getView(), R.id.btn_search);
        return top(main, SubCaListFragment.class);
    }

    /** The list's row at position, laid out. */
    static View row(SubCaListFragment list, int position) {
        RecyclerView rows = list.getView().findViewById(R.id.list_sub_ca);
        // A RecyclerView attaches its rows only after measure and layout; measure(0, 0) passes
        // unspecified specs, and a 1000 by 3000 pixel layout leaves room for the seed's few rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        // getChildAt indexes attached child views, which match adapter positions here only because
        // the list starts at the top and every row fits.
        return rows.getChildAt(position);
    }

    /** Opens a picker field (again, until its options have arrived; some open after a delay) and taps the option at position. */
    static void pick(View field, int position) throws Exception {
        ListView[] list = new ListView[1];
        StandIn.waitFor(() -> {
            // Each attempt taps the field again and runs the main looper 300 ms, so options that
            // arrive late are shown in a new dialog.
            field.performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog's R.id.list_province list counts; the position must be below
            // its count, so position 1 needs at least two options.
            list[0] = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.list_province);
            if (list[0] != null && list[0].getAdapter().getCount() > position) {
                return true;
            }
            if (dialog != null) {
                // Dismissed before retrying, so a second tap does not stack a dialog over the
                // stale one.
                dialog.dismiss();
            }
            return false;
        });
        // The item view comes straight from the adapter, and the row id passed is the position
        // itself.
        list[0].performItemClick(list[0].getAdapter().getView(position, null, list[0]), position, position);
        // Lets the work that the selection posts to the main looper run before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Attaches a PDF to every document row through the row's upload button and the system file picker. */
    static void attachFiles(MainActivity main, LinearLayout rows, int from) throws Exception {
        for (int i = from; i < rows.getChildCount(); i++) {
            // Row i gets hoso<i>.pdf, so a document downloaded later can be matched to the row it
            // came from; from lets a caller skip rows it has filled another way.
            CaNewRequestTest.attach(main, rows.getChildAt(i), "hoso" + i + ".pdf");
        }
    }

    /** Attaches a picture to a document row through the row's upload button and the image picker (Matisse). */
    static void attachImage(MainActivity main, View row) throws Exception {
        File jpg = new File(main.getCacheDir(), "anh.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // An 800 by 600 JPEG at quality 90 in the cache directory; one test later waits for
            // images/anh.jpg, the copy made from it.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(row, R.id.btn_upload_lisence);
        // The upload button opens a dialog whose content view holds the select_image option.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.select_image);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picked file's Uri is sent back as the result of the activity the button started.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the action, then waits for the message dialog it leads to: its text. */
    static String answerTo(MainActivity main, Runnable action) throws Exception {
        // Fragments present before the action are remembered, so an older NotifyMessageDialog
        // still in the manager is not taken for the answer.
        List<Fragment> before = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        action.run();
        ShadowLooper.idleMainLooper();
        NotifyMessageDialog[] shown = new NotifyMessageDialog[1];
        StandIn.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Keeps the last new NotifyMessageDialog in the manager's order, and the wait ends
                // once one has appeared.
                shown[0] = f instanceof NotifyMessageDialog && !before.contains(f) ? (NotifyMessageDialog) f : shown[0];
            }
            return shown[0] != null;
        });
        return ((TextView) shown[0].getDialog().findViewById(R.id.confirm_message)).getText().toString();
    }

    /** Taps OK on the latest confirm dialog: the message dialog of the server's answer. */
    static String confirmAndAnswer(MainActivity main) throws Exception {
        // Used after a submit that first shows a confirm dialog; its OK is what sends the request.
        return answerTo(main, () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
    }

    @Test
    public void searchListsTheCustomersSubscribersWithTheirState() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        SubCaListFragment list = searchByTin(main, "0102223333");
        // The seed has three subscribers under this tax code; row 0 is the expired one.
        assertEquals(3, list.adapter.getItemCount());
        View first = row(list, 0);
        assertEquals("UT-0051-2234", ((TextView) first.findViewById(R.id.txtSerialUsbIdValue)).getText().toString());
        assertEquals("Hết hạn", ((TextView) first.findViewById(R.id.txtStatusValue)).getText().toString());
    }

    @Test
    public void tappingARowShowsTheSubscribersDetail() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        SubCaListFragment list = searchByTin(main, "0102223333");
        click(row(list, 0), R.id.itemSubCa);
        // The detail screen is loaded with the subscriber's customer and its certificate serial.
        AddNewCaFragment detail = top(main, AddNewCaFragment.class);
        assertEquals("Công ty CP Xây dựng Sông Hồng", detail.customerInfo.getName());
        assertEquals("540306E5A1", detail.subCa.getSerialCts());
    }

    @Test
    public void extendSubmitsTheChosenPeriodWithTheDocuments() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        SubCaListFragment list = searchByTin(main, "0102223333");
        click(row(list, 0), R.id.btnExtend);
        ExtendCaFragment extend = top(main, ExtendCaFragment.class);
        View form = extend.getView();
        LinearLayout documents = form.findViewById(R.id.upload_view);
        // Document rows are added once the form's data has loaded, three for an extension.
        StandIn.waitFor(() -> documents.getChildCount() == 3);
        pick(form.findViewById(R.id.cerDualTime_new), 1);
        pick(form.findViewById(R.id.regReasonId_new), 1);
        // a picker that answers with no file attaches nothing
        click(documents.getChildAt(0), R.id.btn_upload_lisence);
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.select_file);
        // RESULT_OK with a null data intent: the row must stay empty, and attachFiles below then
        // fills rows from 0.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        attachFiles(main, documents, 0);
        ((EditText) form.findViewById(R.id.name_einvoice)).setText("Công ty CP Xây dựng Sông Hồng");
        ((EditText) form.findViewById(R.id.address_einvoice)).setText("Số 45 Nguyễn Chí Thanh");
        ((EditText) form.findViewById(R.id.email_einvoice)).setText("vanphong@songhong.vn");
        click(form, R.id.btn_submit);
        assertEquals(main.getString(R.string.extend_ca_success), confirmAndAnswer(main));
        // its detail, from the request search, shows the requested period and reason beside the current ones
        AddNewCaFragment detail = newestRequest(main, 3);
        // Status "2" is what the server stored for the new extension.
        assertEquals("2", detail.requestCa.getStatus());
        assertEquals(main.getString(R.string.month_use, "24"), detail.packageFragment.cerDualTimeNewInput.getText().toString());
        assertEquals("GH02 - Gia hạn ưu đãi gói 24 tháng", detail.packageFragment.regReasonIdNewInput.getText().toString());
        // The first document read back holds the bytes given to row 0's file, hoso0.pdf.
        assertEquals("%PDF-1.4 hoso0.pdf", new String(Files.readAllBytes(download(main, detail, 0).toPath()), "UTF-8"));
    }

    @Test
    public void revokeSendsTheReasonWithPictureAndFile() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        SubCaListFragment list = searchByTin(main, "0102223333");
        View row = row(list, 2);
        // Revoke sits behind the row's options button, so that is tapped first.
        click(row, R.id.btnOption);
        click(row, R.id.btnRevoke);
        RevokeCaFragment revoke = top(main, RevokeCaFragment.class);
        View form = revoke.getView();
        assertEquals("Công ty CP Xây dựng Sông Hồng", ((EditText) form.findViewById(R.id.cus_name)).getText().toString());
        LinearLayout documents = form.findViewById(R.id.upload_view);
        // The revoke form has two document rows: row 0 takes the picture and row 1 a PDF.
        StandIn.waitFor(() -> documents.getChildCount() == 2);
        pick(form.findViewById(R.id.regReasonId_new), 0);
        attachImage(main, documents.getChildAt(0));
        // the picture is compressed in the background before it can be sent
        StandIn.waitFor(() -> revoke.uploadFiles.get(0).getScanList().size() == 1);
        // Starts at row 1 so the picture in row 0 is kept.
        attachFiles(main, documents, 1);
        assertEquals(main.getString(R.string.revoke_ca_success),
                answerTo(main, () -> form.findViewById(R.id.btn_revoke_submit).performClick()));
        // the picked picture goes as a zip of its compressed copy, as the request's detail shows
        AddNewCaFragment detail = newestRequest(main, 9);
        // The revocation is filed against subscriber 9015, the third row of the list.
        assertEquals("9015", detail.subCa.getSubId());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(download(main, detail, 0)))) {
            // Only the first entry's name is checked: a picture file.
            assertTrue(zip.getNextEntry().getName().endsWith(".jpg"));
        }
    }

    @Test
    public void changeInfoWithANewCertificateSendsTheEditedCustomer() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        SubCaListFragment list = searchByTin(main, "0102223333");
        click(row(list, 2), R.id.btnChangeInfo);
        View form = top(main, ChangeInfoCaFragment.class).getView();
        LinearLayout documents = form.findViewById(R.id.changeInfoUploadFile);
        // The change-info form shows three document rows for this company.
        StandIn.waitFor(() -> documents.getChildCount() == 3);
        ((EditText) form.findViewById(R.id.edtNameCus)).setText("Công ty CP Xây dựng Sông Hồng Việt Nam");
        pick(form.findViewById(R.id.edtReason), 0);
        attachFiles(main, documents, 0);
        assertEquals(main.getString(R.string.change_ca_success),
                answerTo(main, () -> form.findViewById(R.id.btnSaveAndSend).performClick()));
        // Type 7 lists change-info requests; the new name appears in the customer part of the
        // detail.
        AddNewCaFragment detail = newestRequest(main, 7);
        assertEquals("Công ty CP Xây dựng Sông Hồng Việt Nam",
                ((TextView) detail.customerInfoFragment.getView().findViewById(R.id.customer_name_change)).getText().toString());
    }

    @Test
    public void changeInfoForAnIndividualSendsEachDocumentInItsOwnForm() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        click(row(searchBy(main, R.id.id_no, "001190012345"), 2), R.id.btnChangeInfo);
        View form = top(main, ChangeInfoCaFragment.class).getView();
        LinearLayout documents = form.findViewById(R.id.changeInfoUploadFile);
        // The row count is not fixed for an individual, so any count above one lets the test go
        // on.
        StandIn.waitFor(() -> documents.getChildCount() > 1);
        pick(form.findViewById(R.id.edtReason), 0);
        attachImage(main, documents.getChildAt(0));
        // the picture is compressed in the background before it can be sent
        StandIn.waitFor(() -> new File(main.getCacheDir(), "images/anh.jpg").exists());
        // A fixed 200 ms pause follows the file's appearance before the other rows are filled.
        Thread.sleep(200);
        attachFiles(main, documents, 1);
        assertEquals(main.getString(R.string.change_ca_success),
                answerTo(main, () -> form.findViewById(R.id.btnSaveAndSend).performClick()));
        // the picture row goes as a zip and the file rows as they are, although a single file was picked last
        AddNewCaFragment detail = newestRequest(main, R.id.id_no, "001190012345", 7);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(download(main, detail, 0)))) {
            assertTrue(zip.getNextEntry().getName().endsWith(".jpg"));
        }
        // The second document is hoso1.pdf, since attachFiles began at row 1.
        assertEquals("%PDF-1.4 hoso1.pdf", new String(Files.readAllBytes(download(main, detail, 1).toPath()), "UTF-8"));
    }

    @Test
    public void changeInfoWithoutACertificateSendsTheContactAndLegalDetails() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        SubCaListFragment list = searchByTin(main, "0102223333");
        View row = row(list, 0);
        click(row, R.id.btnOption);
        // Change without a new certificate also sits behind the options button, here of row 0.
        click(row, R.id.btnUnChangeInfo);
        View form = top(main, UnchangeInfoCaFragment.class).getView();
        LinearLayout documents = form.findViewById(R.id.changeInfoUploadFile);
        // This form has two document rows.
        StandIn.waitFor(() -> documents.getChildCount() == 2);
        ((EditText) form.findViewById(R.id.edtPhoneNumber)).setText("0936999888");
        pick(form.findViewById(R.id.edtReason), 1);
        attachFiles(main, documents, 0);
        assertEquals(main.getString(R.string.not_change_success),
                answerTo(main, () -> form.findViewById(R.id.bottomButton).performClick()));
        // Type 8 lists these requests; the request belongs to subscriber 9011, row 0 of the list.
        AddNewCaFragment detail = newestRequest(main, 8);
        assertEquals("9011", detail.subCa.getSubId());
        assertEquals("0936999888",
                ((TextView) detail.customerInfoFragment.getView().findViewById(R.id.contact_phone_change)).getText().toString());
    }

    /** The CA request search for the seed customer's requests of a type (3: extensions YC9051, YC9052): the results. */
    static ListView requests(MainActivity main, int type) throws Exception {
        return requests(main, R.id.tin, "0102223333", type);
    }

    /** The CA request search by a customer's TIN or ID number (field) for requests of a type: the results. */
    static ListView requests(MainActivity main, int field, String value, int type) throws Exception {
        click(main.getWindow().getDecorView(), R.id.search_request_gdv);
        Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.rootView);
        ((EditText) search.getView().findViewById(field)).setText(value);
        // The type is the position in the request-type picker, not a code, so 3 picks the fourth
        // option.
        pick(search.getView().findViewById(R.id.request_type), type);
        click(search.getView(), R.id.btn_search);
        return top(main, SearchResultsBundle.class).getView().findViewById(R.id.list_request_ca);
    }

    /** The newest request of a type (see requests) opened from the search results: its detail. */
    static AddNewCaFragment newestRequest(MainActivity main, int type) throws Exception {
        return newestRequest(main, R.id.tin, "0102223333", type);
    }

    /** The newest request of a type found by a customer's TIN or ID number (see requests): its detail. */
    static AddNewCaFragment newestRequest(MainActivity main, int field, String value, int type) throws Exception {
        ListView results = requests(main, field, value, type);
        // Starts from item 0 and swaps only when a createDate compares strictly greater, so on a
        // tie the earlier row stays.
        int newest = 0;
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            newest = ((VRequestCustSubCa) results.getAdapter().getItem(i)).createDate
                    .compareTo(((VRequestCustSubCa) results.getAdapter().getItem(newest)).createDate) > 0 ? i : newest;
        }
        results.performItemClick(results.getAdapter().getView(newest, null, results), newest, newest);
        ShadowLooper.idleMainLooper();
        return top(main, AddNewCaFragment.class);
    }

    /** Taps a document of a request's detail: the file it saves. */
    static File download(MainActivity main, AddNewCaFragment detail, int document) throws Exception {
        ListView documents = detail.documentFragment.listView;
        // Tapping a document row starts its download.
        documents.performItemClick(documents.getAdapter().getView(document, null, documents), document, document);
        File saved = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                detail.documentFragment.documents.get(document).getFileName());
        StandIn.waitFor(saved::exists);
        return saved;
    }

    /** The draft extension YC9051 opened for repair from the CA request search: its extension screen. */
    static ExtendCaFragment repairDraftExtension(MainActivity main) throws Exception {
        ListView results = requests(main, 3);
        // The draft extension is the first result of type 3.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        ShadowLooper.idleMainLooper();
        View detail = top(main, AddNewCaFragment.class).getView();
        // fab_add opens the detail's action menu, and lyt_repair in it opens the extension screen
        // for the same request.
        click(detail, R.id.fab_add);
        click(detail, R.id.lyt_repair);
        ExtendCaFragment repair = top(main, ExtendCaFragment.class);
        LinearLayout documents = repair.getView().findViewById(R.id.upload_view);
        // The three rows already hold the request's attached documents.
        StandIn.waitFor(() -> documents.getChildCount() == 3);
        return repair;
    }

    @Test
    public void downloadingAnAttachedDocumentSavesItAndNotifies() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        LinearLayout documents = repairDraftExtension(main).getView().findViewById(R.id.upload_view);
        View gpkd = documents.getChildAt(0);
        assertEquals("9051_gpkd_songhong.txt", ((TextView) gpkd.findViewById(R.id.tv_file_name)).getText().toString());
        // Downloading from a document row saves the file under mbccs_cme in external storage and
        // posts one notification.
        click(gpkd, R.id.btn_download_attach);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        StandIn.waitFor(() -> shadowOf(notifications).size() == 1);
        File saved = new File(Environment.getExternalStorageDirectory(), "mbccs_cme/9051_gpkd_songhong.txt");
        assertEquals("Bản scan giấy chứng nhận đăng ký doanh nghiệp 0102223333",
                new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertEquals("9051_gpkd_songhong.txt",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        // The notification's content intent carries a FileProvider Uri for the saved file, with
        // the package name as authority.
        assertEquals(FileProvider.getUriForFile(main, main.getPackageName(), saved),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent().getData());
    }

    @Test
    public void deletingAnAttachedDocumentEmptiesItsRow() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        LinearLayout documents = repairDraftExtension(main).getView().findViewById(R.id.upload_view);
        View cmnd = documents.getChildAt(1);
        // Deleting asks for confirmation, and the row is emptied only after OK.
        click(cmnd, R.id.btn_close_attach);
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.btn_ok);
        // An emptied row shows its upload button again and has no file name.
        StandIn.waitFor(() -> cmnd.findViewById(R.id.btn_upload_lisence).getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) cmnd.findViewById(R.id.tv_file_name)).getText().toString());
        // the request keeps the other two
        ListView results = requests(main, 3);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(2, top(main, AddNewCaFragment.class).documentFragment.documents.size());
    }

    /** The options button of the approved HSM extension YC9052: its certificate screen, once loaded. */
    static View generateScreen(MainActivity main) throws Exception {
        ListView results = requests(main, 3);
        // The options button belongs to result 1 of type 3, the approved extension; its
        // certificate screen loads the request's data afterwards.
        click(results.getAdapter().getView(1, null, results), R.id.btn_options);
        View form = top(main, GenerateCaFragment.class).getView();
        // Waits until the reason field is filled, the sign that the screen's data has arrived.
        StandIn.waitFor(() -> ((TextView) form.findViewById(R.id.regReasonId)).getText().length() > 0);
        return form;
    }

    @Test
    public void generatingTheCertificateOfAnApprovedExtensionClosesIt() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        View form = generateScreen(main);
        assertEquals("GH01 - Gia hạn theo giá niêm yết", ((TextView) form.findViewById(R.id.regReasonId)).getText().toString());
        assertEquals("12", ((TextView) form.findViewById(R.id.cerDualTime)).getText().toString());
        File csr = new File(main.getCacheDir(), "songhong.csr");
        // Only the file's first line is written; the screen is handed this file through the picker
        // result.
        Files.write(csr.toPath(), "-----BEGIN CERTIFICATE REQUEST-----".getBytes("UTF-8"));
        click(form, R.id.btn_upload_csr);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(csr)));
        assertEquals("songhong.csr", ((TextView) form.findViewById(R.id.file_csr_name)).getText().toString());
        String answer = answerTo(main, () -> form.findViewById(R.id.btn_generate_ca).performClick());
        // The answer is the server's message, so only its start is compared, with the whole text
        // shown on failure.
        assertTrue(answer, answer.startsWith("Sinh chứng thư số thành công"));
        // After generation the same request, result 1, shows status "6".
        assertEquals("6", ((VRequestCustSubCa) requests(main, 3).getAdapter().getItem(1)).status);
    }

    @Test
    public void anHsmCertificateNeedsACsrFile() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        View form = generateScreen(main);
        // The HSM section of the screen, where the CSR is asked for, is visible for this request.
        assertEquals(View.VISIBLE, form.findViewById(R.id.grant_cts_hsm_view).getVisibility());
        click(form, R.id.btn_generate_ca);
        TextView warning = form.findViewById(R.id.file_csr_warning);
        assertEquals(main.getString(R.string.request_attach_csr), warning.getText().toString());
        // The warning shows and the progress view stays hidden, so nothing was sent.
        assertEquals(View.GONE, form.findViewById(R.id.progress1).getVisibility());
    }

    @Test
    public void searchNeedsAConditionAndReportsWhenNothingMatches() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        click(main.getWindow().getDecorView(), R.id.btn_manage_subscribers_ca);
        Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.rootView);
        // With no condition entered, a toast asks for one.
        click(search.getView(), R.id.btn_search);
        assertEquals(main.getString(R.string.enter_condition_find), ShadowToast.getTextOfLatestToast());
        ((EditText) search.getView().findViewById(R.id.tin)).setText("0199999999");
        click(search.getView(), R.id.btn_search);
        // A tax code that matches nothing gives a toast with the server's message.
        StandIn.waitFor(() -> "Không tìm thấy thuê bao phù hợp".equals(ShadowToast.getTextOfLatestToast()));
        // Compared by identity: the search form is still on top and no list was opened.
        assertTrue(top(main, Fragment.class) == search);
    }

    @Test
    public void onlySubscribersInUseOrExpiredOfferTheirActions() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        SubCaListFragment list = searchBy(main, R.id.id_no, "001190012345");
        // The first two subscribers found by this ID number, paused and revoked, hide the options,
        // extend and change-info buttons.
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            assertEquals(View.GONE, row.findViewById(R.id.btnOption).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.btnExtend).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.btnChangeInfo).getVisibility());
        }
        assertEquals("Tạm ngưng", ((TextView) row(list, 0).findViewById(R.id.txtStatusValue)).getText().toString());
        assertEquals("Thu hồi", ((TextView) row(list, 1).findViewById(R.id.txtStatusValue)).getText().toString());
    }

    @Test
    public void anOpenRequestBlocksAnotherAction() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        SubCaListFragment list = searchByTin(main, "0102223333");
        // Row 1 already has a request that is not closed, so the action answers with a message.
        assertEquals(main.getString(R.string.have_request_not_close),
                answerTo(main, () -> row(list, 1).findViewById(R.id.btnChangeInfo).performClick()));
        // The list stays on top, so no form was opened.
        assertTrue(top(main, Fragment.class) == list);
    }

    @Test
    public void extendWithoutAReasonIsRefusedByTheScreen() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        SubCaListFragment list = searchByTin(main, "0102223333");
        click(row(list, 0), R.id.btnExtend);
        View form = top(main, ExtendCaFragment.class).getView();
        View progress = form.findViewById(R.id.progress_view_ca);
        // Only the period is picked, the reason is left empty.
        pick(form.findViewById(R.id.cerDualTime_new), 0);
        // Waits for the form's loading view to hide before submitting.
        StandIn.waitFor(() -> progress.getVisibility() == View.GONE);
        click(form, R.id.btn_submit);
        // Submit asks for confirmation, and the check runs after OK.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.btn_ok);
        TextInputLayout reason = form.findViewById(R.id.input_regReasonId_new);
        // The missing reason is reported on its input field, and the loading view stays hidden.
        assertEquals(main.getString(R.string.enter_reg_reasion_id), String.valueOf(reason.getError()));
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void anExpiredSessionOnTheListReturnsToLogin() throws Exception {
        MainActivity main = standIn.logIn("admin", "Admin@123");
        SubCaListFragment list = searchByTin(main, "0102223333");
        standIn.stop();
        // The list was loaded under the old StandIn; with a new one the next call is answered with
        // the session-end message.
        standIn = new StandIn();
        assertEquals(main.getString(R.string.session_end),
                answerTo(main, () -> row(list, 0).findViewById(R.id.btnExtend).performClick()));
        // OK on that message starts LoginActivity and finishes MainActivity.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.btn_ok);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
