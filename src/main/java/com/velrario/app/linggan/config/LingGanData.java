/*
 * Holds the static state that the app's screens share, with the operations on it. The state covers
 * the storage folders under one root, the signed-in user, the play list the preview pages through
 * with its position, follows, liked ids, my videos, themes, and flags that one screen sets and
 * another reads. The signed-in user is copied to and from the "login_user" preferences by
 * reflection over LoginSession's declared fields. Ring setting goes through SettingStore.setRing,
 * then marks ringChanged and logs the "set" action. loadMoreVideos fetches on a worker thread and
 * hands its result back on the main looper to the single registered DataListener.
 */
package com.velrario.app.linggan.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velrario.app.api.ApiClient;
import com.velrario.app.api.bean.VideoRecord;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.adapter.VideoListAdapter;
import com.velrario.app.linggan.model.ModeItem;
import com.velrario.app.linggan.model.RewardAdInfo;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.LoginSession;
import com.velrario.app.linggan.model.ProfileUpdateRequest;
import com.velrario.app.linggan.model.UserInfo;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.TaskDatabaseHelper;
import com.velrario.app.linggan.util.ConditionDao;
import com.velrario.app.linggan.util.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's shared data:
 * the signed-in user, the directories, the play list the preview pages through, likes, follows,
 * themes, and the ring settings, which SettingStore keeps in the settings database.
 */
public class LingGanData {

    /**
     * Computed once when the class loads. Each folder below is this root plus a subfolder with a
     * trailing slash, so callers can append a file name directly.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/vic/";
    public static String videoDir = rootDir + "video/";
    public static String imageDir = rootDir + "image/";
    public static String photoDir = rootDir + "photo/";
    public static String themeDir = rootDir + "theme/";
    public static String musicDir = rootDir + "music/";
    public static String cacheDir = rootDir + "cache/";

    /** The one signed-in user record; signed out it is an empty record, never null. */
    public static ProfileUpdateRequest loginUser = new ProfileUpdateRequest();

    public static int appId = 1;
    public static String deviceId = "";
    public static String appChannel = "local";
    public static String appVersion = "1.0";

    /**
     * loadMoreVideos appends to this list on the main thread. It adds only entries whose ids are
     * not already in it.
     */
    public static List<VideoInfo> playVideoList = new ArrayList<VideoInfo>();
    public static int playVideoPos;
    /** How many videos the main feed loads more at the preview's end. */
    static final int MORE_COUNT = 10;
    public static List<UserInfo> videoAuthorList = new ArrayList<UserInfo>();
    public static List<UserInfo> followList = new ArrayList<UserInfo>();
    /**
     * isLiked checks membership here. addLike and removeLike change only the video's own count and
     * leave this list as it is.
     */
    public static List<Integer> likedVideoIds = new ArrayList<Integer>();
    public static Map<Integer, RewardAdInfo> rewardAdMap = new HashMap<Integer, RewardAdInfo>();
    /**
     * loadThemes replaces this with a freshly built list when the server replies with a theme
     * array.
     */
    public static List<ModeItem> themeList = new ArrayList<ModeItem>();
    /**
     * loadDiyVideos replaces this with a new list, getGridData filters it, and deleteVideo removes
     * from it.
     */
    public static List<VideoInfo> listData = new ArrayList<VideoInfo>();
    public static int currentPosition = 1;

    /**
     * Hand-off flags between screens. saveUserInfo sets userInfoChanged, the ring setters set
     * ringChanged, and loadThemes sets themeUpdated; readers clear them as they see fit.
     */
    public static boolean skipRingOnResume;
    public static boolean userInfoChanged;
    public static boolean profileChanged;
    public static boolean videoComposed;
    public static boolean themeUpdated;
    public static boolean ringChanged;
    public static int musicSelectFrom;
    /**
     * startDiy sets this to 0 before it opens the music picker.
     */
    public static int mode;
    public static String photoPath;
    public static String uploadPath;

    public interface LoginStateListener {
        void onLoginStateChanged();
    }

    /**
     * loadMoreVideos calls this on the main thread: onFailed when no new video came back,
     * onDataUpdated otherwise.
     */
    public interface DataListener {
        void onDataUpdated();

        void onFailed();
    }

    public interface CloseListener {
        void closePreview();
    }

    /**
     * saveToLocal reports through onSaveResult, and deleteVideo calls onLoadFinished after
     * removing a video.
     */
    public interface SaveListener {
        void onSaveResult(boolean result);

        void onLoadFinished();
    }

