/*
 * Converts a follow-read list response into FollowRead objects for the keyword search. Each
 * non-empty content is re-encoded with TextCodec; unlike FollowReadCacheConverter, nothing is
 * cached. On a parsing exception the list built so far, or an empty one, is returned instead of an
 * error.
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

class FollowReadListConverter implements IHttpJsonConvert {
	final FollowReadDataMan dataMan;

	FollowReadListConverter(FollowReadDataMan dataMan) {
		this.dataMan = dataMan;
	}

	@Override
	public Object convert(String data) {

		List<FollowRead> lst = new ArrayList<FollowRead>();
		try {
			
			Gson gson = GsonHolder.getInstance().getGson();
			
			Map map = gson.fromJson(data, HashMap.class);
			// The whole response map is passed and toList extracts the items; a null result is
			// returned as is.
			lst = MapConverter.toList(FollowRead.class, map);
			if(lst!=null){
				for(FollowRead f : lst ){
					String content = f.getContent();
					if(!TextUtils.isEmpty(content)){
						// getContent gives the decoded text, which is encoded again so that every
						// item carries it in one TextCodec form.
						f.setContent(TextCodec.encode(content));
					}
				}
			}
			
		} catch (Exception e) {

		}

		return lst;
	}

}
