/*
 * Lists the gold packs that AppPayActivity holds. The fragment registers itself with the activity
 * so the activity can call refresh() once its pack list changes. A tap writes the pay type and the
 * chosen pack's id into the activity and then opens its pay choice.
 */
package com.velrario.app.linggan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrario.app.linggan.AppPayActivity;
import com.velrario.app.linggan.model.PayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The gold packs of the pay page. Tapping a pack selects it and opens the pay choice.
 */
public class GoldPayFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ArrayAdapter<PayItem> adapter;
    /**
     * The adapter's backing list; refresh() changes its contents in place, so the adapter keeps
     * the same list.
     */
    private final List<PayItem> shown = new ArrayList<PayItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<PayItem>(getActivity(), android.R.layout.simple_list_item_1, shown);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        register();
        refresh();
        return list;
    }

    /**
     * These three overridable hooks fix which activity slot, pack list and pay type the page uses.
     */
    protected void register() {
        ((AppPayActivity) getActivity()).setGoldFragment(this);
    }

    protected List<PayItem> items() {
        return ((AppPayActivity) getActivity()).getGoldItems();
    }

    protected int payType() {
        return ((AppPayActivity) getActivity()).typeGold;
    }

    /** Shows the packs the pay page holds now. */
    public void refresh() {
        // Skips the refresh before onCreateView, after the fragment detaches, or while the
        // activity has no list yet; each case keeps the packs already shown.
        if (adapter == null || getActivity() == null || items() == null) return;
        shown.clear();
        shown.addAll(items());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppPayActivity activity = (AppPayActivity) getActivity();
        activity.selectedPayType = payType();
        // position indexes shown, the same list the adapter displays.
        activity.selectedPayId = shown.get(position).getId();
        activity.showPayChoose();
    }
}
