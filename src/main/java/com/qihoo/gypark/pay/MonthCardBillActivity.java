/*
 * Shows the bills of one month card in a paged list and lets the user pay a bill. onCreate reads
 * the card id and order status from the intent, starts the query for page 1 and registers an inner
 * subscriber on the default EventBus. Results arrive as events on the main thread and fill the
 * bills list that the adapter displays. Scrolling to the bottom asks for the next page, bounded by
 * totalPages. A pay click starts a DoPayTask whose result goes to WechatPayUtils; a pay response
 * shows a dialog and, on success, reloads from page 1.
 */
package com.qihoo.gypark.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;
import com.qihoo.gypark.WechatPayUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.park.ApiUrls;
import app.park.bean.MonthCardBillBean2;
import app.net.entity.DoPayEntity;
import app.net.entity.QueryMonthCardBillEntity;
import app.task.DoPayTask;
import app.task.QueryMonthCardBillTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthCardBillActivity extends BaseActivity implements MonthCardBillAdapter.BillActionListener{

    /**
     * Number of the most recently requested page, starting at 1; raised before each next-page
     * request and reset to 1 after a successful payment.
     */
    private int pageNum = 1;

    private RecyclerView billList;

    private DoPayTask payTask;

    private QueryMonthCardBillTask billRequest;

    /**
     * Passed to the adapter at creation; the subscriber mutates this same instance and then calls
     * notifyDataSetChanged, so the list never needs to be replaced.
     */
    private ArrayList<MonthCardBillBean2> bills = new ArrayList<MonthCardBillBean2>();

    private MonthCardBillAdapter adapter;

    private MonthCardBillSubscriber subscriber;

    /**
     * -1 means no query result has arrived yet, and loadNextPage sets no upper bound until one
     * has.
     */
    private int totalPages = -1;

    private String orderStatus;

    private String monthCardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_card_bill);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.bill);

        billList = (RecyclerView)findViewById(R.id.bill_list);
        orderStatus = getIntent().getStringExtra("com.qioo.gypark.intent.extra.EXTRA_ORDER_STATUS");
        adapter = new MonthCardBillAdapter(this,bills,orderStatus,this);
        billList.setAdapter(adapter);

        monthCardId = getIntent().getStringExtra("com.qioo.gypark.intent.extra.EXTRA_MONTH_CARD_ID");
        // Without a card id no bill query can be built, so the activity ends before the scroll
        // listener, the query or the subscriber is set up.
        if(monthCardId==null)
        {
            Toast.makeText(this,R.string.month_card_id_empty,Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        billList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    // canScrollVertically(1) is false only when the list cannot move further down,
                    // so a page is requested when scrolling settles at the bottom.
                    if (!recyclerView.canScrollVertically(1)) {
                        loadNextPage();
                    }
                }
            }
        });
        // Every query asks for 10 bills per page.
        billRequest = new QueryMonthCardBillTask(monthCardId,pageNum,10);
        billRequest.startTask();
        subscriber = new MonthCardBillSubscriber();
        EventBus.getDefault().register(subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops result events from reaching this finished activity; a pay task still
        // held is cancelled.
        EventBus.getDefault().unregister(subscriber);
        if(payTask!=null){
            payTask.cancel(true);
            payTask = null;
        }
    }

    /**
     * Returns once the last page is loaded, e.g. pageNum 3 with totalPages 3, and while a query is
     * still running, so two scroll stops cannot request the same or a skipped page.
     */
    private void loadNextPage(){
        if(pageNum>=totalPages&&totalPages!=-1){
            return;
        }
        if(billRequest!=null&&billRequest.running){
            return;
        }

        ++pageNum;

        billRequest = new QueryMonthCardBillTask(monthCardId,pageNum,10);
        billRequest.startTask();
    }

    @Override
    public void onPayClick(MonthCardBillBean2 bean) {
        // At most one pay task is held; an earlier one is cancelled before the new bill's task
        // starts.
        if(payTask!=null){
            payTask.cancel(true);
            payTask = null;
        }
        // The price is multiplied by 100 and rounded to an int before being sent as a string,
        // e.g. 30.5 becomes "3050" and 19.9 becomes "1990".
        payTask = new DoPayTask(bean.getOrderCode(),String.valueOf((int)Math.round(bean.getOrderPrice()*100.0)),"月卡","mcard",ApiUrls.payResultUrl);
        payTask.startTask();
    }

    public class MonthCardBillSubscriber{
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onQueryMonthCardBillEntity(QueryMonthCardBillEntity entity){
            Log.d("MonthCardBillActivity", "onQueryMonthCardBillEntity: lyh");
            ArrayList<MonthCardBillBean2> beans = entity.getBeans();
            // A page-1 result, from the first load or the reload after payment, replaces the list;
            // any later page is appended. A null or empty page still redraws and updates
            // totalPages.
            if(entity.getCurrentPageNum()==1){
                bills.clear();
            }

            if(beans!=null&&!beans.isEmpty())
            {
                bills.addAll(beans);
            }
            adapter.notifyDataSetChanged();
            totalPages = entity.getPages();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMonthCardBillBean(MonthCardBillBean2 bean) {
            adapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDoPayEntity(DoPayEntity entity){
            if(entity.getCode()!=0){
                showRequestFailToast();
                return;
            }
            WechatPayUtils.sendPayRequest(entity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBaseResp(BaseResp baseResp) {
            Log.d("MonthCardBillActivity", "onBaseResp: " + baseResp.toString());
            // Only pay responses are handled. For an error code other than the three checked, no
            // message is set and the dialog shows only its title.
            if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                Log.d("MonthCardBillActivity", "onPayFinish,errCode=" + baseResp.errCode);
                AlertDialog.Builder builder = new AlertDialog.Builder(MonthCardBillActivity.this);
                builder.setTitle(R.string.pay_result);
                if(baseResp.errCode==BaseResp.ErrCode.ERR_OK)
                {
                    builder.setMessage(R.string.pay_success);
                } else if(baseResp.errCode==BaseResp.ErrCode.ERR_COMM){
                    builder.setMessage(R.string.pay_fail);
                } else if(baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                    builder.setMessage(R.string.user_cancel);
                }
                builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // After a successful payment any running query is cancelled and page 1 is fetched
                // again; its result clears the list so bill states are shown fresh.
                if(baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                    if(billRequest!=null){
                        billRequest.cancel(true);
                        billRequest = null;
                    }
                    pageNum = 1;
                    billRequest = new QueryMonthCardBillTask(monthCardId,pageNum,10);
                    billRequest.startTask();
                }
            }
        }
    }
}
