/*
 * Shows payment records grouped by month. A row shows a month header and divider when it is the
 * first row or when its month differs from the row above, so records of the same month must lie
 * next to each other in the list. Each row shows the pay time, a payment-method label chosen by
 * pay type, and the formatted price. Tapping a row opens OrderDetailActivity with that record's
 * bargain order code.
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

import app.park.bean.PayRecordBean2;

import java.util.ArrayList;

public class PayRecordAdapter extends RecyclerView.Adapter<PayRecordAdapter.PayRecordViewHolder> {

    /**
     * Used both to format strings and to start the detail screen.
     */
    private Context context;
    private ArrayList<PayRecordBean2> records;

    public PayRecordAdapter(Context context, ArrayList<PayRecordBean2> datas) {
        this.context = context;
        this.records = datas;
    }

    @Override
    public PayRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_record,
                parent, false);
        return new PayRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PayRecordViewHolder holder, int position) {
        PayRecordBean2 bean = records.get(position);
        // With months 3, 3, 4 in rows 0 to 2, headers appear on rows 0 and 2 only.
        boolean newMonth = false;
        if (position == 0) {
            newMonth = true;
        } else if (position > 0) {
            PayRecordBean2 last = records.get(position - 1);
            if (last.getMonth() != bean.getMonth()) {
                newMonth = true;
            }
        }
        // Both branches set visibility because a recycled row may still show a header from its
        // last binding.
        if (newMonth) {
            holder.monthView.setVisibility(View.VISIBLE);
            holder.monthView.setText(context.getString(R.string.month_format, bean.getMonth()));
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.monthView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }
        holder.dateView.setText(bean.getPayDateTime());
        // Types 0 to 5 each map to a label; any other type clears the recycled row's label.
        switch (bean.getPayType()) {
            case 0:
                holder.payMethodView.setText(R.string.pay_pda);
                break;
            case 1:
                holder.payMethodView.setText(R.string.pay_balance);
                break;
            case 2:
                holder.payMethodView.setText(R.string.pay_wechat);
                break;
            case 3:
                holder.payMethodView.setText(R.string.pay_alipay);
                break;
            case 4:
                holder.payMethodView.setText(R.string.pay_zhaohang);
                break;
            case 5:
                holder.payMethodView.setText(R.string.pay_offline);
                break;
            default:
                holder.payMethodView.setText("");
                break;
        }
        // The price goes through the price_format string, not the rmb format used for month-card
        // bills.
        holder.amountView.setText(context.getString(R.string.price_format, bean.getPayPrice()));
        // The listener is set on every bind and captures the current bean, so a recycled row opens
        // the record it now shows.
        holder.rowView.setOnClickListener(view -> {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // The order code is the only data passed to the detail screen.
            intent.putExtra("com.qioo.gypark.intent.extra.ORDER_CODE", bean.getBargainOrderCode());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return records == null ? 0 : records.size();
    }

    /**
     * rowView is the clickable area of the row, and dividerView goes with the month header.
     */
    class PayRecordViewHolder extends RecyclerView.ViewHolder {

        TextView monthView;
        TextView dateView;
        TextView payMethodView;
        TextView amountView;
        View dividerView;
        View rowView;

        public PayRecordViewHolder(View itemView) {
            super(itemView);
            monthView = itemView.findViewById(R.id.month);
            dateView = itemView.findViewById(R.id.date);
            payMethodView = itemView.findViewById(R.id.pay_method);
            amountView = itemView.findViewById(R.id.amount);
            dividerView = itemView.findViewById(R.id.month_divider);
            rowView = itemView.findViewById(R.id.record_view);
        }
    }

}
