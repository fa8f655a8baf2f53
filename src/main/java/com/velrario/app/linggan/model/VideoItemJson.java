package com.velrario.app.linggan.model;

import com.velrario.app.api.bean.VideoRecord;
import com.velrario.app.api.parser.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频实体类解析
 */
public class VideoItemJson {

    /** 返回的标签 */
    private String name;

    /** 返回的视频 */
    private VideoInfo video;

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
     * @return the video
     */
    public VideoInfo getVideo() {
        return video;
    }

    /**
     * set
     * 
     * @param video the video to set
     */
    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    /**
     * @param response 待解析的 JSON
     * @return false when the response lacks a field or holds a malformed video
     */
    public boolean parseJson(JSONObject response) {
        // Name comes from key "a" and the video record from object "b".
        try {
            setName(response.getString("a"));
            // If this throws, name already holds the new value while video keeps its previous one.
            VideoRecord videoRecord = JsonUtils.parseVideoRecord(response.getJSONObject("b"));
            setVideo(new VideoInfo(videoRecord));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
