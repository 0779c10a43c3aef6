/*
 * Parses the page list for one reading item into Lesson objects and stores them under that item's
 * code via saveDianduPages, which getDianduPages reads back. A parse failure returns an empty list
 * without saving. A save failure is swallowed, so the parsed list is still returned.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PagesConverter implements IHttpJsonConvert {
    final XiaoxueDataMan owner;
    private final String diandu;

    PagesConverter(XiaoxueDataMan owner, String diandu) {
        this.owner = owner;
        this.diandu = diandu;
    }

    @Override
    public Object convert(String jsonStr) {

        List<Lesson> result = new ArrayList();

        try {
            Map json = GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class);
            result = MapConverter.toList(Lesson.class, json);
        } catch (Exception e) {
            return new ArrayList<Lesson>();
        }
        try {
            owner.saveDianduPages(diandu, result);
        } catch (Exception e) {

        }

        return result;
    }
}
