/*
 * Opens screens that no flow in the app reaches and checks each against something outside the
 * screen. The QR bitmap is decoded back with ZXing, and the camera screen is checked against a
 * CameraX provider bound to a fake camera. The charge rule screen is read through its log line,
 * and the file helper through the intent it fills. The camera test shuts the shared CameraX
 * provider down itself, since the provider outlives the test.
 */
package com.qihoo.gypark;

import static android.hardware.camera2.CameraCharacteristics.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.util.Range;
import android.util.Size;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.core.CameraState;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qihoo.gypark.pay.ChargeRuleActivity;
import com.qihoo.gypark.usermanager.NoSensePaySettingActivity;
import com.qihoo.gypark.usermanager.WalletDetailActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** The screens nothing in the app opens (QR code, camera preview, charge rule, wallet) and the file URI helper. */
public class ScreensTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void qrCodeOfTheTextWithTheLauncherIconInTheCentre() throws Exception {
        CreateQRCodeActivity screen = start(CreateQRCodeActivity.class);
        ImageView qrcode = screen.findViewById(R.id.qrcode);
        // Whitespace-only text counts as empty: a toast and no image.
        type(screen, R.id.qr_string, "  ");
        screen.findViewById(R.id.create_btn).performClick();
        assertEquals("请输入要生成二维码图片的字符串", ShadowToast.getTextOfLatestToast());
        assertNull(qrcode.getDrawable());

        type(screen, R.id.qr_string, "泊位 A001 https://park.example/b?c=1");
        screen.findViewById(R.id.create_btn).performClick();
        Bitmap code = ((BitmapDrawable) qrcode.getDrawable()).getBitmap();
        // The code is 400 square, and the icon below is 80 wide at (160,160): (400 − 80) / 2 =
        // 160, centred in both directions.
        assertEquals(400, code.getWidth());
        assertEquals(400, code.getHeight());
        // Robolectric's legacy canvas records what was drawn on the bitmap instead of drawing it.
        assertEquals("Bitmap (400 x 400)\nBitmap for resource:com.qihoo.gypark:mipmap/ic_launcher scaled to 80 x 80 with filter true"
                + " at (160,160)", shadowOf(code).getDescription());
        // Reads the pixels back and decodes them, so the test proves the bitmap holds a readable
        // code of the exact text, Chinese characters and URL included.
        int[] pixels = new int[400 * 400];
        code.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)));
        assertEquals("泊位 A001 https://park.example/b?c=1", new QRCodeReader().decode(read).getText());
    }

    @Test
    public void cameraPreviewAndCaptureBoundToTheScreen() throws Exception {
        // Describes one camera to the shadow CameraManager: front lens, full hardware level, no
        // rotation, backward-compatible capability, a 640x480 sensor and a 15 to 30 fps range.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics c = shadowOf(camera);
        c.set(LENS_FACING, LENS_FACING_FRONT);
        c.set(INFO_SUPPORTED_HARDWARE_LEVEL, INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        c.set(SENSOR_ORIENTATION, 0);
        c.set(REQUEST_AVAILABLE_CAPABILITIES, new int[] {REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        c.set(SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 640, 480));
        c.set(CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[] {new Range<>(15, 30)});
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        // Every size is offered in all three formats, so capture and preview can each find a
        // matching output.
        for (Size size : new Size[] {new Size(640, 480), new Size(320, 240), new Size(176, 144)})
            for (int format : new int[] {0x21 /* HAL BLOB (JPEG) */, ImageFormat.YUV_420_888, ImageFormat.PRIVATE})
                sizes.addOutputSize(format, size);
        c.set(SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        // Registered as camera id 0, the only camera the provider can see.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        // Started before the screen, as when the screen opens again: the screen's listener then runs at once.
        ListenableFuture<ProcessCameraProvider> provider = ProcessCameraProvider.getInstance(app);
        try {
            // Waits for the provider to finish first, so get() never blocks the main thread.
            waitFor(provider::isDone);
            ProcessCameraProvider cameraX = provider.get();
            ImageCaptureActivity screen = start(ImageCaptureActivity.class);
            PreviewView preview = screen.findViewById(R.id.preview_view);
            // The camera state reaching OPEN shows the screen's binding opened the fake camera.
            waitFor(() -> cameraX.getAvailableCameraInfos().get(0).getCameraState().getValue().getType() == CameraState.Type.OPEN);
            // imageCapture is a private field; reading it lets the test ask the provider whether
            // that very use case is bound.
            Field capture = ImageCaptureActivity.class.getDeclaredField("imageCapture");
            capture.setAccessible(true);
            assertTrue(cameraX.isBound((ImageCapture) capture.get(screen)));
            // Waits for PreviewView to add its child, then checks it chose a SurfaceView.
            waitFor(() -> preview.getChildCount() > 0);
            assertTrue(preview.getChildAt(0) instanceof SurfaceView);
        } finally {
            // The provider is a static singleton that outlives the test; never get() it unfinished on the main thread.
            if (provider.isDone()) waitFor(provider.get().shutdownAsync()::isDone);
        }
    }

    @Test
    public void chargeRuleLoadsTheBerthsParkInfo() {
        // The extra is passed by its full name; the screen looks up the park of berth B001.
        start(ChargeRuleActivity.class, new Intent(app, ChargeRuleActivity.class)
                .putExtra("com.qioo.gypark.intent.extra.BERTH_CODE", "B001"));
        // The screen logs the park info it received, and the first line under its tag is that
        // answer.
        waitFor(() -> !ShadowLog.getLogsForTag("ChargeRuleActivity").isEmpty());
        String info = ShadowLog.getLogsForTag("ChargeRuleActivity").get(0).msg;
        // The message argument prints the whole line when any part is missing; the checks cover
        // free time, limit type, park name, code and id, the cap and the workday rate.
        assertTrue(info, info.contains("freeDuration=30, limitType=1, name='人民广场停车场'")
                && info.contains("parkCode='P1002', parkId=2") && info.contains("upperLimit=2500")
                && info.contains("workdayRate=RateBean{defaultPrice=300, pricingStrategyId=2, rateDateType=0"));
    }

    @Test
    public void walletOpensNoSensePaySetting() {
        WalletDetailActivity wallet = start(WalletDetailActivity.class);
        ArrayList<View> button = new ArrayList<>();
        // Finds the button by its shown text, so no view id is needed.
        wallet.getWindow().getDecorView().findViewsWithText(button, "无感支付设置", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        next(NoSensePaySettingActivity.class);
    }

    @Test
    public void fileUriBecomesTheProvidersWithGrantsOtherSchemesStayAsParsed() {
        Intent open = new Intent(Intent.ACTION_VIEW);
        // A file URI under the app's files dir becomes the provider's content URI with path
        // files/bill.pdf, and gets read and write grants.
        FileIntentHelper.prepareIntentData(open, app, Uri.fromFile(new File(app.getFilesDir(), "bill.pdf")).toString(), "application/pdf");
        assertEquals(Uri.parse("content://com.qihoo.parking.provider/files/bill.pdf"), open.getData());
        assertEquals("application/pdf", open.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, open.getFlags());
        Intent web = new Intent(Intent.ACTION_VIEW);
        // Other schemes go through Uri.parse as given, space included, and no flags are set.
        FileIntentHelper.prepareIntentData(web, app, "https://park.example/a b?c=1", "text/html");
        assertEquals(Uri.parse("https://park.example/a b?c=1"), web.getData());
        assertEquals(0, web.getFlags());
    }
}
