/*
 * Checks the rules behind the ordering screens, most of them on KDDishChooseWrapper's per-table
 * carts. Cart-only tests call the wrapper directly with bare DishItems that carry only an id, and
 * read its lines through keys. Screen tests log in, fill table T04's cart, and build MenuActivity
 * or ShoppingCartActivity with the stored table as the intent extra built by tableIntent.
 * setOnline swaps Robolectric's active network, and restoreNetwork puts it back after every test.
 * The tall screen qualifier gives the list views room to lay out every row as a child, which row
 * and marks search.
 */
package com.kd.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.android.db.DB_Object;
import com.kd.android.entity.KDDishChooseWrapper;
import com.kd.android.entity.RspDishesAndType.DishItem;
import com.kd.android.entity.RspTableList;
import com.kd.android.ui.DishesSearchActivity;
import com.kd.android.ui.MainActivity;
import com.kd.android.ui.MenuActivity;
import com.kd.android.ui.ShoppingCartActivity;
import com.kd.android.ui.ShoppingCartCommentActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ordering jobs rest on: cart keys, set-meal values, menu marks, and a failed submit. */
@Config(qualifiers = "w400dp-h2400dp")
public class OrderingRulesTest extends AppTestCase {

    @Test
    public void wrapperKeysAddRemoveAndReset() {
        KDDishChooseWrapper w = KDDishChooseWrapper.createWrapper("T04");
        // createWrapper registers the cart under its table id, so getWrapper returns the same
        // object for T04 and a different one for T03.
        assertSame(w, KDDishChooseWrapper.getWrapper("T04"));
        assertNotSame(w, KDDishChooseWrapper.getWrapper("T03"));
        List<String> events = new ArrayList<>();
        // Each event is recorded as dish id, plus or minus, and count, so the whole history can be
        // compared at the end.
        w.addListener((from, dish, count, add) -> events.add((dish == null ? null : dish.getDishId()) + (add ? "+" : "-") + count));
        DishItem chicken = dish("d01"), tofu = dish("d02"), set = dish("d21");

        w.addDish(null, tofu, "中辣", 0);
        w.addDish(null, tofu, null, 0);
        w.addDish(null, tofu, "", 0); // null and "" taste are one line
        // Chicken is added as a given line (the fourth argument, 1) and put first, ahead of the
        // lines added before it. The set-meal lines below pass -1 there and are appended.
        w.addDish(null, chicken, "", 1, "", 1, 0, ""); // a given line, put first
        w.addDish(null, set, "", 0, "", 1, -1, "1;0;0");
        w.addDish(null, set, "", 0, "", 1, -1, "2;1;0");
        assertEquals("d01/1/1.0 d02/0/1.0 d02/0/2.0 d21/0/1.0 d21/0/1.0", keys(w));
        // getDishIndex totals a dish over its lines: tofu has 1 + 2 = 3.
        assertEquals(3.0, w.getDishIndex().get("d02"), 0);

        w.removeDish(null, tofu, "", 0, 0); // nothing to remove: no event
        // One taken from tofu's plain line leaves it at 1.
        w.removeDish(null, tofu, "", 0, 1);
        assertEquals("d01/1/1.0 d02/0/1.0 d02/0/1.0 d21/0/1.0 d21/0/1.0", keys(w));
        // Asking for 5 from a line of 1 drops the line. The event still reports the 5 asked for.
        w.removeDish(null, tofu, "", 0, 5); // more than held drops the line
        w.removeDish(null, tofu, "", 0, "", 1, true, ""); // the menu's minus: any taste of the dish
        // The reset removes the set-meal line with value 1;0;0 and reports a count of 999999.
        w.resetDish(null, set, "", 0, "1;0;0");
        w.resetDish(null, tofu, "", 0); // no line of the dish left: no event
        assertEquals("d01/1/1.0 d21/0/1.0", keys(w));
        // The set-meal line that remains is the one with value 2;1;0.
        assertEquals("2;1;0", w.getlIndex().get(1).packageValue);
        // The 中辣 line comes back with a count of 1, at the end of the lines.
        w.addDish(null, tofu, "中辣", 0); // a dropped line starts again from its count
        assertEquals("d01/1/1.0 d21/0/1.0 d02/0/1.0", keys(w));

        w.setRemark("尽快");
        // clear empties the lines and counts, resets the remark to "", and reports a last event
        // with no dish and a count of 0.
        w.clear();
        assertTrue(w.getCalculate().isEmpty() && w.getlIndex().isEmpty());
        assertEquals("", w.getRemark());
        assertEquals("[d02+1.0, d02+1.0, d02+1.0, d01+1.0, d21+1.0, d21+1.0, d02-1.0, d02-5.0, d02-1.0, d21-999999.0, d02+1.0, null-0.0]",
                events.toString());
    }

