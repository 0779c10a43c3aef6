/*
 * Looks up words and translates lines through Youdao web endpoints, and caches word results in
 * preferences. query posts the word as a form, hands the response to WordQueryParser and reports
 * the result in a map under "wordResult"; the Callback overload turns that map into a success or
 * an error. queryLine sends the text URL-encoded in the query string and reports only the first
 * entry of the JSON "translation" array. getCacheQuery and putCacheQuery keep WordQuery objects as
 * Gson JSON under a fixed prefix plus the word. Instances come from a lazily created singleton.
 */
package com.tormevex.etool.listen;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.HttpRequestTask;
import com.tormevex.etool.common.BufferedHttpResponse;
import com.tormevex.etool.common.ResponseParser;
import com.tormevex.etool.common.http.HttpExecutor;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.WordQueryParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SpeakDataMan extends SuperDataMan {

    private static SpeakDataMan speakDataMan;

    private SpeakDataMan() {

    }

    /**
     * Lazily creates the single instance; synchronizing on the class keeps two first callers from
     * building two instances.
     */
    public synchronized static SpeakDataMan getSpeakDataMan() {
        if (speakDataMan == null) {
            speakDataMan = new SpeakDataMan();
        }
        return speakDataMan;
    }

    /**
     * Builds a WordQuery with fixed "test" meaning and spelling and reports it at once on the
     * calling thread, with no network request; a null listener skips the report.
     */
    public void query1(String word, final HttpModuleHandleListener listener) {

        WordQuery wordQuery = new WordQuery();
        wordQuery.setWord(word);
        wordQuery.setMean("test");
        wordQuery.setQueryTime(System.currentTimeMillis());
        wordQuery.setSpell("test");

        if (listener != null) {
            Map<String, Object> objectMap = new HashMap<String, Object>();
            objectMap.put("wordResult", wordQuery);

            listener.onComplete(wordQuery, objectMap);
        }

    }

    public void query(final String word, final HttpModuleHandleListener listener) {

        String url = "http://dict.youdao.com/jsonresult";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("q", word));
        nvps.add(new BasicNameValuePair("pos", "yidu"));
        nvps.add(new BasicNameValuePair("type", "1"));

        // Any exception while building the request, such as an encoding failure in
        // UrlEncodedFormEntity, is reported to onFail together with the URL.
        try {
            HttpPost httpRequest = new HttpPost(url);
            httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            httpRequest.setEntity(new UrlEncodedFormEntity(nvps));

            // The request runs through HttpExecutor, so this method returns before the response
            // arrives and the listener is called later from HttpRequestTask.
            HttpExecutor.execute(new HttpRequestTask(new HttpRequestTask.HttpResponseListener() {
                @Override
                public void onComplete(String url, BufferedHttpResponse data) {
                    // A null response becomes onFail. Otherwise the parsed WordQuery, which may be
                    // null, goes into the map, and the word itself is passed as the handle.
                    if (data == null) {
                        listener.onFail(url, "data is null");
                    } else {
                        Map<String, Object> objectMap = new HashMap<String, Object>();
                        objectMap.put("wordResult", WordQueryParser.parse(data, word));
                        listener.onComplete(word, objectMap);
                    }
                }
            }), new HttpUriRequest[]{httpRequest});

        } catch (Exception e) {
            listener.onFail(url, e.getMessage());
        }

    }


    /** query with a Callback: onSucess gets the WordQuery, onError the reason. */
    public void query(String word, final Callback callback) {
        // Relies on the map built by the HttpModuleHandleListener overload; a null parse result
        // becomes onError("no result"), so onSucess never receives null.
        query(word, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object moduleHandle, String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete(Object moduleHandle, Object result) {
                Object wordQuery = ((Map<String, Object>) result).get("wordResult");
                if (wordQuery == null) {
                    callback.onError("no result");
                } else {
                    callback.onSucess(wordQuery);
                }
            }
        });
    }

    public void queryLine(final String line, final HttpModuleHandleListener listener) {


        try {
            // String.valueOf turns a null line into the text "null" before URL encoding. The line
            // travels in the URL, while the form body carries only the params added below.
            String param = "http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM&key=YOUR_API_KEY&type=data&doctype=json&version=1.1&q="
                    + URLEncoder.encode(String.valueOf(line), "utf-8");

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("q", "1"));

            // Gets the list before it is encoded, so anything it adds goes into the request body.
            fullRequestParams(nvps);

            HttpPost httpRequest = new HttpPost(param);
            httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            httpRequest.setEntity(new UrlEncodedFormEntity(nvps));

            HttpExecutor.execute(new HttpRequestTask(new HttpRequestTask.HttpResponseListener() {
                @Override
                public void onComplete(String url, BufferedHttpResponse data) {
                    if (data == null) {
                        listener.onFail(url, "data is null");
                    } else {
                        // Starts empty so that a parse failure still reaches onComplete, with ""
                        // as the result, instead of onFail.
                        String text = "";
                        try {
                            JSONObject jsonObject = ResponseParser.parse(data);
                            // Only the first translation is kept; for example,
                            // {"translation":["hello","hi"]} gives "hello".
                            text = jsonObject.getJSONArray("translation").getString(0);
                        } catch (Exception e) {
                            Log.w("translateline", e);
                        }
                        listener.onComplete(line, text);

                    }
                }
            }), new HttpUriRequest[]{httpRequest});


        } catch (Exception e) {
            // Unlike query, a build failure here reports an empty handle instead of the URL.
            listener.onFail("", e.getMessage());
        }

    }

    /**
     * Returns null both when no entry exists and when the stored JSON cannot be parsed, so callers
     * cannot tell these two cases apart.
     */
    public WordQuery getCacheQuery(String word){
        String json = getPref("wordv1.0.6_"+word, "");
        if (TextUtils.isEmpty(json)){
            return null;
        }
        WordQuery wordQuery = null;
        try{
            wordQuery = GsonHolder.getInstance().getGson().fromJson(json, WordQuery.class);
        }catch (JsonSyntaxException e){

        }
        return wordQuery;
    }

    public void putCacheQuery(WordQuery wordQuery){
        // Null results and results with an empty word are not stored; the key is the same prefix
        // plus word that getCacheQuery reads.
        if (wordQuery==null || TextUtils.isEmpty(wordQuery.getWord())) return;
        String json = GsonHolder.getInstance().getGson().toJson(wordQuery);
        savePref("wordv1.0.6_"+wordQuery.getWord(), json);
    }



}
