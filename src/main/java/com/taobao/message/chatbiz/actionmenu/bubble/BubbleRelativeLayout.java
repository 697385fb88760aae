/*
 * Draws a speech-bubble background behind its children: a rounded rectangle inset by PADDING, plus
 * an optional triangular leg. The whole path is painted in the shadow colour, then painted again
 * in white on a canvas shrunk by the stroke width. Style values are public static fields that init
 * sets from screen density and optional XML attributes, so constructing any instance changes them
 * for all instances. setBubbleParams picks the leg side and offset, and onDraw places the leg
 * through renderBubbleLegMatrix.
 */
package com.taobao.message.chatbiz.actionmenu.bubble;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.message.uibiz.bc.R;

public class BubbleRelativeLayout extends RelativeLayout {
	/*默认样式参数 start*/
	public static float CORNER_RADIUS = 8f;
	public static float STROKE_WIDTH = 2f;
	public static int SHADOW_COLOR = Color.argb(20, 0, 0, 0);
	public static int LEG_HALF_BASE;
	/**
	 * Keeps the leg clear of the corners; for example 6dp each at density 2 gives 12 + 12 = 24 px.
	 */
	public static float MIN_LEG_DISTANCE;
	public static int PADDING;
	/*默认样式参数 end*/
	
	private Paint mFillPaint = null;
	private final Path mPath = new Path();
	
	
	private final Path mBubbleLegPrototype = new Path();
	/**
	 * Shadow paint; it draws the full path behind the white fill.
	 */
	private final Paint mPaint = new Paint(Paint.DITHER_FLAG);
	//offset of the leg along the bubble edge
	private float mBubbleLegOffset = 0.75f;
	//which side the leg is drawn on
	private BubbleLegOrientation mBubbleOrientation = BubbleLegOrientation.LEFT;
	/**
	 * Set again by setBubbleParams and by renderBubbleLegMatrix.
	 */
	private boolean needBubbleLeg = true;
	
	public BubbleRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public BubbleRelativeLayout(Context context){
		this(context,null);
	}
	
	public BubbleRelativeLayout(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}
	
