/*
 * Shows the user's profile screen with the cached mobile number and a set of click handlers. Most
 * public methods taking a View open another screen with an explicit Intent. logout first calls the
 * application's logout and then opens the login screen, and onDeveloping only shows a short
 * notice.
 */
package com.qihoo.gypark.usermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.FeedbackActivity;
import com.qihoo.gypark.MyApplication;
import com.qihoo.gypark.R;
import com.qihoo.gypark.pay.ServiceAndPolicyActivity;

import app.park.CachedValues;

public class PersonalInfoActivity extends BaseActivity {

    TextView mobileText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        mobileText = (TextView) findViewById(R.id.mobile);
        // The number comes from a static cache in CachedValues and is read once, when the screen
        // is created.
        mobileText.setText(CachedValues.cachedMobileNumber);
    }

    /**
     * Each handler takes a View parameter so it can be bound as a click callback; the view itself
     * is not used.
     */
    public void jumpCoupon(View v) {
        Intent intent = new Intent(this, CouponDetailActivity.class);
        startActivity(intent);
    }

    public void jumpCarManager(View v) {
        Intent intent = new Intent(this, CarManagerActivity.class);
        startActivity(intent);
    }

    public void jumpParkRecord(View v) {
        Intent intent = new Intent(this, ParkRecordActivity.class);
        startActivity(intent);
    }

    public void jumpPolicy(View v) {
        Intent intent = new Intent(this, ServiceAndPolicyActivity.class);
        startActivity(intent);
    }

    public void jumpFeedback(View v) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    public void accountSetting(View v) {

    }

    public void logout(View v) {
        MyApplication.getInstance().logout();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

    }

    public void jumpMonthCard(View v) {
        Intent intent = new Intent(this, MonthDetailActivity.class);
        startActivity(intent);
    }

    public void onDeveloping(View v) {
        Toast.makeText(this, R.string.function_developing_please_wait, Toast.LENGTH_SHORT).show();
    }

}
