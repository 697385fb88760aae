/*
 * Draws a badge as a text view, either a plain dot or a counter, from two int attributes.
 * onSetIntAttribute stores the count and style. onMeasure replaces the text view's measured size
 * with fixed dp sizes chosen by style and count. onRenderView hides the view when the count is 0
 * or less; otherwise it sets the background drawable for the style and, for the counter style,
 * text from formatBadgeCount.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.daldafen.lite.component.dinamicx.R;
import com.taobao.android.dinamicx.view.DXNativeTextView;

public class DXTXPBadgeViewWidgetNode extends DXTextViewWidgetNode {

	private int badgeCount;
	/**
	 * 1 selects the counter badge; any other value is drawn as a plain dot.
	 */
	private int badgeStyle = 0;

	@Override
	public DXWidgetNode build(Object tag) {
		return new DXTXPBadgeViewWidgetNode();
	}

	public static class Builder implements IDXBuilderWidgetNode {
		@Override
		public DXWidgetNode build(Object tag) {
			return new DXTXPBadgeViewWidgetNode();
		}
	}

	// 数字超过99时显示 ··· ，10到99之间显示真实数字
	private String formatBadgeCount(int count) {
		// Counts from 1 to 9 return an empty string, so a counter badge for 5 shows only its
		// background. 150 shows the dots and 42 shows "42".
		if (count > 99) {
			return "\u00b7\u00b7\u00b7";
		} else if (count >= 10) {
			return String.valueOf(count);
		}
		return "";
	}

	@Override
	public int getDefaultValueForIntAttr(long attrKey) {
		// The style attribute defaults to 0, the plain dot.
		if (attrKey == 38200462374L) {
			return 0;
		}
		return super.getDefaultValueForIntAttr(attrKey);
	}

	@Override
	protected void onBindEvent(Context context, View view, long eventId) {
		super.onBindEvent(context, view, eventId);
	}

	@Override
	public void onClone(DXWidgetNode dxWidgetNode, boolean recursion) {
		if (dxWidgetNode != null && dxWidgetNode instanceof DXTXPBadgeViewWidgetNode) {
			super.onClone(dxWidgetNode, recursion);
			DXTXPBadgeViewWidgetNode owner = (DXTXPBadgeViewWidgetNode) dxWidgetNode;
			this.badgeCount = owner.badgeCount;
			this.badgeStyle = owner.badgeStyle;
		}
	}

	@Override
	protected View onCreateView(Context context) {
		return super.onCreateView(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The text view's own measurement is run and then overwritten, so the text never changes
		// the badge size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = 0;
		int measuredHeight = 0;
		// Sizes below are dp times the screen density; at density 3, a 20 by 16 badge measures 60
		// by 48 pixels.
		float density = getDXRuntimeContext().c().getResources().getDisplayMetrics().density;
		// For the counter style, a count of 0 or less leaves both sizes at 0, giving an empty
		// measured size.
		if (badgeStyle == 1) {
			if (badgeCount >= 10) {
				measuredWidth = (int) (20 * density);
				measuredHeight = (int) (16 * density);
			} else if (badgeCount > 0) {
				measuredWidth = (int) (16 * density);
				measuredHeight = (int) (16 * density);
			}
			setMeasuredDimension(measuredWidth, measuredHeight);

		} else {
			// The dot is 10 dp square whatever the count, even when onRenderView later hides it.
			measuredWidth = (int) (10 * density);
			measuredHeight = (int) (10 * density);

			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}

	@Override
	protected void onRenderView(Context context, View view) {
		// The superclass renders first, so the background and text set here replace what it
		// applied.
		super.onRenderView(context, view);
		if (!(view instanceof DXNativeTextView)) {
			return;
		}
		if (badgeCount <= 0) {
			// When the count is above 0, visibility is not changed here.
			view.setVisibility(View.GONE);
		} else {
			if (badgeStyle == 1) {
				// 带数字的红点样式
				view.setBackgroundResource(R.drawable.uik_navigation_message_more_bg);
				((DXNativeTextView)view).setText(formatBadgeCount(badgeCount));
			} else {
				// 无数字的红点样式
				view.setBackgroundResource(R.drawable.uik_navigation_message_dot_bg);
				((DXNativeTextView)view).setText("");
			}
		}
	}

	@Override
	public void onSetIntAttribute(long attrKey, int value) {
		if (attrKey == 17025252955128L) {
			this.badgeCount = value;
		} else if (attrKey == 38200462374L) {
			this.badgeStyle = value;
		} else {
			super.onSetIntAttribute(attrKey, value);
		}
	}
}
