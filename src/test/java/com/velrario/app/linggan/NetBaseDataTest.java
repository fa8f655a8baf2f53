/*
 * Checks that the server's start data reaches the app: the version offer in AppConfig.updateInfo
 * and the home config's entries in the main page's feed. A second test installs the offered
 * version name for the app's package so that the base load offers no update. shows searches a view
 * tree for a TextView with exactly the given text and is also used by other tests in the package.
 */
package com.velrario.app.linggan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's start data reaches the app at start. */
@RunWith(RobolectricTestRunner.class)
public class NetBaseDataTest {

    /** The launcher's base load takes the version offer; the main page's feed shows the home config. */
    @Test
    public void baseDataReachesTheMainPage() throws Exception {
        MainPage page = TestApp.toMainPage();

        // The launcher's base load fills updateInfo from the server's "version" entry, key "a".
        assertEquals(StubServer.db.getJSONObject("version").getString("a"), AppConfig.updateInfo.getVersionName());
        final LinearLayout feed = (LinearLayout) page.findViewById(R.id.feed_content);
        // The feed is built after the page opens, so the test waits until both entries appear.
        assertTrue(TestApp.waitFor(() -> shows(feed, "搞笑") && shows(feed, "猫咪跳舞")));
    }

    @Test
    public void noUpdateOfferedWhenTheServerHasThisVersion() throws Exception {
        TestApp.startServer();
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.PackageInfo installed = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        // Giving the installed package the offered version name makes the two equal, so
        // loadBaseData must leave updateInfo null.
        installed.versionName = StubServer.db.getJSONObject("version").getString("a"); // the offered version is installed
        shadowOf(pm).installPackage(installed);

        LingGanData.loadBaseData();

        assertNull(AppConfig.updateInfo);
    }

    /** Whether the view or one under it shows the text. */
    static boolean shows(View view, String text) {
        // The match is on the whole text and is exact; a partial match does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Searches depth first and stops at the first match; a view that is neither a matching
        // TextView nor a ViewGroup gives false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
