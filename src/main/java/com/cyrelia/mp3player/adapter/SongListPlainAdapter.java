/*
 * Renders saved playlists as rows with a display name and song count, the same as SongListAdapter2
 * but with the action icon hidden, so rows offer no per-list menu.
 */
package com.cyrelia.mp3player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.entity.SongListBean;

import java.util.List;

public class SongListPlainAdapter extends LayoutListAdapter<SongListBean> {


    public SongListPlainAdapter(List<SongListBean> dataList) {
        super(dataList);
    }

    @Override
    public void bindItem(ItemHolder holder, final SongListBean bean) {
        TextView textViewName = (TextView) holder.findView(R.id.text_view_name);
        // The fixed literal name is matched ignoring case and replaced with the localized
        // default-playlist label.
        if ("\u6211\u559c\u6b22".equalsIgnoreCase(bean.getListName())) {
            textViewName.setText(holder.getItemView().getContext().getString(R.string.music_default_playlist));
        } else {
            textViewName.setText(bean.getListName() + "");
        }

        TextView textViewInfo = (TextView) holder.findView(R.id.text_view_info);
        textViewInfo.setText(bean.getMSongBeanList().size() + "");

        ImageView imageViewAction = (ImageView) holder.findView(R.id.image_button_action);
        // GONE also removes the icon's space from the shared row layout.
        imageViewAction.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.orderbill_item_layout;
    }
}
