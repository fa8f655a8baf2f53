package com.velrario.app.api;

import com.velrario.app.linggan.model.ProfileUpdateRequest;
import com.velrario.app.linggan.util.HttpUtil;
import com.velrario.app.linggan.util.RequestParams;

import org.json.JSONObject;

/**
 * The screens' client of the app server. Every call blocks (run it off the main thread), posts its
 * arguments as keys a, b, c... in order through HttpUtil, and returns the reply {r, e, d}, or null
 * when the server could not be reached.
 */
public class ApiClient {
    private static final String BASE = "http://api.example:8080/interface/";
    private static final String PAGES = "http://api.example/";
    private static ApiClient instance;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private static String postText(String name, Object... values) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < values.length; i++) {
            params.put(String.valueOf((char) ('a' + i)), values[i]);
        }
        return HttpUtil.postForm(name.startsWith("http:") ? name : BASE + name, params);
    }

    private static JSONObject post(String name, Object... values) {
        String text = postText(name, values);
        return text.length() == 0 ? null : new RequestParams(text).toJSONObject();
    }

    /** GET of the page NAME.html, as the old API reads its lists. */
    private static JSONObject get(String name) {
        String text = HttpUtil.fetchHtml(PAGES + name);
        return text.length() == 0 ? null : new RequestParams(text).toJSONObject();
    }

    /** r 1 and d {a version, b url, c size, d description} when a newer version is offered. */
    public JSONObject getSoftVersion(String version) {
        return get("GetSoftVersion_" + version);
    }

    public JSONObject getMainPageIndex() {
        return get("GetMainPageIndex");
    }

    public JSONObject getRecommandTop() {
        return get("GetRecommandTop");
    }

    public JSONObject getRecommend(int total) {
        return get("GetRecommend_" + total);
    }

    /** The home config: d [group {a name, c title, b [video]}]. */
    public JSONObject getTypeInit() {
        return get("GetTypeInitV5");
    }

    public JSONObject getRecKeywords() {
        return get("GetRecKeywords");
    }

    public JSONObject getHotSearch(int total) {
        return post("GetHotSearch", total);
    }

    public JSONObject getSearchDownloadByKey(String key, String uid) {
        return post("GetSearchDownloadByKey", key, uid);
    }

    public JSONObject like(String uid, String userName, int userType, String userTag, String authorId,
                           int videoId, String commentId, String targetType, String action) {
        return post("Like", uid, userName, userType, userTag, authorId, videoId, commentId, targetType, action);
    }

    public JSONObject getCommentList(int videoId, int page, int size, int type, String uid) {
        return post("comment_get", videoId, page, size, type, uid);
    }

    public JSONObject getSubCommentList(int videoId, String rootId, int page, int size, String uid) {
        return post("GetSubCommentList", videoId, rootId, page, size, uid);
    }

    public JSONObject sendComment(String uid, String text, String userName, int videoId, int userType,
                                  int type, String userTag) {
        return post("comment_publish", uid, text, userName, videoId, userType, type, userTag);
    }

    public JSONObject sendReply(String uid, String userName, int userType, String userTag, String replyUid,
                                String replyName, int replyType, String replyTag, int videoId, int type,
                                String code, String text, String rootId) {
        return post("SendReply", uid, userName, userType, userTag, replyUid, replyName, replyType, replyTag,
                videoId, type, code, text, rootId);
    }

    public JSONObject deleteComment(int videoId, String uid, String commentId) {
        return post("comment_delete", videoId, uid, commentId);
    }

    public JSONObject reportPlay(int videoId, String type, String deviceId, String channel, String version) {
        return post("ReportPlay", videoId, type, deviceId, channel, version);
    }

    public JSONObject getShareUrl(String deviceId, int videoId, String channel) {
        return post("GetShareUrl", deviceId, videoId, channel);
    }

    public JSONObject checkSetPermission(String uid, int videoId) {
        return post("CheckSetPermission", uid, videoId);
    }

    public JSONObject getAdConfig(String channel) {
        return post("GetAdConfig", channel);
    }

    public JSONObject getFansList(String uid) {
        return post("GetFansList", uid);
    }

    public JSONObject getFollowList(String uid) {
        return post("GetFollowList", uid);
    }

    public JSONObject loginWithPassword(String name, String password) {
        return post("LoginWithPassword", name, password);
    }

    public JSONObject getProfile(String otherId) {
        return post("GetProfile", otherId);
    }

    public JSONObject sendSmsCode(String phone) {
        return post("GetSmsCode", phone);
    }

    public JSONObject login(String otherId, String name, String password, String code, String appId,
                            String imsi, String extra) {
        return post("CheckSmsCode", otherId, name, password, code, appId, imsi, extra);
    }

    public JSONObject checkAccount(String otherId, String appId) {
        return post("CheckAccount", otherId, appId);
    }

    public JSONObject bindThirdParty(String appId, String unionId, String openId) {
        return post("BindThirdParty", appId, unionId, openId);
    }

    public String getDefaultSongs() {
        return postText("GetDefaultSongs");
    }

    public JSONObject search(String keyword) {
        return post("SearchSongs", keyword);
    }

    /** Registers an uploaded video for review as the member's work, under its title. */
    public JSONObject userUpload(String memberId, String nickname, String headShot, String videoUrl, String imageUrl, String title) {
        return post("http://upload.example:8080/UserUpload", memberId, nickname, headShot, videoUrl, imageUrl, title);
    }

    /** Background videos to record over: 0 recommended, 1 music, 2 film, 3 cartoon. */
    public JSONObject getMusicRecommand(int category) {
        return get("GetMusicRecommand_" + category);
    }

    public JSONObject updateProfile(ProfileUpdateRequest request) {
        return post("UpdateMember", request.getUserId(), request.getNickname(), request.getHeadUrl(),
                request.getInfo(), request.getBirthday(), request.getGender(), request.getLocation(),
                request.getBgUrl(), request.getSessionId(), request.getTicket());
    }

    public JSONObject queryTheme(String uid, String themeCode) {
        return post("QueryTheme", uid, themeCode);
    }

    public JSONObject getThemeList(String uid) {
        return post("GetThemeList", uid);
    }

    public JSONObject getTaskInfo(String uid) {
        return post("GetTaskInfo", uid);
    }

    public JSONObject completeTask(String uid, int taskId) {
        return post("CompleteTask", uid, taskId);
    }

    /** Gold for a reward-ad video watched through its countdown. */
    public JSONObject ad2Gold(String memberId) {
        return post("Ad2Gold", memberId);
    }

    public JSONObject follow(String uid, String otherId, boolean follow) {
        return post("Follow", uid, otherId, follow ? 1 : 0);
    }

    /** The free-call (SIP) account of the registered phone; d holds {account, key, name, minutes}. */
    public JSONObject getSipAccount(String memberId) {
        return post("GetSipAccount", memberId);
    }

    /** The user's uploads, approved or waiting for review. */
    public JSONObject getUserContent(String uid) {
        return post("GetUserContent", uid);
    }

    /** A page of the user's approved works (type 0) or of the videos the user liked (type 1). */
    public JSONObject getUserVideos(String uid, int type, int page) {
        return post("GetUserVideos", uid, type, page);
    }

    /** The activity banner: d {a id, b page URL, c image URL, d 1 VIP or 2 gold, e title}. */
    public JSONObject getActivityPage() {
        return get("ActivityPage");
    }

    public JSONObject messageNew(String memberId) {
        return post("message_new", memberId);
    }

    public JSONObject checkUserContent(String userId) {
        return post("CheckUserContent", userId);
    }

    public JSONObject countEnter(String openId, String channel, int appId) {
        return post("count/CountEnter", openId, channel, appId);
    }

    public JSONObject getNotification(String imsi, String imei, String channel) {
        return post("GetNotification", imsi, imei, channel);
    }

    public JSONObject submitRp(String name, String phone, String time, String type, String extra, int resultType) {
        return post("SubmitRP", name, phone, time, type, extra, resultType);
    }

    public JSONObject getPayOrders(String kind) {
        return post("GetPayOrder", kind);
    }

    public JSONObject prePay(String uid, String channel, int packId) {
        return post("PrePay", uid, channel, packId);
    }

    public JSONObject getPayResult() {
        return post("PayResult");
    }
}
