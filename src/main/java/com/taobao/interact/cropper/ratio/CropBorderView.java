/*
 * Draws a translucent dark mask over the whole view except a centered crop rectangle of the target
 * aspect ratio, then strokes a white border around that rectangle. The rectangle is recomputed on
 * every size change and, once the first size change has happened, on every ratio change. It is
 * written to the static CropRect fields, which the other cropper views read, and copied into this
 * view's own edge fields for drawing.
 */
package com.taobao.interact.cropper.ratio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.taobao.interact.cropper.utils.AspectRatioUtil;

public class CropBorderView extends View
{
	private final int DEFAULT_CROP_BORDER_WIDTH = 1;
	
	/**
	 * Semi-transparent black in #AARRGGBB form, used for the mask outside the crop rectangle.
	 */
	private static final String DEFAULT_BACKGROUND_COLOR_ID = "#B0000000";
	private static final int DEFAULT_BRODER_COLOR = Color.WHITE;

	// Private member variables 
	private Paint mBackgroundPaint, mBorderPaint;
	private float mAspectRatioX = 1.0f;
	private float mAspectRatioY = 1.0f;
	/**
	 * Width divided by height of the crop window; starts at 1 and is recomputed by both setters.
	 */
	private float mTargetAspectRatio = mAspectRatioX / mAspectRatioY;
	private Rect mViewRect;

	// If the initial CropWindow has been set.
	private boolean initializedCropWindow = false;

	public CropBorderView(Context context)
	{
		super(context);
		init(context);
	}

	public CropBorderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CropBorderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Copy of the crop edges taken at the end of initCropWindow; onDraw draws from these rather
	 * than from CropRect.
	 */
	private float left;
	private float top;
	private float right;
	private float bottom;
	private void drawBackground(Canvas canvas, Rect bitmapRect)
	{
		// The side strips span only from top to bottom, so the four strips tile the area outside
		// the crop window without overlapping; an overlap would darken the corners twice with this
		// translucent paint.
		canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, mBackgroundPaint);//上
		canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, mBackgroundPaint);//下
		canvas.drawRect(bitmapRect.left, top, left, bottom, mBackgroundPaint);//左
		canvas.drawRect(right, top, bitmapRect.right, bottom, mBackgroundPaint);//右
	}

	private void init(Context context)
	{
		mViewRect = new Rect();

		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setColor(Color.parseColor(DEFAULT_BACKGROUND_COLOR_ID));

		// Converts the 1 dp border width to pixels for the screen density; the STROKE style draws
		// only the outline.
		float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CROP_BORDER_WIDTH, context.getResources().getDisplayMetrics());
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setColor(DEFAULT_BRODER_COLOR);
		mBorderPaint.setStrokeWidth(borderWidth);
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	private void initCropWindow(Rect bitmapRect)
	{
		if(!initializedCropWindow)
		{
			initializedCropWindow = true;
		}

		// When the view is relatively wider than the target ratio, the window takes the full
		// height and gets its width from the ratio; otherwise it takes the full width and gets its
		// height from the ratio. Either way it is centered in the view.
		float bitmapRatio = AspectRatioUtil.calculateAspectRatio(bitmapRect);

		if(bitmapRatio > mTargetAspectRatio)
		{
			CropRect.top = bitmapRect.top;
			CropRect.bottom = bitmapRect.bottom;

			float centerX = getWidth() / 2.0f;

			float cropWidth = AspectRatioUtil.calculateWidth(CropRect.top, CropRect.bottom, mTargetAspectRatio);

			CropRect.left = centerX - cropWidth / 2.0f;
			CropRect.right = centerX + cropWidth / 2.0f;
		}
		else
		{
			CropRect.left = bitmapRect.left;
			CropRect.right = bitmapRect.right;

			float centerY = getHeight() / 2.0f;

			float cropHeight = AspectRatioUtil.calculateHeight(CropRect.left, CropRect.right, mTargetAspectRatio);

			// For example, in a 1080x1920 view with a 1:1 ratio, if calculateHeight returns 1080,
			// then top = 960 - 540 = 420 and bottom = 1500.
			CropRect.top = centerY - cropHeight / 2.0f;
			CropRect.bottom = centerY + cropHeight / 2.0f;
		}
		
		left = CropRect.left;
		top = CropRect.top;
		right = CropRect.right;
		bottom = CropRect.bottom;
		
	}


	public float getTargetAspectRatio()
	{
		return mTargetAspectRatio;
	}


	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		drawBackground(canvas,mViewRect);
		canvas.drawRect(left, top, right, bottom, mBorderPaint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// mViewRect covers the whole view and bounds both the crop window and the mask, so every
		// resize recenters the window and overwrites CropRect.
		mViewRect.set(0, 0, w, h);
		initCropWindow(mViewRect);
	}

	public void setAspectRatioX(float aspectRatioX)
	{
		// A non-positive value would give a zero, negative or infinite target ratio, so it is
		// rejected with IllegalArgumentException.
		if(aspectRatioX <= 0)
		{
			throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
		}
		else
		{
			this.mAspectRatioX = aspectRatioX;
			mTargetAspectRatio = this.mAspectRatioX / mAspectRatioY;

			// Before the first onSizeChanged mViewRect is still empty, so the window is recomputed
			// and redrawn only once a size exists; until then the new ratio waits for
			// onSizeChanged.
			if(initializedCropWindow)
			{
				initCropWindow(mViewRect);
				invalidate();
			}
		}
	}

	public void setAspectRatioY(float aspectRatioY)
	{
		// Same check as in setAspectRatioX.
		if(aspectRatioY <= 0)
		{
			throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
		}
		else
		{
			this.mAspectRatioY = aspectRatioY;
			mTargetAspectRatio = this.mAspectRatioX / mAspectRatioY;

			if(initializedCropWindow)
			{
				initCropWindow(mViewRect);
				invalidate();
			}
		}
	}
}
