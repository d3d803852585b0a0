package com.oblavex.mvp;

import java.io.Serializable;

/**
 * Fields of every cmd.do reply: result 1 is success, -97 an expired token, other values error codes.
 */
public class SimpleResponseInfo implements Serializable {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "SimpleResponseInfo{result=" + result + ", msg='" + msg + "'}";
    }
}
