/*
 * Hosts the main screen: a three-tab pager of CA, e-invoice and insurance fragments, a navigation
 * drawer whose picks push search or list fragments onto the back stack, and an in-app update flow.
 * onCreate reads the launching intent's extras and wires the views. onResume compares the
 * installed version code with the one passed in. Through a confirm dialog, storage permission and,
 * on Android O and later, the unknown-sources setting, it runs DownloadApkTask, which saves the
 * package and hands it to the installer only if its signatures match the installed app. Local
 * broadcasts trigger web-service list requests whose results come back through onMessage and are
 * shown by showSearchResults, while the shared field currentType decides which fragment
 * showFragment and showSearchResults build.
 */
package com.jalrolix.bccs.vbhxh_ca.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.callback.IndexListener;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.CustomerSearchDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.SearchOldCustomerDialog;
import app.ui.fragment.ChatBotFragment;
import app.ui.fragment.SettingFragment;
import app.ca.search.CaMenuFragment;
import app.ca.search.SearchRequestFragment;
import app.ca.search.SearchSubCustCaFragment;
import app.einvoice.ui.AddNewEinvoiceFragment;
import app.einvoice.ui.ManageEinvoiceFragment;
import app.einvoice.ui.SubEinvoiceListFragment;
import app.cytalor.AddNewInsuranceFragment;
import app.cytalor.ManageInsuranceFragment;
import app.cytalor.SearchRequestInsuranceFragment;
import app.cytalor.SubInsuranceListFragment;
import app.net.response.model.ResultsData;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.SubEinvoiceListResult;
import app.einvoice.soap.model.TinRequest;
import soap.insurance.response.AccountBudgetRequest;
import soap.insurance.response.SubInsurranceEntryListResponse;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.PreferenceUtil;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.fragment.DrawerFragment;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the listener for its drawer, confirm dialogs, index changes and the web-service client,
 * so most behaviour enters through the overridden callback methods below rather than through
 * direct calls.
 */
