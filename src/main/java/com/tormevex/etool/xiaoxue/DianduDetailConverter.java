/*
 * Decodes a single reading-item detail. The response's "data" string is passed through TextCodec
 * into bytes and then text, that text is parsed as JSON into an Article, and a DianduDetailSaver
 * is queued on BackgroundRunner to cache it. Any failure along the way, including queuing the
 * save, makes convert return null.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.TextCodec;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class DianduDetailConverter implements IHttpJsonConvert {
    final XiaoxueDataMan owner;

    DianduDetailConverter(XiaoxueDataMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String jsonStr) {

        Article detail;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            byte[] bytes = TextCodec.decodeToBytes(jsonObject.getString("data"));
            String content = TextCodec.bytesToText(bytes);
            Map json = GsonHolder.getInstance().getGson().fromJson(content, HashMap.class);
            detail = (Article) MapConverter.toObject(Article.class, json);
            BackgroundRunner.run(new DianduDetailSaver(this, detail));
        } catch (Exception e) {
            return null;
        }

        return detail;
    }
}
