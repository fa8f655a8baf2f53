/*
 * A RecyclerView adapter that shows one image per URL. The stored call mode is loaded once when
 * the adapter is created. Each bind compares CallModeConfig.selectedIndex with the row, so only
 * the selected mode carries the visible check mark.
 */
package com.velrario.app.linggan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.CallModeConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The six call mode images; the stored mode (position + 1) carries the check mark. */
public class CallModeAdapter extends RecyclerView.Adapter<CallModeAdapter.Holder> {
    private final Context context;
    private final List<String> imageUrls;

    public CallModeAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        // Loaded once here. A mode changed elsewhere shows only after a new adapter is built or
        // load runs again.
        CallModeConfig.load();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View checked;

        /**
         * The holder finds its views once, so each bind skips the view lookups.
         */
        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.icml_iv_mode);
            checked = view.findViewById(R.id.icml_rl_checked);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_call_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageLoader.getInstance().displayImage(imageUrls.get(position), holder.image);
        // selectedIndex counts from 1 and positions from 0. For example, selectedIndex 3 checks
        // position 2. A selectedIndex of 0 checks no row. INVISIBLE keeps the mark's space so rows
        // do not shift.
        holder.checked.setVisibility(position + 1 == CallModeConfig.selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // The row count follows the URL list, not a fixed six.
        return imageUrls.size();
    }
}
