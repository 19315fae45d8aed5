/*
 * Wraps each backend call as a static method that builds a string parameter map and hands it to
 * NetUtils.get or NetUtils.post. Each call also passes a RequestType path and a wrapper class for
 * parsing the reply. Results arrive later through the NetCallBack, never as a return value. The
 * static token map is the only state: Login and getAppnewversion send no headers, and every other
 * call passes that same map as its request headers. So setToken must have run before those calls
 * for the token to go out; while the map is empty NetUtils falls back to Volley's default headers.
 */
package com.kd.android.net;

import android.content.Context;

import com.kd.android.entity.RspAliPay;
import com.kd.android.entity.RspAppVersion;
import com.kd.android.entity.RspConfirmOrder;
import com.kd.android.entity.RspDishRefund;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.entity.RspLogin;
import com.kd.android.entity.RspOk;
import com.kd.android.entity.RspOrderInfo;
import com.kd.android.entity.RspOrgInfo;
import com.kd.android.entity.RspSellOut;
import com.kd.android.entity.RspTableList;
import com.kd.android.entity.RspTableStatus;
import com.kd.android.entity.RspWaiter;
import com.kd.android.enums.RequestType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {

    /**
     * Public, static and mutable, so any code can change the headers that every token-bearing call
     * sends.
     */
    public static Map<String, String> tokenMap = new HashMap<>();

    /**
     * Returns the live map, not a copy, so a later setToken shows up in every request that reads
     * its headers afterwards.
     */
    public static Map<String, String> getToken() {
        return tokenMap;
    }

    /**
     * Stores the value under the header name token, replacing any earlier value under that key.
     */
    public static void setToken(String token) {
        tokenMap.put("token", token);
    }

    /**
     * Sends the credentials as POST form fields with no token header; this method does not touch
     * the token map.
     */
    public static void Login(Context context, String username, String password, NetUtils.NetCallBack<RspLogin> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("username", username);
        NetUtils.post(context, RequestType.App_Login.getConstValue(), params, netCallBack, RspLogin.RspWrapper.class);
    }

    /**
     * Passes null params, so the POST carries no form body.
     */
    public static void logout(Context context, NetUtils.NetCallBack<RspOk> netCallBack) {
        NetUtils.post(context, RequestType.App_logout.getConstValue(), null, getToken(), netCallBack, RspOk.RspWrapper.class);
    }


    /**
     * A GET, so the version is turned into text and appended as a query string: 12 gives
     * mobile/app/version?version=12. No token header is sent.
     */
    public static void getAppnewversion(Context context, int version, NetUtils.NetCallBack<RspAppVersion> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("version", "" + version);
        NetUtils.get(context, RequestType.App_Version.getConstValue(), params, netCallBack, RspAppVersion.RspWrapper.class);
    }

    public static void getOrgInfo(Context context, NetUtils.NetCallBack<RspOrgInfo> netCallBack) {
        NetUtils.post(context, RequestType.App_Orginfo.getConstValue(), null, getToken(), netCallBack, RspOrgInfo.RspWrapper.class);
    }

    /**
     * The empty map acts like null: a POST with no params sends no body.
     */
    public static void tablesAndType(Context context, NetUtils.NetCallBack<RspTableList> netCallBack) {
        Map<String, String> parmas = new HashMap<>();
        NetUtils.post(context, RequestType.App_TableList.getConstValue(), parmas, getToken(), netCallBack, RspTableList.RspWrapper.class);
    }

    public static void tableStatus(Context context, NetUtils.NetCallBack<RspTableStatus> netCallBack) {
        NetUtils.post(context, RequestType.App_TableStatus.getConstValue(), null, getToken(), netCallBack, RspTableStatus.RspWrapper.class);
    }

    public static void sellOut(Context context, NetUtils.NetCallBack<RspSellOut> netCallBack) {
        NetUtils.post(context, RequestType.App_SellOut.getConstValue(), null, getToken(), netCallBack, RspSellOut.RspWrapper.class);
    }

    /**
     * The callback type is List<RspWaiter>, so RspWaiter.RspWrapper must declare a list result for
     * this call to compile.
     */
    public static void allWaiter(Context context, NetUtils.NetCallBack<List<RspWaiter>> netCallBack) {
        Map<String, String> parmas = new HashMap<>();
        //暂且不需要传参
        NetUtils.post(context, RequestType.App_WaiterList.getConstValue(), parmas, getToken(), netCallBack, RspWaiter.RspWrapper.class);
    }

    /**
     * Answers through NetCallBack<String> via RspOk.RspStringWrapper. Both values go into the URL
     * query, encoded by NetUtils.getReqPama.
     */
    public static void dishGive(Context context, String orderDetailId, String reason, NetUtils.NetCallBack<String> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("orderDetailId", orderDetailId);
        params.put("reason", reason);


        NetUtils.get(context, RequestType.App_DishGive.getConstValue(), params, getToken(), netCallBack, RspOk.RspStringWrapper.class);
    }

    /**
     * dishNum is sent as text unchanged. All three values land in the query string in HashMap
     * order, not in the order they are put.
     */
    public static void dishRefund(Context context, String orderDetailId, String dishNum, String reason, NetUtils.NetCallBack<RspDishRefund> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("orderDetailId", orderDetailId);
        params.put("dishNum", dishNum);
        params.put("reason", reason);
        NetUtils.get(context, RequestType.App_DishRefund.getConstValue(), params, getToken(), netCallBack, RspDishRefund.RspWrapper.class);
    }

    /**
     * The key is detailId here, not orderDetailId as in dishGive and dishRefund.
     */
    public static void upDish(Context context, String detailId, NetUtils.NetCallBack<RspOk> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("detailId", detailId);
        NetUtils.get(context, RequestType.App_UpDish.getConstValue(), params, getToken(), netCallBack, RspOk.RspWrapper.class);
    }


    /**
     * orderDetail is sent as a single form field exactly as the caller built it.
     */
    public static void confirmOrder(Context context, String tableId, String orderDetail, String orderRemark, NetUtils.NetCallBack<RspConfirmOrder> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("tableId", tableId);
        params.put("orderDetail", orderDetail);
        params.put("orderRemark", orderRemark);
        NetUtils.post(context, RequestType.App_ConfirmOrder.getConstValue(), params, getToken(), netCallBack, RspConfirmOrder.RspWrapper.class);
    }

    public static void dishesAndType(Context context, NetUtils.NetCallBack<RspDishesAndType> netCallBack) {
        Map<String, String> parmas = new HashMap<>();
        NetUtils.post(context, RequestType.App_DishesAndType.getConstValue(), parmas, getToken(), netCallBack, RspDishesAndType.RspWrapper.class);
    }

    public static void cancelOriginal(Context context, String tableId, NetUtils.NetCallBack<RspOk> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("tableId", tableId);
        NetUtils.post(context, RequestType.App_CancelOriginal.getConstValue(), params, getToken(), netCallBack, RspOk.RspWrapper.class);
    }


    /**
     * Always adds notCheckUpTable with the value 1 beside the table id; callers cannot change it.
     */
    public static void overOriginal(Context context, String tableId, NetUtils.NetCallBack<RspOk> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("tableId", tableId);
        params.put("notCheckUpTable", "1");
        NetUtils.post(context, RequestType.App_OverOriginal.getConstValue(), params, getToken(), netCallBack, RspOk.RspWrapper.class);
    }

    /**
     * Sends the same four fields as editOpend and differs only in the endpoint. dinerCount becomes
     * decimal text.
     */
    public static void orderTable(Context context, String tableId, int dinerCount, String waiterId, String waiterName, NetUtils.NetCallBack<RspOk> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("tableId", tableId);
        params.put("dinerCount", dinerCount + "");
        params.put("waiterId", waiterId);
        params.put("waiterName", waiterName);
        NetUtils.post(context, RequestType.App_OrderTable.getConstValue(), params, getToken(), netCallBack, RspOk.RspWrapper.class);
    }

    public static void editOpend(Context context, String tableId, int dinerCount, String waiterId, String waiterName, NetUtils.NetCallBack<RspOk> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("tableId", tableId);
        params.put("dinerCount", dinerCount + "");
        params.put("waiterId", waiterId);
        params.put("waiterName", waiterName);
        NetUtils.post(context, RequestType.App_EditOriginal.getConstValue(), params, getToken(), netCallBack, RspOk.RspWrapper.class);
    }

    /**
     * The id goes into the path, not a parameter: M1 gives mobile/order/M1/preview. The empty map
     * adds no query string, and the id is not URL-encoded, so it must be path-safe.
     */
    public static void orderCheckOut(Context context, String masterOrderId, NetUtils.NetCallBack<RspOrderInfo> netCallBack) {
        Map<String, String> parmas = new HashMap<>();
        NetUtils.get(context, RequestType.App_OrderCheckout.getConstValue() + masterOrderId + "/preview", parmas, getToken(), netCallBack, RspOrderInfo.RspWrapper.class);
    }

    public static void updatePwd(Context context, String oldPassword, String newPassword, NetUtils.NetCallBack<RspOk> netCallBack) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("oldPassword", oldPassword);
        parmas.put("newPassword", newPassword);
        NetUtils.post(context, RequestType.App_UpdatePwd.getConstValue(), parmas, getToken(), netCallBack, RspOk.RspWrapper.class);
    }

    public static void goAliPay(Context context, String tableId, NetUtils.NetCallBack<RspAliPay> netCallBack) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("tableId", tableId);
        NetUtils.post(context, RequestType.App_Goalipay.getConstValue(), parmas, getToken(), netCallBack, RspAliPay.RspWrapper.class);
    }

    /**
     * The result type is Integer, so it arrives as null if the reply has no result; unbox it with
     * care.
     */
    public static void orderStatus(Context context, String orderId, NetUtils.NetCallBack<Integer> netCallBack) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("orderId", orderId);
        NetUtils.get(context, RequestType.App_OrderStauts.getConstValue(), parmas, getToken(), netCallBack, RspOk.RspIntWrepper.class);
    }
}