    /** A cart with chosen dishes and a listening screen goes through Java serialization (a Bundle's way). */
    @Test
    public void wrapperSurvivesSerialization() throws Exception {
        KDDishChooseWrapper w = KDDishChooseWrapper.createWrapper("T04");
        // A listener is registered, so the write has to cope with a cart that has listeners
        // attached.
        w.addListener((from, dish, count, add) -> { });
        w.addDish(null, dish("d02"), "中辣", 0);
        w.addDish(null, dish("d21"), "", 0, "", 2, -1, "2;1;0");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(w);
        KDDishChooseWrapper copy = (KDDishChooseWrapper) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("d02/0/1.0 d21/0/2.0", keys(copy));
        // The copy finds the existing set-meal line with the same value, so its count grows from 2
        // to 3 instead of a new line being added.
        copy.addDish(null, dish("d21"), "", 0, "", 1, -1, "2;1;0"); // found again through the read index
        // Removing the only 中辣 line's one portion drops it, which leaves just d21.
        copy.removeDish(null, dish("d02"), "中辣", 0, 1);
        assertEquals("d21/0/3.0", keys(copy));
    }

    /** getPackageList through the submitted order: picks, tastes, a gift, an index past a group, a value for other groups. */
    @Test
    public void packageValuesBecomeSubDishes() {
        loginToMain();
        KDDishChooseWrapper w = KDDishChooseWrapper.getWrapper("T04");
        DishItem set = dish("d21");
        // Only this line is a gift (the fourth argument, 1), so only its sub-dishes go out with
        // send status 1.
        w.addDish(null, set, "", 1, "", 1, -1, "1(2);1;0");
        w.addDish(null, set, "", 0, "", 1, -1, "2(9);0;0");
        w.addDish(null, set, "", 0, "", 1, -1, "5;1;0");
        w.addDish(null, set, "", 0, "", 1, -1, "0;1");
        ShoppingCartActivity cart = cart("T04");
        click(cart, R.id.btnOrder);
        next(cart, MainActivity.class);
        List<Backend.Line> sent = backend.order("M04").lines();
        assertEquals("d02/特辣/1 d13//1 d08//1", subDishes(sent.get(4)));
        assertEquals("d07//0 d12//0 d08//0", subDishes(sent.get(5))); // taste index out of range: no taste
        assertEquals("d13//0 d08//0", subDishes(sent.get(6))); // the first group's index is past its dishes
        assertNull(sent.get(7).packageDishes); // two groups for three: no sub-dishes
    }

    @Test
    public void menuMarksSoldOutAndPromotions() {
        loginToMain();
        // d07 is marked sold out at the Backend only, after the menu was stored, so the menu must
        // learn of it from the network.
        backend.soldOut.add("d07"); // sold out since the menu was stored
        KDDishChooseWrapper.getWrapper("T04").addDish(null, dish("d07"), "微辣", 0);
        MenuActivity menu = menu("T04");
        ListView dishes = menu.findViewById(R.id.listSubMenu);
        // dish: sold-out label, buttons, 特 / 折 / 减-满 marks
        String[] expected = {"宫保鸡丁 4 0 8 8 8", "拍黄瓜 4 0 8 0 8", "凉拌木耳 4 0 8 8 0", "红烧肉 4 0 8 8 0",
                "水煮鱼 0 4 0 8 8", "北京烤鸭 0 4 8 8 8"};
        for (String e : expected) {
            View row = row(dishes, e.split(" ")[0]);
            assertEquals(e, e.split(" ")[0] + visibilities(row, R.id.btnEmptyLabel, R.id.llButtons, R.id.imgSpc, R.id.imgDiscount, R.id.imgFulldown));
        }

        // Offline the sold-out list is unknown: the menu still shows, every dish with its buttons.
        setOnline(false);
        MenuActivity offline = menu("T04");
        // " 4 0" means the sold-out label is invisible and the buttons are visible.
        assertEquals(" 4 0", visibilities(row(offline.findViewById(R.id.listSubMenu), "北京烤鸭"), R.id.btnEmptyLabel, R.id.llButtons));
    }

