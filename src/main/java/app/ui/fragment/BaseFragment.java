/*
 * Base for fragments that supply a layout and setup hooks. onCreate keeps the host activity, fills
 * the required permission list and passes any arguments to handleArguments. onCreateView inflates
 * getLayoutId, calls initData, initView and setupViews in that order, then registers the fragment
 * as a global layout listener, and onDestroyView unregisters it. For request code 107 the
 * permission callback re-checks the permissions field and, when the first denied one still calls
 * for a rationale, shows a dialog that asks again.
 */
package app.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    public View rootView;
    public Activity activity;
    /**
     * True while this fragment is registered on rootView's ViewTreeObserver; it keeps registration
     * single and lets onDestroyView remove only what was added.
     */
    public boolean listening;
    public ArrayList<String> deniedPermissions = new ArrayList<>();
    public ArrayList<String> requiredPermissions = new ArrayList<>();
    /**
     * Not assigned here; onRequestPermissionsResult loops over it, so it must be set before a
     * result with code 107 arrives.
     */
    public ArrayList<String> permissions;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the observer of the discarded view from calling back into the
        // fragment after its view is gone.
        if (listening) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listening = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initData();
        initView(rootView);
        setupViews(rootView);
        registerLayoutListener();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Camera and external storage write access.
        requiredPermissions.add(Manifest.permission.CAMERA);
        requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = getActivity();

        if (getArguments() != null) {
            handleArguments(getArguments());
        }
    }

    /**
     * Returns early when already registered, so repeated calls never add the listener twice.
     */
    public final void registerLayoutListener() {
        if (listening) {
            return;
        }

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        listening = true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 107) {
            // Rebuilt from scratch on each result by asking AppUtils about every entry in
            // permissions, rather than reading grantResults.
            deniedPermissions.clear();
            for (String permission : this.permissions) {
                if (!AppUtils.hasPermission(permission, activity))
                    deniedPermissions.add(permission);
            }

            if (deniedPermissions.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only the first denied permission decides; when no rationale is called for,
                    // the method ends without asking again.
                    boolean mustShowRationale = shouldShowRequestPermissionRationale(deniedPermissions.get(0));
                    if (mustShowRationale) {
                        AppUtils.showPermissionDialog(getString(R.string.allow_permission), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Asks again with the same code 107, so the answer returns to
                                    // this method and the loop repeats while permissions stay
                                    // denied and a rationale is still called for.
                                    requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()])
                                            , 107);
                                }
                            }
                        }, activity);
                    }
                }
            }
        }
    }

    public abstract int getLayoutId();
    public abstract void initData();
    public abstract void initView(View view);
    public abstract void setupViews(View view);
    public abstract void handleArguments(Bundle arguments);

    /**
     * Empty here; subclasses override it to react to each layout pass while registered.
     */
    @Override
    public void onGlobalLayout() {
    }
}
