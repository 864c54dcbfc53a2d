/*
 * Lists month cards on four pages, unpaid, paid, cancelled and all, each a MonthListFragment built
 * with the state string "0", "1", "2" or "all". Tabs and pager are linked: a tab tap sets the
 * page, and a page change recolours the tabs. Two EventBus events feed it. Card query results are
 * routed by state string to the matching list and fragment. Renewal results, on success, dismiss
 * the fragments' dialogs and open MonthCardBillActivity for the card.
 */
package com.qihoo.gypark.usermanager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;
import com.qihoo.gypark.pay.MonthCardBillActivity;

import app.net.entity.MonthCardEntity;
import app.net.entity.QueryMonthCardEntity;
import app.park.bean.MonthCardBean2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthDetailActivity extends BaseActivity {
    private TextView unpaidTab, paidTab, cancelTab, allTab;
    private ViewPager viewPager;
    private MonthTabAdapter pagerAdapter;
    private MonthListFragment unpaidFragment, paidFragment, cancelFragment, allFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<MonthCardBean2> unpaidCards = new ArrayList<>(10);
    private ArrayList<MonthCardBean2> paidCards = new ArrayList<>(10);
    private ArrayList<MonthCardBean2> cancelCards = new ArrayList<>(10);
    private ArrayList<MonthCardBean2> allCards = new ArrayList<>(10);
    private MonthSubscriber monthSubscriber;
    /**
     * Holds all four tabs; the capacity only sizes the initial array, and the list grows when the
     * fourth tab is added.
     */
    private ArrayList<TextView> tabViews = new ArrayList<>(3);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_detail);
        viewPager = findViewById(R.id.view_pager);
        unpaidTab = findViewById(R.id.unpaid_month);
        paidTab = findViewById(R.id.paid_month);
        cancelTab = findViewById(R.id.cancel_month);
        allTab = findViewById(R.id.all_month);
        tabViews.add(unpaidTab);
        tabViews.add(paidTab);
        tabViews.add(cancelTab);
        tabViews.add(allTab);
        unpaidFragment = MonthListFragment.newInstance("0");
        paidFragment = MonthListFragment.newInstance("1");
        cancelFragment = MonthListFragment.newInstance("2");
        allFragment = MonthListFragment.newInstance("all");
        // List order sets page positions 0 to 3, matching tabViews, onTabClicked and the state
        // strings handled by MonthSubscriber.
        fragments.add(unpaidFragment);
        fragments.add(paidFragment);
        fragments.add(cancelFragment);
        fragments.add(allFragment);
        pagerAdapter = new MonthTabAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                this, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("MonthDetailActivity", "onPageSelected position is " + position);
                // Resets all tabs, then greens the selected one, so exactly one is highlighted.
                for(TextView txt : tabViews) {
                    txt.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                }
                tabViews.get(position).setTextColor(getResources().getColor(R.color.qihoo_green));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        monthSubscriber = new MonthSubscriber();
        EventBus.getDefault().register(monthSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so no more card events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(monthSubscriber);
    }

    public void onTabClicked(View v) {
        int pos = 0;
        // An id not listed leaves pos at 0, the unpaid page.
        switch (v.getId()) {
            case R.id.unpaid_month:
                pos = 0;
                break;
            case R.id.paid_month:
                pos = 1;
                break;
            case R.id.cancel_month:
                pos = 2;
                break;
            case R.id.all_month:
                pos = 3;
                break;
        }
        viewPager.setCurrentItem(pos);
    }

    public class MonthSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onQueryMonthCardEntity(QueryMonthCardEntity e) {
            ArrayList<MonthCardBean2> data = e.getBeans();
            // A switch on a String compares with equals, so an event's state must match a
            // fragment's state string exactly; unknown states are ignored.
            switch (e.getState()) {
                case "0":
                    unpaidCards.clear();
                    // Null and empty data both leave the list cleared, so the page shows nothing;
                    // otherwise the new beans replace the old ones.
                    if (data != null && !data.isEmpty())
                        unpaidCards.addAll(data);
                    unpaidFragment.setDatas(unpaidCards);
                    break;
                case "1":
                    paidCards.clear();
                    if (data != null && !data.isEmpty())
                        paidCards.addAll(data);
                    paidFragment.setDatas(paidCards);
                    break;
                case "2":
                    cancelCards.clear();
                    if (data != null && !data.isEmpty())
                        cancelCards.addAll(data);
                    cancelFragment.setDatas(cancelCards);
                    break;
                case "all":
                    allCards.clear();
                    if (data != null && !data.isEmpty())
                        allCards.addAll(data);
                    allFragment.setDatas(allCards);
                    break;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRenewMonthEntity(MonthCardEntity e) {
            Log.d("MonthDetailActivity", "onRenewMonthEntity: " +
                    e.getMessage());
            if (e.getCode() == 0) {
                // Only the paid and all fragments are told to dismiss their dialog before the bill
                // screen opens.
                paidFragment.dismissDialog();
                allFragment.dismissDialog();
                Intent intent = new Intent(MonthDetailActivity.this, MonthCardBillActivity.class);
                // The bill screen receives the card id from the result and an order status of "0".
                intent.putExtra("com.qioo.gypark.intent.extra.EXTRA_MONTH_CARD_ID", e.getMonthCardId());
                intent.putExtra("com.qioo.gypark.intent.extra.EXTRA_ORDER_STATUS", "0");
                startActivity(intent);
            } else {
                // A non-zero code shows the result's message and keeps the current screen.
                Toast.makeText(MonthDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
