/*
 * Backs list adapters with a caller-owned list instead of ArrayAdapter's own storage: count and
 * item lookup read the public items field, so subclasses change what is shown by editing that list
 * and calling notifyDataSetChanged.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.tormevex.etool.util.ToastUtil;

import java.util.List;
import java.util.Map;

public abstract class AbstractListAdapter<T> extends ArrayAdapter<T> {
    public List<T> items;

    public AbstractListAdapter(Context context, List<T> items) {
    	super(context, 0);
        this.items = items;
    }

    /**
     * Returns false and shows msg only when a code is present and is not 200; a map with no code
     * passes.
     */
    public boolean check(Map<String, Object> map){
    	Object codeO = map.get("code");
    	if (codeO != null){
    		int code = (Integer)codeO;
    		String msg = (String)map.get("msg");
    		if (200 != code){
    			ToastUtil.show(getContext(), msg);
    			return false;
    		}
    	}
    	
    	return true;
    }

    @Override
	public int getCount() {
		return items.size();
	}

    @Override
	public T getItem(int position) {
		T item = null;
		// An out-of-range position gives null rather than an exception.
		if(position >= 0 && position < getCount()) {
			item = items.get(position);
		}
		return item;
	}

}
