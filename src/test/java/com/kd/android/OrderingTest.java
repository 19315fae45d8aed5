/*
 * Robolectric UI tests drive the ordering flow screen by screen. Each test logs in, opens a table
 * from the grid and reaches its menu. From there it adds dishes, tastes and set meals, inspects
 * that table's KDDishChooseWrapper cart, edits lines in the cart screens and submits the order to
 * the backend held by AppTestCase. Helpers find laid-out rows by their visible text, item-click
 * them or tap a button inside them, and render cart keys and stored order lines as compact
 * strings, so one assertEquals can check a whole cart. next builds each child screen, and
 * saveAndReturn passes its result back to the parent by hand.
 */
package com.kd.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.android.entity.KDDishChooseWrapper;
import com.kd.android.ui.ComboActivity;
import com.kd.android.ui.ComboEditActivity;
import com.kd.android.ui.DishesSearchActivity;
import com.kd.android.ui.EdidDishNumberActivity;
import com.kd.android.ui.MainActivity;
import com.kd.android.ui.MenuActivity;
import com.kd.android.ui.ServingListActivity;
import com.kd.android.ui.ShoppingCartActivity;
import com.kd.android.ui.ShoppingCartCommentActivity;
import com.kd.android.ui.ShoppingCartEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering from an opened table (home mode 6), searching dishes, and the cart up to the stored order. */
@Config(qualifiers = "w400dp-h2400dp")
public class OrderingTest extends AppTestCase {

    /** Types and dishes, add/remove with a taste, sold-out mark, a set meal, the cart panel, pre-sale dishes. */
    @Test
    public void orderDishes() {
        MenuActivity menu = openMenu("大厅3号");
        // T03 was just opened (22) for 2 guests: 消毒餐具 per guest and 柠檬茶 by its pre-sale count are in the cart.
        assertEquals("3", text(menu, R.id.textItemCount));
        assertEquals("￥24.00", text(menu, R.id.textTotalPrice));
        // Rows are read only from laid-out children, so the tall screen qualifier on the class is
        // what keeps every type and dish of these lists on screen.
        ListView types = menu.findViewById(R.id.listMainMenu);
        ListView dishes = menu.findViewById(R.id.listSubMenu);
        assertEquals("全部菜品,热菜,凉菜,主食,酒水,套餐", labels(types, R.id.tvLabel));
        pick(types, "热菜");
        assertEquals("宫保鸡丁,麻婆豆腐,清蒸鲈鱼,红烧肉,水煮鱼,北京烤鸭", labels(dishes, R.id.tvLabel));

        // The decor view's child count is the baseline: the add animation attaches one extra view
        // while it runs, and the wait below lets it detach before counts are read.
        ViewGroup decor = (ViewGroup) menu.getWindow().getDecorView();
        int layers = decor.getChildCount();
        tap(row(dishes, "宫保鸡丁"), R.id.btnAdd);
        assertEquals(layers + 1, decor.getChildCount()); // the add animation flies to the cart icon, then ends
        waitFor(() -> decor.getChildCount() == layers);
        // 宫保鸡丁 raises the total from 24.00 to 62.00, so it costs 38.00; this figure explains the
        // drop to 46.00 when one is removed below.
        assertEquals("4", text(menu, R.id.textItemCount));
        assertEquals("￥62.00", text(menu, R.id.textTotalPrice));
        tap(row(dishes, "麻婆豆腐"), R.id.btnAdd);
        assertEquals("4", text(menu, R.id.textItemCount)); // nothing is added before a taste is chosen
        pickInDialog("中辣");
        assertEquals("5", text(menu, R.id.textItemCount));
        // 麻婆豆腐 with its taste adds 22.00 (62.00 → 84.00) and one item.
        assertEquals("￥84.00", text(menu, R.id.textTotalPrice));
        tap(row(dishes, "宫保鸡丁"), R.id.btnSub);
        assertEquals("4", text(menu, R.id.textItemCount));
        assertEquals("￥46.00", text(menu, R.id.textTotalPrice));
        // The 热菜 type row shows 1: after the removal only 麻婆豆腐 is left in that type.
        assertEquals("1", ((TextView) row(types, "热菜").findViewById(R.id.tv_count)).getText().toString());
        View duck = row(dishes, "北京烤鸭");
        // The sold-out dish shows its empty label, and its buttons are INVISIBLE, not GONE, so the
        // row keeps its layout.
        assertEquals(View.VISIBLE, duck.findViewById(R.id.btnEmptyLabel).getVisibility());
        assertEquals(View.INVISIBLE, duck.findViewById(R.id.llButtons).getVisibility());

        pick(types, "套餐");
        // A set meal's add button opens ComboActivity instead of adding a line directly.
        tap(row(dishes, "商务套餐"), R.id.btnAdd);
        ComboActivity combo = next(menu, ComboActivity.class);
        click(combo, R.id.btn_add);
        assertFalse(combo.isFinishing()); // each group must have its pick first
        ListView groups = combo.findViewById(R.id.list_main);
        pick(groups, "麻婆豆腐");
        // A group dish's taste is chosen by tapping its remark field, which opens the same taste
        // dialog as the menu.
        tap(row(groups, "麻婆豆腐"), R.id.textRemark);
        pickInDialog("特辣");
        pick(groups, "酸梅汤");
        click(combo, R.id.btn_add);
        assertTrue(combo.isFinishing());
        KDDishChooseWrapper cart = KDDishChooseWrapper.getWrapper("T03");
        // Each key is dishId, then the taste or, when there is none, the set meal's packageValue,
        // then the count; d09 at 2.0 is the per-guest item for two guests, and the removed 宫保鸡丁
        // has no key left.
        assertEquals("d09//2.0 d10//1.0 d02/中辣/1.0 d21/1(2);1;0/1.0", keys(cart));
        // 5 is the sum of the four counts above (2 + 1 + 1 + 1); the set meal adds 45.00 to the
        // total (46.00 → 91.00).
        waitFor(() -> "5".equals(text(menu, R.id.textItemCount)));
        assertEquals("￥91.00", text(menu, R.id.textTotalPrice));

        click(menu, R.id.m_list_car);
        View panel = menu.findViewById(R.id.layout_shop_car);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("5", ((TextView) panel.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("消毒餐具,柠檬茶,麻婆豆腐,商务套餐", labels(panel.findViewById(R.id.lv_order_info), R.id.textTitle));
        // Clearing empties the wrapper itself, and a zero count hides the badge rather than
        // showing 0.
        click(menu, R.id.ll_clear_car);
        assertTrue(cart.getlIndex().isEmpty());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.textItemCount).getVisibility());
        assertEquals("￥0.00", text(menu, R.id.textTotalPrice));
    }

