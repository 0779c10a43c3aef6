/*
 * Stores circle messages in the quanzi_msg table through the DbSupport database context, keeping
 * each message as Gson JSON in the content column beside a few copied fields. Writes go in one at
 * a time or as a batch, and one path skips exact JSON duplicates within a channel. Reads decode
 * only the content column back into QuanziMsg, page by page per channel or by row id. A single
 * lazily created instance is shared through getDbDataManager.
 */
package com.tormevex.etool.quanzi;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.readfollow.DbSupport;

import java.util.ArrayList;
import java.util.List;

public class QuanziHSQLDataMan  extends DbSupport {
    private static QuanziHSQLDataMan dbDataManager;
    private QuanziHSQLDataMan() {

    }

    public static QuanziHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new QuanziHSQLDataMan();
        }
        return dbDataManager;
    }


    /**
     * Inserts from last to first so the first message gets the highest id; since listQuanziMsg
     * reads by id descending, a batch [A,B,C] is inserted as C,B,A with ids 1,2,3 and read back as
     * A,B,C. Null or empty input does nothing.
     */
    public synchronized void saveActicles(List<QuanziMsg> acticles, String channel) {
        if (acticles == null || acticles.size() == 0)
            return;
        for (int i = acticles.size() - 1; i >= 0; i--) {
            saveQuanziMsg(acticles.get(i), channel);
        }
    }

    public void saveUniqueQuanziMsg(QuanziMsg article, String channel) {
        // Skips the insert when a row with the same content already exists in the channel.
        String content = GsonHolder.getInstance().getGson().toJson(article);
        // A duplicate means the same channel and byte-for-byte equal JSON, so two messages that
        // differ in any serialized field are both stored.
        if(!isExistContent(content, channel)){
            String updateTime = String.valueOf(article.getUpdateTime());
            getSystemDbContext().executeSQL("insert into quanzi_msg(targetId,fromId ,type,updateTime,title,content,channel) values(?,?,?,?,?,?,?)",
                    new String[]{article.getTargetId(),article.getFromId() , article.getType(),updateTime, article.getTitle(),content, channel});
        }
    }

    private boolean isExistContent(String content, String channel) {
        List<String[]> result = getSystemDbContext().queryList("select id from quanzi_msg where content = ? and channel = ?", new String[]{content, channel});
        return result != null && result.size() > 0;
    }

    public void saveQuanziMsg(QuanziMsg article, String channel) {
        String time = String.valueOf(article.getUpdateTime());
        String content = GsonHolder.getInstance().getGson().toJson(article);
        getSystemDbContext().executeSQL("insert into quanzi_msg(targetId,fromId ,type,updateTime,title,content,channel) values(?,?,?,?,?,?,?)",
                new String[]{article.getTargetId(),article.getFromId(), article.getType(),time,article.getTitle(),content, channel});
    }

    /**
     * Returns newest rows first: offset 20 with size 10 gives the 21st to 30th newest rows of the
     * channel. Rows whose JSON fails to parse are dropped, so fewer than size can come back.
     */
    public List<QuanziMsg> listQuanziMsg(String channel, int offset, int size) {
        List<String[]> result = getSystemDbContext().queryList("select id,content from quanzi_msg where channel = ? order by id desc limit " + offset + "," + size, new String[]{channel});
        List<QuanziMsg> acticles = new ArrayList<>();
        for (String[] article : result) {
            try {
                QuanziMsg act = getQuanziMsg(article);
                acticles.add(act);
            } catch (Exception ex) {

            }
        }
        return acticles;
    }


    /**
     * Expects a row from a query that selects id and then content, as both listQuanziMsg methods
     * do.
     */
    public QuanziMsg getQuanziMsg(String[] r) {
        String content = r[1];
        return GsonHolder.getInstance().getGson().fromJson(content, QuanziMsg.class);
    }

    public boolean isExistActicle(Long id){
        List<String[]> result = getSystemDbContext().queryList("select id,time from quanzi_msg where id = ?", new String[]{String.valueOf(id)});
        if(result != null && result.size() > 0)
            return true;
        return false;
    }

    /**
     * Returns the first row with this id that parses, or null when none matches or parsing fails.
     */
    public QuanziMsg listQuanziMsg(Long topActileId) {
        List<String[]> result = getSystemDbContext().queryList("select id,content from  quanzi_msg where id = ? order by id desc", new String[]{String.valueOf(topActileId)});
        for (String[] article : result) {
            try {
                QuanziMsg act = getQuanziMsg(article);
                return act;
            } catch (Exception ex) {

            }
        }
        return null;
    }


}
