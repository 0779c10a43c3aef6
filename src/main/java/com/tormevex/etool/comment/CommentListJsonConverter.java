/*
 * Converts a comment list response for a CommentDataMan into a two-element array: the parsed
 * comment list, then the count. The text is parsed twice: once with Gson into a map for
 * MapConverter, and once with org.json to read "count".
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.listen.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

// Parses a comment list response into {comments, count}.
class CommentListJsonConverter implements IHttpJsonConvert {
    final CommentDataMan owner;

    CommentListJsonConverter(CommentDataMan commentdataman) {
        owner = commentdataman;

    }

    @Override
    public Object convert(String json_string) {
        // The empty list and zero count ensure a failed parse still returns a well-formed pair.
        List result = new ArrayList();
        int count = 0;
        try {
            HashMap resultObj = GsonHolder.getInstance().getGson().fromJson(json_string, HashMap.class);
            result = MapConverter.toList(Comment.class, resultObj);
        } catch (Exception exception) {
            // When the list cannot be built, count is not read and stays 0.
            return new Object[]{result, count};
        }

        try {
            JSONObject obj = new JSONObject(json_string);
            // A missing or null "count" keeps 0. A value getInt cannot read throws, which is
            // ignored, also leaving 0.
            if (!obj.isNull("count"))
                count = obj.getInt("count");
        } catch (Exception ignored) {

        }
        return new Object[]{result, count};
    }

}
