/*
 * Turns the example-sentence reply into a list of TranslateWord pairs and passes it to the
 * caller's listener under the queried word, or reports a failure.
 */
package com.tormevex.etool.translate;

import com.tormevex.etool.common.HttpRequestTask.HttpResponseListener;
import com.tormevex.etool.common.BufferedHttpResponse;
import com.tormevex.etool.common.ResponseParser;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WordDemoResponseListener implements HttpResponseListener {
   final TranslateDataMan dataMan;
   private final HttpModuleHandleListener listener;
   private final String word;

   WordDemoResponseListener(TranslateDataMan dataMan, HttpModuleHandleListener listener, String word) {
      this.dataMan = dataMan;
      this.listener = listener;
      this.word = word;
   }

   @Override
   public void onComplete(String url, BufferedHttpResponse response) {
      // A null response fails at once with a fixed message.
      if(response == null) {
         this.listener.onFail(url, "data is null");
      } else {
         try {
            JSONObject json = ResponseParser.parseJson(response);
            // A missing "sentences" key, or any entry lacking "orgSent" or "tranSent", throws. The
            // catch below then turns the whole reply into one failure, and an empty array
            // completes with an empty list.
            JSONArray sentenceArr = json.getJSONArray("sentences");
            List words = new ArrayList();

            for(int i = 0; i < sentenceArr.length(); ++i) {
               JSONObject sentenceobj = sentenceArr.getJSONObject(i);
               String original = sentenceobj.getString("orgSent");
               String translation = sentenceobj.getString("tranSent");
               TranslateWord pair = new TranslateWord(original, translation);
               words.add(pair);
            }

            this.listener.onComplete(this.word, words);
         } catch (Exception ex) {
            this.listener.onFail(url, "parse fanyi is null");
         }
      }

   }
}
