/*
 * Binds parking record beans to rows of a RecyclerView, showing entrance and exit details and a
 * month header. The header key is the first seven characters of the entrance time; a row shows its
 * header when it is first, when the previous row's time is too short to yield a key, or when the
 * previous row's key differs. For example, if rows 0 and 1 share the same seven-character prefix
 * and row 2 does not, rows 0 and 2 show headers and row 1 hides its own.
 */
package com.qihoo.gypark.usermanager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.gypark.R;

import app.park.bean.ParkRecordBean2;

import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
	private ArrayList<ParkRecordBean2> beans = new ArrayList<>(10);

	/**
	 * The caller's list reference is stored, not copied, and may be null; getItemCount then
	 * reports 0.
	 */
	public RecordAdapter(ArrayList<ParkRecordBean2> mBeans) {
		this.beans = mBeans;
	}

	@Override
	public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_park_record, parent, false);
		return new RecordViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecordViewHolder holder, int position) {
		ParkRecordBean2 bean = beans.get(position);
		String entranceTime = bean.getEntranceTime();
		holder.inParkText.setText(bean.getParkingName());
		holder.outParkText.setText(bean.getParkingName());
		holder.plateText.setText(bean.getPlateNumber());
		holder.inTimeText.setText(bean.getEntranceTime() + " 进入");
		String outTime = bean.getExitTime();
		// An exit time that is empty or the literal text "null" hides the whole exit section;
		// recycled rows need the explicit VISIBLE in the other branch.
		if (TextUtils.isEmpty(outTime) || TextUtils.equals(outTime, "null")) {
			holder.outLayout.setVisibility(View.GONE);
		} else {
			holder.outLayout.setVisibility(View.VISIBLE);
			holder.outTimeText.setText(bean.getExitTime() + " 离开");
		}
		// The month key is the first seven characters of the entrance time, so an empty or shorter
		// time hides the header and ends binding here.
		if (TextUtils.isEmpty(entranceTime) || entranceTime.length() < 7) {
			holder.monthLayout.setVisibility(View.GONE);
			return;
		}
		String month = entranceTime.substring(0, 7);
		if (position == 0) {
			holder.monthLayout.setVisibility(View.VISIBLE);
			holder.monthText.setText(month);
		} else if (position > 0) {
			ParkRecordBean2 lastBean = beans.get(position - 1);
			String lastTime = lastBean.getEntranceTime();
			// A previous time shorter than seven characters gives nothing to compare, so this row
			// shows its header.
			if (TextUtils.isEmpty(lastTime) || lastTime.length() < 7) {
				holder.monthLayout.setVisibility(View.VISIBLE);
				holder.monthText.setText(month);
				return;
			}
			String lastMonth = lastBean.getEntranceTime().substring(0, 7);
			// Equal keys mean the same month as the row above, so the header is hidden; setting
			// GONE matters because holders are recycled.
			if (TextUtils.equals(lastMonth, month)) {
				holder.monthLayout.setVisibility(View.GONE);
			} else {
				holder.monthLayout.setVisibility(View.VISIBLE);
				holder.monthText.setText(month);

			}
		}
	}

	@Override
	public int getItemCount() {
		return beans == null ? 0 : beans.size();
	}


	class RecordViewHolder extends RecyclerView.ViewHolder {
		TextView monthText;
		TextView inParkText;
		TextView outParkText;
		TextView inTimeText;
		TextView outTimeText;
		View monthLayout;
		View outLayout;
		TextView plateText;

		public RecordViewHolder(View itemView) {
			super(itemView);
			monthText = (TextView) itemView.findViewById(R.id.month);
			inParkText = (TextView) itemView.findViewById(R.id.in_park);
			outParkText = (TextView) itemView.findViewById(R.id.out_park);
			inTimeText = (TextView) itemView.findViewById(R.id.in_time);
			outTimeText = (TextView) itemView.findViewById(R.id.out_time);
			outLayout = itemView.findViewById(R.id.out_layout);
			monthLayout = itemView.findViewById(R.id.month_layout);
			plateText = (TextView) itemView.findViewById(R.id.plate_number);
		}
	}
}
