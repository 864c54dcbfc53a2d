/*
 * Drives an on-screen keyboard for typing a vehicle plate into one EditText, swapping among four
 * key layouts as the text changes. The constructor loads the layouts and looks up the activity's
 * keyboard view, so the activity's content must already be set. Key presses reach
 * keyActionListener, which edits the text at the cursor and picks the next layout, while
 * showKeyboard works the layout out again from the text length. disableSystemKeyboard and
 * hideSystemInput keep the platform input method from covering it.
 */
package com.qihoo.gypark.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qihoo.gypark.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PlateKeyboard {
    private Activity activity;
    private Context context;
    private KeyboardView keyboardView;              //键盘
    private Keyboard provinceKeyboard;              //省
    private Keyboard englishKeyboard;               //英文数字
    private Keyboard qwertyKeyboard;                //字母与数字混合
    private Keyboard qwertyChineseKeyboard;         //中文，字母与数字混合


    private boolean numberMode = true;
    private boolean englishMode = true;
    private boolean chineseMode = true;
    private EditText plateInput;                    //输入框
    /**
     * matches() tests the whole text, so this is true only when the field holds exactly one
     * character in this range, as it does just after the first character is typed into an empty
     * field.
     */
    private String chineseRegex = "[\\u4e00-\\u9fa5]";  //单个中文字符

    private Animation entryAnimation;
    private Animation leaveAnimation;

    //初始化
    public PlateKeyboard(Activity activity, EditText plateInputView) {
        this.activity = activity;
        this.context = activity;
        this.plateInput = plateInputView;
        initAnimations();
        provinceKeyboard = new Keyboard(context, R.xml.provice);
        englishKeyboard = new Keyboard(context, R.xml.english);
        qwertyKeyboard = new Keyboard(context, R.xml.qwerty_whitout_chinese);
        qwertyChineseKeyboard = new Keyboard(context, R.xml.qwerty_have_chinese);
        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(provinceKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    // 根据输入长度重设键盘
    public void updateKeyboardByLength() {
        Editable editable = plateInput.getText();
        if (editable != null && editable.length() > 0) {
            if (editable.length() == 1) {
                setNumberKeyboard(true);
            }
            if (editable.length() == 2) {
                setEnglishKeyboard(true);
            }
            if (editable.length() == 6) {
                setChineseKeyboard(true);
            }
            if (editable.length() > 6) {
                setChineseKeyboard(true);
            }
        } else if (TextUtils.isEmpty(editable)) {
            setNumberKeyboard(false);
        }
    }

    /**
     * true shows the English/number layout and false the province one; the next two setters follow
     * the same pattern for their own pairs of layouts.
     */
    public void setNumberKeyboard(boolean isnumber) {
        if (isnumber) {
            keyboardView.setKeyboard(englishKeyboard);
        } else {
            keyboardView.setKeyboard(provinceKeyboard);
        }
        numberMode = !numberMode;
    }

    public void setEnglishKeyboard(boolean isEnglish) {
        if (isEnglish) {
            keyboardView.setKeyboard(qwertyKeyboard);
        } else {
            keyboardView.setKeyboard(englishKeyboard);
        }
        englishMode = !englishMode;
    }

    public void setChineseKeyboard(boolean isChinese) {
        if (isChinese) {
            keyboardView.setKeyboard(qwertyChineseKeyboard);
        } else {
            keyboardView.setKeyboard(qwertyKeyboard);
        }
        chineseMode = !chineseMode;
    }

    //键盘展示
    public boolean isKeyboardShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * The layout is worked out again on each show, so it matches text that changed while the
     * keyboard was hidden.
     */
    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
        startEntryAnimation();
        updateKeyboardByLength();

    }

    //键盘隐藏
    public void hideKeyboard() {
        startLeaveAnimation();
        keyboardView.setVisibility(View.GONE);
    }

    //禁止输入框弹出系统软键盘
    public void disableSystemKeyboard() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            plateInput.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, new Class[]{Boolean.TYPE});
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(plateInput, new Object[]{false});
            } catch (NoSuchMethodException e) {
                plateInput.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    //隐藏系统键盘
    public void hideSystemInput() {
        // Does nothing when no view has focus, since the window token is taken from the focused
        // view.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = plateInput.getText();
            // All edits happen at the selection start, so a cursor placed mid-plate inserts or
            // deletes there.
            int start = plateInput.getSelectionStart();
            // Code -3 is treated as backspace. The layout follows the length before deleting,
            // matching what updateKeyboardByLength gives for one character less: deleting from 2
            // characters shows English/number, and deleting from 6 shows letters and digits.
            if (primaryCode == -3) {// 回退
                if (editable != null && editable.length() > 0) {
                    if (editable.length() == 1) {
                        setNumberKeyboard(false);
                    }
                    if (editable.length() == 2) {
                        setEnglishKeyboard(false);
                    }
                    if (editable.length() == 6) {
                        setChineseKeyboard(false);
                    }
                    // At position 0 nothing is deleted, though the layout switch above still
                    // happens.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else {
                // The key code is used directly as the character. The next layout depends on
                // start, the cursor position before the insert. A lone Chinese character switches
                // to English/number. Start 1 to 4 (typing the 2nd to 5th character at the end)
                // gives letters and digits, and start 5 or more gives the layout with Chinese
                // keys. At start 0, any text other than one Chinese character leaves the layout
                // unchanged.
                editable.insert(start, Character.toString((char) primaryCode));
                if (plateInput.getText().toString().matches(chineseRegex)) {
                    setNumberKeyboard(true);
                } else if (start > 0 && start <= 4) {
                    setEnglishKeyboard(true);
                } else if (start > 4) {
                    setChineseKeyboard(true);
                }
            }
        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }
    };

    private void initAnimations() {
        entryAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_entry_from_bottom);
        leaveAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_leave_from_bottom);
        leaveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    private void startEntryAnimation() {
        if (entryAnimation != null) {
            keyboardView.startAnimation(entryAnimation);
        }
    }

    public void startLeaveAnimation() {
        if (leaveAnimation != null) {
            keyboardView.startAnimation(leaveAnimation);
        }
    }

}
