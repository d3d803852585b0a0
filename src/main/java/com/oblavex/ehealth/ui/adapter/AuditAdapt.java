/*
 * Binds a list of ApplyFamilyBean join requests to item_audit rows and turns each row's agree and
 * refuse taps into calls on the AuditCallBack carrying that row's position. The adapter keeps the
 * caller's list object rather than a copy, so the caller's changes to it show on the next refresh
 * of the list view.
 */
package com.oblavex.ehealth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.network.entity.ApplyFamilyBean;

import java.util.List;

/**
 * Pending join requests (item_audit): who asks (name, phone), when, and agree / refuse buttons that
 * report the row's position to the AuditCallBack.
 */
public class AuditAdapt extends BaseAdapter {
    /**
     * Positions index the same list passed to the constructor, so a callback can get the request
     * with datas.get(position).
     */
    public interface AuditCallBack {
        void onAgreeClicked(int position);

        void onRefusedClicked(int position);
    }

    private Context context;
    private List<ApplyFamilyBean> datas;
    private AuditCallBack callBack;

    public AuditAdapt(Context context, List<ApplyFamilyBean> datas, AuditCallBack callBack) {
        this.context = context;
        this.datas = datas;
        this.callBack = callBack;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout_ params on item_audit's root are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_audit, null);
        }
        ApplyFamilyBean bean = datas.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(bean.getFamily_name());
        ((TextView) convertView.findViewById(R.id.telphone)).setText(bean.getUser_phone());
        ((TextView) convertView.findViewById(R.id.time)).setText(bean.getTime());
        // Listeners are set anew on every bind because a recycled row view still holds the
        // listener of the position it showed before; the final position captured here is the one
        // being bound now.
        convertView.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onAgreeClicked(position);
            }
        });
        convertView.findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onRefusedClicked(position);
            }
        });
        return convertView;
    }
}
