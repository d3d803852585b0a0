package com.oblavex.mvp;

/**
 * Body of every cmd.do call. The body is {"data":{...request fields...}}.
 */
public class BaseData<T> {
    private T data;

    public BaseData(T request) {
        this.data = request;
    }
}
