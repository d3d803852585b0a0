package com.oblavex.ehealth.app.event;

//刷新聊天消息
public class PushChatEvent {
}
