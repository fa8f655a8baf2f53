/*
 * Robolectric tests of themes. They cover buying, downloading and applying a store theme with
 * gold, and the no-gold panel leading to pay. They also check that a nickname is required and that
 * the user's own theme applies without purchase. The remaining tests cover reloading the themes
 * tab after recreation and the ABtest and AATest screens. openTheme logs in a numbered user, opens
 * the themes tab, taps one theme and checks the "from" extra passed to the details. Results are
 * read from preferences and from the StubServer user records.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.ui.ABtest;
import com.velrario.app.linggan.ui.ModeAndThemeActivity;
import com.velrario.app.linggan.ui.ThemeDetailsActivity;
import com.velrario.app.linggan.ui.UserEditingActivity;
import com.velrario.app.linggan.ui.UserProfileActivity;
import com.velrario.app.linggan.util.AppUtil;
import com.velrario.app.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.velrario.app.linggan.RingsMyRingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Themes: my themes open their details; a store theme is bought with gold, downloaded and applied. */
@RunWith(RobolectricTestRunner.class)
public class RingsThemeTest {

    private MainPage main;
    /**
     * Profile screen of the user openTheme logged in. The nickname test opens its editor.
     */
    private UserProfileActivity own;

    @Before
    public void setUp() throws Exception {
        main = AcctFlows.myTab();
    }

    /** Logged in as user 1380000000n, taps the theme at place index of the theme entry's themes tab; the details it opens. */
    private ThemeDetailsActivity openTheme(int n, int index, int from) throws Exception {
        own = RingsEntryTest.login(main, n);
        ModeAndThemeActivity act = RingsEntryTest.open(main, R.id.my_theme_entry);
        ((ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Tab 1 loads its themes asynchronously. The test polls the activity's loaded flag before
        // looking for the list.
        waitFor(() -> act.loaded);
        RecyclerView themes = null;
        for (android.support.v4.app.Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.velrario.app.linggan.fragment.ThemeFragment) {
                themes = (RecyclerView) f.getView();
            }
        }
        // The RecyclerView has no child views until it is measured and laid out. Here it is laid
        // out at 1080 × 1920.
        themes.measure(0, 0);
        themes.layout(0, 0, 1080, 1920);
        themes.getChildAt(index).performClick();
        Intent next = TestApp.nextIntent();
        assertEquals(ThemeDetailsActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra gives 0 when "from" is absent, so a missing extra fails any expected value
        // other than 0.
        assertEquals(from, next.getIntExtra("from", 0));
        return TestApp.start(next);
    }

    @Test
    public void aStoreThemeIsBoughtDownloadedAndApplied() throws Exception {
        // User 1 taps theme position 1, a store theme (from 1).
        ThemeDetailsActivity details = openTheme(1, 1, 1);
        details.findViewById(R.id.set).performClick();
        // Buying succeeds once t2 becomes the LocalThemeId preference.
        waitFor(() -> "t2".equals(AppUtil.getPreferences().getString("LocalThemeId", null)));
        // The downloaded theme is unpacked under themeDir/t2.
        assertTrue(new File(LingGanData.themeDir + "t2/incoming_call_bg.jpg").isFile());
        // Besides the global preferences, the app's "linggan" preferences record t2 as theme_code.
        assertEquals("t2", details.getSharedPreferences("linggan", 0).getString("theme_code", null));
        assertEquals(400, StubServer.user("LG_13800000001").getInt("gold"));
    }

    @Test
    public void tooLittleGoldShowsTheNoGoldPanelLeadingToPay() throws Exception {
        // User 2 tries the same store theme.
        ThemeDetailsActivity details = openTheme(2, 1, 1);
        details.findViewById(R.id.set).performClick();
        waitFor(() -> details.noGoldLayout.getVisibility() == View.VISIBLE);
        // The failed purchase leaves user 2's 20 gold untouched.
        assertEquals(20, StubServer.user("LG_13800000002").getInt("gold"));
        details.findViewById(R.id.buy_gold).performClick();
        assertEquals(AppPayActivity.class.getName(), TestApp.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aNicknameIsNeededAndOnlyMyOwnThemeSkipsTheStore() throws Exception {
        // With the server nickname blanked, setting a theme is refused with the nickname toast.
        StubServer.user("LG_13800000002").put("nick", "");
        // Position 0 is user 2's own theme (from 2).
        ThemeDetailsActivity details = openTheme(2, 0, 2);
        details.findViewById(R.id.set).performClick();
        assertEquals(details.getString(R.string.nickname), ShadowToast.getTextOfLatestToast());
        // The test waits until the profile has loaded and its edit button shows its label before
        // opening the editor.
        waitFor(() -> "编辑资料".equals(((TextView) own.findViewById(R.id.edit)).getText().toString()));
        UserEditingActivity editing = RingsEntryTest.open(own, R.id.edit); // the user names himself on his profile
        AcctFlows.type(editing, R.id.nameeditview, "小视频");
        editing.findViewById(R.id.user_save).performClick();
        waitFor(editing::isFinishing);
        // Once named, the user's own theme t1 applies without any purchase.
        details.findViewById(R.id.set).performClick();
        waitFor(() -> "t1".equals(AppUtil.getPreferences().getString("LocalThemeId", null)));
        RecyclerView others = (RecyclerView) details.findViewById(R.id.hot_recyclerview);
        others.measure(0, 0);
        // The row of other themes is laid out at 1080 × 400 so its first child exists.
        others.layout(0, 0, 1080, 400);
        others.getChildAt(0).performClick(); // t2: not mine, 100 gold, and the user has 20
        details.findViewById(R.id.set).performClick();
        waitFor(() -> details.noGoldLayout.getVisibility() == View.VISIBLE);
        // The refused purchase keeps t1 applied and takes no gold.
        assertEquals("t1", AppUtil.getPreferences().getString("LocalThemeId", null));
        assertEquals(20, StubServer.user("LG_13800000002").getInt("gold"));
    }

    /** Recreated (as on a rotation), the theme entry's themes tab loads my themes again. */
    @Test
    public void theThemesTabLoadsAgainWhenTheScreenIsRecreated() throws Exception {
        main.findViewById(R.id.my_theme_entry).performClick();
        ActivityController<ModeAndThemeActivity> screen = Robolectric.buildActivity(ModeAndThemeActivity.class, TestApp.nextIntent()).setup();
        ((ViewPager) screen.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        // The first load must finish before recreate, so the check covers a second load on the new
        // instance.
        waitFor(() -> screen.get().loaded);
        ModeAndThemeActivity act = screen.recreate().get();
        waitFor(() -> act.loaded);
    }

    @Test
    public void themeTestDownloadsTheZipAndReportsItReady() throws Exception {
        ABtest act = Robolectric.buildActivity(ABtest.class, new Intent()).setup().get();
        // Theme 1 is not ready until the t1 button has downloaded its zip.
        assertFalse(act.isThemeReady(1));
        act.findViewById(R.id.t1).performClick();
        waitFor(() -> act.isThemeReady(1));
    }

    /** ABtest's image screen: the picture, then twelve copies of it below. */
    @Test
    public void imageTestShowsThePictureAndTwelveCopies() throws Exception {
        com.velrario.app.linggan.ui.AATest act = Robolectric.buildActivity(com.velrario.app.linggan.ui.AATest.class, new Intent()).setup().get();
        android.view.ViewGroup list = (android.view.ViewGroup) act.findViewById(R.id.ll);
        // The list holds three children ahead of the twelve copies.
        assertEquals(3 + 12, list.getChildCount());
        // The last child is a copy, and it holds the image2 view.
        assertTrue(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image2) != null);
    }
}
