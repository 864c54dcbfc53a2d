/*
 * Pages through the payment records of one order type, ten per page, into a PayRecordAdapter.
 * onCreateView starts a load and registers a subscriber that handles each PaymentRecordsEntity on
 * the main thread: page 1 replaces the list, later pages append to it, and then either the list or
 * the empty view is shown. Stopping a scroll at the bottom calls loadMore, which requests the next
 * page unless the last page is reached or a load is still running. currentPage, totalPages and
 * loadTask are shared by these paths.
 */
package com.qihoo.gypark.pay;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;

import app.net.entity.PaymentRecordsEntity;
import app.park.bean.PayRecordBean2;
import app.task.PaymentRecordsTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付记录页面
 */
public class PayRecordFragment extends Fragment {

    /**
     * Cast in onAttach, so the host must be a BaseActivity or the cast throws.
     */
    private BaseActivity activity;
    private RecyclerView recordList;
    private PayRecordAdapter adapter;

    /**
     * Read from the "order_type" argument that newInstance sets. Results of any other type are
     * ignored.
     */
    private int orderType = 0;
    /**
     * The same list object the adapter reads. Changes show only after notifyDataSetChanged.
     */
    private ArrayList<PayRecordBean2> records = new ArrayList<>(10);

    private PaymentRecordsTask loadTask;
    private PayRecordSubscriber eventSubscriber;
    /**
     * The page last requested, counted from 1.
     */
    private int currentPage = 1;
    /**
     * Stays -1 until a successful response gives the page count. loadMore treats -1 as unknown and
     * keeps paging.
     */
    private int totalPages = -1;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        // getArguments is null unless the fragment was built by newInstance, and a null here
        // throws.
        orderType = getArguments().getInt("order_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_record, container, false);
        recordList = view.findViewById(R.id.record_list);
        adapter = new PayRecordAdapter(activity, records);
        recordList.setAdapter(adapter);
        // Requests page currentPage with a page size of 10. For a first view this is page 1.
        loadTask = new PaymentRecordsTask(orderType, currentPage, 10);
        loadTask.startTask();
        emptyView = view.findViewById(R.id.no_record);

        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads only once scrolling has stopped and the list cannot move further down, so
                // a single fling gives at most one request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
            }
        });

        eventSubscriber = new PayRecordSubscriber();
        EventBus.getDefault().register(eventSubscriber);
        return view;
    }

    private void loadMore() {
        Log.d("PayRecordFragment", "loadMore");
        // With totalPages 3 and currentPage 3 this returns; with totalPages -1 paging carries on.
        if (currentPage >= totalPages && totalPages != -1) {
            return;
        }
        // A running task blocks a second request, so the next page is not asked for twice.
        if (loadTask != null && loadTask.running) {
            return;
        }
        // The counter moves forward before the result arrives. A failed response steps it back.
        currentPage++;
        loadTask = new PaymentRecordsTask(orderType, currentPage, 10);
        loadTask.startTask();
    }

    public static PayRecordFragment newInstance(int type) {
        PayRecordFragment fragment = new PayRecordFragment();
        Bundle bundle = new Bundle();
        // Read back in onAttach.
        bundle.putInt("order_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers a new subscriber for each view, so each is unregistered with
        // its view.
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel a pending load; the subscriber went with the view.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public class PayRecordSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPayRecordsEntity(PaymentRecordsEntity entity) {
            // The failure check comes before the type check, so a failed result for another order
            // type also shows a toast and steps this fragment's page back.
            if (entity.getCode() != 0) {
                activity.showRequestFailToast();
                // The failed page is asked for again at the next scroll to the bottom.
                if (currentPage > 1) {
                    currentPage--;
                }
                return;
            }
            // Fragments of different types can receive the same events; only results of this
            // fragment's type are used.
            if (entity.getType() != orderType) {
                return;
            }
            // Page 1 replaces what is held, for example on the first load; every other page
            // appends.
            if (entity.getPageNum() == 1) {
                records.clear();
            }
            // Stored even when the page has no beans, so loadMore stops once the last page is
            // reached.
            totalPages = entity.getPages();
            ArrayList<PayRecordBean2> beans = entity.getRecordBeans();
            if (beans != null && !beans.isEmpty()) {
                records.addAll(beans);
            }
            adapter.notifyDataSetChanged();
            // The empty view shows only when no records are held at all, not when one later page
            // comes back empty.
            if (records.size() > 0) {
                recordList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                recordList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

}
