/*
 * Base for the app's Robolectric tests. A shared ParkServer runs for every subclass. start builds
 * fully set-up screens and records them, next follows the last startActivity the app made, and
 * waitFor turns the main looper while real HTTP calls finish. On top of these, login registers a
 * phone and logs it in through the screens. call, notifyPaid and park act on the server directly,
 * and payResult replays a pay result to WXPayEntryActivity. Screens started here are torn down
 * after each test.
 */
package com.qihoo.gypark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gypark.usermanager.LoginActivity;
import com.qihoo.gypark.usermanager.RegisterActivity;
import com.qihoo.gypark.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import app.park.ApiUrls;
import app.park.CachedValues;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import parkstub.ParkServer;

/**
 * Base of the app's tests: the park stand-in runs before the app's URLs load, screens start as Android would start
 * them, and the real requests are waited for on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started during class initialisation, before any test runs the app, so the app's requests
     * reach this server.
     */
    protected static final ParkServer server = ParkServer.start();
    /**
     * Counter behind newMobile, shared by all tests in the JVM.
     */
    private static int mobiles;
    private final List<ActivityController<?>> started = new ArrayList<>();

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the returned screen is
        // ready for clicks.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Recorded so closeScreens can destroy it after the test.
        started.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the screen the app's last startActivity asked for. */
    protected <T extends Activity> T next(Class<T> cls) {
        // Consumes the intent, so two calls never follow the same start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Waits at most 15 s of wall time. Each round runs the due main looper tasks and sleeps 20
        // ms so worker threads can post their replies.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String newMobile() {
        // Builds 139 followed by eight digits: the counter plus the nano clock's last four digits
        // times 1000. For example, counter 3 and clock digits 4567 give 13904567003.
        return String.format("139%08d", ++mobiles + 1000 * (System.nanoTime() % 10000));
    }

    /** Registers the mobile through RegisterActivity (once per server) and logs in through LoginActivity; returns Home. */
    protected HomeActivity login(String mobile) {
        // A code already on record means this server has registered the phone, so registration is
        // skipped.
        LoginActivity login = server.lastCode(mobile) == null ? null : start(LoginActivity.class);
        if (login == null) {
            RegisterActivity register = start(RegisterActivity.class);
            type(register, R.id.phone, mobile);
            register.findViewById(R.id.request_code).performClick();
            waitFor(() -> server.lastCode(mobile) != null);
            type(register, R.id.confirm_code, server.lastCode(mobile));
            register.register(null);
            waitForToast(string(R.string.register_success));
            // The register screen starts login after two seconds, so the looper is moved on that
            // far.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            login = next(LoginActivity.class);
        }
        type(login, R.id.phone, mobile);
        type(login, R.id.confirm_code, server.lastCode(mobile));
        // Ticks the agreement, which login requires.
        login.findViewById(R.id.pay_select_iv).performClick();
        login.login(null);
        // Login finishes itself and starts Home, which next then builds.
        waitFor(login::isFinishing);
        return next(HomeActivity.class);
    }

    /** A call to the park stand-in for the logged-in user, made by someone other than the app on this phone. */
    protected static JSONObject call(String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(ApiUrls.baseUrl + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // Posts the body as UTF-8 JSON with the cached park user id added, so the call acts for
        // whoever is logged in; put also changes the caller's object.
        http.getOutputStream().write(body.put("parkUserId", CachedValues.cachedParkUserId).toString().getBytes(UTF_8));
        // Only a successful reply is read; an HTTP error status makes getInputStream throw, which
        // fails the test.
        return new JSONObject(new String(http.getInputStream().readAllBytes(), UTF_8));
    }

    /** What the pay provider's notification does on the park server: the prepay of this order or bill is paid. */
    protected static void notifyPaid(String code) throws Exception {
        // Code 0 is the server's success.
        assertEquals(0, call("third/order/payResult?out_trade_no=" + code, new JSONObject()).getInt("code"));
    }

    /** The berth's sensor binds the car to the first free one of these berths; returns the new order's code. */
    protected static String park(String plate, String... berths) throws Exception {
        // Berths are tried in order, and the first bind that answers 0 wins; its data is the order
        // code.
        for (String berth : berths) {
            JSONObject r = call("third/sysMag/bind?plateNumber=" + URLEncoder.encode(plate, "UTF-8") + "&berthCode=" + berth, new JSONObject());
            if (r.getInt("code") == 0) return r.getString("data");
        }
        throw new AssertionError("no free berth");
    }

    /** Starts WXPayEntryActivity with the pay result intent the WeChat app would send. */
    protected WXPayEntryActivity payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The response is written into extras in the SDK's own bundle form.
        resp.toBundle(extras);
        String content = "weixin://pay", wxPackage = "com.tencent.mm";
        int sdkVersion = 638058496;
        // The intent carries the result extras together with the message fields of an intent from
        // the pay app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion).putExtra("_mmessage_appPackage", wxPackage)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, wxPackage));
        return start(WXPayEntryActivity.class, intent);
    }

    @After
    public void closeScreens() {
        // Goes newest first, so later screens close before the ones under them; screens the app
        // already destroyed are skipped.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isDestroyed()) started.get(i).pause().stop().destroy();
        }
    }
}
