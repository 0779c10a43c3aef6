package com.calmetra.tingge;

import android.support.v4.app.Fragment;

/**
 * Base of the app's own home pages: a support fragment, as the home pager holds.
 */
public class XiaoYouFragment extends Fragment {
}
