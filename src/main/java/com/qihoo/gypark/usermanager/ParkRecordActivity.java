/*
 * Shows the user's parking records as a paged list of ten records per page. onCreate requests page
 * 1 and registers a receiver on the default EventBus. Result events are applied on the main thread
 * only when their page number matches the page last requested. When scrolling stops at the bottom,
 * loadMoreRecords requests the next page, unless all pages are loaded or a request is still
 * running.
 */
package com.qihoo.gypark.usermanager;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;

import app.park.bean.ParkRecordBean2;
import app.net.entity.RecordInsideEntity;
import app.net.entity.RecordOutsideEntity;
import app.task.RecordOutsideTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParkRecordActivity extends BaseActivity {

    private RecyclerView recordList;
    private RecordAdapter recordAdapter;
    private ArrayList<ParkRecordBean2> records = new ArrayList<>(10);
    private ParkRecordReceiver recordReceiver;
    private int pageNum = 1;
    /**
     * Page count from the latest matching result; -1 means no result has arrived yet, so paging is
     * not limited.
     */
    private int totalPages = -1;
    private RecordOutsideTask recordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_record);
        recordList = findViewById(R.id.record_list);
        recordAdapter = new RecordAdapter(records);
        recordList.setAdapter(recordAdapter);
        recordReceiver = new ParkRecordReceiver();
        EventBus.getDefault().register(recordReceiver);
        recordTask = new RecordOutsideTask(pageNum, 10);
        recordTask.startTask();
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) returns false once the list cannot move further down,
                    // meaning the last row has been reached.
                    if (recyclerView.canScrollVertically(1)) {
                        // 未到底部
                    } else {
                        // 已经到底部
                        loadMoreRecords();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(recordReceiver);
        if (recordTask != null) {
            recordTask.cancel(true);
            recordTask = null;
        }
    }

    private void loadMoreRecords() {
        Log.d("ParkRecord", "loadMore mPageNum is " + pageNum + ", mPages is " + totalPages);
        // With totalPages 3, a request made while on page 3 stops here. Before any result arrives,
        // totalPages is -1 and this check lets the request through.
        if (pageNum >= totalPages && totalPages != -1) {
            // no more data
            Log.d("ParkRecord", "no_more_data");
            return;
        }
        if (recordTask != null && recordTask.running) {
            Log.d("ParkRecord", "mRecordOutsideTask != null && mRecordOutsideTask.isRunning");
            return;
        }
        // pageNum advances before the request is made, so the receiver then accepts only events
        // for the new page.
        this.pageNum++;
        recordTask = new RecordOutsideTask(pageNum, 10);
        recordTask.startTask();
    }

    public class ParkRecordReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRecordInsideEntity(RecordInsideEntity entity) {
            // Events for any page other than the one last requested are dropped, so a late reply
            // cannot mix into the list.
            if (pageNum != entity.getPageNum()) {
                return;
            }
            totalPages = entity.getPages();
            ArrayList<ParkRecordBean2> beans = entity.getRecordBeans();
            // Only a page-1 result clears the existing records, so a repeated first page replaces
            // the list while later pages append.
            if (pageNum == 1) {
                records.clear();
            }
            if (beans != null) {
                records.addAll(beans);
            }
            recordAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRecordOutsideEntity(RecordOutsideEntity entity) {
            if (pageNum != entity.getPageNum()) {
                return;
            }
            totalPages = entity.getPages();
            ArrayList<ParkRecordBean2> beans = entity.getRecordBeans();
            if (beans != null) {
                records.addAll(beans);
                recordAdapter.notifyDataSetChanged();
            }
        }
    }

}
