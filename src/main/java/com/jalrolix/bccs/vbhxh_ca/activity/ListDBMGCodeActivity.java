/*
 * Picker screen that lists the staff passed in the launching Intent and returns the chosen staff
 * code as the "refer_code" result. A query submitted in the toolbar SearchView is sent through
 * AsyncWebServiceClient together with the shop and token ids. The activity receives the answer as
 * ResultCallback and replaces the adapter's contents, while clearing the query calls the adapter's
 * restoreStaffs. The progress bar and no-data label track each search.
 */
package com.jalrolix.bccs.vbhxh_ca.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.adapter.StaffAdapter;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.einvoice.model.ShopStaffRequest;
import app.einvoice.model.StaffListResponse;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;

import java.util.ArrayList;

public class ListDBMGCodeActivity extends BaseAppCompatActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, View.OnClickListener, ResultCallback {

    public Activity activity;
    /**
     * Both ids come from the Intent and are sent with every search. They stay null if the Intent
     * is null.
     */
    public String shopId;
    public String tokenId;
    public TextView noDataLabel;
    public ProgressBar progressBar;
    /**
     * Initial list from the "list_staff" extra, handed to StaffAdapter.
     */
    public ArrayList<StaffItem> staffList;
    public StaffAdapter adapter;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_refer_code);
        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);

        ImageView imvBack = (ImageView) findViewById(R.id.back);
        imvBack.setVisibility(View.VISIBLE);
        imvBack.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The extras are read before bindListViews, which builds the adapter from staffList.
            staffList = intent.getParcelableArrayListExtra("list_staff");
            shopId = intent.getStringExtra("shop_id");
            tokenId = intent.getStringExtra("token_id");
        }

        bindListViews();
        setupSearchView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }


    /**
     * Position indexes the adapter's current contents, which may be search results. The tapped
     * staff's code goes back to the launching activity with RESULT_OK, and this screen closes.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent();
        StaffItem staffItem = adapter.getItem(position);
        intent.putExtra("refer_code", staffItem.getStaffCode());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AppUtils.hideKeyboard(this);
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        try {
            AsyncWebServiceClient service = new AsyncWebServiceClient(activity, this);
            ShopStaffRequest shopStaffRequest = new ShopStaffRequest();
            shopStaffRequest.setTokenId(tokenId);
            shopStaffRequest.setShopId(shopId);
            shopStaffRequest.setStaffCode(s);
            service.getListDevStaffCode(shopStaffRequest);
            AppUtils.showView(progressBar, this);
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Only an empty query has an effect: it restores the adapter and hides the no-data label.
        // Typing does not filter the list locally.
        if (s.isEmpty()) {
            adapter.restoreStaffs();
            noDataLabel.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Expands the SearchView in place and leaves it without focus. It then clears backgrounds and
     * margins on the search views and removes the magnifier icon.
     */
    public final void setupSearchView() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) toolbar.findViewById(R.id.action_search);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // MAX_VALUE lets the field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getString(R.string.dbmg_query_hint));
        searchView.clearFocus();
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(Color.TRANSPARENT);

        View voiceBtn = searchView.findViewById(R.id.search_voice_btn);
        LinearLayout parent = (LinearLayout) voiceBtn.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout searchEditFrame = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
        ((LinearLayout.LayoutParams) searchEditFrame.getLayoutParams()).leftMargin = 0;
        ((LinearLayout.LayoutParams) searchEditFrame.getLayoutParams()).rightMargin = 0;

        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        ViewGroup magGroup = (ViewGroup) searchButton.getParent();
        // Removing the icon from its parent keeps it from being shown at all.
        magGroup.removeView(searchButton);
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Must run after the Intent extras are read, since the adapter is built from staffList.
     */
    public final void bindListViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        noDataLabel = (TextView) findViewById(R.id.no_data);

        ListView listStaff = (ListView) findViewById(R.id.list_staff);
        adapter = new StaffAdapter(activity, staffList);
        listStaff.setAdapter(adapter);
        listStaff.setOnItemClickListener(this);
    }

    @Override
    public void onMessage(String tag, Object result) {
        AppUtils.hideView(progressBar, this);
        StaffListResponse response = (StaffListResponse) result;
        ArrayList<StaffItem> staffList = null;
        if (response != null) {
            staffList = response.getStaffList();

        }
        adapter.replaceStaffs(staffList);

        // A null or empty list shows the no-data label.
        if (staffList == null || staffList.isEmpty()) {
            noDataLabel.setVisibility(View.VISIBLE);
        } else {
            noDataLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(final Exception ex) {
        // Posted to the UI thread because the progress bar and the toast must be touched from the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideView(progressBar, ListDBMGCodeActivity.this);
                Toast.makeText(activity, getResources().getString(R.string.there_is_error_retry),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Nothing happens on completion.
     */
    @Override
    public void onComplete() {

    }
}
