/*
 * Drives the settlement, refund-count, serving and QR payment screens against the test backend,
 * reusing ServeSettleTest's helpers to open a table in a given mode and to read rows, toasts and
 * request counts. Each test opens a table from its home entry and waits for the order list to
 * fill. It then acts on rows and checks both the screen and the state the backend recorded. The
 * refund helper at the end chains the row's return button, the count screen and the hand-back of
 * that screen's result, which the settlement screen needs before it sends anything.
 */
package com.kd.android;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.android.enums.RequestType;
import com.kd.android.ui.ChooseCountActivity;
import com.kd.android.ui.OrderInfoActivity;
import com.kd.android.ui.QrCodePayActivity;
import com.kd.android.ui.UpdishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import stub.Backend;

import static com.kd.android.ServeSettleTest.alipayChosen;
import static com.kd.android.ServeSettleTest.assertRequests;
import static com.kd.android.ServeSettleTest.count;
import static com.kd.android.ServeSettleTest.openQrPay;
import static com.kd.android.ServeSettleTest.openTable;
import static com.kd.android.ServeSettleTest.row;
import static com.kd.android.ServeSettleTest.tap;
import static com.kd.android.ServeSettleTest.text;
import static com.kd.android.ServeSettleTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules serving, settling and paying rest on, and their error paths. */
public class SettleRulesTest extends AppTestCase {

