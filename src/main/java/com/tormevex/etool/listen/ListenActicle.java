/*
 * Holds one listening article as the server describes it, with getters and setters for the fields
 * read by other screens. It can turn itself into a TataActicle row for the mixed lists.
 */
package com.tormevex.etool.listen;

import com.tormevex.etool.etata.TataActicle;

import java.io.Serializable;

/**
 * A listening article as the listen server sends it: the audio file, its transcript (HTML, in
 * TextCodec's form) and the album (menu) it belongs to.
 */
public class ListenActicle implements Serializable {

    /**
     * Fixed version id keeps serialized copies readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it may be null; callers such as DownloadUtils skip articles without an id.
     */
    private Long id;
    private String title;
    private String imgUrl;
    /** Transcript page; empty or very short for an audio-only article. */
    private String content;
    /**
     * The audio URL; FileDownload derives the local file path from it.
     */
    private String mp3path;
    /** Length of the audio in ms. */
    private int mp3TimeComsume;
    /**
     * Id of the album the article belongs to; menuName is that album's name.
     */
    private long menuId;
    private String menuName;
    private String typeName;
    private int favCounts;
    /**
     * Boxed, so it is null when the server sends no count.
     */
    private Integer downloadCount;
    /** True when the article has a follow-read (repeat after me) part. */
    private boolean followRead;
    /** Id of the article whose comment thread this one shares, if any. */
    private String cowId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMp3path() {
        return mp3path;
    }

    public void setMp3path(String mp3path) {
        this.mp3path = mp3path;
    }

    public int getMp3TimeComsume() {
        return mp3TimeComsume;
    }

    public long getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getFavCounts() {
        return favCounts;
    }

    public void setFavCounts(int favCounts) {
        this.favCounts = favCounts;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public boolean followRead() {
        return followRead;
    }

    String getCowId() {
        return cowId;
    }

    /** The article as a row of the mixed (tata) lists, of type listen. */
    public TataActicle toTataActicle() {
        TataActicle acticle = new TataActicle();
        // A missing id becomes 0 in the row, because the row's id cannot be null.
        acticle.setId(id == null ? 0 : id);
        acticle.setTitle(title);
        acticle.setImgUrl(imgUrl);
        acticle.setTypeName(typeName);
        acticle.setType(TataActicle.TYPE_LISTEN);
        // The row keeps this article as its target, so opening the row can reach the full article.
        acticle.setTarget(this);
        return acticle;
    }
}
