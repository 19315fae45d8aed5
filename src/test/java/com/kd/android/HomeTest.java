/*
 * Drives the home screen after logging in through the launcher. It checks the title, the menu and
 * table list that were stored and then read back, each of the seven table-list modes, and the two
 * ways to the personal centre. It then logs out, checking that the Backend is told, that the
 * earlier screens finish and that the login screen keeps the account. The expected counts, ids and
 * names are the Backend's seeded data.
 */
package com.kd.android;

import android.widget.TextView;

import com.kd.android.db.DB_Object;
import com.kd.android.db.DB_OrmHelper;
import com.kd.android.entity.RspDishesAndType.DishItem;
import com.kd.android.entity.RspDishesAndType.PackageGroupsItem;
import com.kd.android.entity.RspTableList;
import com.kd.android.ui.LoginActivity;
import com.kd.android.ui.MainActivity;
import com.kd.android.ui.PersonalCenterActivity;
import com.kd.android.ui.ServingListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and log out, from the launcher. */
public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsRestaurantStoresMenuAndTablesAndOpensEachMode() {
        MainActivity main = loginToMain();
        TextView title = main.findViewById(R.id.tv_title);
        // The title comes from a reply, so it is polled rather than read at once.
        waitFor(() -> "悦来酒家".contentEquals(title.getText()));

        KeDaoApplication app = KeDaoApplication.getInstance();
        assertEquals(15, app.getListDishItems().size());
        // Read back from the local store, as the next start does.
        app.setListDishItems(null);
        DB_OrmHelper.syncDishesAndType(main);
        assertEquals(15, app.getListDishItems().size());
        // Six type names in the order the app lists them.
        assertEquals(Arrays.asList("全部菜品", "热菜", "凉菜", "主食", "酒水", "套餐"), typeNames(app));
        assertEquals(Arrays.asList("d01", "d02", "d03", "d06", "d07", "d11"), dishIds(app.getMapDishItemTypes().get("t1")));
        assertEquals(Arrays.asList("t4"), app.getMapTypesDishItem().get("d12"));
        assertEquals(Arrays.asList("d09"), dishIds(app.getListPreDishesBypeo()));
        assertEquals(1, app.getMapPreDishesBytable().size());
        // d10 sits in the presale map with a count of 1, while d09 is on the presale list.
        assertEquals(1.0, app.getMapPreDishesBytable().get(app.getMapDishItems().get("d10")), 0);
        List<PackageGroupsItem> groups = app.getMapDishItems().get("d21").getPackageDish().getPackageGroups();
        assertEquals(3, groups.size());
        assertEquals(3, groups.get(0).getDishs().size());
        assertEquals(3, app.getListSkus().size());

        List<RspTableList.Table> tables = new DB_Object<>(main, RspTableList.class).getObject().getTable();
        assertEquals(8, tables.size());
        assertEquals("牡丹厅", tables.get(3).getTabName());
        assertEquals(33, tables.get(3).getTabStatus());

        int[] entries = {R.id.linear_serving, R.id.linear_over_start, R.id.linear_edit_start, R.id.linear_cancle_start,
                R.id.ll_original, R.id.ll_order, R.id.ll_checkout};
        String[] titles = {"上菜", "翻台", "编辑开台", "取消开台", "开台", "点餐", "结算"};
        // Entry i, taken from index mode - 1, must open the table list with tableStatus equal to
        // mode and the matching title; for example, mode 3 is the third entry and the third title.
        for (int mode = 1; mode <= 7; mode++) {
            click(main, entries[mode - 1]);
            ServingListActivity list = next(main, ServingListActivity.class);
            assertEquals(mode, list.getIntent().getIntExtra("tableStatus", 0));
            assertEquals(titles[mode - 1], ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        }
        // The logo is a second way into the personal centre.
        click(main, R.id.iv_logo);
        next(main, PersonalCenterActivity.class);
    }

    @Test
    public void logoutTellsBackendAndLeavesOnlyLogin() {
        MainActivity main = loginToMain();
        String token = backend.token;
        assertNotNull(token);
        click(main, R.id.linear_setting);
        PersonalCenterActivity center = next(main, PersonalCenterActivity.class);
        assertEquals("张伟", ((TextView) center.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1001", ((TextView) center.findViewById(R.id.tv_no)).getText().toString());
        assertEquals("13800000001", ((TextView) center.findViewById(R.id.tv_phone)).getText().toString());

        click(center, R.id.btn_logout);
        LoginActivity login = next(center, LoginActivity.class);
        // The Backend drops its token when the sign-out arrives. lastToken equal to the old token
        // shows the sign-out carried it.
        waitFor(() -> backend.token == null);
        assertEquals(token, backend.lastToken);
        assertTrue(backend.requests.contains("account/signout"));
        // Both earlier screens are finishing, so only the new login screen stays.
        assertTrue(main.isFinishing());
        assertTrue(center.isFinishing());
        assertFalse(login.isFinishing());
        // The account is filled in again on the login screen opened by logout.
        assertEquals("waiter01", ((TextView) login.findViewById(R.id.et_user)).getText().toString());
    }

    private static List<String> typeNames(KeDaoApplication app) {
        List<String> names = new ArrayList<>();
        for (com.kd.android.entity.RspDishesAndType.DishTypeItem t : app.getListDishTypes()) {
            names.add(t.getDishtypeName());
        }
        return names;
    }

    private static List<String> dishIds(List<DishItem> dishes) {
        List<String> ids = new ArrayList<>();
        for (DishItem d : dishes) {
            ids.add(d.getDishId());
        }
        return ids;
    }
}
