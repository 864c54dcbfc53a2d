/*
 * Registers a new user by phone number and verification code. Tapping the request-code button
 * sends a code to the typed number and starts a 30-second countdown. The countdown disables the
 * button and shows the remaining seconds until it resets. register checks both fields and starts a
 * RegisterTask. Its RegisterEntity result comes back through an EventBus receiver, which is
 * registered in onCreate and unregistered in onDestroy; onDestroy also cancels any running tasks.
 */
package com.qihoo.gypark.usermanager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.MyApplication;
import com.qihoo.gypark.R;

import app.net.entity.RegisterEntity;
import app.task.RegisterTask;
import app.task.SendVerifyCodeTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView requestCodeButton;
    private CodeCountdownTask mCountdownTask;
    private RegisterTask registerTask;
    private RegisterResultReceiver resultReceiver;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        phoneInput = (EditText) findViewById(R.id.phone);
        codeInput = (EditText) findViewById(R.id.confirm_code);
        requestCodeButton = (TextView) findViewById(R.id.request_code);
        mCountdownTask = new CodeCountdownTask();
        requestCodeButton.setOnClickListener(v -> {
            // 发送验证码
            if (mCountdownTask != null) {
                // A countdown already in progress is cancelled before a new one starts, so only
                // one task updates the button.
                mCountdownTask.cancel(true);
                mCountdownTask = null;
            }
            mCountdownTask = new CodeCountdownTask();
            // 30 is the countdown length in seconds, passed to doInBackground as its first
            // argument.
            mCountdownTask.executeOnExecutor(MyApplication.executorService, 30);
            requestCodeButton.setClickable(false);
            requestCodeButton.setTextColor(getResources().getColor(R.color.gray));
            String mobile = phoneInput.getText().toString();
            SendVerifyCodeTask codeTask = new SendVerifyCodeTask(mobile);
            codeTask.startTask();
        });
        resultReceiver = new RegisterResultReceiver();
        EventBus.getDefault().register(resultReceiver);
    }

    /**
     * An empty phone or code shows a prompt and stops; no other format check happens before the
     * request.
     */
    public void register(View view) {
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.input_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.please_input_verify_code, Toast.LENGTH_SHORT).show();
            return;
        }
        registerTask = new RegisterTask(phone, code);
        registerTask.startTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(resultReceiver);
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
        if (mCountdownTask != null) {
            mCountdownTask.cancel(true);
            mCountdownTask = null;
        }
    }

    public void jumpLogin(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs the resend countdown off the main thread, decrementing and publishing the count once
     * per second. From 30 it publishes 29 down to 1, then waits one more second and returns, so
     * onPostExecute re-enables the button about 30 seconds after the tap. cancel(true) interrupts
     * the sleep, which lands in the catch block, and a cancelled task skips onPostExecute because
     * AsyncTask calls onCancelled instead.
     */
    class CodeCountdownTask extends AsyncTask<Integer, Integer, Integer> {

        int secondsLeft = 0;

        @Override
        protected Integer doInBackground(Integer... integers) {
            secondsLeft = integers[0];
            try {
                while (true) {
                    Thread.sleep(1000);
                    secondsLeft--;
                    if (isCancelled()) {
                        Thread.sleep(1000);
                        return secondsLeft;
                    }
                    publishProgress(secondsLeft);
                    if (secondsLeft <= 1) {
                        Thread.sleep(1000);
                        return secondsLeft;
                    }
                }
            } catch (Exception e) {
                Log.e("LoginActivity", "exception is " + e.getMessage());
            }
            return secondsLeft;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // 重新发送验证码
            requestCodeButton.setText(R.string.send_code);
            requestCodeButton.setClickable(true);
            requestCodeButton.setTextColor(getResources().getColor(R.color.colorAccent));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Shows the published value through the format_count_seconds string, on the main
            // thread.
            String countDownString = getApplicationContext().getString(R.string.format_count_seconds, values[0]);
            requestCodeButton.setText(countDownString);
        }

    }

    public class RegisterResultReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRegisterEntity(RegisterEntity entity) {
            // A non-zero code means failure, and the server's message is shown as is.
            if (entity.getCode() != 0) {
                Toast.makeText(RegisterActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(RegisterActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
            // The two-second delay lets the success toast be seen before jumpLogin opens the login
            // screen and finishes this one. Passing null works because jumpLogin ignores its view.
            handler.postDelayed(() -> jumpLogin(null), 2000);
        }
    }

}
