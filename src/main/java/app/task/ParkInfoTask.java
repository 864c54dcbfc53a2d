/*
 * Fetches a parking space's details by berth code. buildRequestBody posts {"berthCode": ...} to
 * ApiUrls.parkInfoUrl, parseResponse maps the reply's data object onto a ParkInfoEntity, and
 * onPostExecute posts that entity on the default EventBus. parseRate converts the weekend and
 * workday rate objects into RateBeans. parseResponse always creates and returns an entity, so even
 * an empty reply posts one with no fields filled from the server.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.ParkInfoEntity;
import app.park.ApiUrls;
import app.park.bean.RateBean;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据车位编号获取车位信息
 */
public class ParkInfoTask extends BaseTask<ParkInfoEntity> {
    private String berthCode;

    public ParkInfoTask(String berthCode) {
        this.berthCode = berthCode;
    }

    @Override
    public ParkInfoEntity parseResponse(String response) {
        ParkInfoEntity parkInfo = new ParkInfoEntity();
        // An empty reply returns the blank entity without calling parseBaseFields.
        if (TextUtils.isEmpty(response)) {
            return parkInfo;
        }

        try {
            JSONObject object = new JSONObject(response);
            // The base fields are read before data, so they survive a reply whose data object is
            // missing.
            parseBaseFields(parkInfo, object);
            JSONObject dataObject = object.optJSONObject("data");

            if (null != dataObject) {
                parkInfo.setFreeDuration(dataObject.optInt("freeDuration"));
                parkInfo.setLimitType(dataObject.optInt("limitType"));
                parkInfo.setName(dataObject.optString("name"));

                JSONArray openTimesArray = dataObject.optJSONArray("openTimes");
                // Only the first open-times entry is kept: for
                // [{"startTime":"08:00","endTime":"20:00"},{...}] the later entries are ignored. A
                // missing or empty array leaves both times unset.
                if (null != openTimesArray && openTimesArray.length() > 0) {
                    JSONObject openTimeJson = openTimesArray.optJSONObject(0);
                    parkInfo.setOpenStartTime(openTimeJson.optString("startTime"));
                    parkInfo.setOpenEndTime(openTimeJson.optString("endTime"));
                }


                parkInfo.setParkCode(dataObject.optString("parkCode"));
                parkInfo.setParkId(dataObject.optInt("parkId"));
                parkInfo.setPricingStrategyRemark(dataObject.optString("pricingStrategyRemark"));
                parkInfo.setUpperLimit(dataObject.optInt("upperLimit"));

                JSONArray weekendOpenTimesArray = dataObject.optJSONArray("weekendOpenTimes");
                // Weekend hours follow the same first-entry-only rule as the weekday open times.
                if (null != weekendOpenTimesArray && weekendOpenTimesArray.length() > 0) {
                    JSONObject json = weekendOpenTimesArray.optJSONObject(0);
                    parkInfo.setWeekendStartTime(json.optString("startTime"));
                    parkInfo.setWeekendEndTime(json.optString("endTime"));
                }

                // A missing weekendRate or workdayRate makes parseRate return null, so the
                // entity's rate getters can yield null.
                JSONObject weekendRateJson = dataObject.optJSONObject("weekendRate");
                parkInfo.setWeekendRate(parseRate(weekendRateJson));

                JSONObject rateJson = dataObject.optJSONObject("workdayRate");
                parkInfo.setWorkdayRate(parseRate(rateJson));
            }

        } catch (JSONException e) {
            // Only JSONException is caught here; the fields parsed before the failure stay on the
            // returned entity.
            Log.e(getTag(), "exception is " + e.getMessage());
        }

        return parkInfo;
    }

    @Override
    public String getUrl() {
        return ApiUrls.parkInfoUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("berthCode", berthCode);
        } catch (Exception e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }

        Log.d(getTag(), "jsonObject string is " + jsonObject.toString());

        return RequestBody.create(
                BaseTask.JSON_MEDIA_TYPE,
                jsonObject.toString()
        );
    }

    /**
     * Null in gives null out; otherwise every rate field is read with optInt, so absent keys
     * become 0.
     */
    private RateBean parseRate(JSONObject json) {
        if (null == json) {
            return null;
        }

        RateBean rb = new RateBean();
        rb.setDefaultPrice(json.optInt("defaultPrice"));
        rb.setPricingStrategyId(json.optInt("pricingStrategyId"));
        rb.setRateDateType(json.optInt("rateDateType"));
        rb.setRateEndMinute(json.optInt("rateEndMinute"));
        rb.setRatePrice(json.optInt("ratePrice"));
        rb.setRateStartMinute(json.optInt("rateStartMinute"));
        rb.setRateUnit(json.optInt("rateUnit"));

        return rb;
    }

    @Override
    protected void onPostExecute(ParkInfoEntity entity) {
        super.onPostExecute(entity);
        EventBus.getDefault().post(entity);
    }

    @Override
    public String getTag() {
        return "ParkInfoTask";
    }
}
