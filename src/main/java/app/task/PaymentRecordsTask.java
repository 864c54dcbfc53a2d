/*
 * Loads one page of payment records of a given order type. buildRequestBody posts the type, page
 * number and page size as strings, together with the cached user ids. parseResponse reads the
 * paging totals and builds one PayRecordBean2 per element of data.paymentInfos. onPostExecute
 * posts the result on the default EventBus unless the task was cancelled. The order type is copied
 * into the entity before anything is parsed, so subscribers can match a reply to the list they
 * requested even when the reply is empty.
 */
package app.task;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import app.net.entity.PaymentRecordsEntity;
import app.park.ApiUrls;
import app.park.CachedValues;
import app.park.bean.PayRecordBean2;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询支付记录
 */
public class PaymentRecordsTask extends BaseTask<PaymentRecordsEntity> {
    /**
     * Sent as bargainOrderType and echoed into the result entity.
     */
    private int orderType;
    private int pageNum;
    private int pageSize;

    public PaymentRecordsTask(int orderType, int pageNum, int pageSize) {
        this.orderType = orderType;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public PaymentRecordsEntity parseResponse(String response) {
        PaymentRecordsEntity entity = new PaymentRecordsEntity();
        // Set before the empty-reply check, so even an empty result carries the type.
        entity.setType(orderType);

        if (TextUtils.isEmpty(response)) {
            return entity;
        }

        try {
            JSONObject object = new JSONObject(response);
            parseBaseFields(entity, object);

            JSONObject dataObject = object.optJSONObject("data");
            // Without data, the entity holds only the base fields and the type.
            if (null == dataObject) {
                return entity;
            }

            // Paging values are read before the list check, so an empty page still reports total
            // and pages.
            entity.setPageNum(dataObject.optInt("pageNum"));
            entity.setPageSize(dataObject.optInt("pageSize"));
            entity.setPages(dataObject.optInt("pages"));
            entity.setTotal(dataObject.optInt("total"));

            JSONArray array = dataObject.optJSONArray("paymentInfos");
            if (null == array || array.length() == 0) {
                return entity;
            }

            final int length = array.length();

            // 10 is only an initial capacity; the list grows to hold every record.
            ArrayList<PayRecordBean2> recordBeans = new ArrayList<PayRecordBean2>(10);
            for (int i = 0; i < length; i++) {
                JSONObject json = array.optJSONObject(i);
                PayRecordBean2 bean = parsePayRecord(json);
                recordBeans.add(bean);
            }

            entity.setRecordBeans(recordBeans);
        } catch (JSONException e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }

        return entity;
    }

    @Override
    public String getUrl() {
        return ApiUrls.paymentRecordsUrl;
    }

    @Override
    public RequestBody buildRequestBody() {
        JSONObject data = new JSONObject();
        try {
            // Numbers are sent as JSON strings, so pageNum 2 goes out as "2", not 2.
            data.put("bargainOrderType", String.valueOf(orderType));
            data.put("pageNum", String.valueOf(pageNum));
            data.put("pageSize", String.valueOf(pageSize));
            // Both cached ids are read when the body is built, so they must be set before the task
            // runs.
            data.put("parkUserId", CachedValues.cachedParkUserId);
            data.put("userOpenId", CachedValues.cachedUserOpenId);
        } catch (Exception e) {
            Log.e(getTag(), "exception is " + e.getMessage());
        }
        Log.d("PaymentRecordsTask", "params is " + data.toString());
        return RequestBody.create(BaseTask.JSON_MEDIA_TYPE, data.toString());
    }

    @Override
    protected void onPostExecute(PaymentRecordsEntity entity) {
        super.onPostExecute(entity);
        // A cancelled task or a null entity posts nothing.
        if (!this.isCancelled() && null != entity) {
            EventBus.getDefault().post(entity);
        }
    }

    @Override
    public String getTag() {
        return "PaymentRecordsTask";
    }

    private PayRecordBean2 parsePayRecord(JSONObject json) {
        PayRecordBean2 bean = new PayRecordBean2();
        bean.setBargainOrderCode(json.optString("bargainOrderCode"));
        bean.setPayDateTime(json.optString("payDateTime"));
        // optDouble yields NaN when payPrice is absent.
        bean.setPayPrice(json.optDouble("payPrice"));
        bean.setPayType(json.optInt("payType"));

        // 月份取自 "yyyy-MM..." 格式的支付时间，默认为 1 月
        String dateTime = bean.getPayDateTime();
        String month = "01";
        // More than seven characters are required, so a bare "yyyy-MM" of exactly seven
        // characters, or the empty string that optString gives for a missing key, also falls back
        // to month 1; otherwise characters 5 and 6, such as "07", give month 7.
        if (dateTime.length() > 7) {
            month = dateTime.substring(5, 7);
        }
        bean.setMonth(Integer.parseInt(month));

        if (null == json) {
            return bean;
        }

        return bean;
    }
}