    /** Search by name part, pinyin, number and code; a set meal and a dish added there land in the table's cart. */
    @Test
    public void searchDishes() {
        // 牡丹厅's cart is the wrapper keyed T04, which is checked further down.
        MenuActivity menu = openMenu("牡丹厅");
        click(menu, R.id.home_homepage_tv_input);
        DishesSearchActivity search = next(menu, DishesSearchActivity.class);
        ListView found = search.findViewById(R.id.lv_dishes);
        // With no query the list shows 15 dishes; the wait lasts until that many rows are laid
        // out.
        waitFor(() -> found.getChildCount() == 15);
        // Each pair is a query and its expected comma-joined labels; the query is also the
        // assertion message, so a failing case names itself.
        String[][] cases = {{"鸡", "宫保鸡丁"}, {"mapo", "麻婆豆腐"}, {"1003", "清蒸鲈鱼"}, {"qzly", "清蒸鲈鱼"}, {"TC", "双人套餐,商务套餐"}};
        for (String[] c : cases) {
            type(search, R.id.et_search, c[0]);
            assertEquals(c[0], c[1], labels(found, R.id.tvLabel));
        }
        tap(row(found, "双人套餐"), R.id.btnAdd);
        ComboActivity combo = next(search, ComboActivity.class);
        // A set meal made of a single fixed group can be confirmed without any pick.
        click(combo, R.id.btn_add); // one fixed group: all its dishes come chosen
        assertTrue(combo.isFinishing());
        type(search, R.id.et_search, "鲈");
        tap(row(found, "清蒸鲈鱼"), R.id.btnAdd);
        // Lines keep adding order: the set meal d20 first, then d03 for 清蒸鲈鱼.
        assertEquals("d20/0,1,2/1.0 d03//1.0", keys(KDDishChooseWrapper.getWrapper("T04")));
        assertEquals("2", text(search, R.id.textItemCount));
        assertEquals("￥156.00", text(search, R.id.textTotalPrice));
        // The menu behind the search screen shows the same count of 2.
        assertEquals("2", text(menu, R.id.textItemCount));

        click(search, R.id.btnSure);
        ShoppingCartActivity cart = next(search, ShoppingCartActivity.class);
        assertEquals("双人套餐,清蒸鲈鱼", labels(cart.findViewById(R.id.listView), R.id.textTitle));
    }

