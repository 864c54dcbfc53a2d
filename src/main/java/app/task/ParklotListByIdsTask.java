/*
 * Resolves a set of parking-lot ids to their names. buildRequestBody sends the ids string and the
 * cached user open id to ApiUrls.berthCityListByIdsUrl. parseResponse joins the parkingName of
 * each element in the data array into one comma-separated string on a ParkingNameEntity. No
 * onPostExecute is defined here, so delivery of the result is left to BaseTask.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.ParkingNameEntity;
import app.park.ApiUrls;
import app.park.CachedValues;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据ids获取停车场名称列表
 */
public class ParklotListByIdsTask extends BaseTask<ParkingNameEntity> {
    /**
     * Sent unchanged under the "id" key, in whatever format the caller passes.
     */
    private String ids;

    public ParklotListByIdsTask(String ids) {
        this.ids = ids;
    }

    @Override
    public ParkingNameEntity parseResponse(String response) {
        ParkingNameEntity entity = new ParkingNameEntity();

        if (TextUtils.isEmpty(response)) {
            return entity;
        }

        try {
            JSONObject object = new JSONObject(response);
            parseBaseFields(entity, object);

            JSONArray dataArray = object.optJSONArray("data");
            // A missing or empty array leaves the parking name unset rather than set to an empty
            // string.
            if (null == dataArray || dataArray.length() == 0) {
                return entity;
            }

            final int length = dataArray.length();
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < length; i++) {
                JSONObject parkingLot = dataArray.optJSONObject(i);

                // The separator goes before every name except the first, so names A, B and C give
                // "A, B, C" with no trailing comma.
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(parkingLot.optString("parkingName"));
            }

            entity.setParkingName(builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.berthCityListByIdsUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject data = new JSONObject();
        try {
            data.put("id", ids);
            // The cached open id is read when the body is built, so it must be set before the task
            // runs.
            data.put("userOpenId", CachedValues.cachedUserOpenId);
        } catch (Exception e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        Log.d(getTag(), "param is " + data.toString());
        return RequestBody.create(BaseTask.JSON_MEDIA_TYPE, data.toString());
    }

    @Override
    public String getTag() {
        return "ParklotListByIdsTask";
    }
}
