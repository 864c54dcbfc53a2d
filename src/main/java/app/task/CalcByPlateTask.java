/*
 * Looks up the current parking order for a licence plate and posts it on EventBus unless the task
 * was cancelled. The plate number and type go out as JSON, and the reply's data object is mapped
 * into a CalcByPlateEntity. Unlike the other tasks here, it overrides doInBackground to build and
 * run its own OkHttp POST, adding signed h-* headers computed from a fixed info string and the
 * current time. The response text is parsed on the background thread, and the result then reaches
 * onPostExecute.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.CalcByPlateEntity;
import app.park.ApiUrls;
import app.park.SignUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcByPlateTask extends BaseTask<CalcByPlateEntity> {
    private String plateNumber;
    private int plateType;

    public CalcByPlateTask(String plateNumber, int plateType) {
        this.plateNumber = plateNumber;
        this.plateType = plateType;
    }

    @Override
    public CalcByPlateEntity parseResponse(String responseBody) {
        CalcByPlateEntity calcByPlateEntity = new CalcByPlateEntity();
        // Also reached when the call in doInBackground failed, because responseBody stays empty in
        // that case.
        if(TextUtils.isEmpty(responseBody)) {
            return calcByPlateEntity;
        }

        try {
            JSONObject object = new JSONObject(responseBody);
            parseBaseFields(calcByPlateEntity, object);
            JSONObject data = object.optJSONObject("data");
            if(data == null) {
                return calcByPlateEntity;
            }

            // Missing keys fall back to org.json defaults: empty strings, 0 for ints, and NaN for
            // payCharge.
            calcByPlateEntity.setBargainOrderCode(data.optString("bargainOrderCode"));
            calcByPlateEntity.setBargainOrderType(data.optInt("bargainOrderType"));
            calcByPlateEntity.setBerthCode(data.optString("berthCode"));
            calcByPlateEntity.setOrderStatus(data.optInt("orderStatus"));
            calcByPlateEntity.setParkCode(data.optString("parkCode"));
            calcByPlateEntity.setParkHours(data.optInt("parkHours"));
            calcByPlateEntity.setParkMins(data.optInt("parkMins"));
            calcByPlateEntity.setParkName(data.optString("parkName"));
            calcByPlateEntity.setParkSeconds(data.optInt("parkSeconds"));
            calcByPlateEntity.setPayCharge(data.optDouble("payCharge"));
            calcByPlateEntity.setPlateNum(data.optString("plateNum"));
            calcByPlateEntity.setPlateType(data.optInt("plateType"));
            calcByPlateEntity.setStartTime(data.optString("startTime"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(getTag(), "exception is " + e.getMessage());
        }

        Log.d(getTag(), calcByPlateEntity.toString());
        return calcByPlateEntity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.calByPlateUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("plateNumber", plateNumber);
            // plateType is sent as a string, so 2 becomes "2" rather than a JSON number.
            jsonObject.put("plateType", String.valueOf(plateType));
        } catch (Exception e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        Log.d(getTag(), "param is " + jsonObject.toString());
        return RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    protected CalcByPlateEntity doInBackground(Void... params) {
        // A new client is built for every call, using default settings.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().build();
        // This single millisecond reading feeds both the signature and the h-time header, so the
        // two values always match.
        long time = System.currentTimeMillis();

        String info = "{\"cdd\":\"asd\",\"ct\":\"1\"}";
        // SignUtils.createSign signs the info string together with time, and the result goes in
        // h-sign beside the h-info and h-time values it was computed from.
        String sign = SignUtils.createSign(info, time);

        Log.d("api_response" , "sign md5 is " + sign);
        Request.Builder builder = new Request.Builder();
        builder.url(getUrl());
        // POST with the body from buildRequestBody, and the Content-Type header below names the
        // same JSON type.
        builder.method("POST",buildRequestBody());
        builder.header("Content-Type", "application/json");
        builder.header("h-info", info);
        builder.header("h-access-id", "YOUR_ACCESS_ID");
        builder.header("h-sign",sign);
        builder.header("h-time", String.valueOf(time));
        Request request = builder.build();

        Response response;
        // Starts empty so that any network or read failure leads parseResponse to return a blank
        // entity.
        String responseBody = "";

        try {
            // execute() blocks this background thread until the reply arrives.
            response = okHttpClient.newCall(request).execute();
            responseBody = response.body().string();
            android.util.Log.d("CalcByPlateTask","response body is " + responseBody);
        } catch (Exception e) {
            android.util.Log.d("CalcByPlateTask","exception  is " + e.getMessage());
        }

        return parseResponse(responseBody);
    }

    @Override
    protected void onPostExecute(CalcByPlateEntity calcByPlateEntity) {
        super.onPostExecute(calcByPlateEntity);
        // A cancelled task posts nothing, so subscribers see only the results of live lookups.
        if(isCancelled()) {
            return ;
        }

        EventBus.getDefault().post(calcByPlateEntity);
    }

    @Override
    public String getTag() {
        return "CalcByPlateTask";
    }
}
