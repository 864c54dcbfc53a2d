/*
 * Asks the server to start a payment for a parking order. buildRequestBody sends the order, berth,
 * time and price values with a fixed tradeType, subId and appid. The reply's payment parameters
 * (appid, noncestr, package, partnerid, prepayid, sign, timestamp) are copied into a
 * ParkPayEntity. On code 0 the data object is saved under the order code through SignUtils; on
 * code 1 the saved copy for that order is loaded, and the code is changed to 0. The entity is then
 * posted on EventBus.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.park.ApiUrls;
import app.park.SignUtils;
import app.net.entity.ParkPayEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkDoPayTask extends BaseTask<ParkPayEntity> {
    private String parkName;
    /**
     * An int here while payCharge is a double; both go into the body as they are.
     */
    private int actualPrice;
    private String bargainOrderCode;
    private int parkTime;
    private String berthCode;
    private String berthStartParkingTime;
    private String endParkingTime;
    private double payCharge;
    private int applyMethod;
    private String startParkingTime;
    private String ucId;
    /**
     * Fixed at 1 and sent with every request.
     */
    private int subId = 1;
    private int actualDuration;

    /**
     * The arguments are in a different order from the body keys; actualPrice and parkTime are both
     * ints and easy to swap.
     */
    public ParkDoPayTask(String bargainOrderCode, String berthCode, int actualPrice, int parkTime,
                         String berthStartParkingTime, String startParkingTime, String endParkingTime,
                         String parkName, double payCharge, String ucId, int applyMethod, int actualDuration) {
        this.bargainOrderCode = bargainOrderCode;
        this.berthCode = berthCode;
        this.actualPrice = actualPrice;
        this.parkTime = parkTime;
        this.berthStartParkingTime = berthStartParkingTime;
        this.startParkingTime = startParkingTime;
        this.endParkingTime = endParkingTime;
        this.parkName = parkName;
        this.payCharge = payCharge;
        this.ucId = ucId;
        this.applyMethod = applyMethod;
        this.actualDuration = actualDuration;
    }

    @Override
    public ParkPayEntity parseResponse(String responseBody) {
        ParkPayEntity entity = new ParkPayEntity();
        if (TextUtils.isEmpty(responseBody)) {
            // After a network failure the entity goes back with its code unset and no payment
            // fields, and it is still posted.
            return entity;
        }
        try {
            JSONObject response = new JSONObject(responseBody);
            // An absent code becomes -1, which matches neither branch, so the return below sends
            // the entity back with no payment fields.
            parseBaseFields(entity, response);
            JSONObject dataObject = null;
            if (entity.getCode() == 0) {
                // dataObject is null if "data" is absent or not an object, and it still goes to
                // saveData before the null check below.
                dataObject = response.optJSONObject("data");
                SignUtils.saveData(dataObject, bargainOrderCode);
            } else if (entity.getCode() == 1){
                // code 1: reuse the payment data cached for this order
                String cacheData = SignUtils.loadData(bargainOrderCode);
                // With nothing saved for this order, the code stays 1 and no payment fields are
                // filled.
                if (TextUtils.isEmpty(cacheData)) {
                    return entity;
                }
                dataObject = new JSONObject(cacheData);
                // After this, a receiver sees cached data exactly as it would a fresh code-0
                // reply.
                entity.setCode(0);
            }
            // This catches every code other than 0 or 1, as well as a code-0 reply whose "data" is
            // not an object.
            if (dataObject == null) {
                return entity;
            }
            entity.setAppid(dataObject.optString("appid"));
            entity.setNoncestr(dataObject.optString("noncestr"));
            // Stored through setPackageValue, because package is a reserved word in Java.
            entity.setPackageValue(dataObject.optString("package"));
            entity.setPartnerid(dataObject.optString("partnerid"));
            entity.setPrepayid(dataObject.optString("prepayid"));
            entity.setSign(dataObject.optString("sign"));
            entity.setTimestamp(dataObject.optString("timestamp"));
        } catch (JSONException e) {
            // Saved data that is not valid JSON throws in new JSONObject before setCode(0) runs,
            // so the entity reaches here with code 1 and no payment fields.
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.doPayUrl;
    }

    @Override
    public okhttp3.RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bargainOrderCode", bargainOrderCode);
            jsonObject.put("berthCode", berthCode);
            jsonObject.put("actualPrice", actualPrice);
            jsonObject.put("parkTime", parkTime);
            jsonObject.put("berthStartParkingTime", berthStartParkingTime);
            jsonObject.put("startParkingTime", startParkingTime);
            jsonObject.put("endParkingTime", endParkingTime);
            jsonObject.put("parkName", parkName);
            jsonObject.put("payCharge", payCharge);
            jsonObject.put("ucId", ucId);
            // tradeType and appid are fixed values sent with every request.
            jsonObject.put("tradeType", "APP");
            jsonObject.put("subId", subId);
            jsonObject.put("applyMethod", applyMethod);
            jsonObject.put("appid", "YOUR_WECHAT_APP_ID");
            jsonObject.put("actualDuration", actualDuration);
        } catch (Exception e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        Log.d(getTag(), "param is " + jsonObject.toString());
        return okhttp3.RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    public String getTag() {
        return "ParkDoPayTask";
    }

    @Override
    protected void onPostExecute(ParkPayEntity berthParkDoPayEntity) {
        super.onPostExecute(berthParkDoPayEntity);
        // parseResponse never returns null, so the entity is always posted.
        if (berthParkDoPayEntity == null) {
            return;
        }
        EventBus.getDefault().post(berthParkDoPayEntity);
    }
}
