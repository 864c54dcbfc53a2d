/*
 * Shows the wallet detail layout and opens the payment setting screen when jumpPaySetting is
 * invoked from a click.
 */
package com.qihoo.gypark.usermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;

public class WalletDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
    }

    public void jumpPaySetting(View v) {
        Intent intent = new Intent(this, NoSensePaySettingActivity.class);
        startActivity(intent);
    }

}
