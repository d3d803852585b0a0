/*
 * Shows a list of family members as rows with an avatar, name and toggle, and lets the user pick
 * one of them. The adapter keeps the picked row in one index field; binding checks only the toggle
 * whose position equals it. A tap on a row's header stores that position, rebinds every row and
 * reports the position to the registered listener. Avatars load asynchronously through the shared
 * image loader with disk caching, and a per-holder loading listener paints the default avatar as
 * the view background while a load starts, fails or is cancelled.
 */
package com.oblavex.ehealth.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.mvp.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TransferAdapt extends RecyclerView.Adapter<TransferAdapt.ViewHodler> {

    private Context context;
    private List<FamilyBean> datas;
    private LayoutInflater inflater;
    /**
     * Position of the selected row; -1 matches no row, so every toggle starts unchecked.
     */
    private int count = -1;
    private DisplayImageOptions options;

    private OnClickFamilyListener listener;

    public interface OnClickFamilyListener {
      void onClickFamilyListener(int postion);
    }

    public void setListener(OnClickFamilyListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is stored, but no refresh is requested for it.
     */
    public void setDatas(List<FamilyBean> datas) {
        this.datas = datas;
        if (datas != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Lets the caller preselect a row, or clear the selection with -1; every row is rebound so a
     * previously checked toggle unchecks.
     */
    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    public TransferAdapt(Context context, List<FamilyBean> contactsBeans) {
        this.context = context;
        this.datas = contactsBeans;
        inflater = LayoutInflater.from(context);
        // Failed loads fall back to the default avatar; no loading placeholder is set here because
        // the holder's listener covers that case.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.pic_user_avatar)
                .build();
    }

    @Override
    public TransferAdapt.ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.transfaer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        FamilyBean bean = datas.get(position);
        // An empty head URL cancels any pending load into the reused view and shows the default
        // avatar.
        if (!StringUtils.isEmpty(bean.getHead())) {
            ImageLoader.getInstance().displayImage(datas.get(position).getHead(), holder.image, options, holder.imageResonpse);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageResource((R.mipmap.pic_user_avatar));
        }
        holder.tvName.setText(bean.getFamily_name());
        // Rows are recycled, so the unchecked branch is needed to clear a toggle left checked by
        // an earlier binding of the same view.
        if (count==position){
            holder.toggleButton.setChecked(true);
        }else {
            holder.toggleButton.setChecked(false);
        }
        // A fresh listener is attached on each bind so it captures this row's position; e.g.
        // tapping row 2 sets count to 2, after which only row 2 binds as checked and the listener
        // receives 2.
        holder.linear_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count=position;
                notifyDataSetChanged();
                if (listener!=null){
                    listener.onClickFamilyListener(count);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds one row's views plus a single image listener that is reused for every load into this
     * row.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {
        TextView tvName;
        CircleImageView image;
        ToggleButton toggleButton;
        LinearLayout linear_header;
        OnImageResonpse imageResonpse;
        public ViewHodler(View itemView) {
            super(itemView);
            toggleButton=(ToggleButton)itemView.findViewById(R.id.toggleButton);
            tvName = (TextView) itemView.findViewById(R.id.name);
            imageResonpse = new OnImageResonpse();
            image = (CircleImageView) itemView.findViewById(R.id.img);
            linear_header=(LinearLayout)itemView.findViewById(R.id.linear_header);
        }

        private class OnImageResonpse implements ImageLoadingListener {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

                // The default avatar sits behind the image while the download runs, so the circle
                // is not empty.
                view.setBackgroundResource(R.mipmap.pic_user_avatar);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                view.setBackgroundResource(R.mipmap.pic_user_avatar);
            }

            /**
             * Nothing is changed on success; the loaded bitmap covers the background.
             */
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                view.setBackgroundResource(R.mipmap.pic_user_avatar);
            }


        }

    }
}
