/*
 * Starts payment for a parking order by sending the full bill as JSON to ApiUrls.doPayUrl. The
 * bill includes order and berth codes, price, parking times, park name, charge, ucId, applyMethod
 * and duration. The returned payment parameters are mapped into a ParkDoPayEntity and posted on
 * EventBus. Like DoPayTask, it keeps the data of a code 0 reply, keyed here by bargainOrderCode.
 * It answers a later code 1 reply from that saved copy and reports it as code 0. Its log tag is
 * ParkDoPayTask, without the 2.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.ParkDoPayEntity;
import app.park.ApiUrls;
import app.park.SignUtils;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkDoPayTask2 extends BaseTask<ParkDoPayEntity> {
    private String bargainOrderCode;
    private String berthCode;
    private int  actualPrice;
    private int parkTime;
    private String berthStartParkingTime;
    private String startParkingTime;
    private String endParkingTime;
    private String parkName;
    private double payCharge;
    private String ucId;
    /**
     * subId is fixed at 1 because the constructor takes no value for it.
     */
    private int subId = 1;
    private int applyMethod;
    private int actualDuration;

    public ParkDoPayTask2(String bargainOrderCode, String berthCode, int actualPrice, int parkTime,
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
    public ParkDoPayEntity parseResponse(String responseBody) {
        ParkDoPayEntity entity = new ParkDoPayEntity();

        if (TextUtils.isEmpty(responseBody)) {
            return entity;
        }
        try {
            JSONObject object = new JSONObject(responseBody);
            parseBaseFields(entity, object);
            JSONObject data = null;

            // Only codes 0 and 1 produce payment data; any other code returns the entity with just
            // the base fields from parseBaseFields.
            if(entity.getCode() == 0) {
                data = object.optJSONObject("data");
                // Keyed by bargainOrderCode, so a repeat request for the same order can reuse this
                // data.
                SignUtils.saveData(data, bargainOrderCode);
            } else if(entity.getCode() == 1) {
                // reuse the payment data stored earlier for this order
                String cacheData = SignUtils.loadData(bargainOrderCode);
                // No saved copy exists for this order, so the code 1 entity is returned without
                // payment fields.
                if(TextUtils.isEmpty(cacheData)) {
                    return entity;
                }
                // A saved string that is not valid JSON throws JSONException here, which the catch
                // below logs.
                data = new JSONObject(cacheData);
                // Set to 0 so that subscribers treat cached and fresh parameters alike.
                entity.setCode(0);
            }

            if(data == null) {
                return entity;
            }

            entity.setAppid(data.optString("appid"));
            entity.setNoncestr(data.optString("noncestr"));
            entity.setPackageValue(data.optString("package"));
            entity.setPartnerid(data.optString("partnerid"));
            entity.setPrepayid(data.optString("prepayid"));
            entity.setSign(data.optString("sign"));
            entity.setTimestamp(data.optString("timestamp"));
        } catch (JSONException e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }

        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.doPayUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bargainOrderCode", bargainOrderCode);
            jsonObject.put("berthCode", berthCode);
            // actualPrice and parkTime are sent as JSON numbers and payCharge as a double. ucId is
            // sent as a string because the field is a String.
            jsonObject.put("actualPrice", actualPrice);
            jsonObject.put("parkTime", parkTime);
            jsonObject.put("berthStartParkingTime", berthStartParkingTime);
            jsonObject.put("startParkingTime", startParkingTime);
            jsonObject.put("endParkingTime", endParkingTime);
            jsonObject.put("parkName", parkName);
            jsonObject.put("payCharge", payCharge);
            jsonObject.put("ucId", ucId);
            // This key is camelCase tradeType, whereas OrderPayTask sends trade_type.
            jsonObject.put("tradeType", "APP");
            jsonObject.put("subId", subId);
            jsonObject.put("applyMethod", applyMethod);
            jsonObject.put("appid", "YOUR_WECHAT_APP_ID");
            jsonObject.put("actualDuration", actualDuration);
        } catch (Exception e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        Log.d(getTag(), "param is " + jsonObject.toString());
        return RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    public String getTag() {
        return "ParkDoPayTask";
    }

    @Override
    protected void onPostExecute(ParkDoPayEntity parkDoPayEntity) {
        super.onPostExecute(parkDoPayEntity);
        if(parkDoPayEntity == null) {
            return;
        }

        EventBus.getDefault().post(parkDoPayEntity);
    }
}