    /** A network failure offers the retry dialog and keeps the cart; a refusal shows the server's message. */
    @Test
    public void submitFailures() {
        loginToMain();
        KDDishChooseWrapper.getWrapper("T04").addDish(null, dish("d01"), "", 0);
        ShoppingCartActivity cart = cart("T04");
        // The dish is sold out only after the cart screen opened, so the refusal comes from the
        // submit's reply, and the toast names the dish.
        backend.soldOut.add("d01");
        click(cart, R.id.btnOrder);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("【宫保鸡丁】已沽清", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        backend.soldOut.remove("d01");

        setOnline(false);
        click(cart, R.id.btnOrder);
        // The retry button is kept now, while offline, and clicked after the network is back.
        View retry = ShadowDialog.getLatestDialog().findViewById(R.id.button_sure);
        assertEquals("下单失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_title)).getText().toString());
        assertTrue(cart.findViewById(R.id.btnOrder).isEnabled());
        // The failed submit leaves the cart's single line in place and adds nothing to order M04's
        // four lines.
        assertEquals(1, KDDishChooseWrapper.getWrapper("T04").getlIndex().size());
        assertEquals(4, backend.order("M04").lines().size());

        setOnline(true);
        retry.performClick();
        next(cart, MainActivity.class);
        assertEquals("d01", backend.order("M04").lines().get(4).dishId);
        // A successful submit leaves the order button disabled.
        assertFalse(cart.findViewById(R.id.btnOrder).isEnabled());
    }

    /** The order remark's list marks the names in the remark; a tap flips its row's mark once, whatever redraws the row. */
    @Test
    public void remarkMarksFollowTheRemark() {
        loginToMain();
        // The remark is set on the cart before its screen opens, so the list must mark the name
        // already in the remark.
        KDDishChooseWrapper.getWrapper("T04").setRemark("不要葱");
        ShoppingCartActivity cart = cart("T04");
        click(cart, R.id.rl_order_info);
        ListView lv = next(cart, ShoppingCartCommentActivity.class).findViewById(R.id.lv_primary);
        assertEquals("少盐 0 不要葱 1 多放姜 0", marks(lv));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("少盐 1 不要葱 1 多放姜 0", marks(lv));
        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
        assertEquals("少盐 1 不要葱 1 多放姜 0", marks(lv));
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals("少盐 1 不要葱 0 多放姜 0", marks(lv));
        // the view of a marked row reused for an unmarked one
        View reused = lv.getAdapter().getView(2, lv.getChildAt(0), lv);
        assertEquals(View.INVISIBLE, reused.findViewById(R.id.iv_selected).getVisibility());
    }

    private static String marks(ListView lv) {
        // A condition that is always true just runs the looper's pending work once, so the list is
        // laid out before its children are read.
        waitFor(() -> true);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            all.add(((TextView) row.findViewById(R.id.tv_waiter_name)).getText() + " " + (row.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE ? 1 : 0));
        }
        return String.join(" ", all);
    }

    /** A weighed line counts with its fraction on the cart and the menu; a closed cart follows no later change. */
    @Test
    public void fractionalCountsAndClosedCart() {
        loginToMain();
        KDDishChooseWrapper w = KDDishChooseWrapper.getWrapper("T04");
        w.addDish(null, dish("d01"), "", 0, "", 1.5, -1, "");
        w.addDish(null, dish("d02"), "", 0);
        ActivityController<ShoppingCartActivity> cart = Robolectric.buildActivity(ShoppingCartActivity.class,
                tableIntent(ShoppingCartActivity.class, "T04")).setup();
        assertEquals("2.5", text(cart.get(), R.id.textItemCount));
        // The cart counts 1.5 + 1 = 2.5 portions, and the total is 1.5 × 38 + 22 = 79.
        assertEquals("￥79.00", text(cart.get(), R.id.textTotalPrice)); // 1.5 × 38 + 22
        MenuActivity menu = menu("T04");
        assertEquals("2.5", text(menu, R.id.textItemCount));
        assertEquals("￥79.00", text(menu, R.id.textTotalPrice));
        assertEquals("1.5", ((TextView) row(menu.findViewById(R.id.listSubMenu), "宫保鸡丁").findViewById(R.id.tvAddCount)).getText().toString());
        click(menu, R.id.m_list_car);
        assertEquals("2.5", ((TextView) menu.findViewById(R.id.layout_shop_car).findViewById(R.id.tv_count)).getText().toString());
        click(menu, R.id.home_homepage_tv_input);
        DishesSearchActivity search = next(menu, DishesSearchActivity.class);
        assertEquals("2.5", text(search, R.id.textItemCount));
        assertEquals("￥79.00", text(search, R.id.textTotalPrice));

        // Once destroyed, the cart screen no longer follows the cart, so it stays at 2.5 while the
        // menu shows 3.5.
        cart.pause().stop().destroy();
        w.addDish(null, dish("d02"), "", 0);
        assertEquals("2.5", text(cart.get(), R.id.textItemCount));
        assertEquals("3.5", text(menu, R.id.textItemCount));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Holds the NetworkInfo that was active before the first switch. Null means this test never
     * changed the network.
     */
    private NetworkInfo network;

    /** The network state outlives a test in the sandbox: it is always restored. */
    @After
    public void restoreNetwork() {
        if (network != null) setOnline(true);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) KeDaoApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original is captured only on the first switch, so a second switch to offline cannot
        // overwrite it with null.
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    private MenuActivity menu(String tabid) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, tableIntent(MenuActivity.class, tabid)).setup().get();
        // The menu is ready once its loading view is no longer visible.
        waitFor(() -> menu.findViewById(R.id.llLoading).getVisibility() != View.VISIBLE);
        return menu;
    }

