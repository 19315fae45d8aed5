/*
 * Carries the reply to an order query: order-level totals, table and member lists, per-dish
 * ChildOrder rows and per-order OrderBean records, plus an OrderPay breakdown. Data flows one way,
 * from whatever calls the setters to the code that reads the getters. ChildOrder rows appear both
 * under the reply itself and inside each OrderBean, and the two lists are not linked. RspWrapper
 * ties the reply to the generic RspResult envelope through a concrete class, so the payload type
 * is fixed at compile time.
 */
package com.kd.android.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Response body for an order query. It is a plain holder filled through setters, and its only
 * logic beyond get and set is the type stamping in getPrepaidOrderBeans. Primitive fields read as
 * 0 or false and object and list fields as null when never set (getPrepaidOrderBeans gives an
 * empty list).
 */
public class RspOrderInfo
{
    /**
     * Held as an int while most amounts here are double, so a fractional value such as 12.5 cannot
     * be stored in this field.
     */
    private int    deposit;
    private int    personNum;
    /**
     * The amounts from here on are binary doubles, so a sum such as 0.1 + 0.2 gives
     * 0.30000000000000004; round before showing or comparing them.
     */
    private double totalDishPrice;
    private double orderCash;
    private double middleAmount;
    private double discountDishCash;
    private double payedAmount;
    private double realReceivables;         // 合计应收金额
    /**
     * Carries the same label as realReceivables but is a separate field with its own getter and
     * setter, and neither value is computed from the other in this class.
     */
    private double payableAmount;         // 合计应收金额
    private double freeLimitedAmount;
    private double signLimitedAmount;
    /**
     * Nothing in this class checks that these string lists line up by index or have equal lengths,
     * so pairing tableIds with tableNames relies on how they were filled.
     */
    private List<String> orderSerials;
    private List<String> tableIds;
    private List<String> tableNames;
    private List<String> tableStatusIds;
    private List<String> memberUser;
    /**
     * Dish rows at the reply level, held separately from the orderDetails list inside each
     * OrderBean.
     */
    private List<ChildOrder> orderDetailBeans;
    /**
     * Read through getPrepaidOrderBeans, which writes type 1 into every element each time it is
     * called.
     */
    private List<OrderBean> prepaidOrderBeans;   //预点单列表
    /**
     * The single bean and the unPrepaidOrderBeans list are separate fields, and no getter derives
     * one from the other.
     */
    private OrderBean unPrepaidOrderBean;    //未点单
    /**
     * Both flags read false until a setter changes them.
     */
    private boolean revertOrder;
    private boolean invoice;
    private String  masterOrderId;
    /**
     * Stays null until set, so callers must check for null before reading its payment counts.
     */
    private OrderPay  orderPay;
    /**
     * OrderBean has fields with the same names; they are not copied or kept in step with these.
     */
    private double invoicePrice;
    private int invoiceType;
    private double minimumConsumption;
    /**
     * Returned as stored, with no type stamping; each bean keeps whatever type it was given, or 0
     * if never set.
     */
    private List<OrderBean> unPrepaidOrderBeans;
    /**
     * False by default, so a reply whose value is never set reads as not settleable.
     */
    private boolean canSettle;
    /**
     * A double, so fractional values hold; compare with a tolerance instead of ==.
     */
    private double dishNum;    //已点总菜数

    public boolean isCanSettle()
    {
        return canSettle;
    }

    public void setCanSettle(boolean canSettle)
    {
        this.canSettle = canSettle;
    }

    public int getDeposit()
    {
        return deposit;
    }

    public void setDeposit(int deposit)
    {
        this.deposit = deposit;
    }

    /**
     * Overload taking an int, which widens to double, so 5 is stored as 5.0. An int or short
     * argument binds here and a double argument binds to the overload below; both write the same
     * field.
     */
    public void setDiscountDishCash(int discountDishCash)
    {
        this.discountDishCash = discountDishCash;
    }

    public double getDiscountDishCash()
    {
        return discountDishCash;
    }

    public void setDiscountDishCash(double discountDishCash)
    {
        this.discountDishCash = discountDishCash;
    }

    public double getDishNum()
    {
        return dishNum;
    }

    public void setDishNum(double dishNum)
    {
        this.dishNum = dishNum;
    }

    public double getFreeLimitedAmount()
    {
        return freeLimitedAmount;
    }

    public void setFreeLimitedAmount(double freeLimitedAmount)
    {
        this.freeLimitedAmount = freeLimitedAmount;
    }

    public boolean isInvoice()
    {
        return invoice;
    }

    public void setInvoice(boolean invoice)
    {
        this.invoice = invoice;
    }

