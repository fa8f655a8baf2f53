/*
 * Exercises buying gold and VIP packs on the pay page while logged in with a password, checking
 * both the screen and the server's user record. setUp registers a WeChat client and opens the pay
 * page through pay, which waits until the gold list holds two packs. buyByWeChat picks a pack,
 * shows the payment choice and confirms that the WeChat answer screen starts. In each purchase
 * test, the first order is expected to end in the failure toast with the balance unchanged. After
 * PayRoutes.payNextOrder, the next order shows the success view and the server's record grows.
 */
package com.velrario.app.linggan;

import android.view.View;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velrario.app.linggan.wxapi.WXPayEntryActivity;
import com.velrario.app.server.PayRoutes;
import com.velrario.app.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Buying gold on the pay page: WeChat answers through the billing stand-in, unpaid unless paid. */
@RunWith(RobolectricTestRunner.class)
public class MiscPayTest {
    /**
     * Kept so that later steps can reach the my tab's settings and pay entries again.
     */
    private MainPage main;
    /**
     * Reassigned when the pay page is reopened after logout. The waiting lambdas read this field
     * at each check, so they always see the current page.
     */
    private AppPayActivity page;

    @Before
    public void setUp() throws Exception {
        // The app keeps its WeChat client for the process; each test has a new application.
        UILApplication.wxApi = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wx", false);
        UILApplication.wxApi.registerApp("wx");
        main = AcctFlows.myTab("13800000002", "pass2"); // a password login, as an SMS one, can pay
        page = pay();
    }

    /** The my tab's pay entry: the pay page, on its gold tab, once the gold packs are listed. */
    private AppPayActivity pay() throws Exception {
        main.findViewById(R.id.my_pay).performClick();
        AppPayActivity pay = TestApp.next();
        // goldFragment is filled later, so the wait checks that it exists and that its list holds
        // both packs before any row is touched.
        assertTrue(TestApp.waitFor(() -> pay.goldFragment != null && ((ListView) pay.goldFragment.getView()).getCount() == 2));
        return pay;
    }

    private int gold() throws Exception {
        // Reads the balance from the server's user record, keyed LG_13800000002, so the checks
        // reflect what the server granted rather than what the screen shows.
        return StubServer.user("LG_13800000002").getInt("gold");
    }

    private void buyByWeChat() throws Exception {
        buyByWeChat((ListView) page.goldFragment.getView());
    }

    /** Picks the first pack of the list and pays it by WeChat; the WeChat answer comes back to the app. */
    private void buyByWeChat(ListView packs) throws Exception {
        // Clicking the pack row must reveal the pay_choose panel. Only then is the WeChat button
        // tapped.
        packs.performItemClick(packs.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay_choose).getVisibility());
        page.findViewById(R.id.wx_pay).performClick();
        assertTrue(TestApp.next() instanceof WXPayEntryActivity);
    }

    @Test
    public void goldIsGrantedOnlyForAPaidOrder() throws Exception {
        buyByWeChat();
        // The unpaid first order gives the failure toast and a hidden success view, and the
        // balance stays at its starting 20.
        assertTrue(TestApp.waitFor(() -> page.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, page.findViewById(R.id.pay_ok_finish_view).getVisibility());
        assertEquals(20, gold());

        // After payNextOrder the same flow succeeds. The 100-gold pack raises the balance from 20
        // to 120, which matches the success text.
        PayRoutes.payNextOrder();
        buyByWeChat();
        assertTrue(TestApp.waitFor(() -> page.findViewById(R.id.pay_ok_finish_view).getVisibility() == View.VISIBLE));
        assertEquals("充值成功，获得100金币", ((android.widget.TextView) page.findViewById(R.id.pay_get_time_ok)).getText().toString());
        assertEquals(120, gold());
    }

    @Test
    public void alipayLeftUnpaidShowsNoSuccessAndSignedOutUsersCannotOrder() throws Exception {
        ListView packs = (ListView) page.goldFragment.getView();
        // The second pack is paid by Alipay and left unpaid. Exactly one order ends up recorded on
        // the server.
        packs.performItemClick(packs.getChildAt(1), 1, 1);
        page.findViewById(R.id.alipay).performClick();
        assertTrue(TestApp.waitFor(() -> page.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, page.findViewById(R.id.pay_ok_finish_view).getVisibility());
        assertEquals(1, StubServer.db.getJSONObject("orders").length());
        assertEquals(20, gold());

        main.findViewById(R.id.my_setting).performClick();
        TestApp.<AppSetting>next().findViewById(R.id.login).performClick(); // logs out
        page = pay();
        packs = (ListView) page.goldFragment.getView();
        // Clears the earlier failure toast, so the wait that follows can only match a toast raised
        // by the signed-out attempt. The order count staying at 1 then shows that no order was
        // created.
        ShadowToast.reset();
        packs.performItemClick(packs.getChildAt(0), 0, 0);
        page.findViewById(R.id.alipay).performClick();
        assertTrue(TestApp.waitFor(() -> page.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, StubServer.db.getJSONObject("orders").length());
    }

    @Test
    public void aVipPackSucceedsOnlyOnceTheServerMarksItsOrderPaid() throws Exception {
        // The VIP list fills separately from the gold list, so it gets its own wait before use.
        assertTrue(TestApp.waitFor(() -> page.vipFragment != null && ((ListView) page.vipFragment.getView()).getCount() == 2));
        ListView packs = (ListView) page.vipFragment.getView();
        buyByWeChat(packs);
        assertTrue(TestApp.waitFor(() -> page.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, page.findViewById(R.id.pay_ok_finish_view).getVisibility());
        assertEquals(0, StubServer.user("LG_13800000002").optInt("vipTime"));

        PayRoutes.payNextOrder();
        buyByWeChat(packs);
        assertTrue(TestApp.waitFor(() -> page.findViewById(R.id.pay_ok_finish_view).getVisibility() == View.VISIBLE));
        assertEquals("充值成功，获得60分钟", ((android.widget.TextView) page.findViewById(R.id.pay_get_time_ok)).getText().toString());
        // The 60-minute pack is stored as vipTime 3600, so the server keeps it in seconds. Before
        // payment, optInt reads 0 even if the field is absent.
        assertEquals(3600, StubServer.user("LG_13800000002").getInt("vipTime"));
    }
}
