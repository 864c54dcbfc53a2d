/* Stand-in for the native map engine library MapEngine (libMapEngine.so), loaded by
 * com.fenvalio.maps.AndroidJni. It is a plain stand-in: it keeps the engine state the Java side
 * reads back (centre, level 1..18, preview zoom and pan offset, labels, rotation, look-down angle,
 * view size, density, map type, texture handles, the layers of each map type that maplayer.xml in
 * the map home lists, with their shown flags), converts screen and map points with one
 * Web Mercator projection (256 px tiles, y down, centre of the view at the map centre), returns
 * finite values, never throws, and draws nothing. */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

#define F(t, n, ...) JNIEXPORT t JNICALL Java_com_fenvalio_maps_AndroidJni_##n(JNIEnv *e, jclass c, ##__VA_ARGS__)
#define L pthread_mutex_lock(&mu)
#define U pthread_mutex_unlock(&mu)
#define MINL 1
#define MAXL 18
#define TYPES 2
#define LAYERS 16

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static double cx, cy;           /* centre in Mercator units, 0..1 across the world, y down */
static int level, vw, vh, labels, type, drawTile;
static float offx, offy, zoom, zpx, zpy, rot, tilt, density;
static jlong textures;
/* per map index: the layers read by InitMapEngine (none before it) and whether each is shown */
static char layerNames[TYPES][LAYERS][64];
static int layerCnt[TYPES], shown[TYPES][LAYERS];

static double world(void) { return 256.0 * (1 << level); }
static double mx(double lon) { return (lon + 180) / 360; }
static double my(double a) {
    a = fmax(-85.0511, fmin(85.0511, a)) * M_PI / 180;
    return (1 - asinh(tan(a)) / M_PI) / 2;
}
static double lat(double y) { return atan(sinh(M_PI * (1 - 2 * y))) * 180 / M_PI; }
static void center(double lo, double la) { cx = mx(lo); cy = my(la); }
static void reset(void) { center(116.40, 39.90); level = 12; offx = offy = 0; zoom = 1; labels = 1; rot = tilt = 0; type = 0; }

/* keeps the map point under pixel (x,y) in place while the level changes */
static int setLevel(int l, int x, int y) {
    l = l < MINL ? MINL : l > MAXL ? MAXL : l;
    if (l == level) return 0;
    double s = world();
    level = l;
    cx += (x - vw / 2.0) * (1 / s - 1 / world());
    cy += (y - vh / 2.0) * (1 / s - 1 / world());
    labels = 1;
    return 1;
}

/* maplayer.xml holds one <map> per map index, each with its <layer>name</layer> list; all start shown */
static void loadLayers(const char *home) {
    char path[1024], buf[8192];
    snprintf(path, sizeof path, "%smaplayer.xml", home);
    FILE *f = fopen(path, "r");
    size_t n = f ? fread(buf, 1, sizeof buf - 1, f) : 0;
    if (f) fclose(f);
    buf[n] = 0;
    int t = -1;
    memset(layerCnt, 0, sizeof layerCnt);
    for (char *p = buf; (p = strchr(p, '<')); p++) {
        if (!strncmp(p, "<map>", 5)) t++;
        else if (!strncmp(p, "<layer>", 7) && t >= 0 && t < TYPES && layerCnt[t] < LAYERS
                 && sscanf(p + 7, "%63[^<]", layerNames[t][layerCnt[t]]) == 1)
            shown[t][layerCnt[t]++] = 1;
    }
}
static int hasLayer(int t, int i) { return t >= 0 && t < TYPES && i >= 0 && i < layerCnt[t]; }

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *r) { reset(); return JNI_VERSION_1_6; }
F(jint, InitMapEngine, jstring app, jstring map, jstring offline, jint w, jint h) {
    const char *home = (*e)->GetStringUTFChars(e, map, 0);
    L; reset(); vw = w; vh = h; loadLayers(home); U;
    (*e)->ReleaseStringUTFChars(e, map, home);
    return 1;
}
F(jint, initcallback, jobject o, jobject b) { return 0; }
F(void, SetScreenScale, jfloat s) { density = s; }
F(void, SetOfflineMap) {}
F(void, TestMapHeader) {}
F(jint, SetPoiIconSize, jint s) { return 0; }
F(void, OnSizeChange, jint w, jint h, jobject b, jboolean m) { L; vw = w; vh = h; U; }
F(void, ResizeGLScene, jint w, jint h) { L; vw = w; vh = h; U; }

