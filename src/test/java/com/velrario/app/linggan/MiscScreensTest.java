/*
 * Drives three screens through their real entry points against StubServer: the red-packet web page
 * reached by ending an outgoing call, the ad splash (AppLogo) with and without base data already
 * loaded, and the load-over page (AppLoadOver). The red-packet test calls the page's JavaScript
 * bridge by reflection and checks the toast and the server's stored forms. The splash tests
 * advance the main looper's clock to reach the splash timeout. AppConfig's load state and skipAd
 * flag are shared static state, so each test sets them before building its activity.
 */
package com.velrario.app.linggan;

import android.telecom.Call;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.service.rp.RpWebActivity;
import com.velrario.app.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The red-packet page, the ad splash and the load-over page. */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {

    /**
     * Each test starts the server first, so the base data and StubServer.db begin from the
     * server's own state.
     */
    @Before
    public void setUp() {
        TestApp.startServer();
    }

    @Test
    public void redPacketPageSubmitsItsFormToTheServer() throws Exception {
        TestApp.toMainPage(); // the start's base data holds the red-packet configuration
        CallsTelecom telecom = new CallsTelecom(); // an outgoing call, answered and ended, opens the red-packet page
        // The call goes through dialing, active and disconnected in that order; nextIntent
        // consumes the call screen so the next activity taken is the red-packet page.
        telecom.add("c1", Call.STATE_DIALING, "13900002222");
        TestApp.nextIntent(); // the call screen
        telecom.update("c1", Call.STATE_ACTIVE, "13900002222");
        telecom.update("c1", Call.STATE_DISCONNECTED, "13900002222");
        RpWebActivity page = TestApp.next();
        // The object registered under "hb_app" is what the page's script would call; the shadow
        // WebView returns it so the test can act as the page.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("hb_app");
        Method ready = bridge.getClass().getMethod("notifyReady");
        Method submit = bridge.getClass().getMethod("submitInfo", String.class, String.class, String.class, String.class);
        // getMethod finds only public methods, but invoking them still fails with
        // IllegalAccessException if the bridge's class itself is not public, so access is opened
        // first.
        ready.setAccessible(true);
        submit.setAccessible(true);
        ready.invoke(bridge);
        // notifyReady posts its UI work to the main thread; idling runs it so the progress bar is
        // already hidden when checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.pb).getVisibility());

        // "123" is not a valid phone number, so the form is refused with a toast and nothing
        // reaches the server; only the second call is stored, which is why the count below is 1.
        submit.invoke(bridge, "张三", "123", "10:00", "来电");
        assertTrue(TestApp.waitFor(() -> "请填写姓名和正确的手机号码".equals(ShadowToast.getTextOfLatestToast())));
        submit.invoke(bridge, "张三", "13800000009", "10:00", "来电");
        assertTrue(TestApp.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, StubServer.db.getJSONArray("rpForms").length());
        // The phone number, the second argument to submitInfo, is stored under the form's "b" key.
        assertEquals("13800000009", StubServer.db.getJSONArray("rpForms").getJSONObject(0).getString("b"));
    }

    /** The ad splash loads the base data and stays for its timeout; it no longer closes at once. */
    @Test
    public void splashClosesAfterItsTimeoutNotAtOnce() throws Exception {
        // Resetting the load state makes the splash start the base load itself; skipAd is cleared
        // so the ad splash runs instead of being skipped.
        AppConfig.resetLoadState();
        AppConfig.skipAd = false;
        ActivityController<AppLogo> adSplash = Robolectric.buildActivity(AppLogo.class).setup();
        assertTrue(TestApp.waitFor(AppConfig::isDataLoaded));
        assertFalse(adSplash.get().isFinishing());
        // Advancing the clock 30 seconds runs every delayed task due in that span, including the
        // splash's close.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(adSplash.get().isFinishing());
    }

    /** Opened with the base data already loaded, the ad splash closes after its timeout as well. */
    @Test
    public void splashWithTheDataLoadedClosesAfterItsTimeout() {
        // Loading beforehand covers the path where the splash finds the data ready and must still
        // wait out its timeout.
        AppConfig.loadData();
        AppConfig.skipAd = false;
        ActivityController<AppLogo> adSplash = Robolectric.buildActivity(AppLogo.class).setup();
        assertFalse(adSplash.get().isFinishing());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(adSplash.get().isFinishing());
    }

    @Test
    public void loadOverResetsTheLoadStateWhenTapped() {
        // The data is loaded first so that the reset done by the tap can be seen.
        AppConfig.loadData();
        AppLoadOver page = Robolectric.buildActivity(AppLoadOver.class).setup().get();
        page.findViewById(R.id.onload_result).performClick();
        assertFalse(AppConfig.isDataLoaded());
        assertTrue(page.isFinishing());
    }
}
