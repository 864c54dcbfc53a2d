/*
 * Shows the payment records by placing a PayRecordFragment, built with argument 0, into the
 * layout's container during onCreate.
 */
package com.qihoo.gypark.pay;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;

import app.task.PaymentRecordsTask;

public class PayRecordActivity extends BaseActivity {
    private PaymentRecordsTask recordLoader;
    private PayRecordFragment recordFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        recordFragment = PayRecordFragment.newInstance(0);
        showRecordFragment();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A records task, when one is set, is cancelled so it does not outlive the screen.
        if (recordLoader != null) {
            recordLoader.cancel(true);
            recordLoader = null;
        }
    }

    private void showRecordFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container already holds before adding this one.
        transaction.replace(R.id.container, recordFragment);
        transaction.commit();
    }

}
