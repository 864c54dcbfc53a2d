/*
 * Drives the parking order and payment screens against the park server that AppTest's call and
 * park helpers reach. A user logs in and a car is parked, then the test walks from Home through
 * ParkingTimeActivity, OrderDetailActivity, the coupon picker and BerthBindActivity. Payment is
 * checked where the app hands off to WeChat. installWeChat must run before a pay button is
 * pressed, so the SDK finds a package to start, and payRequestSentToWeChat then reads the started
 * intent back. ParkingTimeActivity is singleTask, so intents meant for an open instance go through
 * reuse() and not a second start.
 */
package com.qihoo.gypark;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.qihoo.gypark.pay.BerthBindActivity;
import com.qihoo.gypark.pay.CouponSelectActivity;
import com.qihoo.gypark.pay.InputNumberPayActivity;
import com.qihoo.gypark.pay.OrderDetailActivity;
import com.qihoo.gypark.pay.OrderListAdapter;
import com.qihoo.gypark.pay.ParkingTimeActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.park.bean.BerthOrderBean;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The order and payment jobs: current order, by plate, order detail with coupons, WeChat pay request and result, berth binding. */
public class OrderTest extends AppTest {
    /**
     * Prefix of every intent extra key the screens read and write; tests append the key name, as
     * in EXTRA + "ORDER_CODE".
     */
    private static final String EXTRA = "com.qioo.gypark.intent.extra.";
    /**
     * Counts plates handed out in this run; newPlate adds it to the clock, so two calls in the
     * same microsecond still differ.
     */
    private static int plates;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes five digits from the microsecond clock plus the counter, modulo 100000 and
     * zero-padded. A clock of 123456789 with the counter at 1 gives 56790, and a remainder of 42
     * gives 00042. The plate is always seven characters, which the tests rely on when they cut one
     * off.
     */
    private static String newPlate() {
        return String.format("贵O%05d", (System.nanoTime() / 1000 + ++plates) % 100000);
    }

    /**
     * Looks the id up from the window's decor view, so the View-based text helper serves
     * activities too.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The logged-in user's first car, so its default one. */
    private static void addCar(String plate) throws Exception {
        // plateType 1 is the blue type, the same value byPlate sends.
        call("user/vehicle/add", new JSONObject().put("plateNumber", plate).put("plateType", 1));
    }