    /** Edit count, taste, remark (dish and set meals), give, remove, order remark; submit stores every line. */
    @Test
    public void cartAndSubmit() {
        MenuActivity menu = openMenu("牡丹厅");
        ListView dishes = menu.findViewById(R.id.listSubMenu);
        tap(row(dishes, "麻婆豆腐"), R.id.btnAdd);
        pickInDialog("微辣");
        // 宫保鸡丁 is tapped twice, so it becomes one line counted 2; 双人套餐 comes last because its add
        // opens the combo screen confirmed on the next line.
        for (String name : new String[]{"清蒸鲈鱼", "宫保鸡丁", "宫保鸡丁", "米饭", "双人套餐"}) tap(row(dishes, name), R.id.btnAdd);
        click(next(menu, ComboActivity.class), R.id.btn_add);
        tap(row(dishes, "商务套餐"), R.id.btnAdd);
        ComboActivity combo = next(menu, ComboActivity.class);
        pick(combo.findViewById(R.id.list_main), "水煮鱼");
        pick(combo.findViewById(R.id.list_main), "可乐");
        click(combo, R.id.btn_add);
        click(menu, R.id.btnSure);
        ShoppingCartActivity cart = next(menu, ShoppingCartActivity.class);
        ListView lines = cart.findViewById(R.id.listView);
        assertEquals("麻婆豆腐,清蒸鲈鱼,宫保鸡丁,米饭,双人套餐,商务套餐", labels(lines, R.id.textTitle));
        // 7 = 麻婆豆腐 1 + 清蒸鲈鱼 1 + 宫保鸡丁 2 + 米饭 1 + 双人套餐 1 + 商务套餐 1.
        assertEquals("7", text(cart, R.id.textItemCount));
        assertEquals("￥301.00", text(cart, R.id.textTotalPrice));

        ShoppingCartEditActivity edit = lineAction(cart, "麻婆豆腐", R.id.ll_edit, ShoppingCartEditActivity.class);
        assertEquals("1.0", text(edit, R.id.et_dish_count));
        // "." parses to no number, so the save press below must leave the screen open.
        type(edit, R.id.et_dish_count, "."); // no number: save keeps the screen
        click(edit, R.id.btn_save_back);
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_dish_count, "2");
        pick(edit.findViewById(R.id.lv_dish_taste), "特辣");
        type(edit, R.id.et_remark, "不要香菜");
        saveAndReturn(cart, edit);
        edit = lineAction(cart, "清蒸鲈鱼", R.id.ll_edit, ShoppingCartEditActivity.class);
        // 清蒸鲈鱼 has no tastes, so its taste section is GONE and only remarks are chosen.
        assertEquals(View.GONE, edit.findViewById(R.id.ll_taste).getVisibility());
        remarkToggles(edit, R.id.lv_dish_remark);
        pick(edit.findViewById(R.id.lv_dish_remark), "少盐");
        pick(edit.findViewById(R.id.lv_dish_remark), "多放姜");
        saveAndReturn(cart, edit);
        // Cart remark text is "●", the taste, then the remark in brackets; with no taste, the
        // brackets follow the dot directly.
        assertEquals("●特辣[不要香菜]", ((TextView) row(lines, "麻婆豆腐").findViewById(R.id.textRemark)).getText().toString());
        assertEquals("●[少盐;多放姜]", ((TextView) row(lines, "清蒸鲈鱼").findViewById(R.id.textRemark)).getText().toString());

