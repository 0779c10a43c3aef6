/*
 * Turns the reply to one line translation into a WordQuery for the listener. A null reply, or any
 * failure reading the JSON object "fanyi" and its "trans" string, is reported through onFail with
 * the request URL. Otherwise onComplete receives the line and the decoded pair.
 */
package com.tormevex.etool.translate;

import com.tormevex.etool.common.HttpRequestTask.HttpResponseListener;
import com.tormevex.etool.common.BufferedHttpResponse;
import com.tormevex.etool.common.ResponseParser;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.WordQuery;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Builds a WordQuery from a line-translation reply, pairing the queried line with the
 * "fanyi.trans" text.
 */
class LineTranslateResponseListener implements HttpResponseListener {
   final TranslateDataMan dataMan;
   private final String line;
   private final HttpModuleHandleListener listener;

   LineTranslateResponseListener(TranslateDataMan dataMan, HttpModuleHandleListener listener, String line) {
      this.dataMan = dataMan;
      this.listener = listener;
      this.line = line;
   }

   @Override
   public void onComplete(String url, BufferedHttpResponse response) {
      if(response == null) {
         this.listener.onFail(url, "data is null");
      } else {
         try {
            JSONObject json = ResponseParser.parseJson(response);
            // getJSONObject and getString throw when a key is missing; that lands in the outer
            // catch and becomes onFail.
            JSONObject fanyi = json.getJSONObject("fanyi");
            String result = fanyi.getString("trans");
            WordQuery word = new WordQuery();

            // Each field is URL-decoded on its own; if decoding throws, the raw text is kept, so a
            // bad escape never loses the result.
            try {
               word.setWord(URLDecoder.decode(this.line, "utf-8"));
            } catch (Exception ex) {
               word.setWord(this.line);
            }

            try {
               word.setMean(URLDecoder.decode(result, "utf-8"));
            } catch (Exception ex) {
               word.setMean(result);
            }

            // The undecoded line is passed as the key so the caller can match it to the text it
            // sent.
            this.listener.onComplete(this.line, word);
         } catch (Exception ex) {
            this.listener.onFail(url, "parse fanyi is null");
         }
      }

   }
}
