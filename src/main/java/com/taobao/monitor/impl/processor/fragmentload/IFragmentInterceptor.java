/*
 * A single-method interface, so a lambda or an anonymous class can implement it.
 */
package com.taobao.monitor.impl.processor.fragmentload;

import android.support.v4.app.Fragment;

/**
 * 决定一个再次显示的Fragment是否按返回（pop）来统计
 */
public interface IFragmentInterceptor {
    boolean needPopFragment(Fragment fragment);
}
