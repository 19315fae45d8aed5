/*
 * Sets up and tears down each Robolectric test of the app. Before a test it starts and resets the
 * Backend, waits for the app's startup load of the local dish store, and empties the per-table
 * carts. After a test it waits until no Volley request is pending, then nulls the static database
 * helpers, the token map and the waiter list. Subclasses drive screens with type, click and next,
 * and poll background results with waitFor, which advances the main looper so that posted
 * callbacks run on the test thread. loginToMain chains these steps from the login screen to a home
 * screen whose data is stored.
 */
package com.kd.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.kd.android.db.DB_OrmHelper;
import com.kd.android.db.DataHelper;
import com.kd.android.net.Api;
import com.kd.android.tools.Config;
import com.kd.android.ui.LoginActivity;
import com.kd.android.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app under Robolectric against the backend stand-in. The app keeps its
 * database, token and waiters in statics, which outlive one test in Robolectric's sandbox, so
 * they are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
        backend.reset();
        // The start reads the local dish store in the background (LoadDataTask): let it finish first.
        waitFor(() -> KeDaoApplication.getInstance().getMapPreDishesBytable() != null
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    @After
    public void dropAppStatics() throws Exception {
        // Requests are drained first because their callbacks touch the statics nulled below;
        // nulling them first would leave a late callback with no helpers to use.
        drainRequests();
        // The helper singletons are dropped by nulling their private static fields through
        // reflection.
        setStatic(DB_OrmHelper.class, "liteOrm", null);
        setStatic(DataHelper.class, "dataHelper", null);
        Api.tokenMap.clear();
        Config.setWaiterList(null);
    }

    /**
     * getDeclaredField only finds a field declared on cls itself, so the name must match exactly
     * there. Otherwise NoSuchFieldException fails the teardown.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper, its clock advancing, until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is checked before every pass. A condition that already holds on the first
        // check costs only the final idle.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // idleFor moves the looper clock 20 ms forward and runs messages due in that window.
            // The short sleep lets Volley and AsyncTask threads post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever is due at the current time, so the caller also sees the work
        // triggered by the reply that satisfied the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start the given screen, then creates and shows it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // A one-element array lets the lambda hand back the intent it polled, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls to next take
        // started screens one at a time, in order.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // setup runs the activity through create, start and resume with the intent it was started
        // with.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // A missing id fails here with a clear assertion. performClick returns false when the view
        // has no click listener, and that also fails.
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    /** Logs in with the seeded account from the launcher and waits until home has stored the data. */
    protected MainActivity loginToMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user, "waiter01");
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        MainActivity main = next(login, MainActivity.class);
        // Home is ready only when the dish list is non-empty, the waiter list is set and the table
        // list is stored. Each of these arrives by its own request.
        waitFor(() -> KeDaoApplication.getInstance().getListDishItems() != null
                && !KeDaoApplication.getInstance().getListDishItems().isEmpty()
                && Config.getWaiterList() != null
                && new com.kd.android.db.DB_Object<>(main, com.kd.android.entity.RspTableList.class).getObject() != null);
        return main;
    }

    /** The per-table carts live in a static map of KDDishChooseWrapper: each test starts with none. */
    @Before
    public void dropCarts() throws Exception {
        // Nulling the static map gives each test no cart for any table from an earlier test.
        setStatic(com.kd.android.entity.KDDishChooseWrapper.class, "mWrappers", null);
    }

    /** True when no request of the app is in flight or waiting for its reply to be delivered. */
    protected static boolean netIdle() {
        try {
            // Reads the private static queue of NetUtils and Volley's private set of requests that
            // are in flight or awaiting delivery.
            Field queue = com.kd.android.net.NetUtils.class.getDeclaredField("mQueue");
            queue.setAccessible(true);
            Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            java.util.Set<?> requests = (java.util.Set<?>) current.get(queue.get(null));
            // Volley's own threads change this set while holding its lock, so the emptiness check
            // takes the same lock.
            synchronized (requests) {
                return requests.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Volley holds a request back while one of the same method and URL is in flight, and one whose
     * reply is still queued on the looper when a test ends never finishes: every request must finish
     * in its own test, before the statics its callbacks touch are dropped.
     */
    private static void drainRequests() {
        waitFor(AppTestCase::netIdle);
    }
}
