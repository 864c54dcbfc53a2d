/*
 * Binds a list of UserCouponBean2 coupons to RecyclerView rows, showing each coupon's name, the
 * areas where it can be used and its validity period. The area line and the period line are both
 * built from formatted string resources through the adapter's context. The list is read by
 * reference, so its owner can refill it and then notify the adapter.
 */
package com.qihoo.gypark.usermanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.R;

import app.park.bean.UserCouponBean2;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    private final List<UserCouponBean2> items;
    private Context context;

    public CouponAdapter(Context context, List<UserCouponBean2> items, int couponState) {
        this.context = context;
        this.items = items;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        UserCouponBean2 bean = items.get(position);
        holder.nameText.setText(bean.getCpName());
        context.getResources().getString(R.string.can_use_area_format, bean.getParkingIdList());
        holder.parkingListText.setText(context.getResources().getString(R.string.can_use_area_format, bean.getParkingIdList()));
        // Start and end times each lose their last three characters when non-empty, so a value
        // ending in "12:30:45" ends in "12:30". A non-empty value needs at least three characters
        // for the substring call.
        String start = bean.getEffTime();
        if (!TextUtils.isEmpty(start)) {
            start = start.substring(0, start.length() - 3);
        }
        String end = bean.getFailureTime();
        if (!TextUtils.isEmpty(end)) {
            end = end.substring(0, end.length() - 3);
        }
        // The two trimmed times are joined as "start -- end", and the whole range fills the
        // effective_time_format placeholder.
        StringBuilder sb = new StringBuilder().append(start);
        sb.append(" -- ").append(end);
        String timeString = context.getResources().getString(R.string.effective_time_format, sb.toString());
        holder.effectiveTimeText.setText(timeString);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {

        public TextView effectiveTimeText;
        public TextView nameText;
        private TextView parkingListText;

        public CouponViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            parkingListText = view.findViewById(R.id.parking_list);
            effectiveTimeText = view.findViewById(R.id.effective_time);
        }

    }

}
