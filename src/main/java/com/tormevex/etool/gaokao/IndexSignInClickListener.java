/*
 * Holds the fragment only to update its signInBtn label; the sign-in state itself is kept by the
 * GaokaoDataMan singleton.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.util.ToastUtil;

/**
 * The home header's sign-in button: records today's sign-in once and shows the number of days
 * signed in; a second tap on the same day only says so.
 */
class IndexSignInClickListener implements View.OnClickListener {
	final GaokaoIndexFragment fragment;

	IndexSignInClickListener(GaokaoIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		GaokaoDataMan dataMan = GaokaoDataMan.getInstance();
		if (dataMan.isSignedInToday()) {
			ToastUtil.show("今天已经签到了");
		} else {
			dataMan.recordSignin();
			ToastUtil.show("签到成功");
		}
		// Runs in both branches, so the label always shows the stored count, for example "5天".
		fragment.signInBtn.setText(dataMan.getSigninCount() + "天");
	}
}
