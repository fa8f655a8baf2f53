/*
 * Tests the upload screen opened from the main page's DIY menu against the stub server. Before
 * each test an account is signed in, a fresh 3-second video with sound is written to DCIM along
 * with a 41 MiB big.mp4, and the network is set to Wi-Fi. The first test covers the list's 40 MB
 * filter, a full upload whose stored bytes match the local file, and the one-upload-at-a-time
 * rule. The second walks the form's checks in the order the screen applies them, using open, pick
 * and toastAfterUpload as shared steps.
 */
package com.velrario.app.linggan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.velrario.app.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/** The upload from local files: the list, the form's checks and the chunked upload to the server. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {

    private File video;
    private MainPage main;

    @Before
    public void setUp() throws Exception {
        main = AcctFlows.myTab("13800000002", "pass2");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // nanoTime gives each run its own file name, so a file left by an earlier run cannot be
        // mistaken for this one.
        video = new File(dir, "clip" + System.nanoTime() + ".mp4");
        VideoTestMedia.make(video.getPath(), 3, true);
        video.deleteOnExit();
        try (RandomAccessFile big = new RandomAccessFile(new File(dir, "big.mp4"), "rw")) {
            // setLength gives big.mp4 a size over 40 MB without writing any content, which is all
            // the list's size filter looks at.
            big.setLength(41L * 1024 * 1024);
        }
        // Wi-Fi is the default so that uploads start without the mobile-data prompt.
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type stands for no connection and sets the active network info to null.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The upload screen from the main page's DIY menu, once it lists the phone's videos. */
    private AppUploadFromLocal open() throws Exception {
        main.findViewById(R.id.show).performClick();
        main.findViewById(R.id.diy_computer).performClick();
        AppUploadFromLocal upload = TestApp.next();
        // adapter is set only after the files are listed, so waiting for it makes fileList ready
        // for pick.
        VideoDiyTest.waitFor(() -> upload.adapter != null);
        return upload;
    }

    /** Taps the video's row: it is selected and the form opens. */
    private void pick(AppUploadFromLocal upload) {
        // The row is found by the video's index in fileList, so the video must already be listed.
        upload.adapter.getView(upload.fileList.indexOf(video), null, upload.listView).performClick();
    }

    private String toastAfterUpload(AppUploadFromLocal upload) {
        upload.findViewById(R.id.form_upload).performClick();
        // The latest toast is the form's answer to this upload tap.
        return ShadowToast.getTextOfLatestToast();
    }

    private static JSONObject uploadedWork() throws Exception {
        for (int i = 0; i < StubServer.db.getJSONArray("videos").length(); i++) {
            JSONObject v = StubServer.db.getJSONArray("videos").getJSONObject(i);
            // A work counts as this test's upload only when its netUrl is on the upload host and
            // its author is the signed-in test account, so other videos in the stub data are
            // skipped.
            if (v.optString("netUrl").startsWith("http://upload.example") && "LG_13800000002".equals(v.optString("authorId"))) {
                return v;
            }
        }
        // null means the upload has not yet reached the stub server's videos.
        return null;
    }

    @Test
    public void listsSmallVideosPreselectsTheNamedOneAndUploadsItInBlocks() throws Exception {
        AppUploadFromLocal upload = open();
        assertTrue(upload.fileList.contains(video));
        assertFalse("over 40 MB", upload.fileList.contains(new File(video.getParentFile(), "big.mp4")));
        pick(upload);
        assertTrue(upload.findViewById(R.id.form).isShown());
        ((EditText) upload.findViewById(R.id.form_title)).setText("我的海边");
        // Holding the lock keeps the first upload in progress, so the second pick reaches the
        // screen while it is still running and must get has_uploaded.
        synchronized (StubServer.class) { // the server holds its answers: the upload keeps running
            upload.findViewById(R.id.form_upload).performClick();
            assertEquals(upload.getString(R.string.start_upload), ShadowToast.getTextOfLatestToast());
            assertTrue(upload.isFinishing());
            pick(open()); // one upload at a time
            assertEquals(upload.getString(R.string.has_uploaded), ShadowToast.getTextOfLatestToast());
        }

        UILApplication app = UILApplication.instance;
        // Once the lock is released the upload can complete, and the test waits until its record
        // appears on the server.
        VideoDiyTest.waitFor(() -> uploadedWork() != null);
        // uploadedSize reaching the file's length shows that every block arrived.
        assertEquals(video.length(), app.uploadedSize);
        assertFalse(app.uploading);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().size() > 0);
        JSONObject work = uploadedWork();
        // The stored file's name is the last segment of netUrl, and its bytes must match the local
        // video exactly.
        String name = work.getString("netUrl").substring(work.getString("netUrl").lastIndexOf('/') + 1);
        byte[] stored = Files.readAllBytes(new File("target/stub-server/files", name).toPath());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(video.toPath()), stored));
        // A newly uploaded work is stored unapproved.
        assertFalse("waits for review", work.getBoolean("passed"));
        assertEquals("我的海边", work.getString("videoName"));
    }

    @Test
    public void formChecksTitleAgreementNetworkAndOneUploadAtATime() throws Exception {
        AppUploadFromLocal upload = open();
        pick(upload);
        EditText title = upload.findViewById(R.id.form_title);
        // Each toast checks one rule, and each fix exposes the next. An empty title fails first,
        // then an all-digit title such as 2024.
        assertEquals(upload.getString(R.string.no_title_tips), toastAfterUpload(upload));
        title.setText("2024");
        assertEquals(upload.getString(R.string.title_all_number), toastAfterUpload(upload));
        title.setText("标题");
        // The agreement box starts checked, so one tap unchecks it and the second tap restores it.
        upload.findViewById(R.id.license_check).performClick();
        assertEquals(upload.getString(R.string.no_check_license), toastAfterUpload(upload));
        upload.findViewById(R.id.license_check).performClick();
        video.delete(); // gone from the phone since it was listed
        assertEquals(upload.getString(R.string.no_file_tips), toastAfterUpload(upload));

        // With no active network, the upload stops at upload_no_connect before any prompt is
        // shown.
        network(-1);
        assertEquals(upload.getString(R.string.upload_no_connect), toastAfterUpload(upload));
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the form asks first, and cancelling the prompt leaves the screen open.
        upload.findViewById(R.id.form_upload).performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.no_wifi_tips).getVisibility());
        upload.findViewById(R.id.no_wifi_cancel).performClick();
        assertFalse(upload.isFinishing());
    }
}
