package com.tormevex.etool.wordbook;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.NetworkUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The word book's shared state: the player that pronounces words (screens stop it when they go to
 * the background) and the upload of the saved words to the signed-in account.
 */
public class WordBookDataMan extends SuperDataMan {
    private static WordBookDataMan dataMan;

    private MediaPlayer mediaPlayer;

    private WordBookDataMan() {
    }

    public static synchronized WordBookDataMan getWordBookDataMan() {
        if (dataMan == null) {
            dataMan = new WordBookDataMan();
        }
        return dataMan;
    }

    /** The shared player; stopping it when nothing was started is harmless. */
    public synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer() {
                @Override
                public void stop() {
                    try {
                        super.stop();
                    } catch (IllegalStateException e) {
                        // not started: nothing to stop
                    }
                }
            };
        }
        return mediaPlayer;
    }

    /**
     * Sends the words of the word book to the server, which keeps them for the signed-in user
     * (called after signing in). Nothing is sent without a network.
     */
    public void transferWords() {
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (WordBook wordBook : WordBookSQLDataMan.getDbDataManager().listWordBooks()) {
            if (!TextUtils.isEmpty(wordBook.getWord())) {
                sb.append(wordBook.getWord()).append(",");
            }
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("values", URLEncoder.encode(sb.toString(), "utf-8")));
        } catch (Exception e) {
            return;
        }
        handle("http://api.wordapp.example/appapi/api.s?h=UKeepHandler&type=wordbook", params,
                new HttpModuleHandleListener() {
                }, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        try {
                            return GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                        } catch (Exception e) {
                            return null;
                        }
                    }
                });
    }
}