	private void init(Context context, AttributeSet attrs){
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		PADDING = DensityUtil.dip2px(context, 6f);
		LEG_HALF_BASE = DensityUtil.dip2px(context, 6f);
		MIN_LEG_DISTANCE = PADDING+LEG_HALF_BASE;
		if(attrs!=null){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleRelativeLayout);//自定义的Styleable，需要在attrs中声明
			try {
				PADDING = a.getDimensionPixelSize(R.styleable.BubbleRelativeLayout_bubblePadding, PADDING);
				SHADOW_COLOR = a.getInt(R.styleable.BubbleRelativeLayout_bubbleShadowColor, SHADOW_COLOR);
				LEG_HALF_BASE = a.getDimensionPixelSize(R.styleable.BubbleRelativeLayout_bubbleHalfAngleWidth, LEG_HALF_BASE);
				MIN_LEG_DISTANCE = PADDING+LEG_HALF_BASE;
				STROKE_WIDTH = a.getFloat(R.styleable.BubbleRelativeLayout_bubbleStrokeWidth, STROKE_WIDTH);
				CORNER_RADIUS = a.getFloat(R.styleable.BubbleRelativeLayout_bubbleCornerRadius, CORNER_RADIUS);
			} finally {
				if(a!=null){
					a.recycle();
				}
			}
		}
		mPaint.setColor(SHADOW_COLOR);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(STROKE_WIDTH);
		//paint for the bubble body
		mFillPaint = new Paint(mPaint);
		mFillPaint.setColor(0xffffffff);
		// Both gradient colours are opaque white, so the shader paints solid white.
		mFillPaint.setShader(new LinearGradient(100, 0, 100, 200,0xffffffff,0xffffffff, Shader.TileMode.CLAMP));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setLayerType(LAYER_TYPE_SOFTWARE, mFillPaint);
		}
		renderBubbleLegPrototype();
		// Child padding equals the body's inset, so children sit inside the drawn rectangle.
		setPadding(PADDING, PADDING, PADDING, PADDING);
		setBackgroundColor(Color.TRANSPARENT);
		ViewCompat.setElevation(this, STROKE_WIDTH);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void renderBubbleLegPrototype() {
		mBubbleLegPrototype.moveTo(0, 0);
		// The prototype leg has its tip at the origin and its base at x = 2*PADDING, spanning
		// ±1.5*PADDING, so it points toward -x. With PADDING 12 the base runs from (24,-18) to
		// (24,18).
		mBubbleLegPrototype.lineTo(PADDING*2f, -PADDING*1.5f);
		mBubbleLegPrototype.lineTo(PADDING*2f, PADDING*1.5f);
		mBubbleLegPrototype.close();
	}
	
	public void setBubbleParams(BubbleLegOrientation orientation,float offset){
		// The offset is a pixel distance along the leg's edge; renderBubbleLegMatrix clamps it.
		mBubbleLegOffset = offset;
		mBubbleOrientation = orientation;
		needBubbleLeg = !(orientation==BubbleLegOrientation.NONE);
	}

	
	private Matrix renderBubbleLegMatrix(float width, float height){
		float x = width;
		float y = height;
		// Clamps the offset to [MIN_LEG_DISTANCE, size - MIN_LEG_DISTANCE]; with width 200 and MIN
		// 24, an offset of 10 becomes 24 and an offset of 190 becomes 176.
		float legOffsetX = Math.max(mBubbleLegOffset, MIN_LEG_DISTANCE);
		float legOffsetY = Math.max(mBubbleLegOffset, MIN_LEG_DISTANCE);
		legOffsetX = Math.min(legOffsetX, width - MIN_LEG_DISTANCE);
		legOffsetY = Math.min(legOffsetY, height - MIN_LEG_DISTANCE);
		Matrix matrix = new Matrix();
		// Recomputed on each draw, so NONE ends up with no leg even though onDraw called this
		// because a leg was wanted.
		needBubbleLeg = true;
		switch (mBubbleOrientation) {
		case RIGHT:
			y = legOffsetY;
			// Rotating 180 turns the tip toward +x, and the leg is then moved to the right edge at
			// the clamped height.
			matrix.postRotate(180);
			break;
		case BOTTOM:
			x = legOffsetX;
			// Rotating 270 puts the base above the tip, so the tip points down from the bottom
			// edge.
			matrix.postRotate(270);
			break;
		case TOP:
			x = legOffsetX;
			y = 0.0f;
			// Rotating 90 puts the base below the tip, so the tip points up from the top edge.
			matrix.postRotate(90);
			break;
		case NONE:
			needBubbleLeg = false;
			x = 0.0f;
			y = legOffsetY;
			break;
		default:
			// LEFT uses the prototype unrotated, with its tip on the left edge.
			x = 0.0f;
			y = legOffsetY;
			break;
		}
		matrix.postTranslate(x, y);
		return matrix;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float width = canvas.getWidth();
		float height = canvas.getHeight();
		// rewind clears the path for rebuilding on each draw and keeps its internal storage.
		mPath.rewind();
		// The float-argument addRoundRect exists only from Lollipop; older versions need a RectF.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			mPath.addRoundRect(PADDING, PADDING, width-PADDING, height-PADDING, CORNER_RADIUS , CORNER_RADIUS, Path.Direction.CW);
		}else{
			mPath.addRoundRect(new RectF(PADDING, PADDING, width-PADDING, height-PADDING), CORNER_RADIUS , CORNER_RADIUS, Path.Direction.CW);
		}
		if(needBubbleLeg){
			mPath.addPath(mBubbleLegPrototype, renderBubbleLegMatrix(width, height));
		}
		canvas.drawPath(mPath, mPaint);
		// Scaling about the centre by (w-2s)/w shrinks the white copy by the stroke width per
		// side, leaving a shadow-coloured rim; for example width 200 and stroke 2 give 0.98.
		canvas.scale((width-2*STROKE_WIDTH)/width, (height-2*STROKE_WIDTH)/height, width/2, height/2);
		canvas.drawPath(mPath, mFillPaint);
	}
	
	
	/**
	 * NONE draws no leg.
	 */
	public static enum BubbleLegOrientation{
		TOP,
		LEFT, 
		RIGHT, 
		BOTTOM,
		NONE
	}
	
}