    /**
     * setMusicPath forwards the picked path here. With no listener set, the path is dropped.
     */
    public interface MusicSelectListener {
        void onMusicSelected(String path);
    }

    /**
     * A LinkedHashSet keeps registration order and ignores a second add of the same listener, so
     * notifyChange calls each listener once, in the order it was added.
     */
    private static final Set<LoginStateListener> loginStateListeners = new LinkedHashSet<LoginStateListener>();
    private static DataListener dataListener;
    private static CloseListener closeListener;
    private static SaveListener saveListener;
    private static MusicSelectListener musicSelectListener;

    /**
     * The application instance, not an activity. It backs preferences, activity starts, analytics
     * and the task database in this class.
     */
    static Context context() {
        return UILApplication.instance;
    }

    static SharedPreferences prefs(String name) {
        // Each name maps to its own private preferences file. restoreLoginUser and saveLoginUser
        // both use "login_user".
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The base load of the launcher: the same as AppConfig.loadData, which never throws. */
    public static void loadBaseData() {
        AppConfig.loadData();
    }

    /**
     * mkdirs also creates the missing root. Its result is ignored, so folders that already exist
     * cause no error.
     */
    static void makeDirs() {
        for (String dir : new String[] {videoDir, imageDir, photoDir, themeDir, musicDir, cacheDir}) {
            new File(dir).mkdirs();
        }
    }

    /** Reads the signed-in user back from the preferences, field by field. */
    static void restoreLoginUser() {
        SharedPreferences prefs = prefs("login_user");
        try {
            // Static fields are skipped, and so is any field with no stored key, which keeps its
            // current value on loginUser.
            for (Field f : LoginSession.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !prefs.contains(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                // int and boolean fields use the matching getters. Every other field is read back
                // as a string, which mirrors how saveLoginUser writes them.
                if (f.getType() == int.class) {
                    f.setInt(loginUser, prefs.getInt(f.getName(), 0));
                } else if (f.getType() == boolean.class) {
                    f.setBoolean(loginUser, prefs.getBoolean(f.getName(), false));
                } else {
                    f.set(loginUser, prefs.getString(f.getName(), null));
                }
            }
        } catch (IllegalAccessException e) {
            Log.e("LingGanData", "restore user", e);
        }
    }

    /** Stores the signed-in user in the preferences, field by field. */
    public static void saveLoginUser() {
        // Clearing first matters because null fields are not written below. Without the clear, a
        // field that became null would come back from its old stored value.
        SharedPreferences.Editor editor = prefs("login_user").edit().clear();
        try {
            for (Field f : LoginSession.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(loginUser);
                // f.get boxes int and boolean fields, so they arrive here as Integer and Boolean.
                if (value instanceof Integer) {
                    editor.putInt(f.getName(), (Integer) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(f.getName(), (Boolean) value);
                } else if (value != null) {
                    editor.putString(f.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            Log.e("LingGanData", "save user", e);
        }
        // Runs even after a caught failure, so the clear and any fields written before the failure
        // are committed synchronously.
        editor.commit();
    }

    /** The edit screen's save: the profile screen that opened it shows the new data when it resumes. */
    public static void saveUserInfo() {
        saveLoginUser();
        userInfoChanged = true;
    }

    public static void addLoginStateListener(LoginStateListener listener) {
        loginStateListeners.add(listener);
    }

    public static void removeLoginStateListener(LoginStateListener listener) {
        loginStateListeners.remove(listener);
    }

    /** The signed-in user changed ("login": login or logout): the listening screens close or refresh. */
    public static void notifyChange(String what) {
        // Only "login" reaches the listeners. Any other value returns at once.
        if (!"login".equals(what)) {
            return; // a follow changes followList only; the listeners close on a login change
        }
        // Iterates over a copy, so a listener can remove itself during the callback without
        // breaking the loop.
        for (LoginStateListener listener : new ArrayList<LoginStateListener>(loginStateListeners)) {
            listener.onLoginStateChanged();
        }
    }

    public static boolean isVipUser() {
        // A VIP is a signed-in user whose user type is 1.
        return loginUser.isLoggedIn() && loginUser.getUserType() == 1;
    }

    public static boolean isDownloaded(VideoInfo info) {
        // A null video counts as not downloaded. Otherwise the file at the video's path must exist
        // as a regular file.
        return info != null && new File(FileUtils.getVideoFilePath(info)).isFile();
    }

    public static boolean isLiked(VideoInfo info) {
        return likedVideoIds.contains(info.getId());
    }

    public static void addLike(VideoInfo info) {
        info.setZanCount(info.getZanCount() + 1);
    }

    public static void removeLike(VideoInfo info) {
        // Clamped at 0, so removing a like from a count of 0 leaves 0.
        info.setZanCount(Math.max(0, info.getZanCount() - 1));
    }

    public static boolean isFollowing(String userId) {
        // A linear scan by user id. Entries with a null id never match, and a null userId argument
        // also finds nothing.
        for (UserInfo u : followList) {
            if (u.getUserId() != null && u.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    public static void addFollow(UserInfo info) {
        // Checking by user id first keeps followList free of duplicate ids for additions made
        // here.
        if (!isFollowing(info.getUserId())) {
            followList.add(info);
        }
    }

    public static void removeFollow(UserInfo info) {
        // Walks backwards so that removing index i does not shift entries not yet checked. Every
        // entry with the same id is removed.
        for (int i = followList.size() - 1; i >= 0; i--) {
            if (followList.get(i).getUserId() != null && followList.get(i).getUserId().equals(info.getUserId())) {
                followList.remove(i);
            }
        }
    }

    /** Sets the video as this phone's ring (useVideo false: its sound only). */
    public static void setRingtone(Context ctx, VideoInfo info, boolean useVideo) {
        // A null number is what makes SettingStore treat this as my own ring rather than a
        // friend's.
        SettingStore.setRing(ctx, null, info, useVideo);
        setRingChanged(true);
        logAction("set");
    }

    public static void setDefaultRing(Context ctx, VideoInfo info, boolean useVideo) {
        setRingtone(ctx, info, useVideo);
    }

    public static void applyRingtone(Context ctx, VideoInfo info) {
        // Always uses the video itself, not only its sound.
        setRingtone(ctx, info, true);
    }

    /** Sets the video as the ring shown when this number calls. */
    public static void setFriendRingtone(Context ctx, String number, VideoInfo info, boolean useVideo) {
        // Same steps as setRingtone, but the number routes the ring to that caller's own setting.
        SettingStore.setRing(ctx, number, info, useVideo);
        setRingChanged(true);
        logAction("set");
    }

    public static void setFriendRing(Context ctx, String number, VideoInfo info, boolean useVideo) {
        setFriendRingtone(ctx, number, info, useVideo);
    }

    /** Keeps a copy of a downloaded video in the phone's camera folder, then tells the save listener. */
    public static void saveToLocal(Context ctx, VideoInfo info) {
        File source = new File(FileUtils.getVideoFilePath(info));
        // The copy goes into the public camera folder under the source's file name and replaces
        // any file of that name.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        boolean saved = false;
        try {
            dir.mkdirs();
            java.nio.file.Files.copy(source.toPath(), new File(dir, source.getName()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            saved = true;
        } catch (Exception e) {
            Log.e("LingGanData", "save to local", e);
        }
        if (saveListener != null) {
            saveListener.onSaveResult(saved);
        }
    }

    public static void deleteVideo(VideoInfo info) {
        // The delete result is not checked. The video leaves listData by equals, and the
        // listener's onLoadFinished runs afterwards.
        new File(FileUtils.getVideoFilePath(info)).delete();
        listData.remove(info);
        if (saveListener != null) {
            saveListener.onLoadFinished();
        }
    }

    /** My approved videos. */
    public static List<VideoInfo> getGridData() {
        // Builds a new list, so listData itself is not changed.
        List<VideoInfo> passed = new ArrayList<VideoInfo>();
        for (VideoInfo info : listData) {
            if (info.isPassed()) {
                passed.add(info);
            }
        }
        return passed;
    }

    /** Reads my uploaded videos, with their review state, from the server into listData; blocks. */
    public static void loadDiyVideos() {
        JSONObject reply = ApiClient.getInstance().getUserContent(loginUser.getUserId());
        // A null reply or a missing "d" array leaves the previous listData in place.
        JSONArray items = reply == null ? null : reply.optJSONArray("d");
        if (items != null) {
            List<VideoInfo> videos = new ArrayList<VideoInfo>();
            for (int i = 0; i < items.length(); i++) {
                videos.add(new VideoInfo(VideoRecord.parse(items.optJSONObject(i))));
            }
            // The list is filled first and assigned in one step, so readers of listData never see
            // it half built.
            listData = videos;
        }
    }

    public static void setRingChanged(boolean changed) {
        ringChanged = changed;
    }

    public static void setThemeUpdated(boolean updated) {
        themeUpdated = updated;
    }

    /** Loads the next page of the main feed into playVideoList; with nothing more, the preview is told it failed. */
    public static void loadMoreVideos() {
        // The network call runs on its own thread. Only the final add and the listener call go
        // back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VideoInfo> more = new ArrayList<VideoInfo>();
                // The ids already in the play list. shown.add returns false for an id it already
                // holds, which drops both repeats of shown videos and duplicates within the reply.
                Set<Integer> shown = new java.util.HashSet<Integer>();
                for (VideoInfo v : playVideoList) {
                    shown.add(v.getId());
                }
                for (VideoInfo v : VideoListAdapter.parse(
                        ApiClient.getInstance().getRecommend(playVideoList.size() + MORE_COUNT))) {
                    if (shown.add(v.getId())) {
                        more.add(v);
                    }
                }
                // Posting to the main looper keeps the list change and the listener callback on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        playVideoList.addAll(more);
                        // With no listener set, the new videos are still added. An empty result
                        // counts as a failure.
                        if (dataListener != null && more.isEmpty()) {
                            dataListener.onFailed();
                        } else if (dataListener != null) {
                            dataListener.onDataUpdated();
                        }
                    }
                });
            }
        }).start();
    }

    /** Reloads the theme list in the background. */
    public static void refreshThemes() {
        // The returned list is discarded; callers see the result through themeList and the
        // themeUpdated flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadThemes();
            }
        }).start();
    }

    /** Reads the themes and which of them the user may use from the server into themeList; blocks. */
    public static List<ModeItem> loadThemes() {
        JSONObject reply = ApiClient.getInstance().getThemeList(loginUser.getUserId());
        // With a null reply or no "d" array, themeList stays as it was, themeUpdated is not set,
        // and the old list is returned.
        JSONArray items = reply == null ? null : reply.optJSONArray("d");
        if (items != null) {
            List<ModeItem> themes = new ArrayList<ModeItem>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.optJSONObject(i);
                ModeItem theme = new ModeItem();
                // Missing keys take the opt defaults: an empty string, 0 or false.
                theme.setThemeId(o.optString("themeId"));
                theme.setCode(o.optString("code"));
                theme.setName(o.optString("name"));
                theme.setPrice(o.optInt("price"));
                theme.setUrl(o.optString("url"));
                theme.setTime(o.optInt("time"));
                theme.setOwned(o.optBoolean("owned"));
                JSONArray previews = o.optJSONArray("previews");
                // A theme without a previews array gets no previews, because the loop condition
                // fails at once.
                for (int j = 0; previews != null && j < previews.length(); j++) {
                    theme.getPreviews().add(previews.optString(j));
                }
                themes.add(theme);
            }
            themeList = themes;
            setThemeUpdated(true);
        }
        return themeList;
    }

    public static void refreshBalance() {
    }

    /** Starts a DIY video: pick the music first. */
    public static void startDiy() {
        // Set before the picker opens, so the screens that follow can read which flow started
        // them.
        mode = 0;
        Intent intent = new Intent();
        intent.setClassName(context(), "com.velrario.app.linggan.ui.MusicSelectActivity");
        // Required because the start comes from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    public static void setMusicPath(String path) {
        if (musicSelectListener != null) {
            musicSelectListener.onMusicSelected(path);
        }
    }

    public static void setMusicSelectListener(MusicSelectListener listener) {
        // Each of these setters replaces the previous listener, and passing null detaches it.
        musicSelectListener = listener;
    }

    public static void setSaveListener(SaveListener listener) {
        saveListener = listener;
    }

    public static void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public static void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    /** Counts the action for analytics and records it for the task conditions (item_key = action). */
    public static void logAction(String action) {
        // Sends the analytics event, then stores a record under the current user's id and the
        // action in the task database. A new helper is opened on each call.
        com.umeng.analytics.MobclickAgent.onEvent(context(), action);
        ConditionDao dao = new ConditionDao(new TaskDatabaseHelper(context()));
        dao.addRecord(loginUser.getUserId(), action);
        dao.close();
    }

    public static void logEvent(String event) {
        com.umeng.analytics.MobclickAgent.onEvent(context(), event);
    }

    public static void logClick(String page) {
        // Prefixes the page name, so logClick("home") sends the event "click_home".
        com.umeng.analytics.MobclickAgent.onEvent(context(), "click_" + page);
    }

    public static void sendAction(String action) {
        com.umeng.analytics.MobclickAgent.onEvent(context(), action);
    }

    public static void recordChoice(String choice) {
        // Prefixes the choice, so recordChoice("a") sends the event "choice_a".
        com.umeng.analytics.MobclickAgent.onEvent(context(), "choice_" + choice);
    }
}
