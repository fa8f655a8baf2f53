package com.velrario.app.linggan;

import android.content.Intent;
import android.view.View;

import com.velrario.app.linggan.ui.CallModeSetActivity;
import com.velrario.app.linggan.ui.DIYActivity;
import com.velrario.app.linggan.ui.ModeAndThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab of the main page leads to each ring screen. */
@RunWith(RobolectricTestRunner.class)
public class RingsEntryTest {

    @Test
    public void theMyTabOpensEachRingScreen() throws Exception {
        MainPage page = TestApp.toMainPage();
        page.findViewById(R.id.my).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View my = page.myFragment.getView();
        int[] entries = {R.id.my_ring_entry, R.id.my_friend_ring_entry, R.id.my_diy_entry, R.id.my_call_mode_entry,
                R.id.my_call_mode_set_entry, R.id.my_theme_entry};
        Class<?>[] screens = {AppMyRing.class, AppFriendRing.class, DIYActivity.class, AppCallMode.class,
                CallModeSetActivity.class, ModeAndThemeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            my.findViewById(entries[i]).performClick();
            Intent next = TestApp.nextIntent();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
