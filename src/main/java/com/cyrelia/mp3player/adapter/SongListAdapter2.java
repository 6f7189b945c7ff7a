/*
 * Renders each saved playlist as a row with its display name and song count, and opens a popup
 * menu of playlist actions from the row's action icon. The menu is shown only after the repository
 * has loaded that playlist's songs through a callback. The popup therefore receives the loaded
 * songs and the list name, not just the count shown in the row.
 */
package com.cyrelia.mp3player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.entity.SongListBean;
import com.cyrelia.mp3player.listener.SongListListener;
import com.cyrelia.mp3player.player.PopupMenuHelper;
import com.cyrelia.mp3player.player.SongRepository;

import java.util.List;

public class SongListAdapter2 extends LayoutListAdapter<SongListBean> {


    public SongListAdapter2(List<SongListBean> dataList) {
        super(dataList);
    }

    @Override
    public void bindItem(ItemHolder holder, final SongListBean bean) {
        TextView textViewName = (TextView) holder.findView(R.id.text_view_name);
        // A list whose name equals this fixed literal, ignoring case, is shown under the localized
        // default-playlist string instead of its stored name.
        if ("\u6211\u559c\u6b22".equalsIgnoreCase(bean.getListName())) {
            textViewName.setText(holder.getItemView().getContext().getString(R.string.music_default_playlist));
        } else {
            // Appending an empty string turns a null name into the text "null" instead of passing
            // null to setText.
            textViewName.setText(bean.getListName() + "");
        }

        TextView textViewInfo = (TextView) holder.findView(R.id.text_view_info);
        // Shows the number of songs held in the bean, so a list of 12 songs shows "12".
        textViewInfo.setText(bean.getMSongBeanList().size() + "");

        ImageView imageViewAction = (ImageView) holder.findView(R.id.image_button_action);
        imageViewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View actionView) {
                SongRepository.getInstance().loadPlaylistSongs(bean.getListName(), new SongListListener() {
                    @Override
                    public void onSongsLoaded(List<SongBean> songs) {
                        PopupMenuHelper.showPopupMenu(holder.getItemView().getContext(), actionView, songs, bean.getListName());
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.orderbill_item_layout;
    }
}
