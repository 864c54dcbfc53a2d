/*
 * Starts an app payment through a GET request whose query string carries the trade number, fee,
 * description, subId and notify URL. The reply's payment fields are mapped into a DoPayEntity and
 * posted on EventBus. A code 0 reply has its data saved under the trade number with
 * SignUtils.saveData. A later code 1 reply for the same trade reuses that saved data and is
 * reported as code 0, so it yields the first parameters again.
 */
package app.task;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.net.entity.DoPayEntity;
import app.park.ParkConfig;
import app.park.SignUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DoPayTask extends BaseGetTask<DoPayEntity> {
    private String  outTradeNo;
    private String totalFee;
    private String body;
    private String subId;
    private String notifyUrl;

    public DoPayTask(String outTradeNo, String totalFee, String body, String subId, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.subId = subId;
        this.notifyUrl = notifyUrl;
    }

    @Override
    public DoPayEntity parseResponse(String responseBody) {
        DoPayEntity doPayEntity = new DoPayEntity();
        if(TextUtils.isEmpty(responseBody)) {
            return doPayEntity;
        }

        try {
            JSONObject object = new JSONObject(responseBody);
            parseBaseFields(doPayEntity, object);
            JSONObject data = null;
            // The code checked here was read by parseBaseFields just above. Only codes 0 and 1
            // fill data; any other code returns the entity with its base fields only.
            if(doPayEntity.getCode() == 0) {
                data = object.optJSONObject("data");
                // Saved before mapping and keyed by outTradeNo, so a later code 1 reply for the
                // same trade can be answered from this copy.
                SignUtils.saveData(data, outTradeNo);
            } else if(doPayEntity.getCode() == 1) {
                // reuse the payment data stored earlier for this trade number
                String cacheData = SignUtils.loadData(outTradeNo);
                // Nothing is saved for this trade, so the code 1 entity is returned with empty
                // payment fields.
                if(TextUtils.isEmpty(cacheData)) {
                    return doPayEntity;
                }
                data = new JSONObject(cacheData);
                // Reported as success so that subscribers treat cached parameters like a fresh
                // code 0 reply.
                doPayEntity.setCode(0);
            }

            if(data == null) {
                return doPayEntity;
            }

            doPayEntity.setAppid(data.optString("appid"));
            doPayEntity.setNoncestr(data.optString("noncestr"));
            // The JSON key is package, and its value is stored through setPackageValue.
            doPayEntity.setPackageValue(data.optString("package"));
            doPayEntity.setPartnerid(data.optString("partnerid"));
            doPayEntity.setPrepayid(data.optString("prepayid"));
            doPayEntity.setSign(data.optString("sign"));
            doPayEntity.setTimestamp(data.optString("timestamp"));
        } catch (JSONException t) {
            Log.e(getTag(), "exception is " + t.getMessage());
        }

        return doPayEntity;
    }

    @Override
    public String getUrl() {
        // subfix is the "?" that starts the query string appended below.
        String baseUrl,subfix = "?";
        if(ParkConfig.env == ParkConfig.Env.PRD) {
            // In PRD the host comes from the park.server system property and falls back to the
            // built-in host when that property is unset.
            baseUrl = System.getProperty("park.server", "https://pay.example") + "/spring-boot-pay/weixinMobile2/dopay" + subfix;
        } else {
            baseUrl = "https://pay-test.example/spring-boot-pay/weixinMobile2/dopay" + subfix;
        }

        StringBuilder sb = new StringBuilder(baseUrl);
        // The result is the base URL followed by pairs such as
        // "outTradeNo=A1&totalFee=100&body=...", ending with appid.
        sb.append(buildParams(outTradeNo, totalFee, body, subId));
        Log.d(getTag(), "url is " + sb.toString());
        return sb.toString();
    }

    private String buildParams(String outTradeNo, String totalFee, String body, String subId) {
        String marker = "&";
        StringBuilder sb = new StringBuilder();
        // Each caller-supplied value is percent-encoded with Uri.encode, so a body of "Park fee"
        // is sent as Park%20fee. The fixed trade_type and appid values are appended as they are.
        sb.append("outTradeNo=").append(Uri.encode(outTradeNo)).append(marker);
        sb.append("totalFee=").append(Uri.encode(totalFee)).append(marker);
        sb.append("body=").append(Uri.encode(body)).append(marker);
        sb.append("subId=").append(Uri.encode(subId)).append(marker);
        // notifyUrl is read from the field because it is not a parameter of this method.
        sb.append("notifyurls=").append(Uri.encode(notifyUrl)).append(marker);
        sb.append("trade_type=").append("APP").append(marker);
        // The last pair has no trailing "&".
        sb.append("appid=").append("YOUR_WECHAT_APP_ID");
        Log.d(getTag(), "params is " + sb.toString());
        return sb.toString();
    }

    @Override
    public String getTag() {
        return "DoPayTask";
    }

    @Override
    protected void onPostExecute(DoPayEntity doPayEntity) {
        super.onPostExecute(doPayEntity);
        // Only non-null results are posted, and parseResponse here never returns null.
        if(doPayEntity != null) {
            EventBus.getDefault().post(doPayEntity);
        }
    }
}
