/*
 * Declares no members of its own; it only inherits the BaseDaoForChat contract.
 */
package com.oblavex.chatlibrary.chat.chatinfo.dao;

import com.oblavex.chatlibrary.chat.db.BaseDaoForChat;

public interface ChatOffLineDaoForChat extends BaseDaoForChat{
}
