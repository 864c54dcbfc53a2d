/*
 * Process-wide setup and shared state. onCreate gives one cached thread pool to both task base
 * classes, registers the WeChat API and re-registers it on a refresh broadcast, and initializes
 * SignUtils. It then copies saved login values from LoginPrefs into CachedValues and starts crash
 * reporting. It also offers a static instance, a registry of live activities that BaseActivity
 * fills and empties, and logout, which clears login keys and finishes every registered activity.
 */
package com.qihoo.gypark;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.park.CachedValues;
import app.park.SignUtils;
import app.task.BaseGetTask;
import app.task.BaseTask;

import com.qihoo.gypark.keyboard.LoginPrefs;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application implements CameraXConfig.Provider{

    /**
     * volatile makes the assignment in onCreate visible to other threads. getInstance returns null
     * until that line has run.
     */
    private static volatile MyApplication instance = null;
    private static IWXAPI wxApi;
    private final HashSet<AppCompatActivity> activities = new HashSet<>();
    public static ExecutorService executorService;

    @Override
    public void onCreate() {
        super.onCreate();
        // A cached pool starts threads as tasks need them and reuses idle ones, with no upper
        // bound on their number.
        executorService = Executors.newCachedThreadPool();
        // Both task classes share this one pool. It has to be set before either class runs a task.
        BaseTask.setExecutorService(executorService);
        BaseGetTask.setExecutorService(executorService);
        initWxApi();
        instance = this;
        SignUtils.init(this);
        SharedPreferences prefs = LoginPrefs.getPrefs(this);
        // Missing keys default to an empty string, so these CachedValues fields are never null
        // after startup.
        CachedValues.cachedParkUserId = prefs.getString("park_user_id", "");

        CachedValues.cachedUserOpenId = prefs.getString("user_open_id", "");
        CachedValues.cachedMobileNumber = prefs.getString("last_mobile", "");
        CachedValues.cachedFirstInstall = prefs.getString("first_install", "");
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        Log.d("MyApplication", "parUserId is " + CachedValues.cachedParkUserId);
        Log.d("MyApplication", "userOpenId is " + CachedValues.cachedUserOpenId);
    }


    public static MyApplication getInstance(){
        return instance;
    }

    public void addActivity(AppCompatActivity activity) {
        // add, remove and finishAllActivities all lock the same set, so none of them can see it
        // while another is changing it.
        synchronized (activities) {
            activities.add(activity);
        }
    }

    public void removeActivity(AppCompatActivity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    public void finishAllActivities() {
        synchronized (activities) {
            for (AppCompatActivity activity : activities) {
                if (!activity.isFinishing()) {
                    // finish() only requests closing. The later onDestroy, and its removeActivity
                    // call, run after this loop has cleared the set and let go of the lock.
                    activity.finish();
                }
            }
            activities.clear();
        }
    }

    @Override
    public CameraXConfig getCameraXConfig() {
        // CameraX asks for this configuration once, the first time the camera provider is
        // requested.
        return Camera2Config.defaultConfig();

    }


    private void initWxApi(){
        // The third argument turns on WeChat's signature check for the app.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID", true);
        wxApi.registerApp("WX_APP_ID");
        // Registered on the application, so it lasts as long as the process and re-registers the
        // app whenever WeChat sends the refresh broadcast.
        registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }


    /**
     * Only the login keys are removed, so last_mobile and first_install stay. apply writes in the
     * background. The CachedValues copies loaded in onCreate are left as they are.
     */
    public void logout(){
        SharedPreferences prefs = LoginPrefs.getPrefs(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("login_success");
        edit.remove("user_open_id");
        edit.remove("park_user_id");
        edit.apply();
        finishAllActivities();
    }
}
