/*
 * Queries the device's external MediaStore for images, videos or audio files larger than 100 KB
 * and turns each row into a DeviceMedia. Each of the three getters builds a projection in the
 * fixed order id, display name, data, size and picks its own sort column. All three then call
 * getContentProvider, which runs the query in descending order and reads each column back by its
 * position in that projection.
 */
package com.oblavex.media.select;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.oblavex.media.select.bean.DeviceMedia;

import java.util.ArrayList;
import java.util.List;

public class MediaManager {
    public MediaManager() {
    }

    public List<DeviceMedia> getImage(Context contexct) {
        String[] projection = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE};
        // Because the sort is applied descending, the most recently added images come first.
        String ODER = "date_added";
        return getContentProvider(contexct, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, ODER);
    }

    public List<DeviceMedia> getVideo(Context contexct) {
        String[] projection = new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE};
        // Videos are ordered by their data path, in descending order.
        String ODER = MediaStore.Video.Media.DATA;
        return getContentProvider(contexct, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, ODER);
    }

    public List<DeviceMedia> getAudio(Context contexct) {
        String[] projection = new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE};
        // Audio files are ordered by display name, in reverse alphabetical order.
        String ODER = MediaStore.Audio.Media.DISPLAY_NAME;
        return getContentProvider(contexct, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, ODER);
    }

    /**
     * Callers must pass the projection in the order id, name, data, size, because rows are read by
     * indexes 0 to 3; the sort column has " DESC" appended to it.
     */
    public List<DeviceMedia> getContentProvider(Context contexct, Uri uri, String[] projection, String ODER) {

        List<DeviceMedia> list = new ArrayList<>();
        // only media larger than 100 KB
        Cursor cursor = contexct.getContentResolver().query(uri,
                projection,
                MediaStore.Video.Media.SIZE + ">1024*100",
                null,
                ODER + " DESC");
        // A null cursor yields an empty list rather than null, and the finally block closes the
        // cursor even if reading a column throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    DeviceMedia deviceMedia = new DeviceMedia();
                    deviceMedia.setData(cursor.getString(cursor.getColumnIndex(projection[2])));
                    deviceMedia.setDisplay_name(cursor.getString(cursor.getColumnIndex(projection[1])));
                    deviceMedia.setSize(cursor.getString(cursor.getColumnIndex(projection[3])));
                    deviceMedia.setId(cursor.getString(cursor.getColumnIndex(projection[0])));
                    list.add(deviceMedia);
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }
}
