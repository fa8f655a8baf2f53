/*
 * Drives the profile edit form under Robolectric, starting from a logged-in own profile. Each test
 * reaches UserEditingActivity through edit(), acts on its fields, then checks StubServer's user
 * record, LingGanData's login user and the profile screen. AcctFlows does the logins;
 * TestApp.waitFor and TestApp.next wait for asynchronous work and take the next started activity.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.ui.UserEditingActivity;
import com.velrario.app.linggan.ui.UserProfileActivity;
import com.velrario.app.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing one's profile from the own profile's edit button. */
@RunWith(RobolectricTestRunner.class)
public class AcctEditTest {

    /**
     * The view must be a TextView or one of its subclasses.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The same button reads "关注" on another user's profile, so waiting for "编辑资料" confirms the own
     * profile has loaded before the click. Returns the form that the click starts.
     */
    private static UserEditingActivity edit(UserProfileActivity own) throws Exception {
        assertTrue(TestApp.waitFor(() -> "编辑资料".equals(text(own.findViewById(R.id.edit)))));
        own.findViewById(R.id.edit).performClick();
        return TestApp.next();
    }

    /** The form starts from the profile; a new name, intro and birthday are saved on the server and the profile shows them on its return. */
    @Test
    public void editAndSave() throws Exception {
        UserProfileActivity own = AcctFlows.loginVip();
        UserEditingActivity editing = edit(own);
        // The form is prefilled from the VIP's record on the stub server.
        assertEquals("铃声达人", text(editing.findViewById(R.id.nameeditview)));
        assertEquals("爱拍视频铃声", text(editing.findViewById(R.id.contect_editview)));
        // Shown for this VIP account; nothingChangedCloses checks that it is hidden for a QQ user.
        assertEquals(View.VISIBLE, editing.findViewById(R.id.contect_view).getVisibility());

        // Typed key by key so that the name's input filter runs on each character: the space and
        // "!" are dropped, leaving "新名字".
        AcctFlows.typeKeys(editing, R.id.nameeditview, "新 名字!");
        assertEquals("新名字", text(editing.findViewById(R.id.nameeditview)));
        AcctFlows.type(editing, R.id.contect_editview, "新简介");
        editing.findViewById(R.id.view3).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 1 is February and the form shows 1991-02-03.
        picker.updateDate(1991, 1, 3);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> "1991-02-03".equals(text(editing.findViewById(R.id.tv_birthday)))));
        editing.findViewById(R.id.user_save).performClick();

        // The save runs asynchronously; the form finishing marks its end.
        assertTrue(TestApp.waitFor(editing::isFinishing));
        assertEquals("新名字", StubServer.user("LG_13800000001").getString("nick"));
        assertEquals("新简介", StubServer.user("LG_13800000001").getString("info"));
        // The in-memory login user is updated as well as the server record.
        assertEquals("新简介", LingGanData.loginUser.getInfo());
        // onResume is protected, so it is called by reflection to make the profile reload the
        // login user's data as it would on returning from the form.
        java.lang.reflect.Method resume = UserProfileActivity.class.getDeclaredMethod("onResume");
        resume.setAccessible(true);
        resume.invoke(own);
        assertEquals("新名字", text(own.findViewById(R.id.nickname)));
        assertEquals("新简介", text(own.findViewById(R.id.info)));
    }

    /** A new avatar from the gallery, the phone-state permission refused: the cropped picture is uploaded and saved. */
    @Test
    public void newAvatarIsTheCroppedPicture() throws Exception {
        UserEditingActivity editing = edit(AcctFlows.loginVip());
        // Refused before the save, so the upload and save below run without that permission.
        shadowOf((TelephonyManager) editing.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        editing.findViewById(R.id.head).performClick();
        editing.findViewById(R.id.photo).performClick();
        File picture = new File(editing.getCacheDir(), "picked.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The first started activity is the gallery pick. Answering it with the picked file's URI
        // makes the form start the crop request next.
        shadowOf(editing).receiveResult(shadowOf(editing).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(editing).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result carries back the same output URI that the form chose for the crop.
        shadowOf(editing).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        byte[] cropped = "the cropped head".getBytes();
        // written after the head shows it: this JVM refuses the image decoder's close of the file
        Files.write(new File(output.getPath()).toPath(), cropped);
        editing.findViewById(R.id.user_save).performClick();
        assertTrue(TestApp.waitFor(editing::isFinishing));
        // The stored head URL serves exactly the bytes written to the crop output, not the picked
        // file's three bytes.
        try (InputStream in = new URL(StubServer.user("LG_13800000001").getString("head")).openStream()) {
            assertArrayEquals(cropped, AcctProfileTest.readAll(in));
        }
    }

    /** A sensitive word is refused with its toast and nothing is stored; a name that fits the rules keeps at most 11 characters. */
    @Test
    public void sensitiveWord() throws Exception {
        UserEditingActivity editing = edit(AcctFlows.loginVip());
        // Four characters plus eleven letters are typed; the filter stops at 11 characters,
        // leaving "我爱赌博abcdefg".
        AcctFlows.typeKeys(editing, R.id.nameeditview, "我爱赌博abcdefghijk");
        assertEquals("我爱赌博abcdefg", text(editing.findViewById(R.id.nameeditview)));
        editing.findViewById(R.id.user_save).performClick();
        // The refusal arrives as a toast after the save click; the form stays open and the
        // server's nick is untouched.
        assertTrue(TestApp.waitFor(() -> "含有敏感词".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(editing.isFinishing());
        assertEquals("铃声达人", StubServer.user("LG_13800000001").getString("nick"));
    }

    /** Saving with nothing changed just closes; the intro is for VIP users only; a gender change keeps a platform name the name filter refuses. */
    @Test
    public void nothingChangedCloses() throws Exception {
        // This test logs in with QQ through the my tab header's login window instead of the VIP
        // account.
        MainPage main = AcctFlows.myTab();
        main.findViewById(R.id.my_header).performClick();
        main.findViewById(R.id.qq).performClick();
        assertTrue(TestApp.waitFor(() -> "qq user".equals(LingGanData.loginUser.getNickname())));
        UserProfileActivity own = AcctFlows.ownProfile(main);
        UserEditingActivity editing = edit(own);
        assertEquals(View.GONE, editing.findViewById(R.id.contect_view).getVisibility());
        editing.findViewById(R.id.user_save).performClick();
        // No wait is needed: with nothing changed, the click finishes the form at once.
        assertTrue(editing.isFinishing());

        UserEditingActivity again = edit(own);
        // The gender is the only change, so this save does go to the server.
        again.findViewById(R.id.girl).performClick();
        again.findViewById(R.id.user_save).performClick();
        assertTrue(TestApp.waitFor(again::isFinishing));
        // The nick keeps its space, so the stored platform name was sent as it was, not passed
        // through the key filter.
        assertEquals("qq user", StubServer.user(LingGanData.loginUser.getUserId()).getString("nick"));
        // The girl button is stored on the server as gender "0".
        assertEquals("0", StubServer.user(LingGanData.loginUser.getUserId()).getString("gender"));
    }
}
