/*
 * Binds month-card bills to RecyclerView rows, showing the creation time, park name, order and
 * unit prices, daily valid time, validity range and plate for each bill. Whether the pay button
 * shows depends on one order status given at construction, not on each bill. When it shows,
 * tapping it sets the bill's pay status to 1, hands the bill to the listener and hides that
 * button. The adapter keeps the caller's list reference, so changes to that list appear after a
 * notify call.
 */
package com.qihoo.gypark.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.R;

import app.park.bean.MonthCardBillBean2;

import java.util.ArrayList;

/**
 * 月卡账单适配器
 */
public class MonthCardBillAdapter extends RecyclerView.Adapter<MonthCardBillAdapter.BillViewHolder> {

    /**
     * Used only to format the two price strings.
     */
    private Context context;
    private ArrayList<MonthCardBillBean2> bills;
    /**
     * One status for the whole list, compared with "0" on every bind, so it must not be null.
     */
    private String orderStatus;
    private BillActionListener listener;

    public MonthCardBillAdapter(Context context, ArrayList<MonthCardBillBean2> datas,
                                String orderStatus, BillActionListener listener) {
        this.context = context;
        this.bills = datas;
        this.orderStatus = orderStatus;
        this.listener = listener;
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.month_card_bill_item, parent, false);
        return new BillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        // Not reached for a null list, because getItemCount then returns 0.
        MonthCardBillBean2 bean = bills.get(position);
        holder.createTimeView.setText(bean.getCreateTime());
        holder.parkingNameView.setText(bean.getParkName());
        holder.priceView.setText(context.getString(R.string.rmb_price, bean.getOrderPrice()));
        holder.unitPriceView.setText(context.getString(R.string.rmb_price, bean.getUnitPrice()));
        holder.dailyDurationView.setText(bean.getDailyValidTime());
        // Dashes in both times become slashes and the two are joined with a dash: start "a-b" and
        // end "c-d" show as "a/b-c/d". A null start or end time throws here.
        String startTime = bean.getValidStartTime();
        startTime = startTime.replace("-", "/");
        String endTime = bean.getValidEndTime();
        endTime = endTime.replace("-", "/");
        StringBuilder durationBuilder = new StringBuilder(startTime);
        durationBuilder.append("-").append(endTime);
        holder.effectiveDurationView.setText(durationBuilder);
        holder.plateNumberView.setText(bean.getPlateNumber());

        // Visibility is set on every bind because holders are recycled, and a recycled holder may
        // still carry GONE from an earlier tap.
        if (orderStatus.equals("0")) {
            holder.payButton.setVisibility(View.VISIBLE);
            // The pay status is set on the bean before the listener sees it. Only this holder's
            // button is hidden, so a row that is bound again shows the button again while the
            // status is "0".
            holder.payButton.setOnClickListener(view -> {
                bean.setPayStatus(1);
                listener.onPayClick(bean);
                holder.payButton.setVisibility(View.GONE);
            });
        } else {
            holder.payButton.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return bills == null ? 0 : bills.size();
    }

    /**
     * Finds the row's child views once per inflated row, so binding does not search the layout
     * again.
     */
    class BillViewHolder extends RecyclerView.ViewHolder {

        TextView createTimeView;
        TextView parkingNameView;
        TextView statusView;
        TextView priceView;
        TextView unitPriceView;
        TextView dailyDurationView;
        TextView effectiveDurationView;
        TextView plateNumberView;
        TextView cardTypeView;
        Button payButton;

        public BillViewHolder(View itemView) {
            super(itemView);
            createTimeView = itemView.findViewById(R.id.create_time);
            parkingNameView = itemView.findViewById(R.id.parklot_name);
            statusView = itemView.findViewById(R.id.order_status);
            priceView = itemView.findViewById(R.id.order_price);
            cardTypeView = itemView.findViewById(R.id.card_type);
            unitPriceView = itemView.findViewById(R.id.unit_price);
            dailyDurationView = itemView.findViewById(R.id.daily_duration);
            effectiveDurationView = itemView.findViewById(R.id.effective_duration);
            plateNumberView = itemView.findViewById(R.id.plate_number);
            payButton = itemView.findViewById(R.id.pay_at_once);
        }
    }

    /**
     * Callback for the pay button; it receives the bill after its pay status has been set to 1.
     */
    public interface BillActionListener {
        void onPayClick(MonthCardBillBean2 bean);
    }

}
