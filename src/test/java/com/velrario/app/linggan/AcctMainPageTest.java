/*
 * Checks the main page's my tab, both logged out and logged in. Logged out, it uses the header's
 * login window with its QQ and WeChat buttons; after a VIP login, it checks the works list and the
 * message dot. Each test starts from AcctFlows.myTab, adds rows to StubServer's db where needed,
 * and waits with TestApp.waitFor for the asynchronous login and list loading. Only then does it
 * read the views and the state in LingGanData, AppConfig and AccountUtil.
 */
package com.velrario.app.linggan;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.ui.LoginActivity;
import com.velrario.app.linggan.ui.LoginVipActivity;
import com.velrario.app.linggan.util.AccountUtil;
import com.velrario.app.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main page's my tab and login window. */
@RunWith(RobolectricTestRunner.class)
public class AcctMainPageTest {

    /**
     * The view must be a TextView or one of its subclasses.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Logged out, the my tab's header opens the login window; QQ there saves the account and logs the one user record in. */
    @Test
    public void loginWindowQq() throws Exception {
        MainPage main = AcctFlows.myTab();
        // Logged out, the header's nickname reads "点击登录".
        assertEquals("点击登录", text(main.findViewById(R.id.my_nickname)));
        main.findViewById(R.id.my_header).performClick();
        // The window may appear after the click returns, hence the wait.
        assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.login_window).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.qq).performClick();

        // Both the login flag and the header's new nickname are awaited, as the header refreshes
        // after the login completes.
        assertTrue(TestApp.waitFor(() -> LingGanData.loginUser.isLoggedIn()
                && !"点击登录".equals(text(main.findViewById(R.id.my_nickname)))));
        String id = LingGanData.loginUser.getUserId();
        assertTrue(id.startsWith("LG_qq_"));
        // The account saved through AccountUtil is the new user id.
        assertEquals(id, AccountUtil.getAccount(main));
        // assertSame: the session and the login user are one object, so a change through either is
        // seen through both.
        assertSame(AppConfig.loginSession, LingGanData.loginUser);
        assertEquals(2, AppConfig.loginSession.getPlatform());
        assertEquals(View.GONE, main.findViewById(R.id.login_window).getVisibility());
        // Once logged in, both the login window and the phone login entry are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.my_phone_login).getVisibility());
    }

    /** Without WeChat (nothing installed) the login window's WeChat button only tells so; with WeChat installed it signs in. */
    @Test
    public void weixinNotInstalled() throws Exception {
        MainPage main = AcctFlows.myTab();
        main.findViewById(R.id.my_header).performClick();
        TestApp.waitFor(() -> main.findViewById(R.id.login_window).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.weixin).performClick();
        // Shown at once on the click; the login state stays off.
        assertEquals(main.getString(R.string.no_weixin_install), ShadowToast.getTextOfLatestToast());
        assertFalse(LingGanData.loginUser.isLoggedIn());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager is what makes the app treat
        // WeChat as installed.
        shadowOf(main.getPackageManager()).installPackage(weixin);
        main.findViewById(R.id.weixin).performClick();
        assertTrue(TestApp.waitFor(() -> LingGanData.loginUser.isLoggedIn()));
        // A WeChat login gets a user id beginning with "LG_wx_".
        assertTrue(LingGanData.loginUser.getUserId().startsWith("LG_wx_"));
    }

    /** Logged in through the phone login entry, the tab lists the user's uploads with their review state and shows unread messages until they are read. */
    @Test
    public void worksAndMessages() throws Exception {
        MainPage main = AcctFlows.myTab();
        // An upload not yet passed, with id 900, is added for the VIP before the login, so the
        // list has a row under review.
        StubServer.db.getJSONArray("videos").put(new JSONObject().put("id", 900).put("authorId", "LG_13800000001")
                .put("videoName", "待审核").put("passed", false));
        main.findViewById(R.id.my_phone_login).performClick();
        LoginActivity login = TestApp.next();
        login.findViewById(R.id.viplogin).performClick();
        LoginVipActivity vip = TestApp.next();
        AcctFlows.type(vip, R.id.name, "13800000001");
        AcctFlows.type(vip, R.id.password, "pass1");
        vip.findViewById(R.id.login).performClick();
        // The own profile that the login opens is taken off the queue; the checks below stay on
        // the main page.
        TestApp.next();

        ListView works = (ListView) main.findViewById(R.id.my_works);
        // Three rows: the added upload plus two already in the stub's data for this account.
        assertTrue(TestApp.waitFor(() -> works.getCount() == 3));
        // The added upload is the last row, index 2, and reads "审核中"; the first row is a passed
        // work.
        assertEquals("审核中", text(works.getAdapter().getView(2, null, works).findViewById(R.id.state)));
        assertEquals("已通过", text(works.getAdapter().getView(0, null, works).findViewById(R.id.state)));
        assertEquals("铃声达人", text(main.findViewById(R.id.my_nickname)));
        // After the login the dot is visible and the fragment reports messages as unread.
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_message_dot).getVisibility());
        assertFalse(main.myFragment.isMessageRead());

        main.findViewById(R.id.my_message).performClick();
        // Opening the messages marks them read: the dot becomes INVISIBLE, not GONE, and the tips
        // are hidden too.
        assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.my_message_dot).getVisibility() == View.INVISIBLE));
        assertTrue(main.myFragment.isMessageRead());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.my_tips).getVisibility());
    }
}
