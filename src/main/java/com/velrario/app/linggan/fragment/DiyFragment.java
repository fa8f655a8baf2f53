/*
 * Builds the home feed in one pass. load() makes every server call on a background thread: the
 * carousel banners, the featured list, the first HOT_COUNT hot videos, each category group and the
 * themes. It then posts the results to the main thread. show() appends a title and rows for each
 * non-empty section in that order and collects every shown video into one list. Banner taps and a
 * launching type-3 notification look up videos in that list. showThemes() runs after show(), so
 * the themes always come last.
 */
package com.velrario.app.linggan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.AppSearch;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.adapter.VideoListAdapter;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.ModeItem;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.UILApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

/**
 * The main page's "recommend" tab: the home feed (carousel, featured, hot, the categories and the
 * themes).
 */
public class DiyFragment extends Fragment {
    /** How many hot videos the feed shows first; the preview loads more at its end. */
    public static final int HOT_COUNT = 10;
    /**
     * Bound to the main looper so results from the background thread reach the views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayout content;
    private LinearLayout carousel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_diy, container, false);
        content = (LinearLayout) view.findViewById(R.id.feed_content);
        carousel = (LinearLayout) view.findViewById(R.id.feed_carousel);
        view.findViewById(R.id.feed_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AppSearch.class));
                getActivity().overridePendingTransition(R.anim.in1, R.anim.in2);
            }
        });
        // One fetch for each created view. Every onCreateView makes a new content layout, so
        // repeated fetches do not stack rows.
        load();
        return view;
    }

    private void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient api = ApiClient.getInstance();
                // May be null; show() checks for null before reading its "d" array.
                final JSONObject banners = api.getMainPageIndex();
                // A list, not a map by title: a category named like the hot list shows beside it.
                final List<Map.Entry<String, List<VideoInfo>>> sections = new ArrayList<Map.Entry<String, List<VideoInfo>>>();
                // The order of adds is the order on screen: featured, then hot, then the
                // categories in server order.
                sections.add(new AbstractMap.SimpleEntry<>("精选", VideoListAdapter.parse(api.getRecommandTop())));
                sections.add(new AbstractMap.SimpleEntry<>("热门", VideoListAdapter.parse(api.getRecommend(HOT_COUNT))));
                JSONObject types = api.getTypeInit();
                // A null reply, or one without a "d" array, leaves groups null, and the loop adds
                // no categories.
                JSONArray groups = types == null ? null : types.optJSONArray("d");
                for (int i = 0; groups != null && i < groups.length(); i++) {
                    JSONObject group = groups.optJSONObject(i);
                    // Each group's "a" becomes the section title and its "b" array becomes the
                    // videos; a missing "a" gives an empty title.
                    sections.add(new AbstractMap.SimpleEntry<>(group.optString("a"), VideoListAdapter.parse(group.optJSONArray("b"))));
                }
                // A copy, so the UI thread works on its own list.
                final List<ModeItem> themes = new ArrayList<ModeItem>(LingGanData.loadThemes());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fetch can end after the fragment is detached; without this check
                        // getActivity() would be null inside show().
                        if (isAdded()) {
                            show(banners, sections);
                            showThemes(themes);
                        }
                    }
                });
            }
        }).start();
    }

    private void show(JSONObject banners, List<Map.Entry<String, List<VideoInfo>>> sections) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final List<VideoInfo> all = new ArrayList<VideoInfo>();
        for (Map.Entry<String, List<VideoInfo>> section : sections) {
            // A section with no videos gets no title either.
            if (section.getValue().isEmpty()) {
                continue;
            }
            TextView title = (TextView) inflater.inflate(R.layout.feed_section, content, false);
            title.setText(section.getKey());
            content.addView(title);
            // The adapter only produces row views. Every row is added to the LinearLayout at once,
            // with no recycling.
            VideoListAdapter adapter = new VideoListAdapter(getActivity(), section.getValue(), true);
            for (int i = 0; i < adapter.getCount(); i++) {
                content.addView(adapter.getView(i, null, content));
            }
            // Keeps section order, so a lookup in all finds the first section that holds a video.
            all.addAll(section.getValue());
        }
        // Each banner item's "b" is its image URL, "c" the id of a video, and "d" the image's
        // description.
        JSONArray items = banners == null ? null : banners.optJSONArray("d");
        for (int i = 0; items != null && i < items.length(); i++) {
            final JSONObject banner = items.optJSONObject(i);
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(banner.optString("d"));
            // Each image is as wide as the screen, so the carousel shows one banner per screen
            // width.
            carousel.addView(image, new LinearLayout.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(banner.optString("b"), image, UILApplication.instance.displayOptions);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first match wins: if featured and hot both hold video 42, featured's
                    // copy opens. A banner whose video is in no section does nothing when tapped.
                    for (int k = 0; k < all.size(); k++) {
                        if (all.get(k).getId() == banner.optInt("c")) {
                            // The one-element subList limits the preview to this video at index 0.
                            VideoListAdapter.openPreview(getActivity(), all.subList(k, k + 1), 0, true);
                            return;
                        }
                    }
                }
            });
        }
        // A notification of type 3 (its click, or the launcher's lg:// link) previews the video it names.
        Intent intent = getActivity().getIntent();
        // String.valueOf matches both a String "3" and an Integer 3; a missing extra becomes
        // "null" and never matches.
        if ("3".equals(String.valueOf(intent.getSerializableExtra("notificationType")))) {
            // Removed so that re-creating the view does not open the same preview again.
            intent.removeExtra("notificationType");
            for (int k = 0; k < all.size(); k++) {
                // Compares the id as decimal text with the string extra; if no shown video
                // matches, nothing opens.
                if (String.valueOf(all.get(k).getId()).equals(intent.getStringExtra("notificationData"))) {
                    VideoListAdapter.openPreview(getActivity(), all.subList(k, k + 1), 0, false);
                    break;
                }
            }
        }
    }

    private void showThemes(List<ModeItem> themes) {
        // With no themes, not even the section title is added.
        if (themes.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        TextView title = (TextView) inflater.inflate(R.layout.feed_section, content, false);
        title.setText("主题");
        content.addView(title);
        for (int i = 0; i < themes.size(); i++) {
            View item = inflater.inflate(R.layout.item_theme, content, false);
            // Passes the whole list and the index, so a tap can hand every theme to the details
            // screen.
            ThemeFragment.bindTheme(item, themes, i);
            content.addView(item);
        }
    }
}
