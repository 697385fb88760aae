/*
 * A ViewGroup that hands layout-param creation, measuring and layout to a pluggable LayoutManager.
 * The default manager accepts any non-null params and hands out one shared WRAP_CONTENT params
 * object. It also measures the view to the raw sizes of its specs and places no children.
 * Subclasses such as PaddingLayoutManager override these hooks. setLayoutManager maps null back to
 * the default, so layoutManager is never null.
 */
package com.taobao.taopai.android.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;

@Keep
public final class DelegateLayout extends ViewGroup {
	/**
	 * Shared by every child given default params, so mutating it would change all of them at once.
	 */
	public static final LayoutParams NULL_LAYOUT_PARAMS = new LayoutParams(
		LayoutParams.WRAP_CONTENT,
		LayoutParams.WRAP_CONTENT
	);

	@NonNull
	private LayoutManager layoutManager;

	/**
	 * Holds no state, so one instance serves every layout.
	 */
	private static final LayoutManager NULL_LAYOUT_MANAGER = new LayoutManager();

	public static class LayoutManager {
		protected ViewGroup.LayoutParams generateDefaultLayoutParams2() {
			return DelegateLayout.NULL_LAYOUT_PARAMS;
		}

		/**
		 * Any non-null params pass, so params of other ViewGroup types are kept instead of
		 * converted.
		 */
		protected boolean checkLayoutParams2(LayoutParams lp)  {
			return (null != lp);
		}

		/**
		 * XML attributes are ignored, and every inflated child gets the shared params.
		 */
		protected LayoutParams generateLayoutParams2(Context context, AttributeSet attrs) {
			return DelegateLayout.NULL_LAYOUT_PARAMS;
		}

		protected LayoutParams generateLayoutParamsFrom(LayoutParams p) {
			return DelegateLayout.NULL_LAYOUT_PARAMS;
		}

		/**
		 * Spec modes are ignored, so AT_MOST 500 by UNSPECIFIED 0 measures as 500 by 0, and
		 * children are never measured.
		 */
		protected void measure2(DelegateLayout parent, int wms, int hms) {
			final int width = MeasureSpec.getSize(wms);
			final int height = MeasureSpec.getSize(hms);
			setMeasuredSize(parent, width, height);
		}

		/**
		 * Gives LayoutManager subclasses a way to call setMeasuredDimension, which View keeps
		 * protected.
		 */
		protected static void setMeasuredSize(DelegateLayout parent, int width, int height) {
			parent.setMeasuredDimension(width, height);
		}

		/**
		 * The default places no children.
		 */
		protected void layout(DelegateLayout parent, boolean changed, int l, int t, int r, int b) {

		}
	}

	public DelegateLayout(final Context context) {
		this(context, null);
	}

	public DelegateLayout(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DelegateLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.layoutManager = NULL_LAYOUT_MANAGER;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public DelegateLayout(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		this.layoutManager = NULL_LAYOUT_MANAGER;
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams lp) {
		return layoutManager.checkLayoutParams2(lp);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return layoutManager.generateDefaultLayoutParams2();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		final Context context = getContext();
		return layoutManager.generateLayoutParams2(context, attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return layoutManager.generateLayoutParamsFrom(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutManager.layout(this, changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(final int wms, final int hms) {
		layoutManager.measure2(this, wms, hms);
	}

	/**
	 * Takes effect on the next measure and layout pass; no pass is requested here.
	 */
	public void setLayoutManager(@Nullable LayoutManager newValue) {
		this.layoutManager = (newValue != null ? newValue : NULL_LAYOUT_MANAGER);
	}
}
