package com.oblavex.ehealth.ui.view.picturehead;

import android.net.Uri;

import java.io.File;

/**
 * Housekeeping of crop files.
 */
public class CropHelper {

    /** Deletes the cached crop file; true when it existed and is gone. */
    public static boolean clearCachedCropFile(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.exists() && file.delete();
    }
}
