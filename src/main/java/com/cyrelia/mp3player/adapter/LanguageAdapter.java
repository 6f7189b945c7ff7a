/*
 * Shows language entries in a RecyclerView and highlights the one matching
 * LocaleUtils.getCurrentLanguage().
 */
package com.cyrelia.mp3player.adapter;

import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.library.util.LocaleUtils;

import java.util.List;

/**
 * Rows of "Name#code" entries. Each row shows the name, and the row whose code is the current
 * language is highlighted.
 */
public class LanguageAdapter extends LayoutListAdapter<String> {

    public LanguageAdapter(List<String> dataList) {
        super(dataList);
    }

    @Override
    public void bindItem(ItemHolder holder, String data) {
        String[] nameAndCode = data.split("#");
        TextView textView = (TextView) holder.findView(R.id.item_name);
        textView.setText(nameAndCode[0]);
        String current = LocaleUtils.getCurrentLanguage();
        // Matches the exact code or a regional form of it: current "zh_CN" matches code "zh"
        // through the "zh_" prefix, while current "zho" matches neither test.
        if (current.equals(nameAndCode[1]) || current.startsWith(nameAndCode[1] + "_")) {
            holder.getItemView().setBackgroundResource(R.drawable.scenario_item_bg_selected);
        } else {
            holder.getItemView().setBackgroundResource(R.drawable.scenario_item_bg_noselected);
        }
    }

    /**
     * Rebinds every row, so the highlight follows a language changed since the last bind.
     */
    public void refresh() {
        refreshData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.choice_item_layout;
    }
}
