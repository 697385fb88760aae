/*
 * Keeps one process-wide instance holding a Config, whose web view and nav bar setter are returned
 * to callers; both getters return null until setConfig has been called with a non-null config.
 */
package com.taobao.vessel;

import android.taobao.windvane.extra.uc.WVUCWebView;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

/**
 * WebView 容器
 */
public class Vessel {
	private Config config;

    private static Vessel instance;
    public static Vessel getInstance(){
        if(instance ==null){
            // The second check inside the lock stops two threads that both passed the first check
            // from creating two instances.
            synchronized (Vessel.class){
                if(instance == null) instance=new Vessel();
            }
        }
        return instance;
    }

	public void setConfig(Config config){
		this.config = config;
	}
	public WVUCWebView getWebView(){
		return config != null ? config.webView : null;
	}

    /**
     * 获取 actionBar 设置权柄
     */
    public IActivityNavBarSetter getNavBarSetter(){
        return config != null ? config.navBarSetter : null;
    }

	private Vessel(){}

	public static class Config {
		private WVUCWebView webView;
        private IActivityNavBarSetter navBarSetter;
	}

}
