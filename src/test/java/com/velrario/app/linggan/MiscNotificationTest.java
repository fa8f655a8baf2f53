package com.velrario.app.linggan;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.velrario.app.linggan.notification.NotificationClickReceiver;
import com.velrario.app.linggan.notification.NotificationTimerService;
import com.velrario.app.linggan.notification.RecordNotificationClickReceiver;
import com.velrario.app.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clicks on the timed notifications, and the install report of an app a notification advertised. */
@RunWith(RobolectricTestRunner.class)
public class MiscNotificationTest {
    private Application app;

    @Before
    public void setUp() {
        TestApp.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** The click of a notification as the service builds it: the system delivers the broadcast. */
    private Intent click(int type, String... extras) throws Exception {
        Intent intent = new Intent(app, NotificationClickReceiver.class).putExtra("type", type).putExtra("id", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        deliver(intent);
        return TestApp.nextIntent();
    }

    /** The system delivers a broadcast to the receiver it names (Robolectric only does so through filters). */
    private void deliver(Intent intent) throws Exception {
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app, intent);
    }

    private Intent clickApp() throws Exception {
        return click(2, "data_package", "com.example.game", "data_activity", "com.example.game.Main",
                "data_install_path", "http://api.example/files/game.apk");
    }

    /** The worker thread starts the timer service; it posts the server's notification, whose click opens the app. */
    @Test
    public void timedNotificationIsPostedAndItsClickOpensTheApp() throws Exception {
        new com.velrario.app.linggan.util.WorkerThread(app).run();
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !start.getComponent().getClassName().equals(NotificationTimerService.class.getName())) {
            start = shadowOf(app).getNextStartedService(); // the application's own start-up services come first
        }
        assertEquals(NotificationTimerService.class.getName(), start.getComponent().getClassName());
        org.robolectric.Robolectric.buildService(NotificationTimerService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestApp.waitFor(() -> shadowOf(nm).size() == 1));
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size()); // one start, one notification
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新视频铃声", shadowOf(posted).getContentTitle().toString());
        Intent clicked = shadowOf(posted.contentIntent).getSavedIntent();
        deliver(clicked);
        Intent main = TestApp.nextIntent();
        assertEquals("com.velrario.app.linggan.MainPage", main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("notificationType", 0));
        assertEquals("101", main.getStringExtra("notificationData"));
    }

    /** Type 3 opens the app, whose home feed previews the video the notification names. */
    @Test
    public void typeThreeOpensThePreviewOfItsVideo() throws Exception {
        TestApp.grantAll();
        Intent main = click(3, "ext_data", "101");
        assertEquals(3, main.getIntExtra("notificationType", 0));
        TestApp.start(main);
        Intent preview = TestApp.nextIntent();
        assertEquals("com.velrario.app.linggan.ui.PreviewActivity3", preview.getComponent().getClassName());
        assertEquals(101, com.velrario.app.linggan.config.LingGanData.playVideoList.get(0).getId());
    }

    /** Not installed: the APK is downloaded and offered, again on a second tap; its install is reported once, though other notifications came after the ad's. */
    @Test
    public void typeTwoDownloadsTheAppAndItsInstallIsReportedOnce() throws Exception {
        new File(new NotificationClickReceiver().downloadDir, "game.apk").delete(); // not downloaded yet (/sdcard keeps it)
        org.robolectric.android.controller.ServiceController<NotificationTimerService> timer =
                org.robolectric.Robolectric.buildService(NotificationTimerService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int n = 1; n <= 3; n++) { // the timer fetches the pushes in turn: types 1, 2 (the ad), 3
            final int posted = n;
            timer.startCommand(0, n);
            assertTrue(TestApp.waitFor(() -> shadowOf(nm).size() == posted));
        }
        Intent install = clickApp();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        Intent again = clickApp(); // the install was dismissed: a second tap, the APK already there, offers it again
        assertEquals(install.getData(), again == null ? null : again.getData());

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        added.setComponent(new ComponentName(app, "com.velrario.app.linggan.service.BootReceiver"));
        deliver(added);
        assertTrue(TestApp.waitFor(() -> StubServer.db.getJSONArray("adInstalls").length() == 1));
        assertTrue(StubServer.db.getJSONArray("adInstalls").getString(0).matches("id=2&show=\\d+&resp=\\d+&ready=\\d+"));
        deliver(added);
        Thread.sleep(500);
        assertEquals(1, StubServer.db.getJSONArray("adInstalls").length());
    }

    @Test
    public void typeTwoOpensAnInstalledAppAndNeedsANetworkToDownload() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        assertEquals(new ComponentName("com.example.game", "com.example.game.Main"), clickApp().getComponent());

        shadowOf(app.getPackageManager()).removePackage("com.example.game");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(2, "data_package", "com.example.game", "data_install_path", "http://api.example/files/game.apk");
        assertEquals("无网络连接！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordNotificationOpensTheRecordedVideo() throws Exception {
        deliver(new Intent(app, RecordNotificationClickReceiver.class).putExtra("path", "/sdcard/vic/record/a.mp4"));
        Intent view = TestApp.nextIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("/sdcard/vic/record/a.mp4", view.getData().getPath());
    }
}
