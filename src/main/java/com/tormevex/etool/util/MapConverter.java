package com.tormevex.etool.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormevex.etool.GsonHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Turns the maps that Gson reads from a reply into beans, and beans into request parameters.
 * A list reply carries its rows under the key "datas".
 */
public class MapConverter {

	private static Gson gson() {
		return GsonHolder.getInstance().getGson();
	}

	/** The rows under "datas" as beans of clazz; an empty list when there are none. */
	public static <T> List<T> toList(Class<T> clazz, Map map) {
		List<T> list = new ArrayList<T>();
		Object datas = map == null ? null : map.get("datas");
		if (datas instanceof List) {
			for (Object row : (List) datas) {
				list.add(toObject(clazz, row));
			}
		}
		return list;
	}

	/** One map (or any object Gson can write) as a bean of clazz. */
	public static <T> T toObject(Class<T> clazz, Object map) {
		if (map == null) {
			return null;
		}
		return gson().fromJson(gson().toJsonTree(map), clazz);
	}

	/** A map's entries, or a bean's non-null fields, as form parameters. */
	public static List<NameValuePair> toList(Object obj) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (obj instanceof Map) {
			for (Object entry : ((Map) obj).entrySet()) {
				Map.Entry e = (Map.Entry) entry;
				if (e.getValue() != null) {
					pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
				}
			}
			return pairs;
		}
		if (obj == null) {
			return pairs;
		}
		JsonElement tree = gson().toJsonTree(obj);
		if (tree.isJsonObject()) {
			JsonObject object = tree.getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : object.entrySet()) {
				JsonElement value = e.getValue();
				if (value.isJsonNull()) {
					continue;
				}
				pairs.add(new BasicNameValuePair(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString()));
			}
		}
		return pairs;
	}
}
