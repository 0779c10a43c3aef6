/*
 * Forwards to MapConverter.toObject, which returns null for a null map.
 */
package com.tormevex.etool.util;

import java.util.Map;

/**
 * Turns a map read from a reply into a bean, as MapConverter does.
 */
public class MapBeanUtils {

	public static <T> T toBean(Class<T> clazz, Map map) {
		return MapConverter.toObject(clazz, map);
	}
}
