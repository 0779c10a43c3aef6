/*
 * Builds a white list of titles in code and fills it from TataDataMan's cached lines, then
 * replaces them when the server reply arrives. show is the only place where rows change.
 */
package com.tormevex.etool.read;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily sentences, newest first: the cached ones at once, then the server's.
 */
public class ReadDailyLineFragment extends Fragment {

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(0xffffffff);
        // The adapter owns its own list, so show changes rows only through clear and add.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // Cached lines appear before the request runs, so the screen is not blank while it waits.
        show(TataDataMan.getDataMan().getDailyLines());
        TataDataMan.getDataMan().listDailyLines(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                // Skipped if the fragment is no longer attached when the reply arrives.
                if (getActivity() != null) {
                    show((List<TataActicle>) result);
                }
            }
        });
        return listView;
    }

    private void show(List<TataActicle> lines) {
        // A null or empty list keeps the rows already shown, so an empty reply never wipes the
        // cached lines.
        if (lines == null || lines.isEmpty()) {
            return;
        }
        adapter.clear();
        for (TataActicle line : lines) {
            adapter.add(line.getTitle());
        }
    }
}
