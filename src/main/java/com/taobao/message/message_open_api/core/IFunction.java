package com.taobao.message.message_open_api.core;

/**
 * Maps a result of the data SDK to the form a caller of the open API gets.
 */
public interface IFunction<T, R> {

    R apply(T t);
}
