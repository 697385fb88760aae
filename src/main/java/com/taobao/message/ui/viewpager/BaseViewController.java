/*
 * Holds a content view and an integer lifecycle state that starts at STATE_INIT and is moved by
 * onResume, onStop and onDestroy. Subclasses that override those methods should call super so that
 * getState and isResume stay accurate; doRefresh and notifyDataChange do nothing here.
 */
package com.taobao.message.ui.viewpager;

import android.view.View;

/**
 * BaseViewController 与 CustomTabPage 组合使用
 * BaseViewController 子类可重写onResume，onStop，onDestroy，doRefresh，notifyDataChange等方法完成功能
 */
public class BaseViewController{
	
	public static final int STATE_INIT = 0;
	public static final int STATE_RESUME = 1;
	public static final int STATE_STOP = 2;
	public static final int STATE_DESTORY = 3;
	
	private View mContentView;
	
	private int mState;
	
	public BaseViewController(View contentView){
		super();
		setState(STATE_INIT);
		this.mContentView = contentView;
	}
	
	public void onResume(){
		setState(STATE_RESUME);
	}
	
	public boolean isResume(){
		return this.mState == STATE_RESUME;
	}
	
	public void onStop(){
		setState(STATE_STOP);
	}
	
	public void onDestroy(){
		setState(STATE_DESTORY);
	}
	
	public int getState(){
		return this.mState;
	}
	
	/**
	 * Any int is stored without checking it against the four constants, so isResume is true only
	 * when exactly STATE_RESUME was stored.
	 */
	public void setState(int state){
		this.mState = state;
	}
	
	public View getView(){
		return this.mContentView;
	}
	
	/**
	 * Tab切换到当前页面的时候执行的方法
	 */
	public void doRefresh(){
		
	}
	
	/**
	 * 通知刷新当前数据
	 */
	public void notifyDataChange(){
		
	}
}
