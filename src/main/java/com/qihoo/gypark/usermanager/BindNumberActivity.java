/*
 * Lets the user type a plate number with a custom plate keyboard. When Save is tapped and the text
 * is not empty, the plate is put in a RESULT_OK result under the vehicle extra key. The back key
 * first hides the keyboard if it is showing, and otherwise closes the screen.
 */
package com.qihoo.gypark.usermanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;
import com.qihoo.gypark.keyboard.PlateKeyboard;

// 绑定车牌页面
public class BindNumberActivity extends BaseActivity {

    private Button saveButton;
    private EditText plateEdit;
    private PlateKeyboard plateKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_number);
        saveButton = findViewById(R.id.save);
        // plateEdit is assigned below, but it is read only on click, after onCreate has finished.
        saveButton.setOnClickListener(view -> {
            // Empty input leaves the result unchanged.
            if (TextUtils.isEmpty(plateEdit.getText())){
                return;
            }
            Intent result = new Intent();
            result.putExtra("com.qioo.gypark.intent.extra.VECHILE_BEAN", plateEdit.getText().toString());
            setResult(RESULT_OK, result);
        });
        plateEdit = findViewById(R.id.plate_edit);
        plateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is built on the first touch and reused after that.
                if (plateKeyboard == null) {
                    plateKeyboard = new PlateKeyboard(BindNumberActivity.this, plateEdit);
                    plateKeyboard.showKeyboard();
                } else {
                    plateKeyboard.showKeyboard();
                }
                // Returning false leaves the touch to the EditText's own handling.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false; only the back key takes an action here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (plateKeyboard != null && plateKeyboard.isKeyboardShowing()) {
                plateKeyboard.hideKeyboard();
            } else {
                finish();
            }
        }
        return false;
    }
}
