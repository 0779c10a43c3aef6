/*
 * Read-only holder for one video item; only the five-argument constructor sets fields, so an
 * instance made with the no-argument constructor keeps every field null.
 */
package com.tormevex.etool.video;

public class VideoActicle {
    private  String videoUrl;
    private  String mainImage;
    private  String title;
    private  Long id;
    private  String desc;

    public VideoActicle(){

    }
    /**
     * Argument src becomes videoUrl and imgUrl becomes mainImage; the other arguments map by name.
     */
    public VideoActicle(String src,String imgUrl,String title,Long  id,String desc){
        this.videoUrl =src ;
        this.mainImage=imgUrl;
        this.title=title;
        this.id=id;
        this.desc=desc;
    }
    public String getVideoUrl() {
        return videoUrl;
    }

    public String getMainImage() {
        return mainImage;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
