package com.velrario.app.linggan;

import android.Manifest;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;

import static com.velrario.app.linggan.RingsMyRingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My DIY videos (DIYActivity): listed from the server, set as my ring, saved, previewed, deleted after confirmation. */
@RunWith(RobolectricTestRunner.class)
public class RingsDiyTest {
    private DIYActivity act;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        LingGanData.user.setUserId("LG_13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act = Robolectric.buildActivity(DIYActivity.class, new Intent()).setup().get();
        list = (ListView) act.findViewById(R.id.diy_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
    }

    @Test
    public void myVideoIsDownloadedAndSetAsMyRing() throws Exception {
        View row = list.getAdapter().getView(0, null, list);
        VideoInfo video = (VideoInfo) list.getAdapter().getItem(0);
        new java.io.File(FileUtils.getVideoFilePath(video)).delete();
        row.findViewById(R.id.diy_set).performClick();
        act.findViewById(R.id.select_set).performClick();
        waitFor(() -> !act.downloading && new java.io.File(FileUtils.getVideoFilePath(video)).isFile());
        assertEquals(FileUtils.getVideoFilePath(video), new SettingStore(new DatabaseHelper(act)).load().getVideoPath());
    }

    @Test
    public void myVideoIsSavedToThePhonesCameraFolder() throws Exception {
        VideoInfo video = (VideoInfo) list.getAdapter().getItem(0);
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), new java.io.File(FileUtils.getVideoFilePath(video)).getName());
        list.getAdapter().getView(0, null, list).findViewById(R.id.diy_save).performClick();
        waitFor(saved::isFile);
    }

    @Test
    public void tappingMyVideoOpensItsPreview() throws Exception {
        list.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals("com.velrario.app.linggan.ui.PreviewActivity3", next.getComponent().getClassName());
        assertEquals(((VideoInfo) list.getAdapter().getItem(0)).getId(), ((VideoInfo) next.getSerializableExtra("VideoInfo")).getId());
        assertEquals(((VideoInfo) list.getAdapter().getItem(0)).getId(), TestApp.<PreviewActivity3>start(next).getCurrentVideo().getId());
    }

    @Test
    public void myVideoIsDeletedAfterConfirmation() throws Exception {
        int count = list.getAdapter().getCount();
        list.getAdapter().getView(0, null, list).findViewById(R.id.diy_delete).performClick();
        act.findViewById(R.id.delete_confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == count - 1);
        assertEquals(count - 1, LingGanData.listData.size());
    }
}
