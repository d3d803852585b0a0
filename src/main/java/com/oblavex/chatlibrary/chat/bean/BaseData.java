/*
 * Plain mutable holder for one chat socket frame. The codec's toBytes reads these fields, and its
 * fromBytes fills them, both in declaration order.
 */
package com.oblavex.chatlibrary.chat.bean;

import java.io.Serializable;

/**
 * A frame of the chat socket (see MathProtocolCodecFactoryForChat): cmd 0 login, 9 voice upload,
 * 10 voice download, 11 message, 12 new-message notice.
 */
public class BaseData implements Serializable {
    /**
     * Chooses the kind of frame from the codes listed above; it is the first int on the wire.
     */
    private int cmd;
    private String sendtype;
    private String userId;
    private String msgId;
    private int dataType;
    private int res;
    private String data;
    /**
     * Written as an 8-byte long, so the full long range survives a round trip.
     */
    private long filecheckId;
    /**
     * The getter and setter keep the same array without copying it, so a caller who changes the
     * array afterwards changes the frame.
     */
    private byte[] fileContent;
    /**
     * A decoded frame always has a VoiceBean here, empty when the sender had none. A frame built
     * by hand may leave it null, which toBytes encodes as a false presence byte.
     */
    private VoiceBean voiceFile;
    /**
     * Follows the same rule as voiceFile: after fromBytes it is never null, and when it is null on
     * encode only a false presence byte is written.
     */
    private CharBean charBean;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getFilecheckId() {
        return filecheckId;
    }

    public void setFilecheckId(long filecheckId) {
        this.filecheckId = filecheckId;
    }

    public byte[] getFileContent() {
        return fileContent;
    }

    public void setFileContent(byte[] fileContent) {
        this.fileContent = fileContent;
    }

    public VoiceBean getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(VoiceBean voiceFile) {
        this.voiceFile = voiceFile;
    }

    public CharBean getCharBean() {
        return charBean;
    }

    public void setCharBean(CharBean charBean) {
        this.charBean = charBean;
    }
}