    /** 芙蓉厅: a prepaid set meal bean, then a bean with 可乐×2 and a given 红烧肉. */
    @Test
    public void unpaidBeansFirstAndCountOfPayingLines() {
        // 芙蓉厅 holds two beans, each shown as a header row followed by its lines, 5 rows in all:
        // the unpaid bean 01000052 comes first, the prepaid set-meal bean 01000051 after it.
        OrderInfoActivity act = openTable(this, R.id.ll_checkout, "芙蓉厅", OrderInfoActivity.class);
        ListView lv = act.findViewById(R.id.lv_order_info);
        waitFor(() -> lv.getAdapter().getCount() == 5);
        assertEquals("订单号：01000052", text(row(lv, 0), R.id.tv_no));
        assertEquals("未备注", text(row(lv, 0), R.id.tv_remark));
        assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.tv_desc).getVisibility());
        assertEquals("可乐", text(row(lv, 1), R.id.textTitle));
        // Row 2 is the given 红烧肉, marked by tv_send.
        assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.tv_send).getVisibility());
        assertEquals("订单号：01000051", text(row(lv, 3), R.id.tv_no));
        assertEquals("预订套餐", text(row(lv, 3), R.id.tv_remark));
        assertEquals(View.VISIBLE, row(lv, 3).findViewById(R.id.tv_desc).getVisibility());
        assertEquals("双人套餐", text(row(lv, 4), R.id.textTitle));
        // lines, not portions; the given line left out
        assertEquals("数量:2", text(act, R.id.tv_dishes_count));
        assertEquals("￥80.00", text(act, R.id.tv_dishes_amount));

        // refunding 1 of 2 可乐 keeps the line and adds a refunded one: the count stays, the amount drops
        refund(act, tap(lv, 1), "1");
        waitFor(() -> lv.getAdapter().getCount() == 6);
        assertEquals("数量:2", text(act, R.id.tv_dishes_count));
        // 80.00 less 74.00 puts one 可乐 at 6.00; the kept line now counts 1.0 and the refunded
        // portion follows it as row 2.
        assertEquals("￥74.00", text(act, R.id.tv_dishes_amount));
        assertEquals("1.0瓶", text(row(lv, 1), R.id.textCount));
        assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.tv_refund).getVisibility());
        // a refunded line opens no action panel
        assertEquals(View.GONE, tap(lv, 2).getVisibility());
    }

    @Test
    public void refundCountRefusals() {
        // Row 4 is the fourth line of order M04, one past its index 3 because row 0 is the bean
        // header; the backend holds it with 6 portions.
        OrderInfoActivity act = openTable(this, R.id.ll_checkout, "牡丹厅", OrderInfoActivity.class);
        ListView lv = act.findViewById(R.id.lv_order_info);
        waitFor(() -> lv.getAdapter().getCount() == 5);
        assertTrue(tap(lv, 4).findViewById(R.id.ll_return_order).performClick());
        ChooseCountActivity choose = next(act, ChooseCountActivity.class);
        click(choose, R.id.btn_save_back);
        assertEquals("请输入退菜数量！", toast());
        // A lone dot gives the same message as an empty field, so it is not taken as a count.
        type(choose, R.id.et_send_count, ".");
        click(choose, R.id.btn_save_back);
        assertEquals("请输入退菜数量！", toast());
        // 7 exceeds the 6 bought, so the count screen refuses it and stays open.
        type(choose, R.id.et_send_count, "7");
        click(choose, R.id.btn_save_back);
        assertEquals("退菜数量大于已购数量！", toast());
        assertFalse(choose.isFinishing());

        // 0 passes the screen; the server refuses it, the message shows and the line stays
        type(choose, R.id.et_send_count, "0");
        click(choose, R.id.btn_save_back);
        // The count screen's result reaches the settlement screen only by this explicit hand-back,
        // and only then is the refund request sent.
        shadowOf(act).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor(() -> "退菜数量不正确".equals(toast()));
        // Exactly one refund call reached the backend, and the refused line keeps its 6 portions
        // with dishBackStatus still 0.
        assertEquals(1, count(backend, "mobile/order/detail/refund"));
        Backend.Line rice = backend.order("M04").lines().get(3);
        assertEquals(6, rice.count, 0);
        assertEquals(0, rice.dishBackStatus);
    }

    /** One line served from its row, then the rest (across both beans) joined into one request. */
    @Test
    public void updishJoinsIdsAcrossBeans() {
        synchronized (backend) {
            // Marks every M05 line unserved (dishStatus 0), so each dish row offers its serve
            // button; the edit is made under the backend's lock.
            for (Backend.Line l : backend.order("M05").lines()) l.dishStatus = 0;
        }
        UpdishActivity act = openTable(this, R.id.linear_serving, "芙蓉厅", UpdishActivity.class);
        ListView lv = act.findViewById(R.id.lv_order_info);
        waitFor(() -> lv.getAdapter().getCount() == 5);
        // Serving row 1 alone turns that row's served mark on and its button off, while row 4 in
        // the other bean stays unserved.
        assertTrue(row(lv, 1).findViewById(R.id.btn_updish).performClick());
        waitFor(() -> row(lv, 1).findViewById(R.id.tv_updish).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.btn_updish).getVisibility());
        assertEquals(View.INVISIBLE, row(lv, 4).findViewById(R.id.tv_updish).getVisibility());

        // The screen-wide button serves every remaining line of both beans in one request, so the
        // total is 2 upDish calls and every line ends at dishStatus 2.
        click(act, R.id.btnUpdish);
        waitFor(() -> row(lv, 2).findViewById(R.id.tv_updish).getVisibility() == View.VISIBLE
                && row(lv, 4).findViewById(R.id.tv_updish).getVisibility() == View.VISIBLE);
        assertEquals(2, count(backend, "mobile/waiter/upDish"));
        for (Backend.Line l : backend.order("M05").lines()) assertEquals(2, l.dishStatus);
    }

    /** On a short screen the rows' views are reused when the list scrolls: each row shows its own dish's state. */
    @Test
    @Config(qualifiers = "h320dp")
    public void scrolledRowsShowTheirOwnState() {
        OrderInfoActivity act = openTable(this, R.id.ll_checkout, "牡丹厅", OrderInfoActivity.class);
        ListView lv = act.findViewById(R.id.lv_order_info);
        waitFor(() -> lv.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, tap(lv, 1).getVisibility()); // the served 宫保鸡丁's panel
        // After scrolling, rows 2 to 4 show the plain colour of unserved dishes and none shows an
        // open panel, although row 1's panel was opened before the scroll.
        assertEquals("2 3 4 ", scrolledToEnd(lv));
        for (int i = 2; i <= 4; i++) assertEquals(View.GONE, row(lv, i).findViewById(R.id.ll_item_order).getVisibility());
        TablesTest.drag(lv, -6);
        // Back at the top, row 1's panel is still open, so the open state follows the dish and not
        // the reused view.
        waitFor(() -> lv.getFirstVisiblePosition() == 0);
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.ll_item_order).getVisibility());

        UpdishActivity updish = openTable(this, R.id.linear_serving, "牡丹厅", UpdishActivity.class);
        ListView served = updish.findViewById(R.id.lv_order_info);
        waitFor(() -> served.getAdapter().getCount() == 5);
        assertEquals("2 3 4 ", scrolledToEnd(served));
    }

    /** Scrolls the order list to its end; the unserved dish rows in view whose title is in the plain colour. */
    private static String scrolledToEnd(ListView lv) {
        // Six 40dp rows up brings position 4 into view on the short screen.
        TablesTest.drag(lv, 6);
        waitFor(() -> lv.getLastVisiblePosition() == 4);
        int plain = lv.getResources().getColor(R.color.app_text_black_color);
        StringBuilder rows = new StringBuilder();
        // Starts at the first visible position but never below 1, because row 0 is the bean header
        // with no dish title; rows 2, 3 and 4 yield "2 3 4 " with a trailing space.
        for (int i = Math.max(lv.getFirstVisiblePosition(), 1); i <= 4; i++) {
            if (((TextView) row(lv, i).findViewById(R.id.textTitle)).getCurrentTextColor() == plain) rows.append(i).append(" ");
        }
        return rows.toString();
    }

    @Test
    public void updishWithNoOrderLoaded() {
        synchronized (backend) {
            backend.orders.remove("M04");
        }
        UpdishActivity act = openTable(this, R.id.linear_serving, "牡丹厅", UpdishActivity.class);
        // With M04 gone, 牡丹厅 has no order to load; the wait checks that a toast exists before
        // reading its text.
        waitFor(() -> ShadowToast.getLatestToast() != null && "订单不存在".equals(toast()));
        click(act, R.id.btnUpdish);
        // With nothing loaded, the serve-all button sends no upDish request.
        assertRequests(backend, "mobile/waiter/upDish", 0);
    }

    /** Destroyed before the payment page's reply, then while polling: no status query either way. */
    @Test
    public void destroyedQrPayPollsNothing() throws Exception {
        // The started QR payment intent is reused below for two separately built activity
        // instances.
        Intent qr = shadowOf(alipayChosen(this)).getNextStartedActivity();
        // The held payment-page request is released only after the first instance is destroyed, so
        // its reply reaches a destroyed activity.
        CountDownLatch page = DataTest.hold(RequestType.App_Goalipay);
        Robolectric.buildActivity(QrCodePayActivity.class, qr).setup().pause().stop().destroy();
        page.countDown();
        waitFor(AppTestCase::netIdle);
        ActivityController<QrCodePayActivity> polling = Robolectric.buildActivity(QrCodePayActivity.class, qr).setup();
        // The second instance is destroyed only after its web view has loaded a URL from the page
        // reply.
        waitFor(() -> shadowOf((WebView) polling.get().findViewById(R.id.webview)).getLastLoadedUrl() != null);
        polling.pause().stop().destroy();
        // Running three seconds of the main looper's delayed work gives any scheduled status query
        // a chance to fire; none may reach the backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertRequests(backend, "mobile/order/status.do", 0);
    }

    @Test
    public void leavingQrPayStopsPolling() {
        QrCodePayActivity qr = openQrPay(this);
        WebView web = qr.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The back key is consumed (true) and finishes the screen, after which the same
        // three-second run must send no status query.
        assertTrue(qr.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(qr.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertRequests(backend, "mobile/order/status.do", 0);
    }

    /**
     * Opens the row's return panel, types n and saves, then passes the count screen's result code
     * and intent to the settlement screen by hand, because Robolectric does not route a result
     * between activities driven separately.
     */
    private static void refund(OrderInfoActivity act, View panel, String n) {
        assertTrue(panel.findViewById(R.id.ll_return_order).performClick());
        ChooseCountActivity choose = next(act, ChooseCountActivity.class);
        type(choose, R.id.et_send_count, n);
        click(choose, R.id.btn_save_back);
        shadowOf(act).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }
}
