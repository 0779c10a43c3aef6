/*
 * Parses the category index response into XiaoxueMenuItem objects for the caller, returning an
 * empty list on any parse or conversion failure. Unlike its sibling converters it stores nothing
 * through the owner.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CategoryConverter implements IHttpJsonConvert {
    final XiaoxueDataMan owner;

    CategoryConverter(XiaoxueDataMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String jsonStr) {

        List<XiaoxueMenuItem> result = new ArrayList();

        try {
            Map json = GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class);
            result = MapConverter.toList(XiaoxueMenuItem.class, json);
        } catch (Exception e) {
            return new ArrayList<XiaoxueMenuItem>();
        }

        return result;
    }
}
