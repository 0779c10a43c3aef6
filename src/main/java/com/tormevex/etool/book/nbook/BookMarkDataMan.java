/*
 * Keeps per-book reading state through SuperDataMan's preferences. A book's BookInfo is stored as
 * JSON under "config_book_bookinfo_"+id, and its bookmarks as a JSON array under
 * "bookmarks_ids_"+id. Each write loads the current value, changes it in memory and stores it back
 * whole. Bookmarks are identified by their (index, page) pair: containBookMarks decides whether
 * addBookMarks stores anything, and removeBookMarks drops every entry with that pair.
 */
package com.tormevex.etool.book.nbook;

import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookMarkDataMan extends SuperDataMan {

    private static BookMarkDataMan instance;

    private BookMarkDataMan() {

    }

    public BookInfo getBookInfo(String id) {
        // The "{}" default makes Gson build a BookInfo with default field values for a book never
        // saved, so markBookPosition gets an object to update rather than null.
        String json = getPref("config_book_bookinfo_"+id,"{}");
        return GsonHolder.getInstance().getGson().fromJson(json,BookInfo.class);
    }

    public void markBookPosition(String id, int idx, double offset, int page) {
        BookInfo info = getBookInfo(id);
        info.setLastPos(idx);
        info.setOffset(offset);
        info.setPage(page);

        String json = GsonHolder.getInstance().getGson().toJson(info);
        savePref("config_book_bookinfo_"+id,json);
    }

    public List<BookMark> getBookMarks(String id) {
        String json = getPref("bookmarks_ids_"+id,"");
        List<BookMark> allList = new ArrayList<BookMark>();
        if(!TextUtils.isEmpty(json)){
            // Parsed as a raw List, the entries are generic JSON values; they are handed to
            // MapConverter.toBeanList under the "datas" key to get BookMark objects.
            List cacheList = GsonHolder.getInstance().getGson().fromJson(json,List.class);
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("datas",cacheList);
            allList = MapConverter.toBeanList(BookMark.class,map);
        }
        // A missing or empty stored value yields an empty, modifiable list, which addBookMarks can
        // append to.
        return allList;
    }
    public boolean containBookMarks(String id,int idx,int page){
        List<BookMark> marks = getBookMarks(id);
        for(BookMark cur :marks){
            int index = cur.getIndex();
            int p = cur.getPage();
            if(idx ==index && page ==p){
                return true;
            }
        }
        return false;
    }
    public void removeBookMarks(String id, int index,int page) {
        List<BookMark> marks = getBookMarks(id);
        Iterator<BookMark> iterator = marks.iterator();
        while(iterator.hasNext()){
            BookMark cur = iterator.next();
            int idx = cur.getIndex();
            int p = cur.getPage();
            if(index ==idx && page ==p){
                iterator.remove();
            }
        }
        // Saved even when nothing matched, rewriting the same list.
        saveBookMarks(id,marks);
    }

    public void addBookMarks(String id, String label, int index,int page,double offset) {
        // Duplicates are judged on index and page only; label and offset play no part. With marks
        // at (3,1) and (3,2), adding (3,2) stores nothing, while (4,2) is appended.
        boolean contain =containBookMarks(id,index,page);
        if(!contain){
            List<BookMark> marks = getBookMarks(id);
            BookMark bookMark = new BookMark();
            bookMark.setIndex(index);
            bookMark.setPage(page);
            bookMark.setLabel(label);
            bookMark.setOffset(offset);
            marks.add(bookMark);
            saveBookMarks(id,marks);
        }
    }
    private void saveBookMarks(String id,List<BookMark> marks){
        String json = GsonHolder.getInstance().getGson().toJson(marks);
        savePref("bookmarks_ids_"+id,json);
    }

    public static synchronized BookMarkDataMan getBookDataMan() {
        if(instance == null){
            instance = new BookMarkDataMan();
        }
        return instance;
    }
}
