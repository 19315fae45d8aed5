/*
 * Drives each home-screen table entry end to end: the list per mode with its search, network-error
 * page and pull-to-refresh, then opening, editing, cancelling and turning a table. Each test
 * checks both the screens and the tables and orders the backend then holds. The static helpers are
 * shared with the other test classes: openMode clicks an entry and waits for the first refresh,
 * names reads the laid-out row titles, tap clicks a row by name, drag sends a synthetic vertical
 * swipe, and toastText reads the custom toast.
 */
package com.kd.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.android.entity.RspTableList;
import com.kd.android.ui.MainActivity;
import com.kd.android.ui.MenuActivity;
import com.kd.android.ui.ServingListActivity;
import com.kd.android.ui.TableOriginalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The table lists per mode and the actions on a table, from the home screen's entries. */
public class TablesTest extends AppTestCase {

    @Test
    public void listFollowsTheBackendWithSearchAndNetworkErrorPage() {
        MainActivity main = loginToMain();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved and then removed, so the first load finds no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, R.id.ll_original);
        ServingListActivity list = loaded(next(main, ServingListActivity.class));
        // Without a network the no-data area and the network layout show, while the grid's layout
        // is hidden.
        View noData = list.findViewById(R.id.layout_nodata_home);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_network).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.layout_home).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the saved network restored, the reload button fetches again and the list fills with
        // the two free tables.
        click(list, R.id.bt_reload);
        waitFor(() -> names(list).size() == 2);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_home).getVisibility());
        // T02 is missing from the status reply and still listed for opening.
        assertEquals(Arrays.asList("大厅1号", "大厅2号"), names(list));
        assertEquals("开台", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // Child 1 is 大厅2号, with 4 seats and no status in the reply, which still reads 空闲.
        View row = ((GridView) list.findViewById(R.id.gview)).getChildAt(1);
        assertEquals("4人", ((TextView) row.findViewById(R.id.tv_persons)).getText().toString());
        assertEquals("空闲", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        type(list, R.id.et_search, "2号");
        assertEquals(Arrays.asList("大厅2号"), names(list));
        // No free table matches, so the empty view replaces the grid; clearing the search brings
        // the grid back.
        type(list, R.id.et_search, "mudan");
        assertEquals(View.VISIBLE, list.findViewById(R.id.rlEmpty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.gview).getVisibility());
        type(list, R.id.et_search, "");

        // Another device opens T01: a pull down on the grid reloads the statuses.
        backend.table("T01").tabStatus = 22;
        // The count before the pull finds the first request the pull sends, which must be the
        // status query.
        int before = backend.requests.size();
        pullDown(list.findViewById(R.id.layout_home));
        waitFor(() -> names(list).size() == 1);
        assertEquals("mobile/tableStatus", backend.requests.get(before));
        assertEquals(Arrays.asList("大厅2号"), names(list));
    }

    @Test
    public void openAFreeTable() {
        ServingListActivity list = openMode(R.id.ll_original);
        tap(list, "大厅1号");
        TableOriginalActivity open = next(list, TableOriginalActivity.class);
        assertEquals("大厅1号", ((TextView) open.findViewById(R.id.tv_title)).getText().toString());
        // The logged-in waiter is preselected; choose 4 guests and 李娜 instead.
        assertEquals("张伟", ((TextView) open.findViewById(R.id.tv_waiter_selected)).getText().toString());
        // Three rows up on the guest picker must leave 4 guests selected.
        drag(open.findViewById(R.id.pk_persons), 3);
        // Position 1 is the second waiter, whom the backend then records as u02.
        chooseWaiter(open, 1);
        assertEquals("李娜", ((TextView) open.findViewById(R.id.tv_waiter_selected)).getText().toString());
        click(open, R.id.btn_original);

        MenuActivity menu = next(open, MenuActivity.class);
        RspTableList.Table sent = (RspTableList.Table) menu.getIntent().getSerializableExtra(MenuActivity.MENU_TABLE_EXTRA);
        assertEquals("T01", sent.getTabid());
        // The Table handed to MenuActivity already carries the opened status 22, with the 4 guests
        // as its seat number.
        assertEquals(22, sent.getTabStatus());
        assertEquals(4, sent.getSeatNumber());
        assertTrue(open.isFinishing());
        Backend.Table t = backend.table("T01");
        assertEquals(22, t.tabStatus);
        assertEquals(4, t.dinerCount);
        assertEquals("u02", t.waiterId);
        assertEquals("李娜", t.waiterName);
    }

    @Test
    public void editAnOpenedTable() {
        ServingListActivity list = openMode(R.id.linear_edit_start);
        assertEquals(Arrays.asList("大厅3号", "牡丹厅", "芙蓉厅"), names(list));
        tap(list, "牡丹厅");
        TableOriginalActivity edit = next(list, TableOriginalActivity.class);
        assertEquals("保存并返回", ((TextView) edit.findViewById(R.id.btn_original)).getText().toString());
        assertEquals("张伟", ((TextView) edit.findViewById(R.id.tv_waiter_selected)).getText().toString());
        // The picker starts at the table's 6 guests ("06"): three rows further is 9.
        drag(edit.findViewById(R.id.pk_persons), 3);
        // Scroll down to 王强 and tap him; scrolling back binds 张伟's row again, and 王强 stays.
        ListView lv = edit.findViewById(R.id.lv_waiters);
        drag(lv, 3);
        waitFor(() -> lv.getFirstVisiblePosition() > 0);
        chooseWaiter(edit, 2);
        drag(lv, -3);
        waitFor(() -> lv.getFirstVisiblePosition() == 0);
        assertEquals("王强", ((TextView) edit.findViewById(R.id.tv_waiter_selected)).getText().toString());
        click(edit, R.id.btn_original);

        waitFor(edit::isFinishing);
        Backend.Table t = backend.table("T04");
        // Editing keeps the status at 33 and replaces the guest count (6 to 9) and the waiter.
        assertEquals(33, t.tabStatus);
        assertEquals(9, t.dinerCount);
        assertEquals("u03", t.waiterId);
        assertEquals("王强", t.waiterName);
        assertEquals("编辑开台成功", toastText());
    }

    @Test
    public void cancelAnOpenedTable() {
        ServingListActivity list = openMode(R.id.linear_cancle_start);
        assertEquals(Arrays.asList("大厅3号"), names(list));
        tap(list, "大厅3号");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定将【大厅3号】餐台取消开台吗？", ((TextView) dialog.findViewById(R.id.tv_over_title)).getText().toString());
        int before = backend.requests.size();
        // Cancel closes the dialog and sends nothing, so the request count and status 22 stay.
        assertTrue(dialog.findViewById(R.id.tv_over_cancel).performClick());
        waitFor(() -> true);
        assertFalse(dialog.isShowing());
        assertEquals(before, backend.requests.size());
        assertEquals(22, backend.table("T03").tabStatus);

        tap(list, "大厅3号");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.tv_over_confirm).performClick());
        // Confirming empties the list and shows the empty view, while the backend frees T03 and
        // drops its order M03.
        waitFor(() -> names(list).isEmpty());
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rlEmpty).getVisibility());
        Backend.Table t = backend.table("T03");
        assertEquals(0, t.tabStatus);
        assertNull(t.orderId);
        assertNull(backend.order("M03"));
    }

    @Test
    public void turnAPaidTable() {
        ServingListActivity list = openMode(R.id.linear_over_start);
        assertEquals(Arrays.asList("雅座7号", "雅座8号"), names(list));
        tap(list, "雅座7号");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定将【雅座7号】餐台翻台吗？", ((TextView) dialog.findViewById(R.id.tv_over_title)).getText().toString());
        assertTrue(dialog.findViewById(R.id.tv_over_confirm).performClick());
        // Turning frees the paid table: its status goes back to 0 with no order, and only 雅座8号
        // remains.
        waitFor(() -> names(list).size() == 1);
        assertEquals(Arrays.asList("雅座8号"), names(list));
        assertEquals(0, backend.table("T07").tabStatus);
        assertNull(backend.table("T07").orderId);
    }

    // --- helpers -------------------------------------------------------------------------------

    private ServingListActivity openMode(int entry) {
        // Logs in afresh on each call, so every use starts from a new home screen.
        return openMode(loginToMain(), entry);
    }

    static ServingListActivity openMode(MainActivity main, int entry) {
        // Clicks a home entry and returns the ServingListActivity it started once its first
        // refresh has ended.
        click(main, entry);
        return loaded(next(main, ServingListActivity.class));
    }

    /** Waits for the first refresh to end (the pull header says so). */
    private static ServingListActivity loaded(ServingListActivity list) {
        TextView header = list.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        // getText returns a CharSequence, hence contentEquals; the header reads 刷新完成 once a
        // refresh has ended.
        waitFor(() -> "刷新完成".contentEquals(header.getText()));
        return list;
    }

    /** The names on the grid's rows as shown; none while the grid is hidden. */
    static List<String> names(Activity list) {
        // The condition is true at once, so this call only gives waitFor's own processing one pass
        // before the grid is read.
        waitFor(() -> true);
        GridView grid = list.findViewById(R.id.gview);
        List<String> names = new ArrayList<>();
        if (grid.getVisibility() != View.VISIBLE) {
            return names;
        }
        // Every adapter row must be laid out as a child, so the list is never partial, and each
        // index is also the adapter position that tap relies on.
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_table)).getText().toString());
        }
        return names;
    }

    static void tap(Activity list, String name) {
        GridView grid = list.findViewById(R.id.gview);
        // The name's child index doubles as the adapter position and id, which holds because names
        // asserted that every row is a child.
        int i = names(list).indexOf(name);
        assertTrue(name, i >= 0);
        assertTrue(grid.performItemClick(grid.getChildAt(i), i, i));
    }

    private static void chooseWaiter(Activity act, int position) {
        ListView lv = act.findViewById(R.id.lv_waiters);
        // Waits until the row is laid out; its child index is the position less the first visible
        // one, so position 2 with row 1 first is child 1.
        waitFor(() -> lv.getLastVisiblePosition() >= position);
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        assertTrue(lv.performItemClick(row, position, position));
    }

    /** Drags the view up by rows of 40dp (down when negative) and lets go. */
    static void drag(View v, float rows) {
        // One row is 40dp in pixels, 80px at density 2; the finger starts at the view's centre,
        // moves in four equal steps 10ms apart and lifts at t+50 at the full distance, so 3 rows
        // ends 240px above the start.
        float step = 40 * v.getResources().getDisplayMetrics().density;
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - rows * step * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y - rows * step, 0));
    }

    private static void pullDown(View v) {
        // Six rows down pulls the header far enough to start a refresh, and the wait then lets it
        // run.
        drag(v, -6);
        waitFor(() -> true);
    }

    static String toastText() {
        // Needs a toast to have been shown with the app's layout holding tv_toast; it reads the
        // latest one.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
