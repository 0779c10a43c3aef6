/*
 * Converts an article-with-comments reply into a two-entry map, caching the article under the
 * refresh channel on the way when it has content. Any exception, including one from the database
 * save, leaves the map empty, because entries are added only after every step succeeds.
 */
package com.tormevex.etool.baike;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.util.MapConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses an article detail reply: the article under "data" and comments under "comments". Returns
 * a map with keys "acticle" and "comments", and an empty map on any error.
 */
class ArticleByNoteConverter implements IHttpJsonConvert {
    final BaikeDataMan dataMan;

    ArticleByNoteConverter(BaikeDataMan dataMan) {
        this.dataMan = dataMan;
    }

    @Override
    public Object convert(String datasJson) {
        // Created before the try so that a failure still returns a map, just an empty one.
        Map<String, Object> map = new HashMap<>();
        try {
            // Gson turns nested objects into maps and numbers into doubles here, which is why
            // MapConverter builds the beans.
            Map<String, Object> all = GsonHolder.getInstance().getGson().fromJson(datasJson, HashMap.class);
            BaikeActicle acticle = (BaikeActicle) MapConverter.toObject(BaikeActicle.class, (Map) all.get("data"));

            // Only articles with content are cached, so a later listArticle call can serve them
            // from the database.
            if (acticle != null
                    && !TextUtils.isEmpty(acticle.getContent())) {
                BaikeHSQLDataMan.getDbDataManager().saveActicle(acticle, "refresh");
            }

            // Comments are copied to "datas", the key the list conversion reads.
            all.put("datas", all.get("comments"));
            List comments = MapConverter.toList(Comment.class, all);

            map.put("acticle", acticle);
            map.put("comments", comments);
        } catch (Exception e) {

        }

        return map;
    }
}
