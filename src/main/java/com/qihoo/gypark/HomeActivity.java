/*
 * Home screen. On create, the car image slides one screen width to the right over 1.5 seconds. It
 * then slides from its laid-out position to the car_left offset over 0.5 seconds and stays there.
 * Each navigation handler goes through startPageIfLoggedIn, which opens LoginActivity in place of
 * the target whenever LoginPrefs reports no login. onDeveloping only shows a notice toast.
 */
package com.qihoo.gypark;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.qihoo.gypark.pay.BerthBindActivity;
import com.qihoo.gypark.pay.ParkingTimeActivity;
import com.qihoo.gypark.pay.PayRecordActivity;
import com.qihoo.gypark.usermanager.CarManagerActivity;
import com.qihoo.gypark.usermanager.CouponDetailActivity;
import com.qihoo.gypark.usermanager.LoginActivity;
import com.qihoo.gypark.usermanager.MonthDetailActivity;
import com.qihoo.gypark.usermanager.ParkRecordActivity;
import com.qihoo.gypark.usermanager.PersonalInfoActivity;
import com.qihoo.gypark.keyboard.LoginPrefs;

public class HomeActivity extends BaseActivity {

    private ImageView carImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Log.d("HOME_life","onCreate");
        carImage = (ImageView) findViewById(R.id.car);
        WindowManager windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        // The width in pixels of the default display, so the first slide moves the image exactly
        // one screen width and out of view.
        int width = metrics.widthPixels;

        TranslateAnimation outAnimation = new TranslateAnimation(0, width, 0, 0);
        outAnimation.setDuration(1500);
        outAnimation.start();
        // TranslateAnimation offsets are relative to the view's own position. This animation
        // begins at offset 0, the laid-out spot, and not where the first slide ended, which has no
        // fill. getDimension returns the car_left size in pixels.
        TranslateAnimation inAnimation = new TranslateAnimation(0, getResources().getDimension(R.dimen.car_left), 0, 0);
        inAnimation.setDuration(500);
        inAnimation.setFillEnabled(true);
        // Fill-after holds the image at the car_left offset once the slide ends. Without it, the
        // image would snap back to its laid-out position.
        inAnimation.setFillAfter(true);
        inAnimation.start();

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining through the listener makes the slide-in begin only after the slide-out
                // has finished.
                carImage.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



        // startAnimation sets the animation to begin on the next drawn frame, so the earlier
        // start() calls do not shift its timing.
        carImage.startAnimation(outAnimation);
    }

    public void jumpPersonalInfo(View v){
        startPageIfLoggedIn(PersonalInfoActivity.class);
    }

    public void jumpParkingPay(View v) {
        startPageIfLoggedIn(ParkingTimeActivity.class);
    }

    public void jumpPayRecord(View v) {
        startPageIfLoggedIn(PayRecordActivity.class);
    }

    public void jumpCarManager(View v) {
        startPageIfLoggedIn(CarManagerActivity.class);
    }


    public void jumpMonthCard(View v) { startPageIfLoggedIn(MonthDetailActivity.class); }

    public void jumpBerthBinding(View v){
        startPageIfLoggedIn(BerthBindActivity.class);
    }

    /**
     * 判断是否已登录
     * @param cls
     */
    public void startPageIfLoggedIn(Class<?> cls){
        boolean isLoggedIn = LoginPrefs.isLoggedIn(this);
        Intent intent;
        // The login state is read on every tap, so a login or logout made elsewhere takes effect
        // on the next navigation.
        if (isLoggedIn) intent = new Intent(this, cls); else intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void onDeveloping(View v){
        Toast.makeText(this, R.string.function_developing_please_wait, Toast.LENGTH_SHORT).show();
    }

    public void jumpCoupon(View v) {
        startPageIfLoggedIn(CouponDetailActivity.class);
    }

    public void jumpParkRecord(View v) {
        startPageIfLoggedIn(ParkRecordActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the onCreate log under the same tag, to trace this screen's lifecycle.
        Log.d("HOME_life","onDestroy");
    }



}
