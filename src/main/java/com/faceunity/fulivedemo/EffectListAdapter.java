/*
 * Feeds a RecyclerView with one of two fixed name lists, chosen by type, and draws each row as an
 * EffectAndFilterItemView with a single row marked as selected. Clicking a row moves the
 * selection, redraws every row, and then tells the listener the new position.
 */
package com.faceunity.fulivedemo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.app.linggan.R;

/** The beauty camera's effect list (type 0) or filter list (type 1); one item is selected. */
public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.ItemHolder> {

    /**
     * Both lists are indexed by adapter position, and getItem and getItemCount read the one chosen
     * by type, so position 2 shows "crown" for type 0 and "electric" for type 1.
     */
    public static String[] effectNames = {"none", "glasses", "crown", "rabbit", "cat", "flowers"};
    public static String[] filterNames = {"origin", "delta", "electric", "slowlived", "tokyo", "warm"};

    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
    }

    private final RecyclerView recyclerView;
    private final int type;
    /**
     * Starts at 0, so the first row ("none" or "origin") shows as selected before any click; only
     * a row click changes it.
     */
    private int selectedPosition = 0;
    private OnItemSelectedListener listener;

    public EffectListAdapter(RecyclerView recyclerView, int type) {
        this.recyclerView = recyclerView;
        this.type = type;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public String getItem(int pos) {
        // Any type other than 0 reads filterNames.
        return (type == 0 ? effectNames : filterNames)[pos];
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code from the context of the RecyclerView given to the constructor; no
        // layout is inflated and the parent is not used.
        return new ItemHolder(new EffectAndFilterItemView(recyclerView.getContext(), type));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        EffectAndFilterItemView view = (EffectAndFilterItemView) holder.itemView;
        view.setItemIcon(type == 0 ? R.drawable.effect_item_icon : R.drawable.filter_item_icon);
        view.setItemText(getItem(position));
        // Every bound row is set to one of the two states, because a recycled view keeps whichever
        // state it showed last.
        if (position == selectedPosition) {
            view.showSelected();
        } else {
            view.showUnselected();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Rebinds all rows so the old selection is drawn unselected and the new one
                // selected; the listener is called only after this.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return type == 0 ? effectNames.length : filterNames.length;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
