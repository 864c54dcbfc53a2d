/*
 * Splash screen that waits one second, then either asks the user to accept the user agreement and
 * privacy policy or moves on to HomeActivity. A delayed runnable on DelayHandler reads
 * CachedValues.cachedFirstInstall. When that value is empty, showPolicyDialog builds a
 * non-cancelable dialog whose two buttons are handled in onClick. Accepting stores the flag in
 * LoginPrefs and in memory before launching HomeActivity, while declining calls the application's
 * logout. onDestroy clears pending callbacks.
 */
package com.qihoo.gypark;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.park.CachedValues;
import com.qihoo.gypark.keyboard.LoginPrefs;

/**
 * 启动页面
 */
public class WelcomePageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Posts the one-second delayed step, and is kept so onDestroy can remove it.
     */
    private Handler delayHandler;
    /**
     * Stays null until the dialog is shown, which is why both branches in onClick check it before
     * dismissing.
     */
    private Dialog policyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WelcomePage_life", "onCreate");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(R.layout.activity_welcome_page);
        // Created on the main thread in onCreate, so the delayed runnable runs on the UI thread,
        // where it may show a dialog and start activities.
        delayHandler = new DelayHandler();
        // One second after the page is shown, an empty cachedFirstInstall opens the policy dialog. Any
        // other value goes straight to HomeActivity.
        delayHandler.postDelayed(() -> {
            String firstInstall = CachedValues.cachedFirstInstall;
            // Accepting the policy below sets this flag to "installed", so only a process that
            // still holds an empty flag shows the dialog.
            if (TextUtils.isEmpty(firstInstall)) { //提示政策
                showPolicyDialog();
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    private void showPolicyDialog() {
        // The dialog_exit layout is reused for the policy prompt: its cancel view means decline
        // and its done view means accept.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        TextView contentTv = dialogView.findViewById(R.id.content_tv);
        TextView cancelExitTv = dialogView.findViewById(R.id.cancel_exit_tv);
        TextView doneExitTv = dialogView.findViewById(R.id.done_exit_tv);
        // Html.fromHtml only styles the two anchors; they become clickable through the
        // LinkMovementMethod set below.
        String htmlString = "感谢您信任并使用示例出行，在您使用示例出行服务前，请认证阅读<a href='https://terms.example/data/service_agreement.html'>《用户协议》</a>" +
                "和<a href='https://terms.example/data/privacy-policy.html'>《隐私政策》</a>的全部内容，以了解用户权利义务和个人信息处理规则。";
        contentTv.setText(Html.fromHtml(htmlString));//文字内部超链接
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());//文字内部超链接
        cancelExitTv.setOnClickListener(this);
        doneExitTv.setOnClickListener(this);
        policyDialog = new Dialog(this, R.style.from_bottom_dialog);
        policyDialog.setContentView(dialogView);
        policyDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        policyDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        // These width, height and gravity values are written into the window's attributes object
        // and take effect with the setAttributes call below.
        policyDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        //设置点击屏幕不消失
        policyDialog.setCancelable(false);
        //设置窗口透明度
        WindowManager.LayoutParams lp = policyDialog.getWindow().getAttributes();
        // With the dialog not cancelable, the back key and outside taps cannot close it, so the
        // user must pick one of the two buttons.
        lp.alpha = 0.98f;
        policyDialog.getWindow().setAttributes(lp);
        policyDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("WelcomePage_life", "onNewIntent");
    }

    @Override
    public void onClick(View view) {
        // Only the two dialog buttons register this listener, so any other id does nothing.
        switch (view.getId()) {
            case R.id.cancel_exit_tv:
                if (policyDialog != null) {
                    policyDialog.dismiss();
                }
                // Declining leaves first_install unwritten and does not open HomeActivity.
                MyApplication.getInstance().logout();
                break;
            case R.id.done_exit_tv:
                if (policyDialog != null) {
                    policyDialog.dismiss();
                }
                SharedPreferences prefs = LoginPrefs.getPrefs(this);
                SharedPreferences.Editor editor = prefs.edit();
                // The persisted flag and the in-memory cachedFirstInstall are both set. apply() writes
                // asynchronously, so the in-memory value is what takes effect at once.
                editor.putString("first_install", "installed");
                CachedValues.cachedFirstInstall = "installed";
                editor.apply();
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page left within the first second neither shows the dialog nor opens HomeActivity.
        delayHandler.removeCallbacksAndMessages(null);
        Log.d("WelcomePage_life", "onDestroy");
    }

    /**
     * Empty Handler subclass; its no-argument constructor binds it to the looper of the thread
     * that creates it.
     */
    class DelayHandler extends Handler {
    }
}
