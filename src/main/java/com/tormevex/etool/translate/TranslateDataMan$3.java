package com.tormevex.etool.translate;

import com.tormevex.etool.common.HttpRequestTask.HttpResponseListener;
import com.tormevex.etool.common.HttpResponse2;
import com.tormevex.etool.common.ResponseParser;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the "sentences" array of a reply into TranslateWord pairs of original and translated
 * sentence.
 */
class TranslateDataMan$3 implements HttpResponseListener {
   final TranslateDataMan this$0;
   private final HttpModuleHandleListener listener;
   private final String word;

   TranslateDataMan$3(TranslateDataMan dataMan, HttpModuleHandleListener listener, String word) {
      this.this$0 = dataMan;
      this.listener = listener;
      this.word = word;
   }

   @Override
   public void onComplete(String url, HttpResponse2 respone) {
      // A null response means no data arrived, so the caller gets onFail instead of an empty list.
      if(respone == null) {
         this.listener.onFail(url, "data is null");
      } else {
         try {
            JSONObject jobj = ResponseParser.parseJson(respone);
            JSONArray sentenceArr = jobj.getJSONArray("sentences");
            List words = new ArrayList();

            // An empty "sentences" array still succeeds and delivers an empty list.
            for(int i = 0; i < sentenceArr.length(); ++i) {
               JSONObject sentenceobj = sentenceArr.getJSONObject(i);
               String orVoice = sentenceobj.getString("orgSent");
               String trVoice = sentenceobj.getString("tranSent");
               TranslateWord word = new TranslateWord(orVoice, trVoice);
               words.add(word);
            }

            this.listener.onComplete(this.word, words);
         } catch (Exception ex) {
            this.listener.onFail(url, "parse fanyi is null");
         }
      }

   }
}
