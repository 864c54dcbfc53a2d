package com.qihoo.gypark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.geo.CompassListener;
import app.map.SettingsStore;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.control.LayerManager;
import com.fenvalio.maps.drawable.TextMarker;
import com.fenvalio.maps.drawable.TextureMarker;
import com.qihoo.gypark.recomend.ParkingRecommendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The map screen and the view pager, through the real classes and the stand-in map engine. The
 * engine and the map library keep static state across tests; each test starts its own screen,
 * whose start sets the engine up again. Native graphics, because the scale bar's label needs
 * measured text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreensTest {
    private ActivityController<?> screen;

    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    private MapView startMap() {
        screen = Robolectric.buildActivity(ParkingRecommendActivity.class).setup();
        return screen.get().findViewById(R.id.main_mapview);
    }

    @Test
    public void mapStartsCentredAtZoom12WithZoomControls() {
        MapView map = startMap();
        assertEquals(39915000, map.getMapCenter().getLatitudeE6(), 2);
        assertEquals(116404000, map.getMapCenter().getLongitudeE6(), 2);
        assertEquals(12, map.getZoomLevel());
        assertEquals(View.VISIBLE, map.getZoomControls().getVisibility());
    }

    @Test
    public void aReplacedMapEndsItsTimerThread() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        startMap();
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        assertFalse(timers.isEmpty());
        screen.pause().stop().destroy();
        startMap();
        for (Thread timer : timers) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void zoomButtonsAndDoubleTapChangeTheLevel() {
        MapView map = startMap();
        zoomButton(map, "zoomIn").performClick();
        assertEquals(13, map.getZoomLevel());
        zoomButton(map, "zoomOut").performClick();
        zoomButton(map, "zoomOut").performClick();
        assertEquals(11, map.getZoomLevel());
        touch(map, MotionEvent.ACTION_DOWN, 160, 235, 0);
        touch(map, MotionEvent.ACTION_UP, 160, 235, 10);
        touch(map, MotionEvent.ACTION_DOWN, 160, 235, 100);
        touch(map, MotionEvent.ACTION_UP, 160, 235, 110);
        assertEquals(12, map.getZoomLevel());
    }

    @Test
    public void dragMovesTheCentreWithTheFinger() throws Exception {
        MapView map = startMap();
        drawFrame(map);
        GeoPoint centre = map.getMapCenter();
        GeoPoint grabbed = map.getProjection().fromPixels(160, 235);
        touch(map, MotionEvent.ACTION_DOWN, 160, 235, 0);
        touch(map, MotionEvent.ACTION_MOVE, 170, 235, 10);
        touch(map, MotionEvent.ACTION_MOVE, 210, 245, 20);
        touch(map, MotionEvent.ACTION_MOVE, 260, 255, 30);
        touch(map, MotionEvent.ACTION_UP, 260, 255, 40);
        assertTrue(map.getMapCenter().getLongitudeE6() < centre.getLongitudeE6());
        assertTrue(map.getMapCenter().getLatitudeE6() > centre.getLatitudeE6());
        Point under = map.getProjection().toPixels(grabbed, null);
        assertEquals(260, under.x, 2);
        assertEquals(255, under.y, 2);
    }

    @Test
    public void projectionMapsAPixelToAGeoPointAndBack() {
        Projection projection = startMap().getProjection();
        for (int[] pixel : new int[][] {{0, 0}, {160, 235}, {319, 469}, {37, 400}}) {
            Point back = projection.toPixels(projection.fromPixels(pixel[0], pixel[1]), null);
            assertEquals(pixel[0], back.x, 1);
            assertEquals(pixel[1], back.y, 1);
        }
    }

    @Test
    public void scaleLabelDrawsAgainAfterAReleaseAndClearsToNoTitle() {
        startMap();
        TextMarker label = new TextMarker(Typeface.DEFAULT, 28, new int[] {0xff505050}, null, 400, 1,
                TextureMarker.BoundType.BOUND_TYPE_LEFTBOTTOM, 4, new int[] {0xffffffff});
        label.setTitle("500m");
        label.release();
        label.setTitle("500m");
        label.drawAtPosition(null, 10, 400, 0);
        assertTrue(label.getWidth() > 0);
        label.setTitle(null);
        assertEquals(0, label.getWidth());
    }

    @Test
    public void compassListenerPassesAChangedBearingOn() {
        startMap();
        List<SensorEvent> received = new ArrayList<>();
        SensorEventListener recorder = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                received.add(event);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        CompassListener compass = new CompassListener(screen.get(), Sensor.TYPE_ORIENTATION, recorder);
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                .setValues(new float[] {90, 0, 0}).build();
        compass.onSensorChanged(event);
        assertEquals(Arrays.asList(event), received);
    }

    @Test
    public void placeNamesShowByDefaultAndSetPlaceNameTogglesThem() {
        MapView map = startMap();
        LayerManager layers = map.getMapLayer();
        assertTrue(layers.hasFixedLayer());
        assertTrue(Arrays.asList(SettingsStore.loadSelectedLayers()).contains("地名"));
        map.setPlaceName(false);
        assertFalse(layers.hasFixedLayer());
        assertFalse(Arrays.asList(SettingsStore.loadSelectedLayers()).contains("地名"));
        map.setPlaceName(true);
        assertTrue(layers.hasFixedLayer());
        assertTrue(Arrays.asList(SettingsStore.loadSelectedLayers()).contains("地名"));
    }

    @Test
    public void viewPagerShowsPersonalInfoThenTheMap() {
        screen = Robolectric.buildActivity(ViewPagerActivity.class).setup();
        ViewPager pager = screen.get().findViewById(R.id.view_pager);
        FragmentListPagerAdapter pages = (FragmentListPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof PersonalInfoFragment);
        assertTrue(pages.getItem(1).getView() instanceof MapView);
        assertEquals(0, pager.getCurrentItem());
        swipe(pager, 300, 40);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 40, 300);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void mapOnTheSecondPageKeepsItsZoomControlsInside() {
        screen = Robolectric.buildActivity(ViewPagerActivity.class).setup();
        ViewPager pager = screen.get().findViewById(R.id.view_pager);
        MapView map = (MapView) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertTrue(map.getLeft() > 0);
        assertEquals(map.getWidth(), map.getZoomControls().getRight());
        assertEquals(map.getHeight(), map.getZoomControls().getBottom());
    }

    private static View zoomButton(MapView map, String name) {
        return map.getZoomControls().findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }

    private static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void swipe(View view, float fromX, float toX) {
        long time = android.os.SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, fromX, 200, time);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 200, time + i * 10);
        }
        touch(view, MotionEvent.ACTION_UP, toX, 200, time + 110);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Robolectric has no EGL, so the map's GL thread never gets a surface. This plays that thread's
     * part: it hands the view's renderer the surface size and one frame, with a GL whose matrices
     * are the pixel projection a GLES 1 map engine sets before drawing (viewport 0,0,w,h, an
     * identity model view and glOrthof(0,w,0,h,-1,1)).
     */
    private static void drawFrame(MapView map) throws Exception {
        GLSurfaceView surface = (GLSurfaceView) map.getChildAt(0);
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(surface);
        int w = surface.getWidth();
        int h = surface.getHeight();
        float[] ortho = new float[16];
        float[] identity = new float[16];
        Matrix.orthoM(ortho, 0, 0, w, 0, h, -1, 1);
        Matrix.setIdentityM(identity, 0);
        GL10 gl = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGetFloatv")) {
                        float[] matrix = (int) args[0] == GL11.GL_PROJECTION_MATRIX ? ortho : identity;
                        System.arraycopy(matrix, 0, (float[]) args[1], (int) args[2], 16);
                    } else if (method.getName().equals("glGetIntegerv")) {
                        System.arraycopy(new int[] {0, 0, w, h}, 0, (int[]) args[1], (int) args[2], 4);
                    }
                    return null;
                });
        renderer.onSurfaceChanged(gl, w, h);
        renderer.onDrawFrame(gl);
        ShadowLooper.idleMainLooper();
    }
}
