/*
 * Inflates a title bar with a left click area, a centre title and a right click area, and routes
 * taps on them to registered callbacks. The two-argument constructor obtains the inflater and then
 * calls init, which wires the click listeners once. Left and right taps go to the deprecated
 * NavButtonClickListener and then to OnNavViewClickListener with the tapped NavIndex; title taps
 * go only to the latter. Each of these calls is gated by its own isFastDoubleClick call, and
 * because the debounce timestamp is static, all navigation bars share one 800 ms window.
 */
package com.taobao.interact.publish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.interact.publish.R;

public class NavigationBar extends RelativeLayout {
	@Deprecated
	public interface NavButtonClickListener {
		void onLeftClick();

		void onRightClick();
	}
	
	public interface OnNavViewClickListener{
		/**
		 * 点击事件回调
		 * 
		 * @param index 点击的view
		 */
		void onNavClick(NavIndex index);
	}
	
	public enum NavIndex{
		LEFT,MIDDLE,RIGHT;
	}

	private TextView mNextButton;
	private TextView mTitle;
	private NavButtonClickListener mListener;
	private OnNavViewClickListener onNavViewClickListener;
	private View  mPreClick,
				  mNextClick;
	private LayoutInflater mInflater;
	private static long lastClickTime;
	
	public NavigationBar(Context context) {
		this(context,null);
	}
	
	private void init(){
		View v =  mInflater.inflate(R.layout.interact_publish_navigation_bar, this);
		mTitle =  (TextView) v.findViewById(R.id.title_text);
		mPreClick = v.findViewById(R.id.previous_click);
		mNextClick = v.findViewById(R.id.next_click);
		OnClickListener onLeftClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && !isFastDoubleClick()) {
					mListener.onLeftClick();
				}
				if(onNavViewClickListener!=null&&!isFastDoubleClick()){
					onNavViewClickListener.onNavClick(NavIndex.LEFT);
				}
			}
		};
		OnClickListener onRightClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && !isFastDoubleClick()) {
					mListener.onRightClick();
				}
				if(onNavViewClickListener!=null&&!isFastDoubleClick()){
					onNavViewClickListener.onNavClick(NavIndex.RIGHT);
				}
			}
		};
		mPreClick.setOnClickListener(onLeftClickListener);
		mNextClick.setOnClickListener(onRightClickListener);
		mNextButton = (TextView) v.findViewById(R.id.next_button);
		mTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onNavViewClickListener!=null&&!isFastDoubleClick()){
					onNavViewClickListener.onNavClick(NavIndex.MIDDLE);
				}
			}
		});
	}
	
	/**
	 * Returns true when less than 800 ms have passed since the last accepted click; otherwise it
	 * records the current time and returns false. For example, a tap at 1000 ms after one accepted
	 * at 500 ms is rejected and the timestamp stays at 500, so a tap at 1300 ms is accepted. Every
	 * accepted call moves the timestamp, including calls that gate different listeners.
	 */
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime;   
	    if (timeD < 800) {   
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;   
	}  
	
	public NavigationBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		// The inflater must be set before init runs, because init uses it to inflate the layout
		// into this view.
		mInflater = (LayoutInflater) context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		init();
	}
	
	/**
	 * 获取导航栏子View
	 * @param index 对应的View下标
	 */
	public View getNavChildView(NavIndex index){
		View view = null;
		switch (index) {
		case LEFT:
			view = mPreClick;
			break;
		case RIGHT:
			view = mNextClick;
			break;
		case MIDDLE:
			view = mTitle;
			break;
		default:
			break;
		}
		return view;
	}
	
	public void setNextText(int string) {
		mNextButton.setText(string);
	}

	public void setNextText(String string) {
		mNextButton.setText(string);
	}
	
	public void setOnClickListener(NavButtonClickListener l) {
		mListener = l;
	}
	
	public void setOnNavViewClickListener(OnNavViewClickListener l){
		onNavViewClickListener = l;
	}
	
	public void setTitle(int id){
		mTitle.setText(id);
	}
	
	public void setTitle(String string){
		mTitle.setText(string);
	}
}
