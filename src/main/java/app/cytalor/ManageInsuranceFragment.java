/*
 * Shows the insurance management menu and routes its three action buttons. newInstance packs a
 * ResultsData and a UserInfo into the arguments, and onCreate reads them back into the public
 * fields. onCreateView then inflates the layout and calls setupButtons, which reads those fields,
 * so they must already be set. setupButtons reveals each button if the user's function list allows
 * it or the token is approved. Clicks open SearchOldCustomerDialog, in one of two flag settings,
 * or push SearchRequestInsuranceFragment.
 */
package app.cytalor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.customer.search.SearchOldCustomerDialog;
import app.einvoice.model.UserInfo;
import app.net.response.model.ResultsData;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;

import java.util.ArrayList;

public class ManageInsuranceFragment extends Fragment implements View.OnClickListener {

    public UserInfo userToken;
    public ResultsData userInfo;

    /**
     * The keys "user_info" and "user_token" must match the ones onCreate reads, and both objects
     * go in through putSerializable.
     */
    public static ManageInsuranceFragment newInstance(ResultsData userInfo, UserInfo userToken) {
        ManageInsuranceFragment fragment = new ManageInsuranceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", userInfo);
        bundle.putSerializable("user_token", userToken);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A button that no rule matches keeps the visibility the layout gives it and gets no click
     * listener, so taps on it reach nothing here.
     */
    public final void setupButtons(View rootView) {
        RelativeLayout btnAddNewSub = rootView.findViewById(R.id.btn_add_new_ins);
        RelativeLayout btnManageSub = rootView.findViewById(R.id.btn_manage_subscribers_bhxh);
        RelativeLayout btnSearchRequest = rootView.findViewById(R.id.btn_search_request_bhxh);

        boolean isApprovedToken = AppUtils.isStatusApproved(userToken);
        // The returned list must be non-null, because each rule below calls contains on it.
        ArrayList<String> listFunctions = AppUtils.getSelectedFileNames(userInfo);

        // An approved token unlocks all three buttons whatever the list holds. For example, a list
        // holding only "INS_SEARCH_REQUEST" with an unapproved token shows and wires only the
        // search button.
        if (listFunctions.contains("INSURRANCE_SUB_MANAGER") || isApprovedToken) {
            btnManageSub.setVisibility(View.VISIBLE);
            btnManageSub.setOnClickListener(this);
        }

        if (listFunctions.contains("INS_ADD_NEW_REQUEST") || isApprovedToken) {
            btnAddNewSub.setVisibility(View.VISIBLE);
            btnAddNewSub.setOnClickListener(this);
        }

        if (listFunctions.contains("INS_SEARCH_REQUEST") || isApprovedToken) {
            btnSearchRequest.setVisibility(View.VISIBLE);
            btnSearchRequest.setOnClickListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userInfo = (ResultsData) args.getSerializable("user_info");
            // This key is read with the untyped get and a cast, while "user_info" uses
            // getSerializable; both only work if newInstance wrote the same keys.
            userToken = (UserInfo) args.get("user_token");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_manage_subscribers_bhxh:
                // Both subscriber buttons open the same dialog with the same token and info; only
                // the final flag differs, false here and true for the add-new button.
                SearchOldCustomerDialog.newInstance(userToken, userInfo, false).show(getFragmentManager(), null);
                break;
            case R.id.btn_add_new_ins:
                SearchOldCustomerDialog.newInstance(userToken, userInfo, true).show(getFragmentManager(), null);
                break;
            case R.id.btn_search_request_bhxh:
                openSearchRequest();
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    public final void openSearchRequest() {
        final String tag = SearchRequestInsuranceFragment.TAG;
        // An instance already registered under the same tag is reused rather than a second one
        // being created; otherwise a new one is built from the token alone.
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = SearchRequestInsuranceFragment.newInstance(userToken);
        }
        AppUtils.showFragment(getActivity(), fragment, tag, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_manage_insurance, container, false);
        setupButtons(rootView);
        return rootView;
    }


}