public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener,
        DrawerFragment.DrawerItemListener, ResultCallback, NotifyMessageDialog.ConfirmListener, IndexListener {
    /**
     * Set to this in onCreate; installApk and onError return early while it is still null, and
     * registerReceivers needs it set first.
     */
    public Activity activity;
    public ResultsData permissionInfo;
    /**
     * Version code read from the intent, 1 when absent; an installed code below it triggers the
     * update dialog on every resume.
     */
    public int currentVersion;
    /**
     * Tells onConfirm which dialog was confirmed: 1 after the update prompt, 2 after a
     * storage-permission denial; while it is still 0, confirming does nothing here.
     */
    public int permissionState;
    /**
     * Indexed by tab position, so its order must follow the fragment order in setupViewPager;
     * these icons mark the selected tab.
     */
    public static final int[] tabIconsWhite = {
            R.drawable.ic_ca_white,
            R.drawable.ic_invoice_white,
            R.drawable.ic_insurance_white
    };

    /**
     * Icons for unselected tabs, indexed the same way as tabIconsWhite.
     */
    public static final int[] tabIconsBlack = {
            R.drawable.ic_ca_black,
            R.drawable.ic_invoice_black,
            R.drawable.ic_insurance_black
    };
    /**
     * notifyShown limits the notify dialog to once per activity instance; backPressedOnce stays
     * armed for 3000 ms after the first back press.
     */
    public boolean notifyShown, backPressedOnce;
    public AsyncWebServiceClient presenter;
    public BroadcastReceiver insuranceReceiver, einvoiceReceiver;
    public ProgressBar progressBar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerFragment drawerFragment;
    public UserInfo userToken;
    /**
     * userCode is the token id sent with each list request and stays null when no user token was
     * passed; blockApp and notifyApp are raw intent strings read in checkVersionAndNotify.
     */
    public String userCode, blockApp, notifyApp;
    /**
     * Selects what showFragment and showSearchResults build: 1 and 2 are the e-invoice and
     * insurance request searches, 3 to 6 the CA screens picked in the drawer, while onMessage
     * reuses 3 for the insurance list results and 4 for the e-invoice list results.
     */
    public int currentType;
    public ProgressDialog progressDialog;
    /**
     * Written on the download thread by DownloadApkTask and read by installApk right after the
     * copy finishes.
     */
    public File apkFile;

    public TextView chatBotLink;

    public final void setupChatBotLink() {
        chatBotLink = findViewById(R.id.viewClick);
        // The selected state is what lets a TextView with marquee ellipsizing scroll its text.
        chatBotLink.setSelected(true);
        chatBotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment newFragment = new ChatBotFragment();
                // Added over the drawer layout without a back-stack entry, so onBackPressed still
                // sees an empty stack while it shows, and each click adds a further instance.
                transaction.add(R.id.drawer_layout, newFragment);
                transaction.commit();
            }
        });
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 1, so without the extra only an installed version code below 1 would
            // prompt an update.
            currentVersion = intent.getIntExtra("current_version", 1);
            permissionInfo = (ResultsData)
                    intent.getSerializableExtra("permission_info");
            userToken = (UserInfo)
                    intent.getSerializableExtra("user_token");
            blockApp = intent.getStringExtra("block_app");
            notifyApp = intent.getStringExtra("notify_app");
            if (userToken != null) {
                // Without a token userCode stays null, and the list requests then carry a null
                // token id.
                userCode = userToken.getTokenId();
            }
        }
    }


    public final void setupDrawer() {
        progressBar = findViewById(R.id.progressBar_main_screen);
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_navigation_drawer);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle is built without the toolbar; DrawerFragment receives the toolbar separately,
        // and syncState in onPostCreate plus the forward in onConfigurationChanged keep the
        // indicator in step.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Needs toolbar, which onCreate assigns before calling this method, and the intent data
        // from readIntentExtras.
        drawerFragment.setupDrawerToggle(drawerLayout, toolbar);
        drawerFragment.setData(this, permissionInfo, userToken);
    }

    /**
     * The catch covers a null getUserData(), getUserInfoResponse() or userToken. An exception midway leaves only
     * the earlier fields set. The shop code is what goes into the email field.
     */
    public final void setupCrashlytics() {
        if (permissionInfo != null) {
            try {
                Crashlytics.setUserIdentifier(permissionInfo.getUserData().getUserInfoResponse().getUserName());
                Crashlytics.setUserEmail(userToken.getShopCode());
                Crashlytics.setUserName(permissionInfo.getUserData().getUserInfoResponse().getFullName());
            } catch (NullPointerException ex) {
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }
    }

    public final void installApk() {
        // Called on DownloadApkTask's background thread after the file is written; with no file or
        // activity yet there is nothing to install.
        if (activity == null || apkFile == null) {
            return;
        }
        // A package with another name or another signing set is never handed to the installer.
        if (!matchesInstalledPackage(apkFile)) {
            Log.i("mBCCS_CME", "Downloaded package does not match the installed application");
            return;
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, file URIs can't be shared with another app, so the file goes through
            // FileProvider; the authority passed is the package name, so the manifest's provider
            // must declare exactly that authority.
            fileUri = FileProvider.getUriForFile(activity, getPackageName(), apkFile);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(fileUri);
            // The read grant lets the installer open the content URI it receives.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            // Before N the plain file URI is opened with ACTION_VIEW and the package-archive MIME
            // type.
            fileUri = Uri.fromFile(apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * True only when the archive parses, carries at least one signature, has this app's package
     * name, and its signatures equal the installed app's as sets, so order is ignored; for
     * example, an archive signed by the one key the installed app has matches, while any extra or
     * different key fails.
     */
    private boolean matchesInstalledPackage(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException ex) {
            // A missing installed package counts as a mismatch.
            Log.i("mBCCS_CME", "Ex: " + ex);
            return false;
        }
    }

    /**
     * Each receiver waits 200 ms after its broadcast and then re-requests its list.
     */
    public final void registerReceivers() {
        insuranceReceiver = new InsuranceUpdateReceiver();
        einvoiceReceiver = new EinvoiceUpdateReceiver();
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach them.
        LocalBroadcastManager.getInstance(activity).registerReceiver(insuranceReceiver,
                new IntentFilter("update_list_sub_insurance"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(einvoiceReceiver,
                new IntentFilter("update_list_sub_einvoice"));
    }

    /**
     * Paired with registerReceivers and called from onDestroy so the receivers don't outlive the
     * activity.
     */
    public final void unregisterReceivers() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(insuranceReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(einvoiceReceiver);
    }

    public final void requestTaxInfo() {
        // Tax code and admin email come from stored preferences; a failure while building or
        // sending the request hides the progress bar again.
        String taxCode = PreferenceUtil.getString(activity, "tax_code");
        String emailAdmin = PreferenceUtil.getString(activity, "email_admin");
        try {
            TinRequest request = new TinRequest();
            request.setTokenId(userCode);
            request.setTin(taxCode);
            request.setEmailAdmin(emailAdmin);

            // The bar shows only after the request call returns without throwing; onMessage or
            // onError hides it.
            presenter.getListSubEinvoice(request);
            AppUtils.showView(progressBar, MainActivity.this);
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, MainActivity.this);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    public final void requestBudgetInfo() {
        String budgetCode = PreferenceUtil.getString(activity, "budget_code");
        String account = PreferenceUtil.getString(activity, "account");
        try {
            // Unlike requestTaxInfo, the bar is shown before the call, so the catch must hide it.
            AppUtils.showView(progressBar, MainActivity.this);
            AccountBudgetRequest requestInfo = new AccountBudgetRequest();
            requestInfo.setTokenId(userCode);
            requestInfo.setBudgetCode(budgetCode);
            requestInfo.setAccount(account);

            presenter.getListSubInsurrance(requestInfo);
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, MainActivity.this);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the request code used when opening the unknown-sources settings in
        // onRequestPermissionsResult; the download starts only if the user came back with OK and
        // installs are now allowed.
        if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        new DownloadApkTask().execute();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the back stack is empty, the first press only shows a toast and arms the flag. A second
        // press within 3000 ms exits.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }
            backPressedOnce = true;
            Toast.makeText(activity, R.string.msg_press_back_to_exit, Toast.LENGTH_SHORT).show();
            // The no-argument Handler is bound to the main thread's looper here; once it clears
            // the flag, the next press starts over with a toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3000);
        } else {
            // With entries on the stack, the keyboard is hidden before the pop.
            AppUtils.hideKeyboard(this);
            super.onBackPressed();
        }

        // Runs after either branch, including after super.onBackPressed has begun finishing the
        // activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar home button toggles the drawer; both notification views route to
        // showNotifications.
        switch (v.getId()) {
            case R.id.layout_notification:
            case R.id.notifications:
                showNotifications();
                break;
            case android.R.id.home:
                drawerFragment.toggleDrawer();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // Must exist before any request method or receiver can trigger a call.
        presenter = new AsyncWebServiceClient(this, this);
        // Starts at 1, the e-invoice request search type.
        currentType = 1;
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            // The home ImageButton is wired to onClick, which toggles the drawer.
            ImageButton button = findViewById(android.R.id.home);
            button.setOnClickListener(this);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeButtonEnabled(true);
        }

        // Order matters: readIntentExtras runs before setupDrawer, setupViewPager and
        // setupCrashlytics, which all read permissionInfo or userToken, and registerReceivers
        // relies on activity being set above.
        readIntentExtras();
        setupDrawer();
        setupViewPager();
        setupChatBotLink();
        registerReceivers();
        setupCrashlytics();
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so the indicator reflects whether the drawer was left open.
        drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 222 is the storage-permission request code used by onConfirm.
        if (requestCode == 222 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtils.showShortToast(this, getString(R.string.grant_per_success));
                // On Android O and later, a granted permission leads to the unknown-sources
                // settings, and onActivityResult starts the download from there. When installs are
                // already allowed, the download starts here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(
                                Uri.parse(String.format("package:%s", getPackageName()))),
                                333);
                    } else {
                        new DownloadApkTask().execute();
                    }
                } else {
                    new DownloadApkTask().execute();
                }
            } else {
                // State 2 makes confirming the following dialog ask for the permission again, so
                // each confirmation repeats the request.
                permissionState = 2;
                AppUtils.showShortToast(this, getString(R.string.deny_grant_per));
                AppUtils.showDialog(getSupportFragmentManager(), getString(R.string.enable_permission_for_update), this);
            }
        }  else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an outdated install sees the update dialog again each time the
        // screen returns.
        checkVersionAndNotify();

    }

    public final void checkVersionAndNotify() {
        int appVersion = getVersionCode();
        // For example, installed 5 and intent 6 give state 1 and the update dialog; the notify
        // branch is then skipped, leaving notifyShown false.
        if (appVersion < currentVersion) {
            permissionState = 1;
            AppUtils.showDialog(getSupportFragmentManager(), getString(R.string.update_app), this);
        } else if (!notifyShown) {
            notifyShown = true;
            if (notifyApp != null && !notifyApp.isEmpty()) {
                AppUtils.showDialog(getSupportFragmentManager(), notifyApp, this);
                // The cache flag is true only for a non-empty notify message together with
                // blockApp equal to "2"; every other case clears it.
                if (blockApp != null && blockApp.equals("2")) {
                    AppPreferences.getInstance().put("block_app_cache", true);
                } else {
                    AppPreferences.getInstance().put("block_app_cache", false);
                }
            } else {
                AppPreferences.getInstance().put("block_app_cache", false);
            }
        }
        // The what's-new dialog appears on the first resume where the installed code equals the
        // intent's version, then the stored flag keeps it from showing again.
        if (currentVersion == appVersion) {
            Boolean showWhatNewFirst = AppPreferences.getInstance().get("WHAT_NEW_FIRST_ONLY", Boolean.class);
            if (!showWhatNewFirst) {
                AppUtils.showDialog(getSupportFragmentManager(), getString(R.string.what_new_info), this);
                AppPreferences.getInstance().put("WHAT_NEW_FIRST_ONLY", true);
            }
        }
    }

    public final int getVersionCode() {
        // Falls back to 1 if the package lookup fails.
        int result = 1;
        try {
            result = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
        return result;
    }

    /**
     * Re-requests the insurance list 200 ms after the broadcast, through a Handler on the main
     * thread.
     */
    public class InsuranceUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestBudgetInfo();
                }
            }, 200);
        }
    }

    /**
     * Re-requests the e-invoice list 200 ms after the broadcast, in the same way as
     * InsuranceUpdateReceiver.
     */
    public class EinvoiceUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestTaxInfo();
                }
            }, 200);
        }
    }

    public final void showNotifications() {
    }

    // set up the view pager and its tabs
    public final void setupViewPager() {
        // The order here sets tab positions and must match tabIconsWhite, tabIconsBlack and the
        // first three entries of the title array.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(CaMenuFragment.newInstance(permissionInfo, userToken));
        fragments.add(ManageEinvoiceFragment.newInstance(permissionInfo, userToken));
        fragments.add(ManageInsuranceFragment.newInstance(permissionInfo, userToken));

        String[] titleStrings = getResources().getStringArray(R.array.main_fragment_title);
        final List<String> titles = Arrays.asList(titleStrings);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };

        viewPager.setAdapter(adapter);
        // One page is kept on each side of the current one, so from tab 0 the third tab may be
        // destroyed, while from tab 1 all three stay alive.
        viewPager.setOffscreenPageLimit(1);
        // setupWithViewPager creates the tabs from the adapter, so the loop below runs once per
        // fragment.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The custom view must be set first so that setTabStyle can find android.R.id.icon and
            // android.R.id.title inside it.
            tab.setCustomView(R.layout.simple_pager_title_layout);
            tab.setIcon(tabIconsBlack[i]);
            ((TextView) tab.getCustomView().findViewById(android.R.id.title)).setText(titles.get(i));
        }
        // The listener is added afterwards and gets no event for the initial page, so tab 0 is
        // styled as active by hand.
        setTabStyle(tabLayout.getTabAt(0), true);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onIndexChanged(int index) {
        // 23 logout
        if (index == 23) {
            // 23 matches the value ConfirmRequestDialog is created with in onGroupToggled;
            // CLEAR_TOP drops activities above an existing LoginActivity, and finish removes this
            // one.
            Intent logoutIntent = new Intent(activity, LoginActivity.class);
            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(logoutIntent);
            finish();
        }
    }

    @Override
    public void onConfirm() {
        // For state 1, the download starts at once if storage permission is already granted;
        // otherwise it asks with code 222, handled in onRequestPermissionsResult.
        if (permissionState == 1) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                new DownloadApkTask().execute();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        222);
            }
        } else if (permissionState == 2) {
            // For state 2, after a denial, the permission is simply requested again.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    222);
        }
    }

    // highlights the selected tab and resets the others
    public final void setTabStyle(TabLayout.Tab tab, boolean isActive) {
        // For example, selecting tab 1 gives a white e-invoice icon scaled to 1.23 and a white
        // title, while the tab left behind gets its black icon, scale 1 and a dark title.
        int blackColor = getResources().getColor(android.R.color.background_dark);
        int whiteColor = getResources().getColor(android.R.color.white);
        int index = tab.getPosition();
        if (isActive) {
            tab.setIcon(tabIconsWhite[index]);
            tab.getCustomView().findViewById(android.R.id.icon)
                    .setScaleX(1.23f);
            tab.getCustomView().findViewById(android.R.id.icon)
                    .setScaleY(1.23f);
        } else {
            tab.setIcon(tabIconsBlack[index]);
            tab.getCustomView().findViewById(android.R.id.icon)
                    .setScaleX(1f);
            tab.getCustomView().findViewById(android.R.id.icon)
                    .setScaleY(1f);
        }
        ((TextView) tabLayout.getTabAt(tab.getPosition()).getCustomView().findViewById(android.R.id.title))
                .setTextColor(isActive ? whiteColor : blackColor);
    }

    @Override
    public void onGroupToggled(int groupIndex, String title) {
        // Dispatch compares the visible title with string resources, so drawer titles must equal
        // those strings in the current locale.
        if (title.equals(getString(R.string.log_out))) {
            drawerLayout.closeDrawers();
            ConfirmRequestDialog.newInstance(this, 23).show(getSupportFragmentManager(), null);
        } else if (title.equals(getString(R.string.settings))) {
            drawerLayout.closeDrawers();
            // Settings is pushed only if it is not already the top entry, so repeated taps don't
            // stack copies.
            if (!isTopFragment(SettingFragment.TAG)) {
                AppUtils.replaceFragment(this, SettingFragment.newInstance(), SettingFragment.TAG, true);
            }
        }
    }

    @Override
    public void onChildSelected(int groupIndex, int childIndex, String title) {
        drawerLayout.closeDrawers();
        // The last stored screen name; the CA branches below compare it to force a rebuild between
        // screens that share a tag.
        String currentScreen = AppPreferences.getInstance().get("CURRENT_SCREEN", String.class);
        if (title.equals(getString(R.string.manage_subscribers_hddt))) {
            CustomerSearchDialog.newInstance(userToken, permissionInfo, false).show(getSupportFragmentManager(), null);
        } else if (title.equals(getString(R.string.search_request_hddt))) {
            currentType = 1;
            showSearchResults(null, null);
        } else if (title.equals(getString(R.string.add_new_einvoice_account))) {
            // The search dialog opens unless the add-new fragment is already on top with its
            // preference flag set to true.
            boolean addNew = AppPreferences.getInstance().get("add_new_einvoice", Boolean.class);
            if (!isTopFragment(AddNewEinvoiceFragment.TAG) || !addNew) {
                CustomerSearchDialog.newInstance(userToken, permissionInfo, true).show(getSupportFragmentManager(), null);
            }
        } else if (title.equals(getString(R.string.manage_subscribers_bhxh))) {
            SearchOldCustomerDialog.newInstance(userToken, permissionInfo, false).show(getSupportFragmentManager(), null);
        } else if (title.equals(getString(R.string.add_new_bhxh_account))) {
            boolean addNew = AppPreferences.getInstance().get("add_new_insurance", Boolean.class);
            if (!isTopFragment(AddNewInsuranceFragment.TAG) || !addNew) {
                // Unlike the e-invoice case, permissionInfo is passed as null here.
                SearchOldCustomerDialog.newInstance(userToken, null, true).show(getSupportFragmentManager(), null);
            }
        } else if (title.equals(getString(R.string.search_request_bhxh))) {
            currentType = 2;
            showSearchResults(null, null);
        } else if (title.equals(getString(R.string.add_new_ca_account))) {
            // "tnyc" and "qltb" share SearchSubCustCaFragment's tag. Passing true when the other
            // one is current forces a rebuild even though the tag is on top.
            currentType = 3;
            showFragment("tnyc", SearchSubCustCaFragment.class.getSimpleName(),
                    "qltb".equals(currentScreen));
        } else if (title.equals(getString(R.string.search_request_gdv_ca))) {
            // "gdv" and "khdn" share SearchRequestFragment.TAG, so the same rebuild rule applies
            // between them (and against the e-invoice search, which has the same tag).
            currentType = 4;
            showFragment("gdv", SearchRequestFragment.TAG,
                    "khdn".equals(currentScreen) || !isTopFragment(SearchRequestFragment.TAG, SearchRequestFragment.class));
        } else if (title.equals(getString(R.string.search_request_khdn_ca))) {
            currentType = 5;
            showFragment("khdn", SearchRequestFragment.TAG,
                    "gdv".equals(currentScreen) || !isTopFragment(SearchRequestFragment.TAG, SearchRequestFragment.class));
        } else if (title.equals(getString(R.string.manage_subscribers_ca))) {
            currentType = 6;
            showFragment("qltb", SearchSubCustCaFragment.class.getSimpleName(),
                    "tnyc".equals(currentScreen));
        }
    }

    /**
     * Rebuilds when the tag is not on top or disableTop is set: it removes any fragment under the
     * tag, pops its back-stack entry inclusively, then pushes a new instance for currentType under
     * the same tag; currentType values outside 3 to 6 build nothing.
     */
    public final void showFragment(String currentScreen, String tag, boolean disableTop) {
        if (!isTopFragment(tag) || disableTop) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                // commit and popBackStack are both queued on the fragment manager and run in order
                // after this method returns.
                transaction.commit();
                // 1: pop inclusive of the tagged entry
                fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            Fragment newFragment = null;
            switch (currentType) {
                case 3:
                    newFragment = SearchSubCustCaFragment.newInstance(userToken, permissionInfo, currentScreen);
                    break;
                case 4:
                case 5:
                    newFragment = SearchRequestFragment.newInstance(userToken, permissionInfo, currentScreen);
                    break;
                case 6:
                    newFragment = SearchSubCustCaFragment.newInstance(userToken, permissionInfo, currentScreen);
                    break;
            }
            if (newFragment != null) {
                AppUtils.showFragment(this, newFragment, tag, true);
            }
        }
    }

    /**
     * In this class it is only called with currentType 1 to 4, and the list arguments are used
     * only by types 3 and 4; for example, type 3 builds SubInsuranceListFragment from
     * subInsurrances.
     */
    public final void showSearchResults(ArrayList<SubInsurrance> subInsurrances, ArrayList<SubEinvoice> subEinvoices) {
        String tag;
        if (currentType == 1) {
            tag = app.einvoice.ui.SearchRequestFragment.TAG;
        } else if (currentType == 2) {
            tag = SearchRequestInsuranceFragment.TAG;
        } else if (currentType == 3) {
            tag = SubInsuranceListFragment.class.getSimpleName();
        } else {
            tag = SubEinvoiceListFragment.TAG;
        }
        try {
            // Types 3 and 4 always rebuild so new result lists replace old ones; type 1 also
            // rebuilds when the fragment under its tag is not the e-invoice search class.
            if (!isTopFragment(tag) ||
                    (currentType == 1 && !isTopFragment(tag, app.einvoice.ui.SearchRequestFragment.class)) ||
                    currentType == 3 || currentType == 4) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    // commitAllowingStateLoss lets this run for a reply that arrives after state
                    // was saved, though the removal is then not kept if the activity is restored.
                    transaction.commitAllowingStateLoss();
                    // 1: pop inclusive of the tagged entry
                    fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                Fragment newFragment = null;
                switch (currentType) {
                    case 1:
                        newFragment = app.einvoice.ui.SearchRequestFragment.newInstance(userToken);
                        break;
                    case 2:
                        newFragment = SearchRequestInsuranceFragment.newInstance(userToken);
                        break;
                    case 4:
                        newFragment = SubEinvoiceListFragment.newInstance(userToken, subEinvoices, permissionInfo);
                        break;
                    case 3:
                        newFragment = SubInsuranceListFragment.newInstance(userToken, subInsurrances, permissionInfo);
                        break;
                }
                if (newFragment != null) {
                    AppUtils.showFragment(this, newFragment, tag, true);
                }
            }
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Compares the fragments found by the given tag and by the name of the last entry. This is
     * false whenever the back stack is empty.
     */
    public final boolean isTopFragment(String tag) {
        boolean result = false;
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            // Back-stack entries must be named with their fragment's tag for this comparison to
            // identify the top fragment.
            String topName = fragmentManager.getBackStackEntryAt(count - 1).getName();
            result = (fragmentManager.findFragmentByTag(tag) ==
                    fragmentManager.findFragmentByTag(topName));
        }
        return result;
    }

    /**
     * As isTopFragment(tag), and the fragment under the tag is of the given type: the CA and the
     * e-invoice request searches share the tag "SearchRequestFragment".
     */
    public final boolean isTopFragment(String tag, Class<? extends Fragment> type) {
        return isTopFragment(tag) && type.isInstance(getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Override
    public void onMessage(String action, Object object) {
        try {
            // Hidden before the switch, so any reply ends the progress indication whatever its
            // action.
            AppUtils.hideView(progressBar, MainActivity.this);
            switch(action) {
                case "getlistSubEinvoice":
                    SubEinvoiceListResult result1 = (SubEinvoiceListResult) object;
                    if (result1 != null) {
                        ArrayList<SubEinvoice> subEinvoices = result1.getListSubEinvoice();
                        // A null or empty list leaves the current screen and currentType
                        // unchanged.
                        if (subEinvoices != null && subEinvoices.size() > 0) {
                            // In showSearchResults, type 4 maps to SubEinvoiceListFragment under
                            // its own tag.
                            currentType = 4;
                            showSearchResults(null, subEinvoices);
                        }
                    }
                    break;
                case "getlistSubInsurrance":
                    SubInsurranceEntryListResponse result2 = (SubInsurranceEntryListResponse) object;
                    if (result2 != null) {
                        ArrayList<SubInsurrance> subs = result2.getListRequestIns();
                        if (subs != null && subs.size() > 0) {
                            // In showSearchResults, type 3 maps to SubInsuranceListFragment,
                            // tagged by its simple class name.
                            currentType = 3;
                            showSearchResults(subs, null);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
            // A failed cast or display ends in a toast rather than a crash.
            AppUtils.showShortToast(activity, R.string.exception);
        }
    }

    @Override
    public void onError(Exception ex) {
        // Without an activity reference onCreate hasn't run yet, so there is no view to update.
        if (activity == null) {
            return;
        }
        // Posted to the UI thread because the error may be reported from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideView(progressBar, MainActivity.this);
                AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            }
        });
    }

    @Override
    public void onComplete() {

    }

    /**
     * onPreExecute shows a blocking indeterminate dialog, doInBackground streams the file and
     * starts the install, onProgressUpdate turns the dialog into a 0 to 100 bar, and onPostExecute
     * closes it and shows a toast on failure.
     */
    public class DownloadApkTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public void onProgressUpdate(Integer ... values) {
            super.onProgressUpdate(values);
            // Switches from indeterminate to a bar on the first reported percentage.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(values[0]);
            // At 100 the message changes from the percentage to a completion text.
            String message = values[0] > 99 ? "Hoàn tất..."
                    : "Đang tải xuống... " + values[0] + "%";
            progressDialog.setMessage(message);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            // Neither back nor outside touches close the dialog, so only onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Tải xuống...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The result is true only when the copy and the installApk call both ran without
                // an exception.
                if (!Boolean.TRUE.equals(result)) {
                    AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                }
            } catch (Exception ex) {
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }

        @Override
        public Boolean doInBackground(String... filePath) {
            boolean result = false;
            try {
                // "update_url" points the download elsewhere; unset, the company's address is used.
                String updateUrl = AppPreferences.getInstance().get("update_url", String.class);
                URL url = new URL(updateUrl != null ? updateUrl : "http://update.example/downloads/APP_CA/app_mbccs_cme.apk");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                // The temp file from AppUtils becomes apkFile, which installApk reads after the
                // copy.
                apkFile = AppUtils.createApkTempFile(activity);
                // -1 when the server sends no length, which keeps the dialog indeterminate for the
                // whole download.
                int contentLength = connection.getContentLength();
                try (FileOutputStream fos = new FileOutputStream(apkFile);
                     InputStream inputStream = connection.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    int total = 0;
                    while ((length = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                        total += length;
                        // progress is measured against the reported content length in bytes
                        if (contentLength > 0) {
                            // Multiplying as long prevents int overflow, since total times 100
                            // would pass 2^31 once total exceeds 21,474,836 bytes; for example,
                            // 512,000 of 2,048,000 bytes gives 25.
                            int percent = (int) (total * 100L / contentLength);
                            publishProgress(percent);
                        }
                    }
                    fos.close();
                    inputStream.close();
                    // The install starts from this worker thread once both streams are closed.
                    installApk();
                    result = true;
                } catch (Exception ex) {
                    Log.i("mBCCS_CME", "Ex: " + ex);
                } finally {
                    // The connection is released whether the copy succeeds or fails.
                    connection.disconnect();
                }
            } catch (Exception ex) {
                // Failures opening the URL or creating the file leave the result false.
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
            return result;
        }
    }
}
