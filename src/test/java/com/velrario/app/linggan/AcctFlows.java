package com.velrario.app.linggan;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.ui.LoginActivity;
import com.velrario.app.linggan.ui.LoginVipActivity;
import com.velrario.app.linggan.ui.UserOtherVipActivity;
import com.velrario.app.linggan.ui.UserProfileActivity;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account tests' ways into the app: the my tab's entries (its phone login, its header when
 * logged in, its follows entry), and the logins they lead to.
 */
final class AcctFlows {

    /** The my tab's phone login entry. */
    static LoginActivity loginScreen() throws Exception {
        return RingsEntryTest.open(myTab(), R.id.my_phone_login);
    }

    /** The my tab's header of a logged-in user: the own profile. */
    static UserProfileActivity ownProfile(MainPage main) throws Exception {
        return RingsEntryTest.open(main, R.id.my_header);
    }

    /** The my tab's follows entry. */
    static UserOtherVipActivity followsEntry(MainPage main) throws Exception {
        return RingsEntryTest.open(main, R.id.my_follow);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Typed key by key, as the input filters see it. */
    static void typeKeys(Activity screen, int id, String text) {
        EditText edit = (EditText) screen.findViewById(id);
        edit.setText("");
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
        }
    }

    /** The VIP account LG_13800000001 logged in through the login screen's VIP entry: its own profile opens. */
    static UserProfileActivity loginVip() throws Exception {
        return loginVip(loginScreen(), "13800000001", "pass1");
    }

    static UserProfileActivity loginVip(LoginActivity login, String name, String password) throws Exception {
        login.findViewById(R.id.viplogin).performClick();
        LoginVipActivity vip = TestApp.next();
        type(vip, R.id.name, name);
        type(vip, R.id.password, password);
        vip.findViewById(R.id.login).performClick();
        return TestApp.next();
    }

    /** The app started to its main page, on the my tab. */
    static MainPage myTab() throws Exception {
        MainPage main = TestApp.toMainPage();
        main.findViewById(R.id.my).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the tab's fragment transaction runs
        return main;
    }

    /** The my tab, logged in by password through its phone login entry. */
    static MainPage myTab(String name, String password) throws Exception {
        MainPage main = myTab();
        main.findViewById(R.id.my_phone_login).performClick();
        loginVip(TestApp.next(), name, password);
        return main;
    }

    /** QQ installed on the phone. */
    static void installQq() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    /** A QQ login from the my tab's phone login entry; the my tab. */
    static MainPage loginQq() throws Exception {
        MainPage main = myTab();
        LoginActivity login = RingsEntryTest.open(main, R.id.my_phone_login);
        installQq();
        login.findViewById(R.id.qq).performClick();
        assertTrue(TestApp.waitFor(() -> LingGanData.loginUser.isLoggedIn() && login.isFinishing()));
        return main;
    }
}
