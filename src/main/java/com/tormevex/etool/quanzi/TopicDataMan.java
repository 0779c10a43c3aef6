/*
 * A single shared instance sends topic requests to a remote service and turns each JSON reply into
 * a typed object for the caller's listener. It also keeps local caches of topic posts and
 * categories in preferences. Each request method builds its parameters and a handler URL, then
 * passes them to the inherited handle method with the caller's listener and a converter. Each
 * converter swallows parse errors and returns an empty object or list instead. Category listing
 * also writes the parsed categories to the preference cache on a background task, and
 * loadTopicCategorys reads that cache back.
 */
package com.tormevex.etool.quanzi;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.MapConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class TopicDataMan extends SuperDataMan {

    /**
     * The single instance, created lazily by getDataMan.
     */
    private static TopicDataMan quanziDataMan;

    /**
     * Private so that every instance comes from getDataMan.
     */
    private TopicDataMan() {
    }

    /**
     * Synchronized so two threads calling at once cannot each see null and create separate
     * instances.
     */
    public synchronized static TopicDataMan getDataMan() {
        if (quanziDataMan == null) {
            quanziDataMan = new TopicDataMan();
        }
        return quanziDataMan;
    }


    // 创建一条消息
    public void createTopicActicle(String content, String categoryCode, String imgUrl, String voiceUrl, Long voiceLength , String targetInfo,final HttpModuleHandleListener listener) {
        // Each value is URL-encoded as UTF-8 before it is added. categoryCode and content must be
        // non-null, because only UnsupportedEncodingException is caught. voiceLength goes through
        // String.valueOf, so a null length is sent as the text "null".
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("categoryCode", URLEncoder.encode(categoryCode, "utf-8")));
            params.add(new BasicNameValuePair("voiceLength", URLEncoder.encode(String.valueOf(voiceLength), "utf-8")));
            params.add(new BasicNameValuePair("content", URLEncoder.encode(content, "utf-8")));
            // voiceUrl and imgUrl are sent only when non-null, while targetInfo is also left out
            // when it is empty.
            if (voiceUrl != null) {
                params.add(new BasicNameValuePair("voiceUrl", URLEncoder.encode(voiceUrl, "utf-8")));
            }
            if (imgUrl != null) {
                params.add(new BasicNameValuePair("imgUrl", URLEncoder.encode(imgUrl, "utf-8")));
            }
            if (!TextUtils.isEmpty(targetInfo)) {
                params.add(new BasicNameValuePair("targetInfo", URLEncoder.encode(targetInfo, "utf-8")));
            }
        } catch (UnsupportedEncodingException e) {
        }
        String handler = "http://service.example/api/api.s?h=AddTopicActicleCommentHandler";
        // The reply becomes a BaseResponse. If Gson throws, the default-constructed BaseResponse
        // is returned instead.
        handle(handler, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String jsonStr) {
                BaseResponse baseResponse = new BaseResponse();
                try {
                    baseResponse = GsonHolder.getInstance().getGson().fromJson(jsonStr, BaseResponse.class);
                } catch (Exception e) {
                }
                return baseResponse;
            }
        });
    }

    // 获取话题分类
    public void listTopicCategory(final HttpModuleHandleListener listener) {
        final String handler = "http://service.example/api/api.s?h=QueryTopicCategoryHandler";
        // The request has no parameters, so an empty map is passed.
        Map<String, Object> map = new HashMap<String, Object>();
        handle(handler, map, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String jsonStr) {
                final List<TopicCategory> list = new ArrayList<TopicCategory>();
                try {
                    // The whole reply is parsed into a generic HashMap first, then converted to
                    // category objects.
                    List<TopicCategory> topics = MapConverter.toList(TopicCategory.class, GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class));
                    try {
                        final List<TopicCategory> finalTopics = topics;
                        // The cache write runs as a background task. If scheduling it throws, the
                        // error is ignored and the parsed categories are still returned.
                        BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
                            @Override
                            public void background() {
                                saveTopicCategory(finalTopics);
                            }
                        });
                    } catch (Exception e) {
                    }
                    return topics;
                } catch (Exception e) {
                }
                // Reached only when parsing throws, so the listener gets an empty list rather than
                // null.
                return list;
            }
        });
    }


    public void queryTopicActicle(int page, final HttpModuleHandleListener listener) {
        final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The page number goes into the query string, and no form parameters are sent.
        final String handler = "http://service.example/api/api.s?h=QueryTopicActicleHandler" + "&page=" + page;
        handle(handler, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String jsonStr) {
                BaikeActiclesList list = new BaikeActiclesList();
                try {
                    list = GsonHolder.getInstance().getGson().fromJson(jsonStr, BaikeActiclesList.class);
                } catch (Exception e) {
                }
                return list;
            }
        });
    }

    public void queryTopicMsgByCategory(String code, int page, final HttpModuleHandleListener listener) {
        final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The page travels in the query string, while the category code is sent as a URL-encoded
        // form parameter.
        final String handler = "http://service.example/api/api.s?h=QueryTopicActicleByCategoryHandler" + "&page=" + page;
        try {
            params.add(new BasicNameValuePair("code", URLEncoder.encode(code, "utf-8")));
        } catch (UnsupportedEncodingException e) {
        }
        handle(handler, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String jsonStr) {
                BaikeActiclesList list = new BaikeActiclesList();
                try {
                    list = GsonHolder.getInstance().getGson().fromJson(jsonStr, BaikeActiclesList.class);
                } catch (Exception e) {
                }
                return list;
            }
        });
    }

    public void deleteTopic(String topicId, final HttpModuleHandleListener listener) {
        // The topic id is appended to the query string as given, without encoding.
        final String handler = "http://service.example/api/api.s?h=DeleteTopicHandler" + "&id=" + topicId;
        Map<String, Object> map = new HashMap<String, Object>();
        handle(handler, map, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String jsonStr) {
                BaseResponse baseResponse = new BaseResponse();
                try {
                    baseResponse = GsonHolder.getInstance().getGson().fromJson(jsonStr, BaseResponse.class);
                } catch (Exception e) {
                }
                return baseResponse;
            }
        });
    }

    public void queryMyTopic(final HttpModuleHandleListener listener) {
        // A bare Object is passed because this query takes no parameters.
        final Object params = new Object();
        final String handler = "http://service.example/api/api.s?h=QueryMyTopicActicleHandler";
        handle(handler, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String jsonStr) {
                BaikeActiclesList list = new BaikeActiclesList();
                try {
                    list = GsonHolder.getInstance().getGson().fromJson(jsonStr, BaikeActiclesList.class);
                } catch (Exception e) {
                }
                return list;
            }
        });
    }





    /**
     * The key is "topics_cache_" plus the caller's key. A missing or empty preference yields an
     * empty list. Otherwise the stored JSON array is parsed and put into a map under "datas"
     * before it is converted to articles.
     */
    public List<BaikeActicle> loadBaikeCacheBy(String key) {
        String bks = getPref("topics_cache_" + key, "");
        List<BaikeActicle> list;
        if (TextUtils.isEmpty(bks)) {
            list = new ArrayList<BaikeActicle>();
        } else {
            List<Map> baseListMap = GsonHolder.getInstance().getGson().fromJson(bks, List.class);
            Map<String, Object> listMap = new HashMap<String, Object>();
            listMap.put("datas", baseListMap);
            list = MapConverter.toList(BaikeActicle.class, listMap);
        }
        return list;
    }


    /**
     * The list is stored as JSON, and its size is stored under a separate count key so the size
     * can be read without parsing. A null list is stored with a count of 0.
     */
    public void saveBaikeCache(String key, List<BaikeActicle> news) {
        String newsStr = GsonHolder.getInstance().getGson().toJson(news);
        savePref("topics_cache_" + key, newsStr);
        int size = 0;
        if (news != null) {
            size = news.size();
        }
        savePref("topics_cache_num_" + key, size);
    }

    /**
     * Reads only the count written by saveBaikeCache and returns 0 if nothing was saved.
     */
    public int getBaikeCacheSize(String key) {
        return getPref("topics_cache_num_" + key, 0);
    }






    // 读取缓存的话题分类
    public List<TopicCategory> loadTopicCategorys() {
        // The cache lives under one fixed key, written by saveTopicCategory from the category
        // listing reply. An empty value gives an empty list.
        String bks = getPref("topics_categorys", "");
        List<TopicCategory> list;
        if (TextUtils.isEmpty(bks)) {
            list = new ArrayList<TopicCategory>();
        } else {
            List<Map> baseListMap = GsonHolder.getInstance().getGson().fromJson(bks, List.class);
            Map<String, Object> listMap = new HashMap<String, Object>();
            listMap.put("datas", baseListMap);
            list = MapConverter.toList(TopicCategory.class, listMap);
        }
        return list;
    }
    /**
     * Stores the list as JSON and replaces whatever was cached before.
     */
    public void saveTopicCategory(List<TopicCategory> list) {
        savePref("topics_categorys", GsonHolder.getInstance().getGson().toJson(list));
    }
}
