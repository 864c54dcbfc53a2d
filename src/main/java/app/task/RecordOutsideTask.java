/*
 * Loads one page of the user's parking records with a signed POST. doInBackground is overridden to
 * build its own OkHttp request with h-info, h-access-id, h-sign and h-time headers, send the JSON
 * from buildRequestBody to ApiUrls.recordOutsideUrl, and pass the body text to parseResponse.
 * parseResponse returns null for an empty or unparseable reply; otherwise it returns an entity
 * whose records come from BeanParser.parseParkRecord. onPostExecute posts only non-null entities
 * on the default EventBus.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import app.net.entity.RecordOutsideEntity;
import app.park.ApiUrls;
import app.park.BeanParser;
import app.park.CachedValues;
import app.park.SignUtils;
import app.park.bean.ParkRecordBean2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询停车记录
 */
public class RecordOutsideTask extends BaseTask<RecordOutsideEntity> {
    private int pageNum;
    private int pageSize;

    public RecordOutsideTask(int pageNum, int pageSize) {
        super();
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public RecordOutsideEntity parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            // Unlike the other tasks, an empty reply yields null rather than a blank entity, so no
            // event is posted.
            return null;
        }

        RecordOutsideEntity entity = new RecordOutsideEntity();

        try {
            JSONObject root = new JSONObject(response);
            JSONObject data = root.optJSONObject("data");
            entity.setCode(root.optInt("code"));
            entity.setMessage(root.optString("msg"));

            JSONArray list = data.optJSONArray("list");
            if (null != list && list.length() > 0) {
                // 10 is only an initial capacity; every element of the list is added.
                ArrayList<ParkRecordBean2> recordBeans = new ArrayList<>(10);

                final int length = list.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = list.optJSONObject(i);
                    // Every element is passed to BeanParser.parseParkRecord and its result added,
                    // so positions in recordBeans match positions in the array.
                    ParkRecordBean2 record = BeanParser.parseParkRecord(json);
                    recordBeans.add(record);
                }

                entity.setRecordBeans(recordBeans);
            }

            // Paging is set whether or not the list had entries.
            entity.setPageNum(data.optInt("pageNum"));
            entity.setPageSize(data.optInt("pageSize"));
            entity.setPages(data.optInt("pages"));
            entity.setTotal(data.optInt("total"));
        } catch (Exception e) {
            // A reply without its data object is not posted, as an empty one is not.
            Log.d(getTag(), "exception is " + e.getMessage());
            return null;
        }

        Log.d("entity_result_outside", entity.toString());

        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.recordOutsideUrl;
    }

    @Override
    protected RecordOutsideEntity doInBackground(Void... voids) {
        // A new OkHttpClient is built on each run, so this task shares no connections with other
        // clients.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();

        // The same millis value is used both to compute the sign and as the h-time header, so the
        // two always agree; changing one without the other would break that match.
        long millis = System.currentTimeMillis();

        String hInfo = "{\"cdd\":\"asd\",\"ct\":\"1\"}";
        // The sign is computed from the exact hInfo string, so the h-info header must carry that
        // same string unchanged.
        String md5 = SignUtils.createSign(hInfo, millis);
        Log.d(getTag(), "sign md5 is " + md5);

        Request.Builder builder = new Request.Builder()
                .url(getUrl())
                .method("POST", buildRequestBody())
                .header("Content-Type", "application/json")
                .header("h-info", hInfo)
                .header("h-access-id", "YOUR_ACCESS_ID")
                .header("h-sign", md5)
                .header("h-time", String.valueOf(millis));

        Request request = builder.build();

        // Starting from an empty string means a network failure reaches parseResponse as "", which
        // returns null, so nothing is posted.
        String result = "";

        try {
            Response response = client.newCall(request).execute();
            // The whole body is read as text whatever the HTTP status; a body that is not JSON
            // fails parsing and yields null.
            result = response.body().string();
            Log.d(getTag(), "response body is " + result);
        } catch (Exception e) {
            Log.d(getTag(), "response exception is " + e.getMessage());
        }

        return parseResponse(result);
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject data = new JSONObject();
        try {
            // Page values are sent as JSON strings, such as "1" for page 1.
            data.put("pageNum", String.valueOf(pageNum));
            data.put("pageSize", String.valueOf(pageSize));
            data.put("parkUserId", CachedValues.cachedParkUserId);
        } catch (Exception e) {
            Log.d(getTag(), "exception is " + e.getMessage());
        }

        return RequestBody.create(
                BaseTask.JSON_MEDIA_TYPE,
                data.toString()
        );
    }

    @Override
    protected void onPostExecute(RecordOutsideEntity recordOutsideEntity) {
        super.onPostExecute(recordOutsideEntity);

        // A null result is the only case that posts nothing here.
        if (null != recordOutsideEntity) {
            EventBus.getDefault().post(recordOutsideEntity);
        }

    }

    @Override
    public String getTag() {
        return "RecordOutsideTask";
    }
}
