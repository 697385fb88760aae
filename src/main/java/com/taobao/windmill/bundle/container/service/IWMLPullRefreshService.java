package com.taobao.windmill.bundle.container.service;

import android.content.Context;
import android.view.View;

/**
 * 下拉刷新服务
 */
public interface IWMLPullRefreshService {

    /**
     * 更换刷新View的风格
     */
    void changeStyle(IWMLRefreshStyle style);

    /**
     * 更改刷新View的状态
     */
    void changeToState(IWMLRefreshState state);

    /**
     * 获取刷新View
     */
    View getRefreshView(Context context);

    /**
     * 获取刷新View的高度
     */
    int getRefreshViewHeight();

    /**
     * 通知刷新View下拉进度
     */
    void setProgress(float progress);


    /**
     * 刷新风格
     */
    enum IWMLRefreshStyle {

        /**
         * 浅色风格
         */
        LIGHT,

        /**
         * 深色风格
         */
        DARK
    }


    /**
     * 刷新状态
     */
    enum IWMLRefreshState {

        /**
         * 无状态
         */
        NONE,

        /**
         * 正在下拉刷新
         */
        PULL_TO_REFRESH,

        /**
         * 正在释放下拉刷新
         */
        RELEASE_TO_REFRESH,

        /**
         * 正在执行刷新
         */
        REFRESHING
    }

}
