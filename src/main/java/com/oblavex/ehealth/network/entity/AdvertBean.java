/*
 * Holds one advert as read from the server: its id, the type that marks a brand banner, the link
 * opened on tap, and the image's name and address. Every field is a plain string set by setters or
 * by deserialization, and none is checked or converted here.
 */
package com.oblavex.ehealth.network.entity;

import java.io.Serializable;

/**
 * One advert: its type ("4" brand banner, see AdResponse), image name and URL, and the link it opens.
 */
public class AdvertBean implements Serializable {
    private String advertId;
    /**
     * A string, so the banner type compares as "4", not as a number.
     */
    private String advertType;
    private String advertUrl;
    private String imgMName;
    private String imgMUrl;

    public String getAdvertId() {
        return advertId;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public String getAdvertType() {
        return advertType;
    }

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }

    public String getImgMName() {
        return imgMName;
    }

    public void setImgMName(String imgMName) {
        this.imgMName = imgMName;
    }

    public String getImgMUrl() {
        return imgMUrl;
    }

    public void setImgMUrl(String imgMUrl) {
        this.imgMUrl = imgMUrl;
    }
}
