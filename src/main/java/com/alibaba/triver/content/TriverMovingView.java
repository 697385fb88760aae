/*
 * Turns a FrameLayout into a floating view that the user can drag and that snaps to a screen edge.
 * onTouch records where the finger went down and counts movement beyond 20 px on either axis as a
 * drag. While dragging, it centres the view under the finger using raw screen coordinates. On
 * release, a drag animates the view over 200 ms to the left or right edge, with its y clamped
 * between the top and bottom offsets; a release without a drag is reported as a click. onLayout
 * supplies the area and view sizes the snap depends on, so real bounds exist only after a layout
 * pass.
 */
package com.alibaba.triver.content;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 一个可拖动的View
 * 拖动后放手有一个滑动动画，滑动到左侧或者右侧。
 */
public class TriverMovingView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

  private MovingViewListener mListener;

  /**
   * Becomes true once the finger passes the 20 px threshold; it gates repositioning and decides
   * between drag and click on release.
   */
  private boolean mIsReadyToMove = false;
  private float mViewWidth;
  private float mViewHeight;
  /**
   * Smallest y the snap allows, set by setSuckedOffsetY; mOffsetYBottom is derived from it so the
   * gap below matches the gap above.
   */
  private int mOffsetYTop;
  private float mBeginX = 0f;//手指拖拽起始点
  private float mBeginY = 0f;
  /**
   * Holds the view's top-left corner, which is half the view size away from the finger, because
   * onTouch subtracts half the width and height.
   */
  private float mCurrentX = 0f;//手指拖拽移动时的位置；
  private float mCurrentY = 0f;
  private int mMovingMaxWidth;//可以移动的区域宽度
  private int mMovingMaxHeight;//可以移动的区域高度
  /**
   * Half of mMovingMaxWidth; the view's left edge, not its centre, is compared against it to
   * choose a side.
   */
  private int mMovingMiddleWidth;
  /**
   * 1 means the right edge and 0 the left, as assigned in onTouch; setDefaultDirection seeds it
   * before any drag.
   */
  private int mDirection;//吸附方向
  /**
   * True from animation start to end; while set, ACTION_UP does nothing.
   */
  private boolean mIsSucking;
  private int mOffsetYBottom;

  public TriverMovingView(@NonNull Context context) {
    super(context);
    // onClick is empty, so taps reach the listener only through onTouch.
    setOnTouchListener(this);
    setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Resets so every gesture starts as a possible tap; the view dims to 0.8 alpha while
        // pressed.
        mIsReadyToMove = false;
        mBeginX = event.getRawX();
        mBeginY = event.getRawY();
        setAlpha(0.8f);
        break;
      case MotionEvent.ACTION_MOVE:
        if (!mIsReadyToMove) { //如果位移小于20px，认为是用户不小心的误触
          // Example: moving 15 px right and 25 px down counts as a drag, because the y distance
          // exceeds 20.
          boolean isMoved = Math.abs(event.getRawY() - mBeginY) > 20 || Math.abs(event.getRawX() - mBeginX) > 20;
          if (isMoved) {
            mIsReadyToMove = true;
            if (mListener != null) {
              mListener.onMoveStart(this);
            }
            setAlpha(1.0f);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        //当释放的时候，做一个动画，吸到边缘
        setAlpha(1.0f);
        if (!mIsSucking) {
          if (!mIsReadyToMove) {
            if (mListener != null) {
              // A tap reports onSuckFinish with the current side before onClick, so the listener
              // learns the side even without any movement.
              mListener.onSuckFinish(this, mDirection);
              mListener.onClick(v);
            }
          } else {
            if (mListener != null) {
              mListener.onMoveEnd(this);
            }
            float endX;
            float endY;
            // Example: with a width of 1080, the middle is 540; a left edge at 600 gives endX =
            // 1080 - view width and direction 1, while a left edge at 300 gives 0 and direction 0.
            if (mCurrentX > mMovingMiddleWidth) {
              endX = mMovingMaxWidth - mViewWidth;
              mDirection = 1;
            } else {
              endX = 0f;
              mDirection = 0;
            }

            // Example: top offset 100, area height 1920 and view height 200 give a bottom of 1620;
            // y 50 becomes 100, and y 1700 becomes 1620.
            if (mCurrentY < mOffsetYTop) {
              endY = mOffsetYTop;
            } else if (mCurrentY > mOffsetYBottom) {
              endY = mOffsetYBottom;
            } else {
              endY = mCurrentY;
            }
            suckToSide(mDirection, mCurrentX, endX, mCurrentY, endY);
            // Clearing this before the block below stops the release event from moving the view
            // again while it animates.
            mIsReadyToMove = false;
          }
        }
        break;
    }
    // Runs after the switch for every event, including the MOVE that crossed the threshold.
    // Returning true consumes the event, so a drag does not also trigger a click.
    if (mIsReadyToMove) {
      mCurrentX = event.getRawX() - mViewWidth / 2f;
      mCurrentY = event.getRawY() - mViewHeight / 2f;
      setX(mCurrentX);
      setY(mCurrentY);
      return true;
    }
    return false;
  }

  /**
   * 执行吸附到边缘的动画
   */
  private void suckToSide(final int direction, float startX, float endX, float startY, float endY) {
    // The "x" and "y" properties are driven through setX and setY, and both animators run
    // together.
    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(this, "x", startX, endX);
    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this, "y", startY, endY);
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (mListener != null) {
          mListener.onSuckStart(TriverMovingView.this);
        }
        mIsSucking = true;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (mListener != null) {
          mListener.onSuckFinish(TriverMovingView.this, direction);
        }
        mIsSucking = false;
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    animatorSet.setDuration(200);
    animatorSet.play(xAnimator).with(yAnimator);
    animatorSet.start();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    try {
      // Uses the display size as the movement area and falls back to the parent's measured size
      // only when no WindowManager is returned.
      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      if (wm != null) {
        mMovingMaxWidth = wm.getDefaultDisplay().getWidth();
        mMovingMaxHeight = wm.getDefaultDisplay().getHeight();
      } else {
        ViewGroup parentView = (ViewGroup) getParent();
        mMovingMaxWidth = parentView.getMeasuredWidth();
        mMovingMaxHeight = parentView.getMeasuredHeight();
      }
      mMovingMiddleWidth = mMovingMaxWidth / 2;
      mViewWidth = getMeasuredWidth();
      mViewHeight = getMeasuredHeight();
      // Recomputed on each layout so the bottom limit follows changes in the view's size.
      mOffsetYBottom = (int) (mMovingMaxHeight - mOffsetYTop - mViewHeight);
    } catch (Exception e) {
    }
  }

  public void setListener(MovingViewListener listener) {
    mListener = listener;
  }

  public void setDefaultDirection(int direction) {
    mDirection = direction;
  }

  /**
   * Before the first layout both sizes are 0, so the bottom limit is left for onLayout to compute.
   */
  public void setSuckedOffsetY(int offsetY) {
    mOffsetYTop = offsetY;
    if (mMovingMaxHeight > 0 && mViewHeight > 0) {
      mOffsetYBottom = (int) (mMovingMaxHeight - mOffsetYTop - mViewHeight);
    }
  }

  /**
   * For a drag, the listener sees onMoveStart, then onMoveEnd on release, then onSuckStart and
   * onSuckFinish around the animation. For a tap, it sees onSuckFinish followed by onClick.
   */
  public interface MovingViewListener {

    void onMoveStart(View view);

    void onMoveEnd(View view);

    void onSuckStart(View view);

    void onSuckFinish(View view, int direction);

    void onClick(View view);

  }

}
