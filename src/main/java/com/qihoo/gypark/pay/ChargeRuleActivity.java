/*
 * Looks up park details for the berth code passed in the intent and logs the response when it
 * arrives on the main thread. When the activity is destroyed, the subscriber is unregistered and
 * the task cancelled.
 */
package com.qihoo.gypark.pay;

import android.os.Bundle;
import android.util.Log;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;

import app.net.entity.ParkInfoEntity;
import app.task.ParkInfoTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeRuleActivity extends BaseActivity {

    private String berthCode;
    private ChargeRuleSubscriber subscriber;
    private ParkInfoTask parkInfoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_rule);
        // The berth code is null when the extra is missing, and it is passed to the task as it is.
        berthCode = getIntent().getStringExtra("com.qioo.gypark.intent.extra.BERTH_CODE");
        parkInfoTask = new ParkInfoTask(berthCode);
        parkInfoTask.startTask();
        subscriber = new ChargeRuleSubscriber();
        EventBus.getDefault().register(subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(subscriber);
        if (parkInfoTask != null) {
            parkInfoTask.cancel(true);
            parkInfoTask = null;
        }
    }

    public class ChargeRuleSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onParkInfoEntity(ParkInfoEntity responseEntity) {
            Log.d("ChargeRuleActivity", responseEntity.toString());
        }
    }
}
