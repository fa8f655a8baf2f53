/*
 * Checks the main page the launcher opens, through TestApp.toMainPage: tab switching, the DIY menu
 * that opens after 3 s, the first-start permission tip, the server banner, the update window and
 * the back-key path to exit. Timed behaviour is driven by advancing the main looper's clock with
 * idleFor, and work on other threads is awaited with TestApp.waitFor. Several tests launch a
 * second time within the same test, so what the first launch stored, such as a closed menu, a
 * dismissed tip or a sign-in, decides what the second page shows. The exit path uses a
 * SecurityManager to turn System.exit into an exception the test can catch.
 */
package com.velrario.app.linggan;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.fragment.DiyFragment;
import com.velrario.app.linggan.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main page's jobs, on the page the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class StartMainPageTest {

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then; with 0
     * it only runs tasks already due.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Checks only the view's own visibility flag, not whether its parents are shown.
     */
    static boolean shown(MainPage page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsSwitchTheFeedAndTheUsersPage() throws Exception {
        MainPage page = TestApp.toMainPage();
        // The feed fragment is the first one added, and it is shown when the page opens.
        DiyFragment diy = (DiyFragment) page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(diy.isVisible());
        page.findViewById(R.id.my).performClick();
        // The tab click posts its fragment change, so the looper must run before visibility is
        // checked.
        idleFor(0);
        MyFragment my = page.myFragment;
        assertTrue(my.isVisible());
        assertTrue(diy.isHidden());
        page.findViewById(R.id.recommand).performClick();
        idleFor(0);
        assertTrue(diy.isVisible());
        assertTrue(my.isHidden());
    }

    @Test
    public void diyMenuOpensByItselfAfter3sAndNotAgainWithin3DaysOfClosing() throws Exception {
        MainPage page = TestApp.toMainPage();
        // At 2.9 s the menu is still closed; by 3.1 s it has opened on its own.
        idleFor(2900);
        assertFalse(shown(page, R.id.main_diy));
        idleFor(200);
        assertTrue(shown(page, R.id.main_diy));
        page.findViewById(R.id.main_diy).performClick();
        // Closing the menu gets 300 ms to finish.
        idleFor(300);
        assertFalse(shown(page, R.id.main_diy));

        TestApp.launch(null);
        MainPage again = TestApp.next();
        // On a new launch soon after closing, the menu stays shut even past 4 s, yet the show
        // button still opens it.
        idleFor(4000);
        assertFalse(shown(again, R.id.main_diy));
        again.findViewById(R.id.show).performClick();
        assertTrue(shown(again, R.id.main_diy));
    }

    @Test
    public void permissionTipOnTheFirstStartOnly() throws Exception {
        MainPage page = TestApp.toMainPage();
        assertTrue(shown(page, R.id.premission_tip));
        page.findViewById(R.id.permission_close).performClick();
        assertFalse(shown(page, R.id.premission_tip));
        TestApp.launch(null);
        MainPage again = TestApp.next();
        assertFalse(shown(again, R.id.premission_tip));
    }

    @Test
    public void bannerFromTheServerAsksLoginBeforeBuyingGold() throws Exception {
        MainPage page = TestApp.toMainPage();
        // The banner is loaded from the server off the main thread, so the test polls until it
        // appears.
        assertTrue(TestApp.waitFor(() -> shown(page, R.id.activity_xml)));
        // With userType 2, tapping the banner image asks for a sign-in rather than going on.
        assertEquals(2, page.userType);
        page.findViewById(R.id.activity_image).performClick();
        assertTrue(shown(page, R.id.login_window));
        page.findViewById(R.id.activity_esc).performClick();
        assertFalse(shown(page, R.id.activity_xml));
    }

    @Test
    public void updateWindowWhenTheStoredSignInCannotBeRenewed() throws Exception {
        MainPage first = TestApp.toMainPage();
        // The show button opens the DIY menu so its upload entry can be tapped.
        first.findViewById(R.id.show).performClick();
        first.findViewById(R.id.diy_computer).performClick();
        assertTrue(shown(first, R.id.login_window)); // logged out, the upload entry asks for a sign-in
        first.findViewById(R.id.qq).performClick();
        // The qq sign-in finishes on another thread, and waitFor polls until loginUser reports
        // logged in.
        assertTrue(TestApp.waitFor(() -> LingGanData.loginUser.isLoggedIn()));
        TestApp.launch(null);
        assertFalse(shown(TestApp.next(), R.id.update_window)); // the server signs the stored account in again
        // The port is saved so the finally block can restore it whether or not the launch throws.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // the server out of reach: the silent sign-in fails
        MainPage page;
        try {
            TestApp.launch(null);
            page = TestApp.next();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The failed silent sign-in brings up the update window, titled with version 1.1 from the
        // server's update info.
        assertTrue(shown(page, R.id.update_window));
        assertEquals("发现新版本：1.1", ((android.widget.TextView) page.findViewById(R.id.update_title)).getText().toString());
        page.findViewById(R.id.update_cancel).performClick();
        assertFalse(shown(page, R.id.update_window));
    }

    @Test
    public void backShowsTheFloatPermissionTipsUntilNotAgainThenTwoBacksExit() throws Exception {
        MainPage page = TestApp.toMainPage();
        // The banner is closed first, so the back key reaches the page's own handling.
        page.findViewById(R.id.activity_esc).performClick();
        // The first back shows the floating-window permission tips; after no_tips_again and close,
        // later backs skip them.
        back(page);
        assertTrue(shown(page, R.id.float_permission_tips));
        page.findViewById(R.id.no_tips_again).performClick();
        page.findViewById(R.id.float_permission_tips).findViewById(R.id.close).performClick();

        back(page);
        // This back only shows the exit toast and starts the 2 s window for a second back.
        assertEquals(page.getString(R.string.common_onexit_tips), ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        // checkPermission does nothing so all other checks pass; checkExit throws, so System.exit
        // raises an exception carrying its status and the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(page);
            // Reached only if the second back did not call System.exit.
            throw new AssertionError("a second back within 2 s must exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is restored even when the assertion fails, so later tests can
            // exit normally.
            System.setSecurityManager(before);
        }
        // Exiting the page counts one session in the statistics preferences.
        assertEquals(1, page.getSharedPreferences("statistics", Context.MODE_PRIVATE).getInt("sessions", 0));
    }

    /**
     * Sends only the key-down event; the page reacts to it alone.
     */
    static void back(MainPage page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
