/*
 * Shows the preview image at one index of the hosting activity's current theme. The index and the
 * activity come from init, which has to run before the view is built.
 */
package com.velrario.app.linggan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.model.ModeItem;
import com.velrario.app.linggan.ui.ThemeDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/** One preview page of ThemeDetailsActivity: the current theme's preview image of that page. */
public class ThemePreviewFragment extends Fragment {
    private int page;
    private ThemeDetailsActivity activity;

    /**
     * Call this before onCreateView. Without it, activity stays null and the page is only the
     * inflated, empty image.
     */
    public void init(int page, ThemeDetailsActivity activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = (ImageView) inflater.inflate(R.layout.theme_preview_page, container, false);
        ModeItem theme = activity == null ? null : activity.currentTheme;
        // The bounds check leaves the image blank when the theme has too few previews. For
        // example, page 3 of a theme with 3 previews (indices 0..2) loads nothing.
        if (theme != null && page < theme.getPreviews().size()) {
            ImageLoader.getInstance().displayImage(theme.getPreviews().get(page), image);
        }
        return image;
    }
}
