package com.oblavex.media.select.bean;

import java.io.Serializable;

/**
 * One picture (or video, audio) of the phone as MediaStore lists it: id, file name, file path, size.
 */
public class DeviceMedia implements Serializable {
    private String id;
    private String display_name;
    private String data;
    private String size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
