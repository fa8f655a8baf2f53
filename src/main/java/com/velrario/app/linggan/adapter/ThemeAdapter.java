/*
 * Shows ThemeDetailsActivity's themes as thumbnail cells. A tap writes the chosen theme into the
 * activity's position and currentTheme and then calls refreshContent. Subclasses change the list
 * shown by overriding items and how a tap maps onto the activity by overriding select; binding and
 * the count always go through items.
 */
package com.velrario.app.linggan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.model.ModeItem;
import com.velrario.app.linggan.ui.ThemeDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The themes of ThemeDetailsActivity as a row of thumbnails; a tap shows that theme. */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {
    protected final ThemeDetailsActivity activity;

    public ThemeAdapter(ThemeDetailsActivity activity) {
        this.activity = activity;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.theme_image);
            name = (TextView) view.findViewById(R.id.theme_name);
        }
    }

    /** The themes this row shows. */
    protected List<ModeItem> items() {
        return activity.themes;
    }

    /** Shows the theme at this place of the row. */
    protected void select(int position) {
        // Here the cell index is also the index in activity.themes, since items() returns that
        // list.
        activity.position = position;
        activity.currentTheme = items().get(position);
        activity.refreshContent();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ModeItem theme = items().get(position);
        holder.name.setText(theme.getName());
        // A theme with no previews loads no image, so the cell keeps whatever image the recycled
        // holder showed last.
        if (!theme.getPreviews().isEmpty()) {
            ImageLoader.getInstance().displayImage(theme.getPreviews().get(0), holder.image);
        }
        // The mark compares identity with currentTheme, so an equal but distinct object is not
        // marked.
        holder.itemView.setSelected(theme == activity.currentTheme);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at this bind, which is the index into items() at bind
                // time.
                select(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items().size();
    }
}
