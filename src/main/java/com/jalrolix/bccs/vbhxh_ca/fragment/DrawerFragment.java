/*
 * Builds a side navigation menu as an expandable list. onCreateView inflates the list with a user
 * header, a version label and a dial link, and binds an adapter to the shared titles and groups
 * collections; onActivityCreated then fills those collections from the user's roles. Group expand,
 * collapse and child clicks become DrawerItemListener calls, with positions mapped back to titles
 * and child labels through the same collections. setupDrawerToggle attaches the drawer layout and
 * toolbar, and toggleDrawer opens or closes the drawer on each child click.
 */
package com.jalrolix.bccs.vbhxh_ca.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.adapter.NavigationExpandableAdapter;
import app.einvoice.model.UserInfo;
import app.net.response.model.ResultsData;
import app.net.response.model.UserDataResponse;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Navigation drawer whose menu groups are filtered by the user's roles. setData must run before
 * onActivityCreated, which reads userProvider and permissions, and onCreateView must run first because
 * updateHeader uses headerView.
 */
public class DrawerFragment extends Fragment {
    public Context context;
    public DrawerItemListener listener;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Group headers in display order; a group's list position is its index here, and that entry is
     * also its key into groups.
     */
    public List<String> titles;
    /**
     * Child labels keyed by group title; a title with no permitted children has no entry here.
     */
    public HashMap<String, List<String>> groups;
    /**
     * Inflated in onCreateView and later filled by updateHeader; null until onCreateView runs.
     */
    public View headerView;
    /**
     * Supplied by setData; feeds both the header text and the role list used to build the menu.
     */
    public ResultsData userProvider;
    /**
     * Supplied by setData; decides the admin override that grants every menu item.
     */
    public UserInfo permissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        titles = new ArrayList<>();
        groups = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawer, container, false);
        ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.listview);
        // Added to the list with isSelectable false, so tapping the header triggers no item click.
        headerView = inflater.inflate(R.layout.list_item_drawer_header, container, false);
        // The adapter gets titles and groups while they are still empty; onActivityCreated fills them
        // afterwards.
        NavigationExpandableAdapter adapter = new NavigationExpandableAdapter(context, titles, groups);
        TextView tvVersion = (TextView) rootView.findViewById(R.id.version_app);
        // Fills the version string resource with the installed versionName, which is empty when
        // the package lookup fails.
        tvVersion.setText(getString(R.string.version_app,
                new Object[]{getVersionName()}));
        ((TextView) rootView.findViewById(R.id.contact)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:5550100"));
                startActivity(intent);
            }
        });
        // Added before setAdapter, the order older ListView versions require for header views.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int position) {
                // Expand and collapse both report the same callback, so the receiver gets no flag
                // telling which happened.
                listener.onGroupToggled(position, titles.get(position));
            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int position) {
                listener.onGroupToggled(position, titles.get(position));
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {

                // Toggled before the listener call, so a child click made in an open drawer closes
                // it.
                toggleDrawer();

                if (listener != null) {
                    // groupPosition indexes titles, whose entry keys groups; for example, group 0
                    // is always the qlkh_ca title, and childPosition picks from that title's list.
                    String title = groups.get(titles.get(groupPosition)).get(childPosition);
                    listener.onChildSelected(groupPosition, childPosition, title);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateHeader();
        // menu items are shown by role; admins see every item
        boolean isAdmin = AppUtils.isStatusApproved(permissions);
        ArrayList<String> lstRole = AppUtils.getSelectedFileNames(userProvider);
        // The CA title is always added, even without any CA role, whereas the e-invoice and
        // insurance titles need their manager role. Example: a non-admin with only CA_SEARCH gets
        // titles qlkh_ca, settings and log_out, and one CA child, search_request_gdv_ca.
        titles.add(getString(R.string.qlkh_ca));
        List<String> lstQlkh = new ArrayList<>();
        if (lstRole.contains("CA_REQUEST") || isAdmin) {
            lstQlkh.add(getString(R.string.add_new_ca_account));
        }
        if (lstRole.contains("CA_SEARCH") || isAdmin) {
            lstQlkh.add(getString(R.string.search_request_gdv_ca));
        }
        if (lstRole.contains("CA_SEARCH_BS") || isAdmin) {
            lstQlkh.add(getString(R.string.search_request_khdn_ca));
        }
        if (lstRole.contains("CA_MAN") || isAdmin) {
            lstQlkh.add(getString(R.string.manage_subscribers_ca));
        }
        // Only non-empty child lists go into groups, so a title can exist without a groups entry.
        if (lstQlkh.size() > 0) {
            groups.put(getString(R.string.qlkh_ca), lstQlkh);
        }

        // A user with EINVOICE_MANAGER but none of the three sub-roles still gets this title, with
        // no children.
        if (lstRole.contains("EINVOICE_MANAGER") || isAdmin) {
            titles.add(getString(R.string.qlkh_hddt));
            List<String> lstHddt = new ArrayList<>();
            if (lstRole.contains("EINVOICE_MANAGEMENT") || isAdmin) {
                lstHddt.add(getString(R.string.manage_subscribers_hddt));
            }
            if (lstRole.contains("EINVOICE_ADD_NEW") || isAdmin) {
                lstHddt.add(getString(R.string.add_new_einvoice_account));
            }
            if (lstRole.contains("EINVOICE_SEARCH_REQUEST") || isAdmin) {
                lstHddt.add(getString(R.string.search_request_hddt));
            }
            if (lstHddt.size() > 0) {
                groups.put(getString(R.string.qlkh_hddt), lstHddt);
            }
        }

        // Same pattern as the e-invoice block: the manager role adds the title, and each sub-role
        // adds one child.
        if (lstRole.contains("INSURRANCE_MANAGER") || isAdmin) {
            titles.add(getString(R.string.qlkh_vbhxh));
            List<String> lstBhxh = new ArrayList<>();
            if (lstRole.contains("INSURRANCE_SUB_MANAGER") || isAdmin) {
                lstBhxh.add(getString(R.string.manage_subscribers_bhxh));
            }
            if (lstRole.contains("INS_ADD_NEW_REQUEST") || isAdmin) {
                lstBhxh.add(getString(R.string.add_new_bhxh_account));
            }
            if (lstRole.contains("INS_SEARCH_REQUEST") || isAdmin) {
                lstBhxh.add(getString(R.string.search_request_bhxh));
            }
            if (lstBhxh.size() > 0) {
                groups.put(getString(R.string.qlkh_vbhxh), lstBhxh);
            }
        }

        // Settings and log out are always the last two titles and have no groups entry. Their
        // positions shift with the role groups added: with only the CA group they are 1 and 2, and
        // with all three groups they are 3 and 4.
        titles.add(getString(R.string.settings));
        titles.add(getString(R.string.log_out));
    }

    public final void updateHeader() {
        TextView tvName = (TextView) headerView.findViewById(R.id.tv_name);
        TextView tvId = (TextView) headerView.findViewById(R.id.tv_id);
        // Each level of the response is null-checked; if any level is missing, the header text
        // stays as laid out.
        if (userProvider != null) {
            UserDataResponse userDataResponse = userProvider.getUserData();
            if (userDataResponse != null) {
                app.net.response.model.UserInfo userInfo = userDataResponse.getUserInfoResponse();
                if (userInfo != null) {
                    tvName.setText(userInfo.getFullName());
                    tvId.setText(userInfo.getUserName());
                }
            }
        }
    }

    public final String getVersionName() {
        String version = "";
        try {
            // Reads the versionName of this app's own package; on NameNotFoundException the empty
            // default is returned.
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            Log.i("mBCCS_CME", "Ex: " + e1);
        }

        return version;
    }

    public void toggleDrawer() {
        // Unlocking also re-enables swiping the drawer, whatever lock mode was set before.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }

    }

    public void setupDrawerToggle(final DrawerLayout drawerLayout, final Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        // The two string resources are the accessibility descriptions for the open and closed
        // states.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the options menu each time the drawer finishes opening or closing.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer slides: offset 0 gives alpha 1, offset 0.5 gives
                // 0.75, and fully open (1) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        this.drawerLayout.addDrawerListener(drawerToggle);

        // syncState is posted so it runs after the pending layout pass, so the toggle icon matches
        // the drawer's actual state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    public interface DrawerItemListener {
        /**
         * position is the group index into titles, subPos is the child index, and title is the
         * child label.
         */
        void onChildSelected(int position, int subPos, String title);

        /**
         * Called on both expand and collapse, with the group's title.
         */
        void onGroupToggled(int position, String title);
    }

    /**
     * Only stores references and touches no views, so it can be called before the fragment's views
     * exist.
     */
    public void setData(DrawerItemListener listener, ResultsData userProvider, UserInfo permissions) {
        this.listener = listener;
        this.userProvider = userProvider;
        this.permissions = permissions;
    }
}
