package com.velrario.app.linggan.db;

import com.velrario.app.linggan.dao.FriendSettingDao;
import com.velrario.app.linggan.model.CallerInfo;
import com.velrario.app.linggan.model.LgFriendSetting;
import com.velrario.app.linggan.util.DatabaseHelper;

/** The per-number rings of lg_friend_setting, keyed by the number. */
public class CallerInfoStore extends FriendSettingDao {

    public CallerInfoStore(DatabaseHelper helper) {
        super(helper);
    }

    public CallerInfo findByNumber(String number) {
        return findByFriendName(number);
    }

    /** Gives the number its own ring video, replacing the one it had. */
    public void setRing(String number, int videoId, String name, String path) {
        LgFriendSetting setting = new LgFriendSetting();
        setting.setFriendName(number);
        setting.setRingVideoId(videoId);
        setting.setRingVideoName(name);
        setting.setRingVideoPath(path);
        if (findByFriendName(number) == null) {
            insertFriendSetting(setting);
        } else {
            updateFriendSetting(setting);
        }
    }
}
