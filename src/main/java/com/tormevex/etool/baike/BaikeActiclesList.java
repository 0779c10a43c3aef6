/*
 * Read-only; datas stays null when the reply has no datas field.
 */
package com.tormevex.etool.baike;

import java.util.List;

/**
 * A reply holding a list of baike articles under "datas".
 */
public class BaikeActiclesList {

    private List<BaikeActicle> datas;

    public List<BaikeActicle> getDatas() {
        return datas;
    }
}
