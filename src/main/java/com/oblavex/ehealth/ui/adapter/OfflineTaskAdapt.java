/*
 * Shows offline map cities in one list, with cities still downloading first and finished ones
 * after. Each row has a size, a progress bar and a button whose label and enabled state follow the
 * city's state code. In resumable states the button is enabled, and a click asks the
 * OfflineMapManager given through setOfflineMapManager to download that city, marks it state 0 and
 * redraws. Both lists are held as passed, so rows reflect changes to them after
 * notifyDataSetChanged.
 */
package com.oblavex.ehealth.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.MainApplication;

import java.util.List;

public class OfflineTaskAdapt extends BaseAdapter {
	private Context context;
	private List<OfflineMapCity> downloadedCity;
	private List<OfflineMapCity> downloadingCity;
	private OfflineMapManager offlineMapManager;
	private int COLOR_GRAY;
	private int COLOR_BLUE;
	private Drawable buttonDraw;

	public OfflineTaskAdapt(Context context,
			List<OfflineMapCity> downloadedCity,
			List<OfflineMapCity> downloadingCity) {
		this.context = context;
		this.downloadedCity = downloadedCity;
		this.downloadingCity = downloadingCity;
		// The colors and the button background are read once here and reused for every row.
		COLOR_BLUE = context.getResources().getColor(R.color.blue);
		COLOR_GRAY = context.getResources().getColor(R.color.gray_dark);
		buttonDraw = context.getResources().getDrawable(
				R.drawable.corner_blue_small);
	}

	@Override
	public int getCount() {
		return downloadingCity.size() + downloadedCity.size();
	}

	@Override
	public OfflineMapCity getItem(int position) {
		// Indices past the downloading list map into the downloaded list: with 2 downloading and 3
		// downloaded, position 3 gives downloadedCity.get(1).
		if (position >= downloadingCity.size()) {
			return downloadedCity.get(position - downloadingCity.size());
		} else {
			return downloadingCity.get(position);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * setBackground needs API 16, which this annotation declares for the method.
	 */
	@TargetApi(16)
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_offline_task, null);
			viewHolder.city = (TextView) view.findViewById(R.id.city);
			viewHolder.download = (TextView) view.findViewById(R.id.download);
			viewHolder.progressBar = (ProgressBar) view
					.findViewById(R.id.progress);
			viewHolder.space = (TextView) view.findViewById(R.id.space);
			// Clears the layout's background; each bind then sets buttonDraw or null according to
			// the state.
			viewHolder.download.setBackgroundResource(0);
			viewHolder.click = new OnDownloadClick();
			viewHolder.download.setOnClickListener(viewHolder.click);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		OfflineMapCity item = getItem(position);
		viewHolder.city.setText(item.getCity());
		// Points the row's click listener at the city now shown, so a recycled row never downloads
		// the city it showed before.
		viewHolder.click.city = item;
		switch (item.getState()) {
		// states from which the download can be resumed
		case -1:
		case 3:
		case 101:
		case 103:
			viewHolder.download.setText(R.string.txt_jixu);
			viewHolder.download.setEnabled(true);
			viewHolder.download.setTextColor(COLOR_BLUE);
			viewHolder.download.setBackground(buttonDraw);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setProgress(item.getcompleteCode());
			break;
		// State 1 shows the offline_jieyaz label with the button disabled and progress visible.
		case 1:
			viewHolder.download.setText(R.string.offline_jieyaz);
			viewHolder.download.setEnabled(false);
			viewHolder.download.setTextColor(COLOR_GRAY);
			viewHolder.download.setBackground(null);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setProgress(item.getcompleteCode());
			break;
		// States 4 and 7 count as finished: the button is disabled and the progress bar is hidden.
		case 4:
		case 7:
			viewHolder.download.setText(R.string.offline_downed);
			viewHolder.download.setEnabled(false);
			viewHolder.download.setTextColor(COLOR_GRAY);
			viewHolder.download.setBackground(null);
			viewHolder.progressBar.setVisibility(View.GONE);
			break;
		// Every other code, including the 0 set after a click, shows the offline_downing label
		// with the button disabled and progress visible.
		default:
			viewHolder.download.setText(R.string.offline_downing);
			viewHolder.download.setEnabled(false);
			viewHolder.download.setTextColor(COLOR_GRAY);
			viewHolder.download.setBackground(null);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setProgress(item.getcompleteCode());
			break;
		}
		viewHolder.space.setText(getSize(item.getSize()));
		return view;
	}

	/**
	 * Integer division truncates: 512000 bytes gives 0 whole megabytes, so "500K", and 3500000
	 * bytes gives "3M".
	 */
	private String getSize(long size) {
		if (size / (1024 * 1024) < 1) {
			return size / 1024 + "K";
		} else {
			return size / (1024 * 1024) + "M";
		}
	}

	private class ViewHolder {
		TextView city;
		TextView space;
		TextView download;
		ProgressBar progressBar;
		TextView finish;
		OnDownloadClick click;
	}

	private class OnDownloadClick implements View.OnClickListener {
		private OfflineMapCity city;

		@Override
		public void onClick(View v) {
			// setOfflineMapManager must have been called before any click reaches this call.
			try {
				offlineMapManager.downloadByCityCode(city.getCode());
				// Set locally so the redraw moves the row to the disabled downloading look at
				// once; if the call throws, the state and the row stay as they were.
				city.setState(0);
				notifyDataSetChanged();
				Toast.makeText(MainApplication.getInstance(),
						R.string.offline_success, Toast.LENGTH_LONG).show();
			} catch (AMapException e) {
				e.printStackTrace();
				Toast.makeText(MainApplication.getInstance(),
						R.string.offline_error1, Toast.LENGTH_LONG).show();
			}
		}
	}

	public void setOfflineMapManager(OfflineMapManager offlineMapManager) {
		this.offlineMapManager = offlineMapManager;
	}
}
