/*
 * Lists family members with a name, an admin mark, an avatar and a letter header over each run of
 * names sharing an initial. A member with a head URL has it loaded by ImageLoader. While that load
 * runs, or after it fails, the row's listener shows a drawable chosen from the member's role.
 * Without a URL, the role drawable is set directly. The header letter comes from the pinyin of the
 * name and is compared only with the previous row, so runs group only when the list is already
 * ordered by that letter.
 */
package com.oblavex.ehealth.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.step.util.CharacterParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ContactsHomeAdapt extends BaseAdapter {
	private Context context;
	private List<FamilyBean> datas;
	/**
	 * Caches avatars on disk and in memory; an empty URI or a failed load shows pic_user_avatar.
	 */
	private DisplayImageOptions options;
	private boolean sort;

	public ContactsHomeAdapt(Context context, List<FamilyBean> datas) {
		this.context = context;
		this.datas = datas;
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).showImageForEmptyUri(R.mipmap.pic_user_avatar)
				.showImageOnFail(R.mipmap.pic_user_avatar).build();
	}

	/** Called before the list is refilled; the letters are worked out per row, so nothing is kept. */
	public void clear() {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapt_contacts, null);
			viewHolder.findViews(convertView);
			viewHolder.imageListner = new OnImageResonpse();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind, so no row in this list shows the phone field.
		viewHolder.telphone.setVisibility(View.GONE);
		FamilyBean fb = datas.get(position);
		// Any value other than "0" shows the admin mark; getIsAdmin must not return null.
		if (fb.getIsAdmin().equals("0")) {
			viewHolder.admin.setVisibility(View.GONE);
		} else {
			viewHolder.admin.setVisibility(View.VISIBLE);
		}
		if (fb.getHead() != null) {
			// The role is set before displayImage, so onLoadingStarted already draws the matching
			// placeholder. A non-numeric family_role throws NumberFormatException here.
			viewHolder.imageListner.setRole(Integer.parseInt(fb.getFamily_role()));
			ImageLoader.getInstance().displayImage(fb.getHead(), viewHolder.img,
					options, viewHolder.imageListner, null);
		} else {
			// Cancels any load still pending for this recycled view, so an earlier member's avatar
			// cannot land on this row after the role drawable is set.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.img);
			setFamilyHeadByRole(viewHolder.img, Integer.parseInt(fb.getFamily_role()));
		}

		// The letter heads the first member of each initial in the sorted list, on every redraw.
		String posi = getShowChar(fb);
		// For names Li, Liu, Zhang at positions 0, 1 and 2 the letters are L, L and Z, so rows 0
		// and 2 show their header and row 1 hides it.
		boolean first = position == 0 || !posi.equals(getShowChar(datas.get(position - 1)));
		viewHolder.position.setVisibility(first ? View.VISIBLE : View.GONE);
		viewHolder.position.setText(posi);

		viewHolder.name.setText(fb.getFamily_name());
		return convertView;
	}

	/**
	 * The member's initial: "Zhang" and "Zhao" both give "Z". Initials outside A–Z share "#". The
	 * name must give non-empty pinyin, or substring throws.
	 */
	private String getShowChar(FamilyBean contacts) {
		String pinyin = CharacterParser.getInstance().getSelling(
				contacts.getFamily_name());
		String position = pinyin.substring(0, 1).toUpperCase();
		return position.matches("[A-Z]") ? position : "#";
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView telphone;
		View admin;
		OnImageResonpse imageListner;
		TextView position;

		void findViews(View item) {
			img = (ImageView) item.findViewById(R.id.img);
			name = (TextView) item.findViewById(R.id.name);
			telphone = (TextView) item.findViewById(R.id.telphone);
			admin = item.findViewById(R.id.admin);
			position = (TextView) item.findViewById(R.id.position);
		}
	}

	/**
	 * One listener per row view. onLoadingComplete leaves the loaded bitmap as ImageLoader set it,
	 * and the role drawable fills in only at start and on failure.
	 */
	private class OnImageResonpse implements ImageLoadingListener {
		private int role;

		@Override
		public void onLoadingStarted(String uri, View v) {
			setFamilyHeadByRole((ImageView) v, role);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			setFamilyHeadByRole((ImageView) view, role);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

		public void setRole(int role) {
			this.role = role;
		}
	}

	/**
	 * Roles 0 to 6 each map to one drawable; any other value leaves the current image unchanged.
	 */
	private void setFamilyHeadByRole(ImageView head, int role) {
		switch (role) {
		case 0:
			head.setImageResource(R.drawable.select_other);
			break;
		case 1:
			head.setImageResource(R.drawable.select_son);
			break;
		case 2:
			head.setImageResource(R.drawable.select_daughter);
			break;
		case 3:
			head.setImageResource(R.drawable.select_son_wife);
			break;
		case 4:
			head.setImageResource(R.drawable.select_daughter_husband);
			break;
		case 5:
			head.setImageResource(R.drawable.select_grandson);
			break;
		case 6:
			head.setImageResource(R.drawable.select_grandson_wife);
			break;
		}
	}

	public void setSort(boolean sort) {
		this.sort = sort;
		notifyDataSetChanged();
	}

	public boolean isSort() {
		return sort;
	}
}
