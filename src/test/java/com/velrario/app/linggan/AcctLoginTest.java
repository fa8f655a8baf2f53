/*
 * Exercises LoginActivity's phone-code login and its QQ login against StubServer under
 * Robolectric. Each test opens the screen through AcctFlows.loginScreen and acts on its fields. It
 * reads the outcome from the latest toast, the SMS button's label and LingGanData.loginUser. The
 * main looper is advanced by hand for the countdown, and the HTTP proxy port is changed to make
 * the server unreachable.
 */
package com.velrario.app.linggan;

import android.os.Looper;
import android.widget.Button;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.ui.LoginActivity;
import com.velrario.app.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen as the my tab's phone login opens it: SMS code, platforms. */
@RunWith(RobolectricTestRunner.class)
public class AcctLoginTest {

    /**
     * Resolves one of the app's string resources, so toasts are compared with the app's own texts.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Phone login: the code is sent, a second request within the 60 s countdown is refused, a wrong or empty code too, then the code logs in. */
    @Test
    public void phoneLogin() throws Exception {
        LoginActivity login = AcctFlows.loginScreen();
        AcctFlows.type(login, R.id.phone_edittext, "13900000009");
        Button smsButton = (Button) login.findViewById(R.id.getSmsKey);
        smsButton.performClick();
        // Once the code request succeeds, the button shows the seconds left, starting at "60".
        assertTrue(TestApp.waitFor(() -> "60".contentEquals(smsButton.getText())));
        smsButton.performClick();
        // Checked without waiting: during the countdown the second click is refused on the spot.
        assertEquals("操作过于频繁", ShadowToast.getTextOfLatestToast());
        // Running the main looper 60 seconds ahead ends the countdown and restores the button's
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(text(R.string.lgapp_code_get), smsButton.getText().toString());

        login.findViewById(R.id.login).performClick();
        // With the code field still empty, the login is refused at once with the code error.
        assertEquals(text(R.string.lgapp_code_error), ShadowToast.getTextOfLatestToast());
        // Reads the code the stub issued for this number and types a different one: 1001 if the
        // code is 1000, otherwise 1000. The typed code is therefore always wrong.
        String code = StubServer.db.getJSONObject("smsCodes").getString("13900000009");
        AcctFlows.type(login, R.id.sms_edittext, code.equals("1000") ? "1001" : "1000");
        login.findViewById(R.id.login).performClick();
        // A wrong code goes to the server and comes back as a login error, not the code error, and
        // nobody is logged in.
        assertTrue(TestApp.waitFor(() -> text(R.string.lgapp_login_error).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(LingGanData.loginUser.isLoggedIn());

        AcctFlows.type(login, R.id.sms_edittext, code);
        login.findViewById(R.id.login).performClick();
        assertTrue(TestApp.waitFor(login::isFinishing));
        assertEquals(text(R.string.lgapp_login_ok), ShadowToast.getTextOfLatestToast());
        // The phone login's user id is "LG_" followed by the number.
        assertEquals("LG_13900000009", LingGanData.loginUser.getUserId());
        assertTrue(LingGanData.loginUser.isLoggedIn());
    }

    /** A phone number of another length is refused before any request; with the server out of reach the code request says so. */
    @Test
    public void phoneChecks() throws Exception {
        LoginActivity login = AcctFlows.loginScreen();
        // Seven digits: refused by the length check before any request is made.
        AcctFlows.type(login, R.id.phone_edittext, "1390000");
        login.findViewById(R.id.getSmsKey).performClick();
        assertEquals(text(R.string.lgapp_phone_error), ShadowToast.getTextOfLatestToast());

        AcctFlows.type(login, R.id.phone_edittext, "13900000008");
        // With the proxy port set to 1, requests through the proxy fail as if offline. The old
        // value is restored in finally so later tests reach the stub again.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            login.findViewById(R.id.getSmsKey).performClick();
            assertTrue(TestApp.waitFor(() -> text(R.string.toast_no_net).equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The login screen's QQ needs QQ installed; then the platform's account logs in. */
    @Test
    public void loginScreenPlatforms() throws Exception {
        LoginActivity login = AcctFlows.loginScreen();
        login.findViewById(R.id.qq).performClick();
        // Without QQ installed, the click only shows this toast.
        assertEquals(text(R.string.no_qq_install), ShadowToast.getTextOfLatestToast());

        AcctFlows.installQq();
        login.findViewById(R.id.qq).performClick();
        assertTrue(TestApp.waitFor(login::isFinishing));
        // A QQ login gets a user id beginning with "LG_qq_".
        assertTrue(LingGanData.loginUser.getUserId().startsWith("LG_qq_"));
        assertEquals(2, LingGanData.loginUser.getPlatform());
    }
}
