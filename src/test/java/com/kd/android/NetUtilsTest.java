/*
 * Calls Api and NetUtils directly, with no screen, and records each outcome in Reply. It checks
 * that a refusal in the reply body and an unparsable page both reach failed with their messages.
 * It then checks that after a real login the token header and URL-encoded query parameters of a
 * GET reach the Backend intact, which the Backend's echoed refund and the changed order line
 * confirm.
 */
package com.kd.android;

import android.content.Context;

import com.kd.android.entity.RspDishRefund;
import com.kd.android.entity.RspLogin;
import com.kd.android.entity.RspOrgInfo;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** NetUtils' reply handling and Api's parameters and token header, against the stand-in. */
public class NetUtilsTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refusedOrUnparsableRepliesFail() {
        // Without a token the stand-in answers code 401 in the body: failed gets its message.
        Reply<RspOrgInfo> refused = new Reply<>();
        // No token has been set yet in this test, since the teardown cleared the token map.
        Api.getOrgInfo(context, refused);
        assertEquals("登录已失效，请重新登录", refused.await());
        assertNull(refused.result);

        // An HTML page is no reply the entity classes parse.
        Reply<RspOrgInfo> page = new Reply<>();
        // This path answers with an HTML page, which cannot be parsed into the wrapper class, so
        // failed gets the parse message.
        NetUtils.get(context, "stub/pay", Collections.singletonMap("orderId", "M04"), page, RspOrgInfo.RspWrapper.class);
        assertEquals("服务请求响应解析失败", page.await());
    }

    @Test
    public void queryStringAndTokenReachTheBackend() {
        Reply<RspLogin> login = new Reply<>();
        Api.Login(context, "waiter01", "123456", login);
        assertNull(login.await());
        // The token from the login reply is installed so the refund call is sent with it.
        Api.setToken(login.result.getToken());

        // A GET's parameters travel in the query string, encoded so that '&', '=' and spaces survive.
        Reply<RspDishRefund> refund = new Reply<>();
        // The reason contains '&', '=' and spaces. Unencoded, these would split or cut the query
        // string, and the reason echoed back would differ.
        Api.dishRefund(context, "D0404", "2", "上错了 & 换=菜", refund);
        assertNull(refund.await());
        assertEquals(backend.token, backend.lastToken);
        assertEquals("上错了 & 换=菜", refund.result.getReason());
        assertEquals(2.0, refund.result.getCount(), 0);
        assertEquals("牡丹厅", refund.result.getTabName());
        Backend.Line rice = backend.order("M04").lines().get(3);
        assertEquals("D0404", rice.detailId);
        assertEquals(4.0, rice.count, 0);
    }

    /** Records what NetUtils hands the callback; await() returns the failure message, null on success. */
    private static class Reply<T> implements NetUtils.NetCallBack<T> {
        T result;
        String error;
        boolean done;

        @Override
        public void success(T response) {
            result = response;
            done = true;
        }

        @Override
        public void failed(String msg) {
            error = msg;
            done = true;
        }

        String await() {
            waitFor(() -> done);
            // A null return means success; result then holds the parsed reply.
            return error;
        }
    }
}
