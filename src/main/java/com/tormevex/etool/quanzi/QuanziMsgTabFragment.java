package com.tormevex.etool.quanzi;

/**
 * The circle feed page of SocialMsgTabActivity.
 */
public class QuanziMsgTabFragment extends QuanziMsgTopFragment {
}
