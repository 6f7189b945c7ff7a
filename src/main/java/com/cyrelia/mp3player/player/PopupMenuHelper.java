/*
 * Builds PopupMenus for a song row and for a playlist row, and routes each click to PlayController
 * or PlayState. Adding a song to a playlist opens a chain of dialogs: a list of the saved
 * playlists, whose last entry opens a second dialog that asks for a new name. Both dialogs add the
 * song by the stored playlist name.
 */
package com.cyrelia.mp3player.player;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.entity.SongListBean;
import com.cyrelia.mp3player.library.util.StringUtils;
import com.cyrelia.mp3player.main.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menus of a song row and of a playlist row.
 */
public class PopupMenuHelper {

    /**
     * Play next, add to a playlist, or delete the song.
     */
    public static void showPopupMenu(final Context context, View anchor, final SongBean song) {
        PopupMenu popup = new PopupMenu(context, anchor);
        // The item ids 0, 1 and 2 are what the click listener branches on, so the ids and the
        // branches must stay in step.
        popup.getMenu().add(0, 0, 0, R.string.menu_play_next);
        popup.getMenu().add(0, 1, 1, R.string.menu_add_to_playlist);
        popup.getMenu().add(0, 2, 2, R.string.menu_delete);
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                // The second argument is whether PlayController is playing at the time of the
                // click.
                PlayController.getInstance().addSongToNext(song, PlayController.getInstance().isPlaying());
            } else if (item.getItemId() == 1) {
                showAddToListDialog(context, song);
            } else {
                // With three items, any id other than 0 and 1 is 2, the delete entry.
                PlayController.getInstance().deleteSong(song);
            }
            return true;
        });
        popup.show();
    }

    /**
     * Play the playlist's songs now, or append them to the queue.
     */
    public static void showPopupMenu(Context context, View anchor, final List<SongBean> songs, String listName) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenu().add(0, 0, 0, R.string.menu_play_all);
        popup.getMenu().add(0, 1, 1, R.string.menu_add_all_to_queue);
        popup.setOnMenuItemClickListener(item -> {
            // position -1 appends to the queue without playing
            PlayController.getInstance().addSongsToList(songs, item.getItemId() == 0 ? 0 : -1);
            return true;
        });
        popup.show();
    }

    /**
     * Lists the saved playlists, then a "new list" entry that asks for a name.
     */
    private static void showAddToListDialog(final Context context, final SongBean song) {
        // names holds the stored names and labels the text shown, at the same index, so which maps
        // straight to a name.
        final List<String> names = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (SongListBean bean : AppContext.getDaoSession().getSongListBeanDao().loadAll()) {
            names.add(bean.getListName());
            // the list stored under this fixed name shows its localized title, as elsewhere
            labels.add("\u6211\u559c\u6b22".equals(bean.getListName())
                    ? context.getString(R.string.music_default_playlist) : bean.getListName());
        }
        // This extra entry has index names.size(); with two playlists the labels are [first,
        // second, new], and which 2 leads to showNewListDialog.
        labels.add(context.getString(R.string.menu_new_playlist));
        new AlertDialog.Builder(context)
                .setTitle(R.string.menu_add_to_playlist)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    if (which < names.size()) {
                        // The stored name is passed, not the label, so the renamed default list is
                        // still found under its fixed name.
                        PlayState.getInstance().addSongToList(song, true, names.get(which));
                    } else {
                        showNewListDialog(context, song);
                    }
                })
                .show();
    }

    private static void showNewListDialog(Context context, final SongBean song) {
        final EditText nameInput = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.menu_new_playlist)
                .setView(nameInput)
                .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
                    // The name is trimmed; a blank one closes the dialog with no change.
                    String name = nameInput.getText().toString().trim();
                    if (!StringUtils.isEmpty(name)) {
                        PlayState.getInstance().addSongToList(song, true, name);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
