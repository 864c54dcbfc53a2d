/*
 * Lists parking-berth orders, one row each with berth code, phone number, start time, charge and
 * plate. The list is kept as given, without copying, and a null list shows no rows. Each row's pay
 * button passes that row's order to the OrderPayListener set through setOrderPayListener, which
 * has to be set before any pay tap.
 */
package com.qihoo.gypark.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.R;

import app.park.bean.BerthOrderBean;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    private Context context;
    private ArrayList<BerthOrderBean> orders;
    private OrderPayListener orderPayListener;

    public OrderListAdapter(Context context, ArrayList<BerthOrderBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.berth_order_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // Rows are read from the list by position, so the list must not change size without the
        // adapter being notified.
        final BerthOrderBean bean = orders.get(position);

        holder.berthCodeView.setText(bean.getBerthCode());
        holder.phoneNumView.setText(bean.getMobileNumber());
        // Every "T" in the start time becomes a space, so a date and time joined by "T" read as
        // two words. An empty time clears the text a recycled row still shows.
        if (!bean.getBerthStartParkingTime().isEmpty()) {
            holder.startTimeView.setText(bean.getBerthStartParkingTime().replaceAll("T", " "));
        } else {
            holder.startTimeView.setText("");
        }
        // rmb_price from resources formats the charge.
        holder.chargeView.setText(context.getString(R.string.rmb_price, bean.getPayCharge()));
        holder.plateNumberView.setText(bean.getPlateNumber());

        // A new listener is set on every bind so a recycled row pays for the order it now shows.
        holder.toPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderPayListener.onOrderPay(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (orders == null) ? 0 : orders.size();
    }

    public void setOrderPayListener(OrderPayListener orderPayListener) {
        this.orderPayListener = orderPayListener;
    }

    /**
     * Called on the main thread, from the row's click, with the tapped order.
     */
    public interface OrderPayListener {
        void onOrderPay(BerthOrderBean bean);
    }

    /**
     * Finds the row's views once at inflation; each id must exist in berth_order_item.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView berthCodeView;
        TextView phoneNumView;
        TextView startTimeView;
        TextView plateNumberView;
        TextView chargeView;
        TextView toPayView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            berthCodeView = itemView.findViewById(R.id.berth_code);
            phoneNumView = itemView.findViewById(R.id.phone_num);
            startTimeView = itemView.findViewById(R.id.start_time);
            plateNumberView = itemView.findViewById(R.id.plate_number);
            toPayView = itemView.findViewById(R.id.topay_tv);
            chargeView = itemView.findViewById(R.id.pay_charge);
        }
    }
}
