/*
 * Process-wide singleton that hands the pop decision to an interceptor installed through
 * setInterceptor, answering false while none is set.
 */
package com.taobao.monitor.impl.processor.fragmentload;

import android.support.v4.app.Fragment;

public class FragmentInterceptorProxy implements IFragmentInterceptor{

    public static final FragmentInterceptorProxy INSTANCE = new FragmentInterceptorProxy();

    private IFragmentInterceptor interceptor = null;

    /**
     * Returns this so the singleton can be set up in one chained call; a later call replaces the
     * earlier interceptor.
     */
    public FragmentInterceptorProxy setInterceptor(IFragmentInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    @Override
    public boolean needPopFragment(Fragment fragment) {
        if (null != interceptor){
            return interceptor.needPopFragment(fragment);
        }
        return false;
    }
}
