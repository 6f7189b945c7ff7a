/*
 * Shows theme images from a list of drawable resource ids and highlights the selected one with a
 * yellow background. setSelectedPosition stores the index and calls refreshData.
 */
package com.cyrelia.mp3player.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.cyrelia.mp3player.R;

import java.util.List;

public class ThemeAdapter extends LayoutListAdapter<Integer> {

    /**
     * Starts at 0, so the first theme is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public ThemeAdapter(List<Integer> dataList) {
        super(dataList);
    }

    @Override
    public void bindItem(ItemHolder holder, Integer res) {
        ImageView imageView = (ImageView) holder.findView(R.id.theme_icon);
        imageView.setImageResource(res);

        if (selectedPosition == holder.getPosition()) {
            imageView.setBackgroundColor(Color.YELLOW);
        } else {
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        refreshData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_item_layout;
    }
}
