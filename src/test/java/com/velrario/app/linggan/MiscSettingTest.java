/*
 * Walks the settings page opened from the my tab, and the about page under it, checking each
 * control's effect on stored state, views and the intents started. The long test runs in order:
 * the switch, the ring video it suppresses, cache clearing, login and logout, help, about, the
 * licence view, the update flow and finally a restart that must stay logged out. openAbout repeats
 * the path to the about page for the smaller tests, which change the network or the activity
 * checks before tapping. The text helper reads a TextView's current text by id.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the my tab: the linggan switch, the cache, login and logout, help and about. */
@RunWith(RobolectricTestRunner.class)
public class MiscSettingTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsSwitchCacheLoginAndAbout() throws Exception {
        // A 3 MiB file of zeros under the cache folder gives the size label a known value: 3 ×
        // 1024 × 1024 = 3145728 bytes, shown as "3MB".
        File cache = new File("/sdcard/vic/download/category/a.jpg");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), new byte[3 * 1024 * 1024]);
        MainPage main = TestApp.toMainPage();
        main.findViewById(R.id.my).performClick();
        TestApp.waitFor(() -> main.findViewById(R.id.my_setting) != null);
        main.findViewById(R.id.my_setting).performClick();
        AppSetting setting = TestApp.next();
        assertEquals("3MB", text(setting, R.id.clearnum));

        // The mode is read before the tap so the check holds whichever way it starts: 1 becomes 0
        // with the close label, and 0 becomes 1 with the open label.
        int mode = new SettingStore(new DatabaseHelper(setting)).getConfig().getLingganMode();
        setting.findViewById(R.id.setkaiguan).performClick();
        assertEquals(mode == 1 ? 0 : 1, new SettingStore(new DatabaseHelper(setting)).getConfig().getLingganMode());
        assertEquals(setting.getString(mode == 1 ? R.string.set_close : R.string.set_open), text(setting, R.id.setkaiguantxt));
        // Off (it starts on): a ringing call shows no ring video, over the system's call screen or on the app's own.
        new SettingStore(new DatabaseHelper(setting)).setDefaultRing(5, "v", "/sdcard/vic/video/5.mp4", true);
        // A ringing phone-state broadcast must start no activity with the switch off.
        CallsMeizuAnswerTest.phoneState(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        new CallsTelecom().add("c1", android.telecom.Call.STATE_RINGING, "13900001111");
        android.app.Activity call = TestApp.next();
        // 200 ms on the main looper lets the call screen run any posted playback start before its
        // video path is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertNull(shadowOf((VideoView) call.findViewById(R.id.lgaar_call_video)).getVideoPath());

        // Clearing deletes the cached file and sets the label back to "0MB".
        setting.findViewById(R.id.clear).performClick();
        assertFalse(cache.exists());
        assertEquals("0MB", text(setting, R.id.clearnum));

        setting.findViewById(R.id.login).performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.login_window).getVisibility());
        // Logging in through the qq button records platform 2; the next tap on the login row logs
        // out at once, with no window.
        setting.findViewById(R.id.qq).performClick();
        assertTrue(TestApp.waitFor(() -> AppConfig.loginSession.isLoggedIn()));
        assertTrue(TestApp.waitFor(() -> setting.getString(R.string.logout).equals(text(setting, R.id.login_text))));
        assertEquals(2, AppConfig.loginSession.getPlatform());
        setting.findViewById(R.id.login).performClick();
        assertFalse(AppConfig.loginSession.isLoggedIn());
        assertEquals(setting.getString(R.string.login), text(setting, R.id.login_text));

        setting.findViewById(R.id.problem).performClick();
        assertEquals(AppProblem.class.getName(), TestApp.nextIntent().getComponent().getClassName());
        setting.findViewById(R.id.about).performClick();
        AppAboutUs about = TestApp.next();

        // the licence in place; back restores the page
        about.findViewById(R.id.about_us_listense).performClick();
        // While the licence is shown, the update row is out of the view tree; the back key puts
        // the page's own views back.
        assertTrue(about.findViewById(R.id.about_us_update) == null);
        about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(about.findViewById(R.id.about_us_update));

        // the server offers a newer version: off Wi-Fi the update window, then the no-Wi-Fi prompt, then the download
        assertTrue(AppConfig.hasNewVersion());
        // No active network is set, so it is not counted as Wi-Fi: the update window appears, then
        // the no-Wi-Fi prompt, and confirming ends in an intent for an APK file.
        about.findViewById(R.id.about_us_update).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.update_window).getVisibility());
        about.findViewById(R.id.update_btn).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.no_wifi_tips).getVisibility());
        about.findViewById(R.id.no_wifi_confirm).performClick();
        assertEquals("application/vnd.android.package-archive", TestApp.nextIntent().getType());

        // With no update info the update row only shows a toast.
        AppConfig.updateInfo = null;
        about.findViewById(R.id.about_us_update).performClick();
        assertEquals("当前是最新版本，不需要更新!", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.about_us_weixin).performClick();
        assertEquals(V4AppWeiXin.class.getName(), TestApp.nextIntent().getComponent().getClassName());
        // Opening the WeiXin page also finishes the about page.
        assertTrue(about.isFinishing());

        // the logout lasts: the next start is logged out
        TestApp.launch(null);
        assertTrue(TestApp.next() instanceof MainPage);
        // waitFor must report false here: the session never shows as logged in during its wait.
        assertFalse(TestApp.waitFor(() -> AppConfig.loginSession.isLoggedIn()));
    }

    /** The about page as the my tab's settings open it. */
    private static AppAboutUs openAbout() throws Exception {
        MainPage main = TestApp.toMainPage();
        main.findViewById(R.id.my).performClick();
        TestApp.waitFor(() -> main.findViewById(R.id.my_setting) != null);
        main.findViewById(R.id.my_setting).performClick();
        AppSetting setting = TestApp.next();
        setting.findViewById(R.id.about).performClick();
        return TestApp.next();
    }

    @Test
    public void onWifiTheUpdateDownloadsAtOnce() throws Exception {
        AppAboutUs about = openAbout();
        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes the update skip the window and the prompt and start at
        // once.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        about.findViewById(R.id.about_us_update).performClick();
        assertEquals(View.GONE, about.findViewById(R.id.update_window).getVisibility());
        assertEquals("application/vnd.android.package-archive", TestApp.nextIntent().getType());
        // again, the file already downloaded: the install again
        about.findViewById(R.id.about_us_update).performClick();
        assertEquals("application/vnd.android.package-archive", TestApp.nextIntent().getType());
    }

    @Test
    public void theQqEntryOpensTheGroupLink() throws Exception {
        // The QQ entry opens a link whose data string is checked only at its start and end.
        openAbout().findViewById(R.id.about_us_qq).performClick();
        String link = TestApp.nextIntent().getDataString();
        assertTrue(link, link.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && link.endsWith("k%3Dg-yC_casj2EMd7gYeVbyxe-Moc50JRom"));
    }

    @Test
    public void mailFeedbackWritesToSupport() throws Exception {
        AppAboutUs about = openAbout();
        // The feedback row sends a mailto intent with the app name as its subject.
        about.findViewById(R.id.about_us_line4).performClick();
        Intent mail = TestApp.nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals(about.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // a phone with no mail app: the tap does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.about_us_line4).performClick();
        assertFalse(about.isFinishing());
    }
}
