/*
 * Account settings screen built on BaseFragment, whose onCreateView inflates fragment_setting and
 * then calls the hooks. Only setupViews does work here: it shows a back button that hands off to
 * the activity's back handling, sets the title, and opens ChangePasswordActivity when the
 * change-password row is tapped.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.activity.ChangePasswordActivity;

public class SettingFragment extends BaseFragment {

    /**
     * The simple class name, usable as a tag for logging or for finding the fragment.
     */
    public static final String TAG = SettingFragment.class.getSimpleName();

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void setupViews(View view) {
        ImageView back = view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands off to the activity, so whatever it does on back, such as popping this
                // fragment or finishing, applies here.
                getActivity().onBackPressed();
            }
        });

        TextView title = view.findViewById(R.id.title);
        title.setText(getString(R.string.account_settings));

        RelativeLayout rlChangePassView = view.findViewById(R.id.rl_change_pass_view);
        rlChangePassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                // Comes right after the launch so the slide animation applies to it. The activity
                // field is set in BaseFragment.onCreate.
                activity.overridePendingTransition(R.anim.slide_left, R.anim.hold);
            }
        });
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public int getLayoutId() {
        // BaseFragment inflates this before setupViews, which expects back, title and
        // rl_change_pass_view inside it.
        return R.layout.fragment_setting;
    }
}
