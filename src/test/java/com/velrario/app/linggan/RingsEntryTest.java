package com.velrario.app.linggan;

import android.app.Activity;
import android.content.Intent;

import com.velrario.app.linggan.ui.CallModeSetActivity;
import com.velrario.app.linggan.ui.DIYActivity;
import com.velrario.app.linggan.ui.ModeAndThemeActivity;
import com.velrario.app.linggan.ui.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The "my" tab of the main page leads to each ring screen. */
@RunWith(RobolectricTestRunner.class)
public class RingsEntryTest {

    /** Taps a view; the screen it opens, shown. */
    static <T extends Activity> T open(Activity page, int id) throws Exception {
        page.findViewById(id).performClick();
        return TestApp.next();
    }

    /** Logs in on the my tab's phone login entry with the account 1380000000n's password; its own profile opens. */
    static UserProfileActivity login(MainPage page, int n) throws Exception {
        return AcctFlows.loginVip(open(page, R.id.my_phone_login), "1380000000" + n, "pass" + n);
    }

    @Test
    public void theMyTabOpensEachRingScreen() throws Exception {
        MainPage page = AcctFlows.myTab();
        int[] entries = {R.id.my_ring_entry, R.id.my_friend_ring_entry, R.id.my_diy_entry, R.id.my_call_mode_entry,
                R.id.my_call_mode_set_entry, R.id.my_theme_entry};
        Class<?>[] screens = {AppMyRing.class, AppFriendRing.class, DIYActivity.class, AppCallMode.class,
                CallModeSetActivity.class, ModeAndThemeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            page.findViewById(entries[i]).performClick();
            Intent next = TestApp.nextIntent();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
