// Stand-in for the app's park server (park1.0 API) and pay server (dopay): in-memory state on 127.0.0.1, seeded from seed.json.
package parkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tests and the start command call {@link #start()}; it sets the system property park.server, which the app's base URLs
 * read. A test marks a prepay paid as the pay provider's notification would:
 * POST park.server + "/park1.0/third/order/payResult?out_trade_no=CODE" (order or bill code) or "?prepay_id=ID".
 */
public final class ParkServer {
    private static ParkServer running;
    private final HttpServer http;
    private final JSONObject seed;
    private final Random rnd = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Prepay> prepays = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<Lot> lots = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private int seq;

    static final class User { int id; String mobile, parkUserId, openId, nick, added; List<Car> cars = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>(); List<Card> cards = new ArrayList<>(); }
    static final class Car { int id, type, bind, auto; String plate; }
    static final class Lot { int id, free, cap; int[] rate, wkRate; String name, code; JSONArray berths, open, wkOpen; }
    static final class Order { int id, plateType, paid = -1, payType = 2; String code, plate, berth; Lot lot; User user; long start, end, payTime; Coupon uc; }
    static final class Coupon { int id, type; String code, name, money, desc, lots, eff, fail; boolean used; }
    static final class Card { int id, status; Lot lot; User user; String plate, daily; double unit; LocalDate start, end; List<Bill> bills = new ArrayList<>(); }
    static final class Bill { String code, created; LocalDate start, end; double price; boolean paid; Card card; }
    static final class Prepay { String id; int fee; Coupon uc; Order order; Bill bill; JSONObject params; }
    static final class Fail extends Exception { final int code; Fail(int code, String msg) { super(msg); this.code = code; } }

    /** Starts the server on 127.0.0.1 at a free port (once per class loader) and points park.server at it. */
    public static synchronized ParkServer start() {
        if (running == null) {
            try {
                running = new ParkServer();
            } catch (Exception e) {
                throw new IllegalStateException("park stand-in did not start", e);
            }
        }
        System.setProperty("park.server", "http://127.0.0.1:" + running.http.getAddress().getPort());
        return running;
    }

    /** The last code the SMS gateway would have delivered to this mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    private ParkServer() throws Exception {
        try (InputStream in = ParkServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray a = seed.getJSONArray("lots");
        for (int i = 0; i < a.length(); i++) {
            JSONObject s = a.getJSONObject(i);
            Lot l = new Lot();
            l.id = s.getInt("id"); l.name = s.getString("name"); l.code = s.getString("code");
            l.free = s.optInt("free"); l.cap = s.optInt("cap", Integer.MAX_VALUE); l.berths = s.getJSONArray("berths");
            l.open = s.getJSONArray("open"); l.wkOpen = s.getJSONArray("weekendOpen");
            l.rate = new int[]{s.getJSONArray("rate").getInt(0), s.getJSONArray("rate").getInt(1)};
            l.wkRate = new int[]{s.getJSONArray("weekendRate").getInt(0), s.getJSONArray("weekendRate").getInt(1)};
            lots.add(l);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::serve);
        Thread t = new Thread(http::start); // the dispatcher thread inherits daemon, so it never holds the JVM open
        t.setDaemon(true);
        t.start();
        t.join();
    }

    private void serve(HttpExchange x) throws java.io.IOException {
        String out;
        try {
            JSONObject r;
            try {
                byte[] b = x.getRequestBody().readAllBytes();
                JSONObject q = b.length == 0 ? new JSONObject() : new JSONObject(new String(b, StandardCharsets.UTF_8));
                String raw = x.getRequestURI().getRawQuery();
                if (raw != null) for (String p : raw.split("&")) {
                    int i = p.indexOf('=');
                    if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
                }
                r = route(x.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/(park1\\.0/)?", ""), q);
            } catch (Fail f) {
                r = o("code", f.code, "msg", f.getMessage());
            }
            if ("GET".equals(x.getRequestMethod())) r.put("errmsg", r.remove("msg"));
            out = r.toString();
        } catch (Exception e) {
            e.printStackTrace();
            out = "{\"code\":500,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(200, b.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(b);
        }
    }

    private synchronized JSONObject route(String p, JSONObject q) throws Exception {
        long now = System.currentTimeMillis();
        User u = who(q);
        switch (p) {
            case "user/mebUser/sendVerifyCode": {
                String m = q.optString("mobileNumber");
                if (m.isEmpty()) fail("手机号不能为空");
                String c = String.format("%06d", rnd.nextInt(1000000));
                codes.put(m, c);
                System.out.println("[parkstub SMS] to " + m + ": verify code " + c);
                return ok(null);
            }
            case "user/mebUser/register": {
                String m = checkCode(q);
                if (byMobile(m) != null) fail("该手机号已注册");
                User n = register(m, now);
                return ok(o("mebUserId", n.id, "parkUserId", n.parkUserId, "userNickname", n.nick, "mobileNumber", m,
                        "overagePrice", 0, "freezePrice", 0, "isOld", false));
            }
            case "user/applogin/login": {
                User n = byMobile(q.optString("mobileNumber"));
                if (n == null) throw new Fail(-1, "请先注册");
                checkCode(q);
                return ok(o("user_status", 1, "park_user_id", n.parkUserId, "user_type", 1, "user_nickname", n.nick,
                        "user_open_id", n.openId, "meb_user_id", n.id, "mobile_number", n.mobile, "login_pwd", "", "add_time", n.added));
            }
            case "user/vehicle/list": {
                JSONArray a = new JSONArray();
                for (Car c : need(u).cars) a.put(o("bindStatus", c.bind, "isAutomatic", c.auto, "mebBindVehicleInfoId", c.id,
                        "mobile", u.mobile, "parkUserId", u.parkUserId, "plateNumber", c.plate, "plateType", c.type));
                return ok(a);
            }
            case "user/vehicle/add": {
                String plate = q.optString("plateNumber");
                if (plate.isEmpty()) fail("车牌号不能为空");
                if (car(need(u), plate) != null) fail("该车辆已绑定");
                Car c = new Car();
                c.id = ++seq; c.plate = plate; c.type = q.optInt("plateType", 1); c.bind = u.cars.isEmpty() ? 1 : 0;
                u.cars.add(c);
                return ok(null);
            }
            case "user/vehicle/delete":
            case "user/vehicle/update": {
                Car c = null;
                for (Car k : need(u).cars) if (k.id == q.optInt("mebBindVehicleInfoId")) c = k;
                if (c == null) fail("车辆不存在");
                if (p.endsWith("delete")) {
                    u.cars.remove(c);
                } else {
                    if (q.optInt("bindStatus") == 1) for (Car k : u.cars) k.bind = 0;
                    c.bind = q.optInt("bindStatus");
                    c.auto = q.optInt("isAutomatic");
                }
                return ok(null);
            }
            case "third/sysMag/bind": {
                String plate = q.optString("plateNumber"), berth = q.optString("berthCode");
                Lot l = lotOf(berth);
                if (plate.isEmpty()) fail("请先设置默认车牌");
                if (l == null) fail("泊位不存在");
                for (Order k : orders) if (k.end == 0 && k.plate.equals(plate)) fail("该车辆已有进行中的订单");
                for (Order k : orders) if (k.end == 0 && k.berth.equals(berth)) fail("该泊位已被占用");
                Order k = new Order();
                k.id = ++seq; k.code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", k.id);
                k.plate = plate; k.berth = berth; k.lot = l; k.start = now; k.plateType = 1;
                for (User n : users) if (car(n, plate) != null) { k.user = n; k.plateType = car(n, plate).type; }
                orders.add(k);
                return ok(k.code);
            }
            case "user/order/calculate": {
                JSONArray a = new JSONArray();
                for (Order k : orders) if (k.end == 0 && mine(need(u), k)) a.put(calc(k, now));
                return ok(a);
            }
            case "user/order/calByPlate": {
                Order k = current(q.optString("plateNumber"));
                return ok(k == null ? o("bargainOrderCode", "") : calc(k, now));
            }
            case "third/sysMag/queryCurrentOrder": {
                Order k = current(q.optString("plateNumber"));
                return ok(k == null ? null : detail(k, now).put("mobileNumber", k.user == null ? "" : k.user.mobile));
            }
            case "user/order/orderDetail":
                return ok(detail(order(q), now));
            case "order/bargainOrder/detail": {
                Order k = order(q);
                return ok(o("traBargainOrderId", String.valueOf(k.id), "parkTime", minutes(k, now)));
            }
            case "user/order/toPay": {
                Order k = order(q);
                if (k.paid >= 0) fail("订单已支付");
                if (k.user == null) k.user = need(u);
                JSONArray can = new JSONArray(), cannot = new JSONArray();
                for (Coupon c : need(u).coupons) if (state(c, now) == 0) (usable(c, k, now) ? can : cannot).put(coupon(c, u, now));
                return ok(detail(k, now).put("canUseCoupons", can).put("cannotUseCoupons", cannot));
            }
            case "user/order/calculWithCoupon": {
                Order k = order(q);
                Coupon c = null;
                for (Coupon x : need(u).coupons) if (x.id == q.optInt("ucId")) c = x;
                if (c == null || !usable(c, k, now)) fail("优惠券不可用");
                k.uc = c;
                return ok(discounted(k, c, now));
            }
            case "user/order/doPay":
            case "order/bOrder/pay": {
                Order k = order(q);
                int full = fee(k, now), fee = p.startsWith("user") ? q.optInt("actualPrice", full) : full;
                Coupon uc = k.uc != null && fee < full && fee == discounted(k, k.uc, now) ? k.uc : null;
                return prepay(k.code, k, null, fee, uc, p.startsWith("user"), q.optString("appid", "YOUR_WECHAT_APP_ID"), now);
            }
            case "order/bOrder/update": {
                for (Order k : orders) if (String.valueOf(k.id).equals(q.optString("traBargainOrderId"))) {
                    k.payType = q.optInt("payType", k.payType);
                    return ok(null);
                }
                throw new Fail(2, "订单不存在");
            }
            case "spring-boot-pay/weixinMobile2/dopay": {
                String ref = q.optString("outTradeNo");
                String appid = q.optString("appid", "YOUR_WECHAT_APP_ID");
                for (Order k : orders) if (k.code.equals(ref)) return prepay(ref, k, null, fee(k, now), null, true, appid, now);
                Bill b = bill(ref);
                return prepay(ref, null, b, (int) Math.round(b.price * 100), null, true, appid, now);
            }
            case "third/order/payResult": {
                Prepay y = prepays.get(q.optString("out_trade_no"));
                for (Prepay v : prepays.values()) if (v.id.equals(q.optString("prepay_id"))) y = v;
                if (y == null) fail("预支付订单不存在");
                if (y.order != null && y.order.paid < 0) {
                    Order k = y.order;
                    if (k.end == 0) k.end = now;
                    k.paid = y.fee; k.payTime = now;
                    if (y.uc != null) y.uc.used = true;
                }
                if (y.bill != null && !y.bill.paid) {
                    y.bill.paid = true;
                    if (y.bill.card.status == 0) y.bill.card.status = 1;
                }
                System.out.println("[parkstub pay] paid " + y.id);
                return ok(null);
            }
            case "user/berth/parkInfo": {
                Lot l = lotOf(q.optString("berthCode"));
                if (l == null) fail("泊位不存在");
                String remark = String.format("前%d分钟免费；工作日每%d分钟%.2f元，周末每%d分钟%.2f元，单次封顶%.2f元",
                        l.free, l.rate[0], l.rate[1] / 100.0, l.wkRate[0], l.wkRate[1] / 100.0, l.cap / 100.0);
                return ok(o("freeDuration", l.free, "limitType", 1, "name", l.name, "openTimes", times(l.open), "parkCode", l.code,
                        "parkId", l.id, "pricingStrategyRemark", remark, "upperLimit", l.cap, "weekendOpenTimes", times(l.wkOpen),
                        "weekendRate", rate(l, l.wkRate, 1), "workdayRate", rate(l, l.rate, 0)));
            }
            case "user/userCoupon/userCoupons": {
                JSONArray a = new JSONArray();
                for (Coupon c : need(u).coupons) if (q.optString("state").equals(String.valueOf(state(c, now)))) a.put(coupon(c, u, now));
                return ok(a);
            }
            case "user/berthCity/listByIds": {
                JSONArray a = new JSONArray();
                for (Lot l : lots) if (in(q.optString("id"), l.id)) a.put(o("id", l.id, "parkingName", l.name, "parkCode", l.code));
                return ok(a);
            }
            case "user/order/paymentRecords":
            case "user/record/outside": {
                boolean pay = p.endsWith("Records");
                List<Order> l = new ArrayList<>();
                for (Order k : orders) if (mine(need(u), k) && (!pay || k.paid >= 0)) l.add(k);
                l.sort((a, b) -> Long.compare(pay ? b.payTime : b.start, pay ? a.payTime : a.start));
                JSONArray a = new JSONArray();
                for (Order k : l) a.put(pay ? o("bargainOrderCode", k.code, "payDateTime", time(k.payTime), "payPrice", k.paid / 100.0, "payType", k.payType)
                        : o("entranceName", k.berth, "entranceTime", time(k.start), "exitName", k.end == 0 ? "" : k.berth,
                        "exitStatus", k.end == 0 ? "0" : "1", "exitTime", k.end == 0 ? "" : time(k.end), "parkingName", k.lot.name,
                        "plateNumber", k.plate, "plateType", k.plateType));
                return ok(page(a, q.optInt("pageNum", 1), q.optInt("pageSize", 10), pay ? "paymentInfos" : "list", "pageNum", "pageSize"));
            }
            case "cms/rule/qSMonthCard/queryMonthCard": {
                JSONArray a = new JSONArray();
                String s = q.optString("orderStatus");
                for (Card c : need(u).cards) if (s.equals("all") || s.equals(String.valueOf(c.status))) a.put(card(c));
                return ok(a);
            }
            case "cms/rule/qSMonthCarOrder/renewMonthCard": {
                Bill b = bill(q.optString("orderCode"));
                if (q.optInt("monthNumbers") <= 0) fail("续费月数无效");
                addBill(b.card, q.optInt("monthNumbers"), false, time(now));
                return ok(o("monthCardId", String.valueOf(b.card.id)));
            }
            case "cms/rule/qSMonthCarOrder/queryMonthCardBill": {
                for (User n : users) for (Card c : n.cards) if (String.valueOf(c.id).equals(q.optString("monthCardId"))) {
                    JSONArray a = new JSONArray();
                    for (int i = c.bills.size() - 1; i >= 0; i--) a.put(billJson(c.bills.get(i)));
                    return ok(page(a, q.optInt("currentPage", 1), q.optInt("pageSize", 10), "records", "current", "size"));
                }
                throw new Fail(2, "月卡不存在");
            }
            default:
                throw new Fail(404, "no such path: " + p);
        }
    }

    private JSONObject prepay(String ref, Order k, Bill b, int fee, Coupon uc, boolean once, String appid, long now) throws Exception {
        if (k != null ? k.paid >= 0 : b.paid) fail("订单已支付");
        Prepay y = prepays.get(ref);
        if (y != null && once) throw new Fail(1, "预支付订单已存在");
        if (y == null) {
            y = new Prepay();
            y.order = k; y.bill = b; y.fee = fee; y.uc = uc;
            y.id = "wx" + new SimpleDateFormat("ddHHmmss").format(new Date(now)) + Long.toHexString(rnd.nextLong() & 0xffffffffffffL);
            String nonce = Long.toHexString(rnd.nextLong()), ts = String.valueOf(now / 1000);
            // The string is built like a WeChat Pay APP payment signature: the fields in key
            // order, then "&key=", then an uppercase MD5 hex digest. Here the prepay id is made
            // locally, and the merchant id and key are fixed values in the code. A real pay server
            // signs with its merchant's API key and gets its prepay id from WeChat Pay, so the app
            // will not accept these parameters as a real payment.
            String s = "appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + y.id
                    + "&timestamp=" + ts + "&key=parkstub";
            StringBuilder sign = new StringBuilder();
            for (byte d : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", d));
            y.params = o("appid", appid, "partnerid", "1900000109", "prepayid", y.id, "package", "Sign=WXPay", "noncestr", nonce,
                    "timestamp", ts, "sign", sign.toString());
            prepays.put(ref, y);
            System.out.println("[parkstub pay] prepay " + y.id + " for " + ref + ": " + fee + " fen");
        }
        return ok(y.params);
    }

    private User register(String m, long now) throws Exception {
        User n = new User();
        n.id = ++seq; n.mobile = m; n.parkUserId = "PU" + (100000 + n.id); n.added = time(now);
        n.openId = UUID.randomUUID().toString().replace("-", "");
        n.nick = "用户" + m.substring(Math.max(0, m.length() - 4));
        users.add(n);
        JSONArray acc = seed.getJSONArray("accounts");
        for (int i = 0; i < acc.length(); i++) {
            JSONObject a = acc.getJSONObject(i);
            if (!m.equals(a.optString("mobile"))) continue;
            n.nick = a.optString("nickname", n.nick);
            JSONArray cs = a.getJSONArray("coupons");
            for (int j = 0; j < cs.length(); j++) {
                JSONObject s = cs.getJSONObject(j);
                Coupon c = new Coupon();
                c.id = ++seq; c.code = "UC" + String.format("%08d", c.id); c.name = s.getString("name"); c.type = s.getInt("type");
                c.money = s.getString("money"); c.desc = s.optString("desc"); c.lots = s.getString("lots"); c.used = s.optBoolean("used");
                c.eff = LocalDate.now().plusDays(s.getJSONArray("days").getInt(0)) + " 00:00:00";
                c.fail = LocalDate.now().plusDays(s.getJSONArray("days").getInt(1)) + " 23:59:59";
                n.coupons.add(c);
            }
            JSONArray ms = a.getJSONArray("cards");
            for (int j = 0; j < ms.length(); j++) {
                JSONObject s = ms.getJSONObject(j);
                Card c = new Card();
                c.id = ++seq; c.user = n; c.plate = s.getString("plate"); c.daily = s.getString("daily");
                c.unit = s.getDouble("unitPrice"); c.status = s.getInt("status");
                for (Lot l : lots) if (l.id == s.getInt("lot")) c.lot = l;
                c.start = LocalDate.now().withDayOfMonth(1).plusMonths(s.getInt("from"));
                JSONArray bs = s.getJSONArray("bills");
                for (int k = 0; k < bs.length(); k++) addBill(c, bs.getJSONArray(k).getInt(0), bs.getJSONArray(k).getInt(1) == 1, null);
                n.cards.add(c);
            }
        }
        return n;
    }

    private void addBill(Card c, int months, boolean paid, String created) {
        Bill b = new Bill();
        b.card = c; b.paid = paid; b.price = c.unit * months; b.code = "MC" + String.format("%08d", ++seq);
        b.start = c.end == null ? c.start : c.end.plusDays(1);
        b.end = c.end = b.start.plusMonths(months).minusDays(1);
        b.created = created != null ? created : b.start.minusDays(1) + " 10:00:00";
        c.bills.add(b);
    }

    private JSONObject card(Card c) throws Exception {
        Bill b = c.bills.get(c.bills.size() - 1);
        return o("parkName", c.lot.name, "orderPrice", b.price, "unitPrice", c.unit, "dailyValidTime", c.daily,
                "validStartTime", c.start + " 00:00:00", "validEndTime", c.end + " 23:59:59", "plateNumber", c.plate,
                "payStatus", b.paid ? 1 : 0, "monthCardId", String.valueOf(c.id), "mobileNumber", c.user.mobile,
                "nickname", c.user.nick, "parkId", String.valueOf(c.lot.id), "orderCode", b.code, "orderStatus", c.status);
    }

    private JSONObject billJson(Bill b) throws Exception {
        return o("createTime", b.created, "parkName", b.card.lot.name, "orderPrice", b.price, "unitPrice", b.card.unit,
                "dailyValidTime", b.card.daily, "validStartTime", b.start + " 00:00:00", "validEndTime", b.end + " 23:59:59",
                "plateNumber", b.card.plate, "payStatus", b.paid ? 1 : 0, "orderCode", b.code);
    }

    private JSONObject calc(Order k, long now) throws Exception {
        long s = secs(k, now);
        return o("bargainOrderCode", k.code, "bargainOrderType", 0, "berthCode", k.berth, "orderStatus", k.end == 0 ? 0 : 1,
                "parkCode", k.lot.code, "parkHours", s / 3600, "parkMins", s / 60 % 60, "parkSeconds", s % 60, "parkName", k.lot.name,
                "payCharge", fee(k, now) / 100.0, "plateNum", k.plate, "plateType", k.plateType, "startTime", time(k.start));
    }

    private JSONObject detail(Order k, long now) throws Exception {
        String end = k.end == 0 ? "" : time(k.end);
        return o("actualDuration", minutes(k, now), "actualPrice", k.paid >= 0 ? k.paid : fee(k, now), "applyMethod", 0,
                "bargainOrderCode", k.code, "berthCode", k.berth, "berthStartParkingTime", time(k.start), "berthEndParkingTime", end,
                "startParkingTime", time(k.start), "endParkingTime", end, "parkName", k.lot.name, "parkTime", minutes(k, now),
                "payCharge", fee(k, now) / 100.0, "plateNumber", k.plate, "plateType", k.plateType, "refundPrice", 0);
    }

    private JSONObject coupon(Coupon c, User u, long now) throws Exception {
        return o("couponMoney", c.money, "cpName", c.name, "descriptions", c.desc, "effTime", c.eff, "failureTime", c.fail,
                "mobileNumber", u.mobile, "parkingIdList", c.lots, "relationType", c.type, "sectionIdList", "", "ucId", c.id,
                "ucouponCode", c.code, "usageState", state(c, now));
    }

    private static JSONArray times(JSONArray t) throws Exception {
        return new JSONArray().put(o("startTime", t.getString(0), "endTime", t.getString(1)));
    }

    private static JSONObject rate(Lot l, int[] r, int type) throws Exception {
        return o("defaultPrice", r[1], "pricingStrategyId", l.id, "rateDateType", type, "rateEndMinute", 1440,
                "ratePrice", r[1], "rateStartMinute", 0, "rateUnit", r[0]);
    }

    private static JSONObject page(JSONArray all, int num, int size, String key, String numKey, String sizeKey) throws Exception {
        JSONArray a = new JSONArray();
        size = Math.max(size, 1);
        for (int i = Math.max(num - 1, 0) * size; i < Math.min(all.length(), num * size); i++) a.put(all.get(i));
        return o(key, a, numKey, num, sizeKey, size, "pages", (all.length() + size - 1) / size, "total", all.length());
    }

    /** Elapsed seconds, up to the end or now. */
    private static long secs(Order k, long now) {
        return ((k.end == 0 ? now : k.end) - k.start) / 1000;
    }

    private static int minutes(Order k, long now) {
        return (int) (secs(k, now) / 60);
    }

    /** Charge in fen for this many seconds at the lot's rate for the start day: free minutes, then each begun unit, capped. */
    private static int charge(Lot l, long start, long sec) {
        int[] r = Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).getDayOfWeek().getValue() > 5 ? l.wkRate : l.rate;
        return sec <= l.free * 60L ? 0 : (int) Math.min(l.cap, (sec + r[0] * 60L - 1) / (r[0] * 60L) * r[1]);
    }

    private static int fee(Order k, long now) {
        return charge(k.lot, k.start, secs(k, now));
    }

    /** Price in fen with a coupon: relationType 0 takes yuan off, 1 is a discount in tenths, 2 frees hours. */
    private static int discounted(Order k, Coupon c, long now) {
        double m = Double.parseDouble(c.money);
        if (c.type == 0) return Math.max(0, fee(k, now) - (int) Math.round(m * 100));
        if (c.type == 1) return (int) Math.round(fee(k, now) * m / 10);
        return charge(k.lot, k.start, Math.max(0, secs(k, now) - Math.round(m * 3600)));
    }

    private static int state(Coupon c, long now) {
        return c.used ? 2 : c.fail.compareTo(time(now)) < 0 ? 1 : 0;
    }

    private static boolean usable(Coupon c, Order k, long now) {
        return state(c, now) == 0 && c.eff.compareTo(time(now)) <= 0 && in(c.lots, k.lot.id);
    }

    private static boolean in(String ids, int id) {
        return ("," + ids.replace(" ", "") + ",").contains("," + id + ",");
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private String checkCode(JSONObject q) throws Fail {
        String m = q.optString("mobileNumber"), c = codes.get(m);
        if (c == null || !c.equals(q.optString("verifyCode"))) fail("验证码错误");
        return m;
    }

    private User byMobile(String m) {
        for (User u : users) if (u.mobile.equals(m)) return u;
        return null;
    }

    private User who(JSONObject q) {
        for (String key : new String[]{"parkUserId", "userOpenId", "openId", "userId"})
            for (User u : users) if (u.parkUserId.equals(q.optString(key)) || u.openId.equals(q.optString(key))) return u;
        return null;
    }

    private static User need(User u) throws Fail {
        if (u == null) throw new Fail(2, "请先登录");
        return u;
    }

    private static Car car(User u, String plate) {
        for (Car c : u.cars) if (c.plate.equals(plate)) return c;
        return null;
    }

    private static boolean mine(User u, Order k) {
        return k.user == u || car(u, k.plate) != null;
    }

    private Lot lotOf(String berth) throws Exception {
        for (Lot l : lots) for (int i = 0; i < l.berths.length(); i++) if (l.berths.getString(i).equals(berth)) return l;
        return null;
    }

    private Order current(String plate) {
        for (Order k : orders) if (k.end == 0 && k.plate.equals(plate)) return k;
        return null;
    }

    private Order order(JSONObject q) throws Fail {
        for (Order k : orders) if (k.code.equals(q.optString("bargainOrderCode"))) return k;
        throw new Fail(2, "订单不存在");
    }

    private Bill bill(String code) throws Fail {
        for (User u : users) for (Card c : u.cards) for (Bill b : c.bills) if (b.code.equals(code)) return b;
        throw new Fail(2, "账单不存在");
    }

    private static void fail(String msg) throws Fail {
        throw new Fail(2, msg);
    }

    private static JSONObject ok(Object data) throws Exception {
        return o("code", 0, "msg", "success", "data", data);
    }

    private static JSONObject o(Object... kv) throws Exception {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }
}
