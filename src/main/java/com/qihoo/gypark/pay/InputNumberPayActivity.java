/*
 * Collects a plate number through the custom plate keyboard and a plate colour, then opens
 * ParkingTimeActivity with both. Touching the field swaps the system input method for
 * PlateKeyboard. A text watcher recolours the field and limits its length while typing. The pay
 * button checks both inputs before starting the next screen.
 */
package com.qihoo.gypark.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;
import com.qihoo.gypark.keyboard.PlateKeyboard;

import java.util.ArrayList;

public class InputNumberPayActivity extends BaseActivity implements View.OnTouchListener {
    private PlateKeyboard plateKeyboard;               //键盘
    private EditText plateInput;                    //输入框

    private RelativeLayout plateLayout;
    private ImageView plateIcon;
    private Button blueButton;
    private Button greenButton;
    private Button yellowButton;
    private Button othersButton;
    private Button payButton;
    private ArrayList<Button> colorButtons = new ArrayList<>(4);
    /**
     * Plate colour code sent to the next screen: 1 to 4 for the four colour buttons in list order,
     * and -1 before any choice. onCreate selects the first button, so it starts at 1.
     */
    private int plateType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_number_pay);
        plateInput = (EditText) findViewById(R.id.etPlateNumber);
        plateKeyboard = new PlateKeyboard(this, plateInput);

        plateIcon = (ImageView)findViewById(R.id.imgIcon);
        payButton = (Button)findViewById(R.id.to_pay);
        plateLayout = (RelativeLayout) findViewById(R.id.rlPlateNumber);
        blueButton = (Button)findViewById(R.id.blue);
        greenButton = (Button)findViewById(R.id.green);
        yellowButton = (Button)findViewById(R.id.yellow);
        othersButton = (Button)findViewById(R.id.others);

        colorButtons.add(blueButton);
        colorButtons.add(greenButton);
        colorButtons.add(yellowButton);
        colorButtons.add(othersButton);

        for (int i = 0; i < colorButtons.size(); i++) {
            Button btn = colorButtons.get(i);
            final int position = i;
            // Each listener captures its own index, so each button selects its own colour.
            btn.setOnClickListener((view) -> {
                selectPlateColor(position);
            });
        }

        plateInput.setOnTouchListener(this);
        plateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String currentText = s.toString();
                if (s.length() == 8) {
                    plateLayout.setBackgroundResource(R.drawable.btn_round_green);
                } else {
                    plateLayout.setBackgroundResource(R.drawable.btn_round_blue);
                }
                // Text with any of these characters is capped at 7 characters and all other text
                // at 8. The filter is reset on every change, so it follows the current text; an
                // eighth character that the 8 limit let in is cut off.
                if (currentText.contains("港") || currentText.contains("澳")
                        || currentText.contains("学")) {
                    plateInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                    if (currentText.length() > 7) {
                        // setText runs this callback again with the 7-character text. That inner
                        // call sets the 7 limit again without cutting anything, and its length
                        // check turns the background back to blue after the outer call had set it
                        // green for 8 characters. The cursor is then placed at the end.
                        plateInput.setText(currentText.substring(0, 7));
                        plateInput.setSelection(7);
                    }
                } else {
                    plateInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        payButton.setOnClickListener(view -> {
            String plateNumber = plateInput.getText().toString();
            // At least 7 characters are required; 8 is the most the length filter allows.
            if (TextUtils.isEmpty(plateNumber) || plateNumber.length() < 7) {
                Toast.makeText(this, R.string.input_right_plate, Toast.LENGTH_SHORT).show();
                return;
            }
            if(plateType == -1) {
                Toast.makeText(this, R.string.please_select_plate_color, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ParkingTimeActivity.class);
            intent.putExtra("com.qioo.gypark.intent.extra.CALCULATE_MODE", 2);
            intent.putExtra("com.qioo.gypark.intent.extra.PLATE_NUMBER", plateNumber);
            intent.putExtra("com.qioo.gypark.intent.extra.PLATE_TYPE", plateType);
            startActivity(intent);
        });
        selectPlateColor(0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.etPlateNumber) {  // 显示键盘
            plateKeyboard.hideSystemInput();
            plateKeyboard.disableSystemKeyboard();
            if (!plateKeyboard.isKeyboardShowing()) {
                plateKeyboard.showKeyboard();
            }
        } else {  // 隐藏键盘
            if (plateKeyboard.isKeyboardShowing()) {
                plateKeyboard.hideKeyboard();
            }
        }
        return false;
    }

    /**
     * 选择车牌颜色
     */
    public void selectPlateColor(int position) {

        if(position == -1) {
            return;
        }
        for (int i = 0; i < colorButtons.size(); i++) {
            Button btn = colorButtons.get(i);
            btn.setSelected(false);
        }
        colorButtons.get(position).setSelected(true);
        plateType = position + 1;
    }
}
