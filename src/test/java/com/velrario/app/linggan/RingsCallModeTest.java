package com.velrario.app.linggan;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.app.linggan.c.ActionAdManager;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.ui.CallModeSetActivity;
import com.velrario.app.linggan.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call screen modes: one stored mode picked on either screen, previewed by AppCheckVideo. */
@RunWith(RobolectricTestRunner.class)
public class RingsCallModeTest {

    @Test
    public void theModePickedIsTheOneTheCallScreensRead() {
        AppCallMode act = Robolectric.buildActivity(AppCallMode.class, new Intent()).setup().get();
        act.findViewById(R.id.call_mode_3).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.check_mode_3).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.check_mode_1).getVisibility());
        assertEquals(3, ActionAdManager.getCallMode(act));

        CallModeSetActivity set = Robolectric.buildActivity(CallModeSetActivity.class, new Intent()).setup().get();
        RecyclerView modes = (RecyclerView) set.findViewById(R.id.cms_rv_list);
        modes.measure(0, 0);
        modes.layout(0, 0, 1080, 4000);
        assertEquals(View.VISIBLE, modes.getChildAt(2).findViewById(R.id.icml_rl_checked).getVisibility());
        tap(modes, 4);
        assertEquals(5, AppConfig.callMode);
        assertEquals(5, ActionAdManager.getCallMode(set));
    }

    /** Taps item i of a list laid out on a phone-sized screen. */
    static void tap(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View item = list.getChildAt(i);
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, item.getLeft() + 5, item.getTop() + 5, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, 1, item.getLeft() + 5, item.getTop() + 5, 0));
    }

    @Test
    public void theModesTabOfModeAndThemeStoresTheModeToo() {
        com.velrario.app.linggan.ui.ModeAndThemeActivity act = Robolectric.buildActivity(
                com.velrario.app.linggan.ui.ModeAndThemeActivity.class, new Intent()).setup().get();
        RecyclerView modes = null;
        for (android.support.v4.app.Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.velrario.app.linggan.fragment.ModeFragment) {
                modes = (RecyclerView) f.getView();
            }
        }
        tap(modes, 5);
        assertEquals(6, ActionAdManager.getCallMode(act));
    }

    @Test
    public void checkVideoShowsTheStoredModeOnceAndBackCloses() {
        SettingStore.saveCallMode(org.robolectric.RuntimeEnvironment.getApplication(), 4);
        VideoInfo video = new VideoInfo();
        video.setId(101);
        video.setVideoName("海边日落");
        Intent intent = new Intent().putExtra("VideoInfo", video);
        ActivityController<AppCheckVideo> controller = Robolectric.buildActivity(AppCheckVideo.class, intent).setup();
        AppCheckVideo act = controller.get();
        controller.pause().resume();
        ViewGroup root = (ViewGroup) act.findViewById(R.id.root);
        assertEquals(1, root.getChildCount());
        assertTrue(((ViewGroup) root.getChildAt(0)).getChildAt(0) instanceof android.widget.VideoView);

        act.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }
}
