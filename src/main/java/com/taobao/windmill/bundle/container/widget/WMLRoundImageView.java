/*
 * Clips an ImageView to a centered rounded square or circle and can draw a shadow image on top.
 * After each layout, update() rebuilds an inverse-filled rounded-rect path and four band
 * rectangles around the centered square, and calcRect fits the shadow drawable into the view at
 * its own aspect ratio. In draw, beforeDraw opens an offscreen layer, the image is drawn into it,
 * and afterDraw erases everything the paths cover with a CLEAR paint, draws the shadow and
 * restores the layer. The paths depend on the measured size, so they only match the view once
 * layout has run.
 */
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WMLRoundImageView extends ImageView {
  private Paint mPaint;
  private Path mPathExtraA;
  private Path mPathExtraB;
  private Path mPathExtraC;
  private Path mPathExtraD;
  private Path mPath;
  private RectF mRectF;
  private Rect mRectOld;
  private Rect mRectOut;
  /**
   * When true, no layer is saved and the paint keeps its opaque white color, so the masked area is
   * painted white rather than cleared to transparent.
   */
  private boolean mFastEnable = false;
  private Drawable mShadowDrawable;
  /**
   * Inset measured in the shadow drawable's intrinsic pixels; calcRect converts it into view
   * pixels in mShadowOffsetPixel, which shrinks the visible shape.
   */
  private int mShadowOffset;
  private int mShadowOffsetPixel;

  private float mRadius = 0f;

  /**
   * Fits the shadow drawable inside the view, centered, at the drawable's intrinsic aspect ratio.
   * For example, a 200x100 view with a 100x100 drawable gives scale 1 and scaledWidth 100, which
   * fits, so the rect is 50,0 to 150,100. A null drawable yields an empty rect.
   */
  private void calcRect(Rect rect) {
    if (mShadowDrawable != null) {
      float scale = ((float) mShadowDrawable.getIntrinsicWidth()) / ((float) mShadowDrawable
          .getIntrinsicHeight());
      int hostWidth = getMeasuredWidth();
      int hostHeight = getMeasuredHeight();

      int left = 0;
      int top = 0;
      int right = 0;
      int bottom = 0;
      int scaledWidth = (int) (hostHeight * scale);
      if (scaledWidth <= hostWidth) {
        left = (hostWidth - scaledWidth) / 2;
        right = left + scaledWidth;
        top = 0;
        bottom = top + hostHeight;
      } else {
        int scaledHeight = (int) (hostWidth / scale);
        left = 0;
        right = left + hostWidth;
        top = (hostHeight - scaledHeight) / 2;
        bottom = top + scaledHeight;
      }
      // Scales the offset by fitted width over intrinsic width. For example, offset 10 on a
      // 100px-wide drawable fitted to 200px gives 20px.
      mShadowOffsetPixel =
          ((right - left) * mShadowOffset) / mShadowDrawable.getIntrinsicWidth();
      rect.set(left, top, right, bottom);
    } else {
      rect.set(0, 0, 0, 0);
    }
  }

  private void drawShadow(Canvas canvas, Rect dstRect) {
    if (mShadowDrawable != null) {
      // The drawable's own bounds are saved and restored so that drawing it here leaves them as
      // other users set them.
      mRectOld.set(mShadowDrawable.getBounds());
      mShadowDrawable.setBounds(dstRect);
      mShadowDrawable.draw(canvas);
      mShadowDrawable.setBounds(mRectOld);
    }
  }

  private void init() {
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setColor(0xFFFFFFFF);

    // CLEAR only works inside the layer saved in beforeDraw; without that layer the cleared pixels
    // would cut through to whatever is under the view.
    if (!mFastEnable) {
      // 使用CLEAR模式擦除圆形以外的区域
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
    mRectF = new RectF();
    mRectOut = new Rect();
    mPath = new Path();
    mRectOld = new Rect();
    mPathExtraA = new Path();
    mPathExtraB = new Path();
    mPathExtraC = new Path();
    mPathExtraD = new Path();
  }

  private void invalidateHost() {
    invalidate();
  }

  /**
   * Radius defaults to half the shorter side, so a square view becomes a circle and a wide or tall
   * view gets a circle in its centered square.
   */
  private void update() {
    int hostWidth = getMeasuredWidth();
    int hostHeight = getMeasuredHeight();
    float radius;
    if (hostWidth > hostHeight) {
      radius = hostHeight / 2f;
    } else {
      radius = hostWidth / 2f;
    }

    float padding = mShadowOffsetPixel;
    // A smaller custom radius rounds the corners of the centered square instead of drawing a
    // circle. For example, a 100x100 view with mRadius 30 leaves a 100x100 square with 30px
    // corners.
    if (mRadius > 0f && mRadius < radius) {
      radius = mRadius;
    }

    calcRect(mRectOut);
    mRectF.set(0, 0, hostWidth, hostHeight);
    mPath.reset();
    mPathExtraA.reset();
    mPathExtraB.reset();
    mPathExtraC.reset();
    mPathExtraD.reset();

    // Centered square of the shorter side, inset by the shadow offset. For a 200x100 view with
    // offset 0 this is 50,0 to 150,100 with radius 50, a circle.
    float side = Math.min(hostWidth, hostHeight);
    RectF square = new RectF((hostWidth - side) / 2f + mShadowOffsetPixel,
        (hostHeight - side) / 2f + mShadowOffsetPixel, (hostWidth + side) / 2f - mShadowOffsetPixel,
        (hostHeight + side) / 2f - mShadowOffsetPixel);
    mPath.addRoundRect(square, radius - mShadowOffsetPixel, radius - mShadowOffsetPixel,
        Path.Direction.CCW);
    // With the inverse fill, the path covers everything outside the shape rather than inside it.
    mPath.setFillType(Path.FillType.INVERSE_WINDING);

    // The four rectangles cover the bands beside the square, along the long axis, plus strips of
    // width padding along its other two edges, so everything outside the inset square is masked as
    // well.
    if (hostHeight > hostWidth) {
      mPathExtraA.addRect(0, 0, hostWidth, (hostHeight - hostWidth) / 2f + padding,
          Path.Direction.CW);
      mPathExtraB.addRect(0, (hostHeight + hostWidth) / 2f - padding, hostWidth, hostHeight,
          Path.Direction.CW);
      mPathExtraC.addRect(0, (hostHeight - hostWidth) / 2f + padding, padding,
          (hostHeight + hostWidth) / 2f - padding, Path.Direction.CW);
      mPathExtraD.addRect(hostWidth - padding, (hostHeight - hostWidth) / 2f + padding, hostWidth,
          (hostHeight + hostWidth) / 2f - padding, Path.Direction.CW);
    } else {
      mPathExtraA.addRect(0, 0, (hostWidth - hostHeight) / 2f + padding, hostHeight,
          Path.Direction.CW);
      mPathExtraB.addRect((hostHeight + hostWidth) / 2f - padding, 0, hostWidth, hostHeight,
          Path.Direction.CW);
      mPathExtraC.addRect((hostWidth - hostHeight) / 2f + padding, 0,
          (hostHeight + hostWidth) / 2f - padding, padding, Path.Direction.CW);
      mPathExtraD.addRect((hostWidth - hostHeight) / 2f + padding, hostHeight - padding,
          (hostHeight + hostWidth) / 2f - padding, hostHeight, Path.Direction.CW);
    }
  }

  public WMLRoundImageView(Context context) {
    super(context);
    init();
  }

  public WMLRoundImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public WMLRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void afterDraw(Canvas canvas) {
    canvas.drawPath(mPath, mPaint);
    canvas.drawPath(mPathExtraA, mPaint);
    canvas.drawPath(mPathExtraB, mPaint);
    canvas.drawPath(mPathExtraC, mPaint);
    canvas.drawPath(mPathExtraD, mPaint);
    drawShadow(canvas, mRectOut);
    if (!mFastEnable) {
      canvas.restore();
    }
  }

  /**
   * Runs after super.onLayout so the measured width and height that update() reads are final.
   */
  public void afterOnLayout(boolean changed, int left, int top, int right, int bottom) {
    update();
  }

  /**
   * Saves a full-opacity layer over the whole view; afterDraw restores it under the same flag, so
   * the two calls must stay paired.
   */
  public void beforeDraw(Canvas canvas) {
    if (!mFastEnable) {
      canvas.saveLayerAlpha(mRectF, 255, Canvas.ALL_SAVE_FLAG);
    }
  }

  public void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {}

  /**
   * The order matters: the layer must exist before the image is drawn, and the mask and shadow
   * must come after it.
   */
  @Override
  public void draw(Canvas canvas) {
    beforeDraw(canvas);
    super.draw(canvas);
    afterDraw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    beforeOnLayout(changed, left, top, right, bottom);
    super.onLayout(changed, left, top, right, bottom);
    afterOnLayout(changed, left, top, right, bottom);
  }

  /**
   * Paths are rebuilt only when the value changes, then the view is redrawn.
   */
  public void setRadius(float radius) {
    if (radius != mRadius) {
      mRadius = radius;
      update();
      invalidateHost();
    }

  }

  /**
   * Only triggers a redraw; the shadow rect and offset are recomputed by update(), which runs on
   * the next layout or radius change.
   */
  public void setShadowDrawable(Drawable shadowDrawable) {
    mShadowDrawable = shadowDrawable;
    invalidateHost();
  }
}
