/*
 * Loads the detail of one parking order by its bargain order code and posts it as an
 * OrderDetailEntity on EventBus unless the task was cancelled. The request body carries only
 * bargainOrderCode. The reply's data object supplies durations, prices, berth and parking times,
 * and plate fields.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.OrderDetailEntity;
import app.park.ApiUrls;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailTask extends BaseTask<OrderDetailEntity> {
    private String orderCode;

    public OrderDetailTask(String mOrderCode) {
        this.orderCode = mOrderCode;
    }
    @Override
    public OrderDetailEntity parseResponse(String responseBody) {
        OrderDetailEntity detailEntity = new OrderDetailEntity();
        // An empty reply gives a blank entity rather than null.
        if (TextUtils.isEmpty(responseBody)) {
            return detailEntity;
        }
        try {
            JSONObject object = new JSONObject(responseBody);
            parseBaseFields(detailEntity, object);
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                return detailEntity;
            }

            // Numeric fields use optInt, so a decimal actualPrice of 350.8 becomes 350 and a
            // missing value becomes 0. payCharge alone is read as a double.
            detailEntity.setActualDuration(data.optInt("actualDuration"));
            detailEntity.setActualPrice(data.optInt("actualPrice"));
            detailEntity.setBargainOrderCode(data.optString("bargainOrderCode"));
            detailEntity.setBerthCode(data.optString("berthCode"));
            detailEntity.setBerthEndParkingTime(data.optString("berthEndParkingTime"));
            detailEntity.setBerthStartParkingTime(data.optString("berthStartParkingTime"));
            detailEntity.setPayCharge(data.optDouble("payCharge"));
            detailEntity.setPlateNumber(data.optString("plateNumber"));
            detailEntity.setPlateType(data.optInt("plateType"));
            detailEntity.setRefundPrice(data.optInt("refundPrice"));
            detailEntity.setStartParkingTime(data.optString("startParkingTime"));
        } catch (JSONException e) {
            // Malformed JSON is logged, and the entity keeps any fields set before the error.
            Log.e(getTag(), "exception is " + e.getMessage());
        }

        return detailEntity;
    }

    @Override
    public String getUrl() {
        // The URL is logged on every call to getUrl.
        Log.d(getTag(), "url is " + ApiUrls.orderDetailUrl);
        return ApiUrls.orderDetailUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bargainOrderCode", orderCode);
        } catch (Exception e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        Log.d(getTag(), "jsonObject string is " + jsonObject.toString());
        return RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    protected void onPostExecute(OrderDetailEntity orderDetailEntity) {
        super.onPostExecute(orderDetailEntity);
        // A cancelled task posts nothing, so only live requests reach subscribers.
        if(isCancelled()) {
            return ;
        }

        EventBus.getDefault().post(orderDetailEntity);
    }

    @Override
    public String getTag() {
        return "OrderDetailTask";
    }
}
