/*
 * Shows the six call-mode pictures in a two-column grid. A tap stores the chosen mode in
 * CallModeConfig, saves it and redraws the grid.
 */
package com.velrario.app.linggan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.adapter.CallModeAdapter;
import com.velrario.app.linggan.config.CallModeConfig;
import com.velrario.app.linggan.widget.RecyclerItemClickListener;

import java.util.Arrays;

/** ModeAndThemeActivity's "接听方式" tab: the six call modes; a tap stores that mode. */
public class ModeFragment extends Fragment implements RecyclerItemClickListener.OnItemClickListener {
    private CallModeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.theme_list_page, container, false);
        // Two columns, so the six pictures form three rows.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new CallModeAdapter(getActivity(), Arrays.asList("drawable://" + R.drawable.call_mode_set_1,
                "drawable://" + R.drawable.call_mode_set_2, "drawable://" + R.drawable.call_mode_set_3,
                "drawable://" + R.drawable.call_mode_set_4, "drawable://" + R.drawable.call_mode_set_5,
                "drawable://" + R.drawable.call_mode_set_6));
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));
        return list;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Modes are numbered from 1: position 0 stores mode 1, and position 5 stores mode 6.
        CallModeConfig.selectedIndex = position + 1;
        CallModeConfig.save(true);
        // Every row is redrawn so that each one reflects the new selection.
        adapter.notifyDataSetChanged();
    }
}
