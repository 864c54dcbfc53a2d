/*
 * Runs the app from its launcher entry and reports what ends up on screen. The package manager
 * finds the launcher activity, and each activity the app starts is built and run in turn. The top
 * screen's view tree is then printed as text and drawn, with any dialog still showing, into a PNG.
 * The park server starts first so the app's requests have somewhere to go. NATIVE graphics gives
 * real pixels for the PNG, and the qualifiers fix a 360×640 dp xhdpi screen.
 */
package com.qihoo.gypark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import parkstub.ParkServer;

/**
 * The start command (README): runs the app as Android would, with Robolectric as the host and the park stand-in as
 * its server. It starts the manifest's launcher activity, runs the main looper for start.seconds (default 2), follows
 * the activities the app starts, then prints the visible texts of the screen on top and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        ParkServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving the launcher intent gives the class the manifest marks as main; setting its
        // name makes the intent explicit.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, info.activityInfo.name);
        Activity top = null;
        // Each pass builds the screen the previous one asked for. The loop ends when a screen
        // starts nothing within ms, and only the last screen built is kept as top.
        for (long ms = Long.getLong("start.seconds", 2) * 1000; launch != null; launch = shadowOf(app).getNextStartedActivity()) {
            System.out.println("start " + launch.getComponent().getClassName());
            top = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // Idles the looper in 100 ms steps up to ms and stops at once when a start is pending.
            // The 20 ms real sleep gives background request threads time to answer.
            for (long t = 0; t < ms && shadowOf(app).peekNextStartedActivity() == null; t += 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        }
        View decor = top.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, 720 px wide at these qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        System.out.println("screen " + top.getClass().getName());
        print(decor);
        // A dialog has its own window, so the latest one, if still showing, is printed and drawn
        // over the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("dialog");
            print(window);
            // Centring shifts by half the size difference; for example, a 600 px wide dialog on a
            // 720 px screen moves right 60 px.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, printing non-empty TextView texts in child order. A view that is
     * not visible hides its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
