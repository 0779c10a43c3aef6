package com.tormevex.etool.quanzi;

/**
 * The topics page of SocialMsgTabActivity.
 */
public class TopicTabFragment extends TopicTopFragment {
}