    /** The WeChat app's package as the real SDK checks it (its signature, its pay entry), so sendReq goes on to start it. */
    private void installWeChat() throws Exception {
        // Reads the SDK's own private constant by reflection, so the fake package passes the SDK's
        // signature check with whatever value this SDK build carries.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // Names the pay entry class the SDK starts; payRequestSentToWeChat asserts the started
        // component against this same name.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // Registering with the shadow package manager makes the package visible to the SDK's
        // package queries for the rest of the test.
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** The PayReq the SDK handed to WeChat, read back from the intent it started; its sign still fits its fields. */
    private PayReq payRequestSentToWeChat() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call reads one pay
        // request; a second request needs a second start, as the pay-result test uses.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm/com.tencent.mm.PayEntry", intent.getComponent().flattenToString());
        PayReq req = new PayReq();
        req.fromBundle(intent.getExtras());
        // Rebuilds the signing string: the six fields in alphabetical key order, joined with & and
        // ending with the signing key. A field the app changed after signing would make the MD5
        // differ.
        String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid="
                + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=parkstub";
        // BigInteger(1, ...) reads the 16-byte digest as positive, and %032X puts back any leading
        // zeros it drops, giving the uppercase 32-character hex the sign is compared with.
        assertEquals(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes(UTF_8)))), req.sign);
        assertTrue(req.prepayId.startsWith("wx"));
        return req;
    }

    /** What Android does for the singleTask screen already in the task: the same instance gets the intent and resumes. */
    private static void reuse(Activity activity, Intent intent) throws Exception {
        // Guards the simulation: only a singleTask screen gets onNewIntent in place of a new
        // instance, so using reuse on another launch mode would test a path the platform never
        // takes.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // onNewIntent arrives between pause and resume, as the platform delivers it, so anything
        // the screen does on resume already sees the new intent.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnNewIntent(activity, intent);
        instrumentation.callActivityOnResume(activity);
    }

    /** What InputNumberPayActivity asks for: the order of this blue plate. */
    private Intent byPlate(String plate) {
        // CALCULATE_MODE 2 is the mode InputNumberPayActivity sends for a plate lookup, so a test
        // can open the screen straight in it.
        return new Intent(app, ParkingTimeActivity.class).putExtra(EXTRA + "CALCULATE_MODE", 2)
                .putExtra(EXTRA + "PLATE_NUMBER", plate).putExtra(EXTRA + "PLATE_TYPE", 1);
    }

    /** The plate lookups the screen has had answered. */
    private static long plateAnswers() {
        // Counts every answered lookup logged under the tag so far. Tests take a count before a
        // new lookup and wait for it to grow, so they wait for the new plate's answer and not the
        // earlier one.
        return ShadowLog.getLogsForTag("CalcByPlateTask").stream().filter(log -> log.msg.startsWith("code is ")).count();
    }

    /** The order is paid, so the car leaves and its berth is free again. */
    private static void leave(String code) throws Exception {
        call("user/order/doPay", new JSONObject().put("bargainOrderCode", code));
        notifyPaid(code);
    }

    private static View row(RecyclerView list, int i) {
        // A detached RecyclerView creates no children until it is measured and laid out; the fixed
        // 1080x1920 size gives it room for its rows. The child index equals the adapter position
        // only while the list is not scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    @Test
    public void currentOrderTicksAndOpensItsRulesAndDetail() throws Exception {
        HomeActivity home = login(newMobile());
        String plate = newPlate();
        addCar(plate);
        String code = park(plate, "A001", "A002", "A003");
        home.jumpParkingPay(null);
        ParkingTimeActivity time = next(ParkingTimeActivity.class);
        waitFor(() -> plate.equals(text(time, R.id.plate_number)));
        // A just-parked order shows zero hours and minutes and a zero charge; only the seconds
        // move.
        assertEquals("00", text(time, R.id.hour));
        assertEquals("00", text(time, R.id.min));
        assertTrue(text(time, R.id.start_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("0.00元", text(time, R.id.pay_charge));
        assertEquals("中山路路内停车", text(time, R.id.parking_name));
        // Reads the seconds once and waits for the next value, which shows the counter ticks.
        int second = Integer.parseInt(text(time, R.id.second));
        waitFor(() -> Integer.parseInt(text(time, R.id.second)) == second + 1);

        time.jumpChargeRule(null);
        // The rule page URL carries the park's code and name from the order answer.
        assertEquals("https://parking-service.example/park-wx/h5/#/parkRules?parkCode=P1001&name=中山路路内停车",
                next(BrowserActivity.class).getIntent().getStringExtra(EXTRA + "EXTRA_URL"));
        time.jumpOrderDetail(null);
        Intent detail = next(OrderDetailActivity.class).getIntent();
        assertEquals(code, detail.getStringExtra(EXTRA + "ORDER_CODE"));
        // ORDER_FROM 2 marks a detail opened from the current order; a detail opened without it
        // shows no pay or coupon parts, as the pay-result test checks.
        assertEquals(2, detail.getIntExtra(EXTRA + "ORDER_FROM", 0));
    }

    @Test
    public void withoutAnOrderPayingForAnotherPlateShowsItsOrderOnTheSameScreen() throws Exception {
        String plate = newPlate();
        // The car is parked before the user exists and is never added to their cars, so the new
        // account has no current order.
        String code = park(plate, "B001", "B002");
        HomeActivity home = login(newMobile());
        home.jumpParkingPay(null);
        ParkingTimeActivity time = next(ParkingTimeActivity.class);
        waitForToast(string(R.string.no_order));
        time.jumpOrderDetail(null);
        // With no order there is no code to open, so the detail jump only toasts.
        assertEquals(string(R.string.no_order_please_retry), ShadowToast.getTextOfLatestToast());

        time.payForOthers(null);
        InputNumberPayActivity input = next(InputNumberPayActivity.class);
        // Six characters, one short of the plate, are refused before any screen starts.
        type(input, R.id.etPlateNumber, plate.substring(0, 6));
        input.findViewById(R.id.to_pay).performClick();
        assertEquals(string(R.string.input_right_plate), ShadowToast.getTextOfLatestToast());
        type(input, R.id.etPlateNumber, plate);
        // Green is picked so the PLATE_TYPE check below tells the colour choice apart from the
        // blue default.
        input.findViewById(R.id.green).performClick();
        input.findViewById(R.id.to_pay).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ParkingTimeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(EXTRA + "PLATE_TYPE", 0));
        // The input screen starts ParkingTimeActivity; that screen is already open and singleTask,
        // so the intent goes to the open instance.
        reuse(time, intent);
        waitFor(() -> plate.equals(text(time, R.id.plate_number)));
        assertEquals("人民广场停车场", text(time, R.id.parking_name));
        assertEquals(View.GONE, time.findViewById(R.id.function_area).getVisibility());
        time.jumpOrderDetail(null);
        assertEquals(code, next(OrderDetailActivity.class).getIntent().getStringExtra(EXTRA + "ORDER_CODE"));
    }

    @Test
    public void anotherPlateWithoutAnOrderLeavesNoOrderToOpen() throws Exception {
        String plate = newPlate(), code = park(plate, "A003", "A002", "A001", "B002", "B001", "C004", "C003", "C002", "C001");
        ParkingTimeActivity time = start(ParkingTimeActivity.class, byPlate(plate));
        waitFor(() -> plate.equals(text(time, R.id.plate_number)));
        // Taken after the first plate is shown, so the wait below ends on the answer for the
        // second plate.
        long answers = plateAnswers();
        // A fresh plate has never parked, so its lookup finds no order.
        reuse(time, byPlate(newPlate()));
        waitFor(() -> plateAnswers() > answers);
        time.jumpOrderDetail(null);
        // Both jumps below refuse: the earlier plate's order code, park code and park name are not
        // kept after the second lookup.
        assertEquals(string(R.string.no_order_please_retry), ShadowToast.getTextOfLatestToast());
        time.jumpChargeRule(null);
        assertEquals(string(R.string.park_code_or_park_name_empty), ShadowToast.getTextOfLatestToast());
        // Pays the first plate's order so its berth is free for later tests.
        leave(code);
    }

    @Test
    public void theCounterStopsWithItsScreen() throws Exception {
        String plate = newPlate(), code = park(plate, "A003", "A002", "A001", "B002", "B001", "C004", "C003", "C002", "C001");
        // Built with a controller, not start(), so the test can drive the screen through pause,
        // stop and destroy itself.
        ActivityController<ParkingTimeActivity> screen = Robolectric.buildActivity(ParkingTimeActivity.class, byPlate(plate)).setup();
        ParkingTimeActivity time = screen.get();
        waitFor(() -> plate.equals(text(time, R.id.plate_number)));
        screen.pause().stop().destroy();
        String second = text(time, R.id.second);
        // More than a second of real time passes and the main looper runs what is due; had the
        // counter kept running, the seconds text would differ.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, text(time, R.id.second));
        leave(code);
    }

    @Test
    public void anEmptyPlateIsRefused() {
        // Plate mode without PLATE_NUMBER: the screen refuses at once with a toast.
        start(ParkingTimeActivity.class, new Intent(app, ParkingTimeActivity.class).putExtra(EXTRA + "CALCULATE_MODE", 2));
        assertEquals(string(R.string.plate_cannot_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCouponLowersThePriceThatIsPaid() throws Exception {
        HomeActivity home = login("13800000001");
        String plate = newPlate();
        addCar(plate);
        String code = park(plate, "C001", "C002", "C003");
        Thread.sleep(1000); // from its first second on, a C berth's first quarter hour costs 0.50
        installWeChat();
        home.jumpParkingPay(null);
        ParkingTimeActivity time = next(ParkingTimeActivity.class);
        waitFor(() -> plate.equals(text(time, R.id.plate_number)));
        time.jumpOrderDetail(null);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        // Both the price and the refund text are awaited, so the detail answer has fully arrived
        // before its fields are compared.
        waitFor(() -> !text(detail, R.id.last_price).isEmpty() && !text(detail, R.id.refund_money).isEmpty());
        assertEquals(code, text(detail, R.id.order_num));
        assertEquals(plate, text(detail, R.id.plate_number));
        assertEquals(text(time, R.id.start_time), text(detail, R.id.start_time));
        // The order is still running, so it has no end time yet.
        assertEquals("", text(detail, R.id.end_time));
        assertEquals("0.50元", text(detail, R.id.last_price));

        detail.jumpCouponSelect(null);
        CouponSelectActivity select = next(CouponSelectActivity.class);
        RecyclerView list = select.findViewById(R.id.coupon_list);
        // Row 1, the 2元 coupon, has its radio button hidden and cannot be chosen; row 0 is the one
        // picked.
        assertEquals("2元停车券", text(row(list, 1), R.id.name));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.radio_btn).getVisibility());
        row(list, 0).findViewById(R.id.radio_btn).performClick();
        select.onBack(null);
        // Robolectric does not carry the picker's result back by itself, so its result code and
        // intent are delivered to the detail screen by hand.
        shadowOf(detail).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("五八折停车券（5.8折）", text(detail, R.id.coupon_name));
        // 5.8折 pays 58 percent: 0.50 × 0.58 = 0.29, the price the screen recomputes and the
        // payment record shows below.
        waitFor(() -> "0.29元".equals(text(detail, R.id.last_price)));

        detail.findViewById(R.id.pay).performClick();
        payRequestSentToWeChat();
        // Marks the order paid on the server, so the payment record read below exists.
        notifyPaid(code);
        JSONObject records = call("user/order/paymentRecords", new JSONObject());
        // Delta 0: the paid amount must be exactly the discounted price.
        assertEquals(0.29, records.getJSONObject("data").getJSONArray("paymentInfos").getJSONObject(0).getDouble("payPrice"), 0);
    }

    /** Back from the picker; the screen is then closed at the test's end. */
    @Test
    public void withoutAnOrderCodeLeavingTheCouponPickerClearsTheCoupon() {
        // Started with no extras, so there is no order code and no coupon to keep.
        OrderDetailActivity detail = start(OrderDetailActivity.class);
        detail.jumpCouponSelect(null);
        CouponSelectActivity select = next(CouponSelectActivity.class);
        select.onBack(null);
        shadowOf(detail).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("", text(detail, R.id.coupon_name));
    }

    @Test
    public void payResultShowsItsDialogAndPaidOrdersCloseTheirScreens() throws Exception {
        HomeActivity home = login(newMobile());
        String plate = newPlate();
        addCar(plate);
        String code = park(plate, "C003", "C002", "C001", "A003", "A002", "A001");
        installWeChat();
        home.jumpParkingPay(null);
        ParkingTimeActivity time = next(ParkingTimeActivity.class);
        waitFor(() -> plate.equals(text(time, R.id.plate_number)));
        time.jumpOrderDetail(null);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor(() -> !text(detail, R.id.last_price).isEmpty());
        detail.findViewById(R.id.pay).performClick();
        PayReq req = payRequestSentToWeChat();
        detail.sendOrderPayRequest(null); // the order pay button: order/bOrder/pay answers the same prepay
        // Both pay buttons lead to the same prepay id, so either path pays the one order.
        assertEquals(req.prepayId, payRequestSentToWeChat().prepayId);

        // In the WeChat SDK's result codes, -2 is a user cancel and 0 is success.
        payResult(-2);
        assertEquals(string(R.string.user_cancel), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After a cancel the pay button stays and the parking-time screen is kept, so the user can
        // pay again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay).getVisibility());
        assertFalse(time.isFinishing());
        // The server learns of the payment before the success result comes in, so the order is
        // already paid when the screen acts on that result.
        notifyPaid(code);
        payResult(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.pay_result), shadowOf(dialog).getTitle().toString());
        assertEquals(string(R.string.pay_success), shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_success).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pay).getVisibility());
        // A successful payment also finishes the parking-time screen underneath.
        assertTrue(time.isFinishing());

        // a payment record opens the order without ORDER_FROM: details only
        OrderDetailActivity record = start(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class).putExtra(EXTRA + "ORDER_CODE", code));
        // A paid order has an end time, so its text showing marks the detail answer as loaded.
        waitFor(() -> !text(record, R.id.end_time).isEmpty());
        assertEquals(plate, text(record, R.id.plate_number));
        assertEquals(View.GONE, record.findViewById(R.id.pay_layout).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.coupon_layout).getVisibility());
    }

    @Test
    public void aBerthBindsTheDefaultCarAndItsOrderCardPays() throws Exception {
        String mobile = newMobile();
        HomeActivity home = login(mobile);
        String plate = newPlate();
        addCar(plate);
        installWeChat();
        home.jumpBerthBinding(null);
        BerthBindActivity berth = next(BerthBindActivity.class);
        RecyclerView list = berth.findViewById(R.id.card_list);
        // The new user has no berth binding yet, so the list hides and the empty view shows.
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, berth.findViewById(R.id.empty_view).getVisibility());

        berth.addBerthBind(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The bind dialog is filled in with the default car, the one added above.
        assertEquals(plate, text(dialog.getWindow().getDecorView(), R.id.plate_number));
        ((EditText) dialog.findViewById(R.id.berth_code)).setText("C004");
        dialog.findViewById(R.id.done_tv).performClick();
        // Success closes the dialog and reloads the list with the new card.
        waitForToast("绑定成功");
        assertFalse(dialog.isShowing());
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        View card = row(list, 0);
        assertEquals("C004", text(card, R.id.berth_code));
        assertEquals(plate, text(card, R.id.plate_number));
        assertEquals(mobile, text(card, R.id.phone_num));
        // Only the leading ¥0. is fixed, since the exact amount depends on how long the order has
        // run.
        assertTrue(text(card, R.id.pay_charge).startsWith("¥0."));
        card.findViewById(R.id.topay_tv).performClick();
        payRequestSentToWeChat();
    }

    @Test
    public void aBerthOrderWithoutAStartTimeShowsNoneInARecycledRow() {
        BerthOrderBean parked = new BerthOrderBean(), unknown = new BerthOrderBean();
        // A timestamp with a T separator is shown with a space in its place.
        parked.setBerthStartParkingTime("2026-01-02T08:30:00");
        unknown.setBerthStartParkingTime("");
        ArrayList<BerthOrderBean> orders = new ArrayList<>(Collections.singletonList(parked));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new OrderListAdapter(app, orders));
        assertEquals("2026-01-02 08:30:00", text(row(list, 0), R.id.start_time));
        // The same row view is bound again, now to an order with an empty start time; it must show
        // nothing and not keep the earlier time.
        orders.set(0, unknown);
        list.getAdapter().notifyDataSetChanged();
        assertEquals("", text(row(list, 0), R.id.start_time));
    }
}
