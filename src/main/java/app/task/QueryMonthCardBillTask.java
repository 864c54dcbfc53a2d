/*
 * Fetches one page of bills for a month card. No request body is built; all parameters travel in
 * the query string made by getUrl. parseResponse reads the paging numbers from data and turns each
 * element of data.records into a MonthCardBillBean2 stamped with the task's card id. onPostExecute
 * posts the entity on the default EventBus unless the task was cancelled.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import app.net.entity.QueryMonthCardBillEntity;
import app.park.ApiUrls;
import app.park.bean.MonthCardBillBean2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询月卡账单
 */
public class QueryMonthCardBillTask extends BaseGetTask<QueryMonthCardBillEntity> {
    /**
     * Also copied into every parsed bill, because the bill items are not read for a card id.
     */
    private String monthCardId;
    private int pageNum;
    private int pageSize;

    public QueryMonthCardBillTask(String monthCardId, int pageNum, int pageSize) {
        this.monthCardId = monthCardId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public QueryMonthCardBillEntity parseResponse(String response) {
        QueryMonthCardBillEntity entity = new QueryMonthCardBillEntity();
        if (TextUtils.isEmpty(response)) {
            return entity;
        }

        try {
            JSONObject object = new JSONObject(response);
            parseBaseFields(entity, object);
            JSONObject dataObject = object.optJSONObject("data");
            // If data is missing or has no keys, only the base fields are set and the paging
            // fields stay unset.
            if (null == dataObject || dataObject.length() == 0) {
                return entity;
            }

            JSONArray billArray = dataObject.optJSONArray("records");

            Log.d(getTag(), "records is " + billArray);

            // Paging is read before the records check, so an empty page still carries totals; the
            // server's "current" becomes currentPageNum.
            entity.setTotal(dataObject.optInt("total"));
            entity.setSize(dataObject.optInt("size"));
            entity.setCurrentPageNum(dataObject.optInt("current"));
            entity.setPages(dataObject.optInt("pages"));

            if (null == billArray || billArray.length() == 0) {
                return entity;
            }
            final int length = billArray.length();
            // The capacity matches the array length exactly, because one entry is added per
            // element.
            ArrayList<MonthCardBillBean2> beans = new ArrayList<MonthCardBillBean2>(length);
            for (int i = 0; i < length; i++) {
                JSONObject item = billArray.optJSONObject(i);
                // parseBill returns null for a non-object element, and that null is still added,
                // so the list can hold nulls while its size matches the array.
                MonthCardBillBean2 bean = parseBill(item);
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
        // monthCardId "12", pageNum 1 and pageSize 20 give queryMonthCardBillUrl +
        // "?monthCardId=12&currentPage=1&pageSize=20"; pageNum goes out as currentPage.
        StringBuilder url = new StringBuilder(ApiUrls.queryMonthCardBillUrl);
        url.append("?monthCardId=");
        url.append(monthCardId);
        url.append("&");
        url.append("currentPage=");
        url.append(pageNum);
        url.append("&");
        url.append("pageSize=");
        url.append(pageSize);
        Log.d(getTag(), "url is " + url.toString());
        return url.toString();
    }

    @Override
    protected void onPostExecute(QueryMonthCardBillEntity entity) {
        super.onPostExecute(entity);
        // Nothing is posted for a null entity or a cancelled task.
        if (entity != null && !isCancelled()) {
            EventBus.getDefault().post(entity);
        }
    }

    @Override
    public String getTag() {
        return "QueryMonthCardBillTask";
    }

    private MonthCardBillBean2 parseBill(JSONObject object) {
        if (null == object) {
            return null;
        }

        MonthCardBillBean2 bean = new MonthCardBillBean2();
        bean.setCreateTime(object.optString("createTime"));
        bean.setParkName(object.optString("parkName"));

        // optDouble gives NaN for an absent price, and optString gives an empty string for absent
        // text fields.
        bean.setOrderPrice(object.optDouble("orderPrice"));
        bean.setUnitPrice(object.optDouble("unitPrice"));

        bean.setDailyValidTime(object.optString("dailyValidTime"));
        bean.setValidStartTime(object.optString("validStartTime"));
        bean.setValidEndTime(object.optString("validEndTime"));
        bean.setPlateNumber(object.optString("plateNumber"));

        bean.setPayStatus(object.optInt("payStatus"));
        bean.setOrderCode(object.optString("orderCode"));
        bean.setMonthCardId(monthCardId);

        return bean;
    }

}
