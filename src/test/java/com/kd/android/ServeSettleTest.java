/*
 * Robolectric tests for table 牡丹厅, whose order M04 the backend holds, cover serving all dishes at
 * once and giving, refunding and serving single lines from the order info list. A third test pays
 * by QR, polling the order status until it is paid. openTable logs in, enters the table grid from
 * a home entry and finds the table by its adapter item, not its text. Rows are reached by adapter
 * position, waiting until that position is laid out. Request counts come from backend.requests
 * read under its lock, and assertRequests waits in real time. The static helpers take the test as
 * a parameter, so any AppTestCase can reuse them.
 */
package com.kd.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.android.entity.RspTableList;
import com.kd.android.ui.ChooseCountActivity;
import com.kd.android.ui.MainActivity;
import com.kd.android.ui.OrderInfoActivity;
import com.kd.android.ui.PayListActivity;
import com.kd.android.ui.QrCodePayActivity;
import com.kd.android.ui.ServingListActivity;
import com.kd.android.ui.UpdishActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Serve dishes, settle: give, refund, serve a line, pay by QR. */
public class ServeSettleTest extends AppTestCase {

    @Test
    public void serveAllUnservedDishes() {
        UpdishActivity act = openTable(this, R.id.linear_serving, "牡丹厅", UpdishActivity.class);
        ListView lv = act.findViewById(R.id.lv_order_info);
        // The list holds a header row at position 0 (order number and order remark) and four dish
        // rows after it.
        waitFor(() -> lv.getAdapter().getCount() == 5);
        assertEquals("牡丹厅", text(act, R.id.tv_title));
        assertEquals("订单号：01000004", text(row(lv, 0), R.id.tv_no));
        assertEquals("尽快上菜", text(row(lv, 0), R.id.tv_remark));
        assertEquals("●中辣", text(row(lv, 2), R.id.textRemark));
        assertEquals("●[少盐]", text(row(lv, 3), R.id.textRemark));
        assertEquals("6.0碗", text(row(lv, 4), R.id.textCount));
        // Only the first dish starts out served; served skips the header row.
        assertEquals(List.of(true, false, false, false), served(lv));

        click(act, R.id.btnUpdish);
        waitFor(() -> served(lv).equals(List.of(true, true, true, true)));
        // A single upDish request serves every remaining dish, and afterwards each stored line
        // reads dishStatus 2.
        assertEquals(1, count("mobile/waiter/upDish"));
        for (Backend.Line l : backend.order("M04").lines()) assertEquals(2, l.dishStatus);

        click(act, R.id.btnUpdish);
        assertEquals("所有菜品均已上菜！", toast());
        // The second press only shows the toast; assertRequests waits in real time to prove that
        // no second request arrived.
        assertRequests(backend, "mobile/waiter/upDish", 1);
    }

    @Test
    public void giveRefundAndServeLines() {
        OrderInfoActivity act = openTable(this, R.id.ll_checkout, "牡丹厅", OrderInfoActivity.class);
        ListView lv = act.findViewById(R.id.lv_order_info);
        waitFor(() -> lv.getAdapter().getCount() == 5);
        assertEquals("数量:4", text(act, R.id.tv_dishes_count));
        assertEquals("￥160.00", text(act, R.id.tv_dishes_amount));
        assertTrue(act.findViewById(R.id.btnOrder).isEnabled());

        // give 麻婆豆腐 after confirming
        View panel = tap(lv, 2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.findViewById(R.id.ll_send_order).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定菜品【麻婆豆腐】赠菜？", text(dialog.findViewById(android.R.id.content), R.id.text_desc_info));
        assertTrue(dialog.findViewById(R.id.button_sure).performClick());
        waitFor(() -> "数量:3".equals(text(act, R.id.tv_dishes_count)));
        // Giving 麻婆豆腐 takes off one item and its 22.00 (160.00 → 138.00).
        assertEquals("￥138.00", text(act, R.id.tv_dishes_amount));
        assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.tv_send).getVisibility());
        assertEquals(1, backend.order("M04").lines().get(1).dishBackStatus);

        // refund the whole 清蒸鲈鱼 through the count screen
        assertTrue(tap(lv, 3).findViewById(R.id.ll_return_order).performClick());
        ChooseCountActivity choose = next(act, ChooseCountActivity.class);
        assertEquals("退菜数量", text(choose, R.id.tv_title));
        assertEquals("清蒸鲈鱼：1.0", text(choose, R.id.tv_dish_name));
        type(choose, R.id.et_send_count, "1");
        click(choose, R.id.btn_save_back);
        assertTrue(choose.isFinishing());
        // The count screen's result is passed to the order info screen by hand, which then sends
        // the refund.
        shadowOf(act).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor(() -> "数量:2".equals(text(act, R.id.tv_dishes_count)));
        assertEquals("退菜成功", toast());
        // Refunding the single 清蒸鲈鱼 takes 88.00 off (138.00 → 50.00); the refunded line reads 2
        // where the given line read 1.
        assertEquals("￥50.00", text(act, R.id.tv_dishes_amount));
        assertEquals(View.VISIBLE, row(lv, 3).findViewById(R.id.tv_refund).getVisibility());
        assertEquals(2, backend.order("M04").lines().get(2).dishBackStatus);