    public double getInvoicePrice()
    {
        return invoicePrice;
    }

    public void setInvoicePrice(double invoicePrice)
    {
        this.invoicePrice = invoicePrice;
    }

    public int getInvoiceType()
    {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType)
    {
        this.invoiceType = invoiceType;
    }

    public double getMiddleAmount()
    {
        return middleAmount;
    }

    public void setMiddleAmount(double middleAmount)
    {
        this.middleAmount = middleAmount;
    }

    public double getMinimumConsumption()
    {
        return minimumConsumption;
    }

    public void setMinimumConsumption(double minimumConsumption)
    {
        this.minimumConsumption = minimumConsumption;
    }

    public double getOrderCash()
    {
        return orderCash;
    }

    public void setOrderCash(double orderCash)
    {
        this.orderCash = orderCash;
    }

    public List<ChildOrder> getOrderDetailBeans()
    {
        return orderDetailBeans;
    }

    public void setOrderDetailBeans(List<ChildOrder> orderDetailBeans)
    {
        this.orderDetailBeans = orderDetailBeans;
    }

    public OrderPay getOrderPay()
    {
        return orderPay;
    }

    public void setOrderPay(OrderPay orderPay)
    {
        this.orderPay = orderPay;
    }

    public List<String> getOrderSerials()
    {
        return orderSerials;
    }

    public void setOrderSerials(List<String> orderSerials)
    {
        this.orderSerials = orderSerials;
    }

    public double getPayableAmount()
    {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount)
    {
        this.payableAmount = payableAmount;
    }

    public double getPayedAmount()
    {
        return payedAmount;
    }

    public void setPayedAmount(double payedAmount)
    {
        this.payedAmount = payedAmount;
    }

    public int getPersonNum()
    {
        return personNum;
    }

    public void setPersonNum(int personNum)
    {
        this.personNum = personNum;
    }

    public double getRealReceivables()
    {
        return realReceivables;
    }

    public void setRealReceivables(double realReceivables)
    {
        this.realReceivables = realReceivables;
    }

    public double getSignLimitedAmount()
    {
        return signLimitedAmount;
    }

    public void setSignLimitedAmount(double signLimitedAmount)
    {
        this.signLimitedAmount = signLimitedAmount;
    }

    public List<String> getTableIds()
    {
        return tableIds;
    }

    public void setTableIds(List<String> tableIds)
    {
        this.tableIds = tableIds;
    }

    public List<String> getTableNames()
    {
        return tableNames;
    }

    public void setTableNames(List<String> tableNames)
    {
        this.tableNames = tableNames;
    }

    public List<String> getTableStatusIds()
    {
        return tableStatusIds;
    }

    public void setTableStatusIds(List<String> tableStatusIds)
    {
        this.tableStatusIds = tableStatusIds;
    }

    public double getTotalDishPrice()
    {
        return totalDishPrice;
    }

    public void setTotalDishPrice(double totalDishPrice)
    {
        this.totalDishPrice = totalDishPrice;
    }

    public String getMasterOrderId()
    {
        return masterOrderId;
    }

    public void setMasterOrderId(String masterOrderId)
    {
        this.masterOrderId = masterOrderId;
    }

    public List<String> getMemberUser()
    {
        return memberUser;
    }

    public void setMemberUser(List<String> memberUser)
    {
        this.memberUser = memberUser;
    }

    public List<OrderBean> getPrepaidOrderBeans()
    {
        // A reply without the list gives an empty list. Each element must be non-null, or the
        // loop throws NullPointerException. An empty list is returned unchanged.
        if (prepaidOrderBeans == null) {
            // The new list is not stored in the field, so adding to it leaves prepaidOrderBeans
            // null and the next call returns another empty list.
            return new ArrayList<>();
        }
        for (OrderBean orderBean: prepaidOrderBeans){
            // Stamps type 1 in place on the stored beans, so any type set on them earlier is
            // overwritten on every read; 1 is the value the comment on OrderBean.type gives for
            // 预点.
            orderBean.setType(1);
        }
        // Returns the field itself rather than a copy, so changes a caller makes to this list show
        // up in later reads.
        return prepaidOrderBeans;
    }

    public void setPrepaidOrderBeans(List<OrderBean> prepaidOrderBeans)
    {
        // Stores the list as given; the type stamping happens only when the getter runs.
        this.prepaidOrderBeans = prepaidOrderBeans;
    }

    public boolean isRevertOrder()
    {
        return revertOrder;
    }

    public void setRevertOrder(boolean revertOrder)
    {
        this.revertOrder = revertOrder;
    }

