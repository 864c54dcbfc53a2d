/*
 * Loads the user's coupons for one state, then replaces each coupon's parking id list with park
 * names, all on the background thread, before posting the entity on the EventBus. doInBackground
 * is overridden to build its own signed POST, parse the reply with parseResponse and run a
 * ParklotListByIdsTask synchronously for each coupon. With n coupons this makes n + 1 sequential
 * requests before anything is posted.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.net.entity.ParkingNameEntity;
import app.net.entity.UserCouponsEntity;
import app.park.ApiUrls;
import app.park.BeanParser;
import app.park.CachedValues;
import app.park.SignUtils;
import app.park.bean.UserCouponBean2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的优惠券列表
public class UserCouponsTask extends BaseTask<UserCouponsEntity> {
	
	private int state;

	/**
	 * state is echoed into the entity and sent as a string, e.g. 1 becomes "1".
	 */
	public UserCouponsTask(int state) {
		this.state = state;
	}

	@Override
	public UserCouponsEntity parseResponse(String responseBody) {
		UserCouponsEntity userCouponsEntity = new UserCouponsEntity();
		// state is set before any check, so even an empty or failed reply tells subscribers which
		// list it answers.
		userCouponsEntity.setState(state);
		if(TextUtils.isEmpty(responseBody)){
			return userCouponsEntity;
		}
		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			parseBaseFields(userCouponsEntity, jsonObject);

			JSONArray dataArray = jsonObject.optJSONArray("data");
			if(dataArray == null){
				return userCouponsEntity;
			}
			int size = dataArray.length();
			ArrayList<UserCouponBean2> userCouponBeans;
			// An empty array returns without setting a list. The capacity of 10 only sizes the
			// first allocation, and the list grows past it.
			if(size > 0){
				userCouponBeans = new ArrayList<>(10);
			} else {
				return userCouponsEntity;
			}
			for(int i = 0; i < size; i++){
				JSONObject coupon = dataArray.optJSONObject(i);
				UserCouponBean2 couponBean = BeanParser.parseUserCoupon(coupon);
				userCouponBeans.add(couponBean);
			}
			userCouponsEntity.setCouponBeans(userCouponBeans);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userCouponsEntity;
	}

	@Override
	protected UserCouponsEntity doInBackground(Void... params) {
		OkHttpClient httpclient = new OkHttpClient().newBuilder().build();
		// One timestamp feeds both the signature and the h-time header, so the two always match.
		long currentTime = System.currentTimeMillis();
		String headerInfo = "{\"cdd\":\"asd\",\"ct\":\"1\"}";
		String sign = SignUtils.createSign(headerInfo, currentTime);
		Log.d(getTag(), "sign md5 is " + sign);
		// This stays empty if the call throws, and parseResponse then returns an entity holding
		// only state.
		String responseBody = "";
		Request.Builder builder = new Request.Builder();
		builder.url(getUrl());
		builder.method("POST", buildRequestBody());
		builder.header("Content-Type", "application/json");
		builder.header("h-info", headerInfo);
		builder.header("h-access-id", "YOUR_ACCESS_ID");
		builder.header("h-sign", sign);
		builder.header("h-time", String.valueOf(currentTime));
		Request okHttpRequest = builder.build();
		try {
			Response response = httpclient.newCall(okHttpRequest).execute();
			responseBody = response.body().string();
			Log.d(getTag() + "_response", "response body is " + responseBody);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(getTag() + "_exception", "exception is " + e.getMessage());
		}
		// running is set before parsing and before the per-coupon name lookups.
		running = true;
		UserCouponsEntity userCouponsEntity = parseResponse(responseBody);
		// resolve the park names for each coupon
		ArrayList<UserCouponBean2> userCouponBeans = userCouponsEntity.getCouponBeans();
		// The null-or-empty check covers replies that never set a coupon list.
		if(userCouponBeans != null && !userCouponBeans.isEmpty()){
			for( UserCouponBean2 bean : userCouponBeans){
				// Each lookup runs inline on this thread by calling doInBackground directly, so
				// lookups are sequential and add to the time before onPostExecute.
				ParklotListByIdsTask parkingNameTask = new ParklotListByIdsTask(bean.getParkingIdList());
				ParkingNameEntity parkingNameEntity = parkingNameTask.doInBackground();
				String parklotNameString = parkingNameEntity.getParkingName();
				Log.d("parklot_list", "park list name is " + parklotNameString);
				// The id-list field is overwritten with the resolved name string, so after this
				// loop getParkingIdList holds names, not ids.
				bean.setParkingIdList(parklotNameString);
			}
		}
		return userCouponsEntity;
	}

	@Override
	public String getUrl() {
		Log.d(getTag(), "url is "+ApiUrls.userCouponsUrl);
		return ApiUrls.userCouponsUrl;
	}

	@Override
	public RequestBody buildRequestBody() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("state", String.valueOf(state));
			// The cached park user id is sent as userId; a null value drops the key.
			jsonObject.put("userId", CachedValues.cachedParkUserId);
		} catch (Exception e) {
		    Log.e("UserCouponsTask", "exception is "+e.getMessage());
		}
		Log.d(getTag(), "param is "+jsonObject.toString());

		return RequestBody.create(BaseTask.JSON_MEDIA_TYPE, jsonObject.toString());
	}

	@Override
	protected void onPostExecute(UserCouponsEntity userCouponsEntity) {
		super.onPostExecute(userCouponsEntity);
		EventBus.getDefault().post(userCouponsEntity);
	}

	@Override
	public String getTag() {
		return "UserCouponsTask";
	}

}
