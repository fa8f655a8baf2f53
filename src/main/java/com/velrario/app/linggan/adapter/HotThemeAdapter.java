package com.velrario.app.linggan.adapter;

import com.velrario.app.linggan.model.ModeItem;
import com.velrario.app.linggan.ui.ThemeDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The other themes of ThemeDetailsActivity. For my themes (from 2) the list is themes from index 1,
 * so place i is theme i + 1.
 */
public class HotThemeAdapter extends ThemeAdapter {
    private final List<ModeItem> data = new ArrayList<ModeItem>();

    public HotThemeAdapter(ThemeDetailsActivity activity) {
        super(activity);
    }

    public void setData(List<ModeItem> list) {
        data.clear();
        data.addAll(list);
    }

    @Override
    protected List<ModeItem> items() {
        return data;
    }

    @Override
    protected void select(int position) {
        ModeItem theme = data.get(position);
        activity.position = activity.from == 2 ? position + 1 : activity.themes.indexOf(theme);
        activity.currentTheme = theme;
        activity.refreshContent();
    }
}
