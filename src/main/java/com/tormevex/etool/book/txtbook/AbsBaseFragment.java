/*
 * Template base for fragments: onCreate calls initData, and onCreateView has the subclass build
 * its view in createContentView and wire it in setupViews. Since onCreate runs before
 * onCreateView, data set in initData is ready when the view is built.
 */
package com.tormevex.etool.book.txtbook;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsBaseFragment extends Fragment {

	protected Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}


	protected abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = createContentView(inflater);
		setupViews(contentView);
		return contentView;
	}

	protected abstract View createContentView(LayoutInflater inflater);
	protected abstract void setupViews(View contentView);
}
