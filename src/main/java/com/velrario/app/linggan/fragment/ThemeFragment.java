/*
 * Lists the themes from LingGanData in a vertical list. refresh() loads them on a background
 * thread each time the tab resumes, then on the UI thread replaces the shared list, gives the
 * activity a copy, marks it loaded and redraws. bindTheme() is static, so the home feed draws its
 * theme rows the same way.
 */
package com.velrario.app.linggan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.ModeItem;
import com.velrario.app.linggan.ui.ModeAndThemeActivity;
import com.velrario.app.linggan.ui.ThemeDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ModeAndThemeActivity's "我的主题" tab: the themes, each marked owned (bought or free) or with its
 * price. A tap opens the theme's details: an owned one as my theme (from 2), another from the store
 * (from 1), where buying it is checked.
 */
public class ThemeFragment extends Fragment {
    /**
     * Set through bindActivity(); while it is null, refresh() loads the themes but drops them.
     */
    private ModeAndThemeActivity activity;
    private final List<ModeItem> themes = new ArrayList<ModeItem>();
    private RecyclerView list;

    public void bindActivity(ModeAndThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (RecyclerView) inflater.inflate(R.layout.theme_list_page, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new Adapter());
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the tab comes back to the foreground, for example when the details
        // screen closes.
        refresh();
    }

    /** Loads the themes off the main thread and shows them. */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copied so the UI thread owns the list it shows.
                final List<ModeItem> loaded = new ArrayList<ModeItem>(LingGanData.loadThemes());
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // themes changes only on the UI thread, the same thread the adapter
                            // reads it on.
                            themes.clear();
                            themes.addAll(loaded);
                            // The activity gets its own copy, separate from the list this adapter
                            // shows.
                            activity.setModeList(new ArrayList<com.velrario.app.linggan.model.ModeItem>(themes));
                            activity.loaded = true;
                            // The view may not exist yet; the data is still stored for the next
                            // bind.
                            if (list != null) {
                                list.getAdapter().notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows the theme at position in a theme row (item_theme); a tap opens its details. Also used by
     * the home feed's themes.
     */
    public static void bindTheme(View item, final List<ModeItem> themes, final int position) {
        final Context context = item.getContext();
        ModeItem theme = themes.get(position);
        // An owned theme shows the owned text; any other shows its price through the theme_price
        // format.
        String state = theme.isOwned() ? context.getString(R.string.theme_owned)
                : context.getString(R.string.theme_price, theme.getPrice());
        ((TextView) item.findViewById(R.id.theme_name)).setText(theme.getName() + " " + state);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaced with a copy of the whole list at tap time, because the details screen
                // finds the theme by index and gets the same index as both "id" and "pos".
                LingGanData.themeList = new ArrayList<ModeItem>(themes);
                Intent intent = new Intent(context, ThemeDetailsActivity.class);
                intent.putExtra("id", position);
                intent.putExtra("from", themes.get(position).isOwned() ? 2 : 1);
                intent.putExtra("pos", position);
                context.startActivity(intent);
            }
        });
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_theme, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // All binding goes through bindTheme, so the list and the home feed look and behave
            // the same.
            bindTheme(holder.itemView, themes, position);
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }
    }
}
