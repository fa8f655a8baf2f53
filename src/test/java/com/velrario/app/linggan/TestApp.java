package com.velrario.app.linggan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: the server stand-in, the launch of the launcher as
 * the system does it, and following the activities the app starts.
 */
public final class TestApp {

    /**
     * Starts (and reseeds) the server stand-in; the app reaches it through the JVM's proxy. The external storage is
     * /sdcard, as on a phone (made on a machine that has none), where each test's app is newly installed: its own
     * external cache starts empty.
     */
    public static void startServer() {
        StubServer.start();
        new java.io.File("/sdcard").mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get("/sdcard"));
        for (java.io.File f : RuntimeEnvironment.getApplication().getExternalCacheDir().listFiles()) {
            f.delete();
        }
        forget();
    }

    /** The user has allowed every permission the app asks for. */
    public static void grantAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Forgets what an earlier test in this JVM left in the app's static state. */
    static void forget() {
        AppConfig.loginListeners.clear();
        AppConfig.stateListeners.clear();
        AppConfig.clearLoginInfo();
        AppConfig.updateInfo = null;
        AppConfig.resetLoadState();
        com.velrario.app.linggan.calling.CallingManager.getInstance(RuntimeEnvironment.getApplication()).clearCalls();
        com.velrario.app.linggan.status.RecordState.reset();
        com.velrario.app.linggan.status.RecordState.cameraId = 0;
        com.velrario.app.linggan.config.LingGanData.listData.clear();
    }

    /** Taps the launcher icon: MAIN/LAUNCHER to ui.LogoNotificationActivity (an optional link as its data). */
    public static <T extends Activity> T launch(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(android.net.Uri.parse(link));
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), LAUNCHER);
        return start(intent);
    }

    static final String LAUNCHER = "com.velrario.app.linggan.ui.LogoNotificationActivity";

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the app starts an activity (10 s at most); null if none. */
    public static Intent nextIntent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                return intent; // the system's permission dialog is not one of the app's screens
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return null;
    }

    /** Creates and shows the next activity the app starts, as the system would. */
    public static <T extends Activity> T next() throws Exception {
        Intent intent = nextIntent();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no activity started: " + intent);
        }
        return start(intent);
    }

    /** Launches the app with every permission allowed and follows it to the main page (through the guide when it shows). */
    public static <T extends Activity> T toMainPage() throws Exception {
        startServer();
        grantAll();
        launch(null);
        T screen = next();
        if (screen.getClass().getSimpleName().equals("AppGuide")) {
            screen.findViewById(R.id.jump_guide).performClick();
            screen = next();
        }
        return screen;
    }

    /** Runs the main looper until the condition holds (10 s at most), for work done on other threads. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
