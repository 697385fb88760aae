/*
 * Serializable view state: a State string (normal, loading, error or empty) plus an optional
 * Bundle payload that carries the data of a state change.
 */
package com.taobao.message.container.common.mvp;

import android.os.Bundle;
import android.support.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseState implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized states readable across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 2277282045192338022L;

    public String state;

    /**
     * 状态变化附带的数据
     */
    public Bundle payload;

    /**
     * 当集合框架的事件在第一的时候，设置payload的标志位
     */
    public static final int LIST_EVENT_FIRST = 4;


    /**
     * The StringDef has source retention, so state remains a free string at runtime.
     */
    @StringDef(value = {State.NORMAL,State.LOADING,State.ERROR,State.EMPTY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State{
        //初始化、或者是重新刷新
        String NORMAL = "normal";
        //正在刷新
        String LOADING = "loading";
        //刷新出错
        String ERROR = "error";
        //空状态
        String EMPTY = "empty";
    }
}
