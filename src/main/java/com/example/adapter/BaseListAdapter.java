/*
 * Subclasses supply the row holder and the binding, and getView does the recycling, so each row's
 * child views are looked up once and reused as the list scrolls.
 */
package com.example.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items: each row is inflated from one layout, gets its holder
 * from onCreateViewHolder once, and is filled by convert.
 */
public abstract class BaseListAdapter<T, H extends BaseListAdapter.BaseViewHolder> extends BaseAdapter {

    protected Context context;
    protected int layoutResId;
    protected List<T> data;

    public BaseListAdapter(Context context, @LayoutRes int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseListAdapter(Context context, @LayoutRes int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list becomes an empty one, so getCount never fails; a given list is kept, not
        // copied, so changes to it show after notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            // Passing the parent with attach set to false gives the row the parent's layout params
            // without adding it to the parent, which ListView would reject.
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = onCreateViewHolder(parent, convertView);
            convertView.setTag(holder);
        } else {
            // The cast holds because every recycled view was made in the branch above, with its
            // holder set as the tag.
            holder = (H) convertView.getTag();
        }
        // convert runs for new and recycled rows alike, so it must set every view it touches, or a
        // recycled row keeps its old values.
        convert(holder, getItem(position), position);
        return convertView;
    }

    protected abstract H onCreateViewHolder(ViewGroup parent, View view);

    protected abstract void convert(H holder, T item, int position);

    public static class BaseViewHolder {
        protected View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
