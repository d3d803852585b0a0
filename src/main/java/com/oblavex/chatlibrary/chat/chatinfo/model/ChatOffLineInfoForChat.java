/*
 * ORMLite row of the chat_offline table: one stored chat message. Each field maps to a lower-case
 * column. The chat DAO filters, orders and updates rows through those column names, so renaming a
 * columnName breaks its string conditions.
 */
package com.oblavex.chatlibrary.chat.chatinfo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One chat message kept on the phone (sent or received). chatwinphone is the chat (device IMEI),
 * messageexinfo the signed-in user, comefrom "0" mine / "1" received, isread the send state of mine
 * ("0" sending, "1" delivered, "-1" failed) or the played state of a received voice.
 */
@DatabaseTable(tableName = "chat_offline")
public class ChatOffLineInfoForChat {
    /**
     * Filled by the database on insert and has no setter, so it is 0 on a row that has not been
     * stored yet. The DAO orders by "id" descending as a tie-break when the chosen order values
     * are equal.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * Compared in the DAO with Integer.valueOf(lineType), so the type strings callers pass must
     * parse as integers or the query throws.
     */
    @DatabaseField(columnName = "datatype")
    private int dataType;
    @DatabaseField(columnName = "messageexinfo")
    private String messageExInfo;
    /**
     * One of the usual filter columns. The DAO's update and delete conditions match it by exact
     * string equality.
     */
    @DatabaseField(columnName = "chatwinphone")
    private String chatWinPhone;
    @DatabaseField(columnName = "chatcontent")
    private String chatContent;
    /**
     * Kept as text as given by the sender. Nothing in the DAO sorts on this column.
     */
    @DatabaseField(columnName = "sendtime")
    private String sendTime;
    @DatabaseField(columnName = "comefrom")
    private String comefrom;
    @DatabaseField(columnName = "headurl")
    private String headUrl;
    @DatabaseField(columnName = "nickname")
    private String nickName;
    @DatabaseField(columnName = "messageid")
    private String messageId;
    /**
     * Together with datatype, it selects one sender's rows in queryAllForCondition.
     */
    @DatabaseField(columnName = "userid")
    private String userId;
    /**
     * Stored as a String, so the DAO's between and orderBy compare text. Times sort correctly only
     * in one fixed-width format: "9:05" sorts after "10:00" as text, while "09:05" does not.
     */
    @DatabaseField(columnName = "savetime")
    private String saveTime;
    /**
     * Holds the string codes described above. Compare them with equals, because "1" and "-1" are
     * text, not numbers.
     */
    @DatabaseField(columnName = "isread")
    private String isRead;
    /**
     * Kept as text, so any arithmetic on it needs parsing first.
     */
    @DatabaseField(columnName = "length")
    private String length;
    @DatabaseField(columnName = "username")
    private String userName;

    /**
     * There is no setter because ORMLite sets this generated field itself.
     */
    public int getId() {
        return id;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getMessageExInfo() {
        return messageExInfo;
    }

    public void setMessageExInfo(String messageExInfo) {
        this.messageExInfo = messageExInfo;
    }

    public String getChatWinPhone() {
        return chatWinPhone;
    }

    public void setChatWinPhone(String chatWinPhone) {
        this.chatWinPhone = chatWinPhone;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getComefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
