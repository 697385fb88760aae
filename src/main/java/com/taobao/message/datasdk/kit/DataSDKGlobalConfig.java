/*
 * Process-wide holder for one RippleDBProvider, reached through getInstance; the nested holder
 * class creates the single instance when getInstance is first called.
 */
package com.taobao.message.datasdk.kit;

import com.taobao.message.datasdk.kit.provider.ripple.RippleDBProvider;

public class DataSDKGlobalConfig {
    /**
     * Stays null until a non-null provider is set, so getRippleDBProvider returns null before
     * then.
     */
    private RippleDBProvider rippleDBProvider;

    public RippleDBProvider getRippleDBProvider() {
        return rippleDBProvider;
    }

    /**
     * Only the first non-null assignment takes effect.
     */
    public void setRippleDBProvider(RippleDBProvider rippleDBProvider) {
        if(this.rippleDBProvider == null){
            this.rippleDBProvider = rippleDBProvider;
        }
    }
    public static DataSDKGlobalConfig getInstance(){
       return SingletonHolder.instance;
    }
    private static class SingletonHolder{
        private static DataSDKGlobalConfig instance = new DataSDKGlobalConfig();
    }
}
