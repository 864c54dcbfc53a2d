/*
 * Creates a payment for a bargain order by posting the order code, payType and subId as JSON,
 * together with the cached open id and park user id. The reply's payment parameters fill an
 * OrderPayEntity, which is sent on EventBus. Unlike DoPayTask and ParkDoPayTask2, it keeps no
 * saved copy of those parameters, so each reply stands alone.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.OrderPayEntity;
import app.park.ApiUrls;
import app.park.CachedValues;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayTask extends BaseTask<OrderPayEntity> {
    private String bargainOrderCode;
    private int payType;
    private int subId;

    public OrderPayTask(String bargainOrderCode, int payType, int subId) {
        this.bargainOrderCode = bargainOrderCode;
        this.payType = payType;
        this.subId = subId;
    }

    @Override
    public OrderPayEntity parseResponse(String responseBody) {
        OrderPayEntity orderPayEntity = new OrderPayEntity();
        if (TextUtils.isEmpty(responseBody)) {
            return orderPayEntity;
        }
        try {
            JSONObject object = new JSONObject(responseBody);
            parseBaseFields(orderPayEntity, object);
            // Without a data object, only the base fields from parseBaseFields are set.
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                return orderPayEntity;
            }

            orderPayEntity.setAppid(data.optString("appid"));
            orderPayEntity.setNoncestr(data.optString("noncestr"));
            // The JSON key is package, and its value is stored through setPackageValue.
            orderPayEntity.setPackageValue(data.optString("package"));
            orderPayEntity.setPartnerid(data.optString("partnerid"));
            orderPayEntity.setPrepayid(data.optString("prepayid"));
            orderPayEntity.setSign(data.optString("sign"));
            orderPayEntity.setTimestamp(data.optString("timestamp"));
        } catch (JSONException e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }

        return orderPayEntity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.bOrderPayUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bargainOrderCode", bargainOrderCode);
            // openId and parkUserId are read from CachedValues when the body is built, so they
            // must be set before the task runs.
            jsonObject.put("openId", CachedValues.cachedUserOpenId);
            jsonObject.put("parkUserId", CachedValues.cachedParkUserId);
            jsonObject.put("payType", payType);
            jsonObject.put("subId", subId);
            // trade_type is fixed to APP for every request.
            jsonObject.put("trade_type", "APP");
        } catch (Exception e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        Log.d(getTag(), "param is " + jsonObject.toString());
        return RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    public String getTag() {
        return "OrderPayTask";
    }

    @Override
    protected void onPostExecute(OrderPayEntity orderPayEntity) {
        super.onPostExecute(orderPayEntity);
        // toString is safe to call here in practice because parseResponse never returns null.
        Log.d("OrderPayTask", "entity is " + orderPayEntity.toString());
        EventBus.getDefault().post(orderPayEntity);
    }
}
