/*
 * Shows a user's coupons on three swipeable pages, effective, overdue and used, each a
 * CouponListFragment built with state 0, 1 or 2. Tabs and pager stay in step: tapping a tab moves
 * the pager, and a page change recolours the tabs. Coupon lists arrive as UserCouponsEntity events
 * on the EventBus. The subscriber routes each event by its state into the matching list and hands
 * that list to the page's fragment.
 */
package com.qihoo.gypark.usermanager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;

import app.net.entity.UserCouponsEntity;
import app.park.bean.UserCouponBean2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponDetailActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView effectiveTab, overdueTab, usedTab;
    private CouponTabAdapter pagerAdapter;
    private CouponListFragment effectiveFragment, overdueFragment, usedFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<UserCouponBean2> effectiveCoupons = new ArrayList<>(10);
    private ArrayList<UserCouponBean2> overdueCoupons = new ArrayList<>(10);
    private ArrayList<UserCouponBean2> usedCoupons = new ArrayList<>(10);
    private CouponSubscriber couponSubscriber;
    private ArrayList<TextView> tabViews = new ArrayList<>(3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        viewPager = findViewById(R.id.view_pager);
        effectiveTab = findViewById(R.id.effective);
        overdueTab = findViewById(R.id.overdue);
        usedTab = findViewById(R.id.used);
        tabViews.add(effectiveTab);
        tabViews.add(overdueTab);
        tabViews.add(usedTab);
        effectiveFragment = CouponListFragment.newInstance(0);
        usedFragment = CouponListFragment.newInstance(2);
        overdueFragment = CouponListFragment.newInstance(1);
        // The order of this list sets page positions 0 to 2, which must match tabViews,
        // onTabClicked and the state numbers in CouponSubscriber; the creation order above does
        // not matter.
        fragments.add(effectiveFragment);
        fragments.add(overdueFragment);
        fragments.add(usedFragment);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and the
        // other pages are held at started.
        pagerAdapter = new CouponTabAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("CouponDetailActivity", "onPageSelected position is " + position);
                // Resets every tab to the primary colour, then highlights the one at the selected
                // position, so exactly one tab is green.
                for(TextView txt : tabViews) {
                    txt.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                }
                tabViews.get(position).setTextColor(getResources().getColor(R.color.qihoo_green));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        couponSubscriber = new CouponSubscriber();
        EventBus.getDefault().register(couponSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so no more events reach this destroyed activity.
        EventBus.getDefault().unregister(couponSubscriber);
    }

    public void onTabClicked(View v) {
        int pos = 0;
      // An id not listed leaves pos at 0, the effective page.
      switch (v.getId()) {
          case R.id.effective:
              pos = 0;
              break;
          case R.id.overdue:
              pos = 1;
              break;
          case R.id.used:
              pos = 2;
              break;
      }
      viewPager.setCurrentItem(pos);
    }

    public class CouponSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserCouponsEntity(UserCouponsEntity e) {
            ArrayList<UserCouponBean2> data = e.getCouponBeans();
            // Each state clears its list before adding, so a repeated event replaces the earlier
            // coupons instead of appending, and null data leaves the page empty. States other than
            // 0 to 2 are ignored.
            switch (e.getState()) {
                case 0:
                    effectiveCoupons.clear();
                    if (data != null)
                        effectiveCoupons.addAll(data);
                    effectiveFragment.setCoupons(effectiveCoupons);
                    break;
                case 1:
                    overdueCoupons.clear();
                    if (data != null)
                        overdueCoupons.addAll(data);
                    overdueFragment.setCoupons(overdueCoupons);
                    break;
                case 2:
                    usedCoupons.clear();
                    if (data != null)
                        usedCoupons.addAll(data);
                    usedFragment.setCoupons(usedCoupons);
                    break;
            }
        }
    }
}