    public OrderBean getUnPrepaidOrderBean()
    {
        return unPrepaidOrderBean;
    }

    public void setUnPrepaidOrderBean(OrderBean unPrepaidOrderBean)
    {
        this.unPrepaidOrderBean = unPrepaidOrderBean;
    }

    public List<OrderBean> getUnPrepaidOrderBeans()
    {
        return unPrepaidOrderBeans;
    }

    public void setUnPrepaidOrderBeans(List<OrderBean> unPrepaidOrderBeans)
    {
        this.unPrepaidOrderBeans = unPrepaidOrderBeans;
    }

    /**
     * Subclassing with a fixed type argument keeps RspOrderInfo in the class's generic superclass
     * at runtime, where code reading the superclass type can find it despite erasure.
     */
    public static class RspWrapper extends RspResult<RspOrderInfo>
    {
    }


    /**
     * One dish row of an order. It implements Serializable, so Java serialization of an OrderBean
     * can include the rows in its orderDetails list, provided the List implementation is
     * serializable too.
     */
    public static class ChildOrder implements Serializable
    {
        private String childId;
        private String detailId;
        private String dishId;
        private String dishName;
        private String dishMark;
        /**
         * A double quantity, kept apart from dishRealCount; no method here converts between the
         * two.
         */
        private double dishCount;
        /**
         * BigDecimal keeps decimal digits exactly and stays null until set; compare with
         * compareTo, because equals treats 1.0 and 1.00 as different.
         */
        private BigDecimal dishRealCount;
        private String dishUnit;
        private String orderId;
        /**
         * An int code whose values are not defined in this class; it reads 0 when never set.
         */
        private int dishBackStatus;
        private double dishPrice;//菜品价格
        private String orderStatus;
        private String tabId;
        private boolean tj;//是否跳菜告警
        private boolean  common;//普通菜品
        private boolean unOrder;//未点菜品
        private String tableName;//桌台name
        private double  dishDiscountPrice; //菜品折扣金额
        private int dishDiscountType;
        private int dishStatus;
        private double   sumDishDiscountPrice; //总菜品折扣金额
        private double sumDishPrice; //总菜品金额
        private String tasteName;
        private boolean forbiddenDiscount;
        /**
         * Kept apart from sumDishPrice; no method here adds up prices, so each total is whatever
         * was set.
         */
        private double sumPrice;

        public BigDecimal getDishRealCount()
        {
            return dishRealCount;
        }

        public void setDishRealCount(BigDecimal dishRealCount)
        {
            this.dishRealCount = dishRealCount;
        }

        public String getTasteName()
        {
            return tasteName;
        }

        public void setTasteName(String tasteName)
        {
            this.tasteName = tasteName;
        }

        public String getDishMark()
        {
            return dishMark;
        }

        public void setDishMark(String dishMark)
        {
            this.dishMark = dishMark;
        }

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public boolean isCommon() {
            return common;
        }

        public void setCommon(boolean common) {
            this.common = common;
        }

