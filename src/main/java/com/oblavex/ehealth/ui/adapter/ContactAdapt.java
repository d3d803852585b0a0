/*
 * Binds a list of ContactsBean phonebook entries to adapt_contacts rows: name, number, an avatar
 * loaded through Universal Image Loader with a default picture, and an index letter. The letter is
 * shown only on a row whose initial differs from the row above, so the list has to be ordered by
 * initial for each letter to head exactly one group.
 */
package com.oblavex.ehealth.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.network.entity.ContactsBean;
import com.oblavex.step.util.CharacterParser;

import java.util.List;

/**
 * Rows of the watch's phonebook (adapt_contacts): head, name, number, and the index letter above
 * the first contact of each initial (the list comes sorted by ContactsComparents).
 */
public class ContactAdapt extends BaseAdapter {
    private Context context;
    private List<ContactsBean> datas;
    private DisplayImageOptions options;

    public ContactAdapt(Context context, List<ContactsBean> datas) {
        this.context = context;
        this.datas = datas;
        // One options object shared by all rows: images are cached in memory and on disk, and an
        // empty URI or a failed load shows pic_user_avatar.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.pic_user_avatar)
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapt_contacts, null);
        }
        ContactsBean bean = datas.get(position);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView letter = (TextView) convertView.findViewById(R.id.position);
        ((TextView) convertView.findViewById(R.id.name)).setText(bean.getDevice_family_name());
        ((TextView) convertView.findViewById(R.id.telphone)).setText(bean.getDevice_family_number());
        // The admin marker in the shared layout is hidden on every row of this list.
        convertView.findViewById(R.id.admin).setVisibility(View.GONE);
        // An empty head or "0" means no picture; cancelling first stops a load still pending for
        // this recycled ImageView from replacing the default avatar afterwards.
        if (TextUtils.isEmpty(bean.getHead()) || "0".equals(bean.getHead())) {
            ImageLoader.getInstance().cancelDisplayTask(img);
            img.setImageResource(R.mipmap.pic_user_avatar);
        } else {
            ImageLoader.getInstance().displayImage(bean.getHead(), img, options);
        }
        String initial = initial(bean);
        // Compares with the previous row's initial: names spelled Li, Liu, Ma give L, L, M, so the
        // letter shows on rows 0 and 2 only. Visibility is set both ways because row views are
        // reused.
        boolean first = position == 0 || !initial.equals(initial(datas.get(position - 1)));
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(initial);
        return convertView;
    }

    /** "A"-"Z" from the name's spelling, "#" for anything else. */
    private String initial(ContactsBean bean) {
        String pinyin = CharacterParser.getInstance().getSelling(bean.getDevice_family_name());
        // Only the first letter of the spelling is kept and upper-cased: "zhang" gives "Z", while
        // "123" or an empty spelling ends up "#".
        String c = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
        return c.matches("[A-Z]") ? c : "#";
    }
}
