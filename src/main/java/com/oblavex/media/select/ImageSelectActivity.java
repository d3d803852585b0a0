/*
 * Lists the device's pictures in a grid and returns the tapped one to the calling activity.
 * onCreate loads the list once from MediaManager.getImage. The grid adapter and the click handler
 * both index into that same list, so their positions line up. The left button finishes without
 * setting a result, which leaves the caller with RESULT_CANCELED.
 */
package com.oblavex.media.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblavex.ehealth.R;
import com.oblavex.media.select.bean.DeviceMedia;

import java.util.List;

/**
 * Album picker: a grid of the phone's pictures (MediaManager.getImage). A tap returns RESULT_OK with
 * the picture as the Serializable extra "media".
 */
public class ImageSelectActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Filled once in onCreate and not reloaded while the screen is open.
     */
    private List<DeviceMedia> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        ((TextView) findViewById(R.id.title)).setText(R.string.select_photo);
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        images = new MediaManager().getImage(this);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell; the size and crop are set only when a new cell is made.
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(ImageSelectActivity.this);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each cell is a square one third of the screen width on a side.
                    int size = getResources().getDisplayMetrics().widthPixels / 3;
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                ImageLoader.getInstance().displayImage("file://" + images.get(position).getData(), view);
                return view;
            }
        });
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // DeviceMedia is Serializable, so the whole item travels in the result Intent under
        // "media".
        setResult(RESULT_OK, new Intent().putExtra("media", images.get(position)));
        finish();
    }
}
