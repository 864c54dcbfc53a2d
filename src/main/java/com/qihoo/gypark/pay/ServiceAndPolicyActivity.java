/*
 * Shows two entries under the service-policy title. Tapping either opens BrowserActivity on a
 * fixed page, the service agreement or the privacy policy, whose address is passed in the
 * EXTRA_URL extra.
 */
package com.qihoo.gypark.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.BrowserActivity;
import com.qihoo.gypark.R;

public class ServiceAndPolicyActivity extends BaseActivity {
    private TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_policy);
        titleView = findViewById(R.id.title_text);
        // Setting the title here overrides any text the layout gives the title view.
        titleView.setText(R.string.service_policy);

        // The casts need both ids to be FrameLayouts in activity_service_policy; another view type
        // there would throw ClassCastException.
        FrameLayout service_fl = (FrameLayout) findViewById(R.id.service_fl);
        FrameLayout policy_fl = (FrameLayout) findViewById(R.id.policy_fl);

        // Each tap builds a new Intent, using the same extra key that ParkingTimeActivity uses for
        // its charge-rule page.
        service_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceAndPolicyActivity.this, BrowserActivity.class);
                String url = "https://parking-service.example/data/service_agreement.html";

                Log.d("ServiceAndPolicyActivit", "url is " + url);
                intent.putExtra("com.qioo.gypark.intent.extra.EXTRA_URL", url);
                startActivity(intent);
            }
        });

        // Same flow as the service entry, but with the privacy policy page.
        policy_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceAndPolicyActivity.this, BrowserActivity.class);
                String url = "https://parking-service.example/data/privacy-policy.html";

                Log.d("ServiceAndPolicyActivit", "url is " + url);
                intent.putExtra("com.qioo.gypark.intent.extra.EXTRA_URL", url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