        // serve 米饭
        assertTrue(tap(lv, 4).findViewById(R.id.ll_serving_order).performClick());
        waitFor(() -> backend.order("M04").lines().get(3).dishStatus == 2
                && row(lv, 4).findViewById(R.id.tv_updish).getVisibility() == View.VISIBLE);
        // Once 米饭 is served, its row's action panel is hidden.
        assertEquals(View.GONE, row(lv, 4).findViewById(R.id.ll_item_order).getVisibility());
        assertEquals(4, count("mobile/order/M04/preview"));
    }

    @Test
    public void payByQrCode() {
        QrCodePayActivity qr = openQrPay(this);
        assertEquals("牡丹厅", text(qr, R.id.tv_title));
        WebView web = qr.findViewById(R.id.webview);
        // The QR page URL is built from the backend's base URL plus the order id.
        waitFor(() -> (backend.baseUrl + "stub/pay?orderId=M04").equals(shadowOf(web).getLastLoadedUrl()));

        // unpaid: it polls each second and stays
        long start = SystemClock.uptimeMillis();
        waitFor(() -> count("mobile/order/status.do") >= 3);
        assertTrue(SystemClock.uptimeMillis() - start >= 2900);
        assertFalse(qr.isFinishing());
        assertNull(shadowOf(qr).peekNextStartedActivity());

        backend.markPaid("M04");
        waitFor(() -> ShadowToast.getLatestToast() != null && "支付成功！".equals(toast()));
        next(qr, MainActivity.class);
        assertTrue(qr.isFinishing());
        int polls = count("mobile/order/status.do");
        // Five more seconds of looper time with no new status request shows that polling stops
        // after success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertRequests(backend, "mobile/order/status.do", polls);
    }

    /** Table 牡丹厅 from the settle entry on to the pay list and Alipay. */
    static QrCodePayActivity openQrPay(AppTestCase test) {
        return next(alipayChosen(test), QrCodePayActivity.class);
    }

    static PayListActivity alipayChosen(AppTestCase test) {
        OrderInfoActivity act = openTable(test, R.id.ll_checkout, "牡丹厅", OrderInfoActivity.class);
        // The order button turns enabled only after the order has loaded, so the click waits for
        // it.
        waitFor(() -> act.findViewById(R.id.btnOrder).isEnabled());
        click(act, R.id.btnOrder);
        PayListActivity payList = next(act, PayListActivity.class);
        assertTrue(act.isFinishing());
        click(payList, R.id.rlAlipay);
        return payList;
    }

    /** Taps a dish row of the order list and returns its action panel. */
    static View tap(ListView lv, int position) {
        View row = row(lv, position);
        // The id passed is the position; the listener gets the row view and that position.
        lv.performItemClick(row, position, position);
        return row.findViewById(R.id.ll_item_order);
    }

    static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Waits (real time, looper untouched) for requests already sent to reach the stand-in; checks their number. */
    static void assertRequests(Backend backend, String path, int n) {
        try {
            // Waits up to 500 × 10 ms = 5 s for n requests, then another 300 ms so that any extra
            // requests would show up in the count.
            for (int i = 0; i < 500 && count(backend, path) < n; i++) Thread.sleep(10);
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertEquals(n, count(backend, path));
    }

    /** Rows 1.. of the list as "served" flags (tv_updish shown). */
    private static List<Boolean> served(ListView lv) {
        List<Boolean> out = new ArrayList<>();
        // Starts at 1 to skip the header row.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            out.add(row(lv, i).findViewById(R.id.tv_updish).getVisibility() == View.VISIBLE);
        }
        return out;
    }

    static View row(ListView lv, int position) {
        // The child index is the position minus the first visible position; the wait lasts until
        // that child is laid out.
        waitFor(() -> lv.getChildCount() > position - lv.getFirstVisiblePosition());
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    int count(String path) {
        return count(backend, path);
    }

    static int count(Backend backend, String path) {
        int n = 0;
        // Locks the request list while scanning, since requests are recorded while the test reads
        // it; paths must match exactly.
        synchronized (backend.requests) {
            for (String r : backend.requests) if (r.equals(path)) n++;
        }
        return n;
    }

    /** From home, opens the entry's table list and taps the named table. */
    static <T extends Activity> T openTable(AppTestCase test, int entry, String tabName, Class<T> cls) {
        MainActivity main = test.loginToMain();
        click(main, entry);
        ServingListActivity list = next(main, ServingListActivity.class);
        GridView grid = list.findViewById(R.id.gview);
        // A one-element array lets the lambda store the found position.
        int[] pos = {-1};
        waitFor(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Matches the adapter's Table item by tabName; if several match, the last one
                // wins.
                if (((RspTableList.Table) grid.getAdapter().getItem(i)).getTabName().equals(tabName)) pos[0] = i;
            }
            // The table must be in the adapter and its grid cell laid out before getChildAt can
            // return it.
            return pos[0] >= 0 && grid.getChildCount() > pos[0];
        });
        grid.performItemClick(grid.getChildAt(pos[0]), pos[0], pos[0]);
        return next(list, cls);
    }
}
