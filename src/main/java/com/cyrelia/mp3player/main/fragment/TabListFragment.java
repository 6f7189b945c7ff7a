/*
 * Shows one list tab whose kind comes from the "type" argument: onCreateView picks the adapter for
 * that kind, and requestData fills the rows on every onStart and whenever RxBus posts one of its
 * two tags. Playlists are read straight from the DAO; the other kinds go through SongRepository,
 * which answers at once by calling onSongsLoaded. For artists, albums and folders, onSongsLoaded
 * groups the songs into unsaved SongListBeans. Each reload clears and refills the same list
 * objects that were passed to the adapter's constructor, then calls refreshData. A tap opens the
 * matching detail screen, or, on the Recent tab, plays from the tapped song.
 */
package com.cyrelia.mp3player.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.LayoutListAdapter;
import com.cyrelia.mp3player.adapter.SongListAdapter2;
import com.cyrelia.mp3player.adapter.SongListPlainAdapter;
import com.cyrelia.mp3player.adapter.SongsAdapter;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.entity.SongListBean;
import com.cyrelia.mp3player.library.util.DividerItemDecoration;
import com.cyrelia.mp3player.listener.SongListListener;
import com.cyrelia.mp3player.main.AlbumListActivity;
import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.main.ArtistListActivity;
import com.cyrelia.mp3player.main.FolderListActivity;
import com.cyrelia.mp3player.main.OrderBillListActivity;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.SongRepository;
import com.cyrelia.mp3player.state.PlaybackState;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One main-screen tab after Songs: the saved playlists, the songs grouped by artist, album or
 * folder (each group shown as an unsaved SongListBean), or the recently played songs.
 */
public class TabListFragment extends Fragment implements SongListListener, AdapterView.OnItemClickListener {

    /**
     * Any value other than PLAYLISTS and RECENT is treated as a grouping tab, and a grouping value
     * other than ARTISTS or ALBUMS groups by folder.
     */
    public static final int PLAYLISTS = 1;
    public static final int ARTISTS = 2;
    public static final int ALBUMS = 3;
    public static final int FOLDERS = 4;
    public static final int RECENT = 5;

    private int type;
    /**
     * Set only in onCreateView, so it is still null for a bus event that arrives between onCreate
     * and onCreateView; hence the null checks before refreshData.
     */
    private LayoutListAdapter<?> adapter;
    /** Rows of the list tabs; firstSongs holds each group's first song, at the same index. */
    private List<SongListBean> groups = new ArrayList<>();
    /**
     * Example: songs by artists A, B, A give groups [A with 2 ids, B with 1 id] and firstSongs
     * [first song, second song].
     */
    private List<SongBean> firstSongs = new ArrayList<>();
    /** Rows of the Recent tab. */
    private List<SongBean> songs = new ArrayList<>();

    public static TabListFragment newInstance(int type) {
        TabListFragment fragment = new TabListFragment();
        Bundle args = new Bundle();
        // The type travels in the arguments bundle so that onCreate can read it back when the
        // framework recreates the fragment.
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        // Registering here, before the view exists, is why requestData can run while the adapter
        // is still null; unregistered in onDestroy.
        RxBus.get().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_list_layout, container, false);
        RecyclerView list = root.findViewById(R.id.tab_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        if (type == PLAYLISTS) {
            adapter = new SongListAdapter2(groups);
        } else if (type == RECENT) {
            adapter = new SongsAdapter(songs, getActivity());
        } else {
            adapter = new SongListPlainAdapter(groups);
        }
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first load and every later return to the screen; the null state is never read.
        requestData(null);
    }

    /**
     * Reloads the tab when a song is deleted or a playlist changes.
     */
    @Subscribe(
            tags = {
                    @Tag("SERVICE_TO_DELTE"),
                    @Tag("SERVICE_TO_ADDBILL"),
            },
            thread = EventThread.MAIN_THREAD
    )
    public void requestData(PlaybackState state) {
        if (type == PLAYLISTS) {
            groups.clear();
            groups.addAll(AppContext.getDaoSession().getSongListBeanDao().loadAll());
            if (adapter != null)
                adapter.refreshData();
        } else if (type == RECENT) {
            SongRepository.getInstance().loadRecentSongs(this);
        } else {
            // All stored songs; onSongsLoaded does the grouping.
            SongRepository.getInstance().load(this);
        }
    }

    @Override
    public void onSongsLoaded(List<SongBean> list) {
        if (type == RECENT) {
            songs.clear();
            songs.addAll(list);
        } else {
            // A LinkedHashMap keeps the groups in the order their key first appears in the song
            // list.
            Map<String, SongListBean> byKey = new LinkedHashMap<>();
            firstSongs.clear();
            for (SongBean song : list) {
                // The key is the artist, the album name, or the full path of the file's parent
                // directory.
                String key = type == ARTISTS ? song.getArtist()
                        : type == ALBUMS ? song.getAlbums() : new File(song.getPath()).getParent();
                SongListBean group = byKey.get(key);
                if (group == null) {
                    group = new SongListBean();
                    // A folder group shows only the last path segment, so "/sdcard/Music/Rock" is
                    // shown as "Rock", while the full path stays the map key and keeps same-named
                    // folders apart.
                    group.setListName(type == FOLDERS ? new File(key).getName() : key);
                    byKey.put(key, group);
                    // Added only when a group is created, so firstSongs stays at the same index as
                    // its group in groups.
                    firstSongs.add(song);
                }
                // Groups hold song ids, not the beans.
                group.getMSongBeanList().add(song.getId());
            }
            groups.clear();
            groups.addAll(byKey.values());
        }
        if (adapter != null)
            adapter.refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == PLAYLISTS) {
            OrderBillListActivity.start(getActivity(), groups.get(position).getListName());
        } else if (type == RECENT) {
            // The whole Recent list goes to the queue, with the tapped index as the position.
            PlayController.getInstance().addSongsToList(songs, position);
        } else {
            // Groups carry only a name and ids, so the group's first song supplies the artist,
            // album or folder for the detail screen.
            SongBean first = firstSongs.get(position);
            if (type == ARTISTS) {
                ArtistListActivity.start(getActivity(), first.getArtist(), null);
            } else if (type == ALBUMS) {
                AlbumListActivity.start(getActivity(), first.getAlbums(), null, first.getAlbumsPath());
            } else {
                // The folder is derived from the first song's path in the same way as the grouping
                // key.
                File folder = new File(first.getPath()).getParentFile();
                FolderListActivity.start(getActivity(), folder.getName(), folder.getPath());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
