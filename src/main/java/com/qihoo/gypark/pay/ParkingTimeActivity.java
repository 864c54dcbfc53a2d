/*
 * Shows the current parking order with a live hours, minutes and seconds counter. The order is
 * either the user's own parking (mode 1, the default) or that of a plate passed in the intent
 * (mode 2). Each onResume starts a lookup task. OrderEventSubscriber, registered in onCreate and
 * unregistered in onDestroy, receives the results on the main thread as OrderCalculateEntity and
 * CalcByPlateEntity events. A loaded order fills the views, keeps its code and park details for
 * the detail and charge-rule buttons, and restarts CountTimeTask from the server's elapsed time.
 * Each time the counter's minute rolls over, it starts the same kind of task again so the charge
 * is refetched.
 */
package com.qihoo.gypark.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.BrowserActivity;
import com.qihoo.gypark.MyApplication;
import com.qihoo.gypark.R;
import com.qihoo.gypark.usermanager.CarManagerActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.net.entity.CalcByPlateEntity;
import app.net.entity.OrderCalculateEntity;
import app.task.CalcByPlateTask;
import app.task.OrderCalculateTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParkingTimeActivity extends BaseActivity {
    private CountTimeTask countTimeTask;
    private CalcByPlateTask calcByPlateTask;
    /**
     * Passed to every OrderCalculateTask and not changed in this class.
     */
    private int bargainOrderType = 0;
    private TextView orderTypeView;
    private View tabLayoutView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView plateNumberView;
    private TextView startTimeView;
    private TextView payChargeView;
    private TextView parkingNameView;
    /**
     * Code of the loaded order; empty means none, and jumpOrderDetail then only shows a toast.
     */
    private String orderCode = "";
    /**
     * 1 fetches the user's own order and 2 looks up plateNumber and plateType; onResume starts no
     * task for any other value.
     */
    private int calculateMode = 1;
    private String plateNumber = "";
    private int plateType = 1;
    private String parkCode;
    private String parkName;

    private OrderEventSubscriber orderEventSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_amount);
        Log.d("ParkingTime_cycle", "onCreate");

        Intent intent = getIntent();
        // Plate and type are read only in mode 2; in mode 1 they keep the empty plate and type 1.
        calculateMode = intent.getIntExtra("com.qioo.gypark.intent.extra.CALCULATE_MODE", 1);
        if (calculateMode == 2) {
            plateNumber = intent.getStringExtra("com.qioo.gypark.intent.extra.PLATE_NUMBER");
            plateType = intent.getIntExtra("com.qioo.gypark.intent.extra.PLATE_TYPE", 1);
        }
        orderTypeView = findViewById(R.id.order_type);
        tabLayoutView = findViewById(R.id.tab_layout);
        hourView = findViewById(R.id.hour);
        minuteView = findViewById(R.id.min);
        secondView = findViewById(R.id.second);
        plateNumberView = findViewById(R.id.plate_number);
        startTimeView = findViewById(R.id.start_time);
        payChargeView = findViewById(R.id.pay_charge);
        parkingNameView = findViewById(R.id.parking_name);

        Log.d("CalcByPlateTask", "onCreate");
        orderEventSubscriber = new OrderEventSubscriber();
        // Registered before the first onResume starts a task, so its result event has a subscriber
        // when it is posted.
        EventBus.getDefault().register(orderEventSubscriber);

        // The function area is shown only in mode 1, for the user's own order.
        if (calculateMode == 1) {
            findViewById(R.id.function_area).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.function_area).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("ParkingTime_cycle", "onNewIntent");
        // A reused instance keeps its old fields, so the mode is read again. In mode 2 the views,
        // the order's codes and the running counter are cleared first, so the previous plate's
        // order does not show while the new lookup started by the following onResume runs.
        calculateMode = intent.getIntExtra("com.qioo.gypark.intent.extra.CALCULATE_MODE", 1);
        if (calculateMode == 2) {
            resetViews();
            plateNumber = intent.getStringExtra("com.qioo.gypark.intent.extra.PLATE_NUMBER");
            plateType = intent.getIntExtra("com.qioo.gypark.intent.extra.PLATE_TYPE", 1);
            findViewById(R.id.function_area).setVisibility(View.GONE);
        } else {
            findViewById(R.id.function_area).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ParkingTime_cycle", "onResume");
        // Runs on every resume, so coming back to the screen refetches the order.
        if (calculateMode == 1) {
            //  拉取正在停车订单
            new OrderCalculateTask(bargainOrderType).startTask();
        } else if (calculateMode == 2) {
            //  解析车牌模式
            if (TextUtils.isEmpty(plateNumber) && resumed) {
                Toast.makeText(this, R.string.plate_cannot_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            if (calcByPlateTask != null && calcByPlateTask.running) {
                //  如果任务还在运行，直接返回
                return;
            }

            // The task is kept so a later resume skips starting a second lookup and onDestroy can
            // cancel it.
            calcByPlateTask = new CalcByPlateTask(plateNumber, plateType);
            calcByPlateTask.startTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("ParkingTime_cycle", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //  取消注册订单事件监听
        EventBus.getDefault().unregister(orderEventSubscriber);

        if (calcByPlateTask != null) {
            calcByPlateTask.cancel(true);
            calcByPlateTask = null;
        }
        // The counter loops until cancelled, so it is stopped with the screen.
        if (countTimeTask != null) {
            countTimeTask.cancel(true);
            countTimeTask = null;
        }
    }

    /**
     * Counts up from the server's elapsed time on a background thread, one tick per second, and
     * shows each tick from onProgressUpdate on the main thread.
     */
    class CountTimeTask extends AsyncTask {
        private int hours;
        private int minutes;
        private int seconds;
        /**
         * Minute value at the last refresh; a change starts a new fetch.
         */
        private int lastMinutes;

        public CountTimeTask(int hours, int minutes, int seconds) {
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.lastMinutes = minutes;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            while (!isCancelled()) {
                try {
                    // cancel(true) interrupts this sleep. The tick after it is still published but
                    // dropped in onProgressUpdate, and the loop then ends.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.d("CountTimeTask", "exception is " + e.getMessage());
                }
                // Seconds wrap at 60 and carry into minutes, minutes carry into hours, and hours
                // do not wrap: 1:59:59 becomes 2:00:00.
                seconds = (seconds + 1) % 60;

                if (seconds == 0) {
                    minutes = (minutes + 1) % 60;
                    if (minutes == 0) {
                        hours++;
                    }
                }
                // The fields, not arguments, carry the new time to onProgressUpdate.
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            // A tick queued before cancel is dropped, so a stopped counter cannot overwrite views
            // that were reset or filled by a newer order.
            if (isCancelled()) {
                return;
            }
            // %02d pads to two digits, so 5 shows as 05; hours above 99 show all their digits.
            hourView.setText(String.format("%02d", hours));
            minuteView.setText(String.format("%02d", minutes));
            secondView.setText(String.format("%02d", seconds));

            // From 0:10:45 the first refresh comes 15 ticks later, when minutes reaches 11, then
            // one every 60 ticks. The refreshed order's event then replaces this counter with one
            // started from the server's time.
            if (lastMinutes != minutes) {
                //  说明分钟数增加啦，重新拉取数据
                lastMinutes = minutes;
                if (calculateMode == 1) {
                    new OrderCalculateTask(bargainOrderType).startTask();
                } else {
                    // This lookup is not kept in calcByPlateTask, so the running check in
                    // onResume and the cancel in onDestroy do not see it.
                    new CalcByPlateTask(plateNumber, plateType).startTask();
                }
            }
        }
    }

    /**
     * Opens the order detail for the loaded order, passing 2 as the order origin.
     */
    public void jumpOrderDetail(View view) {
        if (!TextUtils.isEmpty(orderCode)) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("com.qioo.gypark.intent.extra.ORDER_FROM", 2);
            intent.putExtra("com.qioo.gypark.intent.extra.ORDER_CODE", orderCode);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_order_please_retry, Toast.LENGTH_SHORT).show();
        }
    }

    public void jumpCarManager(View view) {
        Intent intent = new Intent(this, CarManagerActivity.class);
        startActivity(intent);
    }

    public void payForOthers(View view) {
        Intent intent = new Intent(this, InputNumberPayActivity.class);
        startActivity(intent);
    }

    /**
     * 重置订单数据
     */
    private void resetViews() {
        // Clearing the codes too keeps the detail and charge-rule buttons from using the previous
        // order until a new one loads.
        hourView.setText(R.string.zero_zero);
        minuteView.setText(R.string.zero_zero);
        secondView.setText(R.string.zero_zero);
        plateNumberView.setText("");
        startTimeView.setText("");
        payChargeView.setText("");
        parkingNameView.setText("");
        orderCode = "";
        parkCode = null;
        parkName = null;
        // The counter is stopped, or its next tick would overwrite the zeros.
        if (countTimeTask != null) {
            countTimeTask.cancel(true);
            countTimeTask = null;
        }
    }


    /**
     * Both values are set only by the event handlers when an order loads, and cleared with the
     * views when another plate is looked up.
     */
    public void jumpChargeRule(View view) {
        if (TextUtils.isEmpty(parkCode) || TextUtils.isEmpty(parkName)) {
            Toast.makeText(this, R.string.park_code_or_park_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // The park code and name fill the page's query parameters.
        String url = String.format("https://parking-service.example/park-wx/h5/#/parkRules?parkCode=%s&name=%s", parkCode, parkName);
        Log.d("ParkingTime_cycle", "url is " + url);

        Intent intent = new Intent(this, BrowserActivity.class);
        // BrowserActivity gets the page address through the EXTRA_URL extra.
        intent.putExtra("com.qioo.gypark.intent.extra.EXTRA_URL", url);
        startActivity(intent);
    }

    /**
     * 订单数据返回订阅者
     */
    public class OrderEventSubscriber {

        /**
         * Handles the mode-1 result. Any nonzero code other than -2 shows the server's message,
         * and an empty or "null" order code means there is no order.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onOrderCalculateEntity(OrderCalculateEntity mOrderEntity) {
            Log.d("order_", "code is " + mOrderEntity.getCode() + ", onOrderCalculateEntity " + mOrderEntity.toString());
            if (mOrderEntity.getCode() == -2) {
                //  请求超时
                Toast.makeText(ParkingTimeActivity.this, R.string.request_timeout, Toast.LENGTH_SHORT).show();
                return;
            }

            if (mOrderEntity.getCode() != 0) {
                Toast.makeText(ParkingTimeActivity.this, mOrderEntity.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mOrderEntity.getBargainOrderCode()) || TextUtils.equals(mOrderEntity.getBargainOrderCode(), "null")) {
                //  如果订单code是空字符串，说明没有订单
                if (resumed && TextUtils.isEmpty(orderCode)) {
                    // The toast appears only when no order was loaded before, so an order already
                    // on screen stays shown without a toast.
                    Toast.makeText(ParkingTimeActivity.this, R.string.no_order, Toast.LENGTH_SHORT).show();
                }
                //  没有正在停车订单，直接返回
                return;
            }
            orderCode = mOrderEntity.getBargainOrderCode();

            hourView.setText(String.format("%02d", mOrderEntity.getParkHours()));
            minuteView.setText(String.format("%02d", mOrderEntity.getParkMins()));
            secondView.setText(String.format("%02d", mOrderEntity.getParkSeconds()));
            plateNumberView.setText(mOrderEntity.getPlateNum());
            startTimeView.setText(mOrderEntity.getStartTime());
            // %2.2f gives two decimals, so 3.5 shows as 3.50元.
            payChargeView.setText(String.format("%2.2f元", mOrderEntity.getPayCharge()));
            parkingNameView.setText(mOrderEntity.getParkName());

            // Any running counter stops before the new one starts, so only one counter updates the
            // views.
            if (countTimeTask != null) {
                countTimeTask.cancel(true);
                countTimeTask = null;
            }
            // Order type 0 uses the park code; any other type uses the berth code.
            parkCode = mOrderEntity.getBargainOrderType() == 0 ? mOrderEntity.getParkCode() : mOrderEntity.getBerthCode();
            parkName = mOrderEntity.getParkName();
            countTimeTask = new CountTimeTask(mOrderEntity.getParkHours(), mOrderEntity.getParkMins(), mOrderEntity.getParkSeconds());
            // The counter loops until cancelled, so it holds a thread of
            // MyApplication.executorService for as long as it runs.
            countTimeTask.executeOnExecutor(MyApplication.executorService);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCalcByPlateEntity(CalcByPlateEntity calByPlateEntity) {
            Log.d("CalcByPlateTask", "code is " + calByPlateEntity.getCode()
                    + ", onOrderCalculateEntity " + calByPlateEntity.toString());
            if (calByPlateEntity.getCode() == -2) {
                //  请求超时
                Toast.makeText(ParkingTimeActivity.this, calByPlateEntity.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (calByPlateEntity.getCode() != 0) {
                showErrorToast(calByPlateEntity);
                return;
            }
            if (TextUtils.isEmpty(calByPlateEntity.getBargainOrderCode()) || TextUtils.equals(calByPlateEntity.getBargainOrderCode(), "null")) {
                //  如果订单code是空字符串或者string null，说明没有订单
                //  没有正在停车订单，直接返回
                return;
            }
            orderCode = calByPlateEntity.getBargainOrderCode();

            hourView.setText(String.format("%02d", calByPlateEntity.getParkHours()));
            minuteView.setText(String.format("%02d", calByPlateEntity.getParkMins()));
            secondView.setText(String.format("%02d", calByPlateEntity.getParkSeconds()));
            plateNumberView.setText(calByPlateEntity.getPlateNum());
            startTimeView.setText(calByPlateEntity.getStartTime());
            // Unlike the mode-1 handler, the charge is formatted with price_format from resources.
            payChargeView.setText(getResources().getString(R.string.price_format, calByPlateEntity.getPayCharge()));
            parkingNameView.setText(calByPlateEntity.getParkName());

            parkCode = calByPlateEntity.getBargainOrderType() == 0 ? calByPlateEntity.getParkCode() : calByPlateEntity.getBerthCode();
            parkName = calByPlateEntity.getParkName();

            if (countTimeTask != null) {
                countTimeTask.cancel(true);
                countTimeTask = null;
            }

            //  如果没有订单，提示并返回
            if (TextUtils.isEmpty(orderCode)) {
                if (resumed) {
                    Toast.makeText(ParkingTimeActivity.this, R.string.no_order, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            //  显式在主线程
            countTimeTask = new CountTimeTask(calByPlateEntity.getParkHours(), calByPlateEntity.getParkMins(), calByPlateEntity.getParkSeconds());
            countTimeTask.executeOnExecutor(MyApplication.executorService);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBaseResp(BaseResp baseResp) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                finish();
            }
        }
    }
}
