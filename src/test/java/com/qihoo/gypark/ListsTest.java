/*
 * Checks the record and card lists against data made on the park server. Orders are made by
 * binding a car to a berth and paying through call and notifyPaid, while coupons and month cards
 * come from the SEED account. Lists show ten rows per page and load the next page when scrolled to
 * the bottom. Helpers read rows by scrolling them into view, follow pager pages and their tab
 * colours, and reach private fields by reflection.
 */
package com.qihoo.gypark;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.gypark.pay.MonthCardBillActivity;
import com.qihoo.gypark.pay.OrderDetailActivity;
import com.qihoo.gypark.pay.PayRecordActivity;
import com.qihoo.gypark.usermanager.CouponDetailActivity;
import com.qihoo.gypark.usermanager.MonthDetailActivity;
import com.qihoo.gypark.usermanager.ParkRecordActivity;

import app.park.CachedValues;
import app.park.bean.MonthCardBillBean2;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class ListsTest extends AppTest {
    /** The seed's sample account: its coupons and month cards attach when it registers, once per server. */
    private static final String SEED = "13800000000";
    /**
     * Index in this array is the pager page, as page() checks.
     */
    private static final int[] MONTH_TABS = {R.id.unpaid_month, R.id.paid_month, R.id.cancel_month, R.id.all_month};

    @Test
    public void payRecordsPageByPageUntilTheLastAndOpenTheOrder() throws Exception {
        HomeActivity home = login(newMobile());
        // The 12.00 order is made first, 5 ms before the ten 5.00 ones, so it is the oldest and
        // falls alone on the second page.
        String plate = car(), oldest = paidOrder(plate, 1200);
        Thread.sleep(5);
        for (int i = 0; i < 10; i++) paidOrder(plate, 500);
        home.jumpPayRecord(null);
        RecyclerView list = next(PayRecordActivity.class).findViewById(R.id.record_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        View first = row(list, 0), second = row(list, 1);
        // The first row opens the month group and shows its header; the second, in the same month,
        // hides it.
        assertEquals(string(R.string.month_format, LocalDate.now().getMonthValue()), text(first, R.id.month));
        assertEquals(View.GONE, second.findViewById(R.id.month).getVisibility());
        assertEquals(string(R.string.pay_wechat), text(second, R.id.pay_method));
        assertEquals("5.00元", text(second, R.id.amount));
        scrollToBottom(list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // After a page of one row, short of ten, the list asks for no more, so the count stays at
        // 11.
        for (int i = 0; i < 10; i++) paidOrder(plate, 500); // the server now has a third page; the list knows of two
        scrollToBottom(list);
        // Half a second of real time and an idle let any request that was sent come back before
        // counting.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getItemCount());

        View last = row(list, 10);
        assertEquals("12.00元", text(last, R.id.amount));
        // The oldest row opens its order detail, which loads that order's number and plate.
        last.findViewById(R.id.record_view).performClick();
        View detail = next(OrderDetailActivity.class).getWindow().getDecorView();
        waitFor(() -> oldest.equals(text(detail, R.id.order_num)));
        assertEquals(plate, text(detail, R.id.plate_number));
    }

    @Test
    public void payRecordsViewMadeAgainAddsTheNextPageOnce() throws Exception {
        PayRecordActivity screen = elevenPayRecords();
        Fragment records = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and reattaching destroys and rebuilds the fragment's view while the fragment
        // and its loaded rows stay.
        screen.getSupportFragmentManager().beginTransaction().detach(records).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(records).commitNow();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = records.getView().findViewById(R.id.record_list);
        scrollToBottom(list);
        // One scroll must add the second page exactly once: 11 rows, not 12.
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void aPayRecordsPageThatFailedLoadsAtTheNextScroll() throws Exception {
        RecyclerView list = elevenPayRecords().findViewById(R.id.record_list);
        String parkUserId = CachedValues.cachedParkUserId, openId = CachedValues.cachedUserOpenId;
        // Swapping the ids makes the next page request fail; they are restored afterwards so the
        // retry succeeds.
        CachedValues.cachedParkUserId = CachedValues.cachedUserOpenId = "expired"; // the server no longer knows this login
        scrollToBottom(list);
        waitForToast(string(R.string.request_fail));
        CachedValues.cachedParkUserId = parkUserId;
        CachedValues.cachedUserOpenId = openId;
        // The failed page was not counted as loaded, so the next scroll asks for it again.
        scrollToBottom(list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void payRecordsEmptySaysNoRecord() {
        login(newMobile()).jumpPayRecord(null);
        PayRecordActivity records = next(PayRecordActivity.class);
        // With no orders, the empty notice shows and the list is hidden.
        waitFor(() -> records.findViewById(R.id.no_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, records.findViewById(R.id.record_list).getVisibility());
    }

    @Test
    public void parkRecordsShowEntryAndExitPageByPage() throws Exception {
        HomeActivity home = login(newMobile());
        String plate = car();
        for (int i = 0; i < 10; i++) paidOrder(plate, 500);
        // Ten paid orders come first and then a bound one left unpaid as the newest, so row 0 is a
        // car still parked.
        Thread.sleep(5);
        bind(plate);
        home.jumpParkRecord(null);
        RecyclerView list = next(ParkRecordActivity.class).findViewById(R.id.record_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        View parked = row(list, 0), left = row(list, 1);
        // The month header is the year-month prefix of today's ISO date.
        assertEquals(LocalDate.now().toString().substring(0, 7), text(parked, R.id.month));
        assertEquals(plate, text(parked, R.id.plate_number));
        assertTrue(text(parked, R.id.in_time).endsWith(" 进入"));
        assertEquals(View.GONE, parked.findViewById(R.id.out_layout).getVisibility());
        // The second row shares the month and hides the header, and being paid it shows its exit
        // time.
        assertEquals(View.GONE, left.findViewById(R.id.month_layout).getVisibility());
        assertEquals(View.VISIBLE, left.findViewById(R.id.out_layout).getVisibility());
        assertTrue(text(left, R.id.out_time).endsWith(" 离开"));
        scrollToBottom(list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Row 10, on the second page, is the oldest paid order and shows its exit.
        assertEquals(View.VISIBLE, row(list, 10).findViewById(R.id.out_layout).getVisibility());
    }

    @Test
    public void couponTabsEachShowTheirOwnState() {
        login(SEED).jumpCoupon(null);
        CouponDetailActivity coupons = next(CouponDetailActivity.class);
        int[] tabs = {R.id.effective, R.id.overdue, R.id.used};
        RecyclerView effective = (RecyclerView) page(coupons, tabs, 0);
        // The SEED account's effective coupons in their order; the area line joins a coupon's
        // parks with a comma and a space.
        assertEquals(asList("5元停车券", "八折停车券", "1小时免费券"), names(effective, 3));
        assertEquals(string(R.string.can_use_area_format, "中山路路内停车, 人民广场停车场"), text(row(effective, 0), R.id.parking_list));
        // A swipe and a tab click both change pages, and page() checks that the tab colours
        // follow.
        swipeLeft(coupons.findViewById(R.id.view_pager));
        assertEquals(asList("3元停车券"), names((RecyclerView) page(coupons, tabs, 1), 1));
        coupons.findViewById(R.id.used).performClick();
        assertEquals(asList("10元停车券"), names((RecyclerView) page(coupons, tabs, 2), 1));
    }

    @Test
    public void monthCardTabsShowTheirCards() {
        login(SEED).jumpMonthCard(null);
        MonthDetailActivity months = next(MonthDetailActivity.class);
        swipeLeft(months.findViewById(R.id.view_pager));
        View paid = row(cards(page(months, MONTH_TABS, 1)), 0);
        // The paid card's fields in row order: park, plate, price and time span.
        assertEquals(asList("中山路路内停车", "京A12345", "300.00元", "07:00-21:00"), card(paid));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.renew_month).getVisibility());
        months.findViewById(R.id.cancel_month).performClick();
        View cancelled = row(cards(page(months, MONTH_TABS, 2)), 0);
        assertEquals(asList("火车站东广场", "京B67890", "150.00元", "06:00-23:00"), card(cancelled));
        // A cancelled card offers no renewal.
        assertEquals(View.GONE, cancelled.findViewById(R.id.renew_month).getVisibility());
        months.findViewById(R.id.all_month).performClick();
        assertEquals(3, cards(page(months, MONTH_TABS, 3)).getAdapter().getItemCount());
    }

    @Test
    public void renewingAPaidCardOpensItsNewUnpaidBill() {
        login(SEED).jumpMonthCard(null);
        MonthDetailActivity months = next(MonthDetailActivity.class);
        months.findViewById(R.id.paid_month).performClick();
        View card = row(cards(page(months, MONTH_TABS, 1)), 0);
        // The end date is the first word of the end_date text.
        LocalDate end = LocalDate.parse(text(card, R.id.end_date).split(" ")[0]);
        card.findViewById(R.id.renew_month).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.done_tv).performClick();
        // Waits until the bill screen is requested, which happens after the renewal request
        // returns.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertFalse(dialog.isShowing());
        RecyclerView bills = next(MonthCardBillActivity.class).findViewById(R.id.bill_list);
        waitFor(() -> bills.getAdapter().getItemCount() > 0);
        View bill = row(bills, 0);
        assertEquals("¥900.00", text(bill, R.id.order_price));
        // The new period starts the day after the old end, written with slashes.
        assertTrue(text(bill, R.id.effective_duration).startsWith(end.plusDays(1).toString().replace('-', '/')));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.pay_at_once).getVisibility());
    }

    @Test
    public void payingAnUnpaidBillReloadsItPaid() throws Exception {
        login(SEED).jumpMonthCard(null);
        MonthDetailActivity months = next(MonthDetailActivity.class);
        View card = row(cards(page(months, MONTH_TABS, 0)), 0);
        // The unpaid card's row shows the 200.0 due.
        assertEquals(string(R.string.need_pay, 200.0), text(card, R.id.need_pay));
        card.findViewById(R.id.bill_layout).performClick();
        MonthCardBillActivity billScreen = next(MonthCardBillActivity.class);
        RecyclerView list = billScreen.findViewById(R.id.bill_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // bills is private and read by reflection; the reload must update this same list object
        // for the wait below to end.
        List<MonthCardBillBean2> bills = field(billScreen, "bills");
        MonthCardBillBean2 unpaid = bills.get(0);
        assertEquals(0, (int) field(unpaid, "payStatus"));
        row(list, 0).findViewById(R.id.pay_at_once).performClick();
        // A log line under the wechatutils tag shows the app made its pay request.
        waitFor(() -> !ShadowLog.getLogsForTag("wechatutils").isEmpty());
        // The server is marked paid before the pay result arrives, so the reload finds the bill
        // paid.
        notifyPaid(unpaid.getOrderCode());
        payResult(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.pay_success), shadowOf(dialog).getMessage().toString());
        // A new bill object at index 0 means the list was fetched again.
        waitFor(() -> bills.get(0) != unpaid);
        assertEquals(1, (int) field(bills.get(0), "payStatus"));
    }

    /** The pager's page: selected, its tab highlighted and the others not. */
    private static View page(android.app.Activity screen, int[] tabs, int page) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        assertEquals(page, pager.getCurrentItem());
        for (int i = 0; i < tabs.length; i++)
            assertEquals(screen.getColor(i == page ? R.color.qihoo_green : R.color.colorTextPrimary),
                    ((TextView) screen.findViewById(tabs[i])).getCurrentTextColor());
        return ((Fragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page)).getView();
    }

    private static RecyclerView cards(View page) {
        RecyclerView list = page.findViewById(R.id.list);
        // Waits until the page's list has loaded at least one card.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static List<String> card(View row) {
        return asList(text(row, R.id.parklot_name), text(row, R.id.plate_number), text(row, R.id.card_price), text(row, R.id.effective_duration));
    }

    private static List<String> names(RecyclerView list, int count) {
        waitFor(() -> list.getAdapter().getItemCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) names.add(text(row(list, i), R.id.name));
        return names;
    }

    private static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        // A leftward drag of 60% of a page, more than half, settles on the next page; the 1 s idle
        // lets the settling and any page load run.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared by the owner's own class, not inherited ones.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and an idle lay the row out; findViewHolderForAdapterPosition gives null for a
        // row that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void scrollToBottom(RecyclerView list) {
        // 100000 px goes past the end of any of these lists, and 3 s of looper time finishes the
        // scroll and sends the next page request.
        list.smoothScrollBy(0, 100000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** A new user's payment records of eleven paid orders, their first page shown. */
    private PayRecordActivity elevenPayRecords() throws Exception {
        HomeActivity home = login(newMobile());
        String plate = car();
        for (int i = 0; i < 11; i++) paidOrder(plate, 500);
        home.jumpPayRecord(null);
        PayRecordActivity screen = next(PayRecordActivity.class);
        RecyclerView list = screen.findViewById(R.id.record_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        return screen;
    }

    /** Adds a car for the logged-in user through the park server's vehicle call; returns its plate. */
    private static String car() throws Exception {
        // The plate is a fixed prefix plus the mobile's digits from index 6; for example,
        // 13904567003 gives a plate ending in 67003.
        String plate = "京L" + CachedValues.cachedMobileNumber.substring(6);
        call("user/vehicle/add", new JSONObject().put("plateNumber", plate));
        return plate;
    }

    /** Parks the plate at a free berth as the berth binding call does; returns the order code. */
    private static String bind(String plate) throws Exception {
        // Berths are tried in this order until one is free.
        return park(plate, "C003", "C002", "C001", "A003", "A002", "A001", "B002", "B001", "C004");
    }

    /** An order paid at this price in fen, as the app's doPay and the pay provider's notification do; returns its code. */
    private static String paidOrder(String plate, int fen) throws Exception {
        String code = bind(plate);
        // The price is in fen, so 500 shows as 5.00; notifyPaid then marks the order paid.
        call("user/order/doPay", new JSONObject().put("bargainOrderCode", code).put("actualPrice", fen));
        notifyPaid(code);
        return code;
    }
}
