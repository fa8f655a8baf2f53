/*
 * Robolectric tests that the call mode picked on the call mode screen, in the call mode set list,
 * or on the modes tab of the mode and theme screen is the value that CallScreenState.getCallMode
 * reports. The list screens use RecyclerViews, so the tests give them an explicit measure and
 * layout before reading or tapping rows. Tapping is done by tap(), which sends a raw down and up
 * touch to the row.
 */
package com.velrario.app.linggan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrario.app.linggan.calling.CallScreenState;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.ui.CallModeSetActivity;
import com.velrario.app.linggan.ui.ModeAndThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Call screen modes: one stored mode picked on either screen (its preview: RingsMyRingTest). */
@RunWith(RobolectricTestRunner.class)
public class RingsCallModeTest {

    @Test
    public void theModePickedIsTheOneTheCallScreensRead() throws Exception {
        MainPage main = AcctFlows.myTab();
        AppCallMode act = RingsEntryTest.open(main, R.id.my_call_mode_entry);
        act.findViewById(R.id.call_mode_3).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.check_mode_3).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.check_mode_1).getVisibility());
        // Tapping the third mode on the call mode screen stores 3.
        assertEquals(3, CallScreenState.getCallMode(act));

        CallModeSetActivity set = RingsEntryTest.open(main, R.id.my_call_mode_set_entry);
        RecyclerView modes = (RecyclerView) set.findViewById(R.id.cms_rv_list);
        // The RecyclerView has no child views until it is measured and laid out, so getChildAt
        // would return null here.
        modes.measure(0, 0);
        modes.layout(0, 0, 1080, 4000);
        // Rows are zero-based, so child 2 is mode 3, the mode stored above.
        assertEquals(View.VISIBLE, modes.getChildAt(2).findViewById(R.id.icml_rl_checked).getVisibility());
        // Position 4 is mode 5. Both AppConfig.callMode and the stored value must change to 5.
        tap(modes, 4);
        assertEquals(5, AppConfig.callMode);
        assertEquals(5, CallScreenState.getCallMode(set));
    }

    /** Taps item i of a list laid out on a phone-sized screen. */
    static void tap(RecyclerView list, int i) {
        // The list is laid out again before the child lookup, so the row exists even when the
        // caller has not laid the list out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View item = list.getChildAt(i);
        long now = android.os.SystemClock.uptimeMillis();
        // Action 0 is ACTION_DOWN. It lands 5 px inside the row's top-left corner, so the hit
        // falls on that row.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, item.getLeft() + 5, item.getTop() + 5, 0));
        // Action 1 is ACTION_UP, sent 50 ms after the down. That is well under the long-press
        // timeout, so the pair counts as a click.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, 1, item.getLeft() + 5, item.getTop() + 5, 0));
    }

    @Test
    public void theModesTabOfModeAndThemeStoresTheModeToo() throws Exception {
        ModeAndThemeActivity act = RingsEntryTest.open(AcctFlows.myTab(), R.id.my_theme_entry);
        RecyclerView modes = null;
        for (android.support.v4.app.Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.velrario.app.linggan.fragment.ModeFragment) {
                modes = (RecyclerView) f.getView();
            }
        }
        // Position 5 on the modes tab is mode 6.
        tap(modes, 5);
        assertEquals(6, CallScreenState.getCallMode(act));
    }
}
