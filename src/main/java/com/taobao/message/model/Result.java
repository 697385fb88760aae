/*
 * Results are built only through obtain; with no setters, data and dataInfo stay as obtain set
 * them. The one-argument obtain marks the data as local.
 */
package com.taobao.message.model;

/**
 * 数据服务的返回：数据本身，加上 dataInfo 说明数据从哪来（0 本地，1 远端）。
 */
public class Result<T> {

    public static final int DATA_LOCAL = 0;

    public static final int DATA_REMOTE = 1;

    private T data;

    private int dataInfo;

    public static <T> Result<T> obtain(T data) {
        return obtain(data, DATA_LOCAL);
    }

    /**
     * dataInfo is stored unchecked, so any int is kept, not only DATA_LOCAL or DATA_REMOTE.
     */
    public static <T> Result<T> obtain(T data, int dataInfo) {
        Result<T> result = new Result<>();
        result.data = data;
        result.dataInfo = dataInfo;
        return result;
    }

    public T getData() {
        return data;
    }

    public int getDataInfo() {
        return dataInfo;
    }

    @Override
    public String toString() {
        return "Result{data=" + data + ", dataInfo=" + dataInfo + "}";
    }
}
