package com.tormevex.etool.translate;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;

import java.util.HashMap;

/**
 * Reads the UpdateTranslateHandler reply as a map (e.g. {"code":200}); a reply that is not a JSON
 * object gives null, which the listener receives as a failure.
 */
class UpdateTranslateConverter implements IHttpJsonConvert {
    final TranslateDataMan dataMan;

    UpdateTranslateConverter(TranslateDataMan dataMan) {
        this.dataMan = dataMan;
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
