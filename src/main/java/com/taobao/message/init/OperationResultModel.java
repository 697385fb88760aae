package com.taobao.message.init;

/**
 * The result of an operation handed to an OperationResultListener: its data.
 *
 * @param <T> type of the data
 * @param <E> type of what goes with the data
 */
public class OperationResultModel<T, E> {

    public T data;
}
