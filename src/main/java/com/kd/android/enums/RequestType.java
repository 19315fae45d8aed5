/*
 * Lists each backend endpoint as a path relative to NetUtils.BASE_URL. Api reads getConstValue()
 * and NetUtils prefixes the base URL, so no path starts with a slash.
 */
package com.kd.android.enums;

public enum RequestType {
    App_Login("mobile/fastorder/account/signin"), // 登录
    App_logout("account/signout"), // 退出
    App_Orginfo("mobile/org-info"), //门店信息
    App_TableList("mobile/tablesAndType"),//台位信息
    App_TableStatus("mobile/tableStatus"), //台位状态
    App_WaiterList("mobile/allWaiter"),  //服务员列表
    App_DishesAndType("mobile/dishesAndType"), //菜品
    App_SellOut("mobile/sellout"), // 获取沽清菜品
    App_CancelOriginal("mobile/table/opened/cancel"), //取消开台
    App_EditOriginal("mobile/table/opened/edit"), //修改开台
    App_OrderTable("mobile/orderTable"), //预定开台
    App_OverOriginal("mobile/waiter/turnTable"), //开台（Original）
    App_DishGive("mobile/order/detail/give"), //赠菜
    App_DishRefund("mobile/order/detail/refund"), //退菜
    App_UpDish("mobile/waiter/upDish"), //服务员上菜
    App_ConfirmOrder("mobile/confirmOrder"), //确认菜单（下单）
    App_UpdatePwd("mobile/user/update-pwd.do"), //修改密码
    /**
     * Ends in a slash because Api.orderCheckOut appends the order id and /preview, giving
     * mobile/order/<id>/preview.
     */
    App_OrderCheckout("mobile/order/"), //结账
    App_OrderStauts("mobile/order/status.do"), //检查是否已经收款成功了
    App_Version("mobile/app/version"), //版本信息
    App_Goalipay("mobile/pay/goalipay"); // 传桌号，调起支付宝支付

    private String value;

    private RequestType(String value) {
        this.value = value;
    }

    public String getConstValue() {
        return value;
    }

    /**
     * An exact, case-sensitive match on the whole path; null returns false instead of throwing.
     */
    public boolean compareValue(String compare) {
        if (compare == null) return false;
        return getConstValue().equals(compare);
    }

}
