/*
 * Displays an image through a single transformation matrix that the user can pan with one or more
 * fingers, pinch to zoom and double-tap through three zoom levels. After a pinch step, a drag or
 * an animation frame, checkMatrixBounds shifts the image so it covers the crop window read from
 * the static CropRect edges, or centers it on an axis where it is smaller. adjustLayout derives
 * the base scale and the zoom limits from the bitmap and the crop window. CropRect must therefore
 * already hold the crop window when an image is set or the first layout pass runs.
 */
package com.taobao.interact.cropper.ratio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.taobao.interact.photoview.Compat;

//Image drag
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/** 
	 * 支持同时进行单点触控和多点触控 
	 */  
	public static final float DEFAULT_MAX_SCALE = 4.0f;
	/**
	 * These defaults hold only until adjustLayout runs, which sets the middle and maximum levels
	 * to 2x and 4x the base scale.
	 */
	public static final float DEFAULT_MID_SCALE = 2.0f;
	public static final float DEFAULT_MIN_SCALE = 1.0f;
	public static final int DEFAULT_ZOOM_DURATION = 200;
	
	public enum Mode {
		CROP,
		ZOOM
	}
	
	private Mode mCurMode = Mode.ZOOM;
	
	private int ZOOM_DURATION = DEFAULT_ZOOM_DURATION;
	
	private float mMaxScale = DEFAULT_MAX_SCALE;
	private float mMidScale = DEFAULT_MID_SCALE;
	
	// 动态变化的最小缩放值
	private float mMinScale = DEFAULT_MIN_SCALE;
	/**
	 * While true, adjustLayout replaces the computed fit scale in mMinScale with the base scale,
	 * so zooming out below the base scale snaps back on release.
	 */
	private boolean mMinScaleEqualsOrigin = true; // 是否将动态变化的mMinScale赋值mScale
	
	/**
	 * Scratch array filled from mScaleMatrix by getScale and checkMatrixBounds.
	 */
	private final float[] matrixValues = new float[9];
	
	/**
	 * True until the first global layout has been handled, so onGlobalLayout runs adjustLayout
	 * only once.
	 */
	private boolean layouted = true;
	
	private ScaleGestureDetector mScaleGestureDetector = null;
	private final Matrix mScaleMatrix = new Matrix();

	private GestureDetector mGestureDetector;

	/**
	 * Pointer count and centroid from the previous touch event; panning deltas are taken against
	 * these.
	 */
	private int lastPointerCount;
	private float mLastX;
	private float mLastY;
	private int mTouchSlop;
	
	// 原始大小时的缩放比例
	private float mScale;

	private boolean mIsDragging;
	
	private Bitmap mBitmap;
	
	private static final Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
	
	public ZoomImageView(Context context) {
		this(context, null);
	}
	
	public ZoomImageView(Context context , AttributeSet attr) { 
		super(context, attr); 
		setScaleType(ScaleType.MATRIX);
		// Double tap cycles the zoom: below the middle level it goes to the middle, from the
		// middle up to below the maximum it goes to the maximum, otherwise back to the base scale.
		// With base 0.5 the steps are 0.5, 1.0, 2.0, then 0.5 again. An
		// ArrayIndexOutOfBoundsException is swallowed and the tap still counts as handled.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				try {
					float scale = getScale();
					float x = e.getX();
					float y = e.getY();

					if (scale < mMidScale) {
						setScale(mMidScale, x, y, true);
					} else if (scale >= mMidScale && scale < mMaxScale) {
						setScale(mMaxScale, x, y, true);
					} else {
						setScale(mScale, x, y, true);
					}
				} catch (ArrayIndexOutOfBoundsException e2) {
				}
				return true;
			}
		});
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this); 
	} 
	
	/**
	 * 图片大小缩放动画
	 *
	 */
	private class AnimatedZoom implements Runnable {
		private final long startTime;
		private final float startScale;
		private final float endScale;
		private final float focusX;
		private final float focusY;

		public AnimatedZoom(float startScale, float endScale, float focusX, float focusY) {
			this.focusX = focusX;
			this.focusY = focusY;
			this.startTime = System.currentTimeMillis();
			this.startScale = startScale;
			this.endScale = endScale;
		}

		private float computeProgress() {
			// Elapsed time as a fraction of ZOOM_DURATION, clamped at 1 so the last frame lands
			// exactly on endScale.
			float elapsed = (System.currentTimeMillis() - startTime) * 1.0f / ZOOM_DURATION;
			float progress = Math.min(1f, elapsed);
			return sInterpolator.getInterpolation(progress);
		}

		@Override
		public void run() {
			float progress = computeProgress();
			// Turns the interpolated absolute scale into a factor relative to the current scale,
			// because postScale multiplies; from 1 to 2 at the halfway mark the target is 1.5, and
			// with a current scale of 1.2 the factor is 1.25.
			float scale = (startScale + progress * (endScale - startScale)) / getScale();
			mScaleMatrix.postScale(scale, scale, focusX, focusY);
			checkMatrixBounds();
			setImageMatrix(mScaleMatrix);
			// Reschedules itself on the next animation frame until progress reaches 1.
			if (progress < 1f) {
				Compat.postOnAnimation(ZoomImageView.this, this);
			}
		}
	}
	
	/**
	 * Whether is the scale event.
	 * 
	 * @return Returns True if a scale event is in progress.
	 * @see android.view.ScaleGestureDetector#isInProgress()
	 */
	private boolean isScaling() {
		return mScaleGestureDetector.isInProgress();
	}
	
	/**
	 * 是否该拖动
	 */
	private boolean canDrag(float dx, float dy) {
		return Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		final float scale = getScale();
		final float scaleFactor = detector.getScaleFactor();

		// NaN or infinite factors are rejected without consuming the event.
		if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
			return false;
		}

		if (getDrawable() == null) {
			return true;
		}
		
		// Growth is allowed only while below the maximum, shrinking at any time; the factor is
		// applied about the gesture's focus point.
		if (scale < mMaxScale || scaleFactor < 1f) {
			mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
			checkMatrixBounds();
			setImageMatrix(mScaleMatrix);
		}

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
	
	/**
	 * Translates the image so that it covers the crop window, or centers it
	 * on an axis where it is smaller than the crop window.
	 */
	private void checkMatrixBounds() {
		
		// The crop window is treated as inset by cropLeft on both sides and by cropTop at top and
		// bottom, so the span to cover is viewWidth - 2*cropLeft wide; the edges are truncated to
		// int.
		int cropLeft = (int)CropRect.left;
		int cropTop = (int)CropRect.top;
		
		final RectF rect = getMatrixRectF();
		
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		float deltaX = 0;
		float deltaY = 0;

		// An image at least as wide as the span has any gap at either span edge closed, and a
		// narrower one is centered. With a 1080 wide view and cropLeft 0, a 1200 wide image at
		// left 50 moves by -50, and a 900 wide image at left 0 moves by (1080 - 900) / 2 = 90.
		if (rect.width() >= viewWidth - cropLeft*2) {
			if (rect.left > cropLeft) {
				deltaX = -rect.left + cropLeft;
			}
			if (rect.right < viewWidth - cropLeft) {
				deltaX = viewWidth - cropLeft - rect.right;
			}
		} else {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		}

		if (rect.height() >= viewHeight - cropTop*2) {
			if (rect.top > cropTop) {
				deltaY = -rect.top + cropTop;
			}
			if (rect.bottom < viewHeight - cropTop) {
				deltaY = viewHeight-cropTop - rect.bottom;
			}
		} else {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		}

		mScaleMatrix.postTranslate(deltaX, deltaY);
		
		//将mScaleMatrix的值赋给matrixValues数组
		mScaleMatrix.getValues(matrixValues);
	}
	
	/**
	 * 获取当前图片的缩放值
	 */
	public final float getScale() {
		mScaleMatrix.getValues(matrixValues);
		// No rotation or skew is applied here, so the x scale entry is the uniform zoom.
		return matrixValues[Matrix.MSCALE_X];
	}
	
	/**
	 * Maps the drawable's intrinsic bounds through the matrix to get the image's on-screen
	 * rectangle; without a drawable it returns an empty rectangle.
	 */
	private RectF getMatrixRectF() {
		Matrix matrix = mScaleMatrix;
		RectF rectF = new RectF();
		Drawable d = getDrawable();
		if (null != d) {
			rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rectF);
		}
		return rectF;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		if(!hasDrawable()) {
			// Returning false without a drawable leaves the event unconsumed.
			return false;
		}
		
		int pointerCount = event.getPointerCount();
		// Panning follows the centroid of all pointers, so one finger and several fingers drag
		// alike.
		float x = 0, y = 0;
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		
		// 如果触控点有变动则重设
		if (pointerCount != lastPointerCount) {
			mIsDragging = false;
			mLastX = x;
			mLastY = y;
		}
		
		lastPointerCount = pointerCount;
		RectF rectF = getMatrixRectF();
		ViewParent parent = view.getParent();
		boolean res = false;
		switch (event.getAction()&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// While the image is larger than the view in either dimension, the parent is asked not
			// to intercept, so a scrolling container does not take over the pan.
			if ((rectF.width() > getWidth()) || (rectF.height() > getHeight())) {
				if(null != parent) {
					// 禁止父view拦截触摸消息
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if ((rectF.width() > getWidth()) || (rectF.height() > getHeight())) {
				if(null != parent) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			
			float dx = x - mLastX;
			float dy = y - mLastY;
			
			if (!mIsDragging) {
				mIsDragging = canDrag(dx, dy);
			}
			
			if (mIsDragging) {
				if (!isScaling()) {
					// Movement is dropped on any axis where the image fits inside the crop span,
					// since on that axis it stays centered.
					if (rectF.width() <= getWidth() - CropRect.left*2) {
						dx = 0;
					}
					
					if (rectF.height() <= getHeight() - CropRect.top*2) {
						dy = 0;
					}
					
					// When the image edge already sits at the view edge and the drag pushes
					// further outward, the parent may intercept again, for example to let a pager
					// take the swipe; the edge test is an exact float comparison.
					if (((rectF.left == 0) && (dx > 0)) || ((rectF.right == getWidth()) && (dx < 0))) {
						if(null != parent) {
							parent.requestDisallowInterceptTouchEvent(false);
						}
					}
					mScaleMatrix.postTranslate(dx, dy);
					
					// 检查边界值
					checkMatrixBounds();
					setImageMatrix(mScaleMatrix);
				}
			}
			// The last position is updated on every move, dragging or not, so each delta covers
			// one event only.
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastPointerCount = 0;
			
			// After release below the minimum scale, the image animates back up to it around its
			// own center.
			if (getScale() < mMinScale) {
				rectF = getMatrixRectF();
				if (rectF != null) {
					view.post(new AnimatedZoom(getScale(), mMinScale, rectF.centerX(), rectF.centerY()));
					res = true;
				}
			}
			break;
		}
		// Both detectors see every event, including those handled above, and the listener returns
		// true if any part handled it.
		if (null != mScaleGestureDetector) {
			res |= mScaleGestureDetector.onTouchEvent(event);
		}
		if (null != mGestureDetector) {
			res |= mGestureDetector.onTouchEvent(event);
		}
		return res;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed on detach so the view tree observer does not keep a
		// detached view.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * removeGlobalOnLayoutListener is the deprecated name, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
	
	@Override
	public void onGlobalLayout() {
		// The first layout pass is the first point where getWidth and getHeight are known.
		if (layouted == true) {
			adjustLayout();
			layouted = false;
		}
	}
	
	/**
	 * 调整layout
	 */
	public void adjustLayout() {
		if (null == mBitmap) {
			return;
		}
		
		// The matrix is reset before the size check, so a zero-sized view leaves an identity
		// matrix.
		mScaleMatrix.reset();
		
		// Twice the crop insets; cw - dleft by ch - dtop is the crop span the image must cover.
		int dleft = (int)CropRect.left*2;
		int dtop = (int)CropRect.top*2;
		
		int cw = getWidth();
		int ch = getHeight();
		
		if (cw == 0 || ch == 0) {
			return;
		}
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		float scale = 1f;
		// Images narrower only or shorter only are scaled up to fill that axis, images smaller on
		// both axes by the larger factor so they cover the span, and others stay at 1; mMinScale
		// gets the fitting factor. For a 1080x1920 view with crop top 420 the span is 1080x1080,
		// so an 800x600 bitmap gets wScale 1.35, hScale 1.8 and scale 1.8.
		if ((w < cw - dleft) && (h > ch - dtop)){
			scale = ((float)cw - dleft) / w;
			mMinScale = ((float)ch - dtop) / h;
		} else if ((h < ch - dtop) && (w > cw - dleft)){
			scale = ((float)ch - dtop) / h;
			mMinScale = ((float)cw - dleft) / w;
		} else if ((w < cw - dleft) && (h < ch - dtop)) {
			float wScale = ((float)cw - dleft) / w;
			float hScale = ((float)ch - dtop) / h;
			scale = Math.max(wScale, hScale);
			mMinScale = Math.min(wScale, hScale);
		} else {
			float wScale = ((float)cw - dleft) / w;
			float hScale = ((float)ch - dtop) / h;
			mMinScale = Math.min(wScale, hScale);
		}
		
		mScale = scale;
		if (mMinScaleEqualsOrigin) {
			mMinScale = mScale;
		}
		
		// With a base of 1.8 the double-tap levels become 3.6 and 7.2.
		mMidScale = 2 * mScale;
		mMaxScale = 4 * mScale;
		
		// Centering by translation first lets the following scale about the view center keep the
		// image centered; the integer division can leave it half a pixel off.
		mScaleMatrix.postTranslate((cw - w) / 2, (ch - h) / 2);
		// 缩放中心点为view中心点
		mScaleMatrix.postScale(mScale, mScale, cw / 2, ch / 2);
		setImageMatrix(mScaleMatrix);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The bitmap is kept only for its dimensions in adjustLayout.
		mBitmap = bm;
		adjustLayout();
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A failed conversion yields null, after which adjustLayout leaves the matrix unchanged.
		mBitmap = drawable2Bitmap(drawable);
		adjustLayout();
	}
	
	public void setMode(Mode mode) {
		mCurMode = mode;
		adjustLayout();
	}
	
	/**
	 * 图片从drawable转换成bitmap
	 */
	private Bitmap drawable2Bitmap(Drawable drawable) {
		try {
			if (drawable  == null) {
				return null;
			}
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
			
			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();
			// A drawable with no intrinsic size, reported as 0 or less, is rendered at 100 pixels
			// on that side.
			intrinsicWidth = intrinsicWidth <= 0 ? 100 : intrinsicWidth;
			intrinsicHeight = intrinsicHeight <= 0 ? 100 : intrinsicHeight;  
			Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}  
	
	/**
	 * 判断ImageView是否有drawable
	 */
	private boolean hasDrawable() {
		return null != getDrawable();
	}

	// Setters
	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		// Check to see if the scale is within bounds
		if (scale < mMinScale || scale > mMaxScale) {
			return;
		}

		// Animated requests start from the current scale; the immediate path replaces the whole
		// matrix, dropping any pan, and then checkMatrixBounds recenters.
		if (animate) {
			post(new AnimatedZoom(getScale(), scale, focalX, focalY));
		} else {
			mScaleMatrix.setScale(scale, scale, focalX, focalY);
			setImageMatrix(mScaleMatrix);
			checkMatrixBounds();
		}
	}
}
