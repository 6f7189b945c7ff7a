/*
 * Base RecyclerView adapter: subclasses supply one row layout and a bindItem, and this class
 * inflates rows, looks items up by position and wires row clicks to an optional
 * AdapterView.OnItemClickListener. The adapter keeps the caller's list reference, not a copy, so
 * call refreshData after changing that list.
 */
package com.cyrelia.mp3player.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * RecyclerView adapter over a list, one row layout per subclass. Row clicks are reported through an
 * AdapterView.OnItemClickListener whose parent argument is always null.
 */
public abstract class LayoutListAdapter<T> extends RecyclerView.Adapter<LayoutListAdapter.ItemHolder> {
    protected List<T> dataList;
    protected Activity activity;
    private AdapterView.OnItemClickListener onItemClickListener;

    public LayoutListAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public LayoutListAdapter(List<T> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    public abstract void bindItem(ItemHolder holder, T data);

    public abstract int getLayoutId();

    /**
     * One view type unless overridden, and onCreateViewHolder ignores the type and always inflates
     * getLayoutId().
     */
    public int getItemType(int position) {
        return 0;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        // The listener is replaced on each bind and reads the holder's position at click time, so
        // a row that moved since binding still reports its current index.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clicked = holder.getAdapterPosition();
                // NO_POSITION means the row was removed or its position is pending a layout pass;
                // such clicks are dropped.
                if (onItemClickListener != null && clicked != RecyclerView.NO_POSITION) {
                    // The position is passed as both the position and the id argument.
                    onItemClickListener.onItemClick(null, view, clicked, clicked);
                }
            }
        });
        bindItem(holder, dataList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }

        public View getItemView() {
            return itemView;
        }
    }
}
