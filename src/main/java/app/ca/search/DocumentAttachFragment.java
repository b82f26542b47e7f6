/*
 * Lists a request's attached documents and saves one to device storage on tap. A tap stores the
 * file name in downloadFileName and sends a FileNameRequest through the AsyncWebServiceClient
 * built in handleArguments. The reply arrives in onMessage under the key "downloadAttachDocument",
 * which writes the returned content to a file named after that stored name. An "ERR_AUTHEN" reply
 * is kept in errorCode and shown as a session dialog, whose confirmation in onConfirm sends the
 * user back to login; transport failures come to onError.
 */
package app.ca.search;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.DocumentAttachAdapter;
import app.ca.request.FileContentResponse;
import app.ca.request.FileNameRequest;
import app.ca.request.RequestCa;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.einvoice.model.UserInfo;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.DocumentAttachCa;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

import java.io.File;
import java.util.ArrayList;

/**
 * Tab page of a CA request or subscriber listing its attached documents. Tapping a row downloads
 * that file (downloadAttachDocument) into the app's download folder.
 */
public class DocumentAttachFragment extends BaseFragment implements ResultCallback,
        AdapterView.OnItemClickListener, NotifyMessageDialog.ConfirmListener {
    public ArrayList<DocumentAttachCa> documents;
    public UserInfo userToken;
    public AsyncWebServiceClient presenter;
    public String downloadFileName;
    public String errorCode;

    public ListView listView;
    public ProgressBar progressBar;

    /**
     * The arguments are read back in handleArguments under the same keys.
     */
    public static DocumentAttachFragment newInstance(ArrayList<DocumentAttachCa> documents, UserInfo userToken,
                                                     SubCa subCa, RequestCa requestCa) {
        DocumentAttachFragment fragment = new DocumentAttachFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("LIST_DOCUMENT_ATTACH_CA", documents);
        args.putSerializable("user_token", userToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // The client is created here because it reports every result to this fragment through
        // ResultCallback.
        presenter = new AsyncWebServiceClient(activity, this);
        documents = bundle.getParcelableArrayList("LIST_DOCUMENT_ATTACH_CA");
        userToken = (UserInfo) bundle.getSerializable("user_token");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_document_attach_ca;
    }

    @Override
    public void initData() {
        // A missing list becomes empty, so setupViews always hands the adapter a list and the
        // empty view can show.
        if (documents == null) {
            documents = new ArrayList<>();
        }
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void setupViews(View view) {
        listView = (ListView) view.findViewById(R.id.list_document);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_document);
        TextView emptyText = (TextView) view.findViewById(R.id.tv_no_document);
        // The no-document text takes the list's place whenever the adapter has no rows.
        listView.setEmptyView(emptyText);
        listView.setAdapter(new DocumentAttachAdapter(activity, documents));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DocumentAttachCa document = documents.get(position);
        // Rows without a file name send nothing and show no spinner.
        if (document == null || document.getFileName() == null || document.getFileName().isEmpty()) {
            return;
        }
        try {
            // Kept for onMessage, which names the saved file after it; a later tap before the
            // reply replaces it.
            downloadFileName = document.getFileName();
            FileNameRequest request = new FileNameRequest();
            request.setFileName(downloadFileName);
            presenter.downloadAttachDocument(request);
            // The spinner appears only after the call is issued; if issuing throws, the catch
            // hides it and shows a retry toast.
            AppUtils.showView(progressBar, activity);
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void onMessage(String key, Object o) {
        // Replies that arrive after the fragment is detached are dropped, since its views and
        // context are gone.
        if (activity == null || !isAdded()) {
            return;
        }
        // The spinner is hidden for every reply, including keys this screen does not handle.
        AppUtils.hideView(progressBar, activity);
        if (!"downloadAttachDocument".equals(key)) {
            return;
        }
        if (!(o instanceof FileContentResponse)) {
            AppUtils.showShortToast(activity, R.string.title_ftp_error);
            return;
        }
        FileContentResponse response = (FileContentResponse) o;
        errorCode = response.getErrorCode();
        // errorCode stays set so that onConfirm, run when the session dialog is confirmed, can
        // tell this dialog was for an expired session.
        if ("ERR_AUTHEN".equals(errorCode)) {
            AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
            return;
        }
        String content = response.getProfileContent();
        if (content == null || content.isEmpty()) {
            AppUtils.showShortToast(activity, R.string.title_ftp_error);
            return;
        }
        // only the name part is kept, so a name from the server cannot leave the folder
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                new File(downloadFileName).getName());
        // The file goes into the app's external Downloads folder; success is judged afterwards
        // only by whether the file exists.
        AppUtils.writeFile(content, file.getAbsolutePath());
        if (file.exists()) {
            AppUtils.showShortToast(activity, R.string.notification_title_success_folder);
        } else {
            AppUtils.showShortToast(activity, R.string.title_ftp_error);
        }
    }

    @Override
    public void onError(Exception ex) {
        if (activity == null) {
            return;
        }
        // View updates are posted to the UI thread, as this callback is not assumed to run on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideView(progressBar, activity);
                AppUtils.showShortToast(activity, R.string.exception);
            }
        });
        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onConfirm() {
        // Only the expired-session case leads back to login.
        if ("ERR_AUTHEN".equals(errorCode)) {
            AppUtils.returnToLogin(activity);
        }
    }
}
