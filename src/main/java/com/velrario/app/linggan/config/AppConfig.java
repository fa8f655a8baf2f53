/*
 * Holds the app's process-wide state in static fields and the small settings kept in preferences.
 * loadData runs at start: it restores the stored user, reads the call mode and the local videos,
 * then fetches the server's start data, and marks the load done even if a step failed. Sign-in
 * state goes from autoLogin through the shared login record to notifyLoginChanged, which calls the
 * registered login and account listeners. The setters write preferences with commit, so a value is
 * on disk when the setter returns.
 */
package com.velrario.app.linggan.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.adapter.VideoListAdapter;
import com.velrario.app.linggan.calling.CallScreenState;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.LoginSession;
import com.velrario.app.linggan.model.ProfileUpdateRequest;
import com.velrario.app.linggan.model.UpdateInfo;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.AccountUtil;
import com.velrario.app.linggan.util.FileStorageUtil;
import com.velrario.app.linggan.util.FileUtils;
import com.velrario.app.linggan.util.UserInfoStore;

import org.json.JSONObject;
import org.sipdroid.sipua.ui.Receiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's state and settings: the base data
 * loaded at start, the signed-in user (the same record as LingGanData.loginUser), the call mode,
 * the local videos, and the listeners of login, upload and pay events. Settings live in the
 * "config" preferences.
 */
public class AppConfig {

    public static boolean testMode = false;
    public static boolean skipAd;
    public static boolean splashShown;
    public static boolean splashResumed;
    public static boolean needPermissionTip;
    public static boolean newMessage;
    public static boolean goldChanged;
    public static boolean configChanged;
    public static boolean selectMode;
    public static boolean uploadDone;

    /**
     * Copied once when this class loads; a later change to LingGanData.videoDir is not seen here.
     */
    public static String videoDir = LingGanData.videoDir;
    public static VideoInfo defaultVideoInfo;
    public static VideoInfo customVideoInfo;
    public static VideoInfo pendingVideo;
    public static VideoInfo currentVideo = new VideoInfo();
    public static List<VideoInfo> localVideos = new ArrayList<VideoInfo>();

    /** AppPayActivity's tabs, for its extra "pos". */
    public static int vipPosition = 0;
    public static int goldPosition = 1;
    /**
     * Set from goldPosition when the class loads, so the pay screen opens on the gold tab (1)
     * unless changed, while defaultPayTab starts on VIP (0); goldPosition is declared first, so it
     * is assigned before these read it.
     */
    public static int payPage = goldPosition;
    public static int defaultPayTab = vipPosition;

    /** 1 to 6, the call screen mode. */
    public static int callMode = 1;

    public static UpdateInfo updateInfo;
    /**
     * The same object as LingGanData.loginUser when this class loads; clearLoginInfo points it
     * back at that record after a reset.
     */
    public static LoginSession loginSession = LingGanData.loginUser;

    /**
     * Set by loadData whether or not the load succeeded; resetLoadState clears it again.
     */
    private static boolean dataLoaded;

    public interface LoginListener {
        void onLoginSuccess();

        void onLogout();

        void onLoginExpired();

        void onNeedLogin();
    }

    public interface StateListener extends UILApplication.UploadListener {
        void onVideoChanged(VideoInfo videoInfo);

        void onShareVideo(String path, VideoInfo videoInfo);

        void onVideoUpdated(VideoInfo videoInfo);

        void onStateChanged(String type);

        void onUploadFailed();

        void onUploadDone();

        void showDiyMenu();

        void onCheckUploadState();

        void onLocalUploadSuccess(VideoInfo videoInfo);

        void onNotLoggedIn();

        void onUploadSwitchOff();

        /**
         * Upload completion is forwarded to onUploadDone, so an implementer only has to handle
         * that one.
         */
        default void onUploadFinished() {
            onUploadDone();
        }

        /**
         * A stopped upload is reported as a failure through onUploadFailed.
         */
        default void onUploadStopped() {
            onUploadFailed();
        }
    }

    public interface AccountListener {
        void onLoginSuccess();

