/*
 * onCreateView builds a scrolling column: the user row on top, then four rows, each under a
 * one-pixel divider and each with its own click listener. The user row's text is filled in
 * onResume rather than at creation, so signing in or out elsewhere shows the next time the page
 * resumes.
 */
package com.calmetra.tingge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;

/**
 * The "me" page of the home screen: the signed-in user (a tap signs in or opens the user's page),
 * then the user's dubbing drafts, favourite dubbings, published dubbings and favourite courses.
 * The views are built in code.
 */
public class WoListFragment extends Fragment {

	private TextView userView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getActivity());
		LinearLayout list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);

		userView = newRow("", 18);
		userView.setMinHeight(dp(72));
		userView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the tap to the home screen; when the page is hosted by any other activity,
				// the tap does nothing.
				if (getActivity() instanceof Tabhome) {
					((Tabhome) getActivity()).openUserOrQuanzi();
				}
			}
		});
		list.addView(userView);

		addRow(list, "我的配音草稿", new WoDraftPeiyinClickListener(this));
		addRow(list, "我收藏的配音", new WoFavorPeiyinClickListener(this));
		addRow(list, "我发布的配音", new WoPublishPeiyinClickListener(this));
		addRow(list, "我收藏的课程", new WoFavorCourseClickListener(this));
		return scroll;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume; a signed-in user without a nickname sees a generic label instead
		// of an empty row.
		User user = UserDataMan.getUserDataMan().getUser();
		if (user == null) {
			userView.setText("点击登录");
		} else {
			userView.setText(TextUtils.isEmpty(user.getNickname()) ? "我的主页" : user.getNickname());
		}
	}

	private void addRow(LinearLayout list, String text, View.OnClickListener listener) {
		View line = new View(getActivity());
		line.setBackgroundColor(0xffeeeeee);
		// The height is 1 pixel, not 1 dp, so the divider stays a hairline at every density.
		list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		TextView row = newRow(text, 16);
		row.setOnClickListener(listener);
		list.addView(row);
	}

	private TextView newRow(String text, int sp) {
		TextView row = new TextView(getActivity());
		row.setText(text);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		row.setTextColor(0xff333333);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinHeight(dp(52));
		row.setPadding(dp(16), 0, dp(16), 0);
		// Makes the user row and every entry row react to touch.
		row.setClickable(true);
		return row;
	}

	private int dp(int value) {
		// Truncates after scaling: at density 3.0, dp(52) gives 156 pixels and dp(72) gives 216.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
