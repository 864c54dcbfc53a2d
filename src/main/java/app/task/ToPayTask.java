/*
 * Fetches the payment details of one bargain order and posts the parsed ToPayEntity on the
 * EventBus every time, even when it is empty. The request carries the order code plus the cached
 * open id and park user id, read when the body is built. parseResponse fills the base fields, then
 * price, time and plate details and two coupon lists from the data object.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.ToPayEntity;
import app.park.ApiUrls;
import app.park.BeanParser;
import app.park.CachedValues;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ToPayTask extends BaseTask<ToPayEntity> {

	private String bargainOrderCode;
	
	public ToPayTask(String bargainOrderCode){
		this.bargainOrderCode = bargainOrderCode;
	}
	
	@Override
	public ToPayEntity parseResponse(String responseBody) {
		ToPayEntity toPayEntity = new ToPayEntity();
		// An empty reply returns an entity with no fields set, and it is still posted.
		if(TextUtils.isEmpty(responseBody)){
			return toPayEntity;
		}
		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			parseBaseFields(toPayEntity, jsonObject);

			//parse data
			JSONObject data = jsonObject.optJSONObject("data");
			// Without a data object, only the base fields are filled.
			if(data == null){
				return toPayEntity;
			}
			// Missing keys take org.json defaults: optDouble gives NaN, optInt 0 and optString an
			// empty string. An absent actualPrice therefore reads as NaN, not 0.
			toPayEntity.setActualPrice(data.optDouble("actualPrice"));
			toPayEntity.setApplyMethod(data.optInt("applyMethod"));
			toPayEntity.setBargainOrderCode(data.optString("bargainOrderCode"));
			toPayEntity.setBerthCode(data.optString("berthCode"));
			toPayEntity.setBerthStartParkingTime(data.optString("berthStartParkingTime"));
			toPayEntity.setEndParkingTime(data.optString("endParkingTime"));
			toPayEntity.setParkName(data.optString("parkName"));
			toPayEntity.setParkTime(data.optInt("parkTime"));
			toPayEntity.setPayCharge(data.optDouble("payCharge"));
			toPayEntity.setPlateNumber(data.optString("plateNumber"));
			toPayEntity.setPlateType(data.optInt("plateType"));
			toPayEntity.setStartParkingTime(data.optString("startParkingTime"));
			toPayEntity.setActualDuration(data.optInt("actualDuration"));
			
			// Both lists go through the same parser and differ only in the flag passed with them.
			toPayEntity.setCanUseCoupons(BeanParser.parseCoupons(data.optJSONArray("canUseCoupons"), true));
			toPayEntity.setCannotUseCoupons(BeanParser.parseCoupons(data.optJSONArray("cannotUseCoupons"), false));
			
		} catch (JSONException e) {
			Log.d(getTag(), "exception is "+e.getMessage());
		}
		return toPayEntity;
	}

	@Override
	public String getUrl() {
		Log.d(getTag(), "url is "+ApiUrls.toPayUrl);
		return ApiUrls.toPayUrl;
	}

	@Override
	public RequestBody buildRequestBody() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("bargainOrderCode", bargainOrderCode);
			// Null cached values are left out of the body, since org.json removes keys put with
			// null.
			jsonObject.put("openId", CachedValues.cachedUserOpenId);
			jsonObject.put("parkUserId", CachedValues.cachedParkUserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(getTag(), "param is "+jsonObject.toString());
		return RequestBody.create(BaseTask.JSON_MEDIA_TYPE, jsonObject.toString());
	}

	@Override
	protected void onPostExecute(ToPayEntity toPayEntity) {
		super.onPostExecute(toPayEntity);
		EventBus.getDefault().post(toPayEntity);
	}

	@Override
	public String getTag() {
		return "ToPayTask";
	}
}
