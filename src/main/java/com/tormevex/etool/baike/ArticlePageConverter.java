/*
 * Converts one pulled page of a channel into BaikeActicle beans, stores them under that channel,
 * and advances the channel's refresh index when the page is not empty.
 */
package com.tormevex.etool.baike;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses one page of articles for a channel and stores them in the database under that channel.
 */
class ArticlePageConverter implements IHttpJsonConvert {
    final BaikeDataMan dataMan;
    private final String channel;
    private final int index;

    ArticlePageConverter(BaikeDataMan dataMan, String channel, int index) {
        this.dataMan = dataMan;
        this.channel = channel;
        this.index = index;
    }

    @Override
    public Object convert(String datasJson) {
        // Stays an empty list when parsing fails; if the save fails after parsing, the parsed list
        // is still returned.
        List datas = new ArrayList<>();
        try {
            datas = MapConverter.toList(BaikeActicle.class,
                    GsonHolder.getInstance().getGson().fromJson(datasJson, HashMap.class));
            BaikeHSQLDataMan.getDbDataManager().saveActicles(datas, channel);
            //保存刷新状态 文章。
            if (datas != null && datas.size() > 0) {
                // E.g. a non-empty page at index 2 stores 3, while an empty page leaves the stored
                // index unchanged.
                dataMan.saveRefreshIndex(channel, index + 1);
            }
        } catch (Exception e) {

        }
        return datas;
    }
}
