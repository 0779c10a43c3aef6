/*
 * Keeps the translation history and a first-use flag in preferences through one lazily created
 * instance, and sends form POST requests to remote translation and dictionary endpoints.
 * getDataMan builds the instance and loads the saved history into an in-memory list. The add and
 * delete methods change that list and then rewrite it as one JSON array under the same key. The
 * three query methods each build a UTF-8 form body and hand it to HttpExecutor with a response
 * listener that carries the caller's listener and the query text.
 */
package com.tormevex.etool.translate;

import android.content.Context;
import android.text.TextUtils;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.HttpRequestTask;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.common.http.HttpExecutor;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class TranslateDataMan extends SuperDataMan {
    /**
     * Only assigned inside the synchronized getDataMan, so two threads making the first call
     * cannot build two instances.
     */
    private static TranslateDataMan dataMan;

    /**
     * In-memory history in insertion order; every save serialises this whole list, so it must stay
     * in step with the "translate_history" preference.
     */
    private List<Translate> translates = new ArrayList<Translate>();

    private TranslateDataMan() {

    }

    /**
     * The history is loaded before the instance is first returned, so no caller sees the list
     * before it is filled.
     */
    public synchronized static TranslateDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new TranslateDataMan();
            dataMan.initTranslates();
        }

        return dataMan;
    }

    /** The text last recognised from speech; recording screens clear it when a new take starts. */
    private String translateText = "";

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    /**
     * A missing preference reads as "notused", so this is true until setTranslateUsed stores
     * "used".
     */
    public boolean isFirstUseTranslate() {
        String used = getPref("translate_config_first_use", "notused");
        return "notused".equals(used);
    }

    public void setTranslateUsed() {
        savePref("translate_config_first_use", "used");
    }

    private void initTranslates() {
        // A missing history defaults to "[]", giving an empty list. Gson parses into an untyped
        // List, so entries arrive as generic maps and need the conversion below.
        String json = getPref("translate_history", "[]");
        List lst = GsonHolder.getInstance().getGson().fromJson(json, List.class);
        // the converter reads the entries from the "datas" key
        Map map = new HashMap();
        map.put("datas", lst);

        // Clearing first keeps a repeated load from duplicating entries.
        translates.clear();
        translates.addAll(MapConverter.toBeanList(Translate.class, map));
    }

    public void addTranslate(Translate translate) {
        // Null or empty content is dropped silently; duplicates are not checked, so the same entry
        // can be stored twice.
        if (!TextUtils.isEmpty(translate.getContent())) {
            translates.add(translate);
            savePref("translate_history", GsonHolder.getInstance().getGson().toJson(translates));
        }
    }

    public void deleteTranslate(Translate translate) {
        // Removes only the first entry equal to the argument, and writes preferences only when one
        // was found.
        for (int i = 0; i < translates.size(); i++) {
            if (translates.get(i).equals(translate)) {
                translates.remove(i);
                savePref("translate_history", GsonHolder.getInstance().getGson().toJson(translates));
                break;
            }
        }
    }

    public void deleteAllTranslate() {
        // The stored and in-memory histories both end empty.
        savePref("translate_history", "[]");
        translates.clear();
    }

    public List<Translate> listTranslate() {
        // Returns the live list, so changes a caller makes show here but are not saved until the
        // next add or delete.
        return translates;
    }

    /**
     * True when any character lies in U+4E00 to U+9FA5, since find searches anywhere: "abc中" gives
     * true, "abc" gives false.
     */
    public static boolean isChinese(String content) {
        Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
        return pat.matcher(content).find();
    }

    /**
     * The anchors require the whole line to be letters or hyphens: "well-known" gives true, "hello
     * world" gives false because of the space, and "" gives false since + needs one character.
     */
    public static boolean isEngWord(String line) {
        Pattern pat = Pattern.compile("^[a-zA-Z\\-]+$");
        return pat.matcher(line).find();
    }

    public void updateTranslate(String content, String vioce, String speakUrl, String updateTime) {
        Context ctx = AppContextHolder.getContext();

        // With no network the call returns without sending and no listener is told.
        boolean isnet = NetworkUtil.isNetworkAvailable(ctx);
        if (isnet) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                // Any exception while encoding is swallowed, and the request goes out with only
                // the pairs added before it.
                params.add(new BasicNameValuePair("result", URLEncoder.encode(vioce, "utf-8")));
                params.add(new BasicNameValuePair("content", URLEncoder.encode(content, "utf-8")));
                params.add(new BasicNameValuePair("speakUrl", URLEncoder.encode(speakUrl, "utf-8")));
                params.add(new BasicNameValuePair("translate", URLEncoder.encode(updateTime, "utf-8")));
            } catch (Exception ex) {
            }

            String url = "http://comment.example/appapi/api.s?h=UpdateTranslateHandler";
            // Sent through the inherited handle method; the listener and the converter both
            // receive this instance.
            handle(url, params, new UpdateTranslateListener(this), new UpdateTranslateConverter(this));
        }
    }

    /**
     * Sends the word as a form POST; the reply is turned into example sentence pairs by the
     * listener in WordDemoResponseListener.
     */
    public void queryWordDemo(String word, final HttpModuleHandleListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("q", word));
        params.add(new BasicNameValuePair("type", "AUTO"));

        try {
            HttpPost post = new HttpPost("http://fanyi.youdao.com/appapi/tran?doctype=json&model=MI_NOTE_LTE&mid=4.4.4&vendor=xiaomi&screen=1080x1920&version=2.3.0&keyfrom=fanyi.2.3.0.android");
            post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            post.setEntity(entity);

            // The response listener keeps the word so the caller's onComplete is keyed by it.
            HttpExecutor.execute(new HttpRequestTask(new WordDemoResponseListener(this, listener, word)), post);
        } catch (Exception ex) {
            // Errors while building or handing off the request reach the caller at once, with this
            // endpoint and the exception message.
            listener.onFail("http://fanyi.youdao.com/appapi/tran?doctype=json&model=MI_NOTE_LTE&mid=4.4.4&vendor=xiaomi&screen=1080x1920&version=2.3.0&keyfrom=fanyi.2.3.0.android", ex.getMessage());
        }
    }

    /**
     * Translates a whole line; the reply's "fanyi.trans" field is read by LineTranslateResponseListener.
     */
    public void queryLine(String voice, final HttpModuleHandleListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("q", voice));
        params.add(new BasicNameValuePair("type", "AUTO"));

        try {
            HttpPost post = new HttpPost("http://fanyi.youdao.com/appapi/translate?from=voice&doctype=json&model=MI_NOTE_LTE&mid=4.4.4&vendor=xiaomi&screen=1080x1920&version=2.3.0&keyfrom=fanyi.2.3.0.android");
            post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            post.setEntity(entity);

            // Same form body as queryWordDemo, but the spoken text is what the response listener
            // keeps.
            HttpExecutor.execute(new HttpRequestTask(new LineTranslateResponseListener(this, listener, voice)), post);
        } catch (Exception ex) {
            listener.onFail("http://fanyi.youdao.com/appapi/translate?from=voice&doctype=json&model=MI_NOTE_LTE&mid=4.4.4&vendor=xiaomi&screen=1080x1920&version=2.3.0&keyfrom=fanyi.2.3.0.android", ex.getMessage());
        }
    }

    /**
     * Dictionary lookup whose raw reply is handed to WordQueryParser by WordQueryResponseListener.
     */
    public void queryWord(String word, final HttpModuleHandleListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("q", word));
        params.add(new BasicNameValuePair("pos", "yidu"));
        // Unlike the other two queries, this one also sends "pos" and a numeric "type".
        params.add(new BasicNameValuePair("type", "1"));

        try {
            HttpPost post = new HttpPost("http://dict.youdao.com/jsonresult");
            post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            post.setEntity(entity);

            HttpExecutor.execute(new HttpRequestTask(new WordQueryResponseListener(this, listener, word)), post);
        } catch (Exception ex) {
            listener.onFail("http://dict.youdao.com/jsonresult", ex.getMessage());
        }
    }

}