        void onLoginCancel();
    }

    public interface RegisterListener {
        void onSmsCodeReceived(String body);
    }

    public interface PayCallback {
        void onPayFinished();

        void onPayFailed();
    }

    /**
     * Insertion-ordered sets: listeners are called in registration order, and registering the same
     * listener twice keeps one entry.
     */
    public static final Set<LoginListener> loginListeners = new LinkedHashSet<LoginListener>();
    public static final Set<StateListener> stateListeners = new LinkedHashSet<StateListener>();
    public static AccountListener accountListener;
    public static PayCallback payCallback;

    static SharedPreferences prefs() {
        return LingGanData.prefs("config");
    }

    /**
     * The base load: directories, the stored user, settings and local videos, then the server's
     * start data. It never throws: without the server the stored values stay.
     */
    public static void loadData() {
        // One try covers every step, so a failure stops the steps after it: if reading the local
        // videos throws, appVersion and the server data are not loaded.
        try {
            LingGanData.makeDirs();
            LingGanData.restoreLoginUser();
            SharedPreferences prefs = prefs();
            callMode = CallScreenState.getCallMode(LingGanData.context());
            needPermissionTip = prefs.getBoolean("needCheck", true);
            loadLocalVideos();
            // appVersion is set before loadServerData, which sends it to the version check.
            LingGanData.appVersion = LingGanData.context().getPackageManager().getPackageInfo(LingGanData.context().getPackageName(), 0).versionName;
            loadServerData();
        } catch (Exception e) {
            Log.e("AppConfig", "load data", e);
        }
        // Reached even after a failure, so isDataLoaded means the load was tried, not that it
        // succeeded.
        dataLoaded = true;
    }

    /**
     * The server's start data: the newer version it offers, the hot list a preview plays until the
     * feed opens one, and its configuration's red-packet values, where the call service reads them.
     */
    private static void loadServerData() throws Exception {
        LingGanData.playVideoList = VideoListAdapter.parse(ApiClient.getInstance().getRecommend(LingGanData.MORE_COUNT));
        // The play position restarts at the first video of the new list.
        LingGanData.playVideoPos = 0;
        JSONObject version = ApiClient.getInstance().getSoftVersion(LingGanData.appVersion);
        // getInt throws when "r" is missing, which ends the server load before the ad config is
        // read; only r == 1 fills updateInfo.
        if (version != null && version.getInt("r") == 1) {
            JSONObject d = version.getJSONObject("d");
            updateInfo = new UpdateInfo(d.getString("a"), d.getString("b"), d.getString("c"), d.getString("d"));
        }
        JSONObject config = ApiClient.getInstance().getAdConfig(LingGanData.appChannel);
        if (config != null && config.getInt("r") == 1) {
            JSONObject d = config.getJSONObject("d");
            // Missing keys fall back to 0 for the counts, true for the switch and an empty string
            // for the link, so a partial reply still overwrites every stored value.
            LingGanData.prefs("linggan").edit().putInt("RedpacketNmber", d.optInt("RedpacketNmber"))
                    .putInt("MaxRedpacketNmber", d.optInt("MaxRedpacketNmber"))
                    .putBoolean("redpacketSwtich", d.optBoolean("redpacketSwtich", true))
                    .putString("redpacketLink", d.optString("redpacketLink")).commit();
            // The red channel number is written as text, for example "0" when the key is absent.
            FileStorageUtil.writeFile(LingGanData.context(), "redchannel.txt", String.valueOf(d.optInt("redchannel")));
        }
    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    public static void resetLoadState() {
        dataLoaded = false;
    }

    private static File localVideosFile() {
        return new File(LingGanData.cacheDir + "local_videos.data");
    }

    @SuppressWarnings("unchecked")
    private static void loadLocalVideos() throws Exception {
        File file = localVideosFile();
        // With no file yet the list stays as it is, empty on the first run.
        if (file.isFile()) {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // The whole list is one serialized object written by save; an unreadable file
                // throws here and ends loadData's remaining steps.
                localVideos = (List<VideoInfo>) in.readObject();
            } finally {
                in.close();
            }
        }
    }

