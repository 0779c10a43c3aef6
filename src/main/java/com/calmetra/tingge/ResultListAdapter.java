/*
 * Abstract ArrayAdapter base that serves items from the list it is given instead of ArrayAdapter's
 * own storage. It also checks server result maps for an error code.
 */
package com.calmetra.tingge;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.tormevex.etool.util.ToastUtil;

import java.util.List;
import java.util.Map;

public abstract class ResultListAdapter<T> extends ArrayAdapter<T> {
	List<T> items;

	public ResultListAdapter(Context context,  List<T> list) {
		super(context, 0);
		items = list;
	}
	
	/**
	 * A missing "code" counts as success. Any code other than 200 shows "msg" as a toast and
	 * returns false; for example, code 500 returns false. A non-Integer code makes the cast throw.
	 */
	public boolean checkResultCode(Map<String, Object> result){
		Object obtMsg = result.get("code");
		if (obtMsg != null) {
			int code=(Integer)obtMsg;
			String msg=(String)result.get("msg");
			if(code!=200){
	    		ToastUtil.show(getContext(), msg);
				return false;
			}
		}
		return true;
	}

	@Override
	public T getItem(int position) {
		// Positions outside 0..getCount()-1 return null instead of throwing.
		if (position >= 0 && position < getCount()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		return items.size();
	}
}
