/* Stand-in for the Tata native-ad SDK, whose sources are not in the repo and which no registry serves: it serves no ads. */
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.tormevex.sdk.other.Logger;

import java.util.Collection;

/**
 * Wraps a list's adapter to place ads among its rows. No ad is ever served, so the list shows the
 * wrapped adapter's rows unchanged: every call is handed to it and positions map one to one.
 */
public class TataAdAdapter implements ListAdapter {

    private final Adapter adapter;
    private final TataNativeAdPositioning.TataClientPositioning positioning;
    private TataNativeAdRenderer renderer;
    private TataNative.TataNativeEventListener eventListener;

    public TataAdAdapter(Context context, Adapter adapter, TataNativeAdPositioning.TataClientPositioning positioning) {
        this.adapter = adapter;
        this.positioning = positioning;
    }

    public void registerAdRenderer(TataNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void setNativeEventListener(TataNative.TataNativeEventListener listener) {
        this.eventListener = listener;
    }

    /** Asks for ads for the unit; none come, so no row is added. */
    public void loadAds(String adUnitId) {
        Logger.log("No native ads for unit " + adUnitId);
    }

    public boolean isAd(int position) {
        return false;
    }

    /** The wrapped adapter's position of a list row; with no ads they are the same. */
    public int getOriginalPosition(int position) {
        return position;
    }

    /** Adds items to the wrapped adapter when it is an ArrayAdapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addAll(Collection items) {
        if (adapter instanceof ArrayAdapter) {
            ((ArrayAdapter) adapter).addAll(items);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !(adapter instanceof ListAdapter) || ((ListAdapter) adapter).areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return !(adapter instanceof ListAdapter) || ((ListAdapter) adapter).isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public CharSequence[] getAutofillOptions() {
        return adapter.getAutofillOptions();
    }
}
