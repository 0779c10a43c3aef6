package com.tormevex.etool.translate;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;

import java.util.HashMap;

/**
 * Reads the UpdateTranslateHandler reply as a map (e.g. {"code":200}); a reply that is not a JSON
 * object gives null, which the listener receives as a failure.
 */
class TranslateDataMan$2 implements IHttpJsonConvert {
    final TranslateDataMan this$0;

    TranslateDataMan$2(TranslateDataMan dataMan) {
        this.this$0 = dataMan;
    }

    @Override
    public Object convert(String json) {
        try {
            return GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
        } catch (Exception e) {
            return null;
        }
    }
}
