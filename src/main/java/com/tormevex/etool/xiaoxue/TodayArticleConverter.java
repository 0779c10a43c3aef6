/*
 * Parses today's article response into TataActicle objects and overwrites the single cached today
 * list through saveToday, which getToday reads back. A parse failure returns an empty list and
 * leaves the earlier cache untouched. A failed save is ignored and the parsed list is still
 * returned.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TodayArticleConverter implements IHttpJsonConvert {
    final XiaoxueDataMan owner;

    TodayArticleConverter(XiaoxueDataMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String jsonStr) {

        List<TataActicle> result = new ArrayList();

        try {
            Map json = GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class);
            result = MapConverter.toList(TataActicle.class, json);
        } catch (Exception e) {
            return new ArrayList<TataActicle>();
        }
        try {
            owner.saveToday(result);
        } catch (Exception e) {

        }

        return result;
    }
}
