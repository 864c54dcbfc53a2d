/*
 * Receives payment result intents from the WX SDK: each intent, on creation or a later delivery,
 * is passed to the shared API handler with this activity as the callback. A pay response is posted
 * on the EventBus for subscribers and the activity then finishes; other responses leave it open.
 */
package com.qihoo.gypark.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getWxApi().handleIntent(getIntent(), this);

		Log.d("WXPayEntryActivity_123", "onCreate 123456 gypark");
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity_123", "resp is " + resp.getType());
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.d("WXPayEntryActivity_123", "onPayFinish,errCode=" + resp.errCode);
			EventBus.getDefault().post(resp);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the newest intent before it is handled again.
		setIntent(intent);
		MyApplication.getWxApi().handleIntent(intent, this);
	}
}
