/*
 * Asks the server to price a bargain order with a chosen coupon, sending the order code, open id
 * and ucId as JSON to ApiUrls.calculWithCouponUrl. The reply's top-level data value becomes the
 * entity's price. The entity is posted on EventBus unless the task was cancelled.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.CalculateWithCouponEntity;
import app.park.ApiUrls;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculateWithCouponTask extends BaseTask<CalculateWithCouponEntity> {
    private String bargainOrderCode;
    private String openId;
    private int ucId;

    public CalculateWithCouponTask(String bargainOrderCode, String openId, int ucId) {
        this.bargainOrderCode = bargainOrderCode;
        this.openId = openId;
        this.ucId = ucId;
    }

    @Override
    public CalculateWithCouponEntity parseResponse(String responseBody) {
        CalculateWithCouponEntity entity = new CalculateWithCouponEntity();
        if (TextUtils.isEmpty(responseBody)) {
            return entity;
        }
        try {
            JSONObject object = new JSONObject(responseBody);
            parseBaseFields(entity, object);
            // data is read as a bare number rather than an object. optInt truncates, so
            // {"data":12.9} gives 12, and a missing or non-numeric data gives 0.
            entity.setPrice(object.optInt("data"));
        } catch (JSONException t) {
            Log.e("CalculateWithCouponTask", "exception is " + t.getMessage());
        }
        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.calculWithCouponUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bargainOrderCode", bargainOrderCode);
            jsonObject.put("openId", openId);
            // ucId is sent as a JSON number, while the other two values are sent as strings.
            jsonObject.put("ucId", ucId);
        } catch (Exception e) {
            Log.d(getTag()," exception is " + e.getMessage());
        }

        Log.d(getTag()," params is " + jsonObject.toString());
        return RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    protected void onPostExecute(CalculateWithCouponEntity calculateWithCouponEntity) {
        super.onPostExecute(calculateWithCouponEntity);
        // Cancelled tasks skip the post, so subscribers never receive a price for an abandoned
        // request.
        if(isCancelled()) {
            return ;
        }
        EventBus.getDefault().post(calculateWithCouponEntity);
    }

    @Override
    public String getTag() {
        return "CalculateWithCouponTask";
    }
}
