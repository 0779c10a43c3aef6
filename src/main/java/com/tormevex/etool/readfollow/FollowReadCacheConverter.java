/*
 * Turns the server's follow-read list JSON into FollowRead objects and stores them as the local
 * cache for one article id and source. FollowReadDataMan.listFollowReads uses it, so every network
 * fetch refreshes the cache. The cached copy is read back later by loadFollowReads.
 */
package com.tormevex.etool.readfollow;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.TextCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FollowReadCacheConverter implements IHttpJsonConvert {

	/**
	 * Needed only to reach saveFollowReads; id and source form the cache key.
	 */
	final FollowReadDataMan dataMan;
	private final String source;
	private final String id;
	
	FollowReadCacheConverter(FollowReadDataMan dataMan, String id, String source){
		this.dataMan = dataMan;
		this.id = id;
		this.source = source;
	}
	
	@Override
	public Object convert(String json) {
		
		List<FollowRead> lst = new ArrayList<FollowRead>();
		try {
			
			Gson gson = GsonHolder.getInstance().getGson();
			
			// The whole response map goes to MapConverter.toList, which extracts the list from it.
			Map map = gson.fromJson(json, HashMap.class);
			lst = MapConverter.toList(FollowRead.class, map);
			
			if(lst!=null){
				for(FollowRead f : lst ){
					String content = f.getContent();
					if(!TextUtils.isEmpty(content)){
						f.setContent(TextCodec.encode(content));
					}
				}
			}
			
			// Not reached if parsing throws, so a failed response leaves the previous cache
			// untouched.
			dataMan.saveFollowReads(lst, id, source);
		} catch (Exception e) {
			
		}
		
		// On an exception this is whatever lst held when it was thrown, so callers get an empty or
		// partly built list rather than an error.
		return lst;
	}

}
