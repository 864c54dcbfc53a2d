/*
 * buildRequestBody sends the number with a fresh random id, parseResponse fills only the base
 * fields, and onPostExecute hands the result to EventBus subscribers whatever it holds.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.SendVerifyCodeEntity;
import app.park.ApiUrls;
import app.park.SignUtils;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a verification code for one mobile number and always posts a SendVerifyCodeEntity.
 */
public class SendVerifyCodeTask extends BaseTask<SendVerifyCodeEntity> {

	private String mobileNumber;
	
	public SendVerifyCodeTask(String mobileNumber){
		this.mobileNumber = mobileNumber;
	}
	
	@Override
	public SendVerifyCodeEntity parseResponse(String responseBody) {
		SendVerifyCodeEntity sendVerifyCodeEntity = new SendVerifyCodeEntity();
		if(TextUtils.isEmpty(responseBody)){
			//error
			sendVerifyCodeEntity.setCode(-100);
			return sendVerifyCodeEntity;
		}
		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			parseBaseFields(sendVerifyCodeEntity, jsonObject);
		} catch (JSONException e) {
			// Unparseable JSON still returns the entity, with whatever parseBaseFields set before
			// failing.
			Log.e("SendVerifyCodeTask", "exception is "+e.getMessage());
		}
		return sendVerifyCodeEntity;
	}

	@Override
	public String getUrl() {
		return ApiUrls.sendVerifyCodeUrl;
	}

	@Override
	public RequestBody buildRequestBody() {
		JSONObject jsonObject = new JSONObject();
		try {
			// String.valueOf turns a null number into the text "null", so this key is always
			// present.
			jsonObject.put("mobileNumber", String.valueOf(mobileNumber));
			// A new 32-character random id is generated on every build, so each request body
			// carries a different one.
			jsonObject.put("userOpenId", SignUtils.randomString(32));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(getTag(), "param is "+jsonObject.toString());
		return RequestBody.create(BaseTask.JSON_MEDIA_TYPE, jsonObject.toString());
	}

	@Override
	public String getTag() {
		return "SendVerifyCodeTask";
	}

	@Override
	protected void onPostExecute(SendVerifyCodeEntity sendVerifyCodeEntity) {
		super.onPostExecute(sendVerifyCodeEntity);
		EventBus.getDefault().post(sendVerifyCodeEntity);
	}
}
