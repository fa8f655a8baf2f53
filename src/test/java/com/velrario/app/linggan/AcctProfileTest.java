/*
 * Covers the VIP login screen, own and other users' profiles, the follows and fans lists, and the
 * avatar and background change, all under Robolectric against StubServer. Tests enter through
 * AcctFlows and take started screens with TestApp.next or the shadow activity's started-intent
 * queues. Gallery, camera and crop requests are answered with receiveResult. Results are checked
 * in the views, in the stub's records, in AccountRoutes.follows and in LingGanData. Picture bytes
 * are written to the cache directory and to the crop's output URI, so uploaded content can be
 * compared byte for byte.
 */
package com.velrario.app.linggan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.ui.LoginVipActivity;
import com.velrario.app.linggan.ui.PreviewActivity3;
import com.velrario.app.linggan.ui.UserEditingActivity;
import com.velrario.app.linggan.ui.UserOtherVipActivity;
import com.velrario.app.linggan.ui.UserProfileActivity;
import com.velrario.app.linggan.ui.WebActivity;
import com.velrario.app.server.AccountRoutes;
import com.velrario.app.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP login, profiles (own and others'), follows, the fans and follows lists, the avatar. */
@RunWith(RobolectricTestRunner.class)
public class AcctProfileTest {

    /**
     * The view must be a TextView or one of its subclasses.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** VIP login: empty fields are ignored; the account logs in and its own profile opens; the links open their pages. */
    @Test
    public void vipLoginOpensOwnProfile() throws Exception {
        AcctFlows.loginScreen().findViewById(R.id.viplogin).performClick();
        LoginVipActivity vip = TestApp.next();
        vip.findViewById(R.id.tvgo2).performClick();
        Intent page = shadowOf(vip).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("铃感铃声版权说明", page.getStringExtra("title"));

        AcctFlows.type(vip, R.id.name, "13800000001");
        // With only the name filled in, the click does nothing and the screen stays open.
        vip.findViewById(R.id.login).performClick();
        assertFalse(vip.isFinishing());
        AcctFlows.type(vip, R.id.password, "pass1");
        vip.findViewById(R.id.login).performClick();
        // With both fields filled, the login succeeds and the own profile is the next started
        // screen.
        UserProfileActivity own = TestApp.next();
        assertTrue(LingGanData.isVipUser());
        // The "编辑资料" label confirms the own profile has loaded; the VIP's fan count then reads
        // "1粉丝".
        assertTrue(TestApp.waitFor(() -> "编辑资料".equals(text(own.findViewById(R.id.edit)))));
        assertEquals("铃声达人", text(own.findViewById(R.id.nickname)));
        assertEquals("爱拍视频铃声", text(own.findViewById(R.id.info)));
        assertEquals("1粉丝", text(own.findViewById(R.id.fansTv)));
    }

    /** A VIP sees its fans; a fan's profile shows that user's works and likes (a row opens the preview), following or unfollowing changes the server's state; more pages need the network. */
    @Test
    public void fansAndFollow() throws Exception {
        // Logged in as the VIP, the follows entry lists fans under "我的粉丝"; followsForOthers shows
        // the "我的关注" title for a QQ user.
        UserOtherVipActivity fans = AcctFlows.followsEntry(AcctFlows.myTab("13800000001", "pass1"));
        assertEquals("我的粉丝", text(fans.findViewById(R.id.title)));
        ListView list = (ListView) fans.findViewById(R.id.listview);
        assertTrue(TestApp.waitFor(() -> list.getCount() == 1));
        // Clicking the only fan's row opens that user's profile, where the edit button works as
        // the follow button.
        list.getAdapter().getView(0, null, list).performClick();
        UserProfileActivity other = TestApp.next();
        Button follow = (Button) other.findViewById(R.id.edit);
        assertTrue(TestApp.waitFor(() -> "关注".equals(follow.getText().toString())));
        assertEquals("小视频", text(other.findViewById(R.id.nickname)));
        ViewGroup pages = (ViewGroup) other.findViewById(R.id.viewpager);
        // The profile's pager holds two ListViews, works and likes, each loaded with one entry
        // from the stub.
        assertTrue(TestApp.waitFor(() -> pages.getChildCount() == 2
                && ((ListView) pages.getChildAt(0)).getCount() == 1 && ((ListView) pages.getChildAt(1)).getCount() == 1));
        ListView works = (ListView) pages.getChildAt(0);
        // Tapping the first work opens PreviewActivity3 and puts the tapped item first in
        // LingGanData.playVideoList.
        works.performItemClick(null, 0, 0);
        assertEquals(PreviewActivity3.class.getName(), TestApp.nextIntent().getComponent().getClassName());
        assertEquals(((JSONObject) works.getItemAtPosition(0)).optInt("id"), LingGanData.playVideoList.get(0).getId());

        follow.performClick();
        // The follow runs asynchronously; "已关注" appears once the server has stored the relation.
        assertTrue(TestApp.waitFor(() -> "已关注".equals(follow.getText().toString())));
        assertTrue(AccountRoutes.follows("LG_13800000001", "LG_13800000002"));
        // After the follow, the other user's fan count reads "1粉丝".
        assertEquals("1粉丝", text(other.findViewById(R.id.fansTv)));
        assertTrue(LingGanData.isFollowing("LG_13800000002"));
        // A second click unfollows; the server relation is gone and the profile stays open.
        follow.performClick();
        assertTrue(TestApp.waitFor(() -> "关注".equals(follow.getText().toString())));
        assertFalse(AccountRoutes.follows("LG_13800000001", "LG_13800000002"));
        assertFalse(other.isFinishing());

        NestedScrollView scroll = (NestedScrollView) other.findViewById(R.id.nestedScrollView);
        // Measured at 480 by 60 and laid out, so the content is taller than the scroll view and it
        // can scroll.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 60);
        ConnectivityManager network = (ConnectivityManager) other.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so a request for the next page has to report that there is no
        // network.
        shadowOf(network).setActiveNetworkInfo(null);
        // Scrolling to the bottom (content height minus the 60 px viewport) triggers the next-page
        // load, which shows toast_no_net.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - 60);
        assertEquals(other.getString(R.string.toast_no_net), ShadowToast.getTextOfLatestToast());
    }

    /** Anyone but a VIP sees the users it follows. */
    @Test
    public void followsForOthers() throws Exception {
        // Logged in with QQ, so the entry lists the users this account follows.
        UserOtherVipActivity follows = AcctFlows.followsEntry(AcctFlows.loginQq());
        assertEquals("我的关注", text(follows.findViewById(R.id.title)));
    }

    /** Own profile: a gallery picture is cropped, the cropped image uploaded and the profile saved; the camera needs its permission. */
    @Test
    public void changeAvatar() throws Exception {
        // The QQ user's own profile is used for the picture changes.
        UserProfileActivity own = AcctFlows.ownProfile(AcctFlows.loginQq());
        own.findViewById(R.id.head).performClick();
        // With CAMERA denied, the camera button only shows the permission toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        own.findViewById(R.id.camera).performClick();
        assertEquals(own.getString(R.string.open_camera_permission), ShadowToast.getTextOfLatestToast());

        own.findViewById(R.id.head).performClick();
        own.findViewById(R.id.photo).performClick();
        // The gallery is asked for a picture with ACTION_GET_CONTENT.
        Intent pick = shadowOf(own).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(own.getCacheDir(), "picked.png");
        // Three bytes are enough: only the file's URI goes back to the profile as the pick result.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(own).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(own).getNextStartedActivityForResult().intent;
        // The crop request asks for a square, with aspect_x 1.
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = "the cropped head".getBytes();
        // The crop output is written before the crop result arrives, as a cropping app would have
        // written it.
        Files.write(new File(output.getPath()).toPath(), cropped);
        shadowOf(own).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        // The "更改成功" toast marks the end of the upload and the save.
        assertTrue(TestApp.waitFor(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast())));
        String head = StubServer.user(LingGanData.loginUser.getUserId()).getString("head");
        // The server's head URL and the login user's head URL match, and fetching it returns the
        // cropped bytes.
        assertEquals(head, LingGanData.loginUser.getHeadUrl());
        try (InputStream in = new URL(head).openStream()) {
            assertArrayEquals(cropped, readAll(in));
        }
        // a new background is a picture of its own: the avatar stays; the phone-state permission refused
        shadowOf((TelephonyManager) own.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // Cleared so that the next "更改成功" wait can only be met by the background's save.
        ShadowToast.reset();
        own.findViewById(R.id.bg).performClick();
        own.findViewById(R.id.photo).performClick();
        shadowOf(own).receiveResult(shadowOf(own).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The background reuses the same crop output path with different bytes.
        Files.write(new File(output.getPath()).toPath(), "the background".getBytes());
        shadowOf(own).receiveResult(shadowOf(own).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        assertTrue(TestApp.waitFor(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast())));
        // Fetching the same head URL still returns the avatar bytes, not the background's.
        try (InputStream in = new URL(head).openStream()) {
            assertArrayEquals(cropped, readAll(in));
        }
        // The edit button on the own profile starts UserEditingActivity.
        own.findViewById(R.id.edit).performClick();
        assertEquals(UserEditingActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
    }

    /** Own profile: a photo the camera did not write is neither cropped nor uploaded. */
    @Test
    public void aPhotoTheCameraDidNotWriteIsDropped() throws Exception {
        UserProfileActivity own = AcctFlows.ownProfile(AcctFlows.loginQq());
        // Drains the results-queue of screens started earlier, so the next poll sees only what the
        // camera click starts.
        while (shadowOf(own).getNextStartedActivityForResult() != null) {
            // the screens started before
        }
        own.findViewById(R.id.head).performClick();
        own.findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(own).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: no picture in the file, no bitmap
        // The camera result carries no data and its file holds no picture, so no crop is started
        // and the profile stays open.
        shadowOf(own).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(own).getNextStartedActivityForResult());
        assertFalse(own.isFinishing());
    }

    /** The profile closes when the login changes: a logout in the settings. */
    @Test
    public void closesOnLogout() throws Exception {
        MainPage main = AcctFlows.loginQq();
        UserProfileActivity own = AcctFlows.ownProfile(main);
        // The settings screen is opened from the same main page; the open profile must finish as a
        // result of that logout.
        RingsEntryTest.<AppSetting>open(main, R.id.my_setting).findViewById(R.id.login).performClick(); // logs out
        assertTrue(own.isFinishing());
    }

    /**
     * Reads the stream to its end into a byte array, 4096 bytes at a time; AcctEditTest uses it
     * too.
     */
    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
