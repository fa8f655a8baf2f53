package com.velrario.app.linggan.util;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.ProfileUpdateRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the profile a login returned the one logged-in user: type 1 WeChat, 2 QQ, 3 Sina, 4 phone
 * or VIP account. Keys: a id, b head, c nickname, d gender, e birthday, f intro, g location,
 * h background, i the platform's head icon, ja fans, jb likes (or j{a fans, b likes}), ivip user type.
 */
public class UserInfoStore {
    public static void save(int type, JSONObject p) throws JSONException {
        ProfileUpdateRequest user = LingGanData.loginUser;
        user.setUserId(p.getString("a"));
        String head = p.optString("b");
        user.setHeadUrl(head.length() > 0 ? head : p.optString("i"));
        user.setNickname(p.optString("c"));
        user.setGender(p.optInt("d"));
        user.setBirthday(p.optString("e"));
        user.setInfo(p.optString("f"));
        user.setLocation(p.optString("g"));
        user.setBgUrl(p.optString("h"));
        JSONObject counts = p.optJSONObject("j");
        user.setFansCount(p.optInt("ja", counts == null ? 0 : counts.optInt("a")));
        user.setLikeCount(p.optInt("jb", counts == null ? 0 : counts.optInt("b")));
        user.setUserType(p.optInt("ivip"));
        user.setPlatform(type);
        user.setLoggedIn(true);
        LingGanData.saveLoginUser();
        AppConfig.notifyLoginChanged();
    }
}
