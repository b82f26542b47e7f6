package app.einvoice.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.customer.search.CustomerSearchDialog;
import app.einvoice.model.UserInfo;
import app.net.response.model.ResultsData;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;

import java.util.ArrayList;

/**
 * @Description: màn hình nghiệp vụ HĐDT, dùng để hiển thị menu HĐDT.
 * Có 3 lựa chọn: quản lý thuê bao, đấu nối thuê bao mới và tìm kiếm yêu cầu
 */
public class ManageEinvoiceFragment extends Fragment implements View.OnClickListener {

    public ResultsData userInfo;
    public UserInfo userToken;

    public static ManageEinvoiceFragment newInstance(ResultsData userInformationResp,
            UserInfo userToken) {

        ManageEinvoiceFragment fragment = new ManageEinvoiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_info", userInformationResp);
        args.putSerializable("user_token", userToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_manage_einvoice, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (ResultsData) bundle.getSerializable("user_info");
            // This is the same key newInstance writes. It is read with get rather than
            // getSerializable, so whatever is stored is cast to UserInfo.
            userToken = (UserInfo) bundle.get("user_token");
        }
    }

    /**
     * Khởi tạo ban đầu. Phân quyền
     *
     * @param view root view
     */
    public final void initViews(View view) {
        RelativeLayout rlManageEinvoice = (RelativeLayout) view.findViewById(R.id.btn_manage_subscribers_hddt);
        RelativeLayout rlConnectEinvoice = (RelativeLayout) view.findViewById(R.id.connect_new_einvoice_account);
        RelativeLayout rlSearchRequest = (RelativeLayout) view.findViewById(R.id.search_request_hddt);

        // initViews reads userToken and userInfo, so onCreate() must have set them before this view is
        // built. Each entry becomes visible and clickable only with its permission code or an
        // approved account. Otherwise it keeps its layout visibility and gets no click listener.
        boolean isAccountStatusApproved = AppUtils.isStatusApproved(userToken);
        ArrayList<String> permissions = AppUtils.getSelectedFileNames(userInfo);
        // Tìm kiếm yêu cầu
        if (permissions.contains("EINVOICE_SEARCH_REQUEST") || isAccountStatusApproved) {
            rlSearchRequest.setVisibility(View.VISIBLE);
            rlSearchRequest.setOnClickListener(this);
        }

        // Quyền đấu nối mới
        if (permissions.contains("EINVOICE_ADD_NEW") || isAccountStatusApproved) {
            rlConnectEinvoice.setVisibility(View.VISIBLE);
            rlConnectEinvoice.setOnClickListener(this);
        }

        // Quản lý thuê bao
        if (permissions.contains("EINVOICE_MANAGEMENT") || isAccountStatusApproved) {
            rlManageEinvoice.setVisibility(View.VISIBLE);
            rlManageEinvoice.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back
                getActivity().onBackPressed();
                break;
            case R.id.btn_manage_subscribers_hddt:
                // Quản lý thuê bao
                CustomerSearchDialog.newInstance(userToken, userInfo, false).show(getFragmentManager(), null);
                break;
            case R.id.connect_new_einvoice_account:
                // Đấu nối thuê bao HĐDT mới
                CustomerSearchDialog.newInstance(userToken, userInfo, true).show(getFragmentManager(), null);
                break;
            case R.id.search_request_hddt:
                // Tìm kiếm yêu cầu
                openRequestSearch();
                break;
        }
    }

    public final void openRequestSearch() {
        // Reuses the instance found under SearchRequestFragment.TAG when there is one, so repeated
        // taps do not build a new fragment.
        Fragment fragment = getFragmentManager().findFragmentByTag(SearchRequestFragment.TAG);
        // The CA search screen uses the same tag, so only an e-invoice one is reused.
        if (!(fragment instanceof SearchRequestFragment)) {
            fragment = SearchRequestFragment.newInstance(userToken);
        }
        AppUtils.showFragment(getActivity(), fragment, SearchRequestFragment.TAG, true);
    }
}
