/*
 * Fetches the current parking order of one bargainOrderType and posts the first entry of the reply
 * as an OrderCalculateEntity on EventBus. The request relies on CachedValues.cachedParkUserId and
 * cachedUserOpenId being set before the task runs, because buildRequestBody reads them when the
 * body is built. getTag adds an outside or inside suffix by type, so log lines from the two
 * variants can be told apart.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.OrderCalculateEntity;
import app.park.ApiUrls;
import app.park.CachedValues;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCalculateTask extends BaseTask<OrderCalculateEntity> {
    private int bargainOrderType ;

    public OrderCalculateTask(int mBargainOrderType) {
        this.bargainOrderType = mBargainOrderType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(getTag(), "onPreExecute");
    }

    @Override
    public OrderCalculateEntity parseResponse(String responseBody) {
        OrderCalculateEntity orderCalculateEntity = new OrderCalculateEntity();
        // An empty reply leaves the entity blank, but onPostExecute still posts it.
        if(TextUtils.isEmpty(responseBody)) {
            Log.d(getTag(), "str is empty");
            return orderCalculateEntity;
        }

        Log.d(getTag(), "response str is " + responseBody);

        try {
            JSONObject object = new JSONObject(responseBody);
            parseBaseFields(orderCalculateEntity, object);
            // data is an array here, and optJSONArray returns null when the key is absent or is
            // not an array.
            JSONArray data = object.optJSONArray("data");
            if(data == null || data.length() == 0) {
                return orderCalculateEntity;
            }

            // Only the first element is used. With two entries, for example, the entity holds the
            // values of index 0.
            JSONObject single = data.optJSONObject(0);
            orderCalculateEntity.setBargainOrderCode(single.optString("bargainOrderCode"));
            orderCalculateEntity.setBargainOrderType(single.optInt("bargainOrderType"));
            orderCalculateEntity.setBerthCode(single.optString("berthCode"));
            orderCalculateEntity.setOrderStatus(single.optInt("orderStatus"));
            orderCalculateEntity.setParkCode(single.optString("parkCode"));
            orderCalculateEntity.setParkHours(single.optInt("parkHours"));
            orderCalculateEntity.setParkMins(single.optInt("parkMins"));
            orderCalculateEntity.setParkName(single.optString("parkName"));
            orderCalculateEntity.setParkSeconds(single.optInt("parkSeconds"));
            // payCharge becomes NaN when the key is missing, and the int fields become 0.
            orderCalculateEntity.setPayCharge(single.optDouble("payCharge"));
            orderCalculateEntity.setPlateNum(single.optString("plateNum"));
            orderCalculateEntity.setPlateType(single.optInt("plateType"));
            orderCalculateEntity.setStartTime(single.optString("startTime"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderCalculateEntity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.calculateUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bargainOrderType", bargainOrderType);
            // Read when the body is built, so the values cached by then are the ones sent, not
            // those present at construction.
            jsonObject.put("parkUserId", CachedValues.cachedParkUserId);
            jsonObject.put("userOpenId", CachedValues.cachedUserOpenId);
        } catch (Exception e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        Log.d(getTag(), "param is " + jsonObject.toString());
        return RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    public String getTag() {
        // 0 maps to outside, and every other value, not only 1, maps to inside.
        if(bargainOrderType == 0) {
            return "OrderCalculateTask" + "outside";
        } else {
            return "OrderCalculateTask" + "inside";
        }
    }

    @Override
    protected void onPostExecute(OrderCalculateEntity orderCalculateEntity) {
        super.onPostExecute(orderCalculateEntity);
        Log.d(getTag(), "EventBus.getDefault().post(orderCalculateEntity)");
        EventBus.getDefault().post(orderCalculateEntity);
    }
}
