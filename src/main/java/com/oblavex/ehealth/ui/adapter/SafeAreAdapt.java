/*
 * Lists a device's safe areas. Each row shows a name, an address, an effect checkbox for the
 * area's on state and, in select mode, a toggle that marks the area for deletion. Changing the
 * checkbox sends a state-switch request for that area through NetWorkUtils on an io thread. On the
 * main thread, the new state is stored on success, or the list is redrawn to restore the checkbox
 * on a failure message. Marked areas collect in removes, which callers read with getRemoves and
 * empty with clearRemoves.
 */
package com.oblavex.ehealth.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.network.NetWorkUtils;
import com.oblavex.ehealth.network.entity.SaveLocationBean;
import com.oblavex.ehealth.network.request.setting.SwitchSaveLocationRequestInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SafeAreAdapt extends BaseAdapter {
	private Context context;
	private List<SaveLocationBean> datas;
	/**
	 * Areas marked for deletion, compared by device_safe_id through indexOfRemove, not by
	 * reference.
	 */
	private List<SaveLocationBean> removes;
	/**
	 * While false every toggle is hidden and unchecked.
	 */
	private boolean select;

	public SafeAreAdapt(Context context, List<SaveLocationBean> datas) {
		this.context = context;
		this.datas = datas;
		this.removes = new ArrayList<SaveLocationBean>();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_safe, null);
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.effect = (CheckBox) convertView.findViewById(R.id.effect);
			viewHolder.label = (TextView) convertView.findViewById(R.id.label);
			viewHolder.select = (ToggleButton) convertView.findViewById(R.id.select);
			viewHolder.onCheckedChangeListener = new OnDeleteClick();
			// Unlike the effect box, the toggle's listener is attached once here; select-mode
			// binds detach and reattach it.
			viewHolder.select.setOnCheckedChangeListener(viewHolder.onCheckedChangeListener);
			viewHolder.onEnableClick = new OnEnableClick();

			viewHolder.effect.setVisibility(View.VISIBLE);
			viewHolder.effect.setOnCheckedChangeListener(viewHolder.onEnableClick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.label.setText(datas.get(position).getDevice_safe_name());
		viewHolder.address.setText(datas.get(position).getDevice_safe_addr());
		// The position is set before setChecked, because the checkbox listener stays attached and
		// fires on that call with this row's index.
		viewHolder.onEnableClick.setPosition(position);
		// Binding the checkbox calls enableSafe with the stored state, and enableSafe returns
		// early when nothing differs, so a redraw sends no request.
		if (datas.get(position).getDevice_safe_state().equals("1")) {
			viewHolder.effect.setChecked(true);
		} else {
			viewHolder.effect.setChecked(false);
		}
		// Outside select mode the toggle is unchecked and hidden. In select mode it shows whether
		// this row's area is marked in removes, set with the listener detached.
		if (select) {
			viewHolder.select.setVisibility(View.VISIBLE);
			viewHolder.onCheckedChangeListener.setPosition(position);
			viewHolder.select.setOnCheckedChangeListener(null);
			viewHolder.select.setChecked(indexOfRemove(datas.get(position)) >= 0);
			viewHolder.select.setOnCheckedChangeListener(viewHolder.onCheckedChangeListener);
		} else {
			viewHolder.select.setChecked(false);
			viewHolder.select.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only a real change is sent. With state "0" and a check, isEffect true differs from false, so
	 * a request with state "1" goes out and, on success, the bean becomes "1". Any state other
	 * than "0" counts as on.
	 */
	private void enableSafe(final boolean isEffect, final int position) {
		boolean noweffect = datas.get(position).getDevice_safe_state().equals("0") ? false
				: true;
		if (noweffect == isEffect) {
			return;
		}
		SwitchSaveLocationRequestInfo requestInfo = new SwitchSaveLocationRequestInfo();
		// The request names the device by the IMEI of DeviceList's user and the user by the phone
		// held in Constants.User.
		requestInfo.setImei(DeviceList.getUser().getImei());
		requestInfo.setUser_phone(Constants.User.getInstance().getTelphone());
		requestInfo.setDevice_safe_id(datas.get(position).getDevice_safe_id());
		if (isEffect) {
			requestInfo.setDevice_safe_state("1");
		} else {
			requestInfo.setDevice_safe_state("0");
		}

		// Runs on an io thread and delivers callbacks on the main thread, so the bean is updated
		// and the list redrawn on the UI thread.
		NetWorkUtils.getService().doSimple(new BaseData<>(requestInfo))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<SimpleResponseInfo>() {
					@Override
					public void onFail(String failMsg) {
						notifyDataSetChanged();
					}

					@Override
					public void onFail(int failId) {

					}

					@Override
					public void onSuccess(SimpleResponseInfo bean) {
						if (isEffect) {
							// The state changes only after the server accepts it; the checkbox
							// already shows the new value, so no redraw follows.
							datas.get(position).setDevice_safe_state("1");
						} else {
							datas.get(position).setDevice_safe_state("0");
						}
					}

					@Override
					public void onCompleted() {

					}
				});
	}

	public List<SaveLocationBean> getRemoves() {
		return removes;
	}

	public void clearRemoves() {
		removes.clear();
	}

	/** The list is reloaded as new objects on each resume, so marked areas are matched by id. */
	private int indexOfRemove(SaveLocationBean bean) {
		for (int i = 0; i < removes.size(); i++) {
			if (TextUtils.equals(removes.get(i).getDevice_safe_id(), bean.getDevice_safe_id())) return i;
		}
		return -1;
	}

	private class ViewHolder {
		TextView address;
		TextView label;
		CheckBox effect;
		ToggleButton select;
		OnDeleteClick onCheckedChangeListener;
		OnEnableClick onEnableClick;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * Only stores the flag; rows switch mode on the next redraw.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * One instance per row view; select-mode binds reset its position, so each toggle acts on the
	 * row it shows.
	 */
	private class OnDeleteClick implements CompoundButton.OnCheckedChangeListener {
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton btn, boolean isck) {
			if (isck) {
				// Each check adds an entry and each uncheck removes the entry with the same id.
				removes.add(datas.get(position));
			} else {
				int i = indexOfRemove(datas.get(position));
				if (i >= 0) removes.remove(i);
			}
		}
	}

	/**
	 * One instance per row view; getView sets its position on every bind before the checkbox is
	 * set.
	 */
	private class OnEnableClick implements CompoundButton.OnCheckedChangeListener {
		private int position;

		@Override
		public void onCheckedChanged(CompoundButton btn, boolean isck) {
			// isck is the box's new state, and enableSafe decides whether it differs from the
			// stored one.
			enableSafe(isck, position);
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}
}