        // Giving opens a confirm dialog naming the dish; the give mark appears on the row only
        // after sure is pressed.
        lineAction(cart, "宫保鸡丁", R.id.ll_send, null);
        assertEquals("确定菜品【宫保鸡丁】赠菜？", text(ShadowDialog.getLatestDialog().findViewById(R.id.text_desc_info)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertEquals(View.VISIBLE, row(lines, "宫保鸡丁").findViewById(R.id.tv_send).getVisibility());
        lineAction(cart, "米饭", R.id.ll_remove, null);
        assertEquals("麻婆豆腐,清蒸鲈鱼,宫保鸡丁,双人套餐,商务套餐", labels(lines, R.id.textTitle));

        ComboEditActivity comboEdit = lineAction(cart, "双人套餐", R.id.ll_edit, ComboEditActivity.class);
        assertEquals("宫保鸡丁,拍黄瓜,米饭", labels(comboEdit.findViewById(R.id.lv_content), R.id.tv_waiter_name));
        click(comboEdit, R.id.ll_dish_count);
        EdidDishNumberActivity number = next(comboEdit, EdidDishNumberActivity.class);
        // The count on this number screen is typed into its et_remark field.
        type(number, R.id.et_remark, "2");
        saveAndReturn(comboEdit, number);
        type(comboEdit, R.id.et_remark, "打包");
        saveAndReturn(cart, comboEdit);
        // a set meal with remark names (and an empty count, which save refuses)
        Intent withNames = new Intent(cart, ComboEditActivity.class).putExtra(ComboEditActivity.FOOD_ITEM_EXTRA,
                KeDaoApplication.getInstance().getMapDishItems().get("d21"));
        ComboEditActivity named = Robolectric.buildActivity(ComboEditActivity.class, withNames).setup().get();
        remarkToggles(named, R.id.lv_comment);
        click(named, R.id.btn_save_back);
        assertFalse(named.isFinishing());
        combo = lineAction(cart, "商务套餐", R.id.ll_edit, ComboActivity.class);
        ListView groups = combo.findViewById(R.id.list_main);
        pick(groups, "水煮鱼"); // the line's own pick comes checked: this unchecks it
        pick(groups, "麻婆豆腐");
        tap(row(groups, "麻婆豆腐"), R.id.textRemark);
        pickInDialog("特辣");
        click(combo, R.id.btn_add);

        click(cart, R.id.rl_order_info);
        ShoppingCartCommentActivity comment = next(cart, ShoppingCartCommentActivity.class);
        remarkToggles(comment, R.id.lv_primary);
        pick(comment.findViewById(R.id.lv_primary), "不要葱");
        saveAndReturn(cart, comment);
        assertEquals("不要葱", text(cart, R.id.tv_remark));
        // 8 = 麻婆豆腐 2 + 清蒸鲈鱼 1 + 宫保鸡丁 2 + 双人套餐 2 + 商务套餐 1, now that 米饭 is removed.
        assertEquals("8", text(cart, R.id.textItemCount));
        assertEquals("￥389.00", text(cart, R.id.textTotalPrice));

        // Submitting returns to MainActivity, closes the cart and empties T04's wrapper.
        click(cart, R.id.btnOrder);
        next(cart, MainActivity.class);
        assertTrue(cart.isFinishing());
        assertEquals("下单成功", text(ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)));
        assertTrue(KDDishChooseWrapper.getWrapper("T04").getlIndex().isEmpty());
        List<Backend.Bean> beans = backend.order("M04").beans;
        // The last stored bean is the order just sent.
        Backend.Bean sent = beans.get(beans.size() - 1);
        assertEquals("不要葱", sent.orderDesc);
        // 宫保鸡丁 (d01) carries gift flag 1; 双人套餐 (d20) has count 2.0 and remark 打包; 商务套餐's
        // sub-dishes hold the re-picked 麻婆豆腐 with 特辣 in place of 水煮鱼.
        assertEquals("d02×2.0/特辣/不要香菜/0 d03×1.0//少盐;多放姜/0 d01×2.0///1 "
                + "d20×2.0//打包/0[d01×1.0/ d04×1.0/ d08×2.0/] d21×1.0///0[d02×1.0/特辣 d12×1.0/ d08×1.0/]", lines(sent.lines));
    }

    /**
     * Logs in again on every call, waits for the named table to be laid out, and returns only once
     * the menu's loading overlay is hidden, so callers can read its lists at once.
     */
    private MenuActivity openMenu(String tabName) {
        MainActivity main = loginToMain();
        click(main, R.id.ll_order);
        ServingListActivity tables = next(main, ServingListActivity.class);
        GridView grid = tables.findViewById(R.id.gview);
        waitFor(() -> row(grid, tabName) != null);
        pick(grid, tabName);
        MenuActivity menu = next(tables, MenuActivity.class);
        waitFor(() -> menu.findViewById(R.id.llLoading).getVisibility() != View.VISIBLE);
        return menu;
    }

