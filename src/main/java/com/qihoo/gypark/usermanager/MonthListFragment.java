/*
 * Lists month cards for one state string given through newInstance and lets the user renew a
 * chosen card. onCreateView wires a MonthCardAdapter to the beans list, registers this fragment as
 * its renew callback, fills the renewal periods and starts a QueryMonthCardTask, after which
 * setDatas refills beans. A renew request stores the card in selectedBean and opens a dialog with
 * a period spinner that updates selectedPeriod. The dialog's done button starts a RenewMonthTask
 * built from those two fields and cancels any earlier one. onDestroy cancels the last task.
 */
package com.qihoo.gypark.usermanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.R;
import com.qihoo.gypark.pay.MonthCardAdapter;

import app.park.bean.MonthCardBean2;
import app.net.entity.MonthEntity;
import app.task.QueryMonthCardTask;
import app.task.RenewMonthTask;

import java.util.ArrayList;

public class MonthListFragment extends Fragment implements MonthCardAdapter.RenewCallback, View.OnClickListener {

    private static final String ARG_MONTH_STATE = "month_state";

    private String state;
    /**
     * The card chosen by the last onRenew call, read when the dialog's done button is pressed.
     */
    private MonthCardBean2 selectedBean;
    private Activity activity;
    private ArrayList<MonthCardBean2> beans = new ArrayList<>();
    private MonthCardAdapter monthAdapter;
    private RecyclerView recyclerView;
    private Dialog dialog;
    private RenewAdapter spinnerAdapter;
    private ArrayList<MonthEntity> periods = new ArrayList<>();
    /**
     * Month count of the spinner selection, taken from the chosen period's monthId; it stays -1
     * until the spinner reports a selection.
     */
    private int selectedPeriod = -1;
    private RenewMonthTask renewTask;
    private TextView noRecordText;

    public static MonthListFragment newInstance(String state) {
        MonthListFragment fragment = new MonthListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MONTH_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            state = getArguments().getString(ARG_MONTH_STATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        monthAdapter = new MonthCardAdapter(activity, beans, state);
        recyclerView.setAdapter(monthAdapter);
        noRecordText = (TextView) view.findViewById(R.id.no_record);
        // Registering this fragment lets the adapter call onRenew when a card's renew action is
        // used.
        monthAdapter.setRenewCallback(this);
        // The list is cleared first because onCreateView can run again for the same fragment,
        // which would otherwise duplicate the periods. The monthIds 1, 2, 3, 6 and 12 are the
        // values later sent as the renewal length.
        periods.clear();
        periods.add(new MonthEntity(1, "1个月"));
        periods.add(new MonthEntity(2, "2个月"));
        periods.add(new MonthEntity(3, "3个月"));
        periods.add(new MonthEntity(6, "6个月"));
        periods.add(new MonthEntity(12, "12个月"));
        spinnerAdapter = new RenewAdapter(activity, periods);
        QueryMonthCardTask task = new QueryMonthCardTask(state);
        task.startTask();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (renewTask != null) {
            renewTask.cancel(true);
            renewTask = null;
        }
    }

    /**
     * Must run after onCreateView, because it uses the adapter, list and empty-state text set up
     * there. Empty input hides the list and shows the no-record text, and any rows reverse that.
     */
    public void setDatas(ArrayList<MonthCardBean2> beans) {
        this.beans.clear();
        this.beans.addAll(beans);
        Log.d("MonthFragment", "setDatas: " + monthAdapter);
        monthAdapter.notifyDataSetChanged();
        if (this.beans.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noRecordText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noRecordText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRenew(MonthCardBean2 bean) {
        selectedBean = bean;
        showRenewDialog();
    }

    private void showRenewDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_renew, null);
        TextView cancelTv = dialogView.findViewById(R.id.cancel_tv);
        TextView doneTv = dialogView.findViewById(R.id.done_tv);
        Spinner spinner = (Spinner)dialogView.findViewById(R.id.spinner);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedPeriod = periods.get(pos).getMonthId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Another interface callback
            }
        });
        cancelTv.setOnClickListener(this);
        doneTv.setOnClickListener(this);
        // Because the dialog is not cancelable, back presses and outside touches do not close it;
        // only the cancel button or dismissDialog does.
        dialog = new Dialog(activity, R.style.from_bottom_dialog);
        dialog.setContentView(dialogView);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(false);
        // The window attributes edited in place above are written back through setAttributes,
        // together with the slight transparency.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.alpha = 0.98f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    public void dismissDialog() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (id == R.id.done_tv){
            // 续费
            Log.d("MonthFragment", "onClick: ");
            // An unfinished earlier renewal is cancelled, so only the latest request stays in
            // flight.
            if (renewTask != null) {
                renewTask.cancel(true);
                renewTask = null;
            }
            // The valid end time is cut at its first space and only the leading part is sent.
            // selectedPeriod is sent as text, for example "3" when the 3-month period was picked.
            // selectedBean must already be set, which onRenew does before the dialog opens.
            renewTask = new RenewMonthTask(
                    selectedBean.getMobileNumber(),
                    selectedBean.getPlateNumber(),
                    selectedBean.getNickname(),
                    selectedBean.getValidEndTime().split(" ")[0],
                    selectedBean.getParkId(),
                    selectedBean.getOrderCode(),
                    String.valueOf(selectedPeriod),
                    1,
                    0,
                    ""
            );
            renewTask.startTask();
        }
    }
}
