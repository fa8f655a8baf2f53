/*
 * Drives the app's start-up under Robolectric: the application's own setup, the launcher activity
 * and the one-time guide, each reached as the system would start it. Each test resets state
 * through TestApp, taps the launcher and follows the chain of started activities with
 * TestApp.next, which runs the main looper until the app starts a screen. Server data, granted
 * permissions and static state left by earlier tests all change which screen comes next, so tests
 * call startServer, grantAll or forget before launching.
 */
package com.velrario.app.linggan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.service.DaemonService;
import com.velrario.app.linggan.ui.LogoNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up chain: the application, the launcher and the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartLaunchTest {

    @Test
    public void applicationSetsUpImageLoaderSdksDaemonAndWorker() {
        // The application object is created before each test, so its start-up work has already run
        // by the time this reads its fields.
        UILApplication app = (UILApplication) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(app.displayOptions);
        assertNotNull(UILApplication.wxApi);
        // Only the first started service is read, and it must be the daemon with the RUN action.
        Intent daemon = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());
        assertEquals("android.intent.action.RUN", daemon.getAction());
        assertTrue(app.daemonThread.isDaemon());
    }

    @Test
    public void launcherAsksForPermissionsAndGoesOnWhenDenied() throws Exception {
        TestApp.startServer();
        LogoNotificationActivity logo = TestApp.launch(null);
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // One result per requested permission, all denied; the launcher must still move on rather
        // than wait.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(TestApp.next() instanceof AppGuide);
    }

    @Test
    public void launcherLoadsBaseDataThenGuideOnceThenMainPageWithTheLink() throws Exception {
        TestApp.startServer();
        TestApp.grantAll();
        TestApp.launch(null);
        AppGuide guide = TestApp.next();
        // The base data arrives before the guide opens: the server's update info carries version
        // 1.1.
        assertEquals("1.1", AppConfig.updateInfo.getVersionName());
        // Back on the guide leaves it for the main page, just as the last page's enter button
        // does.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(TestApp.next() instanceof MainPage);

        // The second launch skips the guide; the link's query values arrive as extras, type=3 as
        // notificationType "3" and data=101 as notificationData "101".
        TestApp.launch("lg://scheme_activity?type=3&data=101");
        Activity main = TestApp.next();
        assertTrue(main instanceof MainPage);
        assertEquals("3", main.getIntent().getStringExtra("notificationType"));
        assertEquals("101", main.getIntent().getStringExtra("notificationData"));
    }

    @Test
    public void launcherGoesOnWhenTheServerCannotBeReached() throws Exception {
        // State is cleared without starting the server, so no cache is emptied and nothing is
        // reseeded.
        TestApp.forget();
        TestApp.grantAll();
        // Pointing the JVM's HTTP proxy at port 1 on the loopback host keeps the app's requests
        // from reaching the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        try {
            TestApp.launch(null);
            assertTrue(TestApp.next() instanceof AppGuide);
            // Loading counts as done even though the request failed, so start-up does not stall.
            assertTrue(AppConfig.isDataLoaded());
        } finally {
            // startServer runs even if an assertion fails, so it always reseeds the server and
            // empties the external cache.
            TestApp.startServer();
        }
    }

    @Test
    public void guideDotsFollowThePagesAndTheLastPageEntersTheMainPage() throws Exception {
        TestApp.startServer();
        TestApp.grantAll();
        TestApp.launch(null);
        AppGuide guide = TestApp.next();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // On page 1, dot two shows pic_dianz and dot one shows pic_dian.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.pic_dianz, shadowOf(((ImageView) guide.findViewById(R.id.two)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pic_dian, shadowOf(((ImageView) guide.findViewById(R.id.one)).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(2);
        // On the last page (index 2), jump_guide is hidden.
        assertEquals(View.GONE, guide.findViewById(R.id.jump_guide).getVisibility());
        // The pager's fragments get their views only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            // Every page fragment is checked, and only the one whose position argument is 2 gets
            // the enter tap.
            if (page.getArguments().getInt("position") == 2) {
                page.getView().findViewById(R.id.guide_enter).performClick();
            }
        }
        assertTrue(TestApp.next() instanceof MainPage);
    }
}
