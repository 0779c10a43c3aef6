/*
 * Builds the server requests for baike articles, categories and note-linked articles, and hands
 * each to the inherited handle method with a converter that turns the response JSON into objects
 * for the caller's listener. It also keeps small preferences through savePref and getPref: a
 * cached category index, a video sound flag and a per-channel refresh index keyed by the current
 * day. One shared instance is reached through getBaikeDataMan.
 */
package com.tormevex.etool.baike;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.note.Note;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.MapConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaikeDataMan extends SuperDataMan {
    private static BaikeDataMan baikeDataMan;

    private BaikeDataMan() {
    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static BaikeDataMan getBaikeDataMan() {
        if (baikeDataMan == null) {
            baikeDataMan = new BaikeDataMan();
        }
        return baikeDataMan;
    }

    public void queryBaikeByCategory(String code, int page, HttpModuleHandleListener l) {

        String url = null;
        String codeC = null;

        try {
            // If encoding fails, the listener gets onFail with a null tag and a null message, and
            // no request is sent.
            codeC = URLEncoder.encode(code, "utf-8");
        } catch (UnsupportedEncodingException e) {
            l.onFail(null, null);
            return;
        }

        url = "http://api.example/appapi/api.s?h=QueryVideoByCategoryHandler&page=" + page + "&code=" + codeC;

        handle(url, new Object(), l, new IHttpJsonConvert() {

            @Override
            public Object convert(String datasJson) {
                // Starts as an empty list, so a parse failure returns an empty list rather than
                // null.
                List<BaikeActicle> articles = new ArrayList<>();
                try {
                    articles = MapConverter.toList(BaikeActicle.class,
                            GsonHolder.getInstance().getGson().fromJson(datasJson, HashMap.class));
                } catch (Exception e) {
                }

                return articles;
            }
        }

        );
    }

    /**
     * Stored as Gson JSON under cache_baike_video. getCacheBaikeVideo reads the same key and
     * returns null while nothing is stored.
     */
    public void putCacheBaikeCategory(BaikeCategoryData data) {
        savePref("cache_baike_video", GsonHolder.getInstance().getGson().toJson(data));
    }

    public BaikeCategoryData getCacheBaikeVideo() {
        String json = getPref("cache_baike_video", "");
        if (TextUtils.isEmpty(json)) return null;

        return GsonHolder.getInstance().getGson().fromJson(json, BaikeCategoryData.class);
    }

    public void pullBaikeVideoCategory(HttpModuleHandleListener l) {
        String url = "http://api.example/appapi/api.s?h=QueryBaikeVideoIndexHandler";

        handle(url, new BaikeActicle(), l, new IHttpJsonConvert() {
            @Override
            public Object convert(String datasJson) {
                return GsonHolder.getInstance().getGson().fromJson(datasJson, BaikeCategoryData.class);
            }
        });
    }

    private static final String VIDEO_CONFIG_LIST_VOICE = "video_config_list_voice";

    /**
     * The flag is kept as an int, 1 for true and 0 for false, and 0 is the default when unset.
     */
    public boolean isVideoNotVoice() {
        return getPref(VIDEO_CONFIG_LIST_VOICE, Integer.valueOf(0)).intValue() == 1;
    }

    public void setVideoNotVoice(boolean b) {
        savePref(VIDEO_CONFIG_LIST_VOICE, Integer.valueOf(b ? 1 : 0));
    }

    private static final String BAIKE_INDEX_CONFIG = "baike_index_config_";

    private int getRefreshIndex(String type) {
        // For channel video the key is baike_index_config_video_ followed by
        // DateFormatter.toDayString of now. When that string changes, the key is new and the index
        // reads as the default 0.
        String key = BAIKE_INDEX_CONFIG + type + "_" + DateFormatter.toDayString(System.currentTimeMillis());
        return getPref(key, Integer.valueOf(0));
    }

    final void saveRefreshIndex(String type, int index) {
        String key = BAIKE_INDEX_CONFIG + type + "_" + DateFormatter.toDayString(System.currentTimeMillis());
        savePref(key, Integer.valueOf(index));
    }

    /**
     * The stored index is looked up by channel, while type is only passed on to the server.
     */
    public void pullData(int type, String channel, HttpModuleHandleListener l) {
        // Uses the stored index for this type; ArticlePageConverter raises it by one after each
        // non-empty result.
        pullData(type, getRefreshIndex(channel), channel, l);
    }

    /**
     * 根据 Note 的内容查询文章。
     */
    public void listArticleByNote(Note note, HttpModuleHandleListener l) {
        List<NameValuePair> nvp = new ArrayList<>();
        try {
            String content = note.getContent();

            // Newlines and tabs become spaces before trimming, so "a\nb\t" is sent as "a b".
            content = content.replace("\n", " ");
            content = content.replace("\t", " ");
            content = content.trim();

            // Each value is URL-encoded before it goes into the pair list. If encoding throws, the
            // request is still sent with whatever pairs were already added.
            nvp.add(new BasicNameValuePair("content", URLEncoder.encode(content, "utf-8")));
            nvp.add(new BasicNameValuePair("targetId", URLEncoder.encode(note.getTargetId(), "utf-8")));
            nvp.add(new BasicNameValuePair("targetTitle", URLEncoder.encode(note.getTargetTitle(), "utf-8")));
            nvp.add(new BasicNameValuePair("targetType", URLEncoder.encode(note.getTargetType(), "utf-8")));
        } catch (UnsupportedEncodingException e) {

        }

        String url = "http://api.example/appapi/api.s?h=QueryDetailBaikeActicleByDigestHandler";

        handle(url, nvp, l, new ArticleByNoteConverter(this));

    }

    /**
     * 查询一篇文章的所有信息
     */
    public void listArticle(Long id, HttpModuleHandleListener l) {

        final BaikeActicle dbArticle = BaikeHSQLDataMan.getDbDataManager().listBaikeActicle(id);
        // A stored article is used only if it has content and its id is at least 3. It is
        // delivered at once with id as the tag. The network request still runs, but its result
        // then goes to an EmptyHandleListener instead of the caller's listener.
        if (dbArticle != null
                && !TextUtils.isEmpty(dbArticle.getContent())
                && dbArticle.getId() >= 3) {
            l.onComplete(id, dbArticle);
            l = new EmptyHandleListener(this);
        }

        Map<String, String> map = new HashMap<>();
        String url = "http://api.example/appapi/api.s?id=" + id + "&h=QueryDetailBaikeActicleHandler";

        handle(url, map, l, new ArticleDetailConverter(this));
    }


    public void pullData(int type, final int index, final String channel, HttpModuleHandleListener l) {

        // type and index go straight into the query string; the converter also gets channel and
        // index for handling the page.
        String url = "http://api.example/appapi/api.s?h=QueryBaikeActicleHandler&type=" + type + "&index=" + index;

        Map<String, String> map = new HashMap<>();
        handle(url, map, l, new ArticlePageConverter(this, channel, index));
    }
}
