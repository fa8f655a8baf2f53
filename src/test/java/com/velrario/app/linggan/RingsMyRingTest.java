/*
 * Robolectric tests of the my ringtones screen. Covered are setting a ring as my call ring, which
 * downloads its missing file first, refusing deletes and asking before back while a download runs,
 * leaving volume keys to the system, and giving a ring to picked friends. The setup creates two
 * rings through the DIY screen, and the later-set one is listed first. It then deletes the first
 * ring's file and starts the screen through a controller, so tests can pause and resume it.
 * waitFor is the polling helper shared by the other ring test classes.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrario.app.linggan.data.RingSettingData;
import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.CallSettings;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.ui.DIYActivity;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My ringtones (AppMyRing): set one as my call ring or my friends', downloading it first; delete one. */
@RunWith(RobolectricTestRunner.class)
public class RingsMyRingTest {
    /**
     * The ring whose file setUp deletes: DIY row 0, video 101.
     */
    private VideoInfo ring;
    private ActivityController<AppMyRing> controller;
    private AppMyRing act;
    private ListView list;

    /** My rings: my DIY videos 101, then 103, set as my ring on the DIY screen; 101's file since deleted from the phone. */
    @Before
    public void setUp() throws Exception {
        MainPage main = AcctFlows.myTab();
        DIYActivity diy = RingsDiyTest.diy(main, 1);
        // Row 0 is set first, then row 1. setMyRing waits for each to become the first stored
        // ring.
        ring = RingsDiyTest.setMyRing(diy, 0);
        RingsDiyTest.setMyRing(diy, 1);
        // Without its file, setting this ring requires a download.
        new File(FileUtils.getVideoFilePath(ring)).delete();
        main.findViewById(R.id.my_ring_entry).performClick();
        controller = Robolectric.buildActivity(AppMyRing.class, TestApp.nextIntent()).setup();
        act = controller.get();
        list = (ListView) act.findViewById(R.id.ring_list);
    }

    /**
     * Checks the condition before each round and returns as soon as it holds. A round advances the
     * main looper's clock by 100 ms, then sleeps 20 ms of real time so background threads can
     * progress. After 500 rounds the final assertion fails the test.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** 101 is downloaded and set; its effect check shows one call screen, even after a pause; back closes it. */
    @Test
    public void setAsMyRingDownloadsItThenOffersToCheckTheEffect() throws Exception {
        // Row 1 is 101, because 103 was set later and is listed first. Tapping set opens the
        // setting panel.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ring_set).performClick();
        assertEquals(View.VISIBLE, act.settingBg.getVisibility());
        // The sheweilaidian option sets the ring as my own call ring. Its download is done once
        // the finish tips panel appears.
        act.findViewById(R.id.sheweilaidian).performClick();
        waitFor(() -> act.finishTipsBg.getVisibility() == View.VISIBLE);

        CallSettings settings = new SettingStore(new DatabaseHelper(act)).getConfig();
        assertEquals(FileUtils.getVideoFilePath(ring), settings.getDefaultCallPath());
        assertTrue(new File(settings.getDefaultCallPath()).isFile());

        act.findViewById(R.id.tips_check_result).performClick();
        // The effect check is started asynchronously, so the test polls for it.
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = TestApp.nextIntent();
        assertEquals(AppCheckVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(ring.getId(), ((VideoInfo) next.getSerializableExtra("VideoInfo")).getId());
        ActivityController<AppCheckVideo> check = Robolectric.buildActivity(AppCheckVideo.class, next).setup();
        // A pause and resume must not add a second call screen to the root.
        check.pause().resume();
        ViewGroup root = (ViewGroup) check.get().findViewById(R.id.root);
        assertEquals(1, root.getChildCount());
        assertTrue(((ViewGroup) root.getChildAt(0)).getChildAt(0) instanceof android.widget.VideoView);
        check.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.get().isFinishing());
    }

    @Test
    public void deleteIsRefusedWhileDownloadingAndDeletesAfterConfirmation() throws Exception {
        list.getAdapter().getView(1, null, list).findViewById(R.id.ring_set).performClick();
        act.findViewById(R.id.sheweilaidian).performClick();
        act.downloading = true; // as it will be once the panel has closed: a 1 s clip is downloaded too fast to catch
        list.getAdapter().getView(0, null, list).findViewById(R.id.ring_delete).performClick();
        // While a download runs, delete shows the try-later toast and opens no confirm panel.
        assertEquals(act.getString(R.string.setting_try_later), ShadowToast.getTextOfLatestToast());
        assertTrue(act.deleteBg.getVisibility() != View.VISIBLE);
        waitFor(() -> act.finishTipsBg.getVisibility() == View.VISIBLE); // the refused delete left ring 101 being set
        assertEquals(FileUtils.getVideoFilePath(ring), new SettingStore(new DatabaseHelper(act)).getConfig().getDefaultCallPath());

        list.getAdapter().getView(0, null, list).findViewById(R.id.ring_delete).performClick();
        assertEquals(View.VISIBLE, act.deleteBg.getVisibility());
        act.findViewById(R.id.delete_confirm).performClick();
        // Row 0, which is 103, goes. Ring 101 is the one stored ring left.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(ring.getId(), new SettingStore(new DatabaseHelper(act)).getRings().get(0).getId());
    }

    @Test
    public void backWhileDownloadingAsksFirst() {
        act.downloading = true; // see above
        act.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Back while downloading opens the exit panel instead of finishing. Confirming stops the
        // download and finishes.
        assertEquals(View.VISIBLE, act.findViewById(R.id.set_on_exit_bg).getVisibility());
        assertTrue(!act.isFinishing());
        act.findViewById(R.id.setting_on_exit_confirm).performClick();
        assertTrue(act.isFinishing() && !act.downloading);
    }

    @Test
    public void volumeKeysAreLeftToTheSystem() {
        // Returning false leaves the volume key unhandled, so the system adjusts the volume.
        assertFalse(act.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void friendsPickedForTheRingGetItOnReturn() throws Exception {
        // The stub contacts give the picker Alice and Bob.
        Robolectric.setupContentProvider(RingsFriendTest.Contacts.class, ContactsContract.AUTHORITY);
        list.getAdapter().getView(1, null, list).findViewById(R.id.ring_set).performClick();
        // The haoyoushezhi option opens the friend picker for ring 101. Contact 0, Alice, is
        // picked, then the picker is closed with back.
        AppFriendRingForSet picker = RingsEntryTest.open(act, R.id.haoyoushezhi);
        RingsFriendTest.page(picker, 1).performItemClick(null, 0, 0);
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Pause and resume stand in for coming back from the picker, which is when the picked
        // friends get the ring.
        controller.pause().resume();
        final DatabaseHelper helper = new DatabaseHelper(act);
        // The set is emptied once every picked friend has the ring.
        waitFor(() -> RingSettingData.selectedNumbers.isEmpty() && new CallerInfoStore(helper).findByNumber("13900000001") != null);
        // Alice's record holds ring 101's file path.
        assertEquals(FileUtils.getVideoFilePath(ring), new CallerInfoStore(helper).findByNumber("13900000001").getRingVideoPath());
    }
}
