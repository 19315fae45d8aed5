/*
 * Tests logging in from the launcher, first with a refused password and then with the seeded
 * account. It checks what the login stores in DB_Object and Api, that the waiter request carried
 * the token, and that a later login screen fills in the account but not the password. It also
 * checks that the forgot-password and register links open CommonWebviewActivity with their title
 * and page.
 */
package com.kd.android;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.kd.android.db.DB_Object;
import com.kd.android.entity.RspLogin;
import com.kd.android.net.Api;
import com.kd.android.tools.Config;
import com.kd.android.ui.CommonWebviewActivity;
import com.kd.android.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log in and the forgot-password and register links, from the launcher. */
public class LoginTest extends AppTestCase {

    @Test
    public void logInStoresLoginAndTokenAndPrefillsAccountNextStart() {
        // A wrong password keeps the login screen and shows the stand-in's message.
        LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(refused, R.id.et_user, "waiter01");
        type(refused, R.id.et_pwd, "654321");
        click(refused, R.id.btn_login);
        TextView err = refused.findViewById(R.id.tv_err_info);
        // The error row is shown by the reply, so it is polled.
        waitFor(() -> refused.findViewById(R.id.ll_err).getVisibility() == View.VISIBLE);
        assertEquals("用户名或密码错误", err.getText().toString());
        // A refusal starts no screen, leaves login open and stores no login.
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertFalse(refused.isFinishing());
        assertNull(new DB_Object<>(refused, RspLogin.class).getObject());

        loginToMain();
        // Any context reads the same store, so the refused screen serves to read the login saved
        // by the successful one.
        RspLogin stored = new DB_Object<>(refused, RspLogin.class).getObject();
        assertEquals("waiter01", stored.getLoginAccount());
        assertEquals(backend.token, stored.getToken());
        assertEquals("张伟", stored.getLoginInfo().getUser().getUserRealname());
        // Api keeps the token in its map under the key token, and later requests send it from
        // there.
        assertEquals(backend.token, Api.getToken().get("token"));
        // The waiter request after login carried the token.
        assertEquals(backend.token, backend.lastToken);
        assertEquals(3, Config.getWaiterList().size());
        assertEquals("李娜", Config.getWaiterList().get(1).getUserRealname());

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("waiter01", ((TextView) next.findViewById(R.id.et_user)).getText().toString());
        // Only the account is filled in from the stored login; the password field starts empty.
        assertEquals("", ((TextView) next.findViewById(R.id.et_pwd)).getText().toString());
    }

    @Test
    public void forgotPasswordAndRegisterOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_find_pwd);
        assertPage(next(login, CommonWebviewActivity.class), "找回密码", "https://portal.example/rms/public/account/forget");
        click(login, R.id.btn_register);
        assertPage(next(login, CommonWebviewActivity.class), "免费注册", "https://portal.example/rms/public/account/register");
    }

    private static void assertPage(CommonWebviewActivity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The shadow records the last URL the WebView was asked to load.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
