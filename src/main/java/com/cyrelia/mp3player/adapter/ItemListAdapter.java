/*
 * Binds a caller-supplied list to a ListView or GridView, inflating the given row layout only when
 * no recycled row is offered and keeping a ViewHolder in each row's tag. getView hands every row
 * to the subclass's bindItem, which reads child views through ViewHolder.findView.
 */
package com.cyrelia.mp3player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView adapter over a list, with the row layout given by the caller.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> dataList;
    private int layoutId;

    public ItemListAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    public abstract void bindItem(ViewHolder holder, T data, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries the ViewHolder stored in its tag at inflation, so only
        // new rows pay for inflating.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bindItem runs for new and recycled rows alike, so it must set every view it touches, or
        // a recycled row keeps stale values.
        bindItem(holder, getItem(position), position);
        return convertView;
    }

    public static class ViewHolder {
        private View view;

        public ViewHolder(View view) {
            this.view = view;
        }

        public View findView(int id) {
            return view.findViewById(id);
        }

        public View getView() {
            return view;
        }
    }
}
