/*
 * Logs a user in with a mobile number and verification code and maps the returned user record into
 * a LoginEntity, which is posted on EventBus. buildRequestBody sends the two credentials together
 * with a userOpenId from SignUtils.randomString(32), generated again each time the body is built.
 * parseResponse reads the snake_case keys of the reply's data object.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.LoginEntity;
import app.park.ApiUrls;
import app.park.SignUtils;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseTask<LoginEntity> {
    private String mobileNumber;
    private String verifyCode;

    public LoginTask(String mMobile, String mVerifyCode) {
        mobileNumber = mMobile;
        verifyCode = mVerifyCode;
    }

    @Override
    public LoginEntity parseResponse(String responseBody) {
        LoginEntity loginEntity = new LoginEntity();
        Log.d(getTag(), "str is " + responseBody);
        if(TextUtils.isEmpty(responseBody)) {
            return loginEntity;
        }

        try {
            JSONObject object = new JSONObject(responseBody);
            parseBaseFields(loginEntity, object);
            JSONObject data = object.optJSONObject("data");
            if(data == null) {
                return loginEntity;
            }
            // The reply keys are snake_case, unlike the camelCase request fields, and meb_user_id
            // feeds setMemUserId. Missing ints become 0 and missing strings become empty.
            loginEntity.setUserStatus(data.optInt("user_status"));
            loginEntity.setParkUserId(data.optString("park_user_id"));
            loginEntity.setUserType(data.optInt("user_type"));
            loginEntity.setUserNickname(data.optString("user_nickname"));
            loginEntity.setUserOpenId(data.optString("user_open_id"));
            loginEntity.setMemUserId(data.optInt("meb_user_id"));
            loginEntity.setMobileNumber(data.optString("mobile_number"));
            loginEntity.setLoginPwd(data.optString("login_pwd"));
            loginEntity.setAddTime(data.optString("add_time"));
        } catch (JSONException e) {
            // Malformed JSON only prints a stack trace, and the entity is returned with whatever
            // was parsed before the error.
            e.printStackTrace();
        }

        return loginEntity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.loginUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A new value is drawn each time the body is built, so two builds on the same task
            // send different userOpenId values.
            jsonObject.put("userOpenId", SignUtils.randomString(32));
            jsonObject.put("mobileNumber", mobileNumber);
            jsonObject.put("verifyCode", verifyCode);
        } catch (Exception e) {
            Log.d(getTag(), " exception is " + e.getMessage());
        }
        Log.d(getTag(), "json is " + jsonObject.toString());

        return RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }

    @Override
    public String getTag() {
        return "LoginTask";
    }

    @Override
    protected void onPostExecute(LoginEntity loginEntity) {
        super.onPostExecute(loginEntity);
        // Posted unconditionally, including blank entities from empty replies.
        EventBus.getDefault().post(loginEntity);
    }
}
