/*
 * Lists the current user's month cards filtered by an order status. getUrl puts the cached park
 * user id and the status in the query string, and parseResponse turns each element of the data
 * array into a MonthCardBean2. onPostExecute posts the entity on the default EventBus unless the
 * task was cancelled. The status is also stored on the entity before parsing, so subscribers can
 * tell which filtered list a reply answers.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import app.net.entity.QueryMonthCardEntity;
import app.park.ApiUrls;
import app.park.CachedValues;
import app.park.JsonUtil;
import app.park.bean.MonthCardBean2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询月卡
 */
public class QueryMonthCardTask extends BaseGetTask<QueryMonthCardEntity> {
    private String orderStatus;

    public QueryMonthCardTask(String orderStatus) {
        super();
        this.orderStatus = orderStatus;
    }

    @Override
    public QueryMonthCardEntity parseResponse(String response) {
        QueryMonthCardEntity entity = new QueryMonthCardEntity();
        // Set before the empty check, so even an empty reply reports which status it was for.
        entity.setState(orderStatus);

        if (TextUtils.isEmpty(response)) {
            return entity;
        }

        try {
            JSONObject object = new JSONObject(response);
            parseBaseFields(entity, object);

            // Here data is the array itself, with no paging wrapper, so the whole filtered list
            // comes in one reply.
            JSONArray dataArray = object.optJSONArray("data");

            if (null == dataArray || dataArray.length() == 0) {
                return entity;
            }
            final int length = dataArray.length();

            ArrayList<MonthCardBean2> beans = new ArrayList<MonthCardBean2>(length);

            for (int i = 0; i < length; i++) {
                JSONObject item = dataArray.optJSONObject(i);
                // parseOrder returns null for a non-object element and that null is kept, so the
                // list can contain nulls.
                MonthCardBean2 bean = parseOrder(item);
                beans.add(bean);
            }
            entity.setBeans(beans);
        } catch (JSONException e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }

        return entity;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(ApiUrls.queryMonthCardUrl);
        // The cached park user id is read when getUrl runs, so it must be set before the task
        // executes.
        Log.d(getTag(), "parkUserId is " + CachedValues.cachedParkUserId);
        url.append("?parkUserId=");
        url.append(CachedValues.cachedParkUserId);
        url.append("&orderStatus=");
        // parkUserId 5 and status "1" give queryMonthCardUrl + "?parkUserId=5&orderStatus=1".
        url.append(orderStatus);

        Log.d(getTag(), "url is " + url.toString());

        return url.toString();
    }

    @Override
    public String getTag() {
        return "QueryMonthCardTask";
    }

    @Override
    protected void onPostExecute(QueryMonthCardEntity entity) {
        super.onPostExecute(entity);
        if (null != entity && !this.isCancelled()) {
            EventBus.getDefault().post(entity);
        }
    }

    /**
     * Text fields go through JsonUtil.getString and numbers through optDouble or optInt, so absent
     * prices read as NaN and absent statuses as 0; parkId is read as a string.
     */
    private MonthCardBean2 parseOrder(JSONObject item) {
        if (null == item) {
            return null;
        }

        MonthCardBean2 bean = new MonthCardBean2();
        bean.setParkName(JsonUtil.getString(item, "parkName"));
        bean.setOrderPrice(item.optDouble("orderPrice"));
        bean.setUnitPrice(item.optDouble("unitPrice"));
        bean.setDailyValidTime(JsonUtil.getString(item, "dailyValidTime"));
        bean.setValidStartTime(JsonUtil.getString(item, "validStartTime"));
        bean.setValidEndTime(JsonUtil.getString(item, "validEndTime"));
        bean.setPlateNumber(JsonUtil.getString(item, "plateNumber"));
        bean.setPayStatus(item.optInt("payStatus"));
        bean.setMonthCardId(JsonUtil.getString(item, "monthCardId"));
        bean.setMobileNumber(JsonUtil.getString(item, "mobileNumber"));
        bean.setNickname(JsonUtil.getString(item, "nickname"));
        bean.setParkId(JsonUtil.getString(item, "parkId"));
        bean.setOrderCode(JsonUtil.getString(item, "orderCode"));
        bean.setOrderStatus(item.optInt("orderStatus"));

        return bean;
    }
}
