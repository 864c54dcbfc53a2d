/*
 * Requests one bargain order's detail by its order code, turns the JSON reply into a
 * BargainOrderDetailEntity and broadcasts it on the default EventBus. The constructor stores the
 * code and buildRequestBody sends it as bargainOrderCode to ApiUrls.bargainOrderDetailUrl.
 * parseResponse maps the reply, and onPostExecute posts the result on the main thread once the
 * background work ends.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.BargainOrderDetailEntity;
import app.park.ApiUrls;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BargainOrderDetailTask extends BaseTask<BargainOrderDetailEntity> {
    private String orderCode;

    public BargainOrderDetailTask(String mOrderCode) {
        orderCode = mOrderCode;
    }

    @Override
    public BargainOrderDetailEntity parseResponse(String responseBody) {
        BargainOrderDetailEntity bargainOrderDetailEntity = new BargainOrderDetailEntity();
        // An empty or null body yields a blank entity instead of null, so parseResponse never
        // returns null.
        if(TextUtils.isEmpty(responseBody)) {
            return bargainOrderDetailEntity;
        }

        try {
            JSONObject object = new JSONObject(responseBody);
            parseBaseFields(bargainOrderDetailEntity, object);
            JSONObject data = object.optJSONObject("data");
            if(data == null) {
                return bargainOrderDetailEntity;
            }

            // optString and optInt fall back to an empty string and 0, so a missing
            // traBargainOrderId or parkTime leaves those defaults rather than throwing.
            bargainOrderDetailEntity.setOrderId(data.optString("traBargainOrderId"));
            bargainOrderDetailEntity.setParkTime(data.optInt("parkTime"));

        } catch (JSONException e) {
            // Malformed JSON is only logged, and the entity keeps whatever fields were set before
            // the failure.
            Log.e(getTag(), "JSONException is " + e.getMessage());
        }

        return bargainOrderDetailEntity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.bargainOrderDetailUrl;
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
    public String getTag() {
        return "BargainOrderDetailTask";
    }

    @Override
    protected void onPostExecute(BargainOrderDetailEntity bargainOrderDetailEntity) {
        super.onPostExecute(bargainOrderDetailEntity);
        // Posted with no cancellation check, so subscribers to BargainOrderDetailEntity receive
        // every result, including blank ones from empty replies.
        EventBus.getDefault().post(bargainOrderDetailEntity);
    }
}
