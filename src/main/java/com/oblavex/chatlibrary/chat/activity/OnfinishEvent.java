package com.oblavex.chatlibrary.chat.activity;

/** Asks every BaseEventActivity to close (the login has expired). */
public class OnfinishEvent {
}
