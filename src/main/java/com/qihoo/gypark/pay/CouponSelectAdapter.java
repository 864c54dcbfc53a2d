/*
 * Shows one list of coupons, usable ones first and unusable ones after, and lets the user pick at
 * most one usable coupon through each row's radio button. The picked row is held in
 * selectedPosition. A button click either picks that row or, if it was already picked, clears the
 * pick. Either way it tells the listener and redraws all rows so only the picked one is checked.
 * Rows of unusable coupons hide the button, so they cannot be picked by tapping.
 */
package com.qihoo.gypark.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.R;

import app.park.bean.PayCouponBean2;

import java.util.ArrayList;

public class CouponSelectAdapter extends RecyclerView.Adapter<CouponSelectAdapter.CouponViewHolder> {
    private Context context;
    /**
     * The caller's coupons are copied into this list, so later edits to the caller's lists are not
     * shown.
     */
    private ArrayList<PayCouponBean2> coupons = new ArrayList<>(10);
    /**
     * Row index of the picked coupon, or -1 when none is picked.
     */
    private int selectedPosition = -1;
    private CouponSelectListener listener;

    public CouponSelectAdapter(Context context, ArrayList<PayCouponBean2> canUseCoupons,
                               ArrayList<PayCouponBean2> cannotUseCoupons, CouponSelectListener listener) {
        this.context = context;
        // Usable coupons come first: with 2 usable and 3 unusable, rows 0-1 are usable and rows
        // 2-4 are not. A null or empty list adds nothing.
        if (canUseCoupons != null && !canUseCoupons.isEmpty()) {
            coupons.addAll(canUseCoupons);
        }
        if (cannotUseCoupons != null && !cannotUseCoupons.isEmpty()) {
            coupons.addAll(cannotUseCoupons);
        }
        this.listener = listener;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_select_item, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        final PayCouponBean2 bean = coupons.get(position);
        holder.nameView.setText(bean.getCpName());

        String effTime = bean.getEffTime();
        String toText = context.getString(R.string.to);
        String failureTime = bean.getFailureTime();

        // The validity line reads start time, the localized "to" word and end time, joined by
        // single spaces.
        holder.effectiveTimeView.setText(effTime + " " + toText + " " + failureTime);
        //  设置点击事件
        holder.radioButton.setOnClickListener(v -> {
            if (selectedPosition == position) {
                //  之前选中了，然后点击了自己，则取消选中，通知取消选中
                selectedPosition = -1;
                // A null coupon tells the listener that the pick was cleared.
                listener.onCouponSelected(null, position);
            } else {
                //  之前没有选中
                selectedPosition = position;
                listener.onCouponSelected(bean, position);
            }
            //  更新视图
            notifyDataSetChanged();
        });

        //  设置选中
        if (position == selectedPosition) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        //  设置是否可选
        if (bean.isCanUse()) {
            holder.radioButton.setVisibility(View.VISIBLE);
        } else {
            holder.radioButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * Only stores the index; the list must be refreshed for the check marks to change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView nameView;
        TextView effectiveTimeView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            effectiveTimeView = itemView.findViewById(R.id.effective_time);
            radioButton = itemView.findViewById(R.id.radio_btn);
        }
    }

    public interface CouponSelectListener {
        void onCouponSelected(PayCouponBean2 coupon, int position);
    }
}
