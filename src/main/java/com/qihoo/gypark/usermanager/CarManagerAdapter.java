/*
 * Shows a user's vehicles in a RecyclerView, one row per VehicleBean2 in the list passed in, which
 * the adapter keeps by reference rather than copying. Each row displays the plate number, a delete
 * button and two switches. User actions are not stored here but reported through
 * CarManagerListener. Toggling a switch first updates the bean in place and then calls
 * onCarUpdated with a change code, so the listener receives the already-modified bean.
 */
package com.qihoo.gypark.usermanager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.R;
import com.qihoo.gypark.widget.IconText;

import app.park.bean.VehicleBean2;

import java.util.ArrayList;

public class CarManagerAdapter extends RecyclerView.Adapter<CarManagerAdapter.CarViewHolder> {

    private ArrayList<VehicleBean2> cars;
    private CarManagerListener listener;

    /**
     * Callbacks for row actions, where position is the adapter position captured when the row was
     * bound. For onCarUpdated, change is 1 for the default-plate switch and 2 for the auto-pay
     * switch.
     */
    public interface CarManagerListener {
        void onCarDeleteClicked(int position, VehicleBean2 bean);
        void onCarUpdated(int position, int change, VehicleBean2 bean);
    }

    public CarManagerAdapter(Context context, ArrayList<VehicleBean2> list, CarManagerListener listener) {
        this.cars = list;
        this.listener = listener;
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_manager_item, null);
        return new CarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CarViewHolder holder, int position) {
        VehicleBean2 car = cars.get(position);
        holder.carNumberText.setText(car.getPlateNumber());
        // The divider is hidden only under the last row: with three cars, rows 0 and 1 show it and
        // row 2 does not.
        holder.dividerLine.setVisibility(position == cars.size() - 1 ? View.GONE : View.VISIBLE );
        holder.deleteButton.setOnClickListener(v -> {
            listener.onCarDeleteClicked(position, car);
        });
        Log.d("dialog_update", "bind status is " + car.getBindStatus());
        // Calling setChecked here does not fire the click listener below, so restoring the
        // default-plate state during binding reports nothing.
        holder.defaultPlateSwitch.setChecked(car.getBindStatus() == 1);
        // The previous car's listener is cleared first, so a recycled row does not report it.
        holder.autoPaySwitch.setOnCheckedChangeListener(null);
        holder.autoPaySwitch.setChecked(car.getIsAutomatic() == 1);
        holder.defaultPlateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored status before notifying, matching the switch's own toggle on
                // click: 1 becomes 0, and any other value becomes 1.
                car.setBindStatus(car.getBindStatus() == 1 ? 0 : 1);
                Log.d("dialog_update", "update car");
                listener.onCarUpdated(position, 1, car);
            }
        });
        holder.autoPaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                car.setIsAutomatic(isChecked ? 1 : 0);
                listener.onCarUpdated(position, 2, car);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cars == null ? 0 : cars.size();
    }

    public class CarViewHolder extends RecyclerView.ViewHolder {

        TextView carNumberText;
        View dividerLine;
        IconText deleteButton;
        Switch autoPaySwitch;
        Switch defaultPlateSwitch;

        public CarViewHolder(View itemView) {
            super(itemView);
            carNumberText = itemView.findViewById(R.id.car_number);
            dividerLine = itemView.findViewById(R.id.divider_line);
            deleteButton = itemView.findViewById(R.id.delete);
            autoPaySwitch = itemView.findViewById(R.id.auto_pay_switch);
            defaultPlateSwitch = itemView.findViewById(R.id.default_plate_switch);
        }

    }

}
