/*
 * Parses a follow-read detail response by mapping its data object onto a single FollowRead. Any
 * parsing failure, including a missing data field, yields null, which OpenDetailListener reports
 * as a fetch failure.
 */
package com.tormevex.etool.readfollow;

import com.google.gson.Gson;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.util.MapConverter;

import java.util.HashMap;
import java.util.Map;

class FollowReadDetailConverter implements IHttpJsonConvert {	
	final FollowReadDataMan dataMan;
	
	FollowReadDetailConverter(FollowReadDataMan dataMan){
		this.dataMan = dataMan;
	}
	
	@Override
	public Object convert(String arg) {
		FollowRead followRead  = null;
		try {
			Gson gson = GsonHolder.getInstance().getGson();
			Map map = gson.fromJson(arg, HashMap.class);
			Map dataMap = (Map)map.get("data");
			
			followRead = (FollowRead)MapConverter.toObject(FollowRead.class, dataMap);
		}catch(Exception e){
			
		}
		return followRead;
	}
}