    /** Selects the cart line, presses one of its buttons and builds the screen it starts (if any). */
    private static <T extends Activity> T lineAction(ShoppingCartActivity cart, String name, int button, Class<T> started) {
        // The line is item-clicked before the button in that same row is tapped; with no screen
        // class the caller goes on to check a dialog or the list itself.
        pick(cart.findViewById(R.id.listView), name);
        tap(row(cart.findViewById(R.id.listView), name), button);
        return started == null ? null : next(cart, started);
    }

    /** A remark name's tap adds it, or takes out just that name with its separator, never part of other text. */
    private static void remarkToggles(Activity screen, int list) {
        // Tapping 少盐 twice adds it and then takes it out, which leaves only 不要葱.
        for (String name : new String[]{"少盐", "不要葱", "少盐"}) pick(screen.findViewById(list), name);
        assertEquals("不要葱", text(screen, R.id.et_remark));
        // 不要葱花 starts with 不要葱, so the toggle has to append ";不要葱" and later remove only that,
        // keeping the longer text whole.
        type(screen, R.id.et_remark, "不要葱花");
        pick(screen.findViewById(list), "不要葱");
        assertEquals("不要葱花;不要葱", text(screen, R.id.et_remark));
        pick(screen.findViewById(list), "不要葱");
        assertEquals("不要葱花", text(screen, R.id.et_remark));
        // Clears the field so the caller continues from an empty remark.
        type(screen, R.id.et_remark, "");
    }

    /** Presses the screen's save button and hands its result back to the screen that started it. */
    private static void saveAndReturn(Activity parent, Activity child) {
        click(child, R.id.btn_save_back);
        assertTrue(child.isFinishing());
        // receiveResult hands the child's intent, result code and data to the parent's result
        // handling; without it the parent would never see the saved edit.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void pickInDialog(String text) {
        // Always uses the most recently shown dialog, so it must follow directly the tap that
        // opened it.
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.listView2), text);
    }

    private static void pick(AdapterView<?> list, String text) {
        View row = row(list, text);
        assertNotNull(text, row);
        // Fires the list's item-click listener with the row's adapter position and id 0, the way a
        // user tap would.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static void tap(View row, int id) {
        // performClick returns true only when a click listener ran, so a button without one fails
        // the test here.
        assertTrue(row.findViewById(id).performClick());
    }

    /** The laid-out row of a list that shows the text, or null. */
    private static View row(ViewGroup list, String text) {
        waitFor(() -> true);
        // Only laid-out children are scanned, so a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        // Searches depth-first and matches a TextView anywhere in the row whose whole text is
        // exactly the one given.
        if (v instanceof TextView && text.equals(text(v))) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String labels(ViewGroup list, int id) {
        waitFor(() -> true);
        List<String> all = new ArrayList<>();
        // Every child needs a TextView with this id; the texts are joined with commas in row
        // order.
        for (int i = 0; i < list.getChildCount(); i++) all.add(text(list.getChildAt(i).findViewById(id)));
        return String.join(",", all);
    }

    private static String keys(KDDishChooseWrapper w) {
        List<String> all = new ArrayList<>();
        for (KDDishChooseWrapper.DishMarkItem k : w.getlIndex()) {
            all.add(k.dishId + "/" + (k.dishTaste.isEmpty() ? k.packageValue : k.dishTaste) + "/" + w.getCalculate().get(k));
        }
        return String.join(" ", all);
    }

    /** Each stored line as dish×count/taste/remark/gift flag, with its set-meal sub-dishes as dish×count/taste. */
    private static String lines(List<Backend.Line> lines) {
        List<String> all = new ArrayList<>();
        for (Backend.Line l : lines) {
            // Each line is dishId×count/taste/remark/send status; sub-dishes follow inside
            // brackets as dishId×count/taste, separated by spaces.
            StringBuilder s = new StringBuilder(l.dishId + "×" + l.count + "/" + l.tasteName + "/" + l.dishMark + "/" + l.sendStatus);
            for (int i = 0; l.packageDishes != null && i < l.packageDishes.size(); i++) {
                Backend.Line p = l.packageDishes.get(i);
                s.append(i == 0 ? "[" : " ").append(p.dishId).append("×").append(p.count).append("/").append(p.tasteName);
            }
            all.add(l.packageDishes == null ? s.toString() : s + "]");
        }
        return String.join(" ", all);
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        // Only works for TextViews; any other view throws ClassCastException.
        return ((TextView) v).getText().toString();
    }
}
