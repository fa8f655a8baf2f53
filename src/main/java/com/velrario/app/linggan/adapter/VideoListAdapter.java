/*
 * Turns server list replies into VideoInfo objects and shows them as rows with a picture and
 * title. A tap goes through openPreview, which copies the whole list and the start index into
 * LingGanData and launches PreviewActivity3. parse and openPreview are static, so other screens
 * can use them without an adapter.
 */
package com.velrario.app.linggan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.ui.PreviewActivity3;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of server videos (picture and name); a tap opens the preview on that video.
 */
public class VideoListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<VideoInfo> videos;
    /**
     * Passed to the preview as the ismainflow extra; nothing else here reads it.
     */
    private final boolean mainFlow;

    public VideoListAdapter(Activity activity, List<VideoInfo> videos, boolean mainFlow) {
        this.activity = activity;
        this.videos = videos;
        this.mainFlow = mainFlow;
    }

    /** The videos of a server list reply {r, d [video]}; none when r is not 1. */
    public static List<VideoInfo> parse(JSONObject reply) {
        // A null reply or any r other than 1 yields an empty list, never null.
        return parse(reply == null || reply.optInt("r") != 1 ? null : reply.optJSONArray("d"));
    }

    /** The videos of a list as the server sends them (members of api.bean.VideoRecord). */
    public static List<VideoInfo> parse(JSONArray d) {
        List<VideoInfo> list = new ArrayList<VideoInfo>();
        // A null array yields an empty list. Missing fields fall back to 0 from optInt and to an
        // empty string from optString.
        for (int i = 0; d != null && i < d.length(); i++) {
            JSONObject o = d.optJSONObject(i);
            VideoInfo v = new VideoInfo();
            v.setId(o.optInt("id"));
            v.setVideoName(o.optString("videoName"));
            // The screens compare the author with user ids.
            v.setVideoAuthor(o.optString("authorId", o.optString("videoAuthor")));
            v.setPicUrl(o.optString("picUrl"));
            v.setNetUrl(o.optString("netUrl"));
            v.setType(o.optInt("type"));
            v.setZanCount(o.optInt("praiseNum"));
            v.setCommentCount(o.optInt("commentCount"));
            v.setLabel(o.optString("label"));
            list.add(v);
        }
        return list;
    }

    /** Opens the preview the way the app does: the play list and start in LingGanData. */
    public static void openPreview(Activity activity, List<VideoInfo> videos, int position, boolean mainFlow) {
        // The copy keeps later changes to the caller's list out of the play list.
        LingGanData.playVideoList = new ArrayList<VideoInfo>(videos);
        LingGanData.playVideoPos = position;
        Intent intent = new Intent(activity, PreviewActivity3.class);
        intent.putExtra("ismainflow", mainFlow);
        activity.startActivity(intent);
        // Set right after startActivity so the animation applies to this transition.
        activity.overridePendingTransition(R.anim.in1, R.anim.in2);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A given convertView is reused; otherwise a row is inflated without being attached to
        // parent.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false);
        VideoInfo v = videos.get(position);
        ((TextView) row.findViewById(R.id.video_name)).setText(v.getTitle());
        ImageLoader.getInstance().displayImage(v.getPicUrl(), (ImageView) row.findViewById(R.id.video_pic),
                UILApplication.instance.displayOptions);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row passes the whole list and its own index, so the preview starts on the
                // tapped video.
                openPreview(activity, videos, position, mainFlow);
            }
        });
        return row;
    }
}
