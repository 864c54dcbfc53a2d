/*
 * Base for tasks that fetch a URL with a GET and no body, run on a shared static executor.
 * doInBackground signs a fixed h-info string with the current time and sends the signature
 * headers. It reads the reply synchronously and passes the body to the subclass's parseResponse.
 * Unlike BaseTask, any exception leaves the result null, and parseBaseFields reads "errmsg" with a
 * code default of 0. startTask only runs the task after setExecutorService has been called once.
 */
package app.task;

import android.os.AsyncTask;
import android.util.Log;

import app.park.SignUtils;
import app.net.entity.HttpEntity;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public abstract class BaseGetTask<T> extends AsyncTask<Void, Integer, T> {
    /**
     * A static field, so one executor serves every GET task; it is separate from BaseTask's
     * executor and must be set on its own.
     */
    private static ExecutorService executorService;
    private static final okhttp3.MediaType JSON_MEDIA_TYPE = okhttp3.MediaType.parse("application/json; charset=utf-8");
    public boolean running = false;

    @Override
    protected T doInBackground(Void... voids) {
        running = true;
        okhttp3.Request request;
        String result = "";
        // This timestamp is signed and also sent as h-time, so the signature and the header always
        // carry the same value.
        long timeStamp = System.currentTimeMillis();
        String hInfo = "{\"cdd\":\"asd\",\"ct\":\"1\"}";
        String sign = SignUtils.createSign(hInfo, timeStamp);
        String url = getUrl();
        Log.d(getTag(), "url is " + url);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        // A GET with a null body; OkHttp rejects a non-null body for GET.
        builder.method("GET", null);
        builder.header("Content-Type", "application/json");
        builder.header("h-info", hInfo);
        builder.header("h-access-id", "YOUR_ACCESS_ID");
        builder.header("h-sign", sign);
        builder.header("h-time", String.valueOf(timeStamp));
        request = builder.build();
        T entity = null;
        try {
            // A new client is built for each call, and execute() blocks this background thread
            // until the reply arrives.
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
            okhttp3.Response response = client.newCall(request).execute();
            // The body is read whatever the HTTP status, so error replies still reach
            // parseResponse.
            result = response.body().string();
            Log.d(getTag(), "response is " + result);
            // Any exception here, including one thrown inside parseResponse, leaves entity null,
            // and onPostExecute then receives null.
            entity = parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        return entity;
    }

    public abstract String getUrl();

    public abstract T parseResponse(String responseBody);

    public abstract String getTag();

    public void parseBaseFields(HttpEntity entity, JSONObject response) {
        // optInt gives 0 when "code" is absent; BaseTask uses -1 instead.
        entity.setCode(response.optInt("code"));
        entity.setMessage(response.optString("errmsg"));
    }

    public void startTask() {
        if (executorService != null) {
            // An AsyncTask runs only once, so a second startTask on the same instance throws
            // IllegalStateException.
            executeOnExecutor(executorService);
        } else {
            Log.e(getTag(), "executorService is null");
        }
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        // Runs on the main thread; running was set true in doInBackground on the background
        // thread.
        running = false;

    }

    public static void setExecutorService(ExecutorService executorService) {
        BaseGetTask.executorService = executorService;
    }
}
