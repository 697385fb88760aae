/*
 * Two callbacks without arguments or results, one for each visibility change.
 */
package com.taobao.message.ctl;

/**
 * 等待（进度）视图的显示与隐藏，由发起耗时请求的一方告知。
 */
public interface IProgressLayoutStatusChanger {

    void onProgressShow();

    void onProgressHide();
}
