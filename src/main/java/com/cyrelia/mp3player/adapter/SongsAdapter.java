/*
 * Binds songs to rows that show title, artist, album art and a per-row menu, and marks the current
 * song with a frame animation. Picasso loads the album art from the media store's album-art URI
 * built from the song's album id, and a default image is used when the song has no album path.
 * setPlayingSong stores the song and calls refreshData. The row whose id matches then shows the
 * animation, running or stopped according to whether the player is playing.
 */
package com.cyrelia.mp3player.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.library.util.StringUtils;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.PopupMenuHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SongsAdapter extends LayoutListAdapter<SongBean> {

    /**
     * Null means no row shows the playing indicator.
     */
    private SongBean playingSong = null;

    public SongsAdapter(List<SongBean> dataList, Activity activity) {
        super(dataList, activity);
    }

    @Override
    public void bindItem(final ItemHolder holder, final SongBean bean) {

        ImageView imgSongIcon = (ImageView) holder.findView(R.id.song_icon);

        TextView tvName = (TextView) holder.findView(R.id.song_name);
        tvName.setText(bean.getTitle());

        TextView tvArtist = (TextView) holder.findView(R.id.song_artist);
        tvArtist.setText(bean.getArtist());

        if(StringUtils.isEmpty(bean.getAlbumsPath())){
            imgSongIcon.setImageResource(R.drawable.music_default_grid);
        }else{
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri artUri = ContentUris.withAppendedId(sArtworkUri, bean.getAlbumsId());

            // The placeholder covers the load, so the view shows the default image until the art
            // arrives.
            Picasso.with(holder.getItemView().getContext())
                    .load(artUri)
                    .placeholder(R.drawable.music_default_grid)
                    .into(imgSongIcon);
            Log.d("MusicSonsAdapter", "songs Fragment: ---> "+artUri);
        }

        ImageView imageViewAction = (ImageView) holder.findView(R.id.image_button_action);
        imageViewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View actionView) {
                PopupMenuHelper.showPopupMenu(holder.getItemView().getContext(), holder.getItemView(), bean);
            }
        });

        ImageView imageViewAnim = (ImageView) holder.findView(R.id.anim_playing);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageViewAnim.getDrawable();
        // If the layout has no AnimationDrawable, the whole playing-indicator step is skipped.
        if (animationDrawable == null) {
            return;
        }
        // Rows are matched by id with equals, not by object identity, so a different bean instance
        // for the same song still counts as playing.
        if (playingSong != null && playingSong.getId().equals(bean.getId())) {
            imageViewAnim.setVisibility(View.VISIBLE);
            if (PlayController.getInstance().isPlaying()) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        } else {
            imageViewAnim.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }

    public void setPlayingSong(SongBean bean) {
        this.playingSong = bean;
        refreshData();
    }

    @Override
    public int getItemType(int position) {
        return dataList.get(position).getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.songs_item_layout;
    }

}
