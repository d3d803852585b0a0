package com.oblavex.ehealth.ui.view.picturehead;

import android.net.Uri;

import com.oblavex.ehealth.app.MainApplication;

import java.io.File;

/**
 * Where a crop is written: uri is the file of the given name in the head image folder.
 */
public class CropParams {
    public Uri uri;

    public CropParams(String fileName) {
        uri = Uri.fromFile(new File(MainApplication.HEAD_IMAGE_FILE, fileName));
    }
}