    /** Keeps a local video (a picked or recorded file being uploaded) in the stored list. */
    public static void save(VideoInfo info) {
        // Removing first moves an equal entry to the front instead of keeping two: saving B into
        // [A, B] gives [B, A].
        localVideos.remove(info);
        localVideos.add(0, info);
        try {
            localVideosFile().getParentFile().mkdirs();
            // The whole list is rewritten each time; on a write failure the in-memory list keeps
            // the change and only a log line marks it.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(localVideosFile()));
            try {
                out.writeObject(localVideos);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.e("AppConfig", "save local video", e);
        }
    }

    /** Whether a sign-in is stored. */
    public static boolean isLoggedIn() {
        // Reads the stored flag, not the in-memory record; getLoginInfo answers from memory
        // instead.
        return LingGanData.prefs("login_user").getBoolean("loggedIn", false);
    }

    /** The session flag of the signed-in record. */
    public static void setLoggedIn(boolean loggedIn) {
        LingGanData.loginUser.setLoggedIn(loggedIn);
    }

    public static LoginSession getLoginInfo() {
        // Null when the in-memory session is signed out, so callers get no record for a signed-out
        // user.
        return loginSession.isLoggedIn() ? loginSession : null;
    }

    /** Forgets the signed-in user, in memory and in the preferences. */
    public static void clearLoginInfo() {
        ProfileUpdateRequest empty = new ProfileUpdateRequest();
        // Only instance fields are reset; static fields of the record are left alone.
        for (java.lang.reflect.Field f : LoginSession.class.getDeclaredFields()) {
            try {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(LingGanData.loginUser, f.get(empty));
                }
            } catch (IllegalAccessException e) {
                Log.e("AppConfig", "clear login", e);
            }
        }
        // The session is pointed back at the shared record, and the emptied user is written to
        // storage.
        loginSession = LingGanData.loginUser;
        LingGanData.saveLoginUser();
    }

    /** Tells the listening screens whether a user is signed in now. */
    public static void notifyLoginChanged() {
        final boolean in = loginSession.isLoggedIn();
        // A copy is iterated so a listener may add or remove listeners while it is being called.
        for (LoginListener listener : new ArrayList<LoginListener>(loginListeners)) {
            if (in) {
                listener.onLoginSuccess();
            } else {
                listener.onLogout();
            }
        }
        if (accountListener != null) {
            if (in) {
                accountListener.onLoginSuccess();
            } else {
                accountListener.onLoginCancel();
            }
        }
        // Broadcast as a "login" change through LingGanData after the listeners have run.
        LingGanData.notifyChange("login");
    }

