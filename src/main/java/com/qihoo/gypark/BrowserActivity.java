/*
 * Shows a WebFragment for the URL taken from the intent extra and adds it to the container only on
 * a fresh start.
 */
package com.qihoo.gypark;

import android.content.Intent;
import android.os.Bundle;

public class BrowserActivity extends BaseActivity {
    private WebFragment webFragment;
    private String url = "http://www.baidu.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, which replaces the field's default
        // before the fragment is built.
        url = intent.getStringExtra("com.qioo.gypark.intent.extra.EXTRA_URL");
        webFragment = WebFragment.newInstance(url, 0, "", false);
        android.app.FragmentManager fragmentManager = getFragmentManager();
        android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Allows the commit even when state has already been saved. A recreated activity keeps the
        // restored fragment.
        if (savedInstanceState == null) {
            transaction.add(R.id.container, webFragment).commitAllowingStateLoss();
        }
    }
}