    private ShoppingCartActivity cart(String tabid) {
        return Robolectric.buildActivity(ShoppingCartActivity.class, tableIntent(ShoppingCartActivity.class, tabid)).setup().get();
    }

    /** The screen opened for a table as ServingListActivity passes it (the stored table list). */
    private Intent tableIntent(Class<?> cls, String tabid) {
        Intent intent = new Intent(KeDaoApplication.getContext(), cls);
        // Every stored table is scanned for the id. Without a match the intent carries no table
        // extra.
        for (RspTableList.Table t : new DB_Object<>(KeDaoApplication.getContext(), RspTableList.class).getObject().getTable()) {
            if (t.getTabid().equals(tabid)) intent.putExtra(MenuActivity.MENU_TABLE_EXTRA, t);
        }
        return intent;
    }

    private static DishItem dish(String id) {
        DishItem d = new DishItem();
        d.setDishId(id);
        return d;
    }

    /**
     * Each cart line reads as dish id, gift flag and count, in line order; for example, d01/1/1.0
     * is a given chicken line of 1.
     */
    private static String keys(KDDishChooseWrapper w) {
        List<String> all = new ArrayList<>();
        for (KDDishChooseWrapper.DishMarkItem k : w.getlIndex()) all.add(k.dishId + "/" + k.bGive + "/" + w.getCalculate().get(k));
        return String.join(" ", all);
    }

    private static String subDishes(Backend.Line l) {
        List<String> all = new ArrayList<>();
        // An empty taste shows as two slashes with nothing between them, as in d13//1.
        for (Backend.Line p : l.packageDishes) all.add(p.dishId + "/" + p.tasteName + "/" + p.sendStatus);
        return String.join(" ", all);
    }

    private static String visibilities(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(" ").append(row.findViewById(id).getVisibility());
        return s.toString();
    }

    /**
     * Only children that are laid out are searched, so a row that is not shown fails as missing.
     */
    private static View row(ListView list, String name) {
        waitFor(() -> true);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvLabel)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }
}
