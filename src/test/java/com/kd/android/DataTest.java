/*
 * Tests the data update screen, opened from the personal centre, and DataHelper's search history.
 * The update tests take the network away through Robolectric's connectivity shadow, drop the token
 * at the Backend, or stall a call with hold(). They then check the screen's views and, through
 * reflection in ticking, whether its progress runnable is still posted. The history tests save
 * keywords with counts and read them back, once through a second DataHelper opened on the same
 * database file.
 */
package com.kd.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.kd.android.db.DB_Object;
import com.kd.android.db.DB_OrmHelper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.kd.android.db.DataHelper;
import com.kd.android.entity.RspTableList;
import com.kd.android.enums.RequestType;
import com.kd.android.net.NetUtils;
import com.kd.android.ui.DataUpdateActivity;
import com.kd.android.ui.MainActivity;
import com.kd.android.ui.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data update, search history store. */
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
        // Clearing the stored tables and dish store, then syncing from the emptied store, means
        // the tables and 15 dishes checked at the end can only come from the reload.
        DB_Object<RspTableList> tables = new DB_Object<>(pc, RspTableList.class);
        tables.reset();
        DB_OrmHelper.resetDishesAndType(pc);
        DB_OrmHelper.syncDishesAndType(pc);
        // Renaming T01 at the Backend lets the final name check prove the table list was fetched
        // again.
        backend.table("T01").tabName = "大厅一号";

        ConnectivityManager cm = (ConnectivityManager) pc.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app sees no connection. The original NetworkInfo is kept so
        // it can be put back before the reload.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(pc, R.id.rl_data_update);
        DataUpdateActivity update = next(pc, DataUpdateActivity.class);
        View home = update.findViewById(R.id.layout_home);
        View noData = update.findViewById(R.id.layout_nodata_home);
        // Without a connection the screen hides its content and shows the no-data layout with its
        // reload button.
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(View.VISIBLE, noData.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        click(update, R.id.bt_reload);
        // Success shows both in the description text and in a table list stored again.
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
        // With no token at the Backend, the dish call is refused as a lapsed login rather than
        // failing for the network.
        backend.token = null;
        click(pc, R.id.rl_data_update);
        DataUpdateActivity update = next(pc, DataUpdateActivity.class);
        // Waiting for the dish call to reach the Backend and for the queue to empty ensures the
        // refusal has been handled. The screen keeps its in-progress text and never shows the
        // no-data layout.
        waitFor(() -> backend.requests.contains("mobile/dishesAndType") && netIdle());
        assertEquals("数据更新中，请稍后....", desc(update));
        assertEquals(View.GONE, update.findViewById(R.id.layout_nodata_home).getVisibility());
    }

    /** The progress ticker ends when the dish reply fails, and with the screen, even before the tables' reply. */
    @Test
    public void dataUpdateTickerEnds() throws Exception {
        PersonalCenterActivity pc = personalCenter();
        // The dish reply is stalled so the ticker can be seen running before any reply arrives.
        CountDownLatch hold = hold(RequestType.App_DishesAndType);
        click(pc, R.id.rl_data_update);
        DataUpdateActivity update = next(pc, DataUpdateActivity.class);
        waitFor(() -> update.findViewById(R.id.pb_complate).getVisibility() == View.VISIBLE);
        String token = backend.token;
        backend.token = null; // the dish reply is refused
        hold.countDown();
        // Once the stalled call is released, the app's dish request goes out and is refused. The
        // screen has to stop its ticker on that failure.
        waitFor(AppTestCase::netIdle);
        assertEquals(View.GONE, update.findViewById(R.id.pb_complate).getVisibility());
        assertFalse(ticking(update));
        backend.token = token;

        // The second part stalls the dish call again, so a newly built screen keeps ticking until
        // its destroy, which must remove the posted runnable.
        hold = hold(RequestType.App_DishesAndType);
        ActivityController<DataUpdateActivity> ticked = Robolectric.buildActivity(DataUpdateActivity.class).setup();
        waitFor(() -> ticking(ticked.get()));
        ticked.pause().stop().destroy();
        assertFalse(ticking(ticked.get()));
        // The table call is stalled too, so this screen is destroyed before its table reply
        // arrives. The reply that comes afterwards must not restart the ticker.
        CountDownLatch tables = hold(RequestType.App_TableList);
        DataUpdateActivity early = Robolectric.buildActivity(DataUpdateActivity.class).setup().pause().stop().destroy().get();
        tables.countDown();
        waitFor(() -> early.findViewById(R.id.pb_rotate).getVisibility() == View.GONE); // the tables' reply came
        assertFalse(ticking(early));
        // Releasing the dish stall lets the pending request finish inside this test, as
        // drainRequests requires.
        hold.countDown();
    }

    /** Holds the app's next POST of the call back until the latch opens: Volley sends none while one of its URL is in flight. */
    static CountDownLatch hold(RequestType call) throws Exception {
        // Puts a POST to the call's URL on the app's own queue. The app's request of the same URL
        // then waits behind it while this one blocks in getBody on a network thread.
        CountDownLatch hold = new CountDownLatch(1);
        Field queue = NetUtils.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(null)).add(new StringRequest(Request.Method.POST,
                NetUtils.BASE_URL + call.getConstValue(), r -> { }, e -> { }) {
            @Override
            public byte[] getBody() {
                // every new request restarts the queue, which interrupts its dispatchers
                while (hold.getCount() > 0) {
                    try {
                        hold.await();
                    } catch (InterruptedException e) {
                        // wait on
                    }
                }
                // An empty body is sent once the latch opens. Both callbacks ignore whatever the
                // Backend answers.
                return null;
            }
        });
        return hold;
    }

    private static boolean ticking(DataUpdateActivity activity) {
        try {
            Field handler = DataUpdateActivity.class.getDeclaredField("handler");
            Field runnable = DataUpdateActivity.class.getDeclaredField("runnable");
            handler.setAccessible(true);
            runnable.setAccessible(true);
            // hasCallbacks is true only while the runnable is still posted on the handler, which
            // is what keeps the progress ticking.
            return ((Handler) handler.get(activity)).hasCallbacks((Runnable) runnable.get(activity));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void searchHistoryStore() {
        DataHelper store = DataHelper.getInstance();
        store.SaveOrUpdateOrder("鱼", 5);
        store.SaveOrUpdateOrder("鸡", 9);
        // A keyword saved twice gives one entry. The expected order holds whether the store sorts
        // by count or by last save, since 鱼's second save has both the latest time and the highest
        // count.
        store.SaveOrUpdateOrder("鱼", 10);
        assertEquals(Arrays.asList("鱼", "鸡"), store.QueryKeyWords());
        store.deleteHistory();
        assertEquals(Collections.emptyList(), store.QueryKeyWords());
    }

    @Test
    public void searchHistoryKeepsTwentyNewestAcrossOpens() {
        DataHelper store = DataHelper.getInstance();
        for (int i = 1; i <= 25; i++) {
            // Counts grow with i, so k25 is both the newest and the largest.
            store.SaveOrUpdateOrder("k" + i, i * 4);
        }
        // A second helper on the same database file shows that the limit of 20 is applied to the
        // stored rows, not only within one instance.
        DataHelper reopened = new DataHelper(RuntimeEnvironment.getApplication(), "kedao.db");
        assertEquals(20, reopened.QueryKeyWords().size());
        assertEquals("k25", reopened.QueryKeyWords().get(0));
        // With 25 saved and 20 kept, k25 down to k6 remain and k1 to k5 are gone.
        assertEquals("k6", reopened.QueryKeyWords().get(19));
    }
}
