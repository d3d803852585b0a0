/*
 * Declares no members; an instance carries meaning only through its type.
 */
package com.oblavex.chatlibrary.chat.newchatClient;

public class NetworkEvent {
}
