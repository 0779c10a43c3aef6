/*
 * Serializable record for one feed entry, filled by Gson from its @Expose fields. Its kind comes
 * from the type string, which the is* predicates compare case-insensitively against the TYPE_
 * constants, so a null type matches none of them. toTypeStr and toViewTimesStr turn the kind into
 * display labels. target keeps the raw payload, which callers convert on demand with MapConverter.
 */
package com.tormevex.etool.etata;

import com.google.gson.annotations.Expose;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.util.MapConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TataActicle implements Serializable {
    public static final String TYPE_READ = "read";
    public static final String TYPE_LISTEN = "listen";
    public static final String TYPE_MENU = "menu";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_BAIKE = "baike";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_LISTEN_MENU = "listenmenu";
    public static final String TYPE_TINGSHU = "tingshu";

    @Expose
    private long id;

    @SuppressWarnings("unused")
    @Expose
    private String title;

    @SuppressWarnings("unused")
    @Expose
    private String subtitle;

    @SuppressWarnings("unused")
    @Expose
    private String imgUrl;

    @SuppressWarnings("unused")
    @Expose
    private String bigImgUrl;

    @SuppressWarnings("unused")
    @Expose
    private long createTime;

    @SuppressWarnings("unused")
    @Expose
    private String typeName;

    @Expose
    private Integer num;
    @Expose
    private Integer viewTimes;

    @Expose
    private String type;

    /**
     * Untyped payload; callers cast it to Map for audio and encyclopedia entries and convert it to
     * the matching class.
     */
    @Expose
    private Object target;
    public List<TataActicle> acticles = new ArrayList<TataActicle>();
    public TataActicle right;

    public boolean isListen() {
        return TYPE_LISTEN.equalsIgnoreCase(type);
    }

    public boolean isTataMenu() {
        return TYPE_MENU.equalsIgnoreCase(type);
    }

    public boolean isRadio() {
        return TYPE_RADIO.equalsIgnoreCase(type);
    }

    public boolean isRead() {
        return TYPE_READ.equalsIgnoreCase(type);
    }

    public boolean isBook() {
        return TYPE_BOOK.equalsIgnoreCase(type);
    }

    public boolean isBike() {
        return TYPE_BAIKE.equalsIgnoreCase(type);
    }

    public boolean isListenMenu() {
        return TYPE_LISTEN_MENU.equalsIgnoreCase(type);
    }

    /** An audiobook (tingshu) item, opened in the audiobook player. */
    public boolean isTingshu() {
        return TYPE_TINGSHU.equalsIgnoreCase(type);
    }

    /**
     * Checks kinds in a fixed order. An encyclopedia entry shows "视频" when its converted target
     * reports a video type; any conversion error keeps "百科". Menus and unknown kinds both use
     * typeName, which may be null.
     */
    public String toTypeStr() {
        String label;
        if (isListen()) {
            label = "音频";
        } else if (isRadio()) {
            label = "电台";
        } else if (isRead()) {
            label = "阅读";
        }  else if (isBike()) {
            label = "百科";

            try {
                BaikeActicle ba = ((BaikeActicle) MapConverter.convert(BaikeActicle.class, (Map) target));
                if(ba != null && ba.isVideoType()) {
                    label = "视频";
                }
            } catch (Exception e) {}
        } else if (isBook()) {
            label = "图书";
        } else if (isTataMenu()) {
            label = typeName;
        } else if (isListenMenu()) {
            label = "专辑";
        } else {
            label = getTypeName();
        }

        return label;
    }

    /**
     * A null viewTimes gives "0" with no suffix. Otherwise the count gets a suffix by kind, e.g.
     * 12 becomes "12次下载" for audio or audio menus, "12次收听" for radio and "12次阅读" for every other
     * kind.
     */
    public String toViewTimesStr() {
        String label = "0";
        if(viewTimes == null) return label;
        label = String.valueOf(viewTimes);
        if (isListen()) {
            label += "次下载";
        } else if (isListenMenu()) {
            label += "次下载";
        } else if (isRead()) {
            label += "次阅读";
        } else if (isRadio()) {
            label += "次收听";
        } else if (isBook()) {
            label += "次阅读";
        } else if (isBike()) {
            label += "次阅读";
        } else {
            label += "次阅读";
        }

        return label;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public Integer getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(Integer viewTimes) {
        this.viewTimes = viewTimes;
    }

    /**
     * Boxes the primitive id, so the result is never null.
     */
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Book entries report their type name here in place of the stored subtitle.
     */
    public String getSubtitle() {
        if(isBook()) return getTypeName();
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }
}
