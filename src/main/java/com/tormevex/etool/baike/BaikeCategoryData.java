/*
 * Read-only wrapper whose datas stays null when the reply or the cached JSON lacks that field.
 */
package com.tormevex.etool.baike;

import java.util.List;

/**
 * Reply of the video index request: its categories under "datas". Also cached as JSON.
 */
public class BaikeCategoryData {

    private List<BaikeCategory> datas;

    public List<BaikeCategory> getDatas() {
        return datas;
    }
}
