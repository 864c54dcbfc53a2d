/*
 * Drives the login, registration, personal info, feedback and policy screens end to end against
 * the park server started by AppTest, with real requests waited for on the main looper. Helpers
 * type a mobile, request its SMS code, read back the code the server recorded and register with
 * it. Screens the app starts are followed with next, which checks the class the app asked for.
 * Each test takes fresh phones from newMobile, so accounts made by other tests do not leak in.
 */
package com.qihoo.gypark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gypark.keyboard.LoginPrefs;
import com.qihoo.gypark.pay.ServiceAndPolicyActivity;
import com.qihoo.gypark.usermanager.LoginActivity;
import com.qihoo.gypark.usermanager.PersonalInfoActivity;
import com.qihoo.gypark.usermanager.RegisterActivity;

import app.park.CachedValues;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    private static SharedPreferences prefs() {
        return LoginPrefs.getPrefs(RuntimeEnvironment.getApplication());
    }

    private static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static TextView sendCode(Activity screen, String mobile) {
        type(screen, R.id.phone, mobile);
        TextView button = screen.findViewById(R.id.request_code);
        button.performClick();
        // Blocks until the server has sent this mobile a code, so the button's countdown has begun
        // and lastCode can be typed.
        waitFor(() -> server.lastCode(mobile) != null);
        return button;
    }

    /** Registers the mobile with the code the server sent it, on the register screen. */
    private static void register(RegisterActivity register, String mobile) {
        sendCode(register, mobile);
        type(register, R.id.confirm_code, server.lastCode(mobile));
        // register is the click handler, called directly with a null view.
        register.register(null);
        waitForToast(string(R.string.register_success));
    }

    /** Follows a start of LoginActivity as Android would: a singleTask screen already running takes the intent. */
    private LoginActivity followToLogin(LoginActivity running) throws Exception {
        Intent intent = peekStarted();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // Android delivers a singleTask start to the running instance. So only for other launch
        // modes is a fresh LoginActivity built from the intent; otherwise the intent is consumed,
        // its class checked, and the running screen carries on.
        if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) return next(LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        return running;
    }

    /** Takes the countdown's real 30 s: both screens count down at once. */
    @Test
    public void smsCodeButtonsOnLoginAndRegisterCountDownThirtySecondsAndComeBack() {
        LoginActivity login = start(LoginActivity.class);
        login.jumpRegisterActivity(null);
        RegisterActivity register = next(RegisterActivity.class);
        // Both countdowns start before either is checked, so they run side by side and the test
        // takes about 30 s, not 60.
        TextView[] buttons = {sendCode(login, newMobile()), sendCode(register, newMobile())};
        int gray = login.getResources().getColor(R.color.gray), accent = login.getResources().getColor(R.color.colorAccent);
        for (TextView b : buttons) {
            assertFalse(b.isClickable());
            assertEquals(gray, b.getCurrentTextColor());
        }
        // Samples the count from 29 s left, just after the click, down to 1 s, waiting for each
        // label on both buttons.
        for (int left : new int[]{29, 20, 10, 1}) {
            String shown = string(R.string.format_count_seconds, left);
            for (TextView b : buttons) waitFor(() -> shown.equals(b.getText().toString()));
        }
        waitFor(() -> buttons[0].isClickable() && buttons[1].isClickable());
        for (TextView b : buttons) {
            assertEquals(string(R.string.send_code), b.getText().toString());
            assertEquals(accent, b.getCurrentTextColor());
        }
    }

    @Test
    public void registerFromLoginReturnsToItAfterTwoSecondsAndLoginOpensHomeOnce() throws Exception {
        start(HomeActivity.class).jumpPersonalInfo(null);
        LoginActivity login = next(LoginActivity.class);
        login.jumpRegisterActivity(null);
        RegisterActivity register = next(RegisterActivity.class);
        String mobile = newMobile();
        register(register, mobile);
        // At 1.9 s nothing has started yet. The next 0.1 s reaches the 2 s delay, after which the
        // register screen is finishing and a LoginActivity start is pending.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(peekStarted());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(register.isFinishing());
        login = followToLogin(login);

        type(login, R.id.phone, mobile);
        type(login, R.id.confirm_code, server.lastCode(mobile));
        // Ticks the agreement; without it login is refused, as
        // loginRefusesWithoutAgreementAndWithAnEmptyField shows.
        login.findViewById(R.id.pay_select_iv).performClick();
        login.login(null);
        waitFor(login::isFinishing);
        next(HomeActivity.class);
        // Exactly one Home start is allowed: the one next consumed above.
        assertNull("Home opened twice", peekStarted());
        assertTrue(LoginPrefs.isLoggedIn(login));
        assertEquals(mobile, prefs().getString("last_mobile", ""));
        // Login must set both ids, and the stored copies must match the cached ones.
        assertFalse(CachedValues.cachedParkUserId.isEmpty() || CachedValues.cachedUserOpenId.isEmpty());
        assertEquals(CachedValues.cachedParkUserId, prefs().getString("park_user_id", ""));
        assertEquals(CachedValues.cachedUserOpenId, prefs().getString("user_open_id", ""));
    }

    @Test
    public void registerRefusesEmptyFieldsAndShowsTheServersMessageForAWrongCode() {
        RegisterActivity register = start(RegisterActivity.class);
        // With everything empty, the phone is reported; the empty code is reported only once a
        // phone is typed.
        register.register(null);
        assertEquals(string(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        String mobile = newMobile();
        sendCode(register, mobile);
        register.register(null);
        assertEquals(string(R.string.please_input_verify_code), ShadowToast.getTextOfLatestToast());
        type(register, R.id.confirm_code, "abc");
        register.register(null);
        waitForToast("验证码错误"); // the park server's message
        // Two more seconds pass without a screen start, so a failed register stays put, unlike the
        // 2 s return after success.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(peekStarted());
    }

    @Test
    public void loginRefusesWithoutAgreementAndWithAnEmptyField() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, newMobile());
        type(login, R.id.confirm_code, "123456");
        // The agreement is checked before the fields, here with both fields filled in.
        login.login(null);
        assertEquals("请阅读并接受《停车场用户协议》和《隐私声明》", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.pay_select_iv).performClick();
        // With the phone filled, an empty code gives the code prompt; an empty phone gives the
        // phone prompt even when the code is filled.
        type(login, R.id.confirm_code, "");
        login.login(null);
        assertEquals(string(R.string.please_input_verify_code), ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "");
        type(login, R.id.confirm_code, "123456");
        login.login(null);
        assertEquals(string(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        assertNull(peekStarted());
    }

    @Test
    public void loginOfAnUnknownPhoneAsksToRegisterAndAWrongCodeFails() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.pay_select_iv).performClick();
        String mobile = newMobile();
        type(login, R.id.phone, mobile);
        type(login, R.id.confirm_code, "123456");
        login.login(null);
        // A phone the server does not know is answered with a prompt to register first.
        waitFor(() -> ShadowToast.showedToast(string(R.string.please_register_first)));

        login.jumpRegisterActivity(null);
        register(next(RegisterActivity.class), mobile);
        // Clears earlier toasts so the check below sees only those shown after registering.
        ShadowToast.reset();
        // The phone is now registered, so the wrong code fails as a plain request failure, not as
        // an unknown phone.
        type(login, R.id.confirm_code, "abc");
        login.login(null);
        waitForToast(string(R.string.request_fail));
        assertFalse(ShadowToast.showedToast(string(R.string.please_register_first)));
        assertFalse(login.isFinishing());
        assertFalse(LoginPrefs.isLoggedIn(login));
    }

    @Test
    public void personalInfoShowsThePhoneAndLogoutClearsTheLoginAndOpensLogin() {
        String mobile = newMobile();
        HomeActivity home = login(mobile);
        home.jumpPersonalInfo(null);
        PersonalInfoActivity info = next(PersonalInfoActivity.class);
        assertEquals(mobile, text(info.getWindow().getDecorView(), R.id.mobile));
        info.logout(null);
        assertFalse(LoginPrefs.isLoggedIn(info));
        // Logout removes both stored ids, not only the login flag.
        assertFalse(prefs().contains("park_user_id") || prefs().contains("user_open_id"));
        // Both Home and the info screen close, and a login screen is started.
        assertTrue(home.isFinishing() && info.isFinishing());
        next(LoginActivity.class);
    }

    @Test
    public void feedbackAcceptsFiveToTwoHundredCharacters() {
        start(PersonalInfoActivity.class).jumpFeedback(null);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        EditText input = feedback.findViewById(R.id.input_et);
        input.setText(" 1234 ");
        // Six characters are rejected, so the two surrounding spaces do not count toward the
        // minimum of five.
        feedback.findViewById(R.id.submit_tv).performClick();
        assertEquals("至少输入5个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        String full = "好".repeat(200);
        input.setText(full);
        // A 201st character is refused with a toast, and the text stays at 200.
        input.append("多");
        assertEquals("最多输入200个字符", ShadowToast.getTextOfLatestToast());
        assertEquals(full, input.getText().toString());
        // Exactly 200 characters are accepted, and submitting closes the screen.
        feedback.findViewById(R.id.submit_tv).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackKeepsTheTextAndCursorAroundAMidTextEdit() {
        start(PersonalInfoActivity.class).jumpFeedback(null);
        EditText input = next(FeedbackActivity.class).findViewById(R.id.input_et);
        input.setText("好".repeat(196));
        input.setSelection(98);
        // Starts from 196 characters with the cursor at 98. Inserting 1 and then 2 gives 199, and
        // both inserts are kept in place. The next 5 would make 204, over 200, so they are dropped
        // whole and the cursor stays after the kept three, at 98 + 3 = 101.
        input.getText().insert(input.getSelectionStart(), "你");
        input.getText().insert(input.getSelectionStart(), "好吗");
        assertEquals("好".repeat(98) + "你好吗" + "好".repeat(98), input.getText().toString());
        input.getText().insert(input.getSelectionStart(), "12345");
        assertEquals("最多输入200个字符", ShadowToast.getTextOfLatestToast());
        assertEquals("好".repeat(98) + "你好吗" + "好".repeat(98), input.getText().toString());
        assertEquals(101, input.getSelectionStart());
    }

    @Test
    public void serviceAgreementAndPrivacyPolicyOpenTheirPagesInTheWebFragment() {
        start(PersonalInfoActivity.class).jumpPolicy(null);
        ServiceAndPolicyActivity policy = next(ServiceAndPolicyActivity.class);
        String base = "https://parking-service.example/data/";
        int[] rows = {R.id.service_fl, R.id.policy_fl};
        String[] pages = {"service_agreement.html", "privacy-policy.html"};
        for (int i = 0; i < rows.length; i++) {
            // Each row starts a BrowserActivity. Its fragment's view is the WebView, whose last
            // loaded url must be the base plus that row's page.
            policy.findViewById(rows[i]).performClick();
            BrowserActivity browser = next(BrowserActivity.class);
            WebView web = (WebView) browser.getFragmentManager().findFragmentById(R.id.container).getView();
            assertEquals(base + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void browserRecreatedShowsOneWebPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("com.qioo.gypark.intent.extra.EXTRA_URL", "https://parking-service.example/data/service_agreement.html");
        // recreate destroys the set-up activity and builds a new one from its saved state, which
        // brings back the fragment already added.
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().recreate();
        // A second WebFragment would mean the recreated activity added one beside the restored
        // one.
        assertEquals(1, browser.get().getFragmentManager().getFragments().stream().filter(f -> f instanceof WebFragment).count());
        // This controller is not in AppTest's started list, so it is closed here.
        browser.pause().stop().destroy();
    }
}
