/*
 * Holds one chat message in the form ChatInfoListAdapterForChat draws it: chatComeFrom picks the
 * left or right layout, chatType picks a text or voice bubble, and chatSendSuccess picks the state
 * label.
 */
package com.oblavex.chatlibrary.chat;

/**
 * One row of the chat list. comeFrom "0" mine / "1" received; type "0" text / "1" voice (content =
 * file path); sendSuccess "0" sending / "1" delivered / "-1" failed, or "0" for an unplayed received voice.
 */
public class ChatInfoBeanForChat {
    private int id;
    /**
     * For a voice row the adapter passes this to MediaPlayer.setDataSource as a file path; a text
     * row shows it as it is.
     */
    private String chatContent;
    private String chatComeFrom;
    /**
     * Loaded only when it starts with "http"; a null or other value keeps the default header
     * image.
     */
    private String chatHeadUrl;
    /**
     * Already formatted text, set straight into the time view.
     */
    private String chatSendTime;
    private String chatUserName;
    private String chatUserId;
    private String chatType;
    /**
     * The adapter sets this to "1" in memory when an unplayed received voice starts playing.
     */
    private String chatSendSuccess;
    /**
     * Put into the chat_voice_len string as it is, with no parsing.
     */
    private String chatLen;
    /**
     * Matched against the messageid column when a received voice is marked read.
     */
    private String srcTokenID;
    private String chatBelongType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getChatComeFrom() {
        return chatComeFrom;
    }

    public void setChatComeFrom(String chatComeFrom) {
        this.chatComeFrom = chatComeFrom;
    }

    public String getChatHeadUrl() {
        return chatHeadUrl;
    }

    public void setChatHeadUrl(String chatHeadUrl) {
        this.chatHeadUrl = chatHeadUrl;
    }

    public String getChatSendTime() {
        return chatSendTime;
    }

    public void setChatSendTime(String chatSendTime) {
        this.chatSendTime = chatSendTime;
    }

    public String getChatUserName() {
        return chatUserName;
    }

    public void setChatUserName(String chatUserName) {
        this.chatUserName = chatUserName;
    }

    public String getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getChatSendSuccess() {
        return chatSendSuccess;
    }

    public void setChatSendSuccess(String chatSendSuccess) {
        this.chatSendSuccess = chatSendSuccess;
    }

    public String getChatLen() {
        return chatLen;
    }

    public void setChatLen(String chatLen) {
        this.chatLen = chatLen;
    }

    public String getSrcTokenID() {
        return srcTokenID;
    }

    public void setSrcTokenID(String srcTokenID) {
        this.srcTokenID = srcTokenID;
    }

    public String getChatBelongType() {
        return chatBelongType;
    }

    public void setChatBelongType(String chatBelongType) {
        this.chatBelongType = chatBelongType;
    }
}
