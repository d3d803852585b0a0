/*
 * Serializable data holder for one text chat message: the sending device's IMEI, a message id, the
 * send time, a declared length and the raw content bytes. It only stores values; nothing here
 * encodes, decodes or validates them.
 */
package com.oblavex.chatlibrary.chat.bean;

import java.io.Serializable;

public class CharBean implements Serializable {

    /**
     * 设备IMEI
     */
    private String deviceIMEI;
    /**
     * ID
     */
    private String charId;
    /**
     * 发送时间
     */
    private long sendtime;
    /**
     * 内容长度
     */
    private int charLength;
    /**
     * 文字内容
     */
    private byte[] charContent;


    public String getDeviceIMEI() {
        return deviceIMEI;
    }

    public void setDeviceIMEI(String deviceIMEI) {
        this.deviceIMEI = deviceIMEI;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public int getCharLength() {
        return charLength;
    }

    public void setCharLength(int charLength) {
        this.charLength = charLength;
    }

    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by the caller show up in this
     * bean. charLength is set on its own and is never checked against charContent.length.
     */
    public byte[] getCharContent() {
        return charContent;
    }

    public void setCharContent(byte[] charContent) {
        this.charContent = charContent;
    }
}
