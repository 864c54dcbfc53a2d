/*
 * Signs a user in with a phone number and a verification code. Requesting a code starts a
 * 30-second CountdownTask, which disables the request button and counts down its label, and fires
 * a SendVerifyCodeTask. Login checks the agreement box and both fields, then starts a LoginTask.
 * Results come back on the EventBus to LoginSubscriber, which writes a successful login to
 * LoginPrefs and the static CachedValues before opening HomeActivity and finishing. onCreate
 * registers the subscriber; onDestroy unregisters it and cancels both tasks.
 */
package com.qihoo.gypark.usermanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.HomeActivity;
import com.qihoo.gypark.MyApplication;
import com.qihoo.gypark.R;
import com.qihoo.gypark.keyboard.LoginPrefs;

import app.net.entity.SendVerifyCodeEntity;
import app.net.entity.LoginEntity;
import app.park.CachedValues;
import app.task.LoginTask;
import app.task.SendVerifyCodeTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    private LoginTask loginTask;
    private CountdownTask countdownTask;
    private boolean agreed = false;
    private ImageView agreeIcon;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    /**
     * Seconds passed to CountdownTask; the request button stays disabled for about this long.
     */
    private static final Long countdownSeconds = 30L;
    private TextView policyTextView;
    private TextView requestCodeButton;
    private LoginSubscriber loginSubscriber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        agreeIcon = findViewById(R.id.pay_select_iv);
        phoneEdit = findViewById(R.id.phone);
        verifyCodeEdit = findViewById(R.id.confirm_code);
        policyTextView = findViewById(R.id.pay_name_tv);
        String text = "我已阅读并接受<a href='https://parking.example/data/service_agreement.html'>《停车场用户协议》</a>和<a href='https://parking.example/data/privacy-policy.html'>《隐私政策》</a>";
        // Html.fromHtml turns the anchors into link spans and LinkMovementMethod makes them
        // tappable; a tap on the text view itself still toggles agreement.
        policyTextView.setText(Html.fromHtml(text));
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        requestCodeButton = findViewById(R.id.request_code);
        countdownTask = new CountdownTask();
        // This listener and the icon's flip the same agreed flag and icon, so tapping either one
        // toggles agreement.
        policyTextView.setOnClickListener((View v) -> {
            if (agreed) {
                agreeIcon.setImageResource(R.mipmap.icon_chose_off);
                agreed = false;
            } else {
                agreeIcon.setImageResource(R.mipmap.icon_chose_on);
                agreed = true;
            }
        });
        agreeIcon.setOnClickListener((View view) -> {
            if (agreed) {
                agreeIcon.setImageResource(R.mipmap.icon_chose_off);
                agreed = false;
            } else {
                agreeIcon.setImageResource(R.mipmap.icon_chose_on);
                agreed = true;
            }
        });
        requestCodeButton.setOnClickListener((View v) -> {
            // Cancels any earlier countdown so two tasks never drive the button at once; a
            // cancelled AsyncTask skips onPostExecute, so only the new task re-enables the button.
            if (countdownTask != null) {
                countdownTask.cancel(true);
                countdownTask = null;
            }
            countdownTask = new CountdownTask();
            // Runs on the application's shared executor instead of AsyncTask's default serial
            // executor.
            countdownTask.executeOnExecutor(MyApplication.executorService, countdownSeconds);
            requestCodeButton.setClickable(false);
            requestCodeButton.setTextColor(getResources().getColor(R.color.gray));
            String phone = phoneEdit.getText().toString();
            // The phone field is read when the button is tapped, and the request is sent right
            // after the countdown starts.
            new SendVerifyCodeTask(phone).startTask();
        });


        // Prefills the phone field from CachedValues.cachedMobileNumber, which the success path below
        // sets to the mobile number.
        if (!TextUtils.isEmpty(CachedValues.cachedMobileNumber)) {
            phoneEdit.setText(CachedValues.cachedMobileNumber);
        }
        loginSubscriber = new LoginSubscriber();
        EventBus.getDefault().register(loginSubscriber);
    }

    public class LoginSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoginEntity(LoginEntity e) {
            Log.d("LoginTask", "code is " + e.getCode());
            // Code -1 shows the register prompt and then, being non-zero, also falls through to
            // the generic failure toast.
            if (e.getCode() == -1) {
                Toast.makeText(LoginActivity.this, R.string.please_register_first, Toast.LENGTH_LONG).show();
            }
            if (e.getCode() != 0) {
                showRequestFailToast();
                return;
            }
            // The preferences keep the ids and mobile number for later launches, and CachedValues
            // holds them for the running process; apply writes to disk asynchronously.
            SharedPreferences sp = LoginPrefs.getPrefs(LoginActivity.this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("user_open_id", e.getUserOpenId());
            editor.putString("park_user_id", e.getParkUserId());
            editor.putString("last_mobile", e.getMobileNumber());
            CachedValues.cachedParkUserId = e.getParkUserId();
            CachedValues.cachedUserOpenId = e.getUserOpenId();
            CachedValues.cachedMobileNumber = e.getMobileNumber();
            editor.putBoolean("login_success", true);
            editor.apply();
            // Finishing after starting HomeActivity removes the login screen from the back stack.
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSendVerifyCodeEntity(SendVerifyCodeEntity e) {
            // Only -100 gets a timeout toast; any other result is ignored here.
            if (e.getCode() == -100) {
                Toast.makeText(LoginActivity.this, R.string.request_timeout, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    public void login(View view) {
        boolean isTest = false;
        if (isTest) {
            Intent intent = new Intent(this, PersonalInfoActivity.class);
            startActivity(intent);
        } else {
            // Checks run in the order agreement, phone, code; the first failure shows its toast
            // and returns without starting a LoginTask.
            if (!agreed) {
                Toast.makeText(this, "请阅读并接受《停车场用户协议》和《隐私声明》", Toast.LENGTH_SHORT).show();
                return;
            }
            String phoneNumber = phoneEdit.getText().toString();
            String verifyCode = verifyCodeEdit.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(this, R.string.input_phone, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                Toast.makeText(this, R.string.please_input_verify_code, Toast.LENGTH_SHORT).show();
                return;
            }
            // Kept in a field so that onDestroy can cancel it.
            loginTask = new LoginTask(phoneNumber, verifyCode);
            loginTask.startTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(loginSubscriber);
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        // Cancelling the countdown stops its progress and post-execute callbacks; cancel(true)
        // interrupts its sleep, and the exception is caught and logged.
        if (countdownTask != null) {
            countdownTask.cancel(true);
            countdownTask = null;
        }
    }

    /**
     * Takes the starting second count as input; progress values are the remaining seconds shown on
     * the button.
     */
    class CountdownTask extends AsyncTask<Long, Long, Long> {
        Long secondsLeft = 0L;
        @Override
        protected Long doInBackground(Long... longs) {
            secondsLeft = longs[0];
            try {
                // Trace for 30: each pass sleeps a second, decrements and publishes, giving 29
                // down to 1. At 1 the loop ends, one more second passes and 1 is returned, so
                // about 30 seconds elapse in total.
                do {
                    Thread.sleep(1000L);
                    secondsLeft--;
                    // Checked after each sleep so that a cancel arriving mid-wait stops
                    // publishing; an interrupt from cancel(true) jumps to the catch instead.
                    if(isCancelled()) {
                        break;
                    }
                    publishProgress(secondsLeft);
                } while(secondsLeft > 1);
                Thread.sleep(1000L);
            } catch (Exception e) {
                Log.e("LoginActivity", "exception is " + e.getMessage());
            }
            return secondsLeft;
        }

        /**
         * Runs only if the task was not cancelled; restores the button's label, clickability and
         * accent colour.
         */
        @Override
        protected void onPostExecute(Long secondsLeft) {
            super.onPostExecute(secondsLeft);
            requestCodeButton.setText(R.string.send_code);
            requestCodeButton.setClickable(true);
            requestCodeButton.setTextColor(getResources().getColor(R.color.colorAccent));
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // Formats the remaining count into the button label through the format_count_seconds
            // resource.
            requestCodeButton.setText(getApplicationContext().getString(R.string.format_count_seconds, values[0]));
        }
    }
    /**
     * Opens registration on top of this screen without finishing it.
     */
    public void jumpRegisterActivity(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

}