    /**
     * Signs the stored account in again: the server checks it off the main thread; offline the
     * stored sign-in stays. The screens hear of the result on the main thread.
     */
    public static void autoLogin(final Context context, final boolean silent) {
        final String uid = AccountUtil.getAccount(context);
        // Without a stored account there is nothing to check, and no listener is called.
        if (uid.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient api = ApiClient.getInstance();
                JSONObject reply = api.checkAccount(uid, "" + LingGanData.appId);
                // Only an answered check with r other than 1 counts as refused; a null reply, as
                // when offline, keeps the user signed in: {"r":0} refuses, null does not.
                final boolean refused = reply != null && reply.optInt("r") != 1;
                LingGanData.loginUser.setUserId(uid);
                LingGanData.loginUser.setToken(AccountUtil.getUserKey(context));
                LingGanData.loginUser.setLoggedIn(!refused);
                LingGanData.saveLoginUser();
                // The profile is fetched only after an accepted check.
                JSONObject reply2 = refused ? null : api.getProfile(uid);
                final JSONObject profile = reply2 != null && reply2.optInt("r") == 1 ? reply2.optJSONObject("d") : null;
                // The result is posted to the main looper, so the listeners run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (refused) {
                            for (LoginListener listener : new ArrayList<LoginListener>(loginListeners)) {
                                listener.onLoginExpired();
                            }
                            return;
                        }
                        try {
                            if (profile != null) {
                                // The VIP value moves from "i" to "ivip" and "i" is blanked before
                                // storing: {"i":2} becomes {"ivip":2,"i":""}.
                                profile.put("ivip", profile.optInt("i"));
                                profile.put("i", "");
                                UserInfoStore.save(LingGanData.loginUser.getPlatform(), profile);
                                // A stored profile returns here, so notifyLoginChanged runs only
                                // when no profile came or storing it failed.
                                return;
                            }
                        } catch (Exception e) {
                            Log.e("AppConfig", "profile", e);
                        }
                        notifyLoginChanged();
                    }
                });
            }
        }).start();
    }

    public static void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    public static void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public static void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public static void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }

    public static boolean hasNewMessage() {
        return newMessage;
    }

    /** Whether the server passed one of the user's uploads since the user last saw the tip. */
    public static boolean isUploadPassed() {
        return prefs().getBoolean("uploadPassed", false);
    }

    public static void setUploadPassed(boolean passed) {
        prefs().edit().putBoolean("uploadPassed", passed).commit();
    }

    /** Whether the server offers a version newer than this one. */
    public static boolean hasNewVersion() {
        // Without an offered version name there is nothing to compare.
        if (updateInfo == null || updateInfo.getVersionName() == null) {
            return false;
        }
        try {
            Context ctx = LingGanData.context();
            String current = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            // The names are compared as strings, so any difference counts, whatever the version
            // order.
            return !updateInfo.getVersionName().equals(current);
        } catch (Exception e) {
            return false;
        }
    }

    /** The first-run permission tip is shown until it is dealt with. */
    public static void setNeedCheck(boolean needCheck) {
        prefs().edit().putBoolean("needCheck", needCheck).commit();
    }

    public static void clearPendingVideo() {
        pendingVideo = null;
    }

    public static void setUploadDone(boolean done) {
        uploadDone = done;
    }

    /** Stores what must survive the exit. */
    public static void saveState() {
        SettingStore.saveCallMode(LingGanData.context(), callMode);
        LingGanData.saveLoginUser();
    }

    /** A setting changed: the call mode is stored (where the call screens read it). */
    public static void setConfigChanged(boolean changed) {
        configChanged = changed;
        // Clearing the flag stores nothing; only a change to true writes callMode.
        if (changed) {
            SettingStore.saveCallMode(LingGanData.context(), callMode);
        }
    }

    public static void setSettingChanged(boolean changed) {
        setConfigChanged(changed);
    }

    /** The video ringtone feature: 1 on, 2 off. */
    public static void setLingganState(int state) {
        prefs().edit().putInt("lingganState", state).commit();
    }

    public static boolean isLingganOn() {
        // Only 2 turns the feature off; a missing value or any other value counts as on.
        return prefs().getInt("lingganState", 1) != 2;
    }

    public static void setRegistered(Context context, boolean registered) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("registered", registered).commit();
    }

    public static void setGoldChanged(boolean changed) {
        goldChanged = changed;
    }

    /** Whether the friend pages pick contacts for a ring. */
    public static void setSelectMode(boolean select) {
        selectMode = select;
    }

    public static void setAsRing(VideoInfo info) {
        LingGanData.setRingtone(LingGanData.context(), info, true);
    }

    public static void setContactRing(String number, VideoInfo info) {
        LingGanData.setFriendRingtone(LingGanData.context(), number, info, true);
    }

    /** Remembers which video is the ring now. */
    public static void markRingSet(VideoInfo info) {
        // The ring is kept as the video's file path, not as the record.
        prefs().edit().putString("ringSet", FileUtils.getVideoFilePath(info)).commit();
    }

    /** A free call: the call screen reads the number from the default preferences, then the SIP engine places the call. */
    public static void dial(String number) {
        Context ctx = LingGanData.context();
        // commit, not apply, so the number is on disk before the SIP engine starts the call.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("number", number).commit();
        Receiver.engine(ctx).call(number);
    }

    public static void setCallNumber(String number) {
        dial(number);
    }
}
