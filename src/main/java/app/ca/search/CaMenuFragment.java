/*
 * Shows a CA menu of four entries and opens the matching screen when one is tapped; each entry is
 * made visible only if the user's menu list holds its code or the user passes the admin check.
 * newInstance packs the two user objects into the arguments and handleArguments reads them back.
 * setupViews then uses both to decide visibility, so the arguments must be read before the views
 * are set up. The add and manage entries open a subscriber search screen, the two search entries
 * open a request search screen, and each passes a fromScreen label.
 */
package app.ca.search;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.einvoice.model.UserInfo;
import app.net.response.model.ResultsData;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;

import java.util.ArrayList;

public class CaMenuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Menu data whose selected names decide which entries appear; it is handed on to every screen
     * this menu opens.
     */
    public ResultsData userInfo;
    public UserInfo userToken;

    @Override
    public void setupViews(View rootView) {
        RelativeLayout btnManageSubCaLayout = rootView.findViewById(R.id.btn_manage_subscribers_ca);
        RelativeLayout btnAddNewCaLayout = rootView.findViewById(R.id.add_new_ca);
        RelativeLayout searchRequestGdvLayout = rootView.findViewById(R.id.search_request_gdv);
        RelativeLayout searchRequestDnLayout = rootView.findViewById(R.id.search_request_khdn);

        // An approved status overrides the menu list, so such a user sees all four entries even
        // when the list is empty.
        boolean isAdmin = AppUtils.isStatusApproved(userToken);
        ArrayList<String> menuList = AppUtils.getSelectedFileNames(userInfo);
        if (menuList.contains("CA_SEARCH") || isAdmin) {
            searchRequestGdvLayout.setVisibility(View.VISIBLE);
        }
        if (menuList.contains("CA_REQUEST") || isAdmin) {
            btnAddNewCaLayout.setVisibility(View.VISIBLE);
        }
        if (menuList.contains("CA_SEARCH_BS") || isAdmin) {
            searchRequestDnLayout.setVisibility(View.VISIBLE);
        }
        if (menuList.contains("CA_MAN") || isAdmin) {
            btnManageSubCaLayout.setVisibility(View.VISIBLE);
        }
        btnAddNewCaLayout.setOnClickListener(this);
        btnManageSubCaLayout.setOnClickListener(this);
        searchRequestGdvLayout.setOnClickListener(this);
        searchRequestDnLayout.setOnClickListener(this);
    }

    @Override
    public void handleArguments(Bundle bundle) {
        userInfo = (ResultsData) bundle.getSerializable("user_info");
        userToken = (UserInfo) bundle.getSerializable("user_token");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_manage_ca;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The add and manage entries open the same subscriber screen; only the fromScreen
            // label differs.
            case R.id.add_new_ca:
                openSubscriberManagement("tnyc");
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_manage_subscribers_ca:
                openSubscriberManagement("qltb");
                break;
            case R.id.search_request_gdv:
                openSearchFragment("gdv");
                break;
            case R.id.search_request_khdn:
                openSearchFragment("khdn");
                break;
            default:
                break;
        }
    }

    public final void openSubscriberManagement(String fromScreen) {
        // A fragment already registered under this tag is reused as is, so the fromScreen passed
        // here only reaches a newly created instance.
        Fragment fragment = getFragmentManager().findFragmentByTag(SearchSubCustCaFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = SearchSubCustCaFragment.newInstance(userToken, userInfo, fromScreen);
        }
        AppUtils.showFragment(getActivity(), fragment, SearchSubCustCaFragment.class.getSimpleName(), true);
    }

    public final void openSearchFragment(String fromScreen) {
        Fragment fragment = getFragmentManager().findFragmentByTag(SearchRequestFragment.TAG);
        // The e-invoice search screen uses the same tag, so only a CA one is reused.
        if (!(fragment instanceof SearchRequestFragment)) {
            fragment = SearchRequestFragment.newInstance(userToken, userInfo, fromScreen);
        }
        AppUtils.showFragment(getActivity(), fragment, SearchRequestFragment.TAG, true);
    }

    @Override
    public void initView(View rootView) {

    }

    /**
     * The keys written here must match those read in handleArguments.
     */
    public static CaMenuFragment newInstance(ResultsData userInfo, UserInfo userToken) {
        CaMenuFragment fragment = new CaMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", userInfo);
        bundle.putSerializable("user_token", userToken);
        fragment.setArguments(bundle);
        return fragment;
    }
}
