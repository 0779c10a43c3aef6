/*
 * Sends a monitoring value to a remote handler and ignores the reply. transfer skips the request
 * when offline or when values is null. Otherwise it URL-encodes values as UTF-8 into a "values"
 * pair and appends type to the query string as given. Its listener and converter do nothing, so
 * the caller gets no result or error back.
 */
package com.tormevex.etool.monitor;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.common.dta.ConnectionNet;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.NetworkUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MonitorDataMan extends SuperDataMan {

    private static MonitorDataMan dataMan = null;

    public static synchronized MonitorDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new MonitorDataMan();
        }
        return dataMan;
    }

    /**
     * Private, so the instance that getDataMan creates lazily is the only one.
     */
    private MonitorDataMan() {

    }

    public void transfer(String values, String type) {
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) || values == null) {
            return;
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        try {
            // If encoding throws, the pair list stays empty and the request is still sent without
            // values.
            pairs.add(new BasicNameValuePair("values", URLEncoder.encode(String.valueOf(values), "utf-8")));
        } catch (Exception e) {
        }
        String url = "http://monitor-server.example/api/api.s?h=UKeepHandler&type=" + type;
        handle(url, pairs, new HttpModuleHandleListener() {
            @Override
            public void onStart(ConnectionNet connectionNet) {
            }

            @Override
            public void onEnd(ConnectionNet connectionNet) {
            }
        }, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return null;
            }
        });
    }


}
