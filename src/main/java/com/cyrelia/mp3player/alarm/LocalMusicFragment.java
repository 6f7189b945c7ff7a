/*
 * Song-picker page listing songs on the device. Each start asks the repository for them, and the
 * callback builds a new adapter for the list set up in onViewCreated. A tapped row is returned
 * with RESULT_OK under the "data" extra, which AlarmNewActivity.onActivityResult reads, and the
 * host activity then finishes.
 */
package com.cyrelia.mp3player.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.SongsAdapter;
import com.cyrelia.mp3player.listener.SongListListener;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.library.util.DividerItemDecoration;
import com.cyrelia.mp3player.player.SongRepository;

import java.util.List;

public class LocalMusicFragment extends Fragment implements SongListListener {
    private RecyclerView songList = null;
    private SongsAdapter songAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_music_layout,container,false);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        songList = view.findViewById(R.id.local_music_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songList.setLayoutManager(linearLayoutManager);
        songList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is fetched again and its adapter replaced whenever the
        // page starts again.
        SongRepository.getInstance().loadLocalSongs(getActivity(),this);
    }

    @Override
    public void onSongsLoaded(final List<SongBean> songs) {
        songAdapter = new SongsAdapter(songs, getActivity());
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Position i points into the same list the adapter shows; the list is final so the
                // listener can capture it.
                intent.putExtra("data",songs.get(i));
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }
        });
        songList.setAdapter(songAdapter);
    }
}
