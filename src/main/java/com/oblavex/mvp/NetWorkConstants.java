package com.oblavex.mvp;

public class NetWorkConstants {
    /** Login token of the signed-in user; set after each login, sent with every request. */
    public static String DOTOKEN;
}
