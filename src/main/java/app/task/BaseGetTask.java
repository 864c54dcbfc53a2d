package app.task;

import android.os.AsyncTask;
import android.util.Log;

import app.park.SignUtils;
import app.net.entity.HttpEntity;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * The GET version of BaseTask. It sends the same signed headers and no body. If the request or the
 * parsing throws, it returns null, not a parsed empty entity.
 */
public abstract class BaseGetTask<T> extends AsyncTask<Void, Integer, T> {
    private static ExecutorService executorService;
    private static final g.u JSON_MEDIA_TYPE = g.u.e("application/json; charset=utf-8");
    public boolean running = false;

    @Override
    protected T doInBackground(Void... voids) {
        // Here running is set on the background thread, not in onPreExecute.
        running = true;
        g.x request;
        String result = "";
        long timeStamp = System.currentTimeMillis();
        String hInfo = "{\"cdd\":\"asd\",\"ct\":\"1\"}";
        String sign = SignUtils.createSign(hInfo, timeStamp);
        String url = getUrl();
        Log.d(getTag(), "url is " + url);
        g.x.a builder = new g.x.a();
        builder.g(url);
        builder.e("GET", null);
        builder.a("Content-Type", "application/json");
        builder.a("h-info", hInfo);
        builder.a("h-access-id", "YOUR_ACCESS_ID");
        builder.a("h-sign", sign);
        builder.a("h-time", String.valueOf(timeStamp));
        request = builder.b();
        T entity = null;
        try {
            // A new client is made for every request.
            g.v client = new g.v();
            g.z response = client.y(request).r();
            result = response.r().C();
            Log.d(getTag(), "response is " + result);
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

    /**
     * Reads "errmsg", not "msg". optInt gives 0 when "code" is missing, whereas BaseTask gives -1,
     * so a reply without a code looks like code 0 here.
     */
    public void parseBaseFields(HttpEntity entity, JSONObject response) {
        entity.setCode(response.optInt("code"));
        entity.setMessage(response.optString("errmsg"));
    }

    /**
     * The executor is static and shared by every BaseGetTask subclass. It is separate from
     * BaseTask's. Until setExecutorService is called, startTask only logs.
     */
    public void startTask() {
        if (executorService != null) {
            executeOnExecutor(executorService);
        } else {
            Log.e(getTag(), "executorService is null");
        }
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        running = false;

    }

    public static void setExecutorService(ExecutorService executorService) {
        BaseGetTask.executorService = executorService;
    }
}
