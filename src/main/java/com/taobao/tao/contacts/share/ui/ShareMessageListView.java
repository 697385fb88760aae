/*
 * A list view that, after each layout pass, tells a registered listener that the last item is on
 * screen, meaning the items do not fill the list. This happens only when a listener is set and the
 * trigger has been turned on.
 */
package com.taobao.tao.contacts.share.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.view.TListView;

/**
 * 标准ListView，实现回调接口，用以在外层获得ListView Item在其父容器中的布局完毕。
 *
 */
public class ShareMessageListView extends TListView {

	public static interface OnListItemLayoutedListener {
		public void onListItemNotFull();
	}
	
	public ShareMessageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShareMessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareMessageListView(Context context) {
		super(context);
	}

	private OnListItemLayoutedListener mOnListItemLayoutedListener;
	/**
	 * Off by default, so no callback fires until setEnableListItemNotFullTrigger(true) is called.
	 */
	private boolean mIsListItemNotFullTriggerOn = false;
	
	public void setOnListItemLayoutedListener(OnListItemLayoutedListener listener) {
		mOnListItemLayoutedListener = listener;
	}
	
	public void setEnableListItemNotFullTrigger(boolean v) {
		mIsListItemNotFullTriggerOn = v;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (hasArrivedBottomEdge()) {
			if ((mOnListItemLayoutedListener != null) && mIsListItemNotFullTriggerOn) {
				mOnListItemLayoutedListener.onListItemNotFull();
			}
		}
	}
	
	public boolean hasArrivedBottomEdge() {
		// Above API level 10, the last item must be visible. On API 10 and below, the
		// second-to-last item is enough.
		if(Build.VERSION.SDK_INT > 10) {
			return getLastVisiblePosition() == getCount() - 1;
		}else {
			return getLastVisiblePosition() >= getCount() - 2;
		}
	}
	
	@Override
	public int getPositionForView(View view) {
		// Any exception from the superclass lookup is swallowed, and the method then returns -1.
		int position = -1;
		try {
			position = super.getPositionForView(view);
		}catch(Exception e) {}		
		return position;
	}
}
