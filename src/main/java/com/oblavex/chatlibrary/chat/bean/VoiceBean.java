/*
 * Serializable data holder for one voice message: sender IMEI, id, send time, voicelong, a voice
 * timestamp, a type string and voiceLength. It also holds baoCount, baoNum and baoLength next to
 * the fileContent bytes. Every field is set and read independently, so none of the counts or
 * lengths is checked against fileContent or against each other. toString is the only method with
 * logic; it renders every field, including the full byte content.
 */
package com.oblavex.chatlibrary.chat.bean;

import java.io.Serializable;
import java.util.Arrays;

public class VoiceBean implements Serializable {

    /**
     * 设备IMEI
     */
    private String deviceIMEI;
    /**
     * ID
     */
    private String voiceId;
    /**
     * 发送时间
     */
    private long sendtime;
    /**
     * 语音长度
     */
    private int voicelong;
    /**
     * 语音的时间戳
     */
    private long voicetimeStecp;
    /**
     * 声音类型
     */
    private String VoiceType;
    /**
     * 声音长度
     */
    private int voiceLength;
    /**
     * 包的数量
     */
    private int baoCount;
    /**
     * 包的编号
     */
    private int baoNum;
    /**
     * 包的长度
     */
    private int baoLength;
    /**
     * 文件内容
     */
    private byte[] fileContent;

    public long getVoicetimeStecp() {
        return voicetimeStecp;
    }

    public void setVoicetimeStecp(long voicetimeStecp) {
        this.voicetimeStecp = voicetimeStecp;
    }

    public int getBaoCount() {
        return baoCount;
    }

    public void setBaoCount(int baoCount) {
        this.baoCount = baoCount;
    }

    public int getBaoNum() {
        return baoNum;
    }

    public void setBaoNum(int baoNum) {
        this.baoNum = baoNum;
    }

    public int getBaoLength() {
        return baoLength;
    }

    public void setBaoLength(int baoLength) {
        this.baoLength = baoLength;
    }

    /**
     * Returns the stored array itself, so the caller and the bean share one buffer. The setter
     * below likewise keeps the caller's array without copying it.
     */
    public byte[] getFileContent() {
        return fileContent;
    }

    public void setFileContent(byte[] fileContent) {
        this.fileContent = fileContent;
    }



    public String getDeviceIMEI() {
        return deviceIMEI;
    }

    public void setDeviceIMEI(String deviceIMEI) {
        this.deviceIMEI = deviceIMEI;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public int getVoicelong() {
        return voicelong;
    }

    public void setVoicelong(int voicelong) {
        this.voicelong = voicelong;
    }





    public String getVoiceType() {
        return VoiceType;
    }

    /**
     * The field is named VoiceType and differs from the parameter only by its capital letter, so
     * the plain assignment needs no this qualifier.
     */
    public void setVoiceType(String voiceType) {
        VoiceType = voiceType;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte, so the output grows with fileContent; a 3-byte array
        // gives "[1, 2, 3]" and a null array gives "null". String fields print inside single
        // quotes, and a null one prints as 'null'.
        return "VoiceBean{" +
                "deviceIMEI='" + deviceIMEI + '\'' +
                ", voiceId='" + voiceId + '\'' +
                ", sendtime=" + sendtime +
                ", voicelong=" + voicelong +
                ", voicetimeStecp=" + voicetimeStecp +
                ", VoiceType='" + VoiceType + '\'' +
                ", voiceLength=" + voiceLength +
                ", baoCount=" + baoCount +
                ", baoNum=" + baoNum +
                ", baoLength=" + baoLength +
                ", fileContent=" + Arrays.toString(fileContent) +
                '}';
    }
}
