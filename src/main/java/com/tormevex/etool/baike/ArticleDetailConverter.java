/*
 * Turns the data object of a detail reply into a BaikeActicle and, when it has content, stores it
 * under the refresh channel, where listBaikeActicle can later find it.
 */
package com.tormevex.etool.baike;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses a single article from "data" and caches it when it has content. Returns null on any parse
 * error.
 */
class ArticleDetailConverter implements IHttpJsonConvert {
    final BaikeDataMan dataMan;

    ArticleDetailConverter(BaikeDataMan dataMan) {
        this.dataMan = dataMan;
    }

    @Override
    public Object convert(String datasJson) {
        BaikeActicle acticle = null;
        try {
            HashMap<String, Object> all = GsonHolder.getInstance().getGson().fromJson(datasJson, HashMap.class);
            // Gson delivers nested objects as maps, so data is cast and handed to MapConverter.
            Map<String, Object> data = (Map<String, Object>) all.get("data");
            acticle = (BaikeActicle) MapConverter.toObject(BaikeActicle.class, data);

            if (acticle != null
                    && !TextUtils.isEmpty(acticle.getContent())) {
                BaikeHSQLDataMan.getDbDataManager().saveActicle(acticle, "refresh");
            }
        } catch (Exception e) {
            // Any failure, including one thrown by the save after parsing succeeded, makes the
            // result null.
            acticle = null;
        }

        return acticle;
    }
}
