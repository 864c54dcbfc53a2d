/*
 * Shows the details of one parking order and, when the intent's order-from extra is 2, the amount
 * to pay, a coupon choice and payment. onCreate starts the order detail and bargain order detail
 * queries, plus the to-pay query for type 2, and registers an inner EventBus subscriber. Each
 * result event fills views and the fields orderId, toPayEntity, payCharge and the coupon lists.
 * Choosing a coupon goes through CouponSelectActivity and a CalculateWithCouponTask whose result
 * replaces payCharge. The pay handlers send their requests and pass the returned pay entity to
 * WechatPayUtils, a pay response shows a dialog, and onDestroy cancels every task still held.
 */
package com.qihoo.gypark.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;
import com.qihoo.gypark.WechatPayUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.park.CachedValues;
import app.park.bean.PayCouponBean2;
import app.net.entity.BargainOrderDetailEntity;
import app.net.entity.CalculateWithCouponEntity;
import app.net.entity.DoPayEntity;
import app.net.entity.OrderDetailEntity;
import app.net.entity.OrderPayEntity;
import app.net.entity.ParkDoPayEntity;
import app.net.entity.BOrderUpdateEntity;
import app.net.entity.ToPayEntity;
import app.task.BOrderUpdateTask;
import app.task.BargainOrderDetailTask;
import app.task.CalculateWithCouponTask;
import app.task.OrderDetailTask;
import app.task.OrderPayTask;
import app.task.ParkDoPayTask2;
import app.task.ToPayTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailActivity extends BaseActivity {

    private TextView orderNumView;

    private TextView plateNumView;

    private TextView berthNumView;

    private TextView startTimeView;

    private TextView endTimeView;

    private TextView parkDuration;

    private TextView orderAmount;

    private TextView refundMoney;

    private TextView lastPrice;

    private Button payButton;

    private View payLayout;

    private OrderDetailTask orderDetailTask;

    private OrderDetailSubscriber subscriber;

    private ToPayTask payChargeTask;

    private ParkDoPayTask2 parkPayTask;

    private BOrderUpdateTask requestTask;

    private OrderPayTask orderPayTask;

    /**
     * Amount to pay in yuan. It is set by the order detail result, the to-pay result, a coupon
     * calculation (cents divided by 100) or reset to originalPrice when a coupon is dropped.
     */
    private double payCharge = 0.0;

    private String orderCode = "";

    private View couponLayout;

    private TextView realPayValue;

    private TextView couponName;

    private TextView paySuccess;

    /**
     * -1 means no coupon chosen; sent to the selection screen and read back from its result.
     */
    private int selectedPosition = -1;

    /**
     * Set only by a successful bargain order detail result; sendRequest and sendOrderPayRequest
     * stop with a toast while it is empty.
     */
    private String orderId;

    private ArrayList<PayCouponBean2> canUseCoupons;

    private ArrayList<PayCouponBean2> cannotUseCoupons;

    /**
     * Pay charge from the to-pay result before any coupon; restored when coupon selection returns
     * no data.
     */
    private double originalPrice = 0.0;

    /**
     * Null until a successful to-pay result; sendParkDoPayRequest does nothing before then and
     * takes every field except the amount from it.
     */
    private ToPayEntity toPayEntity = null;

    private PayCouponBean2 selectedCoupon = null;

    private BargainOrderDetailTask bargainOrderDetailTask;

    private CalculateWithCouponTask couponCalcTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderNumView = (TextView)findViewById(R.id.order_num);
        plateNumView = (TextView)findViewById(R.id.plate_number);
        berthNumView = (TextView)findViewById(R.id.berth_num);
        startTimeView = (TextView)findViewById(R.id.start_time);
        endTimeView = (TextView)findViewById(R.id.end_time);
        parkDuration = (TextView)findViewById(R.id.park_duration);
        orderAmount = (TextView)findViewById(R.id.order_amount);
        refundMoney = (TextView)findViewById(R.id.refund_money);
        lastPrice = (TextView)findViewById(R.id.last_price);
        payButton = (Button) findViewById(R.id.pay);
        couponName = (TextView)findViewById(R.id.coupon_name);

        Intent intent = getIntent();
        orderCode = intent.getStringExtra("com.qioo.gypark.intent.extra.ORDER_CODE");
        Log.d("ToPayTask", "orderCode is "+orderCode);

        // With no order code nothing is queried and no subscriber is registered; the views
        // assigned after this point stay null.
        if (TextUtils.isEmpty(orderCode)) {
            return;
        }

        orderDetailTask = new OrderDetailTask(orderCode);
        orderDetailTask.startTask();

        bargainOrderDetailTask = new BargainOrderDetailTask(orderCode);
        bargainOrderDetailTask.startTask();

        // A missing extra gives -1. Only type 2 fetches the amount to pay and keeps the pay and
        // coupon sections visible; any other value hides both.
        int type = intent.getIntExtra("com.qioo.gypark.intent.extra.ORDER_FROM",-1);
        Log.d("ToPayTask", "type is "+type);

        payLayout = findViewById(R.id.pay_layout);
        couponLayout = findViewById(R.id.coupon_layout);
        if(type==2){
            payChargeTask = new ToPayTask(orderCode);
            payChargeTask.startTask();
        } else {
            payLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
        }

        realPayValue = (TextView)findViewById(R.id.real_pay_value);
        paySuccess = (TextView)findViewById(R.id.pay_success);

        subscriber = new OrderDetailSubscriber();
        EventBus.getDefault().register(subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without an order code no subscriber was registered.
        if(subscriber!=null){
            EventBus.getDefault().unregister(subscriber);
        }

        if(orderDetailTask!=null){
            orderDetailTask.cancel(true);
            orderDetailTask = null;
        }

        if(payChargeTask!=null){
            payChargeTask.cancel(true);
            payChargeTask = null;
        }

        if(requestTask!=null){
            requestTask.cancel(true);
            requestTask = null;
        }

        if(orderPayTask!=null){
            orderPayTask.cancel(true);
            orderPayTask = null;
        }

        if(parkPayTask!=null){
            parkPayTask.cancel(true);
            parkPayTask = null;
        }

        if(bargainOrderDetailTask!=null){
            bargainOrderDetailTask.cancel(true);
            bargainOrderDetailTask = null;
        }

        if(couponCalcTask!=null){
            couponCalcTask.cancel(true);
            couponCalcTask = null;
        }

    }

    /**
     * Any earlier update task is cancelled first. The result reaches onBOrderUpdateEntity, which
     * reacts only to a failure code.
     */
    public void sendRequest(View view) {
        if (requestTask != null) {
            requestTask.cancel(true);
            requestTask = null;
        }
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(this, R.string.order_id_cannot_empty, Toast.LENGTH_LONG).show();
            return;
        }
        requestTask = new BOrderUpdateTask(2, orderId);
        requestTask.startTask();
    }

    /**
     * The amount comes from payCharge while times, park name and method come from toPayEntity, so
     * a coupon changes only the amount sent.
     */
    public void sendParkDoPayRequest(View view) {
        if(parkPayTask!=null){
            parkPayTask.cancel(true);
            parkPayTask = null;
        }
        if(toPayEntity==null){
            return;
        }
        // payCharge in yuan is sent as rounded cents, e.g. 8.5 becomes 850 and 0.29 becomes 29. If
        // a coupon was applied, this is the discounted amount.
        parkPayTask = new ParkDoPayTask2(orderCode,null,(int)Math.round(payCharge*100),toPayEntity.getParkTime(),toPayEntity.getBerthStartParkingTime(),toPayEntity.getStartParkingTime(),toPayEntity.getEndParkingTime(),
                toPayEntity.getParkName(),toPayEntity.getPayCharge(),null,toPayEntity.getApplyMethod(),toPayEntity.getActualDuration());
        parkPayTask.startTask();
    }

    /**
     * Runs only after orderId has arrived from the bargain order detail result; the task itself is
     * built from orderCode. Any earlier task is cancelled first.
     */
    public void sendOrderPayRequest(View view) {
        if (orderPayTask != null) {
            orderPayTask.cancel(true);
            orderPayTask = null;
        }
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(this, R.string.order_id_cannot_empty, Toast.LENGTH_LONG).show();
            return;
        }
        orderPayTask = new OrderPayTask(orderCode, 2, 1);
        orderPayTask.startTask();
    }

    /**
     * Under an hour only minutes are shown; otherwise whole hours and the remainder. For example 5
     * gives "05分", 45 gives "45分" and 135 gives "02小时15分"; %02d pads but does not cut, so 6000
     * gives "100小时00分".
     */
    public String formatDuration(int minutes){
        if(minutes<60){
            return String.format("%02d",minutes)+"分";
        }
        int hour = minutes/60;
        int newMinute = minutes%60;
        return String.format("%02d小时",hour)+String.format("%02d分",newMinute);
    }

    /**
     * A null, empty or literal "null" value leaves the view's current text in place, so one result
     * cannot blank a value set by another.
     */
    public void setTextIfValid(TextView textView, String s) {
        if(TextUtils.isEmpty(s)||TextUtils.equals(s,"null")){
            return;
        }
        textView.setText(s);
    }

    /**
     * Sends the current coupon lists, position and coupon so the selection screen can show the
     * present choice. The lists stay null until a to-pay result has arrived. Request code 101 is
     * matched in onActivityResult.
     */
    public void jumpCouponSelect(View view) {
        Intent intent = new Intent(this, CouponSelectActivity.class);
        intent.putParcelableArrayListExtra("com.qioo.gypark.intent.extra.CAN_USE_COUPONS", canUseCoupons);
        intent.putParcelableArrayListExtra("com.qioo.gypark.intent.extra.CANNOT_USE_COUPONS", cannotUseCoupons);
        intent.putExtra("com.qioo.gypark.intent.extra.EXTRA_SELECT_COUPON_POSITION", selectedPosition);
        intent.putExtra("com.qioo.gypark.intent.extra.EXTRA_SELECT_COUPON", selectedCoupon);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("select_coupon", "onActivityResult");
        if (requestCode == 101) {
            Log.d("select_coupon", "requestCode == REQUEST_CODE_SELECT_COUPON");
            // No result data means the coupon was dropped: the label is cleared, a pending
            // calculation is cancelled and the price goes back to the amount before any coupon.
            if(data==null){
                Log.d("select_coupon", "data == null");
                if(couponCalcTask!=null){
                    couponCalcTask.cancel(true);
                    couponCalcTask = null;
                }
                couponName.setText("");
                selectedPosition = -1;
                selectedCoupon = null;

                // Both the label and payCharge go back to the order amount before any coupon.
                lastPrice.setText(orderAmount.getText());
                payCharge = originalPrice;
                return;
            }
            selectedCoupon = data.getParcelableExtra("com.qioo.gypark.intent.extra.EXTRA_SELECT_COUPON");
            selectedPosition = data.getIntExtra("com.qioo.gypark.intent.extra.EXTRA_SELECT_COUPON_POSITION", -1);
            // Data came back without a coupon: only the label is cleared, while the price and any
            // running calculation are left as they were.
            if (selectedCoupon == null) {
                Log.d("select_coupon", "mSelectBean == null");
                couponName.setText("");
                return;
            }

            int ucId = selectedCoupon.getUcId();
            // Any earlier calculation is cancelled, and a new one is started for this coupon id
            // and the cached user open id.
            if(couponCalcTask!=null){
                couponCalcTask.cancel(true);
                couponCalcTask = null;
            }
            couponCalcTask = new CalculateWithCouponTask(orderCode, CachedValues.cachedUserOpenId,ucId);
            couponCalcTask.startTask();

            // The label is name, left bracket, denomination, unit, right bracket; e.g. money "5"
            // with relation type 0 appends the yuan string after 5. Any relation type other than
            // 0, 1 or 2 leaves the unit empty.
            String denomination = selectedCoupon.getCouponMoney();
            String unit = "";
            int type = selectedCoupon.getRelationType();
            switch (type) {
                case 0:
                    unit = getResources().getString(R.string.yuan);
                    break;
                case 1:
                    unit = getResources().getString(R.string.discount);
                    break;
                case 2:
                    unit = getResources().getString(R.string.hour);
                    break;
            }
            StringBuilder cpName = new StringBuilder(selectedCoupon.getCpName());
            cpName.append(getResources().getString(R.string.left_brackets));
            cpName.append(denomination);
            cpName.append(unit);
            cpName.append(getResources().getString(R.string.right_brackets));
            Log.d("select_coupon", "cpName is " + cpName);
            couponName.setText(cpName.toString());
        } else {
            Log.d("select_coupon", "requestCode != REQUEST_CODE_SELECT_COUPON");
        }
    }

    /**
     * Every handler runs on the main thread, so it may update views and the fields the click
     * handlers read.
     */
    public class OrderDetailSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onOrderDetailEntity(OrderDetailEntity entity) {
            // On a failure code a toast is shown and nothing else changes.
            if (entity.getCode() != 0) {
                showRequestFailToast();
                return;
            }
            orderNumView.setText(entity.getBargainOrderCode());
            plateNumView.setText(entity.getPlateNumber());

            String code = entity.getBerthCode();
            if (!TextUtils.isEmpty(code) && !TextUtils.equals(code, "null")) {
                berthNumView.setText(entity.getBerthCode());
            }
            startTimeView.setText(entity.getStartParkingTime());
            setTextIfValid(endTimeView,entity.getBerthEndParkingTime());
            orderAmount.setText(String.valueOf(entity.getPayCharge()));
            refundMoney.setText(String.valueOf(entity.getRefundPrice()));

            // The to-pay result also sets payCharge, so whichever of the two handlers runs last
            // decides it.
            payCharge = entity.getPayCharge();

            realPayValue.setText(getString(R.string.price_format,entity.getPayCharge()));

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onToPayEntity(ToPayEntity entity) {

            Log.d("ToPayTask", "code  is " + entity.getCode() );
            if (entity.getCode() != 0) {
                showRequestFailToast();
                return;
            }
            toPayEntity = entity;

            Log.d("ToPayTask", "ToPayEntity mPayCharge is " + entity.getPayCharge());
            orderNumView.setText(entity.getBargainOrderCode());
            plateNumView.setText(entity.getPlateNumber());
            setTextIfValid(startTimeView,entity.getBerthStartParkingTime());
            setTextIfValid(endTimeView,entity.getEndParkingTime());
            parkDuration.setText(formatDuration(entity.getParkTime()));
            String code = entity.getBerthCode();
            if (!TextUtils.isEmpty(code) && !TextUtils.equals(code, "null")) {
                berthNumView.setText(entity.getBerthCode());
            }

            payCharge = entity.getPayCharge();
            originalPrice = entity.getPayCharge();
            canUseCoupons = entity.getCanUseCoupons();
            cannotUseCoupons = entity.getCannotUseCoupons();

            orderAmount.setText(getString(R.string.price_format,entity.getPayCharge()));
            // The actual price is in cents, e.g. 850 is shown as 8.5.
            realPayValue.setText(getString(R.string.price_format,entity.getActualPrice()/100.0));

            Log.d("OrderDetailActivity", "onToPayEntity paycharge is "+payCharge);

            lastPrice.setText(getString(R.string.price_format,payCharge));
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDoPayEntity(DoPayEntity entity) {
            if (entity.getCode() != 0) {
                showRequestFailToast();
                return;
            }
            // The entity is handed to WechatPayUtils only when its code is 0.
            WechatPayUtils.sendPayRequest(entity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBaseResp(BaseResp baseResp) {
            // Same dialog as on the bill list. For an error code other than the three checked,
            // only the title is shown.
            if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                Log.d("OrderDetailActivity", "onPayFinish,errCode=" + baseResp.errCode);
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                builder.setTitle(R.string.pay_result);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    builder.setMessage(R.string.pay_success);
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                    builder.setMessage(R.string.pay_fail);
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    builder.setMessage(R.string.user_cancel);
                }
                builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // On success the pay button is hidden and the paid label shown; the order is not
                // queried again.
                if(baseResp.errCode==BaseResp.ErrCode.ERR_OK){
                    paySuccess.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.GONE);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBOrderUpdateEntity(BOrderUpdateEntity entity) {
            if (entity.getCode() != 0) {
                showRequestFailToast();
                return;
            }
            if (toPayEntity == null) {
                return;
            }
        }

        /**
         * Result of sendParkDoPayRequest; only a zero code is passed on to WechatPayUtils.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onParkDoPayEntity(ParkDoPayEntity entity) {
            if (entity.getCode() != 0) {
                showRequestFailToast();
                return;
            }
            WechatPayUtils.sendPayRequest(entity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBargainOrderDetailEntity(BargainOrderDetailEntity entity){
            // A failure is silent; orderId stays unset, so the two order-id buttons keep refusing
            // with a toast.
            if(entity.getCode()!=0){
                return;
            }

            orderId = entity.getOrderId();

            // The to-pay result also writes this view, so whichever result arrives last shows its
            // duration.
            parkDuration.setText(formatDuration(entity.getParkTime()));
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCalculateWithCouponEntity(CalculateWithCouponEntity entity) {
            if (entity.getCode() != 0) {
                return;
            }

            // The price comes in cents, e.g. 1250 becomes 12.5. On a failure code payCharge and
            // the label keep the amount from before the coupon.
            payCharge = entity.getPrice()/100.0;
            lastPrice.setText(getString(R.string.price_format,payCharge));

            Log.d("price_use_coupon", "price is "+entity.getPrice()+", payCharge is "+payCharge);
        }

        /**
         * Result of sendOrderPayRequest; only a zero code is passed on to WechatPayUtils.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onOrderPayEntity(OrderPayEntity entity) {
            if(entity.getCode()!=0){
                showRequestFailToast();
                return;
            }
            Log.d("OrderPayTask","entity is "+entity.toString());
            WechatPayUtils.sendPayRequest(entity);
        }
    }
}
