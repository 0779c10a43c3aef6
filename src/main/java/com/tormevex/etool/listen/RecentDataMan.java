/*
 * Remembers whether a listen article or a radio was played most recently, and reopens it. The two
 * save methods write a single preference flag, "0" for listen and "1" for radio. getLastActicle
 * reads that flag, fetches the last item of each kind from ListenDataMan and RadioDataMan, and
 * wraps both in a Recent; the constructor overload it picks marks which item leads.
 * openLastActicle uses that mark to choose which browser activity to open.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.text.TextUtils;

import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.radio.RadioDataMan;

public class RecentDataMan extends SuperDataMan {


    private static RecentDataMan dataMan;

    private RecentDataMan(){

    }

    /**
     * Lazily creates the single instance; synchronizing on the class keeps two first callers from
     * building two instances.
     */
    public synchronized static RecentDataMan getDataMan(){
        if (dataMan == null){
            dataMan = new RecentDataMan();
        }
        return dataMan;
    }

    public void saveListenRecent(){
        // Writes the same key as saveRadioRecent, so only the latest kind of playback is kept.
        savePref("recent_article_last", "0");
    }

    public void saveRadioRecent(){
        savePref("recent_article_last", "1");
    }

    public Recent getLastActicle(){
        String code = getPref("recent_article_last", "");
        // No saved flag means nothing has been played yet, and callers get null.
        if (TextUtils.isEmpty(code))
        {
            return null;
        }

        Radio radio = RadioDataMan.getDataMan().getLastRadioActicle();
        ListenActicle listenActicle = ListenDataMan.getListenDataMan().getLastListenActicle();
        Recent recent = null;
        // "0": a listen article was played last, otherwise a radio
        if ("0".equalsIgnoreCase(code))
        {
            recent = new Recent(listenActicle, radio);
        }else {
            // Any code other than "0", including "1", takes this radio-first branch.
            recent = new Recent(radio, listenActicle);
        }
        return recent;

    }

    /**
     * Shows a toast when nothing has been recorded. Otherwise it opens ListenerBrowserActivity or
     * RadioBrowserActivity, depending on which item leads.
     */
    public void openLastActicle(Activity context){
        Recent recent = getLastActicle();
        if (recent == null){
            ToastUtil.show("您还未听过任何节目");
        }else if(recent.isListenFirst()){
            ListenerBrowserActivity.open(recent.listenActicle, context);
        }else {
            RadioBrowserActivity.open(recent.radio, context);
        }
    }


    /**
     * Pairs the last listen article with the last radio. Title and imgUrl are copied from the
     * leading item and stay null when that item is null.
     */
    public static class Recent{
        private boolean isListenFirst;
        private String title;
        private String imgUrl;
        private ListenActicle listenActicle;
        private Radio radio;

        /**
         * The argument order selects the overload: putting the listen article first sets
         * isListenFirst to true, and the other constructor sets it to false.
         */
        public Recent(ListenActicle listenActicle, Radio radio) {
            this.listenActicle = listenActicle;
            this.radio = radio;
            if (listenActicle!=null){
                title = listenActicle.getTitle();
                imgUrl = listenActicle.getImgUrl();
            }
            isListenFirst = true;
        }

        public Recent(Radio radio, ListenActicle listenActicle) {
            this.listenActicle = listenActicle;
            this.radio = radio;
            if (radio!=null){
                title = radio.getName();
                imgUrl = radio.getImgUrl();
            }
            isListenFirst = false;
        }

        public boolean isListenFirst() {
            return isListenFirst;
        }

        public void setListenFirst(boolean isListenFirst) {
            this.isListenFirst = isListenFirst;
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

        public ListenActicle getListenActicle() {
            return listenActicle;
        }

        public void setListenActicle(ListenActicle listenActicle) {
            this.listenActicle = listenActicle;
        }

        public Radio getRadio() {
            return radio;
        }

        public void setRadio(Radio radio) {
            this.radio = radio;
        }
    }

}
