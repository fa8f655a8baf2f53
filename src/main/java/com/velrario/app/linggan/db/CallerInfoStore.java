package com.velrario.app.linggan.db;

import com.velrario.app.linggan.dao.FriendSettingDao;
import com.velrario.app.linggan.model.CallerInfo;
import com.velrario.app.linggan.util.DatabaseHelper;

/** The per-number rings of lg_friend_setting, keyed by the number. */
public class CallerInfoStore extends FriendSettingDao {

    public CallerInfoStore(DatabaseHelper helper) {
        super(helper);
    }

    public CallerInfo findByNumber(String number) {
        return findByFriendName(number);
    }

    /** Gives the number its own ring video, shown on the call screen. */
    public void setRing(String number, int videoId, String name, String path) {
        setRing(number, videoId, name, path, true);
    }

    /**
     * Gives the number its own ring, replacing the one it had: the video's sound, and with useVideo
     * the video on the call screen too.
     */
    public void setRing(String number, int videoId, String name, String path, boolean useVideo) {
        CallerInfo setting = new CallerInfo();
        setting.setFriendName(number);
        setting.setRingVideoId(videoId);
        setting.setRingVideoName(name);
        setting.setRingVideoPath(path);
        if (useVideo) {
            setting.setCallVideoId(videoId);
            setting.setCallVideoName(name);
            setting.setCallVideoPath(path);
        }
        if (findByFriendName(number) == null) {
            insertFriendSetting(setting);
        } else {
            updateFriendSetting(setting);
        }
    }
}
