/*
 * Shows the current queue in a popup. It first copies the given songs while skipping some types,
 * then binds the copy to a PlayListAdapter. A tap on a row calls PlayController.playAt with that
 * row's position, and the clear label calls clearList. Either action dismisses the popup, and both
 * need PlayController.init to have run.
 */
package com.cyrelia.mp3player.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.PlayListAdapter;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.library.util.PopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC:播放列表Popup
 */

public class PlayListPopup {
    public static void showPlayListPopup(Context context, View parent, List<SongBean> songs){
        // A filtered copy, so the caller's list is left untouched, and adapter positions index
        // this copy rather than songs.
        List<SongBean> data = new ArrayList<>();
        View popupView = LayoutInflater.from(context).inflate(R.layout.play_list_layout,null);
        popupView.setBackgroundColor(context.getResources().getColor(R.color.accent_color));
        ListView playList = popupView.findViewById(R.id.play_list);
        TextView tvClear = popupView.findViewById(R.id.clear_play_list);
        for (SongBean songBean :  songs){
            // songs of type 2 are left out of the play list
            if(songBean.getType()==2)
                continue;
            data.add(songBean);
        }
        PlayListAdapter adapter = new PlayListAdapter(context,data,R.layout.play_list_item_layout);
        playList.setAdapter(adapter);
        // Kept final so both click handlers can dismiss the same popup once their action has been
        // posted.
        final PopupWindow popupWindow = PopupUtils.showPopupDefault(parent,popupView,null);
        playList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index within the filtered data list.
                PlayController.getInstance().playAt(position);
                popupWindow.dismiss();
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayController.getInstance().clearList();
                popupWindow.dismiss();
            }
        });
    }
}
