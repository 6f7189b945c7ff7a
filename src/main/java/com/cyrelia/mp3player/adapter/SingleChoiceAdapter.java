/*
 * Shows a list of strings with at most one row highlighted as selected, by switching the row
 * background between a selected and an unselected drawable on each bind.
 */
package com.cyrelia.mp3player.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cyrelia.mp3player.R;

import java.util.List;

public class SingleChoiceAdapter extends ItemListAdapter<String> {

    /**
     * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    public SingleChoiceAdapter(Context context, List<String> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void bindItem(ViewHolder holder, String data, int position) {
        TextView textView = (TextView) holder.findView(R.id.item_name);
        if (position == selectedPosition) {
            holder.getView().setBackgroundResource(R.drawable.scenario_item_bg_selected);
        } else {
            holder.getView().setBackgroundResource(R.drawable.scenario_item_bg_noselected);
        }
        textView.setText(data);
    }

    /**
     * Only stores the index, so the caller must refresh the list for the highlight to move.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
