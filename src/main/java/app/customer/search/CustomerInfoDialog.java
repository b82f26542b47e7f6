/*
 * Shows a full-screen tabbed dialog with customer details in one of two modes picked by the
 * comeFrom argument. "sub_einvoice" shows customer info, legal representative and package tabs
 * from the e-invoice objects; any other value shows customer info and account tabs from the
 * insurance objects. newInstance packs only the chosen mode's objects into the arguments, onCreate
 * reads them back into the public fields, and onCreateView builds the tabs from those fields. The
 * dialog opens on the last tab of its mode.
 */
package app.customer.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import app.adapter.TitledFragmentStateAdapter;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.UserInfo;
import app.einvoice.ui.CustomerInfoFragment;
import app.einvoice.ui.EinvoiceInfoFragment;
import app.einvoice.ui.LegalRepresentFragment;
import app.insurance.model.CustomerInsurance;
import app.cytalor.AccountInfoFragment;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.adapter.CusInfoViewPager;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

public class CustomerInfoDialog extends DialogFragment {

    //data
    public String comeFrom;
    public UserInfo userToken;

    public CustomerInsurance customerInsurance;
    public SubInsurrance subInsurance;
    public CustomerInfo customerCa;
    public SubEinvoice subEinvoice;

    public CustomerInfoDialog() {
    }

    /**
     * comeFrom must be non-null here, since equals is called on it directly.
     */
    public static CustomerInfoDialog newInstance(UserInfo userToken,
                                                 CustomerInsurance customerInsurance, SubInsurrance subInsurance,
                                                 CustomerInfo customerCa, SubEinvoice subEinvoice,
                                                 String comeFrom) {
        CustomerInfoDialog dialog = new CustomerInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable("user_token", userToken);
        // Only the chosen mode's objects go into the bundle, so the other mode's fields stay null
        // after onCreate.
        if(comeFrom.equals("sub_einvoice")) {
            args.putSerializable("customer_ca", customerCa);
            args.putParcelable("sub_einvoice", subEinvoice);
        } else {
            args.putSerializable("customer_insurance", customerInsurance);
            args.putParcelable("sub_insurance", subInsurance);
        }
        args.putString("come_from", comeFrom);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to match its parent and sets dimAmount to 0 so nothing
        // behind it is darkened.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.0f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also resizes the host activity's window to match its parent.
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Bundle args = getArguments();
        if (args != null) {
            comeFrom = args.getString("come_from");
            userToken = (UserInfo) args.getSerializable("user_token");

            // A null comeFrom is read as the insurance mode.
            if(comeFrom != null && comeFrom.equals("sub_einvoice")) {
                customerCa = (CustomerInfo) args.getSerializable("customer_ca");
                subEinvoice = args.getParcelable("sub_einvoice");
            } else {
                customerInsurance = (CustomerInsurance) args.getSerializable("customer_insurance");
                subInsurance = args.getParcelable("sub_insurance");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = View.inflate(getActivity(), R.layout.dialog_sub_insurance_info, null);

        final ImageButton btnClose = contentView.findViewById(R.id.btn_close);
        final TabLayout tabLayout = contentView.findViewById(R.id.tabLayout);
        final CusInfoViewPager viewPager = contentView.findViewById(R.id.viewPager);

        // Uses the child fragment manager, so the tab fragments are owned by this dialog, not the
        // activity.
        TitledFragmentStateAdapter adapter = new TitledFragmentStateAdapter(getChildFragmentManager());
        if(comeFrom != null && comeFrom.equals("sub_einvoice")) {
            // The same constant 5 is passed to every tab fragment in both modes.
            adapter.addFragment(CustomerInfoFragment.newInstance(customerCa, 5, null),
                    getString(R.string.title_cust_info));
            // customerCa must be non-null here, because its legal data is read directly.
            adapter.addFragment(LegalRepresentFragment.newInstance(customerCa.getCustomerLegal(), 5),
                    getString(R.string.title_legal_represent));
            adapter.addFragment(EinvoiceInfoFragment.newInstance(userToken, subEinvoice,5),
                    getString(R.string.title_package));
        } else {
            // Fully qualified because the imported CustomerInfoFragment is the e-invoice one.
            adapter.addFragment(
                    app.cytalor.CustomerInfoFragment.newInstance(customerInsurance, 5 , null),
                    getString(R.string.title_cust_info));

            adapter.addFragment(AccountInfoFragment.newInstance(null, subInsurance, 5), getString(R.string.account));
        }

        viewPager.setAdapter(adapter);
        // comeFrom must be non-null by this point; the index picks the last tab, 1 (account) for
        // insurance and 2 (package) for e-invoice.
        if(!comeFrom.equals("sub_einvoice")) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(2);
        }

        // Linked after the adapter is set, so the tab titles come from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);

        btnClose.setOnClickListener((View v) -> dismiss());

        // Removes the dialog's title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return contentView;
    }
}
