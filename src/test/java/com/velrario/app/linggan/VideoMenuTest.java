/*
 * Checks the main page's DIY menu. A first tap while signed out goes through the qq sign-in; after
 * that, the diy_computer entry starts AppUploadFromLocal and the diy_video entry starts
 * V4AppMusic.
 */
package com.velrario.app.linggan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velrario.app.linggan.config.LingGanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main page's DIY menu: after signing in, its two entries open the upload and the music screens. */
@RunWith(RobolectricTestRunner.class)
public class VideoMenuTest {

    @Test
    public void diyMenuOpensTheLocalUploadAndTheMusicScreen() throws Exception {
        MainPage page = TestApp.toMainPage();
        page.findViewById(R.id.show).performClick();
        page.findViewById(R.id.diy_video).performClick();
        // While signed out, the qq view is tapped after the DIY entry, and waitFor blocks until
        // the shared loginUser reports a signed-in user. The later taps therefore run signed in.
        page.findViewById(R.id.qq).performClick();
        assertTrue(TestApp.waitFor(() -> LingGanData.loginUser.isLoggedIn()));

        // The menu is reopened with show before each entry tap.
        page.findViewById(R.id.show).performClick();
        page.findViewById(R.id.diy_computer).performClick();
        Intent upload = TestApp.nextIntent();
        assertEquals(AppUploadFromLocal.class.getName(), upload.getComponent().getClassName());

        page.findViewById(R.id.show).performClick();
        page.findViewById(R.id.diy_video).performClick();
        Intent music = TestApp.nextIntent();
        assertEquals(V4AppMusic.class.getName(), music.getComponent().getClassName());
    }
}
