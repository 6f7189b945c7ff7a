/*
 * Text rows in a RecyclerView where at most one row, chosen through setSelectedPosition, gets the
 * selected background.
 */
package com.cyrelia.mp3player.adapter;

import android.widget.TextView;

import com.cyrelia.mp3player.R;

import java.util.List;

/**
 * RecyclerView twin of SingleChoiceAdapter: text rows with one highlighted row.
 */
public class StringChoiceAdapter extends LayoutListAdapter<String> {

    /**
     * -1 matches no position, so no row starts highlighted.
     */
    private int selectedPosition = -1;

    public StringChoiceAdapter(List<String> dataList) {
        super(dataList);
    }

    @Override
    public void bindItem(ItemHolder holder, String data) {
        TextView textView = (TextView) holder.findView(R.id.item_name);
        textView.setText(data);
        // Compares the holder's adapter position, because bindItem receives no position argument.
        if (holder.getAdapterPosition() == selectedPosition) {
            holder.getItemView().setBackgroundResource(R.drawable.scenario_item_bg_selected);
        } else {
            holder.getItemView().setBackgroundResource(R.drawable.scenario_item_bg_noselected);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds all rows, so the previously selected row loses its highlight too.
        refreshData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.choice_item_layout;
    }
}
