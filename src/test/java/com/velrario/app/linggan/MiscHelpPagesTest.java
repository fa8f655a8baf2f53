/*
 * Checks the web pages reached from the settings screen, which settings opens from the my tab. The
 * licence page must load its bundled asset. The help page's phone tab must switch its page
 * according to the reported manufacturer. Robolectric's WebView shadow supplies the last URL each
 * page loaded, and firstWebView finds the licence page's WebView by type because the test has no
 * id for it.
 */
package com.velrario.app.linggan;

import android.webkit.WebView;

import com.velrario.app.linggan.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The licence page and the help pages, opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MiscHelpPagesTest {

    /** The settings screen, opened from the my tab. */
    private static AppSetting settings() throws Exception {
        AcctFlows.myTab().findViewById(R.id.my_setting).performClick();
        return TestApp.next();
    }

    @Test
    public void licenceShowsTheNamedPage() throws Exception {
        settings().findViewById(R.id.lisense).performClick();
        AppLicense page = TestApp.next();
        WebView web = firstWebView(page.getWindow().getDecorView());
        assertEquals("file:///android_asset/abc.htm", shadowOf(web).getLastLoadedUrl());
        // Opening the asset and checking its size proves that the loaded URL names a file shipped
        // with the app, not just a matching string.
        assertTrue(RuntimeEnvironment.getApplication().getAssets().open("abc.htm").available() > 0);
    }

    /**
     * Depth-first search through child views in order. It returns the first WebView found, or null
     * when the tree has none.
     */
    private static WebView firstWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = firstWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The phone tab shows the helpdesk page of this phone's brand, served by the helpdesk host. */
    @Test
    public void helpTabsFollowThePhoneBrand() throws Exception {
        // The manufacturer is set before the help page opens. The expected phone-tab URL for
        // "Xiaomi" is xiaomihelp.htm, with the brand in lower case.
        ShadowBuild.setManufacturer("Xiaomi");
        AppSetting settings = settings();
        settings.findViewById(R.id.problem).performClick();
        AppProblem page = TestApp.next();
        WebView web = page.findViewById(R.id.problemwebview);
        assertEquals("file:///android_asset/helper.htm", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.problem_phone).performClick();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://www.helpdesk.example/problem/xiaomihelp.htm", url);
        // Fetches the loaded URL back from the server, so the title check shows that the helpdesk
        // host serves this brand's own page.
        assertTrue(HttpUtil.fetchContent(url).contains("<title>xiaomi</title>"));
        page.findViewById(R.id.problem_tengxun).performClick();
        assertTrue(HttpUtil.fetchContent(shadowOf(web).getLastLoadedUrl()).contains("<title>tengxun</title>"));

        // For a brand the help page does not map, the page is reopened after the change, and its
        // phone tab loads the bundled helper.html asset instead of a remote URL.
        ShadowBuild.setManufacturer("Acme");
        settings.findViewById(R.id.problem).performClick();
        page = TestApp.next();
        page.findViewById(R.id.problem_phone).performClick();
        assertEquals("file:///android_asset/helper.html", shadowOf((WebView) page.findViewById(R.id.problemwebview)).getLastLoadedUrl());
    }
}
