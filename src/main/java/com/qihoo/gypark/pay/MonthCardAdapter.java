/*
 * Binds month-card records to list rows showing park, price, daily valid time, end date, plate and
 * any amount still owed. Tapping a row's bill area opens MonthCardBillActivity with that card's id
 * and order status. The orderState given at construction applies to every row: "2" greys the owed
 * amount. "1" shows a renew button that passes the card to the RenewCallback, which must be set
 * through setRenewCallback before any renew tap.
 */
package com.qihoo.gypark.pay;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.R;

import app.park.bean.MonthCardBean2;

import java.util.ArrayList;

public class MonthCardAdapter extends RecyclerView.Adapter<MonthCardAdapter.MonthCardViewHolder> {
    private Context context;
    /**
     * Kept as given, not copied; a null list shows no rows.
     */
    private ArrayList<MonthCardBean2> cards;
    /**
     * Must not be null, as each bind compares it with equals. Values other than "1" and "2" leave
     * the amount blue and hide the renew button.
     */
    private String orderState;
    private RenewCallback renewCallback;

    public MonthCardAdapter(Context context, ArrayList<MonthCardBean2> cards, String orderState) {
        this.context = context;
        this.cards = cards;
        this.orderState = orderState;
    }

    @Override
    public MonthCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_card_item, parent, false);
        return new MonthCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MonthCardViewHolder holder, int position) {
        final MonthCardBean2 bean = cards.get(position);
        holder.parkLotNameView.setText(bean.getParkName());
        // price_format from resources formats the unit price.
        holder.cardPriceView.setText(context.getString(R.string.price_format, bean.getUnitPrice()));
        holder.durationView.setText(bean.getDailyValidTime());
        holder.endDateView.setText(bean.getValidEndTime());
        holder.billLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, MonthCardBillActivity.class);
            intent.putExtra("com.qioo.gypark.intent.extra.EXTRA_MONTH_CARD_ID", bean.getMonthCardId());
            // The order status is sent as text, converted with String.valueOf.
            intent.putExtra("com.qioo.gypark.intent.extra.EXTRA_ORDER_STATUS", String.valueOf(bean.getOrderStatus()));
            context.startActivity(intent);
        });
        // Any pay status other than 1 counts as unpaid and shows the owed order price.
        if (bean.getPayStatus() == 1) {
            //  已支付
            holder.needPayView.setVisibility(View.GONE);
        } else {
            //  未支付
            holder.needPayView.setVisibility(View.VISIBLE);
            holder.needPayView.setText(context.getString(R.string.need_pay, bean.getOrderPrice()));
        }
        holder.plateNumberView.setText(bean.getPlateNumber());

        //  设置金额显示颜色
        if (orderState.equals("2")) {
            //  设置为灰色
            holder.needPayView.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            // Both branches set a color because a recycled row keeps the color of its previous
            // use.
            holder.needPayView.setTextColor(context.getResources().getColor(R.color.blue_text_color));
        }

        //  根据订单状态设置续费按钮
        if (orderState.equals("1")) {
            // Visibility is set in both branches so a recycled row does not keep a renew button
            // from another state.
            holder.renewMonthView.setVisibility(View.VISIBLE);
            holder.renewMonthView.setOnClickListener(v -> {
                renewCallback.onRenew(bean);
            });
        } else {
            holder.renewMonthView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return (cards == null) ? 0 : cards.size();
    }

    public void setRenewCallback(RenewCallback renewCallback) {
        this.renewCallback = renewCallback;
    }

    public interface RenewCallback {
        void onRenew(MonthCardBean2 card);
    }

    /**
     * Finds each row's views once at inflation so later binds reuse them.
     */
    class MonthCardViewHolder extends RecyclerView.ViewHolder {
        View billLayout;
        TextView parkLotNameView;
        TextView cardPriceView;
        TextView durationView;
        TextView endDateView;
        TextView needPayView;
        TextView plateNumberView;
        TextView renewMonthView;

        public MonthCardViewHolder(View itemView) {
            super(itemView);
            billLayout = itemView.findViewById(R.id.bill_layout);
            parkLotNameView = itemView.findViewById(R.id.parklot_name);
            cardPriceView = itemView.findViewById(R.id.card_price);
            durationView = itemView.findViewById(R.id.effective_duration);
            endDateView = itemView.findViewById(R.id.end_date);
            needPayView = itemView.findViewById(R.id.need_pay);
            plateNumberView = itemView.findViewById(R.id.plate_number);
            renewMonthView = itemView.findViewById(R.id.renew_month);
        }
    }
}
