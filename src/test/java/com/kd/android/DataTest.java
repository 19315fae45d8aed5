package com.kd.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.kd.android.db.DB_Object;
import com.kd.android.db.DB_OrmHelper;
import com.kd.android.db.DataHelper;
import com.kd.android.entity.RspTableList;
import com.kd.android.ui.DataUpdateActivity;
import com.kd.android.ui.MainActivity;
import com.kd.android.ui.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 data update, J22 search history store. */
public class DataTest extends AppTestCase {

    private PersonalCenterActivity personalCenter() {
        MainActivity main = loginToMain();
        click(main, R.id.linear_setting);
        return next(main, PersonalCenterActivity.class);
    }

    private static String desc(DataUpdateActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void dataUpdateAfterNetworkFailure() {
        PersonalCenterActivity pc = personalCenter();
        DB_Object<RspTableList> tables = new DB_Object<>(pc, RspTableList.class);
        tables.reset();
        DB_OrmHelper.resetDishesAndType(pc);
        DB_OrmHelper.syncDishesAndType(pc);
        backend.table("T01").tabName = "大厅一号";

        ConnectivityManager cm = (ConnectivityManager) pc.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(pc, R.id.rl_data_update);
        DataUpdateActivity update = next(pc, DataUpdateActivity.class);
        View home = update.findViewById(R.id.layout_home);
        View noData = update.findViewById(R.id.layout_nodata_home);
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(View.VISIBLE, noData.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        click(update, R.id.bt_reload);
        waitFor(() -> "餐桌、菜单数据更新成功".equals(desc(update)) && tables.getObject() != null);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.pb_rotate).getVisibility());
        assertEquals("大厅一号", tables.getObject().getTable().get(0).getTabName());
        assertEquals(15, KeDaoApplication.getInstance().getListDishItems().size());
    }

    @Test
    public void dataUpdateOtherFailureKeepsPage() {
        // A refused call (here the login has lapsed at the server) is no network error.
        PersonalCenterActivity pc = personalCenter();
        backend.token = null;
        click(pc, R.id.rl_data_update);
        DataUpdateActivity update = next(pc, DataUpdateActivity.class);
        waitFor(() -> backend.requests.contains("mobile/dishesAndType") && netIdle());
        assertEquals("数据更新中，请稍后....", desc(update));
        assertEquals(View.GONE, update.findViewById(R.id.layout_nodata_home).getVisibility());
    }

    @Test
    public void searchHistoryStore() {
        DataHelper store = DataHelper.getInstance();
        store.SaveOrUpdateOrder("鱼", 5);
        store.SaveOrUpdateOrder("鸡", 9);
        store.SaveOrUpdateOrder("鱼", 10);
        assertEquals(Arrays.asList("鱼", "鸡"), store.QueryKeyWords());
        store.deleteHistory();
        assertEquals(Collections.emptyList(), store.QueryKeyWords());
    }

    @Test
    public void searchHistoryKeepsTwentyNewestAcrossOpens() {
        DataHelper store = DataHelper.getInstance();
        for (int i = 1; i <= 25; i++) {
            store.SaveOrUpdateOrder("k" + i, i * 4);
        }
        DataHelper reopened = new DataHelper(RuntimeEnvironment.getApplication(), "kedao.db");
        assertEquals(20, reopened.QueryKeyWords().size());
        assertEquals("k25", reopened.QueryKeyWords().get(0));
        assertEquals("k6", reopened.QueryKeyWords().get(19));
    }
}
