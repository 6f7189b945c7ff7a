/*
 * Binds each queued song to a play-list row that shows its title and artist, with a close icon
 * that removes the song. Removal goes to the player controller first and then to this adapter's
 * own list. The list view is then redrawn.
 */
package com.cyrelia.mp3player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.player.PlayController;

import java.util.List;

public class PlayListAdapter extends ItemListAdapter<SongBean> {

    public PlayListAdapter(Context context, List<SongBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void bindItem(ViewHolder holder, final SongBean bean, int position) {
        TextView songNameView = (TextView) holder.findView(R.id.play_list_name);
        songNameView.setText(bean.getTitle());

        TextView songArtistView = (TextView) holder.findView(R.id.play_list_artist);
        songArtistView.setText(bean.getArtist());

        ImageView imageButtonClose = (ImageView) holder.findView(R.id.close);
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controller's queue and this adapter's dataList are separate and are each
                // removed from here. Removing from only one would leave the screen and the playing
                // queue out of step.
                PlayController.getInstance().deleteFromPlayList(bean);
                dataList.remove(bean);
                notifyDataSetChanged();
            }
        });
    }
}
