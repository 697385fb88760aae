/*
 * Panel that inflates a ViewPager and a circle page indicator into itself and styles the
 * indicator. setAdapter hands an ExtendPageAdapter to the pager and binds the indicator to that
 * pager. refresh then tells both to redraw after the data has changed. Every constructor calls
 * init, so the child views exist as soon as the panel is built.
 */
package com.taobao.message.ui.chatinput.extend.expand;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.taobao.message.uikit.view.CirclePageIndicator;

import message.taobao.com.message_ui.R;

/**
 * 扩展面板
 * 
 */
public class ExtendPanel extends LinearLayout{
	private ViewPager mViewPager;
	private CirclePageIndicator mPageSelect;
	private ExtendPageAdapter mAdapter;
	public ExtendPanel(Context context) {
		super(context);
		init(context);
	}

	public ExtendPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ExtendPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context){
		// With attachToRoot set to true, the inflated views become children of this panel, so the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.msg_uikit_extend_tool_page_panel, this, true);
		mViewPager = (ViewPager) findViewById(R.id.exp_viewPager);
		mPageSelect = (CirclePageIndicator) findViewById(R.id.pageSelect);
		
		mPageSelect = (CirclePageIndicator) findViewById(R.id.pageSelect);

		// 设置指示器
		final float density = context.getResources().getDisplayMetrics().density;

		mPageSelect.setBackgroundColor(0x00000000);
		// The dot radius is 3dp, converted to pixels with the display density.
		mPageSelect.setRadius(density * 3);
		mPageSelect.setPageColor(0xffcccccc);
		mPageSelect.setFillColor(0xffff5000);
		mPageSelect.setStrokeWidth(0.0f);
		mPageSelect.setFocusable(false);
		mPageSelect.setEnabled(false);
		mPageSelect.setClickable(true);
	}
	
	/**
	 * The pager gets its adapter before the indicator is bound to it, so the indicator can read
	 * the page count.
	 */
	public void setAdapter(ExtendPageAdapter adapter){
		this.mAdapter = adapter;
		mViewPager.setAdapter(mAdapter);
		mPageSelect.setViewPager(mViewPager);
	}
	
	public void  refresh(){
		// The adapter is notified first, so the pager's page count is current when the indicator
		// redraws. Both calls do nothing before setAdapter has run.
		if(mAdapter != null) mAdapter.notifyDataSetChanged();
		if(mPageSelect != null) mPageSelect.notifyDataSetChanged();
	}
	
}
