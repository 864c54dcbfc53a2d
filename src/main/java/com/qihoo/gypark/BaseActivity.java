/*
 * Base for the app's activities. Each one registers with MyApplication in onCreate and unregisters
 * in onDestroy, so finishAllActivities can reach every live screen. The resumed flag follows
 * onResume and onPause, and the toast helpers show nothing while the activity is not in the
 * foreground.
 */
package com.qihoo.gypark;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.net.entity.HttpEntity;

/**
 * activity的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * True only between onResume and onPause. Results that arrive while the screen is paused or in
     * the background produce no toast.
     */
    public boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏设置浅色
        setDarkStatusBar(true);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * 设置状态栏是否设置浅色
     * @param dark
     */
    public void setDarkStatusBar(boolean dark){
        if (dark){
            // setSystemUiVisibility replaces the whole flag set. A true argument leaves only the
            // light-status-bar flag, and false clears every flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else{
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    public void onBack(View v){
        finish();
    }

    public void showRequestFailToast() {
        if (!resumed) return;
        Toast.makeText(this, R.string.request_fail, Toast.LENGTH_SHORT).show();
    }

    public void showErrorToast(HttpEntity entity) {
        if (!resumed) return;
        // The message text of the entity is shown exactly as it was received.
        Toast.makeText(this, entity.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void showTimeoutToast() {
        if (!resumed) return;
        Toast.makeText(this, R.string.request_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }
}