F(jint, GetMapTypeCnt, jobjectArray names) { return 2; }
F(jint, MapIndex2Type, jint i) { return i == 1 ? 1 : 2; }
F(jint, SetMapType, jint i, jboolean m) { type = i; return 1; }
F(jint, GetMapType) { return type; }
/* fills the names array when one is given, as far as it holds them */
F(jint, GetLayersCnt, jint t, jobjectArray out) {
    L;
    int n = t >= 0 && t < TYPES ? layerCnt[t] : 0;
    for (int i = 0; out && i < n && i < (*e)->GetArrayLength(e, out); i++) {
        jstring s = (*e)->NewStringUTF(e, layerNames[t][i]);
        (*e)->SetObjectArrayElement(e, out, i, s);
        (*e)->DeleteLocalRef(e, s);
    }
    U;
    return n;
}
F(jint, GetLayersShow, jint t, jint i) { L; int r = hasLayer(t, i) && shown[t][i]; U; return r; }
F(jint, SetLayersShow, jint t, jint i, jint s) { L; int r = hasLayer(t, i); if (r) shown[t][i] = s != 0; U; return r; }

F(jint, SetMapScale, jint l, jboolean m) { L; setLevel(l, vw / 2, vh / 2); U; return 1; }
F(jint, GetMapScale) { return level; }
F(jint, GetMapMinScale) { return MINL; }
F(jint, GetMapMaxScale) { return MAXL; }
F(jint, MapZoomIn, jint x, jint y, jint a) { L; int r = setLevel(level + 1, x, y); U; return r; }
F(jint, MapZoomOut, jint x, jint y, jint a) { L; int r = setLevel(level - 1, x, y); U; return r; }
F(jint, SetZoomScale, jint x, jint y, jfloat f) { L; zoom = f > 0 ? f : 1; zpx = x; zpy = y; U; return 1; }

F(jint, SetMapCenter, jfloat lon, jfloat lat, jboolean m) { L; center(lon, lat); U; return 1; }
F(void, GetMapCenter, jfloatArray out) {
    L; jfloat v[2] = { cx * 360 - 180, lat(cy) }; U;
    (*e)->SetFloatArrayRegion(e, out, 0, 2, v);
}
F(jint, TestMapOffset, jfloatArray a) {
    jfloat v[2];
    (*e)->GetFloatArrayRegion(e, a, 0, 2, v);
    return v[0] != 0 || v[1] != 0;
}
F(jint, SetMapOffset, jfloat x, jfloat y, jboolean m) { L; offx = x; offy = y; U; return 1; }
F(jint, MoveMapOffset, jfloat x, jfloat y, jboolean m) {
    L; cx -= x / world(); cy -= y / world(); offx = offy = 0; U; return 1;
}

/* screen pixel = centre of the view + (point - centre) * world size + pan, scaled about the pinch pivot */
F(void, ScreenToMap, jintArray in, jfloatArray out) {
    jint p[2];
    (*e)->GetIntArrayRegion(e, in, 0, 2, p);
    L;
    double x = cx + (zpx + (p[0] - zpx) / zoom - offx - vw / 2.0) / world();
    double y = cy + (zpy + (p[1] - zpy) / zoom - offy - vh / 2.0) / world();
    U;
    jfloat v[2] = { x * 360 - 180, lat(y) };
    (*e)->SetFloatArrayRegion(e, out, 0, 2, v);
}
F(void, MapToScreen, jfloatArray in, jintArray out) {
    jfloat m[2];
    (*e)->GetFloatArrayRegion(e, in, 0, 2, m);
    L;
    jint p[2] = { lround(zpx + ((mx(m[0]) - cx) * world() + vw / 2.0 + offx - zpx) * zoom),
                  lround(zpy + ((my(m[1]) - cy) * world() + vh / 2.0 + offy - zpy) * zoom) };
    U;
    (*e)->SetIntArrayRegion(e, out, 0, 2, p);
}
F(jfloat, metersToEquatorPixels, jfloat meters) { return meters * world() / 40075016.686; }

F(void, SetMapRotate, jfloat d, jboolean m) { rot = d; }
F(jfloat, GetMapRotate) { return rot; }
F(void, SetMapLookDownAngle, jfloat a, jboolean m) { tilt = a; }
F(jfloat, GetMapLookDownAngle) { return tilt; }
F(void, SetShowLable, jboolean b) { labels = b; }
F(jboolean, GetShowLable) { return labels != 0; }
F(void, SetDrawTile, jboolean b) { drawTile = b; }
F(jboolean, GetDrawTile) { return drawTile != 0; }
F(jboolean, GPSFollowIsRun) { return 0; }
F(jboolean, NaviOnlineIsRun) { return 0; }

F(jint, DrawBegin) { return 1; }
F(jint, DrawMap) { return 1; }
F(jlong, CreateTexture, jobject bitmap) { L; jlong t = ++textures; U; return t; }
F(void, ReleaseTexture, jlong t) {}
F(void, DrawTexture, jlong t, jint x, jint y, jint w, jint h, jfloat a) {}
F(void, OpenglPolyline, jintArray path, jint w, jint r, jint g, jint b, jint a) {}

F(jint, CombineDownloadData, jint t, jbyteArray d) { return 0; }
F(jint, CombineMapTitle, jbyteArray d, jint p1, jint p2, jint p3, jint p4) { return 0; }
F(jint, SaveMapLayer, jbyteArray d) { return 0; }
F(jint, GetCacheSize) { return 0; }
