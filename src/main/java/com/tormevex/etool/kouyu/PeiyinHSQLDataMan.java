/*
 * Keeps dubbing recordings and shared dubbing items in two tables of the system database provided
 * by DbSupport. pei_yin holds recordings keyed by followId and grouped by targetId, and
 * peiyin_share holds shares filed under a channel. getDbDataManager creates the single instance
 * lazily and checks that both tables exist first. Each row stores its object as Gson JSON in
 * content, and reads decode that JSON back; for recordings the row's time column is also copied
 * onto the object.
 */
package com.tormevex.etool.kouyu;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.readfollow.DbSupport;

import java.util.ArrayList;
import java.util.List;

public class PeiyinHSQLDataMan extends DbSupport {

    private PeiyinHSQLDataMan() {
    }

    private static PeiyinHSQLDataMan dbDataManager;

    /**
     * The table checks run only when the instance is first created, so later calls do no database
     * work.
     */
    public static PeiyinHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new PeiyinHSQLDataMan();
            dbDataManager.checkPeiyin();
            dbDataManager.checkPeiyinShare();
        }
        return dbDataManager;
    }

    private void checkPeiyin() {
        // Probes with a one-row select; if the query throws, the table is treated as missing and
        // created.
        try {
            getSystemDbContext().queryList("select * from pei_yin limit 1", new String[]{});
        } catch (Exception o) {
            getSystemDbContext().execSQL("create table pei_yin(id bigint auto_increment,followId varchar(100),openId varchar(100),targetId varchar(100),localPath text, time bigint,speakTime int,content text,primary key(id));");
        }
    }

    private void checkPeiyinShare() {
        try {
            getSystemDbContext().queryList("select * from peiyin_share limit 1", new String[]{});
        } catch (Exception o) {
            getSystemDbContext().execSQL("create table peiyin_share(id integer,targetId varchar(50),updateTime bigint,fromId varchar(50) ,title varchar(200),type varchar(50),content text,channel varchar(40),primary key(id));");
        }
    }

    // 保存
    public void savePeiyinShare(PeiyinShare share, String channel) {
        // id is left out of the insert so the database assigns it; type is always listen, and the
        // whole share is also kept as JSON in content.
        String content = GsonHolder.getInstance().getGson().toJson(share);
        getSystemDbContext().executeSQL("insert into peiyin_share(targetId,fromId ,type,updateTime,title,content,channel) values(?,?,?,?,?,?,?)", new String[]{share.getTargetId(), share.getFromId(), "listen", String.valueOf(share.getUpdateTime()), share.getTitle(), content, channel});
    }

    // limit 的两个参数依次为偏移量和条数
    public List<PeiyinShare> listPeiyinShare(String channel, int start, int end) {
        // Returns the newest rows first by id. start and end go straight into the SQL as offset
        // and row count, so start 20 and end 10 return rows 21 to 30 of that order. Rows that
        // throw while decoding are skipped, so the result can be shorter than end.
        String sql = "select id,content from peiyin_share where channel = ? order by id desc limit " + start + "," + end;
        List<String[]> list = getSystemDbContext().queryList(sql, new String[]{channel});

        List<PeiyinShare> plist = new ArrayList<PeiyinShare>();
        for (String[] idcontent : list) {
            try {
                PeiyinShare pl = getPeiyinShare(idcontent);
                plist.add(pl);
            } catch (Exception o) {
            }
        }
        return plist;
    }

    public PeiyinShare getPeiyinShare(String[] idcontent) {
        String content = idcontent[1];
        PeiyinShare p = GsonHolder.getInstance().getGson().fromJson(content, PeiyinShare.class);
        return p;
    }

    /**
     * Expects the columns time and then content. The time column overwrites the decoded object's
     * time with the value savePeiyin stored, and a non-numeric time throws NumberFormatException.
     */
    public Peiyin getPeiyin(String[] idcontent) {
        String content = idcontent[1];
        Peiyin p = GsonHolder.getInstance().getGson().fromJson(content, Peiyin.class);
        if (p != null) {
            p.setTime(Long.parseLong(idcontent[0]));
        }
        return p;
    }

    /**
     * Synchronized, so two calls on this instance do not interleave their inserts. The loop walks
     * from the last element to the first, so the first element is inserted last.
     */
    public synchronized void saveActicles(List<PeiyinShare> list, String channel) {
        if (list == null || list.size() == 0) return;
        for (int i = list.size() - 1; i >= 0; i--) {
            PeiyinShare acticle = list.get(i);
            savePeiyinShare(acticle, channel);
        }
    }

    public List<String> listDraftPeiyinIds() {
        // Gives one entry per distinct targetId that has recordings in pei_yin.
        String sql = "select targetId,count(id) from pei_yin group by targetId";
        List<String[]> list = getSystemDbContext().queryList(sql, new String[]{});
        List<String> tList = new ArrayList<>();
        for (String[] lists : list) {
            tList.add(lists[0]);
        }
        return tList;
    }

    public int listDraftPeiyinCount() {
        // Counts distinct targetIds, not recordings, by taking the size of the grouped result.
        String sql = "select targetId,count(id) from pei_yin group by targetId";
        List<String[]> list = getSystemDbContext().queryList(sql, new String[]{});
        return list.size();
    }

    public List<Peiyin> listPeiyins(String targetId) {
        // Rows that throw while decoding are left out of the returned list.
        String sql = "select time,content from pei_yin where targetId = ?";
        List<String[]> list = getSystemDbContext().queryList(sql, new String[]{targetId});
        List<Peiyin> tList = new ArrayList<>();
        for (String[] lists : list) {
            try {
                tList.add(getPeiyin(lists));
            } catch (Exception e) {
            }
        }
        return tList;
    }

    /**
     * Returns the first row matching followId, or null when none matches; savePeiyin replaces any
     * earlier row with that followId.
     */
    public Peiyin detailPeiyin(String followId) {
        String sql = "select time,content from pei_yin where followId = ?";
        List<String[]> list = getSystemDbContext().queryList(sql, new String[]{followId});
        for (String[] idcontent : list) {
            Peiyin pl = getPeiyin(idcontent);
            return pl;
        }
        return null;
    }

    /**
     * Replaces rather than updates: any row with the same followId is deleted, then a new row is
     * inserted with the current time in milliseconds, which getPeiyin later copies onto the
     * object.
     */
    public void savePeiyin(Peiyin peiyin) {
        if (isExistFollow(peiyin.getFollowId())) {
            deletePeiyin(peiyin.getFollowId());
        }
        String content = GsonHolder.getInstance().getGson().toJson(peiyin);
        getSystemDbContext().executeSQL("insert into pei_yin(followId,targetId,localPath,time,speakTime,content ) values(?,?,?,?,?,?)", new String[]{peiyin.getFollowId(), peiyin.getTargetId(), peiyin.getLocalPath(), String.valueOf(System.currentTimeMillis()), String.valueOf(peiyin.getSpeakTime()), content});
    }

    /**
     * Returns the number of recordings for targetId, or 0 when the query gives no row or the value
     * is not an integer.
     */
    public int listPeiyin(String targetId) {
        String sql = "select count(*) from pei_yin where targetId = ?";
        List<String[]> list = getSystemDbContext().queryList(sql, new String[]{targetId});
        int count = 0;
        if (list != null && list.size() > 0) {
            String[] tem = list.get(0);
            try {
                count = Integer.parseInt(tem[0]);
            } catch (NumberFormatException e) {
            }
        }
        return count;
    }

    public boolean deletePeiyinByTargetId(String id) {
        // Removes every recording that belongs to the given targetId.
        String sql = "delete from pei_yin where targetId = ?";
        getSystemDbContext().executeSQL(sql, new String[]{id});
        return false;
    }

    public boolean deletePeiyin(String id) {
        // Deletes by followId, the key that savePeiyin uses to replace a recording.
        String sql = "delete from pei_yin where followId = ?";
        getSystemDbContext().executeSQL(sql, new String[]{id});
        return false;
    }

    public boolean isExistFollow(String id) {
        // True when at least one pei_yin row has this followId.
        String sql = "select followId,time from pei_yin where followId = ?";
        List<String[]> list = getSystemDbContext().queryList(sql, new String[]{id});
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

}
