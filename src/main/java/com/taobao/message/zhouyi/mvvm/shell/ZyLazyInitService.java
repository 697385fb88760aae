/*
 * Guards lazyInit so doLazyInit runs until one call completes and never afterwards; the other
 * lifecycle methods are left to subclasses.
 */
package com.taobao.message.zhouyi.mvvm.shell;

public abstract class ZyLazyInitService implements IZyService {

    private volatile boolean isInit = false;

    @Override
    public void lazyInit() {
        if(isInit){
            return;
        }

        // double-checked so doLazyInit runs only once
        synchronized(this){
            if(isInit){
                return;
            }

            doLazyInit();
            // Setting the flag last means a throwing doLazyInit is retried on the next call.
            isInit = true;
        }
    }

    public abstract void doLazyInit();
}
