/*
 * Robolectric tests that drive the account screens end to end against the test backend. Login
 * reaches the main screen and the settings entry opens the personal center. From there the tests
 * clear cached data, change the password, walk the about pages and their script bridge, and run
 * the forced update from version check to install intent. They share the base helpers for
 * clicking, typing, following the next started activity and waiting on conditions, and they read
 * results from views, toasts, dialogs and the backend's recorded state.
 */
package com.kd.android;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kd.android.db.DB_Object;
import com.kd.android.entity.RspTableList;
import com.kd.android.service.UpdateService;
import com.kd.android.tools.DownloadAsyncTask;
import com.kd.android.ui.AboutActivity;
import com.kd.android.ui.CommonWebviewActivity;
import com.kd.android.ui.LoginActivity;
import com.kd.android.ui.MainActivity;
import com.kd.android.ui.ModifPwdActivity;
import com.kd.android.ui.PersonalCenterActivity;
import com.kd.android.utils.FileUtils;
import com.kd.android.view.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal center, change password, about and its pages, forced update. */
public class AccountTest extends AppTestCase {

    /**
     * Each call logs in again from scratch and returns the personal center that the settings entry
     * on the main screen starts.
     */
    private PersonalCenterActivity personalCenter() {
        MainActivity main = loginToMain();
        click(main, R.id.linear_setting);
        return next(main, PersonalCenterActivity.class);
    }

