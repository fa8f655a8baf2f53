package com.velrario.app.linggan;

import android.content.Intent;
import android.webkit.WebView;

import com.velrario.app.linggan.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The licence page and the help pages, opened with the intents the settings screen sends. */
@RunWith(RobolectricTestRunner.class)
public class MiscHelpPagesTest {

    @Test
    public void licenceShowsTheNamedPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLicense.class)
                .putExtra("license_path", "file:///android_asset/abc.htm");
        AppLicense page = Robolectric.buildActivity(AppLicense.class, intent).setup().get();
        WebView web = firstWebView(page.getWindow().getDecorView());
        assertEquals("file:///android_asset/abc.htm", shadowOf(web).getLastLoadedUrl());
        assertTrue(RuntimeEnvironment.getApplication().getAssets().open("abc.htm").available() > 0);
    }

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
        TestApp.startServer();
        ShadowBuild.setManufacturer("Xiaomi");
        AppProblem page = Robolectric.buildActivity(AppProblem.class).setup().get();
        WebView web = page.findViewById(R.id.problemwebview);
        assertEquals("file:///android_asset/helper.htm", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.problem_phone).performClick();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://www.helpdesk.example/problem/xiaomihelp.htm", url);
        assertTrue(HttpUtil.fetchContent(url).contains("<title>xiaomi</title>"));
        page.findViewById(R.id.problem_tengxun).performClick();
        assertTrue(HttpUtil.fetchContent(shadowOf(web).getLastLoadedUrl()).contains("<title>tengxun</title>"));

        ShadowBuild.setManufacturer("Acme");
        page = Robolectric.buildActivity(AppProblem.class).setup().get();
        page.findViewById(R.id.problem_phone).performClick();
        assertEquals("file:///android_asset/helper.html", shadowOf((WebView) page.findViewById(R.id.problemwebview)).getLastLoadedUrl());
    }
}
