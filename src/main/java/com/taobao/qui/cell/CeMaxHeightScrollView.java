/*
 * Caps a ScrollView's height at maxHeight by rewriting the height measure spec before normal
 * measuring. maxHeight comes from the qui_maxHeight attribute or from setMaxHeight.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.taobao.qui.R;

public class CeMaxHeightScrollView extends ScrollView {

	/**
	 * In pixels; 0 or below means no cap.
	 */
	int maxHeight = 0;
	
	public CeMaxHeightScrollView(Context context) {
		this(context, null);
	}

	public CeMaxHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CeMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CeMaxHeightScrollView);
		//手动获取maxheight属性
		maxHeight = (int)array.getDimension(R.styleable.CeMaxHeightScrollView_qui_maxHeight, 0);
		array.recycle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//未设置maxheight时，同ScrollView
		if (maxHeight <= 0){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		String msg = "maxH: " + maxHeight + ",  measure： " + heightSize;

		int heightSpec = heightMeasureSpec;
		//如果计算出来的高度大于maxheight，那么就用maxheight生成一个新的heightmeasurespec
		if (maxHeight < heightSize || View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED){
			heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightSpec);
	}

	/**
	 * Used from the next measure pass on.
	 */
	public void setMaxHeight(int height){
		this.maxHeight = height;
	}
}