        public String getDetailId() {
            return detailId;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public int getDishBackStatus() {
            return dishBackStatus;
        }

        public void setDishBackStatus(int dishBackStatus) {
            this.dishBackStatus = dishBackStatus;
        }

        public double getDishCount() {
            return dishCount;
        }

        public void setDishCount(double dishCount) {
            this.dishCount = dishCount;
        }

        public double getDishDiscountPrice() {
            return dishDiscountPrice;
        }

        public void setDishDiscountPrice(double dishDiscountPrice) {
            this.dishDiscountPrice = dishDiscountPrice;
        }

        public int getDishDiscountType() {
            return dishDiscountType;
        }

        public void setDishDiscountType(int dishDiscountType) {
            this.dishDiscountType = dishDiscountType;
        }

        public String getDishId() {
            return dishId;
        }

        public void setDishId(String dishId) {
            this.dishId = dishId;
        }

        public String getDishName() {
            return dishName;
        }

        public void setDishName(String dishName) {
            this.dishName = dishName;
        }

        public double getDishPrice() {
            return dishPrice;
        }

        public void setDishPrice(double dishPrice) {
            this.dishPrice = dishPrice;
        }

        public int getDishStatus() {
            return dishStatus;
        }

        public void setDishStatus(int dishStatus) {
            this.dishStatus = dishStatus;
        }

        public String getDishUnit() {
            return dishUnit;
        }

        public void setDishUnit(String dishUnit) {
            this.dishUnit = dishUnit;
        }

        public boolean isForbiddenDiscount() {
            return forbiddenDiscount;
        }

        public void setForbiddenDiscount(boolean forbiddenDiscount) {
            this.forbiddenDiscount = forbiddenDiscount;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public double getSumDishDiscountPrice() {
            return sumDishDiscountPrice;
        }

        public void setSumDishDiscountPrice(double sumDishDiscountPrice) {
            this.sumDishDiscountPrice = sumDishDiscountPrice;
        }

        public double getSumDishPrice() {
            return sumDishPrice;
        }

        public void setSumDishPrice(double sumDishPrice) {
            this.sumDishPrice = sumDishPrice;
        }

        public double getSumPrice() {
            return sumPrice;
        }

        public void setSumPrice(double sumPrice) {
            this.sumPrice = sumPrice;
        }

        public String getTabId() {
            return tabId;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public boolean isTj() {
            return tj;
        }

        public void setTj(boolean tj) {
            this.tj = tj;
        }

        public boolean isUnOrder() {
            return unOrder;
        }

        public void setUnOrder(boolean unOrder) {
            this.unOrder = unOrder;
        }
    }


    /**
     * One order record in the reply, with its own payment split and dish rows in orderDetails. It
     * is Serializable, and so is the ChildOrder element type of that list.
     */
    public static class OrderBean implements Serializable
    {
        private double smallChangeAmount;
        private int orderDinerCount;
        private String  orderId;
        private String  orderSerial;
        private int type; //1、 预点 2、未点
        private int invoiceType;
        private double receivables;
        private double discountAmount;
        /**
         * The payment fields that follow are stored independently; nothing in this class sums them
         * or checks them against receivables.
         */
        private double cashPay;
        private double creditCardPay;
        private double wecatPay;
        private String smallChangeType;
        private double alipayPay;
        private double dinnerCount;
        private double minimumConsumption;//最低消费
        private double orderDiscountAmount;
        /**
         * Held as long, so values beyond the int range, such as 2147483648, still fit.
         */
        private long orderEndTime;
        private long orderStartTime;
        private int orderPenny;
        private int leaveDeposit;
        /**
         * A single string, while tabIds below is a list; the two are separate fields and are not
         * derived from each other.
         */
        private String tableIds;
        private String tableName;
        private double payedAmount;
        private boolean invoice;
        private double signingOrderAmount;
        private String status;
        private String parentId;
        private double realReceivables;
        private double invoicePrice;
        private String  orderCashieruserRealName;
        /**
         * An int, unlike the double amounts around it, so fractional values cannot be stored here.
         */
        private int tip;
        private double dishDiscountAmount;
        private List<String> ehPromotionDetails;
        private List<String> tabNames;
        private List<String> tabIds;
        private String orderDesc;
        /**
         * Null until set; this is a separate list from the reply-level orderDetailBeans.
         */
        private List<ChildOrder> orderDetails;

        public int getType() {
            return type;
        }

        /**
         * getPrepaidOrderBeans calls this with 1 for every bean in its list, replacing any earlier
         * value.
         */
        public void setType(int type) {
            this.type = type;
        }

        public double getAlipayPay() {
            return alipayPay;
        }

        public void setAlipayPay(double alipayPay) {
            this.alipayPay = alipayPay;
        }

        public double getCashPay() {
            return cashPay;
        }

        public void setCashPay(double cashPay) {
            this.cashPay = cashPay;
        }

        public double getCreditCardPay() {
            return creditCardPay;
        }

        public void setCreditCardPay(double creditCardPay) {
            this.creditCardPay = creditCardPay;
        }

        public double getDinnerCount() {
            return dinnerCount;
        }

        public void setDinnerCount(double dinnerCount) {
            this.dinnerCount = dinnerCount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public double getDishDiscountAmount() {
            return dishDiscountAmount;
        }

        public void setDishDiscountAmount(double dishDiscountAmount) {
            this.dishDiscountAmount = dishDiscountAmount;
        }

        public List<String> getEhPromotionDetails() {
            return ehPromotionDetails;
        }

        public void setEhPromotionDetails(List<String> ehPromotionDetails) {
            this.ehPromotionDetails = ehPromotionDetails;
        }

        public boolean isInvoice() {
            return invoice;
        }

        public void setInvoice(boolean invoice) {
            this.invoice = invoice;
        }

        public double getInvoicePrice() {
            return invoicePrice;
        }

        public void setInvoicePrice(double invoicePrice) {
            this.invoicePrice = invoicePrice;
        }

        public int getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(int invoiceType) {
            this.invoiceType = invoiceType;
        }

        public int getLeaveDeposit() {
            return leaveDeposit;
        }

        public void setLeaveDeposit(int leaveDeposit) {
            this.leaveDeposit = leaveDeposit;
        }

        public double getMinimumConsumption() {
            return minimumConsumption;
        }

        public void setMinimumConsumption(double minimumConsumption) {
            this.minimumConsumption = minimumConsumption;
        }

        public List<ChildOrder> getOrderDetails() {
            return orderDetails;
        }

        public void setOrderDetails(List<ChildOrder> orderDetails) {
            this.orderDetails = orderDetails;
        }

        public int getOrderDinerCount() {
            return orderDinerCount;
        }

        public void setOrderDinerCount(int orderDinerCount) {
            this.orderDinerCount = orderDinerCount;
        }

        public double getOrderDiscountAmount() {
            return orderDiscountAmount;
        }

        public void setOrderDiscountAmount(double orderDiscountAmount) {
            this.orderDiscountAmount = orderDiscountAmount;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getOrderPenny() {
            return orderPenny;
        }

        public void setOrderPenny(int orderPenny) {
            this.orderPenny = orderPenny;
        }

        public String getOrderSerial() {
            return orderSerial;
        }

        public void setOrderSerial(String orderSerial) {
            this.orderSerial = orderSerial;
        }

        public long getOrderStartTime() {
            return orderStartTime;
        }

        public void setOrderStartTime(long orderStartTime) {
            this.orderStartTime = orderStartTime;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public double getPayedAmount() {
            return payedAmount;
        }

        public void setPayedAmount(double payedAmount) {
            this.payedAmount = payedAmount;
        }

        public double getRealReceivables() {
            return realReceivables;
        }

        public void setRealReceivables(double realReceivables) {
            this.realReceivables = realReceivables;
        }

        public double getReceivables() {
            return receivables;
        }

        public void setReceivables(double receivables) {
            this.receivables = receivables;
        }

        public double getSigningOrderAmount() {
            return signingOrderAmount;
        }

        public void setSigningOrderAmount(double signingOrderAmount) {
            this.signingOrderAmount = signingOrderAmount;
        }

        public double getSmallChangeAmount() {
            return smallChangeAmount;
        }

        public void setSmallChangeAmount(double smallChangeAmount) {
            this.smallChangeAmount = smallChangeAmount;
        }

        public String getSmallChangeType() {
            return smallChangeType;
        }

        public void setSmallChangeType(String smallChangeType) {
            this.smallChangeType = smallChangeType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<String> getTabIds() {
            return tabIds;
        }

        public void setTabIds(List<String> tabIds) {
            this.tabIds = tabIds;
        }

        public List<String> getTabNames() {
            return tabNames;
        }

        public void setTabNames(List<String> tabNames) {
            this.tabNames = tabNames;
        }

        public String getTableIds() {
            return tableIds;
        }

        public void setTableIds(String tableIds) {
            this.tableIds = tableIds;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public int getTip() {
            return tip;
        }

        public void setTip(int tip) {
            this.tip = tip;
        }

        public double getWecatPay() {
            return wecatPay;
        }

        public void setWecatPay(double wecatPay) {
            this.wecatPay = wecatPay;
        }

        public String getOrderCashieruserRealName() {
            return orderCashieruserRealName;
        }

        public void setOrderCashieruserRealName(String orderCashieruserRealName) {
            this.orderCashieruserRealName = orderCashieruserRealName;
        }

        public String getOrderDesc()
        {
            return orderDesc;
        }

        public void setOrderDesc(String orderDesc)
        {
            this.orderDesc = orderDesc;
        }

        public long getOrderEndTime() {
            return orderEndTime;
        }

        public void setOrderEndTime(long orderEndTime) {
            this.orderEndTime  = orderEndTime;
        }
    }

    /**
     * Six independent int counters, each reading 0 until set; no method here totals them or ties
     * them to the OrderBean payment amounts.
     */
    public static class OrderPay implements Serializable
    {
        private int alipay;
        private int card;
        private int cash;
        private int credticard;
        private int member;
        private int wechat;

        public int getAlipay()
        {
            return alipay;
        }

        public void setAlipay(int alipay)
        {
            this.alipay = alipay;
        }

        public int getCard()
        {
            return card;
        }

        public void setCard(int card)
        {
            this.card = card;
        }

        public int getCash()
        {
            return cash;
        }

        public void setCash(int cash)
        {
            this.cash = cash;
        }

        public int getCredticard()
        {
            return credticard;
        }

        public void setCredticard(int credticard)
        {
            this.credticard = credticard;
        }

        public int getMember()
        {
            return member;
        }

        public void setMember(int member)
        {
            this.member = member;
        }

        public int getWechat()
        {
            return wechat;
        }

        public void setWechat(int wechat)
        {
            this.wechat = wechat;
        }
    }
}
