/*
 * Sends a month-card renewal request and turns the reply into a MonthCardEntity that is posted on
 * the default EventBus. Constructor arguments are stored as-is and serialized only when
 * buildRequestBody runs, together with the cached park user id. parseResponse reads code, msg and
 * data.monthCardId. An empty reply yields null, and a null result is not posted, so subscribers
 * hear nothing in that case.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.MonthCardEntity;
import app.park.ApiUrls;
import app.park.CachedValues;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RenewMonthTask extends BaseTask<MonthCardEntity> {

    private String mobileNumber;
    private String plateNumbers;
    private String nickname;
    private String endTime;
    private String parkId;
    private String orderCode;
    private String monthNumbers;
    private int platType;
    private int isAccept;
    private String cardBrand;

    /**
     * The is_accept argument becomes the isAccept field and is sent under the key is_accept; no
     * argument is checked here.
     */
    public RenewMonthTask(String mobileNumber, String plateNumbers, String nickname, String endTime, String parkId
            , String orderCode, String monthNumbers, int platType, int is_accept, String cardBrand) {

        this.mobileNumber = mobileNumber;
        this.plateNumbers = plateNumbers;
        this.nickname = nickname;
        this.endTime = endTime;
        this.parkId = parkId;
        this.orderCode = orderCode;
        this.monthNumbers = monthNumbers;
        this.platType = platType;
        this.isAccept = is_accept;
        this.cardBrand = cardBrand;
    }

    @Override
    public MonthCardEntity parseResponse(String responseBody) {

        // A null or empty body returns null rather than an entity.
        if (TextUtils.isEmpty(responseBody)) {
            return null;
        }

        MonthCardEntity entity = new MonthCardEntity();
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // optInt gives 0 when code is missing or not numeric, and optString gives an empty
            // message.
            entity.setCode(jsonObject.optInt("code"));
            entity.setMessage(jsonObject.optString("msg"));

            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                entity.setMonthCardId(data.optString("monthCardId"));
            }
        } catch (Exception e) {
            // Invalid JSON returns the entity with only the fields set before the failure; if the
            // body is not JSON at all, nothing is set.
            Log.d("BaseTask", "exception is " + e.toString());
            return entity;
        }
        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.renewMonthCardUrl;
    }

    @Override
    public RequestBody buildRequestBody() {

        JSONObject jsonObject = new JSONObject();

        try {
            // org.json drops a key whose value is null, so any null String argument is simply
            // absent from the body.
            jsonObject.put("mobileNumber", mobileNumber);
            jsonObject.put("plateNumbers", plateNumbers);
            jsonObject.put("nickname", nickname);
            jsonObject.put("endTime", endTime);
            jsonObject.put("parkId", parkId);
            jsonObject.put("orderCode", orderCode);
            jsonObject.put("monthNumbers", monthNumbers);
            // The two ints are sent as strings, e.g. platType 2 becomes "2".
            jsonObject.put("platType", String.valueOf(platType));
            jsonObject.put("is_accept", String.valueOf(isAccept));
            jsonObject.put("cardBrand", cardBrand);
            // parkUserId is read from CachedValues.cachedParkUserId when the body is built, not when
            // the task is constructed.
            jsonObject.put("parkUserId", CachedValues.cachedParkUserId);
        } catch (Exception e) {
            Log.e("BaseTask", "createBody: " + e.toString());
        }

        Log.d("BaseTask", "param is " + jsonObject.toString());

        return RequestBody.create(BaseTask.JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    protected void onPostExecute(MonthCardEntity renewMonthEntity) {
        super.onPostExecute(renewMonthEntity);
        if (renewMonthEntity != null) {
            Log.d("BaseTask", "onPostExecute: send");
            EventBus.getDefault().post(renewMonthEntity);
        }
    }
}
