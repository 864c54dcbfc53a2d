/*
 * Registers a user by mobile number and verification code. buildRequestBody posts both to
 * ApiUrls.registerUrl, along with a userOpenId produced by SignUtils.randomString(32) on each
 * call. parseResponse maps the reply's data onto a RegisterEntity holding the ids, nickname,
 * mobile number, the two price values and the isOld flag. onPostExecute posts non-null results on
 * the default EventBus.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.RegisterEntity;
import app.park.ApiUrls;
import app.park.SignUtils;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterTask extends BaseTask<RegisterEntity> {
    private String mobileNumber;
    private String verifyCode;

    public RegisterTask(String mobileNumber, String verifyCode) {
        this.mobileNumber = mobileNumber;
        this.verifyCode = verifyCode;
    }

    @Override
    public RegisterEntity parseResponse(String response) {
        RegisterEntity entity = new RegisterEntity();

        if (TextUtils.isEmpty(response)) {
            // An empty reply returns an entity with no fields read from the server.
            return entity;
        }

        try {
            JSONObject object = new JSONObject(response);
            parseBaseFields(entity, object);

            JSONObject data = object.optJSONObject("data");
            if (null == data) {
                return entity;
            }

            // The key read is "mebUserId" while the setter is setMemUserId; the key must keep the
            // reply's spelling.
            entity.setMemUserId(data.optString("mebUserId"));
            entity.setParkUserId(data.optString("parkUserId"));
            entity.setUserNickname(data.optString("userNickname"));
            entity.setMobileNumber(data.optString("mobileNumber"));
            // optInt gives 0 for absent prices, and optBoolean gives false for an absent isOld.
            entity.setOveragePrice(data.optInt("overagePrice"));
            entity.setFreezePrice(data.optInt("freezePrice"));
            entity.setOld(data.optBoolean("isOld"));
        } catch (JSONException e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }

        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.registerUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject data = new JSONObject();

        try {
            // A new value is produced each time buildRequestBody runs, so two builds of the same
            // task send different ids.
            data.put("userOpenId", SignUtils.randomString(32));
            data.put("mobileNumber", mobileNumber);
            data.put("verifyCode", verifyCode);
        } catch (Exception e) {
            Log.e("RegisterTask", "exception is " + e.getMessage());
        }

        return RequestBody.create(
                BaseTask.JSON_MEDIA_TYPE,
                data.toString());
    }

    @Override
    public String getTag() {
        return "RegisterTask";
    }

    @Override
    protected void onPostExecute(RegisterEntity value) {
        // super.onPostExecute is not called here, unlike the other tasks, so anything the base
        // class does at that point is skipped.
        if (null == value) {
            return;
        }

        EventBus.getDefault().post(value);
    }
}
