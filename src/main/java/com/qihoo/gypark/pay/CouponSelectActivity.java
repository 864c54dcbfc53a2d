/*
 * Lets the user pick a payment coupon from the usable and unusable lists passed in the intent, and
 * hands the choice back to the caller. The adapter reports taps through onCouponSelected, which
 * stores the chosen coupon and its position. Leaving through onBack or a key press returns them as
 * a RESULT_OK result, but only when a coupon has been chosen.
 */
package com.qihoo.gypark.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;

import app.park.bean.PayCouponBean2;

import java.util.ArrayList;

public class CouponSelectActivity extends BaseActivity implements CouponSelectAdapter.CouponSelectListener {
    private RecyclerView couponList;
    private CouponSelectAdapter couponAdapter;
    private ArrayList<PayCouponBean2> canUseCoupons, cannotUseCoupons;
    private PayCouponBean2 selectedCoupon;
    /**
     * -1 means no position is selected; it is also the default when the caller sends none.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.select_coupon);
        couponList = (RecyclerView) findViewById(R.id.coupon_list);
        Intent data = getIntent();
        canUseCoupons = data.getParcelableArrayListExtra("com.qioo.gypark.intent.extra.CAN_USE_COUPONS");
        cannotUseCoupons = data.getParcelableArrayListExtra("com.qioo.gypark.intent.extra.CANNOT_USE_COUPONS");
        selectedCoupon = data.getParcelableExtra("com.qioo.gypark.intent.extra.EXTRA_SELECT_COUPON");
        // The caller's earlier choice is restored so the adapter can mark it as selected.
        selectedPosition = data.getIntExtra("com.qioo.gypark.intent.extra.EXTRA_SELECT_COUPON_POSITION", -1);
        couponAdapter = new CouponSelectAdapter(this, canUseCoupons, cannotUseCoupons, this);
        couponAdapter.setSelectedPosition(selectedPosition);
        couponList.setAdapter(couponAdapter);
    }

    @Override
    public void onBack(View view) {
        // The result is set before the base class handles back so that the caller receives it.
        // With no coupon chosen, no result is set here.
        if (selectedCoupon != null) {
            Intent data = new Intent();
            data.putExtra("com.qioo.gypark.intent.extra.EXTRA_SELECT_COUPON", selectedCoupon);
            data.putExtra("com.qioo.gypark.intent.extra.EXTRA_SELECT_COUPON_POSITION", selectedPosition);
            setResult(RESULT_OK, data);
        }
        super.onBack(view);
    }

    @Override
    public void onCouponSelected(PayCouponBean2 coupon, int position) {
        selectedCoupon = coupon;
        selectedPosition = position;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (selectedCoupon != null) {
            Intent data = new Intent();
            data.putExtra("com.qioo.gypark.intent.extra.EXTRA_SELECT_COUPON", selectedCoupon);
            data.putExtra("com.qioo.gypark.intent.extra.EXTRA_SELECT_COUPON_POSITION", selectedPosition);
            setResult(RESULT_OK, data);
        }
        return super.onKeyDown(keyCode, event);
    }
}
