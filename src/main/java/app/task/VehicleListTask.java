/*
 * Fetches the vehicles bound to a user. Unlike the other vehicle tasks, it sends the two ids from
 * its constructor, not from CachedValues. Each element of the reply's "data" array is turned into
 * a VehicleBean2 through BeanParser.parseVehicleBind, and the list is set on a VehicleListEntity
 * that is posted on EventBus.
 */
package app.task;

import android.text.TextUtils;

import app.park.ApiUrls;
import app.park.BeanParser;
import app.park.bean.VehicleBean2;
import app.net.entity.VehicleListEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListTask extends BaseTask<VehicleListEntity> {
    private String parkUserId;
    private String userOpenId;

    public VehicleListTask(String parkUserId, String userOpenId) {
        this.parkUserId = parkUserId;
        this.userOpenId = userOpenId;
    }

    @Override
    public VehicleListEntity parseResponse(String responseBody) {
        VehicleListEntity entity = new VehicleListEntity();
        if (TextUtils.isEmpty(responseBody)) {
            // -100 marks an empty reply after a network failure.
            entity.setCode(-100);
            return entity;
        }
        try {
            JSONObject response = new JSONObject(responseBody);
            parseBaseFields(entity, response);
            JSONArray dataArray = response.optJSONArray("data");
            // If "data" is absent or not an array, only the code and message are set, and the car
            // list is never assigned.
            if (dataArray == null) {
                return entity;
            }
            // An empty array also leaves the car list unassigned rather than setting an empty
            // list.
            if (dataArray.length() > 0) {
                int length = dataArray.length();
                // 10 is only the starting capacity; the list grows to hold every element.
                ArrayList<VehicleBean2> cars = new ArrayList<>(10);
                for (int i = 0; i < length; i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // goes to parseVehicleBind as is.
                    JSONObject jbeanObject = dataArray.optJSONObject(i);
                    VehicleBean2 bean = BeanParser.parseVehicleBind(jbeanObject);
                    cars.add(bean);
                }
                entity.setCars(cars);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.vehicleListUrl;
    }

    @Override
    public okhttp3.RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("parkUserId", parkUserId);
            jsonObject.put("userOpenId", userOpenId);
        } catch (Exception e) {
        }
        return okhttp3.RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    public String getTag() {
        return "VehicleListTask";
    }

    @Override
    protected void onPostExecute(VehicleListEntity vehicleListEntity) {
        // super.onPostExecute is not called, so the running flag set in onPreExecute stays true
        // after the task ends.
        EventBus.getDefault().post(vehicleListEntity);
    }
}
