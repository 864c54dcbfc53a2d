/*
 * Only inflates the activity_no_sense_pay_setting layout; the activity keeps no state and
 * subscribes to no events.
 */
package com.qihoo.gypark.usermanager;

import android.os.Bundle;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;

public class NoSensePaySettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_sense_pay_setting);
    }
}
