package com.velrario.app.linggan;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.CallSettings;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.util.FileUtils;
import com.velrario.app.linggan.util.RingSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My ringtones (AppMyRing): set one as my call ring or my friends', downloading it first; delete one. */
@RunWith(RobolectricTestRunner.class)
public class RingsMyRingTest {
    private VideoInfo ring;

    @Before
    public void setUp() {
        TestApp.startServer();
        ring = new VideoInfo();
        ring.setId(101);
        ring.setVideoName("海边日落");
        ring.setNetUrl("http://api.example/files/v101.mp4");
        new File(FileUtils.getVideoFilePath(ring)).delete();
        new SettingStore(new DatabaseHelper(RuntimeEnvironment.getApplication())).addRing(ring);
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void setAsMyRingDownloadsItThenOffersToCheckTheEffect() throws Exception {
        final AppMyRing act = Robolectric.buildActivity(AppMyRing.class, new Intent()).setup().get();
        ListView list = (ListView) act.findViewById(R.id.ring_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ring_set).performClick();
        assertEquals(View.VISIBLE, act.settingBg.getVisibility());
        act.findViewById(R.id.sheweilaidian).performClick();
        waitFor(() -> act.finishTipsBg.getVisibility() == View.VISIBLE);

        CallSettings settings = new SettingStore(new DatabaseHelper(act)).load();
        assertEquals(FileUtils.getVideoFilePath(ring), settings.getVideoPath());
        assertTrue(new File(settings.getVideoPath()).isFile());

        act.findViewById(R.id.tips_check_result).performClick();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(AppCheckVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(101, ((VideoInfo) next.getSerializableExtra("VideoInfo")).getId());
    }

    @Test
    public void deleteIsRefusedWhileDownloadingAndDeletesAfterConfirmation() throws Exception {
        VideoInfo other = new VideoInfo();
        other.setId(102);
        other.setVideoName("城市夜景");
        other.setNetUrl("http://api.example/files/v102.mp4");
        new SettingStore(new DatabaseHelper(RuntimeEnvironment.getApplication())).addRing(other);
        final AppMyRing act = Robolectric.buildActivity(AppMyRing.class, new Intent()).setup().get();
        ListView list = (ListView) act.findViewById(R.id.ring_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.ring_set).performClick();
        act.findViewById(R.id.sheweilaidian).performClick();
        act.downloading = true;
        list.getAdapter().getView(0, null, list).findViewById(R.id.ring_delete).performClick();
        assertEquals(act.getString(R.string.setting_try_later), ShadowToast.getTextOfLatestToast());
        assertTrue(act.deleteBg.getVisibility() != View.VISIBLE);
        waitFor(() -> act.finishTipsBg.getVisibility() == View.VISIBLE); // the refused delete left ring 101 being set
        assertEquals(FileUtils.getVideoFilePath(ring), new SettingStore(new DatabaseHelper(act)).load().getVideoPath());

        list.getAdapter().getView(0, null, list).findViewById(R.id.ring_delete).performClick();
        assertEquals(View.VISIBLE, act.deleteBg.getVisibility());
        act.findViewById(R.id.delete_confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(101, new SettingStore(new DatabaseHelper(act)).getRings().get(0).getId());
    }

    @Test
    public void backWhileDownloadingAsksFirst() {
        AppMyRing act = Robolectric.buildActivity(AppMyRing.class, new Intent()).setup().get();
        act.downloading = true;
        act.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.set_on_exit_bg).getVisibility());
        assertTrue(!act.isFinishing());
        act.findViewById(R.id.setting_on_exit_confirm).performClick();
        assertTrue(act.isFinishing() && !act.downloading);
    }

    @Test
    public void friendsPickedForTheRingGetItOnReturn() throws Exception {
        ActivityController<AppMyRing> controller = Robolectric.buildActivity(AppMyRing.class, new Intent()).setup();
        final AppMyRing act = controller.get();
        ListView list = (ListView) act.findViewById(R.id.ring_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ring_set).performClick();
        act.findViewById(R.id.haoyoushezhi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppFriendRingForSet.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        RingSelection.selectedContacts.add("13900000001");
        controller.pause().resume();
        final DatabaseHelper helper = new DatabaseHelper(act);
        // The set is emptied once every picked friend has the ring.
        waitFor(() -> RingSelection.selectedContacts.isEmpty() && new CallerInfoStore(helper).findByNumber("13900000001") != null);
        assertEquals(FileUtils.getVideoFilePath(ring), new CallerInfoStore(helper).findByNumber("13900000001").getVideoPath());
    }
}
