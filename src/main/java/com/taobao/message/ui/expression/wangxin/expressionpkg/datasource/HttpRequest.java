/*
 * Abstract base for an HTTP request run as a Runnable: run reports progress 0 to the callback, if
 * there is one, and then calls the subclass's execute. The constructor gives scheme-relative URLs
 * an http: prefix. prepareHttpRequest sets the static user agent and app type once for all
 * requests, and getMonitorUrl reduces image URLs to their host.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 本接口定义了一个HTTP请求操作. 子类需要实现 execute() 这个方法。
 */
public abstract class HttpRequest implements Runnable {
    /**
     * 请求超时为30秒
     */
    public final static int TIMEOUT = 30000;
    
    private static final String TAG = "HttpRequest";
    
    public static final String DEFAULT_ENCODE = "UTF-8";
    
    protected final static int HTTP_ERROR_CODE_SocketTimeoutException = 1;

    protected final static int HTTP_ERROR_CODE_ClientProtocolException = 2;
    
    protected final static int HTTP_ERROR_CODE_IOException  = 3;
    
    protected final static int HTTP_ERROR_CODE_IllegalArgumentException = 4;
    
    protected final static int HTTP_ERROR_CODE_Exception  = 5;
    
    protected final static int HTTP_ERROR_CODE_OutOfMemoryError  = 6;
    
    protected final static int HTTP_ERROR_CODE_AssertionError  = 7;
    
    protected IWxCallback jsonInterpret;

    protected String url;
    
    /**
     * User-Agent
     */
    public static String sUserAgent;
    /**
     * 应用类型
     */
    protected static int sAppType;
    
    protected static final String SIGN_ERROR_CODE = "{\"msg\":\"token校验失败\",\"code\":410}";

    protected HttpRequest() {

    }

    protected HttpRequest(IWxCallback jsonInterpret, String url) {
        this.jsonInterpret = jsonInterpret;        
        this.url = checkHttpUrl(url);
    }
  
    /**
     * 通知进度后执行请求
     */
    @Override
    public void run() {
        // Progress 0 tells the callback the request has started before any work is done; a null
        // callback just skips this.
        if (jsonInterpret != null){
            jsonInterpret.onProgress(0);
        }
        execute();
    }
    
    public static void prepareHttpRequest(String ua,int type){
        sUserAgent = ua;
        sAppType = type;
    }
    
    public static int getAppType() {
        return sAppType;
    }

    /**
     * 检查URL，必要时加上"http:"。
     * 
     * @param aUrl URL
     * @return URL
     */
    public static String checkHttpUrl (String aUrl) {
    	if (TextUtils.isEmpty(aUrl)) return aUrl;
    	
    	// 对URL进行兼容：默认为http:
        WxLog.v(TAG, "url before:" + aUrl);
        
        StringBuilder urlBuilder = new StringBuilder();

        if (aUrl.startsWith("//")) {
        	urlBuilder.append("http:").append(aUrl);
        } else {
        	urlBuilder.append(aUrl);
        }
        
        aUrl = urlBuilder.toString();
        
    	WxLog.v(TAG, "url after:" + aUrl);
        return aUrl;
        
    }

    protected abstract byte[] execute();
    
    /**
     * Only URLs ending in jpg, jpeg, JPEG, JPG, gif or png are reduced, giving result true and url
     * set to the host. The gif and png checks are case-sensitive, so "a.PNG" is not matched. Any
     * other URL, a null URL or a malformed image URL gives result false with url left unchanged.
     */
    protected URLResult getMonitorUrl(String url) {
    	URLResult result = new URLResult();
		if(null != url &&
				(url.endsWith("jpg")||
						url.endsWith("jpeg")||
						url.endsWith("JPEG")||
						url.endsWith("JPG")||
						url.endsWith("gif")||
						url.endsWith("png")
						)){
			try {
				String host = new URL(url).getHost();
				result.result = true;
				result.url = host;
				return result;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		result.url = url;
		return result;
	}
    
    /**
     * URLResult is a non-static inner class, so each instance is bound to the HttpRequest that
     * created it.
     */
    public class URLResult{
    	public String url;
    	public boolean result;
    }
}
