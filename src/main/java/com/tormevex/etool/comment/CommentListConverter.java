/*
 * Turns a JSON body into a list of Comment objects by reading it with the shared Gson as a HashMap
 * and handing that to MapConverter.convertList. Any exception leaves the empty list that was
 * created first.
 */
package com.tormevex.etool.comment;

import com.google.gson.Gson;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.listen.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 将评论列表JSON转换为评论对象列表，解析失败时返回空列表
 */
class CommentListConverter implements IHttpJsonConvert {

	/**
	 * Kept from the constructor but not used by convert.
	 */
	final CommentDataMan manager;

	CommentListConverter(final CommentDataMan manager) {
		this.manager = manager;
	}

	@Override
	public Object convert(String json) {
		List<Comment> comments = new ArrayList<Comment>();
		try {
			Gson gson = GsonHolder.getInstance().getGson();
			comments = MapConverter.convertList(Comment.class,
					gson.fromJson(json, HashMap.class));
		} catch (Exception e) {

		}
		return comments;
	}
}