    /**
     * Reads a TextView's text by id under root; a missing id gives a NullPointerException and a
     * view of another type a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void personalCenterShowsUserAndClearsCache() {
        PersonalCenterActivity pc = personalCenter();
        // The profile rows show the logged-in user's name, number and phone as the backend serves
        // them.
        assertEquals("张伟", text(pc.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("1001", text(pc.getWindow().getDecorView(), R.id.tv_no));
        assertEquals("13800000001", text(pc.getWindow().getDecorView(), R.id.tv_phone));
        assertEquals(pc.getResources().getColor(R.color.mycenter_top_coloe), pc.getWindow().getStatusBarColor());

        // Renaming a table on the backend before clearing lets the later check tell a fresh
        // download from stale cache.
        backend.table("T01").tabName = "大厅一号";
        click(pc, R.id.rl_clear_data);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定清空本地缓存的菜品，餐台等数据？", text(dialog.getWindow().getDecorView(), R.id.tv_over_title));
        // performClick returns true only when a click listener ran, so this also checks that the
        // confirm button is wired.
        assertTrue(dialog.findViewById(R.id.tv_over_confirm).performClick());
        // Cleared before the replies come in, then downloaded again.
        DB_Object<RspTableList> tables = new DB_Object<>(pc, RspTableList.class);
        assertNull(tables.getObject());
        assertTrue(KeDaoApplication.getInstance().getListDishItems().isEmpty());
        assertFalse(dialog.isShowing());
        assertEquals("清除缓存成功", text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));
        // Clearing starts new downloads in the background, and both tables and dishes must be back
        // before the checks below.
        waitFor(() -> tables.getObject() != null && KeDaoApplication.getInstance().getListDishItems().size() > 0);
        assertEquals("大厅一号", tables.getObject().getTable().get(0).getTabName());
        // The full table list is downloaded again, not just the renamed entry.
        assertEquals(8, tables.getObject().getTable().size());
    }

    @Test
    public void changePassword() {
        PersonalCenterActivity pc = personalCenter();
        click(pc, R.id.rl_modify_pwd);
        ModifPwdActivity pwd = next(pc, ModifPwdActivity.class);
        View button = pwd.findViewById(R.id.btn_changepwd);
        // The change button stays disabled until both password fields hold text, whichever field
        // is filled first.
        assertFalse(button.isEnabled());
        type(pwd, R.id.et_new_pwd, "654321");
        assertFalse(button.isEnabled());
        type(pwd, R.id.et_old_pwd, "111111");
        assertTrue(button.isEnabled());

        // The old password typed here differs from the backend's, so the request fails and the
        // stored password is unchanged.
        click(pwd, R.id.btn_changepwd);
        View err = pwd.findViewById(R.id.tv_err_info);
        waitFor(() -> err.getVisibility() == View.VISIBLE);
        assertEquals("原密码错误", text(pwd.getWindow().getDecorView(), R.id.tv_err_info));
        // While the error text is shown, it takes the place of the old-password label.
        assertEquals(View.GONE, pwd.findViewById(R.id.tv_old_pwd).getVisibility());
        assertEquals("123456", backend.password);

        // The next edit with both fields filled puts the label back.
        type(pwd, R.id.et_old_pwd, "123456");
        assertEquals(View.GONE, err.getVisibility());
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.tv_old_pwd).getVisibility());
        click(pwd, R.id.btn_changepwd);
        // Success sends the user back to login and finishes the change screen.
        LoginActivity login = next(pwd, LoginActivity.class);
        assertTrue(pwd.isFinishing());
        assertEquals("654321", backend.password);

        // Logging in with the new password shows that the backend stored it.
        type(login, R.id.et_user, "waiter01");
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.btn_login);
        next(login, MainActivity.class);
    }

    @Test
    public void aboutAndItsPages() throws Exception {
        PersonalCenterActivity pc = personalCenter();
        click(pc, R.id.rl_about_kd);
        AboutActivity about = next(pc, AboutActivity.class);
        assertEquals("客到云点餐V1.0", text(about.getWindow().getDecorView(), R.id.tv_version_code));

        int[] entries = {R.id.ll_service, R.id.ll_privacy, R.id.ll_help};
        String[] titles = {"服务协议", "隐私政策", "帮助中心"};
        CommonWebviewActivity page = null;
        // Each entry opens its own web page with the matching title and an https URL; afterwards
        // page holds the last one opened.
        for (int i = 0; i < entries.length; i++) {
            click(about, entries[i]);
            page = next(about, CommonWebviewActivity.class);
            assertEquals(titles[i], text(page.getWindow().getDecorView(), R.id.tv_title));
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("https://"));
        }

        // Back steps through the page's history before it leaves the screen.
        WebView webView = page.findViewById(R.id.webview);
        // Two history entries give the WebView somewhere to go back to, so back is used up by one
        // goBack instead of closing the page.
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("https://help.example/faq");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // The page's script calls into the object registered as myObj.
        Object bridge = shadowOf(webView).getJavascriptInterface("myObj");
        // getMethod finds only public methods, so fun2 and funFromAndroidToClose must be public on
        // the bridge's class.
        Method fun2 = bridge.getClass().getMethod("fun2", String.class);
        fun2.invoke(bridge, "你好");
        assertEquals("调用fun2:你好", ShadowToast.getTextOfLatestToast());
        bridge.getClass().getMethod("funFromAndroidToClose").invoke(bridge);
        assertTrue(page.isFinishing());
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        // First launch at the current version: once the version request and all network work have
        // settled, no update dialog appears.
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> backend.requests.contains("mobile/app/version") && netIdle());
        assertNull(ShadowDialog.getLatestDialog());

        byte[] apk = "kd-2 package".getBytes("UTF-8");
        // Raising the version to 2 makes the backend serve these bytes as the package.
        backend.raiseVersion(2, apk);
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The forced dialog hides its cancel button and cannot be cancelled.
        assertEquals(View.GONE, dialog.findViewById(R.id.button_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("必须更新后才能使用！", text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));

        assertTrue(dialog.findViewById(R.id.button_sure).performClick());
        // Confirming hides the confirm button and starts UpdateService with the package URL under
        // the backend's base URL.
        assertEquals(View.GONE, dialog.findViewById(R.id.button_sure).getVisibility());
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(backend.baseUrl + "stub/kd-2.apk", start.getStringExtra(UpdateDialog.APP_URL));

        // The service is created from that very intent and given start id 1; the test waits until
        // it stops itself, then checks the saved file and the install intent.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertArrayEquals(apk, Files.readAllBytes(FileUtils.updateFile.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install request is a view intent with the Android package MIME type, pointing at the
        // downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileUtils.updateFile.getPath(), install.getData().getPath());
    }

    /** DownloadAsyncTask, driven directly: nothing in the app starts it. */
    @Test
    public void updateTaskPollsOnlyWhileItCanResume() throws Exception {
        // The login screen's own version check must finish first, so its requests do not mix with
        // the task's.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> backend.requests.contains("mobile/app/version") && netIdle());
        // A one-element array lets the anonymous wrapper below increment the count, since inner
        // classes can only capture effectively final locals.
        int[] polls = {0};
        // Every getSystemService call made through this context is counted, so a rising count
        // after the task is done shows that something is still polling.
        Context counting = new ContextWrapper(login.getApplicationContext()) {
            @Override
            public Object getSystemService(String name) {
                polls[0]++;
                return super.getSystemService(name);
            }
        };
        // No package served (404) and the network down: the poller waits, then starts again once it is back.
        String missing = "stub/kd-" + backend.versionCode + ".apk";
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The finally block restores the original network even if a wait fails, so the checks that
        // follow run with a connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            DownloadAsyncTask task = new DownloadAsyncTask(counting, backend.baseUrl + missing, new ProgressBar(login));
            task.execute();
            waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
            // Advancing the main looper by two seconds gives the waiting poller time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        // Exactly two requests for the missing package must arrive, and the AsyncTask pool must be
        // idle, before the count is taken.
        waitFor(() -> Collections.frequency(backend.requests, missing) == 2
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        int seen = polls[0];
        // Three more seconds of main-looper time must add no system-service calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(seen, polls[0]); // failed with the network up: no poller is left

        // An older package of the same name, and a server that answers the range request with the whole file.
        byte[] apk = "kd-2 package".getBytes("UTF-8");
        backend.raiseVersion(2, apk);
        // The stale file is longer than the new package, so any leftover tail would make the final
        // comparison fail.
        Files.write(FileUtils.getInstance(login).createAppFile("kd-2.apk").toPath(), "an older, longer kd-2 package".getBytes("UTF-8"));
        new DownloadAsyncTask(login, backend.baseUrl + "stub/kd-2.apk", new ProgressBar(login)).execute();
        // The install intent is the signal that the download finished.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
        assertArrayEquals(apk, Files.readAllBytes(FileUtils.updateFile.toPath()));
    }
}
