/*
 * Checks the rules behind the table screens: which status values each home entry lists, the status
 * word on each row, search by name, pinyin and initials, how the guest picker settles and stops at
 * its ends, and refusals when input is missing or a table changed meanwhile. Each test logs in and
 * opens a mode through TablesTest's helpers, which read the grid's rows as laid out.
 */
package com.kd.android;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.kd.android.entity.RspTableList;
import com.kd.android.entity.RspWaiter;
import com.kd.android.tools.Config;
import com.kd.android.ui.MainActivity;
import com.kd.android.ui.MenuActivity;
import com.kd.android.ui.ServingListActivity;
import com.kd.android.ui.TableOriginalActivity;
import com.kd.vender.pickerview.PickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.kd.android.TablesTest.drag;
import static com.kd.android.TablesTest.names;
import static com.kd.android.TablesTest.openMode;
import static com.kd.android.TablesTest.tap;
import static com.kd.android.TablesTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the table jobs rest on: status ranges per mode, the search, the picker, refusals. */
public class TableRulesTest extends AppTestCase {

    @Test
    public void eachModeListsTheTablesOfItsStatusRange() {
        // Seed: T01 0, T02 missing from the status reply, T03 22, T04 33, T05 65, T06 70, T07 73, T08 75.
        MainActivity main = loginToMain();
        // Each row holds the entry's view id, the expected title, then the table names in grid
        // order; for example 翻台 lists only the 73 and 75 tables, 结算 only 33 and 65, and 开台 status
        // 0 plus T02, which has no status.
        Object[][] modes = {
                {R.id.linear_serving, "上菜", "牡丹厅", "芙蓉厅", "大厅6号", "雅座7号", "雅座8号"},
                {R.id.linear_over_start, "翻台", "雅座7号", "雅座8号"},
                {R.id.linear_edit_start, "编辑开台", "大厅3号", "牡丹厅", "芙蓉厅"},
                {R.id.linear_cancle_start, "取消开台", "大厅3号"},
                {R.id.ll_original, "开台", "大厅1号", "大厅2号"},
                {R.id.ll_order, "点餐", "大厅3号", "牡丹厅", "芙蓉厅", "大厅6号", "雅座7号", "雅座8号"},
                {R.id.ll_checkout, "结算", "牡丹厅", "芙蓉厅"},
        };
        for (Object[] mode : modes) {
            ServingListActivity list = openMode(main, (Integer) mode[0]);
            assertEquals(mode[1], ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
            // The title doubles as the assertion message, naming the mode that failed.
            assertEquals((String) mode[1], Arrays.asList(mode).subList(2, mode.length), names(list));
        }
        // Each row's word follows the same ranges: 70 falls in none and shows none, 空闲 is 0 only.
        GridView grid = openMode(main, R.id.ll_order).findViewById(R.id.gview);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            words.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_status)).getText().toString());
        }
        // In 点餐 order: 22 shows 已开台, 33 and 65 show 已点餐, 70 shows nothing, and 73 and 75 show 已结账.
        assertEquals(Arrays.asList("已开台", "已点餐", "已点餐", "", "已结账", "已结账"), words);
    }

    @Test
    public void searchMatchesNamePinyinAndInitialsAndTapOpensTheMatch() {
        ServingListActivity list = openMode(loginToMain(), R.id.ll_order);
        // Each row is a query followed by its expected matches: part of a name, full pinyin,
        // upper-case initials and lower-case initials.
        String[][] searches = {
                {"座8", "雅座8号"},
                {"furongting", "芙蓉厅"},
                {"YZ", "雅座7号", "雅座8号"},
                {"mdt", "牡丹厅"},
        };
        for (String[] s : searches) {
            type(list, R.id.et_search, s[0]);
            assertEquals(s[0], Arrays.asList(s).subList(1, s.length), names(list));
        }
        // A tap on a filtered grid opens the table shown at that place, then the search is cleared.
        type(list, R.id.et_search, "yz");
        // In the filtered grid 雅座8号 sits at position 1, so the MenuActivity started must carry
        // T08, and afterwards all 6 tables are back.
        tap(list, "雅座8号");
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("T08", ((RspTableList.Table) started.getSerializableExtra(MenuActivity.MENU_TABLE_EXTRA)).getTabid());
        assertEquals("", ((TextView) list.findViewById(R.id.et_search)).getText().toString());
        assertEquals(6, names(list).size());
    }

    @Test
    public void pickerSettlesOnTheNearestLabelWithinItsEnds() {
        ServingListActivity list = openMode(loginToMain(), R.id.ll_original);
        tap(list, "大厅2号");
        TableOriginalActivity open = next(list, TableOriginalActivity.class);
        PickerView picker = open.findViewById(R.id.pk_persons);
        List<String> reported = new ArrayList<>();
        // Every settled label is collected, so each drag below adds one entry.
        picker.setOnSelectListener(reported::add);
        // Preselected at the table's 4 seats: "04".
        drag(picker, 1.4f);
        drag(picker, -0.6f);
        drag(picker, 40);
        drag(picker, -2);
        drag(picker, -40);
        picker.setSelected("12");
        drag(picker, 0);
        // 31 lies past the top end, so the selection stays at 12 and the zero drag reports 12
        // again.
        picker.setSelected("31");
        drag(picker, 0);
        assertEquals(Arrays.asList("05", "04", "30", "28", "01", "12", "12"), reported);
    }

    @Test
    public void refusedOrIncompleteTableActionsShowTheirMessage() {
        MainActivity main = loginToMain();
        // No waiter known: nothing is sent.
        List<RspWaiter> waiters = Config.getWaiterList();
        Config.setWaiterList(new ArrayList<>());
        ServingListActivity free = openMode(main, R.id.ll_original);
        tap(free, "大厅1号");
        TableOriginalActivity open = next(free, TableOriginalActivity.class);
        // The request count taken here shows that the refused open sent nothing.
        int sent = backend.requests.size();
        click(open, R.id.btn_original);
        assertEquals("请选择服务员！", toastText());
        assertEquals(sent, backend.requests.size());
        assertFalse(open.isFinishing());

        // Ordered meanwhile: cancelling is refused and the table stays listed.
        ServingListActivity opened = openMode(main, R.id.linear_cancle_start);
        // The status moves to 33 after the list was loaded, so the screen still offers cancelling
        // and learns of the change only from the reply.
        backend.table("T03").tabStatus = 33;
        tap(opened, "大厅3号");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_over_confirm).performClick();
        waitFor(() -> "该餐台已点菜，不能取消开台".equals(toastText()));
        assertEquals(Arrays.asList("大厅3号"), names(opened));
        // The order M03 survives the refused cancel.
        assertEquals("M03", backend.table("T03").orderId);

        // Opened meanwhile on another device: the backend refuses and the screen stays.
        Config.setWaiterList(waiters);
        tap(free, "大厅1号");
        open = next(free, TableOriginalActivity.class);
        // T01 becomes 22 after the open screen appeared, so the screen's own checks pass and the
        // backend's refusal keeps it open with no menu started.
        backend.table("T01").tabStatus = 22;
        click(open, R.id.btn_original);
        waitFor(() -> "该餐台已开台".equals(toastText()));
        assertNull(shadowOf(open).getNextStartedActivity());
        assertFalse(open.isFinishing());
    }
}
