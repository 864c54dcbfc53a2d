/*
 * Looks up the current parking order for a plate number and turns the reply into an
 * ObjectResultEntity that carries a BerthOrderBean. The plate number is fixed at construction, and
 * both request builders read it: getUrl puts it in the query string and buildRequestBody also
 * sends it as a JSON body. parseResponse builds the entity from the reply text. onPostExecute
 * posts every non-null result on the default EventBus, so callers get the order by subscribing
 * rather than from a return value.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.ObjectResultEntity;
import app.park.ApiUrls;
import app.park.JsonUtil;
import app.park.bean.BerthOrderBean;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 根据车牌号获取停车订单
 */
public class BerthOrderTask extends BaseTask<ObjectResultEntity> {
    private String plateNumber;

    public BerthOrderTask(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    @Override
    public ObjectResultEntity parseResponse(String response) {
        ObjectResultEntity entity = new ObjectResultEntity();
        // An empty or null reply gets code -100, which is set here rather than read from JSON, and
        // no data.
        if (TextUtils.isEmpty(response)) {
            entity.setCode(-100);
            return entity;
        }

        try {
            JSONObject object = new JSONObject(response);
            // Code and msg are read here directly; optInt gives 0 and optString gives an empty
            // string when a key is absent.
            entity.setCode(object.optInt("code"));
            entity.setMessage(object.optString("msg"));

            // optJSONObject returns null when data is missing or is not an object; the entity then
            // keeps only code and message.
            JSONObject data = object.optJSONObject("data");
            if (null != data) {
                BerthOrderBean bean = new BerthOrderBean();

                bean.setBerthCode(JsonUtil.getString(data, "berthCode"));
                bean.setMobileNumber(JsonUtil.getString(data, "mobileNumber"));
                bean.setPlateNumber(JsonUtil.getString(data, "plateNumber"));
                bean.setBerthStartParkingTime(JsonUtil.getString(data, "berthStartParkingTime"));
                bean.setBargainOrderCode(JsonUtil.getString(data, "bargainOrderCode"));
                // Numeric fields use optInt and optDouble, so a missing key reads as 0, or NaN for
                // payCharge, instead of failing.
                bean.setActualPrice(data.optInt("actualPrice"));
                bean.setParkTime(data.optInt("parkTime"));
                bean.setStartParkingTime(JsonUtil.getString(data, "startParkingTime"));
                bean.setEndParkingTime(JsonUtil.getString(data, "endParkingTime"));
                bean.setParkName(JsonUtil.getString(data, "parkName"));
                bean.setPayCharge(data.optDouble("payCharge"));
                bean.setApplyMethod(data.optInt("applyMethod"));
                bean.setActualDuration(data.optInt("actualDuration"));

                entity.setData(bean);
            }
        } catch (Exception e) {
            // Any parse failure is only logged, and the entity is returned with whatever was set
            // before the throw; a reply that is not JSON returns an entity with no code or data
            // from the server.
            Log.d("BaseTask", "exception is " + e.toString());
        }

        return entity;
    }

    @Override
    public String getUrl() {
        // For plate ABC123 this yields queryCurrentOrderUrl + "?plateNumber=ABC123".
        StringBuilder url = new StringBuilder(ApiUrls.queryCurrentOrderUrl);
        url.append("?plateNumber=");
        url.append(plateNumber);

        Log.d(getTag(), "url is " + url.toString());

        return url.toString();
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject data = new JSONObject();
        try {
            data.put("plateNumber", plateNumber);
        } catch (Exception e) {
            Log.e("BaseTask", "createBody: " + e.toString());
        }

        Log.d("BaseTask", "param is " + data.toString());

        return RequestBody.create(
                BaseTask.JSON_MEDIA_TYPE,
                data.toString());
    }

    @Override
    protected void onPostExecute(ObjectResultEntity entity) {
        super.onPostExecute(entity);
        // A null result is not posted, so subscribers never receive null.
        if (null != entity) {
            Log.d("BaseTask", "onPostExecute: send");
            EventBus.getDefault().post(entity);
        }
    }
}
