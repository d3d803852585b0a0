/*
 * Binds a list of DisturbBean quiet periods to rows of the item_remind layout, reusing its address
 * text for the "start-end" range and its label text for the repeat days.
 */
package com.oblavex.ehealth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.network.entity.DisturbBean;

import java.util.List;

/**
 * Rows of quiet periods (item_remind without its icon): "start-end" and the week days it repeats on.
 */
public class QueitTimeAdapt extends BaseAdapter {
    private final Context context;
    private final List<DisturbBean> datas;

    public QueitTimeAdapt(Context context, List<DisturbBean> datas) {
        this.context = context;
        this.datas = datas;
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
        if (convertView == null) {
            // Inflated against parent with attach false, so the row keeps item_remind's layout
            // params without being added to the list here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remind, parent, false);
            // The icon is hidden only when a row is first inflated; recycled rows stay hidden
            // because nothing in this adapter shows it again.
            convertView.findViewById(R.id.img).setVisibility(View.GONE);
        }
        DisturbBean bean = datas.get(position);
        ((TextView) convertView.findViewById(R.id.address)).setText(bean.getStartTime() + "-" + bean.getEndTime());
        ((TextView) convertView.findViewById(R.id.label)).setText(getWeekInfo(bean));
        return convertView;
    }

    /** The week prefix and each day the period repeats on, Monday to Sunday (as CareRemindAdapt.getWeekInfo). */
    private String getWeekInfo(DisturbBean bean) {
        // The two arrays are parallel, Monday at index 0 in both, so a "1" at days[i] appends the
        // name at names[i]. With Mon and Wed "1" and the rest "0" the text is the week prefix plus
        // the Monday and Wednesday names; with no "1" it is the prefix alone.
        String[] days = {bean.getMon(), bean.getTues(), bean.getWed(), bean.getThur(), bean.getFri(), bean.getSat(), bean.getSun()};
        int[] names = {R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri, R.string.sat, R.string.sun};
        StringBuilder sb = new StringBuilder(context.getString(R.string.week));
        for (int i = 0; i < days.length; i++) {
            if ("1".equals(days[i])) {
                sb.append(context.getString(names[i]));
            }
        }
        return sb.toString();
    }
}
