/*
 * Response carrying one uploaded-file identifier; the accessors are spelled FileID while the field
 * is fileId.
 */
package com.oblavex.ehealth.network.response.ble;

import com.oblavex.mvp.SimpleResponseInfo;

public class UploadFileResponse extends SimpleResponseInfo{
    private String fileId;

    public String getFileID() {
        return fileId;
    }

    public void setFileID(String fileID) {
        this.fileId = fileID;
    }
}
