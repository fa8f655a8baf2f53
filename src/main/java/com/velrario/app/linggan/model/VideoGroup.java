package com.velrario.app.linggan.model;

import com.velrario.app.api.bean.VideoRecord;
import com.velrario.app.api.parser.JsonUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频集合
 */
public class VideoGroup {

    /** 请求的tag名 */
    private String name;

    /** 请求的标题 */
    private String title;

    /** 请求返回的视频集合 */
    private List<VideoInfo> videos;

    /**
     * get
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * set
     * 
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get
     * 
     * @return the videos
     */
    public List<VideoInfo> getVideos() {
        return videos;
    }

    /**
     * set
     * 
     * @param videos the videos to set
     */
    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
    }

    /**
     * @param response 待解析的 JSON
     */
    public void parseJson(JSONObject response) {
        // Name comes from key "a", title from "c" and the video array from "b".
        try {
            setName(response.getString("a"));
            setTitle(response.getString("c"));
            // If this or a later step throws, name and title already hold the new values while
            // videos keeps its previous list.
            JSONArray videoArray = response.getJSONArray("b");

            List<VideoRecord> videoRecords = JsonUtils.parseVideoRecords(videoArray);
            List<VideoInfo> videoInfos = new LinkedList<VideoInfo>();
            // Each record is wrapped in a new VideoInfo, keeping the order returned by
            // parseVideoRecords.
            for (VideoRecord videoRecord : videoRecords) {
                VideoInfo videoInfo = new VideoInfo(videoRecord);
                videoInfos.add(videoInfo);
            }
            setVideos(videoInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get
     * 
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * set
     * 
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
