/*
 * Shows the inflated bookmarker_fragment layout and holds no state or logic; attachToRoot is
 * false, so the framework adds the view to the container.
 */
package com.tormevex.etool.localbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevex.etool.R;

public class BookMarkerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bookmarker_fragment, container, false);

        return view;
    }

}
