/*
 * Lists the user's cars and handles deleting a car, marking a default car and the plate editing
 * started from here. onCreate registers a subscriber and starts a VehicleListTask. The subscriber
 * handles list, add, delete and update results on the main thread, and each successful add, delete
 * or update starts a new list load that replaces cars. Adapter callbacks start the delete and
 * update tasks after a confirm dialog where needed. loadTask holds the latest list load; it is
 * cancelled before a new one starts and on destroy.
 */
package com.qihoo.gypark.usermanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;

import app.park.CachedValues;
import app.park.bean.VehicleBean2;
import app.net.entity.VehicleDeleteEntity;
import app.net.entity.VehicleAddEntity;
import app.net.entity.VehicleListEntity;
import app.net.entity.VehicleUpdateEntity;
import app.task.VehicleDeleteTask;
import app.task.VehicleListTask;
import app.task.VehicleUpdateTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车辆列表页面.
 */
public class CarManagerActivity extends BaseActivity implements CarManagerAdapter.CarManagerListener {

    /**
     * Shared with the adapter and refilled in place by each list result, so the adapter's
     * reference stays valid.
     */
    private ArrayList<VehicleBean2> cars = new ArrayList<>(5);
    private RecyclerView carList;
    private CarManagerAdapter adapter;
    private VehicleEventSubscriber eventSubscriber;
    private VehicleListTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_manager);

        carList = findViewById(R.id.car_list);
        // The activity serves as both the context and the listener for delete and update clicks.
        adapter = new CarManagerAdapter(this, cars, this);
        carList.setAdapter(adapter);

        eventSubscriber = new VehicleEventSubscriber();
        // Registered before the first load starts and unregistered in onDestroy.
        EventBus.getDefault().register(eventSubscriber);

        // Loads the car list for the cached park user id and open id. The result arrives as a
        // VehicleListEntity.
        loadTask = new VehicleListTask(CachedValues.cachedParkUserId, CachedValues.cachedUserOpenId);
        loadTask.startTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the plate edit screen: the returned plate replaces the plate at the given
            // position. A missing position, which reads as -1, leaves the list unchanged.
            case 103:
                if (resultCode == RESULT_OK) {
                    String editNumber = data.getStringExtra(
                            "com.qioo.gypark.intent.extra.VECHILE_BEAN");
                    int position = data.getIntExtra("com.qioo.gypark.intent.extra.position", -1);
                    if (position >= 0) {
                        // Changed only on the local bean; no update task is sent here.
                        cars.get(position).setPlateNumber(editNumber);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Opens the plate editor in mode 2020 under request code 102. The list is refreshed when a
     * successful VehicleAddEntity arrives.
     */
    public void addCar(View view) {
        Intent intent = new Intent(this, CarNumberEditActivity.class);
        intent.putExtra("com.qioo.gypark.intent.extra.MODE",
                2020);
        startActivityForResult(intent, 102);
    }

    @Override
    public void onCarDeleteClicked(int position, VehicleBean2 bean) {
        // The delete is sent only after confirmation. Its outcome arrives as a
        // VehicleDeleteEntity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_plate);
        builder.setMessage(getString(R.string.delete_plate_format, bean.getPlateNumber()));
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new VehicleDeleteTask(bean).startTask();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onCarUpdated(int position, int updateType, VehicleBean2 bean) {
        // Only updateType 1 on a car whose bind status is now 1 sends anything. Other types and a
        // status of 0 send nothing.
        if (updateType == 1) {
            if (bean.getBindStatus() == 1) {
                // With cars A (status 1) and B at position 1 newly set to 1, A makes this true and
                // the dialog asks first. With no other status-1 car, the update goes out directly.
                if (hasOtherDefaultCar(position)) {
                    showDefaultCarDialog(bean, position);
                } else {
                    new VehicleUpdateTask(bean, 1).startTask();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first, so a load that still posts after destroy reaches no handler here.
        EventBus.getDefault().unregister(eventSubscriber);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void showDefaultCarDialog(VehicleBean2 bean, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_default_car);
        builder.setMessage(R.string.update_plate_replace_last);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list shows the change once the update result triggers a reload.
                new VehicleUpdateTask(bean, 1).startTask();
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel puts the local bind status back to 0 so the row stops showing it as set;
                // nothing is sent.
                bean.setBindStatus(0);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * True if any car other than the one at position has bind status 1. An empty list or a single
     * car gives false.
     */
    private boolean hasOtherDefaultCar(int position) {
        VehicleBean2 bean;
        for (int i = 0; i < cars.size(); i++) {
            if (position == i) {
                continue;
            }
            bean = cars.get(i);
            if (bean.getBindStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    public class VehicleEventSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVehicleListEntity(VehicleListEntity entity) {
            // -100 is reported as a timeout and any other nonzero code as a general failure. In
            // both cases the shown list stays as it was.
            if (entity.getCode() == -100) {
                showTimeoutToast();
                return;
            }
            if (entity.getCode() != 0) {
                showRequestFailToast();
                return;
            }
            // This local shadows the field, so the field is reached through
            // CarManagerActivity.this. A null list empties the screen.
            ArrayList<VehicleBean2> cars = entity.getCars();
            CarManagerActivity.this.cars.clear();
            if (cars != null) {
                CarManagerActivity.this.cars.addAll(cars);
            }
            adapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVehicleAddEntity(VehicleAddEntity entity) {
            // A failed add is ignored without a message.
            if (entity.getCode() != 0) {
                return;
            }
            // The previous load is cancelled before a new one starts, so loadTask always refers to
            // the newest load.
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = new VehicleListTask(CachedValues.cachedParkUserId,
                    CachedValues.cachedUserOpenId);
            loadTask.startTask();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVehicleDeleteEntity(VehicleDeleteEntity entity) {
            // A failed delete keeps the list as it is.
            if (entity.getCode() != 0) {
                Toast.makeText(CarManagerActivity.this, R.string.delete_car_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(CarManagerActivity.this, R.string.delete_car_success, Toast.LENGTH_SHORT).show();
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = new VehicleListTask(CachedValues.cachedParkUserId, CachedValues.cachedUserOpenId);
            loadTask.startTask();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVehicleUpdateEntity(VehicleUpdateEntity entity) {
            // A failed update keeps the list as it is, including any local bind status already
            // changed by the adapter.
            if (entity.getCode() != 0) {
                Toast.makeText(CarManagerActivity.this, R.string.update_car_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(CarManagerActivity.this, R.string.update_car_success, Toast.LENGTH_SHORT).show();
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = new VehicleListTask(CachedValues.cachedParkUserId, CachedValues.cachedUserOpenId);
            loadTask.startTask();
        }

    }

}
