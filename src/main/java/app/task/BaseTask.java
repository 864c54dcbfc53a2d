/*
 * Base for POST tasks: startTask hands the task to a shared static executor. onPreExecute marks it
 * running, and doInBackground sends the body from buildRequestBody with signed headers, reading
 * the reply synchronously. The reply string, or "" after any failure, always goes to
 * parseResponse, so subclasses decide what a failed call looks like. onPostExecute clears running,
 * and the subclasses shown here post their entity to EventBus after that.
 */
package app.task;

import android.os.AsyncTask;
import android.util.Log;

import app.park.SignUtils;
import app.net.entity.HttpEntity;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public abstract class BaseTask<T> extends AsyncTask<Void, Integer, T> {
    /**
     * Shared by all BaseTask subclasses and distinct from BaseGetTask's executor;
     * setExecutorService must run before any startTask.
     */
    private static ExecutorService executorService;
    /**
     * Public so subclasses can label the bodies they build in buildRequestBody.
     */
    public static final okhttp3.MediaType JSON_MEDIA_TYPE = okhttp3.MediaType.parse("application/json; charset=utf-8");
    public boolean running = false;

    public void parseBaseFields(HttpEntity entity, JSONObject response) {
        // An absent "code" becomes -1 here, which subclasses use to tell a reply without a code
        // from a real code of 0.
        entity.setCode(response.optInt("code", -1));
        entity.setMessage(response.optString("msg"));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set on the main thread before the background work starts.
        running = true;
    }

    @Override
    protected T doInBackground(Void... voids) {
        // A new client for each task; the call below blocks the background thread.
        okhttp3.OkHttpClient okClient = new okhttp3.OkHttpClient().newBuilder().build();
        okhttp3.Request request;
        String result = "";
        long timeStamp = System.currentTimeMillis();
        String hInfo = "{\"cdd\":\"asd\",\"ct\":\"1\"}";
        // The signature covers the fixed hInfo string and this timestamp, and the same timestamp
        // is sent as h-time.
        String sign = SignUtils.createSign(hInfo, timeStamp);
        Log.d(getTag(), "sign md5 is " + sign);
        Log.d(getTag(), "url is " + getUrl());
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // getUrl is called twice, once for the log and once here, so subclasses that build the URL
        // do it twice.
        builder.url(getUrl());
        // buildRequestBody runs here on the background thread, so any static cached values a
        // subclass reads are taken at this moment.
        builder.method("POST", buildRequestBody());
        builder.header("Content-Type", "application/json");
        builder.header("h-info", hInfo);
        builder.header("h-access-id", "YOUR_ACCESS_ID");
        builder.header("h-sign", sign);
        builder.header("h-time", String.valueOf(timeStamp));
        request = builder.build();
        try {
            Log.d("BaseTask", "doInBackground: " + request.toString());
            okhttp3.Response response = okClient.newCall(request).execute();
            // The body is read whatever the HTTP status, so error replies are parsed like
            // successes.
            result = response.body().string();
            Log.d(getTag() + "_response", "response body is " + result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(getTag() + "_exception", "exception is " + e.getMessage());
        }
        running = true;
        // an empty result is passed on so subclasses can report the failure
        return parseResponse(result);
    }

    public abstract String getUrl();

    public abstract okhttp3.RequestBody buildRequestBody();

    public abstract T parseResponse(String responseBody);

    /**
     * Subclasses that do not override this, such as BerthBindTask, log under "BaseTask".
     */
    public String getTag() {
        return "BaseTask";
    }

    public void startTask() {
        if (executorService != null) {
            // An AsyncTask executes once, so calling startTask twice on one instance throws
            // IllegalStateException.
            executeOnExecutor(executorService);
        } else {
            Log.e(getTag(), "executorService is null");
        }
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        // Cleared on the main thread, just before subclasses post their result.
        running = false;

    }

    public static void setExecutorService(ExecutorService executorService) {
        BaseTask.executorService = executorService;
    }
}
