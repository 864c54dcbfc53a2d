/*
 * Removes a bound vehicle by sending its mebBindVehicleInfoId and the cached user open id. The
 * reply's code and message are posted on EventBus as a VehicleDeleteEntity.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.park.ApiUrls;
import app.park.CachedValues;
import app.park.bean.VehicleBean2;
import app.net.entity.VehicleDeleteEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDeleteTask extends BaseTask<VehicleDeleteEntity> {
    private VehicleBean2 vehicleInfo;

    public VehicleDeleteTask(VehicleBean2 vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    @Override
    public VehicleDeleteEntity parseResponse(String responseBody) {
        VehicleDeleteEntity entity = new VehicleDeleteEntity();
        if (TextUtils.isEmpty(responseBody)) {
            // An empty reply gets code -1, the same code parseBaseFields gives a reply without
            // "code", so receivers cannot tell those two apart by code alone.
            entity.setCode(-1);
            entity.setMessage("no response");
            return entity;
        }
        try {
            JSONObject response = new JSONObject(responseBody);
            parseBaseFields(entity, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.vehicleDeleteUrl;
    }

    @Override
    public okhttp3.RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null vehicleInfo throws here, before userOpenId is put, and the catch below leaves
            // the body as "{}".
            jsonObject.put("mebBindVehicleInfoId", vehicleInfo.getMebBindVehicleInfoId());
            // The cached id is read on the background thread when the body is built.
            jsonObject.put("userOpenId", CachedValues.cachedUserOpenId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        return okhttp3.RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    protected void onPostExecute(VehicleDeleteEntity vehicleDeleteEntity) {
        super.onPostExecute(vehicleDeleteEntity);
        // Always posts a non-null entity.
        EventBus.getDefault().post(vehicleDeleteEntity);
    }

    @Override
    public String getTag() {
        return "VehicleDeleteTask";
    }
}
