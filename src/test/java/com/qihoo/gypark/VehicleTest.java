/*
 * Exercises the car list and the plate keyboard. Car tests log a fresh user in, add plates on the
 * server and open CarManagerActivity through carsOf, then read rows back through rows, which lays
 * the RecyclerView out until it holds the expected count. Keyboard tests tap a plate field to show
 * the KeyboardView and type with press, which finds each character's key on the layout then
 * showing and feeds it to the view's listener. layout names that layout by its labels, so a test
 * can follow the stages province, letters, digits and suffix as the plate grows or shrinks.
 */
package com.qihoo.gypark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.pay.InputNumberPayActivity;
import com.qihoo.gypark.pay.ParkingTimeActivity;
import com.qihoo.gypark.usermanager.BindNumberActivity;
import com.qihoo.gypark.usermanager.CarManagerActivity;
import com.qihoo.gypark.usermanager.CarNumberEditActivity;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VehicleTest extends AppTest {

    @Test
    public void listShowsThePlatesWithTheDefaultOn() throws Exception {
        CarManagerActivity cars = carsOf("京A11111", "京B22222");
        // The first plate added becomes the default, so only its switch is on.
        assertEquals("京A11111 on|京B22222 off", rows(cars, 2));
    }

    @Test
    public void addWithThePlateKeyboardAndColour() throws Exception {
        CarManagerActivity cars = carsOf();
        cars.addCar(null);
        CarNumberEditActivity edit = next(CarNumberEditActivity.class);
        EditText plate = edit.findViewById(R.id.plate_edit);
        // The field never opens the system keyboard; a touch shows the plate keyboard in its
        // place.
        touch(plate);
        assertFalse(plate.getShowSoftInputOnFocus());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.keyboard_view).getVisibility());
        // An empty press types nothing and only reports the current layout: the province keys.
        assertEquals("province", press(edit, ""));
        assertEquals("letters", press(edit, "粤"));
        assertEquals("digits", press(edit, "B"));
        assertEquals("suffix", press(edit, "1234"));
        // 5 makes 粤B12345, X is typed and then deleted, and the layout stays on the suffix keys.
        assertEquals("suffix", press(edit, "5X删"));
        assertEquals("粤B12345", plate.getText().toString());
        edit.findViewById(R.id.green).performClick();
        assertTrue(edit.findViewById(R.id.green).isSelected());
        assertFalse(edit.findViewById(R.id.blue).isSelected());
        // Picking green alone leaves the plate background blue; it turns green only after the next
        // key is typed.
        assertEquals(R.drawable.btn_round_blue, background(edit));
        press(edit, "6");
        assertEquals(R.drawable.btn_round_green, background(edit));
        edit.findViewById(R.id.save).performClick();
        waitForToast(string(R.string.add_car_number_success));
        assertTrue(edit.isFinishing());
        assertEquals("粤B123456 on", rows(cars, 1));
        // Green is saved as plateType 2.
        assertEquals(2, serverCars().getJSONObject(0).getInt("plateType"));
    }

    @Test
    public void deleteAsksThenDeletesOnTheServer() throws Exception {
        CarManagerActivity cars = carsOf("京A11111");
        rows(cars, 1);
        row(cars, 0).findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog names the plate being deleted.
        assertEquals(string(R.string.delete_plate_format, "京A11111"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(string(R.string.delete_car_success));
        assertEquals("", rows(cars, 0));
        assertEquals(0, serverCars().length());
    }

    @Test
    public void defaultPlateAsksWhenAnotherIsDefault() throws Exception {
        CarManagerActivity cars = carsOf("京A11111", "京B22222");
        rows(cars, 2);
        row(cars, 1).findViewById(R.id.default_plate_switch).performClick();
        // Cancelling must set the switch back; idling the looper lets that run before the rows are
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("京A11111 on|京B22222 off", rows(cars, 2));
        row(cars, 1).findViewById(R.id.default_plate_switch).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(string(R.string.update_car_success));
        waitFor(() -> rows(cars, 2).equals("京A11111 off|京B22222 on"));
        // The second car is now the server's default, bindStatus 1.
        assertEquals(1, serverCars().getJSONObject(1).getInt("bindStatus"));
    }

    @Test
    public void autoPayStaysWithItsCarWhenRowsAreRecycled() throws Exception {
        // Fifteen cars, then scrolling past the end and back, make the list bind row views to
        // other cars before the first one returns.
        String[] plates = new String[15];
        for (int i = 0; i < plates.length; i++) plates[i] = "京A" + (10000 + i);
        RecyclerView list = carsOf(plates).findViewById(R.id.car_list);
        // Waits until all fifteen cars have reached the adapter.
        waitFor(() -> layOut(list) == 15);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.auto_pay_switch).performClick();
        // RecyclerView stops at its ends, so this large scroll reaches the last row and the next
        // one returns to the first.
        list.scrollBy(0, 100000);
        layOut(list);
        list.scrollBy(0, -100000);
        layOut(list);
        StringBuilder on = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) on.append(((Switch) list.getChildAt(i).findViewById(R.id.auto_pay_switch)).isChecked() ? 1 : 0);
        // Only the first car's switch may be on after the scroll; any other 1 would be a state
        // left behind in a rebound row.
        assertEquals("1" + "0".repeat(list.getChildCount() - 1), on.toString());
    }

    @Test
    public void bindNumberFillsTheResultAndBackHidesTheKeyboardFirst() {
        BindNumberActivity bind = start(BindNumberActivity.class);
        touch(bind.findViewById(R.id.plate_edit));
        press(bind, "京A12345");
        bind.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Save hands the typed plate back to the caller as the result extra.
        assertEquals("京A12345", shadowOf(bind).getResultIntent().getStringExtra("com.qioo.gypark.intent.extra.VECHILE_BEAN"));
        // The first back only hides the plate keyboard; only the second finishes the screen.
        bind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, bind.findViewById(R.id.keyboard_view).getVisibility());
        assertFalse(bind.isFinishing());
        bind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void payForAnotherPlateOpensParkingTimeInPlateMode() {
        login(newMobile()).jumpParkingPay(null);
        next(ParkingTimeActivity.class).payForOthers(null);
        InputNumberPayActivity input = next(InputNumberPayActivity.class);
        // Blue is picked before anything is typed.
        assertTrue(input.findViewById(R.id.blue).isSelected());
        touch(input.findViewById(R.id.etPlateNumber));
        // Six characters are refused with a toast; the 5 typed below makes seven.
        press(input, "京A1234");
        input.findViewById(R.id.to_pay).performClick();
        assertEquals(string(R.string.input_right_plate), ShadowToast.getTextOfLatestToast());
        press(input, "5");
        // Yellow is sent as PLATE_TYPE 3, with CALCULATE_MODE 2 for the plate lookup.
        input.findViewById(R.id.yellow).performClick();
        input.findViewById(R.id.to_pay).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ParkingTimeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("com.qioo.gypark.intent.extra.CALCULATE_MODE", 0));
        assertEquals("京A12345", intent.getStringExtra("com.qioo.gypark.intent.extra.PLATE_NUMBER"));
        assertEquals(3, intent.getIntExtra("com.qioo.gypark.intent.extra.PLATE_TYPE", 0));
    }

    @Test
    public void keyboardFollowsThePlateBackWhenDeleting() {
        InputNumberPayActivity input = start(InputNumberPayActivity.class);
        touch(input.findViewById(R.id.etPlateNumber));
        // Deleting walks the layout back. 京A1234 keeps the suffix keys, 京A123 down to 京A show
        // digits, 京 shows letters, and the empty field provinces, where one more delete changes
        // nothing.
        assertEquals("suffix", press(input, "京A12345"));
        assertEquals("suffix", press(input, "删"));
        assertEquals("digits", press(input, "删"));
        assertEquals("digits", press(input, "删删删"));
        assertEquals("letters", press(input, "删"));
        assertEquals("province", press(input, "删"));
        assertEquals("", text(input.getWindow().getDecorView(), R.id.etPlateNumber));
        assertEquals("province", press(input, "删"));
    }

    @Test
    public void keyboardShownAgainResumesAtTheStageOfTheText() {
        CarNumberEditActivity edit = start(CarNumberEditActivity.class);
        EditText plate = edit.findViewById(R.id.plate_edit);
        touch(plate);
        for (String chars : new String[] {"粤", "B", "1234"}) {
            String stage = press(edit, chars);
            // Back hides the keyboard. Touching again and moving the caret to the end must bring
            // back the layout for the text already there, not the first one.
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            touch(plate);
            plate.setSelection(plate.length());
            assertEquals(stage, press(edit, ""));
        }
    }

    @Test
    public void plateLengthRulesAndTheirToasts() {
        CarNumberEditActivity edit = start(CarNumberEditActivity.class);
        touch(edit.findViewById(R.id.plate_edit));
        // Seven characters ending in 港 fill a suffix plate, so the next key is dropped.
        press(edit, "粤Z1234港");
        press(edit, "5");
        assertEquals("粤Z1234港", text(edit.getWindow().getDecorView(), R.id.plate_edit));
        edit.findViewById(R.id.save).performClick();
        // The length is accepted, but no colour is picked yet.
        assertEquals(string(R.string.please_select_plate_color), ShadowToast.getTextOfLatestToast());
        // Seven deletes clear the field, then an eight-character plate is typed; its next key is
        // dropped too.
        press(edit, "删删删删删删删京A123456");
        press(edit, "7");
        assertEquals("京A123456", text(edit.getWindow().getDecorView(), R.id.plate_edit));
        // Three deletes leave 京A123, too short for any colour, so saving is refused and the screen
        // stays open.
        press(edit, "删删删");
        edit.findViewById(R.id.others).performClick();
        edit.findViewById(R.id.save).performClick();
        assertEquals(string(R.string.input_right_plate), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /** Logs a new user in, gives them these plates on the park server, and opens the list from Home. */
    private CarManagerActivity carsOf(String... plates) throws Exception {
        // The cars are added after Home starts the list screen but before next() takes that screen
        // up.
        login(newMobile()).jumpCarManager(null);
        // Each add must answer code 0, so a failed add stops the test here.
        for (String plate : plates) assertEquals(0, call("user/vehicle/add", new JSONObject().put("plateNumber", plate).put("plateType", "1")).getInt("code"));
        return next(CarManagerActivity.class);
    }

    private static JSONArray serverCars() throws Exception {
        return call("user/vehicle/list", new JSONObject()).getJSONArray("data");
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at the origin is enough for the field to show the plate keyboard.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Presses a key for each character on the keyboard then showing, through the KeyboardView's own listener and the
     * key's codes from res/xml ("删" is the delete key, labelled 删除); returns the keyboard showing after.
     */
    private static String press(Activity activity, String chars) {
        KeyboardView view = activity.findViewById(R.id.keyboard_view);
        // The listener getter is not public on KeyboardView, so it is called by reflection; keys
        // then go through the same handler a tap reaches.
        KeyboardView.OnKeyboardActionListener listener = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
        for (char c : chars.toCharArray()) {
            Keyboard.Key key = null;
            // Matches by the label's first character and keeps the last match; 删 finds the 删除 key.
            for (Keyboard.Key k : view.getKeyboard().getKeys()) if (String.valueOf(k.label).startsWith(String.valueOf(c))) key = k;
            assertNotNull(c + " is not on the " + layout(view) + " keyboard", key);
            // Passes the key's first code and its full codes array, the arguments the listener
            // gets for a tap.
            listener.onKey(key.codes[0], key.codes);
        }
        return layout(view);
    }

    private static String layout(KeyboardView view) {
        StringBuilder labels = new StringBuilder();
        for (Keyboard.Key k : view.getKeyboard().getKeys()) labels.append(k.label);
        String s = labels.toString();
        // The order matters where one layout's labels hold another's marker: 港 is checked first,
        // then 1, A and 京. An unknown layout returns its labels, so a failed assertion shows them.
        return s.contains("港") ? "suffix" : s.contains("1") ? "digits" : s.contains("A") ? "letters" : s.contains("京") ? "province" : s;
    }

    private static int background(Activity activity) {
        // Compares the resource the background drawable was created from, so the test sees which
        // plate-colour drawable is set.
        return shadowOf(activity.findViewById(R.id.rlPlateNumber).getBackground()).getCreatedFromResId();
    }

    private static View row(Activity activity, int i) {
        RecyclerView list = activity.findViewById(R.id.car_list);
        // findViewByPosition goes by adapter position and returns null for rows not laid out, so
        // callers lay the list out first through rows.
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** Waits for the list to hold n rows and returns them as "plate on|plate off". */
    private static String rows(Activity activity, int n) {
        RecyclerView list = activity.findViewById(R.id.car_list);
        // Each poll measures and lays out again, since new data shows as children only after a
        // layout pass. The wait ends when the adapter and the shown children both count n.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter().getItemCount() == n && list.getChildCount() == n;
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            View row = row(activity, i);
            rows.add(text(row, R.id.car_number) + (((Switch) row.findViewById(R.id.default_plate_switch)).isChecked() ? " on" : " off"));
        }
        return String.join("|", rows);
    }

    /** Measures and lays the list out on a 1080x1920 screen; returns its adapter's item count. */
    private static int layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter().getItemCount();
    }
}
