/*
 * Abstract base for a page that owns a context, a content view and an integer lifecycle state
 * moved by onPageResume, onPageStop and onPageDestory; onPagePause leaves the state unchanged.
 * Subclasses supply refreshPage and onActivityResult. The content view must be set before
 * findViewById is used, either directly or by inflating a layout id, because that call goes
 * straight to the content view.
 */
package com.taobao.message.ui.viewpager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public abstract class CustomBasicPage{
	
	public static final int STATE_INIT = 0;
	public static final int STATE_RESUME = 1;
	public static final int STATE_STOP = 2;
	public static final int STATE_DESTORY = 3;
	
	/**
	 * Only read and written through isRefreshed and setRefreshed; nothing in this class changes
	 * it.
	 */
	protected boolean mRefreshed = false;
	protected View contentView;
	protected int mState;
	protected Context context;
	
	public CustomBasicPage(Context context) {
		super();
		this.context = context;
		setState(STATE_INIT);
	}
	
	public void onPageResume(){	
		setState(STATE_RESUME);
	}
	
	public void onPagePause(){}
	
	public void onPageStop(){
		setState(STATE_STOP);
	}
	
	public void onPageDestory(){
		setState(STATE_DESTORY);
	}
	
	public abstract void refreshPage();
	
	public View getContentView(){
		return this.contentView;
	}
	
	public void setContentView(View contentView){
		this.contentView = contentView;
	}
	
	public void setContentView(int resId) {
		contentView = View.inflate(context, resId, null);
	}
	
	public View findViewById(int viewId){
		return contentView.findViewById(viewId);
	}
	
	public int getState(){
		return this.mState;
	}
	
	public void setState(int state){
		this.mState = state;
	}
	
	public boolean isRefreshed(){
		return this.mRefreshed;
	}
	
	public void setRefreshed(boolean refreshed){
		this.mRefreshed = refreshed;
	}
	
	public boolean isResume(){
		return this.mState == STATE_RESUME;
	}
	
	/**
	 * 页面activity onActivityResult回跳
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public abstract void onActivityResult(int requestCode,int resultCode,Intent data);
}
