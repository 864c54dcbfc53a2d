/*
 * Lets the user enter a vehicle plate on a custom plate keyboard, pick one of four plate colours,
 * and save. When the launching intent carries mode 1010, onCreate also reads a VehicleBean2 and a
 * list position and prefills the plate field. Saving checks the length and colour and stores a
 * result intent; outside mode 1010 it also starts a VehicleAddTask. That task's outcome returns as
 * a VehicleAddEntity on the EventBus, and the inner subscriber turns it into a toast and, on
 * success, finishes the activity. The subscriber is registered in onCreate and must be
 * unregistered in onDestroy.
 */
package com.qihoo.gypark.usermanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;
import com.qihoo.gypark.keyboard.PlateKeyboard;

import app.net.entity.VehicleAddEntity;
import app.park.bean.VehicleBean2;
import app.task.VehicleAddTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarNumberEditActivity extends BaseActivity implements View.OnTouchListener {
    private Button saveButton;
    private EditText plateEdit;
    private RelativeLayout plateLayout;
    private PlateKeyboard plateKeyboardHelper;
    private int editPosition = 0;
    private VehicleAddSubscriber vehicleAddSubscriber;
    /**
     * Stays -1 until a colour button is tapped; selectColor then stores the button index plus one,
     * so a chosen colour is 1 to 4.
     */
    private int selectedColor = -1;    // 车牌颜色，默认是未选择
    // 蓝色，绿色，黄色，其他
    // 0, 1, 2, 3
    private ArrayList<Button> colorButtons = new ArrayList<>(4);
    private Button blueButton;
    private Button greenButton;
    private Button yellowButton;
    private Button otherButton;
    /**
     * Set only when mode is 1010 and read only inside mode 1010 branches; otherwise it stays null.
     */
    private VehicleBean2 vehicleBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_number_edit);
        plateEdit = findViewById(R.id.plate_edit);
        plateLayout = findViewById(R.id.rlPlateNumber);
        plateKeyboardHelper = new PlateKeyboard(this, plateEdit);
        findViewById(R.id.back).setOnClickListener(this::onBack);
        final Intent intent = getIntent();
        // A missing mode extra defaults to 2020, which takes the non-1010 path: no prefill, no
        // position in the result, and a VehicleAddTask on save.
        int mode = intent.getIntExtra("com.qioo.gypark.intent.extra.MODE", 2020);
        if (mode == 1010) {
            vehicleBean = intent.getParcelableExtra("com.qioo.gypark.intent.extra.VECHILE_BEAN");
            // Defaults to -1 when absent; it is only echoed back in the result intent.
            editPosition = intent.getIntExtra("com.qioo.gypark.intent.extra.position", -1);
        }
        ((TextView) findViewById(R.id.title_text)).setText(R.string.car_manage);
        if (mode == 1010) {
            plateEdit.setText(vehicleBean.getPlateNumber());
        }
        blueButton = findViewById(R.id.blue);
        greenButton = findViewById(R.id.green);
        yellowButton = findViewById(R.id.yellow);
        otherButton = findViewById(R.id.others);
        // The add order defines each button's index, which selectColor uses both to highlight the
        // button and to derive selectedColor.
        colorButtons.add(blueButton);
        colorButtons.add(greenButton);
        colorButtons.add(yellowButton);
        colorButtons.add(otherButton);
        // Each lambda captures its own final copy of the loop index, so the button at index i
        // calls selectColor(i).
        for(int i=0; i<colorButtons.size(); i++) {
            final int position = i;
            final Button btn = colorButtons.get(i);
            btn.setOnClickListener((View v) -> {
                selectColor(position);
            });
        }
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener((View v) -> {
            // Accepts 7 or 8 characters; the length filter set in the text watcher keeps input at
            // no more than 8.
            if (TextUtils.isEmpty(plateEdit.getText()) || plateEdit.getText().length() < 7) {
                Toast.makeText(this, R.string.input_right_plate, Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedColor == -1) {
                Toast.makeText(this, R.string.please_select_plate_color, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent resultIntent;
            if (mode == 1010) {
                resultIntent = new Intent();
                resultIntent.putExtra("com.qioo.gypark.intent.extra.position", editPosition);
            } else {
                resultIntent = new Intent();
            }
            // The result carries the plate text as a String under the bean extra key; in mode 1010
            // it also carries the position.
            resultIntent.putExtra("com.qioo.gypark.intent.extra.VECHILE_BEAN", plateEdit.getText().toString());
            setResult(Activity.RESULT_OK, resultIntent);
            // The activity does not finish here; outside mode 1010 it finishes only when
            // VehicleAddSubscriber gets a success code, and the result set above is delivered
            // then.
            if (mode != 1010) {
                // The colour is sent as selectedColor in text form, e.g. tapping green (index 1)
                // sends "2".
                new VehicleAddTask(plateEdit.getText().toString(), String.valueOf(selectedColor)).startTask();
            }

        });
        plateEdit.setOnTouchListener(this);
        plateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = s.toString();
                // Eight characters turn the plate frame green; any other length, including a valid
                // 7, leaves it blue.
                if (s.length() == 8) {
                    plateLayout.setBackgroundResource(R.drawable.btn_round_green);
                } else {
                    plateLayout.setBackgroundResource(R.drawable.btn_round_blue);
                }
                // 含“港”、“澳”、“学”的车牌限制为7位，其余为8位
                if (txt.contains("港")
                        || txt.contains("澳")
                        || txt.contains("学")) {
                    // setFilters replaces the whole filter array on every text change, so the
                    // limit switches between 7 and 8 as soon as one of the listed characters is
                    // added or removed.
                    plateEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
                } else {
                    plateEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vehicleAddSubscriber = new VehicleAddSubscriber();
        // Paired with the unregister in onDestroy; until then the bus holds this inner subscriber
        // and, through it, the activity.
        EventBus.getDefault().register(vehicleAddSubscriber);
    }

    /**
     * Back first closes the custom plate keyboard if it is open; only a press while it is closed
     * finishes the activity. Both paths, and every other key, return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(plateKeyboardHelper != null && plateKeyboardHelper.isKeyboardShowing())
                plateKeyboardHelper.hideKeyboard();
            else
                finish();
            return false;
        }
        return false;
    }

    public class VehicleAddSubscriber {
        /**
         * Delivered on the main thread, so the toast and finish run on the UI thread whichever
         * thread posted the entity.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVehicleAddEntity(VehicleAddEntity e) {
            // Code 0 means success; any other code shows the entity's own message and keeps the
            // screen open.
            if (e.getCode() == 0) {
                Toast.makeText(CarNumberEditActivity.this, R.string.add_car_number_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(CarNumberEditActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Only the plate field registers this listener in onCreate. Touching it hides the system input
     * method and shows the custom keyboard; returning false leaves the touch to the EditText, so
     * it still takes focus and places the cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.plate_edit:
                plateKeyboardHelper.hideSystemInput();
                plateKeyboardHelper.disableSystemKeyboard();
                if (!plateKeyboardHelper.isKeyboardShowing())
                    plateKeyboardHelper.showKeyboard();
                break;
            default:
                if (plateKeyboardHelper.isKeyboardShowing())
                    plateKeyboardHelper.hideKeyboard();
                break;
        }
        return false;
    }

    /**
     * 蓝色，绿色，黄色，其他
     * @param color 0, 1, 2, 3, 代表四种颜色
     */
    public void selectColor(int color) {
        // -1, the unselected value, is ignored; any other argument must be an index from 0 to 3,
        // or the get call throws.
        if (color == -1) {
            return;
        }
        // Clears every button first so exactly one stays selected.
        for(int i=0; i<colorButtons.size(); i++) {
            colorButtons.get(i).setSelected(false);
        }
        colorButtons.get(color).setSelected(true);
        // Stored one higher than the index: index 0 (blue) becomes 1, and index 3 (other) becomes
        // 4.
        selectedColor = color + 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(vehicleAddSubscriber);
    }
}
