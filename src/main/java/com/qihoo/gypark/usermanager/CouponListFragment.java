/*
 * Shows one tab of the user's coupons, chosen by an integer state passed through newInstance
 * arguments. onCreateView wires a CouponAdapter to the fragment's own coupons list and starts a
 * UserCouponsTask for that state. Results are applied through setCoupons, which refills the same
 * list instance the adapter holds and asks it to redraw.
 */
package com.qihoo.gypark.usermanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.R;

import app.park.bean.UserCouponBean2;
import app.task.UserCouponsTask;

import java.util.ArrayList;

public class CouponListFragment extends Fragment{

    private static final String ARG_COUPON_STATE = "coupon_state";

    private int couponState;
    private Activity activity;
    private ArrayList<UserCouponBean2> coupons = new ArrayList<>();
    private CouponAdapter adapter;

    public static CouponListFragment newInstance(int state) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COUPON_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is kept as an Activity and later handed to the adapter, so the fragment
        // must be attached to an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            couponState = getArguments().getInt(ARG_COUPON_STATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effective_list, container, false);

        RecyclerView list = view.findViewById(R.id.list);
        list.setAdapter(adapter = new CouponAdapter(activity, coupons, couponState));
        UserCouponsTask task = new UserCouponsTask(couponState);
        task.startTask();
        return view;
    }

    /**
     * Must run after onCreateView, since adapter is null before then. Clearing and refilling the
     * list, rather than replacing it, keeps the reference the adapter already shares.
     */
    public void setCoupons(ArrayList<UserCouponBean2> coupons) {
        this.coupons.clear();
        this.coupons.addAll(coupons);
        adapter.notifyDataSetChanged();
    }
}
