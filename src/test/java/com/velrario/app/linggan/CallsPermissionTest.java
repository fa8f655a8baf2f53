/*
 * Checks the permission checklist that MainPage's tip opens and its one-key chain, driving the
 * page through an ActivityController so that pause and resume act as the return from a settings
 * page. Each test starts from a fresh server, all permissions granted and the static one-key flag
 * cleared. The one-key test builds an accessibility window by hand and feeds OneKeyBaseService an
 * event, so that the service's switch-flipping and back press can be seen through granted
 * permissions and global actions.
 */
package com.velrario.app.linggan;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.velrario.app.linggan.permission.PermissionChecker;
import com.velrario.app.linggan.permission.PermissionFlags;
import com.velrario.app.linggan.permission.PermissionNewActivity;
import com.velrario.app.linggan.permission.PermissionNewDetailedActivity;
import com.velrario.app.linggan.permission.onekey.OneKeyBaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission checklist reached from the main page's permission tip, and its one-key setup. */
@RunWith(RobolectricTestRunner.class)
public class CallsPermissionTest {
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.grantAll();
        app = RuntimeEnvironment.getApplication();
        // The one-key flag is static, so each test starts it false.
        PermissionFlags.oneKeyPending = false;
    }

    /** The main page's permission tip, shown on the first start, opens the checklist. */
    private ActivityController<PermissionNewActivity> open() throws Exception {
        // The tip opens the checklist by intent; building it through a controller lets the tests
        // pause and resume it.
        TestApp.toMainPage().findViewById(R.id.premission_tip).performClick();
        Intent intent = TestApp.nextIntent();
        assertEquals(PermissionNewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionNewActivity.class, intent).setup();
    }

    @Test
    public void grantedRowSaysSoAndOthersOpenTheirPage() throws Exception {
        // With overlays allowed, the floating-window row still shows its red mark until tapped;
        // the tap toasts that it is on and hides the mark.
        ShadowSettings.setCanDrawOverlays(true);
        PermissionNewActivity page = open().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.floatt_red).getVisibility());
        page.findViewById(R.id.floatt).performClick();
        assertEquals(page.getString(R.string.lgapp_yesopen), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.floatt_red).getVisibility());

        // The luckshow row opens the detail page with its type as an extra, and that page's open
        // button goes to the app's system settings.
        page.findViewById(R.id.luckshow).performClick();
        Intent detail = TestApp.nextIntent();
        assertEquals(PermissionNewDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("luckshow", detail.getStringExtra("type"));
        PermissionNewDetailedActivity screen = TestApp.start(detail);
        screen.findViewById(R.id.permission_detail_open).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, TestApp.nextIntent().getAction());
    }

    @Test
    public void oneKeySetupNeedsTheAccessibilityService() throws Exception {
        // The Huawei brand makes the one-key button show.
        ShadowBuild.setBrand("Huawei");
        ActivityController<PermissionNewActivity> controller = open();
        PermissionNewActivity page = controller.get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.onekey).getVisibility());

        // Without the service: the explanation, then the accessibility settings; back without it, the chain is dropped.
        page.findViewById(R.id.onekey).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.onekey_view).getVisibility());
        page.findViewById(R.id.onekey_btn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, TestApp.nextIntent().getAction());
        // Returning without the service enabled toasts the please_a tip and clears the pending
        // flag.
        controller.pause().resume();
        assertEquals(page.getString(R.string.please_a), ShadowToast.getTextOfLatestToast());
        assertFalse(PermissionFlags.oneKeyPending);

        // With it: the vendor's page, once a round. The service switches on the app's switches
        // that are off in that page (the phone's; here a window of the test's making), then goes back.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // RECORD_AUDIO is denied, the vendor activity made resolvable and the service enabled as
        // package/class, so the button now opens the vendor page.
        ComponentName vendor = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vendor);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + OneKeyBaseService.class.getName());
        page.findViewById(R.id.onekey).performClick();
        assertEquals(vendor, TestApp.nextIntent().getComponent());
        // The window is a root node with one checkable child whose performed action grants
        // RECORD_AUDIO.
        AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain(), audio = AccessibilityNodeInfo.obtain();
        audio.setCheckable(true);
        shadowOf(audio).setOnPerformActionListener((action, args) -> {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            return true;
        });
        shadowOf(window).addChild(audio);
        OneKeyBaseService service = Robolectric.buildService(OneKeyBaseService.class).create().get();
        shadowOf(service).setRootInActiveWindow(window);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(vendor.getPackageName());
        // A window-state event from the vendor's package makes the service act on the checkable
        // node and then press back, starting nothing itself.
        service.onAccessibilityEvent(event);
        assertTrue(new PermissionChecker(page).hasAudioPermission());
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Returning from the vendor page moves the chain on to the next permission still off,
        // opened through app details settings.
        controller.pause().resume();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, TestApp.nextIntent().getAction()); // the floating window's

        // Back with it still off: the chain ends with the tip instead of reopening the page.
        ShadowToast.reset();
        controller.pause().resume();
        assertEquals(page.getString(R.string.please_a), ShadowToast.getTextOfLatestToast());
        assertFalse(PermissionFlags.oneKeyPending);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
