package com.velrario.app.linggan.dao;

import com.velrario.app.linggan.model.CallerInfo;
import com.velrario.app.linggan.model.SongInfo;
import com.velrario.app.linggan.util.DatabaseHelper;

/** The ring video kept for one number, as the call screen reads it; null when it has none. */
public class SongCache extends FriendSettingDao {

    public SongCache(DatabaseHelper helper) {
        super(helper);
    }

    public SongInfo find(String key) {
        CallerInfo info = findByFriendName(key);
        return info == null ? null : new SongInfo(info.getRingVideoPath(), info.getRingVideoId());
    }
}
