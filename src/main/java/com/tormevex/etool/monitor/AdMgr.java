/*
 * Caches ad slot configurations in preferences and gives each screen the positions from its
 * matching slot. loadAdConfigsFromServer fetches the slot list over HTTP, and its converter writes
 * that list to the "tata_ad_configs" preference through saveAdConfigs. Each position getter then
 * goes through loadCacheSlot, which reparses that cached JSON, picks the slot whose name matches
 * the key scoped by product and version, and returns the slot's positions. Nothing is kept in
 * memory between calls.
 */
package com.tormevex.etool.monitor;

import android.text.TextUtils;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMgr extends SuperDataMan {

    private static AdMgr adMgr = null;

    public static final String DUOTING_INDEX_POSITION_KEY = "duotingindex";
    public static final String SHUANGYU_INDEX_POSITION_KEY = "shuangyuindex";
    public static final String TATA_INDEX_POSITION_KEY = "tataindex";
    public static final String TATA_DISCOVERY_POSITION_KEY = "discovery";
    public static final String LISTEN_FILE_POSITION_KEY = "listenfile";
    public static final String TATA_FAMILY_POSITION_KEY = "tatafamily";
    public static final String RADIO_INDEX_POSITION_KEY = "radioindex";
    public static final String YINGWEN_INDEX_POSITION_KEY = "yingwenindex";
    public static final String RADIO_LIST_POSITION_KEY = "radiolist";

    /**
     * Created lazily on the first call. The method is synchronized so that concurrent first calls
     * share one instance.
     */
    public static synchronized AdMgr getAdMgr() {
        if (adMgr == null) {
            adMgr = new AdMgr();
        }

        return adMgr;
    }

    /**
     * When no cached slot matches the key, each getter returns a new empty list instead of null.
     */
    public List<Integer> getDiscovery() {
        Slot slot = loadCacheSlot(TATA_DISCOVERY_POSITION_KEY);

        return slot == null ? new ArrayList<Integer>() : slot.toPos();
    }

    public List<Integer> getTataFamily() {
        Slot slot = loadCacheSlot(TATA_FAMILY_POSITION_KEY);

        return slot == null ? new ArrayList<Integer>() : slot.toPos();
    }

    public List<Integer> getListenFile() {
        Slot slot = loadCacheSlot(LISTEN_FILE_POSITION_KEY);

        return slot == null ? new ArrayList<Integer>() : slot.toPos();
    }

    public List<Integer> getRadioListPos() {
        Slot slot = loadCacheSlot(RADIO_LIST_POSITION_KEY);

        return slot == null ? new ArrayList<Integer>() : slot.toPos();
    }

    public List<Integer> getDuotingIndexPos() {
        Slot slot = loadCacheSlot(DUOTING_INDEX_POSITION_KEY);

        return slot == null ? new ArrayList<Integer>() : slot.toPos();
    }

    public List<Integer> getRadioIndexPos() {
        Slot slot = loadCacheSlot(RADIO_INDEX_POSITION_KEY);
        return slot == null ? new ArrayList<Integer>() : slot.toPos();
    }

    public List<Integer> getTataIndexPos() {
        Slot slot = loadCacheSlot(TATA_INDEX_POSITION_KEY);
        return slot == null ? new ArrayList<Integer>() : slot.toPos();
    }

    public List<Integer> getYingWenIndexPos() {
        Slot slot = loadCacheSlot(YINGWEN_INDEX_POSITION_KEY);
        return slot == null ? new ArrayList<Integer>() : slot.toPos();
    }

    public List<Integer> getShuangyuIndexPos() {
        Slot slot = loadCacheSlot(SHUANGYU_INDEX_POSITION_KEY);
        return slot == null ? new ArrayList<Integer>() : slot.toPos();
    }

    /**
     * Slot names are scoped per build. With key "discovery", product "abc" and verCode 12, the
     * name looked up is "discovery-abc-12", so slots listed for another product or version do not
     * match.
     */
    private String getRealSlotId(String slotId) {
        slotId = slotId + "-" + UserConfig.product + "-" + UserConfig.verCode;
        return slotId;
    }

    /**
     * Returns the first cached slot whose name equals the scoped id, ignoring case, or null if
     * none does. Any later slot with the same name is never reached.
     */
    public Slot loadCacheSlot(String pos) {

        List<Slot> slots = loadCacheAdConfigs();
        for (Slot slot : slots) {
            if (slot.getName().equalsIgnoreCase(getRealSlotId(pos))) {
                return slot;
            }
        }

        return null;
    }

    /**
     * 获取广告配置
     */
    private List<Slot> loadCacheAdConfigs() {
        // An empty or absent preference yields an empty list without any parse attempt.
        String adCache = getPref("tata_ad_configs", "");
        List<Slot> slots = null;
        if (TextUtils.isEmpty(adCache)) {
            slots = new ArrayList<Slot>();
        } else {

            // The cache holds a bare JSON array. It is wrapped under "datas" so that
            // MapConverter.toList receives a map rather than a list.
            List<Map> ls = GsonHolder.getInstance().getGson().fromJson(adCache, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", ls);
            slots = MapConverter.toList(Slot.class, map);
        }
        return slots;
    }

    /**
     * 保存广告配置
     */
    public void saveAdConfigs(List<Slot> slots) {
        // Serialises the whole list with the shared Gson and replaces any earlier cache.
        // loadCacheAdConfigs reads this array back.
        String jsonStr = GsonHolder.getInstance().getGson().toJson(slots);
        savePref("tata_ad_configs", jsonStr);
    }

    /**
     * 加载广告配置
     */
    public void loadAdConfigsFromServer(HttpModuleHandleListener listener) {
        // When offline, no request is made and the listener is never called, so callers must not
        // wait on it.
        if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            Object params = new Object();
            String url = "http://ad-server.example/api/api.s?h=QuerySlotConfigHandler";
            handle(url, params, listener, new IHttpJsonConvert() {
                @Override
                public Object convert(String json) {

                    List<Slot> slots = new ArrayList<Slot>();

                    try {

                        Map map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                        slots = MapConverter.toList(Slot.class, map);

                        // A null conversion returns early and leaves the previous cache untouched.
                        if (slots == null) {
                            return slots;
                        }

                        // A failed save is ignored, and the freshly parsed slots are still
                        // returned.
                        try {
                            saveAdConfigs(slots);
                        } catch (Exception e) {
                        }

                        return slots;
                    } catch (Exception e) {
                    }

                    // A parse or conversion failure ends up here with the empty list created
                    // above, and the cache is not rewritten.
                    return slots;
                }
            });
        }
    }
}
