/*
 * Sends a POST whose plate number and berth code travel in the query string, while the JSON body
 * stays empty. The reply's code, message and data string go into a BerthBindOrderEntity, which
 * onPostExecute posts on EventBus.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import app.park.ApiUrls;
import app.net.entity.BerthBindOrderEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BerthBindTask extends BaseTask<BerthBindOrderEntity> {
    private String berthCode;
    private String plateNumber;

    public BerthBindTask(String berthCode, String plateNumber) {
        this.berthCode = berthCode;
        this.plateNumber = plateNumber;
    }

    @Override
    public BerthBindOrderEntity parseResponse(String responseBody) {
        BerthBindOrderEntity entity = new BerthBindOrderEntity();
        if (TextUtils.isEmpty(responseBody)) {
            // -100 marks an empty reply, which BaseTask passes on after a network failure.
            entity.setCode(-100);
            return entity;
        }
        try {
            JSONObject response = new JSONObject(responseBody);
            // Read directly rather than through parseBaseFields, so an absent code becomes 0 here,
            // not -1.
            entity.setCode(response.optInt("code"));
            entity.setMessage(response.optString("msg"));
            // optString keeps a nested object or array as its JSON text.
            entity.setData(response.optString("data"));

        } catch (Exception e) {
            // A parse failure keeps whatever fields were already set and still returns the entity.
            Log.d(getTag(), "exception is " + e.toString());
        }
        return entity;
    }

    @Override
    public String getUrl() {

        StringBuilder builder = new StringBuilder(ApiUrls.bindUrl);
        // Values are appended as given: plateNumber "A1" and berthCode "B2" give
        // bindUrl?plateNumber=A1&berthCode=B2.
        builder.append("?plateNumber=");
        builder.append(plateNumber);
        builder.append("&berthCode=");
        builder.append(berthCode);
        Log.d(getTag(), "url is " + builder.toString());
        return builder.toString();
    }

    @Override
    public okhttp3.RequestBody buildRequestBody() {

        // Nothing is put into the object, so the body sent is "{}".
        JSONObject jsonObject = new JSONObject();
        Log.d(getTag(), "param is " + jsonObject.toString());
        return okhttp3.RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
    }


    @Override
    protected void onPostExecute(BerthBindOrderEntity berthBindOrderEntity) {
        super.onPostExecute(berthBindOrderEntity);

        // parseResponse always returns an entity, so in practice this branch always posts.
        if (berthBindOrderEntity != null) {
            Log.d(getTag(), "onPostExecute: send");
            EventBus.getDefault().post(berthBindOrderEntity);
        }
    }
}
