/*
 * Read-only bean whose label is read through showType() rather than a get-prefixed getter; each
 * field is null when the reply omits it.
 */
package com.tormevex.etool.baike;

import java.util.List;

/**
 * One category of the video index: its code ("type"), its label ("showType") and its articles
 * ("baikeIds").
 */
public class BaikeCategory {

    private String type;
    private String showType;
    private List<BaikeActicle> baikeIds;

    public String getType() {
        return type;
    }

    public String showType() {
        return showType;
    }

    public List<BaikeActicle> getBaikeIds() {
        return baikeIds;
    }
}
