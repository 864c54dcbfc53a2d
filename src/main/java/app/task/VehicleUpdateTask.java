/*
 * Changes a bound vehicle's bindStatus and isAutomatic by sending them with its
 * mebBindVehicleInfoId and the cached user open id. The constructor's updateType never goes to the
 * server: it is copied into the VehicleUpdateEntity, which is posted on EventBus.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.park.ApiUrls;
import app.park.CachedValues;
import app.park.bean.VehicleBean2;
import app.net.entity.VehicleUpdateEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleUpdateTask extends BaseTask<VehicleUpdateEntity> {
    private VehicleBean2 vehicleInfo;
    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int updateType = 1;

    public VehicleUpdateTask(VehicleBean2 vehicleInfo, int updateType) {
        this.vehicleInfo = vehicleInfo;
        this.updateType = updateType;
    }

    @Override
    public VehicleUpdateEntity parseResponse(String responseBody) {
        VehicleUpdateEntity entity = new VehicleUpdateEntity();
        // Set before the empty check, so even a failed call posts the updateType it was made for.
        entity.setUpdateType(updateType);
        if (TextUtils.isEmpty(responseBody)) {
            // -100 marks an empty reply after a network failure.
            entity.setCode(-100);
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
        return ApiUrls.vehicleUpdateUrl;
    }

    @Override
    public okhttp3.RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The three vehicle fields are read from vehicleInfo on the background thread; a null
            // vehicleInfo throws here, and the body goes out as "{}".
            jsonObject.put("bindStatus", vehicleInfo.getBindStatus());
            jsonObject.put("isAutomatic", vehicleInfo.getIsAutomatic());
            jsonObject.put("mebBindVehicleInfoId", vehicleInfo.getMebBindVehicleInfoId());
            jsonObject.put("userOpenId", CachedValues.cachedUserOpenId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        return okhttp3.RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    public String getTag() {
        return "VehicleUpdateTask";
    }

    @Override
    protected void onPostExecute(VehicleUpdateEntity vehicleUpdateEntity) {
        super.onPostExecute(vehicleUpdateEntity);
        // Always posts a non-null entity.
        EventBus.getDefault().post(vehicleUpdateEntity);
    }
}
