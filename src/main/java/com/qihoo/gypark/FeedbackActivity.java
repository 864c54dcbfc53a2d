/*
 * A feedback form. A text watcher caps the input at 200 characters and keeps the cursor at the
 * edit point. A tap on submit checks that the trimmed text has at least 5 characters.
 * submitFeedback then shows a success toast and closes the screen.
 */
package com.qihoo.gypark;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    private EditText inputEditText;

    private List<String> mSelectPath = new ArrayList<>();

    private List<String> picUrlList = new ArrayList<>(3);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("意见反馈");
        inputEditText = (EditText) findViewById(R.id.input_et);
        TextView submitTv = (TextView) findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.subSequence(start, start + count);
                // A count of zero means characters were only removed, so no limit check or cursor
                // move is needed.
                if (count == 0) {
                    return;
                }
                int cursor = start + count;
                // Over 200 chars: drop the inserted text and keep the rest. Example: 198 chars plus
                // a 5-char paste gives 203, cut back to the 198.
                if (s.length() > 200) {
                    Toast.makeText(FeedbackActivity.this, "最多输入200个字符", Toast.LENGTH_SHORT).show();
                    // This setText fires onTextChanged again with the trimmed content. In the
                    // example, that inner call sees start 0 and count 198, passes the limit check
                    // and puts the cursor at 198. The outer setSelection that follows then moves
                    // it back to start.
                    inputEditText.setText(new StringBuilder(s).delete(start, start + count));
                    cursor = start;
                }
                // Runs after every insertion, so the cursor stays where the edit ended, also after
                // the setText above.
                inputEditText.setSelection(cursor);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void submitFeedback(String content, String imgUrlA, String imgUrlB, String imgUrlC){
        Toast.makeText(this, "提交成功，感谢您对蓝湾泊位的支持！", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void validateAndSubmit() {
        String inputStr = inputEditText.getText().toString().trim();

        // The length is measured after trimming, so "  abcd  " counts as 4 and is rejected.
        if (inputStr.length() < 5) {
            Toast.makeText(this, "至少输入5个字符", Toast.LENGTH_SHORT).show();
            return;
        }

        submitFeedback(inputStr, "imgUrlA", "imgUrlB", "imgUrlC");
    }

    @Override
    public void onClick(View v) {
        validateAndSubmit();
    }

}
