/*
 * Builds its JSON body from the two constructor values on BaseTask's background thread, and reuses
 * BaseTask.parseBaseFields for the reply. onPostExecute then runs on the main thread.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.park.ApiUrls;
import app.net.entity.BOrderUpdateEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a payment type and an order id to the order-update endpoint. The parsed BOrderUpdateEntity is
 * then posted on the EventBus.
 */
public class BOrderUpdateTask extends BaseTask<BOrderUpdateEntity> {
    private String orderId;
    private int payType;

    public BOrderUpdateTask(int payType, String orderId) {
        this.payType = payType;
        this.orderId = orderId;
    }

    @Override
    public BOrderUpdateEntity parseResponse(String responseBody) {
        BOrderUpdateEntity entity = new BOrderUpdateEntity();
        // An empty body, which is what BaseTask hands over after a network failure, returns the
        // entity without touching its code or message.
        if (TextUtils.isEmpty(responseBody)) {
            return entity;
        }
        try {
            JSONObject response = new JSONObject(responseBody);
            // BaseTask's version sets the code to -1 when "code" is absent and reads the message
            // from "msg".
            parseBaseFields(entity, response);
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the entity is still returned and posted.
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        return entity;
    }

    @Override
    public String getUrl() {
        Log.d(getTag(), "url is " + ApiUrls.bOrderUpdateUrl);
        return ApiUrls.bOrderUpdateUrl;
    }

    @Override
    public okhttp3.RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payType", payType);
            // The order id goes out under the key traBargainOrderId, not orderId.
            jsonObject.put("traBargainOrderId", orderId);
        } catch (Exception e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        Log.d(getTag(), "param is " + jsonObject.toString());
        return okhttp3.RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    protected void onPostExecute(BOrderUpdateEntity bOrderUpdateEntity) {
        super.onPostExecute(bOrderUpdateEntity);
        // parseResponse never returns null, so every run posts an entity, even one with no fields
        // read.
        EventBus.getDefault().post(bOrderUpdateEntity);
    }

    @Override
    public String getTag() {
        return "BOrderUpdateTask";
    }
}
