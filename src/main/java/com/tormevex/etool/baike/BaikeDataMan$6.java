package com.tormevex.etool.baike;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses one page of articles for type se and stores them in the database under se.
 */
class BaikeDataMan$6 implements IHttpJsonConvert {
    final BaikeDataMan dataMan;
    private final String se;
    private final int index;

    BaikeDataMan$6(BaikeDataMan man, String se, int index) {
        dataMan = man;
        this.se = se;
        this.index = index;
    }

    @Override
    public Object convert(String datasJson) {
        List datas = new ArrayList<>();
        try {
            datas = MapConverter.toList(BaikeActicle.class,
                    GsonHolder.getInstance().getGson().fromJson(datasJson, HashMap.class));
            BaikeHSQLDataMan.getDbDataManager().saveActicles(datas, se);
            //保存刷新状态 文章。
            if (datas != null && datas.size() > 0) {
                dataMan.saveRefreshIndex(se, index + 1);
            }
        } catch (Exception e) {

        }
        return datas;
    }
}
