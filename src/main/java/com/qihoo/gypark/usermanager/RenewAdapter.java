/*
 * Shows a list of month entities in an AdapterView, one row per entity with its month label; a
 * null list counts as empty and item ids are the positions.
 */
package com.qihoo.gypark.usermanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo.gypark.R;

import app.net.entity.MonthEntity;

import java.util.List;

public class RenewAdapter extends BaseAdapter {
	private Context context;
	private List<MonthEntity> items;

	public RenewAdapter(Context pContext, List<MonthEntity> pList) {
		this.context = pContext;
		items = pList;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new renew_item row and sets its name text to the entity's month
		// label at that position.
		View v = LayoutInflater.from(context).inflate(R.layout.renew_item, null);
		if (v != null) {
			TextView nameText = (TextView) v.findViewById(R.id.name);
			nameText.setText(items.get(position).getMonthLabel());
		}

		return v;
	}
}
