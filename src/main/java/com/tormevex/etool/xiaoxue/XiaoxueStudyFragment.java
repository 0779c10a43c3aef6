/*
 * Study screen with a translate button and a video button, each wired to its own listener, plus
 * analytics page timing.
 */
package com.tormevex.etool.xiaoxue;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevex.etool.R;
import com.umeng.analytics.MobclickAgent;

public class XiaoxueStudyFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private boolean firstResume = true;
	Handler handler = new Handler();

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View viewRoot = inflater.inflate(R.layout.xiaoxue_study, container,
				false);

		viewRoot.findViewById(R.id.tranlateBtn).setOnClickListener(
				new StudyTranslateClickListener(this));
		
		viewRoot.findViewById(R.id.videoBtn).setOnClickListener(new OpenVideoIndexListener(this));
		return viewRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported under the same name in onResume and onPause, so each
		// visible period forms a pair.
		MobclickAgent.onPageStart("indexfragment");
		// firstResume is only cleared here; no first-resume work is done.
		if (firstResume) {
			firstResume = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("indexfragment");
	}

	@Override
	public void onRefresh() {

	}
}
