/*
 * Stand-in for the restaurant's backend server (the "rms" service behind NetUtils.BASE_URL), which
 * can't be had here. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver and Gson) that
 * keeps its state in memory, seeded from /stub/seed.json, and answers every path of
 * com.kd.android.enums.RequestType with the method and parameters net/Api.java uses. Replies are
 * {"code":200,"message":...,"result":...}; a refused call answers another code and a message.
 * Payment is a billing service: orders stay unpaid until a test calls markPaid.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    /** A table; status codes as ServingListActivity reads them: 0 free, 22 opened, 33-65 ordered, 73-75 paid. */
    public static class Table {
        public String tabid, tabName, tabTypeId, orderId, waiterId, waiterName;
        public int seatNumber, tabStatus, dinerCount;
        public long openTime;
        /** Left out of the tableStatus reply until the table is first opened. */
        public boolean noStatus;
    }

    /** A master order of one table: status 0 unpaid, 6 paid. Each confirmOrder adds a Bean. */
    public static class Order {
        public String orderId, tableId;
        public int status, dinerCount;
        public long createTime;
        public List<Bean> beans = new ArrayList<>();

        public List<Line> lines() {
            List<Line> all = new ArrayList<>();
            for (Bean b : beans) all.addAll(b.lines);
            return all;
        }
    }

    public static class Bean {
        public String orderId, orderSerial, orderDesc;
        public boolean prepaid;
        public List<Line> lines = new ArrayList<>();
    }

    /** An order line: the fields of the app's ConfirmOrderDishesEntity as sent, then the server's own. */
    public static class Line {
        public String dishId, tasteName, dishName, dishMark;
        public double count;
        public int quantity, tc, sendStatus, sortOrder;
        public List<Line> packageDishes;
        public String detailId, dishUnit;
        public double dishPrice, discountPrice;
        /** dishStatus: 0 ordered, 2 served, 5 refunded (DishStatusEnum); dishBackStatus: 0, 1 given, 2 refunded. */
        public int dishStatus, dishBackStatus;
    }

    static class Seed {
        String orgName;
        int versionCode;
        Account account;
        List<JsonObject> waiters;
        List<Table> tables;
        List<Order> orders;
        JsonObject menu;
    }

    static class Account {
        String username, password;
        JsonObject user;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private record Page(String type, byte[] bytes) {
    }

    private static Backend instance;

    private final Gson gson = new Gson();
    private final HttpServer server;
    public final String baseUrl;
    public final Map<String, Table> tables = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Set<String> soldOut = new LinkedHashSet<>();
    /** Paths (below /rms/) of every request, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public volatile String lastToken;
    public String password, token;
    public int versionCode;
    private byte[] packageBytes;
    private Seed seed;
    private final Map<String, JsonObject> dishes = new HashMap<>();
    private int seq;

    /** Starts the stand-in once per class loader and points the app at it (system property kd.base_url). */
    public static synchronized Backend start() {
        if (instance == null) instance = new Backend();
        System.setProperty("kd.base_url", instance.baseUrl);
        return instance;
    }

    private Backend() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/rms/";
        reset();
    }

    /** Drops every change and reloads the state from seed.json. */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("/stub/seed.json"), UTF_8)) {
            seed = gson.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tables.clear();
        orders.clear();
        soldOut.clear();
        dishes.clear();
        requests.clear();
        for (Table t : seed.tables) tables.put(t.tabid, t);
        seed.menu.getAsJsonArray("wholeFood").forEach(d -> dishes.put(d.getAsJsonObject().get("dishId").getAsString(), d.getAsJsonObject()));
        seed.menu.getAsJsonArray("sellOutDishIds").forEach(d -> soldOut.add(d.getAsString()));
        for (Order o : seed.orders) {
            orders.put(o.orderId, o);
            for (Line l : o.lines()) fill(l);
        }
        password = seed.account.password;
        token = null;
        lastToken = null;
        versionCode = seed.versionCode;
        packageBytes = null;
        seq = 100;
    }

    /** The payment service reports the order paid: order status 6, its table paid (73). */
    public synchronized void markPaid(String masterOrderId) {
        Order o = orders.get(masterOrderId);
        if (o == null) throw new IllegalArgumentException("no order " + masterOrderId);
        o.status = 6;
        Table t = tables.get(o.tableId);
        if (masterOrderId.equals(t.orderId)) t.tabStatus = 73;
    }

    /** From now on an older client is told of this version, downloadable from the stand-in. */
    public synchronized void raiseVersion(int newVersionCode, byte[] packageBytes) {
        versionCode = newVersionCode;
        this.packageBytes = packageBytes;
    }

    public synchronized Table table(String tabid) {
        return tables.get(tabid);
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith("/rms/") ? path.substring(5) : path;
            requests.add(rel);
            String tk = ex.getRequestHeaders().getFirst("token");
            if (tk != null) lastToken = tk;
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            JsonObject reply = new JsonObject();
            int http = 200;
            try {
                Object r;
                synchronized (this) {
                    r = route(ex.getRequestMethod() + " " + rel, p, tk);
                }
                if (r instanceof Page pg && pg.bytes() != null) {
                    send(ex, 200, pg.type(), pg.bytes());
                    return;
                }
                if (r == null || r instanceof Page) throw new Fail(404, "接口不存在");
                reply.addProperty("code", 200);
                reply.addProperty("message", "操作成功");
                reply.add("result", gson.toJsonTree(r));
            } catch (Fail f) {
                if (f.code == 404 && f.getMessage().equals("接口不存在")) http = 404;
                reply.addProperty("code", f.code);
                reply.addProperty("message", f.getMessage());
            } catch (RuntimeException e) {
                reply.addProperty("code", 500);
                reply.addProperty("message", "服务器错误：" + e);
            }
            send(ex, http, "application/json;charset=UTF-8", reply.toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int http, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(http, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private Object route(String call, Map<String, String> p, String tk) {
        switch (call) {
            case "POST mobile/fastorder/account/signin":
                return login(p);
            case "GET mobile/app/version":
                return version(p);
            case "GET stub/pay":
                return payPage(p.get("orderId"));
        }
        if (call.equals("GET stub/kd-" + versionCode + ".apk")) return new Page("application/vnd.android.package-archive", packageBytes);
        if (token == null || !token.equals(tk)) throw new Fail(401, "登录已失效，请重新登录");
        switch (call) {
            case "POST account/signout":
                token = null;
                return new JsonObject();
            case "POST mobile/org-info":
                return obj("orgName", seed.orgName);
            case "POST mobile/tablesAndType":
                return obj("table", tables.values());
            case "POST mobile/tableStatus":
                return tableStatus();
            case "POST mobile/allWaiter":
                return seed.waiters;
            case "POST mobile/dishesAndType":
                JsonObject menu = seed.menu.deepCopy();
                menu.add("sellOutDishIds", gson.toJsonTree(soldOut));
                return menu;
            case "POST mobile/sellout":
                return obj("sellouts", soldOut);
            case "POST mobile/orderTable":
                return orderTable(table(p), p);
            case "POST mobile/table/opened/edit":
                return editOpened(table(p), p);
            case "POST mobile/table/opened/cancel":
                return cancel(table(p));
            case "POST mobile/waiter/turnTable":
                return turn(table(p));
            case "POST mobile/confirmOrder":
                return confirmOrder(table(p), p);
            case "GET mobile/order/detail/give":
                return give(line(p.get("orderDetailId")));
            case "GET mobile/order/detail/refund":
                return refund(line(p.get("orderDetailId")), p);
            case "GET mobile/waiter/upDish":
                return upDish(p.get("detailId"));
            case "POST mobile/user/update-pwd.do":
                if (!password.equals(p.get("oldPassword"))) throw new Fail(400, "原密码错误");
                password = p.get("newPassword");
                return new JsonObject();
            case "POST mobile/pay/goalipay":
                return goAliPay(table(p));
            case "GET mobile/order/status.do":
                return order(p).status;
        }
        if (call.startsWith("GET mobile/order/") && call.endsWith("/preview")) {
            p.put("orderId", call.substring(17, call.length() - 8));
            return preview(order(p));
        }
        return null;
    }

    private Object login(Map<String, String> p) {
        if (!seed.account.username.equals(p.get("username")) || !password.equals(p.get("password"))) {
            throw new Fail(400, "用户名或密码错误");
        }
        token = UUID.randomUUID().toString();
        return obj("token", token, "loginInfo", obj("user", seed.account.user));
    }

    private Object version(Map<String, String> p) {
        boolean newer = Integer.parseInt(p.getOrDefault("version", "0")) < versionCode;
        return obj("hasNewVersion", newer ? 1 : 0, "lastVersion", String.valueOf(versionCode),
                "downloadAddress", newer ? baseUrl + "stub/kd-" + versionCode + ".apk" : null);
    }

    private Table table(Map<String, String> p) {
        Table t = tables.get(p.get("tableId"));
        if (t == null) throw new Fail(404, "餐台不存在");
        return t;
    }

    private Order order(Map<String, String> p) {
        Order o = orders.get(p.get("orderId"));
        if (o == null) throw new Fail(404, "订单不存在");
        return o;
    }

    private Line line(String detailId) {
        for (Order o : orders.values()) {
            for (Line l : o.lines()) if (l.detailId.equals(detailId)) return l;
        }
        throw new Fail(404, "菜品明细不存在");
    }

    private Object tableStatus() {
        List<JsonObject> current = new ArrayList<>();
        int id = 0;
        for (Table t : tables.values()) {
            id++;
            if (t.noStatus) continue;
            Order o = t.orderId == null ? null : orders.get(t.orderId);
            List<Line> lines = o == null ? List.of() : o.lines();
            current.add(obj("id", id, "tabId", t.tabid, "tabTypeId", t.tabTypeId, "tabStatus", t.tabStatus, "orderId", t.orderId,
                    "openWaiterId", t.waiterId, "opentabWaiteruser", t.waiterName, "openCustomerCount", t.dinerCount,
                    "openTime", t.openTime, "orderCreateTime", o == null ? 0 : o.createTime, "orderTotal", o == null ? 0 : due(o),
                    "orderSerial", o == null || o.beans.isEmpty() ? null : o.beans.get(0).orderSerial,
                    "dishcount", lines.stream().filter(l -> l.dishBackStatus != 2).count(),
                    "dishUpCount", lines.stream().filter(l -> l.dishStatus == 2).count()));
        }
        return obj("currentEhTablestatus", current, "nextEhTablestatus", List.of(), "dishAndTypeIndex", 1, "tableAndTypeIndex", 1);
    }

    private Object orderTable(Table t, Map<String, String> p) {
        if (t.tabStatus != 0) throw new Fail(400, "该餐台已开台");
        Order o = new Order();
        o.orderId = "M" + (++seq);
        o.tableId = t.tabid;
        o.createTime = System.currentTimeMillis();
        orders.put(o.orderId, o);
        t.orderId = o.orderId;
        t.tabStatus = 22;
        t.openTime = o.createTime;
        t.noStatus = false;
        return editOpened(t, p);
    }

    private Object editOpened(Table t, Map<String, String> p) {
        if (t.tabStatus < 22 || t.tabStatus > 65) throw new Fail(400, "该餐台未开台或已结账");
        t.dinerCount = Integer.parseInt(p.get("dinerCount"));
        t.waiterId = p.get("waiterId");
        t.waiterName = p.get("waiterName");
        orders.get(t.orderId).dinerCount = t.dinerCount;
        return new JsonObject();
    }

    private Object cancel(Table t) {
        if (t.tabStatus != 22) throw new Fail(400, t.tabStatus == 0 ? "该餐台未开台" : "该餐台已点菜，不能取消开台");
        orders.remove(t.orderId);
        return free(t);
    }

    private Object turn(Table t) {
        if (t.tabStatus < 73 || t.tabStatus > 75) throw new Fail(400, "该餐台未结账，不能翻台");
        return free(t);
    }

    private Object free(Table t) {
        t.tabStatus = 0;
        t.dinerCount = 0;
        t.openTime = 0;
        t.orderId = t.waiterId = t.waiterName = null;
        return new JsonObject();
    }

    private Object confirmOrder(Table t, Map<String, String> p) {
        if (t.tabStatus == 0) throw new Fail(400, "该餐台未开台，请先开台");
        if (t.tabStatus >= 73) throw new Fail(400, "该餐台已结账，请先翻台");
        Line[] lines;
        try {
            lines = gson.fromJson(p.get("orderDetail"), Line[].class);
        } catch (JsonParseException e) {
            throw new Fail(400, "订单数据格式错误");
        }
        if (lines == null || lines.length == 0) throw new Fail(400, "请选择菜品");
        for (Line l : lines) {
            if (!dishes.containsKey(l.dishId)) throw new Fail(404, "菜品不存在：" + l.dishId);
            if (soldOut.contains(l.dishId)) throw new Fail(400, "【" + dishes.get(l.dishId).get("dishName").getAsString() + "】已沽清");
        }
        Bean b = new Bean();
        b.orderId = "S" + (++seq);
        b.orderSerial = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", seq);
        b.orderDesc = p.get("orderRemark");
        for (Line l : lines) {
            l.detailId = "D" + (++seq);
            fill(l);
            b.lines.add(l);
        }
        orders.get(t.orderId).beans.add(b);
        if (t.tabStatus == 22) t.tabStatus = 33;
        return obj("orderId", b.orderId, "orderSerial", b.orderSerial);
    }

    /** Prices and unit from the menu; a line sent as a gift (sendStatus 1) counts as given. */
    private void fill(Line l) {
        JsonObject d = dishes.get(l.dishId);
        if (l.dishName == null || l.dishName.isEmpty()) l.dishName = d.get("dishName").getAsString();
        l.dishUnit = d.get("dishUnit").getAsString();
        l.dishPrice = d.get("dishPrice").getAsDouble();
        l.discountPrice = d.get("discountPrice").getAsDouble();
        if (l.sendStatus == 1 && l.dishBackStatus == 0) l.dishBackStatus = 1;
    }

    private Object give(Line l) {
        if (l.dishBackStatus != 0) throw new Fail(400, l.dishBackStatus == 1 ? "该菜品已赠送" : "该菜品已退，不能赠送");
        l.dishBackStatus = 1;
        return "赠菜成功";
    }

    private Object refund(Line l, Map<String, String> p) {
        double n;
        try {
            n = Double.parseDouble(p.get("dishNum"));
        } catch (RuntimeException e) {
            throw new Fail(400, "退菜数量不正确");
        }
        if (l.dishBackStatus == 2) throw new Fail(400, "该菜品已退");
        if (n <= 0) throw new Fail(400, "退菜数量不正确");
        if (n > l.count) throw new Fail(400, "退菜数量不能大于已点数量");
        Line back = l;
        if (n < l.count) {
            back = gson.fromJson(gson.toJson(l), Line.class);
            back.detailId = "D" + (++seq);
            back.count = n;
            l.count = r2(l.count - n);
            for (Order o : orders.values()) {
                for (Bean b : o.beans) if (b.lines.contains(l)) b.lines.add(b.lines.indexOf(l) + 1, back);
            }
        }
        back.dishBackStatus = 2;
        back.dishStatus = 5;
        String tabName = null;
        for (Order o : orders.values()) if (o.lines().contains(back)) tabName = tables.get(o.tableId).tabName;
        return obj("count", n, "dishName", l.dishName, "dishUnit", l.dishUnit, "tasteName", l.tasteName, "reason", p.get("reason"),
                "cancelDishType", "退菜", "cancelTime", System.currentTimeMillis(), "tabName", tabName);
    }

    private Object upDish(String ids) {
        List<Line> lines = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) lines.add(line(id));
        for (Line l : lines) if (l.dishStatus < 2) l.dishStatus = 2;
        return new JsonObject();
    }

    private Object goAliPay(Table t) {
        Order o = t.orderId == null ? null : orders.get(t.orderId);
        if (o == null || o.lines().isEmpty()) throw new Fail(400, "该餐台没有待支付的订单");
        if (o.status == 6) throw new Fail(400, "该订单已支付");
        return obj("masterOrderId", o.orderId, "reqUrl", baseUrl + "stub/pay?orderId=" + o.orderId);
    }

    private Page payPage(String orderId) {
        Order o = orders.get(orderId);
        String body = o == null ? "<p>订单不存在</p>" : "<p>订单号：" + o.orderId + "</p><p>应付：￥" + String.format("%.2f", due(o))
                + "</p><p>" + (o.status == 6 ? "已支付" : "请使用支付宝扫码支付") + "</p>";
        return new Page("text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>支付宝支付</title></head><body><h3>"
                + seed.orgName + "</h3>" + body + "</body></html>").getBytes(UTF_8));
    }

    /** What the guests pay: lines neither given nor refunded, at the discount price. */
    private static double due(Order o) {
        double sum = 0;
        for (Line l : o.lines()) if (l.dishBackStatus == 0) sum += l.count * l.discountPrice;
        return r2(sum);
    }

    private Object preview(Order o) {
        Table t = tables.get(o.tableId);
        List<JsonObject> unPrepaid = new ArrayList<>(), prepaid = new ArrayList<>();
        List<String> serials = new ArrayList<>();
        double total = 0, discount = 0, free = 0, num = 0;
        for (Bean b : o.beans) {
            List<JsonObject> details = new ArrayList<>();
            double sum = 0;
            for (Line l : b.lines) {
                boolean pays = l.dishBackStatus == 0, back = l.dishBackStatus == 2;
                double lineSum = pays ? r2(l.count * l.discountPrice) : 0;
                details.add(obj("detailId", l.detailId, "childId", l.detailId, "orderId", b.orderId, "dishId", l.dishId,
                        "dishName", l.dishName, "tasteName", l.tasteName == null ? "" : l.tasteName, "dishMark", l.dishMark, "dishCount", l.count,
                        "dishRealCount", back ? 0 : l.count, "dishUnit", l.dishUnit, "dishPrice", l.discountPrice,
                        "dishDiscountPrice", r2(l.dishPrice - l.discountPrice), "sumDishPrice", lineSum,
                        "sumDishDiscountPrice", pays ? r2(l.count * (l.dishPrice - l.discountPrice)) : 0,
                        "sumPrice", r2(l.count * l.dishPrice), "dishStatus", l.dishStatus, "dishBackStatus", l.dishBackStatus,
                        "common", l.tc == 0, "tabId", t.tabid, "tableName", t.tabName, "orderStatus", String.valueOf(o.status)));
                sum += lineSum;
                if (!back) {
                    total += l.count * l.dishPrice;
                    num += l.count;
                }
                if (pays) discount += l.count * (l.dishPrice - l.discountPrice);
                if (l.dishBackStatus == 1) free += l.count * l.discountPrice;
            }
            serials.add(b.orderSerial);
            (b.prepaid ? prepaid : unPrepaid).add(obj("orderId", b.orderId, "orderSerial", b.orderSerial, "orderDesc", b.orderDesc,
                    "orderDinerCount", o.dinerCount, "tableIds", t.tabid, "tableName", t.tabName,
                    "tabIds", List.of(t.tabid), "tabNames", List.of(t.tabName), "status", String.valueOf(o.status),
                    "orderStartTime", o.createTime, "receivables", r2(sum), "realReceivables", r2(sum), "orderDetails", details));
        }
        double due = due(o);
        return obj("masterOrderId", o.orderId, "personNum", o.dinerCount, "orderSerials", serials, "tableIds", List.of(t.tabid),
                "tableNames", List.of(t.tabName), "tableStatusIds", List.of(String.valueOf(t.tabStatus)),
                "unPrepaidOrderBeans", unPrepaid, "prepaidOrderBeans", prepaid, "unPrepaidOrderBean", unPrepaid.isEmpty() ? null : unPrepaid.get(0),
                "totalDishPrice", r2(total), "discountDishCash", r2(discount), "freeLimitedAmount", r2(free), "realReceivables", due,
                "payableAmount", due, "payedAmount", o.status == 6 ? due : 0, "dishNum", num, "canSettle", o.status != 6 && num > 0);
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
