/*
 * Conversion runs through Gson: a map is written to a JSON tree and read back as the bean. The
 * bean's field names must therefore match the map's keys, and a value Gson cannot fit to its field
 * makes fromJson throw. The org.json path builds a map instead, turning every nested object into a
 * bean of one class. toList(Object) goes the other way and flattens a map or a bean into form
 * pairs. The remaining names are aliases.
 */
package com.tormevex.etool.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormevex.etool.GsonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the maps that Gson reads from a reply into beans, and beans into request parameters.
 * A list reply carries its rows under the key "datas". A JSONObject (such as a cached list wrapped
 * as {"datas":[...]}) becomes a map of the same keys, whose objects and arrays of objects are beans.
 */
public class MapConverter {

	private static Gson gson() {
		return GsonHolder.getInstance().getGson();
	}

	/** The rows under "datas" as beans of clazz; an empty list when there are none. */
	public static <T> List<T> toList(Class<T> clazz, Map map) {
		List<T> list = new ArrayList<T>();
		// A null map, or a missing or non-list "datas", gives an empty list and never null.
		Object datas = map == null ? null : map.get("datas");
		if (datas instanceof List) {
			for (Object row : (List) datas) {
				// A null row becomes a null element, because toObject returns null for it.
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
		// Numbers that Gson read into a map are Doubles; the round trip through the JSON tree lets
		// Gson fit them to the bean's own field types.
		return gson().fromJson(gson().toJsonTree(map), clazz);
	}

	public static <T> T convert(Class<T> clazz, Map map) {
		return toObject(clazz, map);
	}

	public static <T> T fromMap(Class<T> clazz, Map map) {
		return toObject(clazz, map);
	}

	public static <T> T toBean(Class<T> clazz, Map map) {
		return toObject(clazz, map);
	}

	public static <T> List<T> toBeanList(Class<T> clazz, Map map) {
		return toList(clazz, map);
	}

	public static <T> List<T> convertList(Class<T> clazz, Map map) {
		return toList(clazz, map);
	}

	/**
	 * The keys of json with their values: an object becomes a bean of clazz, an array a list whose
	 * objects are beans of clazz, anything else stays as it is (JSON null as null).
	 */
	public static <T> Map toObject(Class<T> clazz, JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null) {
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt does not throw for a missing key; each value passes through toValue, which turns
			// nested objects into beans.
			map.put(key, toValue(clazz, json.opt(key)));
		}
		return map;
	}

	public static <T> Map convert(Class<T> clazz, JSONObject json) {
		return toObject(clazz, json);
	}

	public static <T> Map parse(Class<T> clazz, JSONObject json) {
		return toObject(clazz, json);
	}

	public static <T> Map fromJson(Class<T> clazz, JSONObject json) {
		return toObject(clazz, json);
	}

	public static <T> Map toBeanMap(Class<T> clazz, JSONObject json) {
		return toObject(clazz, json);
	}

	private static Object toValue(Class<?> clazz, Object value) {
		// JSONObject.NULL is the org.json marker for a JSON null; it is mapped to Java null so
		// callers never see the marker.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			// Every nested object, at any depth of arrays, becomes a bean of clazz, so this suits
			// data in which all objects share one shape.
			return gson().fromJson(value.toString(), clazz);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(clazz, array.opt(i)));
			}
			return list;
		}
		return value;
	}

	/** A map's entries, or a bean's non-null fields, as form parameters. */
	public static List<NameValuePair> toList(Object obj) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (obj instanceof Map) {
			for (Object entry : ((Map) obj).entrySet()) {
				Map.Entry e = (Map.Entry) entry;
				// Map values are written with String.valueOf, so a Double read by Gson is sent as,
				// for example, "3.0"; entries with null values are left out.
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
		// A bean whose tree is not an object, such as a string or a number, gives no pairs.
		if (tree.isJsonObject()) {
			JsonObject object = tree.getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : object.entrySet()) {
				JsonElement value = e.getValue();
				if (value.isJsonNull()) {
					continue;
				}
				// Primitives are sent as bare text; nested objects and arrays are sent as their
				// JSON text, so a list field holding 1 and 2 becomes "[1,2]".
				pairs.add(new BasicNameValuePair(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString()));
			}
		}
		return pairs;
	}
}
