/*
 * Serializable bean filled both by MapConverter from server maps and by Gson from stored JSON.
 * type chooses the display form through the is-predicates. targetType names the class that target
 * converts into through the matching value method, e.g. book() with bookValue(). Counts are
 * returned as 0 when the reply omits them.
 */
package com.tormevex.etool.baike;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.read.ReadActicle;
import com.tormevex.etool.util.MapConverter;

import java.io.Serializable;
import java.util.List;

/**
 * A baike (encyclopedia) article as the server sends it: text, picture, audio (landpage), author,
 * and the item it was taken from ("target", with its id, type and title). The type tells how it
 * is shown: a quoted line, a text, a picture, a video or a follow-read article. Passed in Intents
 * and stored as JSON.
 */
public class BaikeActicle implements Serializable {

    /**
     * A fixed version id keeps serialised copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Codes the server puts in type; a null type matches none of them.
     */
    private static final int TYPE_LINE = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_FOLLOW_READ = 4;

    private Long id;
    private Integer type;
    private String title;
    private String content;
    private String imgUrl;
    /** The audio or video URL of the article. */
    private String landpage;
    /** Length of the audio in milliseconds. */
    private Integer speakTime;
    private String photoUrl;
    private Integer userId;
    private String userName;
    private String channel;
    private String category;
    private String categoryLabel;
    /**
     * Primitive fields default to false or 0 when a reply omits them, unlike the boxed fields,
     * which stay null.
     */
    private boolean canUpdate;
    private long createTime;
    private Long updateTime;
    private List<String> detailUrl;
    private Integer commentNum;
    private Integer viewNum;
    private String hash;
    /** 1 when the user has subscribed to the author, 0 otherwise. */
    private int own;
    private String sourceSite;
    /** The item the article comes from, as a map of its fields. */
    private Object target;
    /**
     * targetId, targetType and targetTitle are kept flat beside target, so the kind of target can
     * be checked without converting it.
     */
    private String targetId;
    private String targetType;
    private String targetTitle;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Takes an int and boxes it into type, so an article built in code always has a type the
     * predicates can match.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLandpage() {
        return landpage;
    }

    public Integer getSpeakTime() {
        return speakTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    /** The category label for display, the category itself when there is no label. */
    public String toCategoryLabel() {
        // E.g. an empty label with category news gives news; a null category with no label gives
        // an empty string, so the result is never null.
        return categoryLabel != null && categoryLabel.length() > 0 ? categoryLabel : (category == null ? "" : category);
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setDetailUrl(List<String> detailUrl) {
        this.detailUrl = detailUrl;
    }

    public Integer getCommentNum() {
        // Null counts read as 0, so callers can show or add them without a null check.
        return commentNum == null ? 0 : commentNum;
    }

    public Integer getViewNum() {
        return viewNum == null ? 0 : viewNum;
    }

    public String getHash() {
        return hash;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    public String getSourceSite() {
        return sourceSite;
    }

    public Object getTarget() {
        return target;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public boolean isLine() {
        // The null check comes first because comparing a null Integer with an int would unbox it
        // and throw.
        return type != null && type == TYPE_LINE;
    }

    public boolean isImageType() {
        return type != null && type == TYPE_IMAGE;
    }

    public boolean isVideoType() {
        return type != null && type == TYPE_VIDEO;
    }

    public boolean followRead() {
        return type != null && type == TYPE_FOLLOW_READ;
    }

    public boolean baike() {
        // Case-insensitive, so Book and book both match; a null targetType matches nothing.
        return "baike".equalsIgnoreCase(targetType);
    }

    public boolean book() {
        return "book".equalsIgnoreCase(targetType);
    }

    public boolean read() {
        return "read".equalsIgnoreCase(targetType);
    }

    public boolean radio() {
        return "radio".equalsIgnoreCase(targetType);
    }

    public boolean listen() {
        return "listen".equalsIgnoreCase(targetType);
    }

    public BaikeActicle baikeValue() {
        // A baike target converts into another BaikeActicle, whose own target can be converted the
        // same way.
        return targetValue(BaikeActicle.class);
    }

    public Book bookValue() {
        return targetValue(Book.class);
    }

    public ReadActicle readValue() {
        return targetValue(ReadActicle.class);
    }

    public Radio radioValue() {
        return targetValue(Radio.class);
    }

    public ListenActicle listenValue() {
        return targetValue(ListenActicle.class);
    }

    /** The target as a bean of the given class; null when there is none or it does not convert. */
    private <T> T targetValue(Class<T> clazz) {
        // No target gives null without calling MapConverter; a conversion error is caught and also
        // gives null, so callers only need to test for null.
        if (target == null) {
            return null;
        }
        try {
            return MapConverter.toObject(clazz, target);
        } catch (Exception e) {
            return null;
        }
    }
}
