/*
 * Converts an HTTP JSON body into a list of Msg: Gson parses it into a HashMap, and
 * MapConverter.toList builds Msg objects from that map.
 */
package com.tormevex.etool.msg;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MsgListConverter implements IHttpJsonConvert {
    final MsgDataMan dataMan;

    MsgListConverter(MsgDataMan dataMan) {
        this.dataMan = dataMan;
    }

    @Override
    public Object convert(String json) {
        List<Msg> msgs = new ArrayList<Msg>();
        // Any parse or conversion exception leaves the empty list created above as the result.
        try {
            Map map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
            msgs = MapConverter.toList(Msg.class, map);
        } catch (Exception e) {
        }
        return msgs;
    }
}
