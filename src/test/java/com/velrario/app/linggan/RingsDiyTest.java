/*
 * Robolectric tests of the DIY video screen for logged-in user 1. They cover downloading and
 * setting a video as the call ring, saving it to DCIM, opening its preview and deleting it after
 * confirmation. The static helpers diy() and setMyRing() are also used by the friend and my-ring
 * tests to build their starting state. Both helpers poll with RingsMyRingTest.waitFor, because
 * loading and downloading finish off the test thread. The last test drives one screen through an
 * ActivityController, so pause and resume can stand in for coming back from the friend picker.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.widget.ListView;

import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.ui.DIYActivity;
import com.velrario.app.linggan.ui.PreviewActivity3;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static com.velrario.app.linggan.RingsMyRingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** My DIY videos (DIYActivity): listed from the server, set as my ring, saved, previewed, deleted after confirmation. */
@RunWith(RobolectricTestRunner.class)
public class RingsDiyTest {
    /**
     * Screen and list built fresh in setUp for each test.
     */
    private DIYActivity act;
    private ListView list;

    /** The my tab's DIY entry of user 1380000000n, logged in there; its list loaded. */
    static DIYActivity diy(MainPage main, int n) throws Exception {
        RingsEntryTest.login(main, n);
        DIYActivity diy = RingsEntryTest.open(main, R.id.my_diy_entry);
        ListView list = (ListView) diy.findViewById(R.id.diy_list);
        // The list fills asynchronously from the server, so the helper returns only once at least
        // one row exists.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return diy;
    }

    /** Sets my video at row i as my ring (downloaded if needed); the video. */
    static VideoInfo setMyRing(DIYActivity diy, int i) throws Exception {
        ListView list = (ListView) diy.findViewById(R.id.diy_list);
        // Waiting for more than i rows ensures that getItem(i) below is in range.
        waitFor(() -> list.getAdapter().getCount() > i);
        VideoInfo video = (VideoInfo) list.getAdapter().getItem(i);
        // A row view made with a null convertView is bound to item i. Its set button opens the set
        // panel, and select_set then confirms it.
        list.getAdapter().getView(i, null, list).findViewById(R.id.diy_set).performClick();
        diy.findViewById(R.id.select_set).performClick();
        SettingStore settings = new SettingStore(new DatabaseHelper(diy));
        // All three conditions must hold before returning: no download is running, the default
        // call path is this video's file, and this video is the first stored ring.
        waitFor(() -> !diy.downloading && FileUtils.getVideoFilePath(video).equals(settings.getConfig().getDefaultCallPath())
                && !settings.getRings().isEmpty() && settings.getRings().get(0).getId() == video.getId()); // among my rings too
        return video;
    }

    @Before
    public void setUp() throws Exception {
        act = diy(AcctFlows.myTab(), 1);
        list = (ListView) act.findViewById(R.id.diy_list);
    }

    @Test
    public void myVideoIsDownloadedAndSetAsMyRing() throws Exception {
        // The local file is removed first, so setting the ring has to download it again.
        new File(FileUtils.getVideoFilePath((VideoInfo) list.getAdapter().getItem(0))).delete();
        // File::isFile serves as the Callable<Boolean>. It passes once the download has written
        // the file.
        waitFor(new File(FileUtils.getVideoFilePath(setMyRing(act, 0)))::isFile);
    }

    @Test
    public void myVideoIsSavedToThePhonesCameraFolder() throws Exception {
        VideoInfo video = (VideoInfo) list.getAdapter().getItem(0);
        // The expected copy keeps the video file's own name, placed under the public DCIM
        // directory.
        File saved = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), new File(FileUtils.getVideoFilePath(video)).getName());
        list.getAdapter().getView(0, null, list).findViewById(R.id.diy_save).performClick();
        waitFor(saved::isFile);
    }

    @Test
    public void tappingMyVideoOpensItsPreview() throws Exception {
        list.performItemClick(null, 1, 1); // 103: not the first of the hot list the app loaded at its start
        Intent next = TestApp.nextIntent();
        assertEquals(PreviewActivity3.class.getName(), next.getComponent().getClassName());
        // The preview receives the video as the serializable extra "VideoInfo".
        assertEquals(103, ((VideoInfo) next.getSerializableExtra("VideoInfo")).getId());
        assertEquals(103, TestApp.<PreviewActivity3>start(next).getCurrentVideo().getId());
    }

    @Test
    public void myVideoIsDeletedAfterConfirmation() throws Exception {
        int count = list.getAdapter().getCount();
        list.getAdapter().getView(0, null, list).findViewById(R.id.diy_delete).performClick();
        act.findViewById(R.id.delete_confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == count - 1);
        // The shared LingGanData.listData shrinks along with the adapter.
        assertEquals(count - 1, LingGanData.listData.size());
    }

    /** Back from the friend picker my video is downloaded and set once; deleted later, a return does not fetch it again. */
    @Test
    public void friendModeRunsOnceOnReturnFromThePicker() throws Exception {
        // A second instance is started from the same intent through a controller, so it can be
        // paused and resumed.
        ActivityController<DIYActivity> screen = Robolectric.buildActivity(DIYActivity.class, act.getIntent()).setup();
        DIYActivity diy = screen.get();
        ListView videos = (ListView) diy.findViewById(R.id.diy_list);
        waitFor(() -> videos.getAdapter().getCount() > 0);
        File file = new File(FileUtils.getVideoFilePath((VideoInfo) videos.getAdapter().getItem(0)));
        // Deleting the file forces the return from the picker to download it.
        file.delete();
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.diy_set).performClick();
        diy.findViewById(R.id.select_friend_view).performClick();
        diy.findViewById(R.id.select_set).performClick();
        // With the friend option chosen, confirming opens the friend picker instead of setting the
        // ring directly.
        assertEquals(AppFriendRingForSet.class.getName(), TestApp.nextIntent().getComponent().getClassName());
        screen.pause().resume(); // back from the picker
        waitFor(() -> file.isFile() && !diy.downloading);

        videos.getAdapter().getView(0, null, videos).findViewById(R.id.diy_delete).performClick();
        diy.findViewById(R.id.delete_confirm).performClick();
        // Deletion removes the file at once, without waiting.
        assertFalse(file.exists());
        screen.pause().resume();
        // The loop polls for up to 100 × 20 ms = 2 s and stops early if a download starts or the
        // file comes back.
        for (int i = 0; i < 100 && !diy.downloading && !file.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(diy.downloading || file.exists());
    }
}
