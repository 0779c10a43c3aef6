/*
 * Passes the dictionary reply through WordQueryParser and hands the result to the caller's
 * listener, keyed by the queried word.
 */
package com.tormevex.etool.translate;

import com.tormevex.etool.common.HttpRequestTask.HttpResponseListener;
import com.tormevex.etool.common.BufferedHttpResponse;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.WordQueryParser;

import java.util.HashMap;
import java.util.Map;

class WordQueryResponseListener implements HttpResponseListener {
   final TranslateDataMan dataMan;
   private final HttpModuleHandleListener listener;
   private final String word;

   WordQueryResponseListener(TranslateDataMan dataMan, HttpModuleHandleListener listener, String word) {
      this.dataMan = dataMan;
      this.listener = listener;
      this.word = word;
   }

   @Override
   public void onComplete(String url, BufferedHttpResponse response) {
      // A null response fails with a fixed message before any parsing.
      if(response == null) {
         this.listener.onFail(url, "data is null");
      } else {
         Map map = new HashMap();
         // The parsed result is wrapped under "wordResult". There is no catch here, so anything
         // parse throws leaves onComplete.
         map.put("wordResult", WordQueryParser.parse(response, this.word));
         this.listener.onComplete(this.word, map);
      }

   }
}
