/*
 * Builds the navigation drawer's view as an expandable settings list. onCreateView inflates the
 * list, fills the shared SettingsLists headers and sections for the saved language, and binds them
 * through a SettingsListAdapter. Group clicks and child clicks both go to one
 * SettingsItemClickListener.
 */
package com.hp.primecalculator.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import app.settings.SettingsListAdapter;
import app.settings.SettingsLists;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;
import com.hp.primecalculator.manager.setting.SettingsItemClickListener;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * The drawer_list view
     */
    public ExpandableListView drawerList;

    public SettingsListAdapter adapter;
    public CalcApplication app;


    public NavigationDrawerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerList = (ExpandableListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        app = (CalcApplication) getActivity().getApplication();

        // Runs before the adapter reads SettingsLists.headers and sections, so the list shows the
        // language saved in preferences, which is index 0 when none was chosen.
        SettingsLists.populateForLanguage(app.getSelectedLanguage());
        adapter = new SettingsListAdapter(drawerList, getActivity().getApplicationContext(),
                SettingsLists.headers, SettingsLists.sections);

        drawerList.setAdapter(adapter);
        // One listener handles both group and child clicks, so it receives the activity and the
        // list it acts on.
        SettingsItemClickListener listener = new SettingsItemClickListener(getActivity(), drawerList);
        drawerList.setOnChildClickListener(listener);
        drawerList.setOnGroupClickListener(listener);
        return drawerList;
    }
}
