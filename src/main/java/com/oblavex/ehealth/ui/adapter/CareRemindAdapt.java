/*
 * Feeds a list of care reminders into rows that show the reminder text, its time and an icon
 * chosen from that text, and keeps a delete selection alongside. Turning on select mode with
 * setSelect redraws every row with a toggle. Each toggle's listener is told its row before it is
 * reattached, and it adds or removes that row's RemindBean in removeBean. Callers read that list
 * with getRemoveBean and empty it with resetRemoveBean. The caller's list is held as passed, so
 * changes to it show after notifyDataSetChanged.
 */
package com.oblavex.ehealth.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.network.entity.RemindBean;

import java.util.ArrayList;
import java.util.List;

public class CareRemindAdapt extends BaseAdapter {
	private Context context;
	private List<RemindBean> datas;
	/**
	 * Beans marked for deletion, matched by RemindBean's equals in contains and remove; the list
	 * keeps its entries when select mode is turned off, until resetRemoveBean clears them.
	 */
	private List<RemindBean> removeBean;
	/**
	 * One buffer reused by every getWeekInfo call; each call empties it first, and toString copies
	 * the result out.
	 */
	private StringBuffer sb=new StringBuffer();
	/**
	 * Select mode; while false every toggle is hidden and drawn unchecked.
	 */
	private boolean select;

	public CareRemindAdapt(Context context, List<RemindBean> datas) {
		this.context = context;
		this.datas = datas;
		this.removeBean = new ArrayList<RemindBean>();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its holder and listener in the view tag, so the lookups and the
		// listener are created once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_remind, null);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder.effect = (TextView) convertView
					.findViewById(R.id.effect);
			viewHolder.label = (TextView) convertView.findViewById(R.id.label);
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.img);
			viewHolder.select = (ToggleButton) convertView.findViewById(R.id.select);
			viewHolder.onCheckedChangeListener = new OnDeleteClick();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.label.setText(datas.get(position).subRemContext());
		viewHolder.address.setText(datas.get(position).getTime());
		showImageTag(datas.get(position).subRemContext(), viewHolder.imageView);
		// In select mode the toggle shows whether this row is marked in removeBean, set with the
		// listener detached; outside it the toggle is hidden.
		viewHolder.onCheckedChangeListener.setPosition(position);
		// Detaching first keeps setChecked from firing the listener, which would otherwise add or
		// remove this row's bean in removeBean during a plain redraw.
		viewHolder.select.setOnCheckedChangeListener(null);
		viewHolder.select.setChecked(select && removeBean.contains(datas.get(position)));
		viewHolder.select.setOnCheckedChangeListener(viewHolder.onCheckedChangeListener);
		viewHolder.select.setVisibility(select ? View.VISIBLE : View.GONE);

		return convertView;
	}
	
	/**
	 * Compares the reminder text with six string resources in turn, and the first exact match
	 * wins: a text equal to remind_2 gets icon_care_sun, and any other text, null included, gets
	 * icon_care_other.
	 */
	private void showImageTag(String tag, ImageView imageView) {
		Resources res = imageView.getResources();
		if (res.getString(R.string.remind_1).equals(tag)) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.icon_care_medicine));
		} else if (res.getString(R.string.remind_2).equals(tag)) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.icon_care_sun));
		} else if (res.getString(R.string.remind_3).equals(tag)) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.icon_care_sleep));
		} else if (res.getString(R.string.remind_5).equals(tag)) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.icon_care_fitness));
		} else if (res.getString(R.string.remind_6).equals(tag)) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.icon_care_drink));
		} else if (res.getString(R.string.remind_7).equals(tag)) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.icon_care_exercise));
		} else {
			imageView.setImageDrawable(res.getDrawable(R.drawable.icon_care_other));
		}
	}

	/**
	 * Builds a label from the week string followed by one day string for each flag equal to "1",
	 * in Monday-to-Sunday order; with Mon and Fri set it gives week+mon+fri. Every day getter must
	 * return non-null, or equals throws.
	 */
	protected String getWeekInfo(RemindBean disturbBean) {
		sb.delete(0, sb.length());

		// The buffer was just emptied, so the week prefix is always added.
		if (sb.length() < 1) {
			sb.append(context.getResources().getString(R.string.week));
		}
		if (disturbBean.getMon().equals("1")) {
			sb.append(context.getResources().getString(R.string.mon));
		}
		if (disturbBean.getTues().equals("1")) {
			sb.append(context.getResources().getString(R.string.tue));
		}
		if (disturbBean.getWed().equals("1")) {
			sb.append(context.getResources().getString(R.string.wed));
		}
		if (disturbBean.getThur().equals("1")) {
			sb.append(context.getResources().getString(R.string.thu));
		}
		if (disturbBean.getFri().equals("1")) {
			sb.append(context.getResources().getString(R.string.fri));
		}
		if (disturbBean.getSat().equals("1")) {
			sb.append(context.getResources().getString(R.string.sat));
		}
		if (disturbBean.getSun().equals("1")) {
			sb.append(context.getResources().getString(R.string.sun));
		}
		return sb.toString();
	}

	private class ViewHolder {
		TextView address;
		TextView label;
		TextView effect;
		OnDeleteClick onCheckedChangeListener;
		ImageView imageView;
		ToggleButton select;

	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		// Redrawing applies the new mode to every visible row's toggle at once.
		this.select = select;
		this.notifyDataSetChanged();
	}

	/**
	 * One instance per row view; its position is reset on each bind, so a toggle acts on the row
	 * it currently shows.
	 */
	private class OnDeleteClick implements CompoundButton.OnCheckedChangeListener {
		private int position;

		@Override
		public void onCheckedChanged(CompoundButton btn, boolean isck) {
			if (isck) {
				// Each check adds one entry; on bind the toggle is set from contains with the
				// listener detached, so a row that is already marked is drawn checked without
				// being added again.
				removeBean.add(datas.get(position));
			} else {
				removeBean.remove(datas.get(position));
			}
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * The live list, not a copy, so later toggles change what callers hold.
	 */
	public List<RemindBean> getRemoveBean() {
		return removeBean;
	}

	public void resetRemoveBean() {
		removeBean.clear();
	}
}
