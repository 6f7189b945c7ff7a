/*
 * Shows a fixed list of seven scenario labels in a single-choice grid and applies the tapped one.
 * A tap passes the cell's position to PlayerService.setScenario, marks the grid from the service's
 * scenario value, then has PlayController save its state and clear its list. The labels are filled
 * in onCreate, which runs before onCreateView builds the adapter from them.
 */
package com.cyrelia.mp3player.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.SingleChoiceAdapter;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.audio.PlayerService;

import java.util.ArrayList;

public class ScenarioFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gridView = null;
    private ArrayList<String> scenarioNames = new ArrayList<>();
    private SingleChoiceAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: each label's index is the number passed to setScenario, so the first
        // label is scenario 0.
        scenarioNames.add("关闭");
        scenarioNames.add("大礼堂");
        scenarioNames.add("大房间");
        scenarioNames.add("中礼堂");
        scenarioNames.add("中房间");
        scenarioNames.add("小房间");
        scenarioNames.add("板式");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //返回一个view
        gridView = (GridView) inflater.inflate(R.layout.scenario_layout, container, false);
        adapter = new SingleChoiceAdapter(getActivity(), scenarioNames, R.layout.choice_item_layout);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlayerService.getInstance().setScenario(position);
        // The selection is read back from the service rather than taken from position, so the grid
        // shows whatever value the service holds.
        adapter.setSelectedPosition(PlayerService.getInstance().getScenario());
        adapter.notifyDataSetChanged();
        // saveState runs before clearList; swapping them would save after the list has been
        // emptied.
        PlayController.getInstance().saveState();
        PlayController.getInstance().clearList();
    }

}
