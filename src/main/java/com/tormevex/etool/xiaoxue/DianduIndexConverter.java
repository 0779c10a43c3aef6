/*
 * Parses the reading index response into Article objects. Only after that parse succeeds does it
 * queue an IndexSaver, which stores the raw response text rather than the converted list. Any
 * failure, including queuing the save, yields an empty list.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DianduIndexConverter implements IHttpJsonConvert {
    final XiaoxueDataMan owner;

    DianduIndexConverter(XiaoxueDataMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String jsonStr) {

        List<Article> result = new ArrayList();

        try {
            Map json = GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class);
            result = MapConverter.toList(Article.class, json);

            BackgroundRunner.run(new IndexSaver(this, jsonStr));
        } catch (Exception e) {
            return new ArrayList();
        }

        return result;
    }
}
