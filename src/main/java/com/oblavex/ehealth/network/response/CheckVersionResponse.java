package com.oblavex.ehealth.network.response;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 版本检测返回类
 */
public class CheckVersionResponse extends SimpleResponseInfo {


    /**
     * The Server url.
     */
    private String serverUrl;

    /**
     * The Version.
     */
    private String version;

    /**
     * The Is required.
     */
    private String isRequired;

    /**
     * The Modify context.
     */
    private String modifyContext;

    /**
     * The Down load url.
     */
    private String downLoadUrl;

    /**
     * Not tied to isRequired. Gson leaves it 0 when the field is absent.
     */
    private int isotherAdv;

    public int getIsotherAdv() {
        return isotherAdv;
    }

    /**
     * Stored as an int, unlike the string flags in this class.
     */
    public void setIsotherAdv(int isotherAdv) {
        this.isotherAdv = isotherAdv;
    }

    /**
     * Gets server url.
     *
     * @return the server url
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Sets server url.
     *
     * @param serverUrl the server url
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Gets version.
     *
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets version.
     *
     * @param version the version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Gets is required.
     *
     * @return the is required
     */
    public boolean getIsRequired() {
        // True only for exactly "1", so "0" or any other text gives false. A null isRequired
        // throws NullPointerException.
        return isRequired.equals("1");
    }

    /**
     * Sets is required.
     *
     * @param isRequired the is required
     */
    public void setIsRequired(String isRequired) {
        // Takes the raw string as received, while the getter exposes a boolean, so there is no
        // boolean setter.
        this.isRequired = isRequired;
    }

    /**
     * Gets modify context.
     *
     * @return the modify context
     */
    public String getModifyContext() {
        return modifyContext;
    }

    /**
     * Sets modify context.
     *
     * @param modifyContext the modify context
     */
    public void setModifyContext(String modifyContext) {
        this.modifyContext = modifyContext;
    }

    /**
     * Gets down load url.
     *
     * @return the down load url
     */
    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    /**
     * Sets down load url.
     *
     * @param downLoadUrl the down load url
     */
    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
}
