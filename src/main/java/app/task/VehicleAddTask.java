/*
 * Registers a vehicle by sending the plate number and type along with the cached user ids. The
 * reply's code and message go into a VehicleAddEntity, which is posted on EventBus.
 */
package app.task;

import android.text.TextUtils;

import app.park.ApiUrls;
import app.park.CachedValues;
import app.net.entity.VehicleAddEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleAddTask extends BaseTask<VehicleAddEntity> {
    private String plateNumber;
    private String plateType;

    public VehicleAddTask(String plateNumber, String plateType) {
        this.plateNumber = plateNumber;
        this.plateType = plateType;
    }

    @Override
    public VehicleAddEntity parseResponse(String responseBody) {
        VehicleAddEntity entity = new VehicleAddEntity();
        if (TextUtils.isEmpty(responseBody)) {
            // -100 marks an empty reply; the plate values are not copied in this case.
            entity.setCode(-100);
            return entity;
        }
        // Copied before parsing, so a malformed reply still yields an entity that names the plate
        // it was for.
        entity.setPlateNumber(plateNumber);
        entity.setType(plateType);
        try {
            JSONObject response = new JSONObject(responseBody);
            // An absent code becomes -1 in parseBaseFields.
            parseBaseFields(entity, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.vehicleAddUrl;
    }

    @Override
    public okhttp3.RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both cached values are read when the body is built, which happens on the background
            // thread. parkUserId is filled from cachedParkUserId.
            jsonObject.put("parkUserId", CachedValues.cachedParkUserId);
            jsonObject.put("plateNumber", plateNumber);
            // Sent as a string here, while ToPayEntity keeps plateType as an int.
            jsonObject.put("plateType", plateType);
            jsonObject.put("userOpenId", CachedValues.cachedUserOpenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return okhttp3.RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    protected void onPostExecute(VehicleAddEntity vehicleAddEntity) {
        super.onPostExecute(vehicleAddEntity);
        // Posted unconditionally; the entity is never null.
        EventBus.getDefault().post(vehicleAddEntity);
    }

    @Override
    public String getTag() {
        return "VehicleAddTask";
    }
}
