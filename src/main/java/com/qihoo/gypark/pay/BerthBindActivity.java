/*
 * Shows the parking order for the user's bound vehicle, lets the user bind a berth to that vehicle
 * and starts payment of an order. Network work runs in tasks whose results arrive as EventBus
 * events on the main thread in BerthBindSubscriber. onCreate requests the vehicle list, and the
 * first bound car sets plateNumber. That plate drives the order query, whose answer fills the card
 * list. A successful bind repeats the query, and a pay tap leads to a payment request. Each task
 * is kept in a field so a new one can cancel the old and onDestroy can cancel them all.
 */
package com.qihoo.gypark.pay;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;
import com.qihoo.gypark.WechatPayUtils;

import app.park.CachedValues;
import app.park.bean.BerthOrderBean;
import app.park.bean.VehicleBean2;
import app.net.entity.ObjectResultEntity;
import app.net.entity.ParkPayEntity;
import app.net.entity.BerthBindOrderEntity;
import app.net.entity.VehicleListEntity;
import app.task.BerthBindTask;
import app.task.BerthOrderTask;
import app.task.ParkDoPayTask;
import app.task.VehicleListTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BerthBindActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView cardList;
    private OrderListAdapter cardAdapter;

    /**
     * After each order response the list holds zero or one order, because that response carries a
     * single bean.
     */
    private ArrayList<BerthOrderBean> berthCards = new ArrayList<>(5);
    private View emptyView;

    private BerthBindSubscriber subscriber;
    private BerthBindTask berthTask;
    private BerthOrderTask berthOrderTask;
    private VehicleListTask vehicleListTask;
    private ParkDoPayTask payTask;

    /**
     * Stays empty until a vehicle list response names a bound car. The order query is skipped
     * while it is empty, and the bind request sends whatever it holds at that moment.
     */
    private String plateNumber = "";

    private Dialog bindDialog;
    private EditText berthCodeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berth_bind);
        cardAdapter = new OrderListAdapter(this, berthCards);
        cardList = (RecyclerView) findViewById(R.id.card_list);
        cardList.setAdapter(cardAdapter);
        // A pay tap cancels any payment task still running and starts a new one built from the
        // tapped order's fields.
        cardAdapter.setOrderPayListener(new OrderListAdapter.OrderPayListener() {
            @Override
            public void onOrderPay(BerthOrderBean berthOrder) {
                if (payTask != null) {
                    payTask.cancel(true);
                    payTask = null;
                }
                payTask = new ParkDoPayTask(berthOrder.getBargainOrderCode(),
                        berthOrder.getBerthCode(), berthOrder.getActualPrice(), berthOrder
                        .getParkTime(), berthOrder.getBerthStartParkingTime(),
                        berthOrder.getStartParkingTime(), berthOrder.getEndParkingTime(),
                        berthOrder.getParkName(), berthOrder.getPayCharge(), null, berthOrder
                        .getApplyMethod(), berthOrder.getActualDuration());
                payTask.startTask();
            }
        });
        emptyView = findViewById(R.id.empty_view);
        // The subscriber is registered before the vehicle task starts, so that task's result has a
        // receiver when it is posted.
        subscriber = new BerthBindSubscriber();
        EventBus.getDefault().register(subscriber);
        vehicleListTask = new VehicleListTask(CachedValues.cachedParkUserId, CachedValues
                .cachedUserOpenId);
        vehicleListTask.startTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first keeps late results from reaching this activity's views. Each task is
        // then cancelled, and the dialog is dismissed so its window does not outlive the activity.
        EventBus.getDefault().unregister(subscriber);
        if (berthOrderTask != null) {
            berthOrderTask.cancel(true);
            berthOrderTask = null;
        }
        if (vehicleListTask != null) {
            vehicleListTask.cancel(true);
            vehicleListTask = null;
        }
        if (payTask != null) {
            payTask.cancel(true);
            payTask = null;
        }
        if (berthTask != null) {
            berthTask.cancel(true);
            berthTask = null;
        }
        if (bindDialog != null) {
            bindDialog.dismiss();
        }
    }

    /**
     * 显示绑定泊位的对话框
     */
    public void addBerthBind(View view) {
        showBindDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                if (bindDialog != null) {
                    bindDialog.dismiss();
                }
                break;
            case R.id.done_tv:
                // Whitespace-only input counts as empty. The task is given the trimmed text.
                String code = berthCodeInput.getText().toString().trim();
                if (code.isEmpty()) {
                    Toast.makeText(this, "请输入泊位号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (berthTask != null) {
                    berthTask.cancel(true);
                    berthTask = null;
                }
                berthTask = new BerthBindTask(code, plateNumber);
                berthTask.startTask();
                break;
        }
    }

    /**
     * The dialog spans the screen width, is centred and slightly translucent (alpha 0.98), and
     * cannot be closed with back or an outside tap. Within this screen, only the cancel button or
     * a successful bind closes it.
     */
    private void showBindDialog() {
        // A new dialog and input field are built on each call. berthCodeInput always refers to the
        // latest one.
        View view = getLayoutInflater().inflate(R.layout.dialog_bind_berth, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_tv);
        TextView done = (TextView) view.findViewById(R.id.done_tv);
        berthCodeInput = (EditText) view.findViewById(R.id.berth_code);
        TextView plate = (TextView) view.findViewById(R.id.plate_number);
        plate.setText(plateNumber);
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
        bindDialog = new Dialog(this, R.style.from_bottom_dialog);
        bindDialog.setContentView(view);

        bindDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        bindDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        bindDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        bindDialog.setCancelable(false);
        WindowManager.LayoutParams wl = bindDialog.getWindow().getAttributes();
        wl.alpha = 0.98f;
        bindDialog.getWindow().setAttributes(wl);
        bindDialog.show();
    }

    /**
     * Shows either the empty view or the card list, never both.
     */
    private void setEmptyState(boolean emptyState) {
        emptyView.setVisibility(emptyState ? View.VISIBLE : View.GONE);
        cardList.setVisibility(emptyState ? View.GONE : View.VISIBLE);
    }

    public class BerthBindSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVehicleListEntity(VehicleListEntity entity) {
            if (entity.getCode() == -100) {
                showTimeoutToast();
                return;
            }
            if (entity.getCode() != 0) {
                showRequestFailToast();
                return;
            }
            ArrayList<VehicleBean2> cars = entity.getCars();
            for (int i = 0; i < cars.size(); i++) {
                VehicleBean2 car = cars.get(i);
                if (car.getBindStatus() == 1) {
                    plateNumber = car.getPlateNumber();
                    break;
                }
            }
            if (!plateNumber.isEmpty()) {
                berthOrderTask = new BerthOrderTask(plateNumber);
                berthOrderTask.startTask();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onQueryBerthOrderTask(ObjectResultEntity entity) {
            if (entity.getCode() == -100) {
                showTimeoutToast();
                return;
            }
            if (entity.getCode() != 0) {
                if (entity.getCode() == -1) {
                    Toast.makeText(BerthBindActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    showRequestFailToast();
                }
                return;
            }
            BerthOrderBean bill = entity.getData();
            berthCards.clear();
            if (bill != null) {
                berthCards.add(bill);
            }
            cardAdapter.notifyDataSetChanged();
            Log.d("QueryMonthCard", "mDatas.size() is " + berthCards.size());
            setEmptyState(berthCards.size() <= 0);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBerthBindOrderEntity(BerthBindOrderEntity entity) {
            if (entity.getCode() == 0) {
                if (!plateNumber.isEmpty()) {
                    if (berthOrderTask != null) {
                        berthOrderTask.cancel(true);
                        berthOrderTask = null;
                    }
                    berthOrderTask = new BerthOrderTask(plateNumber);
                    berthOrderTask.startTask();
                }
                if (bindDialog != null) {
                    bindDialog.dismiss();
                }
                Toast.makeText(BerthBindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BerthBindActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBerthParkDoPayEntity(ParkPayEntity entity) {
            if (entity.getCode() != 0) {
                if (entity.getCode() == -303) {
                    Toast.makeText(BerthBindActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    showRequestFailToast();
                    return;
                }
            }
            WechatPayUtils.sendPayRequest(entity);
        }
    }
}
