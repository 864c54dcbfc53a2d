/*
 * Drives the map screen, its view pager host, and the map library's download and request helpers
 * under Robolectric. Screen tests start through startMap or build the pager activity into the
 * shared screen field, so closeScreen can tear that screen down after each test. Drag tests call
 * drawFrame first so the renderer has a surface size and one drawn frame. Network tests start a
 * loopback host with serve, mark the device online with online, and poll with waitFor, which idles
 * the main looper where download callbacks arrive. Tests that change a static limit or start a
 * host undo that in a finally block.
 */
package com.qihoo.gypark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.geo.CompassListener;
import app.geo.NetworkUtil;
import app.map.SettingsStore;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.control.LayerManager;
import com.fenvalio.maps.download.DownloadManager;
import com.fenvalio.maps.download.DownloadTask;
import com.fenvalio.maps.drawable.TextMarker;
import com.fenvalio.maps.drawable.TextureMarker;
import com.fenvalio.maps.offline.OfflineMapManager;
import com.fenvalio.maps.util.HttpRequest;
import com.qihoo.gypark.recomend.ParkingRecommendActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The map screen and the view pager, through the real classes and the stand-in map engine. The
 * engine and the map library keep static state across tests; each screen test starts its own screen,
 * whose start sets the engine up again. Native graphics, because the scale bar's label needs
 * measured text. The map library's offline downloads and plain requests, which no screen starts,
 * run directly against a file host on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreensTest {
    /**
     * Controller of the activity the current test started; it stays null in tests that start none,
     * and closeScreen then does nothing.
     */
    private ActivityController<?> screen;

    @After
    public void closeScreen() {
        // Pausing, stopping and destroying in lifecycle order lets the screen release what it
        // started before the next test builds another.
        if (screen != null)
            screen.pause().stop().destroy();
    }

    private MapView startMap() {
        // setup runs create, start, resume and visible, so the map view is attached and laid out
        // when it is looked up.
        screen = Robolectric.buildActivity(ParkingRecommendActivity.class).setup();
        return screen.get().findViewById(R.id.main_mapview);
    }

    @Test
    public void mapStartsCentredAtZoom12WithZoomControls() {
        MapView map = startMap();
        // The delta of 2 allows a small rounding difference in each E6 coordinate.
        assertEquals(39915000, map.getMapCenter().getLatitudeE6(), 2);
        assertEquals(116404000, map.getMapCenter().getLongitudeE6(), 2);
        assertEquals(12, map.getZoomLevel());
        assertEquals(View.VISIBLE, map.getZoomControls().getVisibility());
    }

    @Test
    public void aReplacedMapEndsItsTimerThread() throws Exception {
        // Threads are snapshotted before the screen starts, so only threads the screen created are
        // collected below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        startMap();
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads with the "Timer-" prefix.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        assertFalse(timers.isEmpty());
        // The first screen is destroyed and a new one started; each old timer thread must then end
        // within two seconds.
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
        // One zoom in takes the level from 12 to 13, and two zoom outs take it to 11.
        zoomButton(map, "zoomIn").performClick();
        assertEquals(13, map.getZoomLevel());
        zoomButton(map, "zoomOut").performClick();
        zoomButton(map, "zoomOut").performClick();
        assertEquals(11, map.getZoomLevel());
        // Two taps 100 ms apart at the centre of the 320 by 470 view form a double tap, which
        // zooms in one level from 11 back to 12.
        touch(map, MotionEvent.ACTION_DOWN, 160, 235, 0);
        touch(map, MotionEvent.ACTION_UP, 160, 235, 10);
        touch(map, MotionEvent.ACTION_DOWN, 160, 235, 100);
        touch(map, MotionEvent.ACTION_UP, 160, 235, 110);
        assertEquals(12, map.getZoomLevel());
    }

    @Test
    public void dragMovesTheCentreWithTheFinger() throws Exception {
        MapView map = startMap();
        // One frame is rendered before pixels are converted, so the projection is read after the
        // renderer has its surface size.
        drawFrame(map);
        GeoPoint centre = map.getMapCenter();
        GeoPoint grabbed = map.getProjection().fromPixels(160, 235);
        touch(map, MotionEvent.ACTION_DOWN, 160, 235, 0);
        // Over the gesture the finger moves 100 pixels right and 20 down. The map follows it, so
        // the centre moves to a smaller longitude and a larger latitude, and the grabbed point
        // ends within 2 pixels of where the finger lifted.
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
        // Corners, the centre and an off-centre pixel of the 320 by 470 view, including the last
        // pixel 319,469, must each survive a round trip within 1 pixel.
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
        // The title is set, released and set again; drawing must then measure the label afresh,
        // giving a positive width, and a null title brings the width back to 0.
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
        // For TYPE_ORIENTATION, values[0] is the azimuth, so this event carries a bearing of 90.
        // The recorder must receive that same event object exactly once.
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
        assertTrue(layers.isPlaceNameVisible());
        assertTrue(Arrays.asList(SettingsStore.loadSelectedLayers()).contains("地名"));
        // Each setPlaceName call must change both the layer's visibility and the saved list of
        // selected layers, so both are checked after every toggle.
        map.setPlaceName(false);
        assertFalse(layers.isPlaceNameVisible());
        assertFalse(Arrays.asList(SettingsStore.loadSelectedLayers()).contains("地名"));
        map.setPlaceName(true);
        assertTrue(layers.isPlaceNameVisible());
        assertTrue(Arrays.asList(SettingsStore.loadSelectedLayers()).contains("地名"));
    }

    @Test
    public void viewPagerShowsPersonalInfoThenTheMap() {
        screen = Robolectric.buildActivity(ViewPagerActivity.class).setup();
        ViewPager pager = screen.get().findViewById(R.id.view_pager);
        FragmentListPagerAdapter pages = (FragmentListPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof PersonalInfoFragment);
        // The second page's fragment has the map itself as its root view.
        assertTrue(pages.getItem(1).getView() instanceof MapView);
        assertEquals(0, pager.getCurrentItem());
        // Swiping from x 300 to x 40 drags the content left, which moves the pager to page 1; the
        // reverse swipe returns it to page 0.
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
        // The second page is laid out to the right of the first, so the map's left edge is
        // positive. The zoom controls must still end exactly at the map's own width and height,
        // which means they are placed in the map's coordinates and not offset by the page.
        assertTrue(map.getLeft() > 0);
        assertEquals(map.getWidth(), map.getZoomControls().getRight());
        assertEquals(map.getHeight(), map.getZoomControls().getBottom());
    }

    @Test
    public void offlineDownloadsResumeRunUpToTheLimitAndFinishUnderTheirNames() throws Exception {
        // A 5000-byte body filled with i cast to a byte, so any shifted, missing or repeated bytes
        // show up in the final comparison.
        byte[] map = new byte[5000];
        for (int i = 0; i < map.length; i++) map[i] = (byte) i;
        HttpServer server = serve(map);
        File dir = Files.createTempDirectory("maps").toFile();
        // A 1000-byte partial temp file for bj, named after the city like the finished file; the
        // finished file must still equal the whole body.
        Files.write(new File(dir, "bj_vec_w.tmp").toPath(), Arrays.copyOf(map, 1000));
        List<String> events = new ArrayList<>();
        DownloadManager downloads = downloads(dir, events);
        DownloadTask bj = mapTask(server, "bj"), sh = mapTask(server, "sh");
        // maxConcurrentTasks is static and shared across tests, so it is saved here and restored
        // in finally.
        int limit = DownloadManager.maxConcurrentTasks;
        DownloadManager.maxConcurrentTasks = 1;
        try {
            // Starting bj twice returns 0 both times and fires two start events, yet only one task
            // counts as loading.
            assertEquals(0, downloads.startTask(bj));
            assertEquals(0, downloads.startTask(bj));
            assertEquals(DownloadTask.DownloadStatus.STATUS_LOADING, bj.getStatus());
            assertEquals(1, downloads.countLoadingTasks());
            // With the limit at 1 and bj loading, sh is refused with -9 but still reports a start.
            // It starts again after bj finishes, as the expected event order below shows.
            assertEquals(-9, downloads.startTask(sh));
            waitFor(() -> events.contains("finish sh"));
        } finally {
            DownloadManager.maxConcurrentTasks = limit;
            server.stop(0);
        }
        assertEquals(Arrays.asList("start bj", "start bj", "start sh", "finish bj", "start sh", "finish sh"), events);
        // Each finished file is named after its city with _vec_w.map, as in its task URL, and
        // holds the full body.
        assertArrayEquals(map, Files.readAllBytes(new File(dir, "bj_vec_w.map").toPath()));
        assertArrayEquals(map, Files.readAllBytes(new File(dir, "sh_vec_w.map").toPath()));
    }

    @Test
    public void offlineDownloadWithNoServerIsPausedNotFinished() throws Exception {
        int port;
        // Binding port 0 takes a free port; closing the socket at once leaves nothing listening,
        // so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        List<String> events = new ArrayList<>();
        DownloadManager downloads = downloads(Files.createTempDirectory("maps").toFile(), events);
        DownloadTask bj = new DownloadTask();
        bj.cityName = "bj";
        bj.url = "http://127.0.0.1:" + port + "/bj_vec_w.map";
        downloads.startTask(bj);
        // The loop waits for either outcome so that a wrong finish fails the assertion at once
        // instead of timing out.
        waitFor(() -> events.contains("pause bj") || events.contains("finish bj"));
        assertFalse(events.contains("finish bj"));
        assertEquals(DownloadTask.DownloadStatus.STATUS_PAUSE, bj.getStatus());
    }

    @Test
    public void offlineManagerForwardsADownloadStartAsLoading() {
        List<String> events = new ArrayList<>();
        OfflineMapManager offline = new OfflineMapManager();
        offline.setListener(new OfflineMapManager.OfflineListener() {
            public void onLoaded(String cityName, int type, int result) { events.add("loaded " + result); }
            public void onFailed(String cityName, int type, int result) { events.add("failed " + result); }
            public void onCancelled(String cityName, int type, int result) { events.add("cancelled " + result); }
            public void onFinished(String cityName, int type, int result) { events.add("finished " + result); }
        });
        // A download start with result 0 is forwarded to the listener as onLoaded with the same
        // result, and nothing else is reported.
        offline.onStart("bj", 2, 0);
        assertEquals(Arrays.asList("loaded 0"), events);
    }

    @Test
    public void urlFileDownloadEncodesASpaceInItsUrl() throws Exception {
        HttpServer server = serve("{}".getBytes());
        online();
        File file = new File(Files.createTempDirectory("urls").toFile(), "mobileServicesURL.json");
        // The result starts at 1, a value the callback replaces, so the loop below ends once the
        // callback has run; 0 is the success code asserted.
        int[] result = {1};
        // The path holds a space, which must be encoded before the request reaches the host; the
        // host answers any path with "{}".
        new com.fenvalio.maps.util.DownloadTask().startDownload("http://127.0.0.1:" + server.getAddress().getPort()
                + "/mobile url/v223", file.getPath(), (errorCode, strFile) -> result[0] = errorCode);
        try {
            waitFor(() -> result[0] != 1);
        } finally {
            server.stop(0);
        }
        assertEquals(0, result[0]);
        assertEquals("{}", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void tileRequestConfigServesASecondRequest() throws Exception {
        HttpServer server = serve("tile".getBytes());
        HttpRequest.RequestConfig config = new HttpRequest.RequestConfig();
        config.host = "127.0.0.1";
        config.port = server.getAddress().getPort();
        config.url = "/DataServer?T=vec_w&x=1&y=1&l=2";
        try {
            // The same config is used for two requests, and the second must succeed just like the
            // first.
            for (int i = 0; i < 2; i++) {
                HttpRequest.ByteResponse response = new HttpRequest.ByteResponse();
                StringBuffer err = new StringBuffer();
                // The error buffer's text becomes the assertion message if the request fails.
                assertTrue(err.toString(), HttpRequest.request(config, response, new StringBuffer(), err));
                assertEquals("tile", new String(response.data));
            }
        } finally {
            server.stop(0);
        }
    }

    /** A file host on this machine that answers every GET with the whole body and 200, whatever Range asks. */
    private static HttpServer serve(byte[] body) throws IOException {
        // Port 0 makes the system pick a free port on the loopback address; tests read it back
        // from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (OutputStream out = exchange.getResponseBody()) {
                // The declared length is always the full body, and the status is always 200, even
                // for a ranged request.
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
            } catch (IOException e) {
                // the length request hangs up after the headers
            }
        });
        server.start();
        return server;
    }

    /** Wi-Fi up and 4 MB free on external storage, as offline downloads need. */
    private static void online() {
        Context app = RuntimeEnvironment.getApplication();
        NetworkUtil.init(app);
        // A connected Wi-Fi network, made both the Wi-Fi entry and the active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 1024, 1024);
    }

    private static DownloadManager downloads(File dir, List<String> events) {
        online();
        DownloadManager downloads = new DownloadManager();
        // The temp and info directories are the same folder, which is where the test writes its
        // partial file.
        downloads.setTempDir(dir.getPath() + "/");
        downloads.setInfoDir(dir.getPath() + "/");
        downloads.setListener(new DownloadManager.DownloadListener() {
            public void onStart(String cityName, int type, int resultCode) { events.add("start " + cityName); }
            public void onPause(String cityName, int type, int resultCode) { events.add("pause " + cityName); }
            // Status changes are not recorded, so the events list shows only the order of starts,
            // pauses and finishes.
            public void onStatusChanged(String cityName, int type, int resultCode) { }
            public void onFinish(String cityName, int type, int resultCode) { events.add("finish " + cityName); }
        });
        return downloads;
    }

    private static DownloadTask mapTask(HttpServer server, String city) {
        DownloadTask task = new DownloadTask();
        task.cityName = city;
        // totalSize matches the 5000-byte body the test host serves.
        task.type = 2;
        task.totalSize = 5000;
        task.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/download/" + city + "_vec_w.map";
        return task;
    }

    /**
     * Runs the main looper, where the download manager's one-second ticks are handled, until the
     * condition holds. Not AppTest's: its class start points the app at a park stand-in of its own.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polling gives up after 15 seconds; the 20 ms sleep lets download threads make progress
        // between looper runs.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static View zoomButton(MapView map, String name) {
        // The zoom buttons use the platform ids "zoomIn" and "zoomOut" from the android package,
        // found through the system resources.
        return map.getZoomControls().findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Down time is 0 for every event, with the event time as given and no meta state; the
        // event goes back to the pool once dispatched.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void swipe(View view, float fromX, float toX) {
        // For a swipe from 300 to 40 the ten moves step 26 pixels each, 10 ms apart, and the up
        // comes at 110 ms. The looper is then idled so the pager finishes settling on its page.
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
        // The map's first child is its GL surface view.
        GLSurfaceView surface = (GLSurfaceView) map.getChildAt(0);
        // The renderer is read by reflection from GLSurfaceView's private mRenderer field.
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
                        // In GL11, glGetFloatv takes the name, the array and the offset. A
                        // projection-matrix query gets the orthographic matrix, and any other
                        // query, such as the model view, gets the identity.
                        float[] matrix = (int) args[0] == GL11.GL_PROJECTION_MATRIX ? ortho : identity;
                        System.arraycopy(matrix, 0, (float[]) args[1], (int) args[2], 16);
                    } else if (method.getName().equals("glGetIntegerv")) {
                        // A viewport query yields 0, 0, w, h; every other GL call does nothing and
                        // returns null.
                        System.arraycopy(new int[] {0, 0, w, h}, 0, (int[]) args[1], (int) args[2], 4);
                    }
                    return null;
                });
        // The size is set before the frame is drawn, as on a real GL thread; idling the looper
        // then runs any work the frame posted to the main thread.
        renderer.onSurfaceChanged(gl, w, h);
        renderer.onDrawFrame(gl);
        ShadowLooper.idleMainLooper();
    }
}
