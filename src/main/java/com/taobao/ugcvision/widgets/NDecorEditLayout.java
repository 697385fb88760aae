/*
 * Hosts editable decoration elements and lets the user select, drag, scale, rotate and delete
 * them. preDispatchTouchEvent picks the topmost visible child that accepts the down event inside
 * its scaled and rotated bounds, then feeds it the rest of the gesture. dispatchTouchEvent selects
 * that child or moves the selected one by changing its layout margins. The delete and scale
 * buttons are plain children parked above the top edge, and postionEditWidget places them on the
 * selected element's corners through its scale and rotation. Dragging the scale button scales and
 * rotates the element around its center, and an OnEditListner hears about removals and finished
 * edits.
 */
package com.taobao.ugcvision.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.gpuview.Log;
import com.taobao.ugcvision.element.ImageLoader;

/**
 * @Title: DecorEditLayout 
 * @Description:  decoration edit layout
 */
public class NDecorEditLayout extends FrameLayout
{
    
	private static final String TAG = "DecorEditLayout";

    /**
     * Last touch position in this layout's coordinates; each move event drags the selected element
     * by the difference from it.
     */
    private float mOldX = 0;

    private float mOldY = 0;

    private float mNewX = 0;

    private float mNewY = 0;

    /**
     * Side length in pixels of both square buttons; it also sets how far above the top edge they
     * are parked (twice this) and the half-width offset used when centering them on a corner.
     */
    private static int BTN_WIDTH = 80;

    private ImageView mDeleteButton;

    private ImageView mScaleButton;

    private OnEditListner mOnEditListner;
    
    /**
     * Scratch matrix and its 3x3 values, rebuilt on each postionEditWidget call to map button
     * centers through the element's scale and rotation.
     */
    private Matrix matrix = new Matrix();
    private float[] matrixValue = new float[9];
    
	/**
	 * Captured on the scale button's ACTION_DOWN: the selected element's center, its half-diagonal
	 * length and its unrotated bottom-right corner, which are the reference for each later move;
	 * secondPoint holds the latest finger position.
	 */
	private int editCenterx;
	private int editCenterY;
	private float initDistance;
	private Point centerPoint = new Point();
	private Point firstPoint = new Point();
	private Point secondPoint = new Point();
	/**
	 * Scratch matrix for checkBounds, which maps touch points back through a child's scale and
	 * rotation.
	 */
	private Matrix transform = new Matrix();
	private float[] transformVal = new float[9];
	
	/**
	 * Lower limit that scaleChild applies to the scale ratio.
	 */
	private static float MIN_SCALE_FACTOR = 0.3f;
	private static float MAX_SCALE_FACTOR = 4f;
	
	public NDecorEditLayout(Context context) {
		super(context);
		initEditButton();
	}
	
	/**
	 * return the editable element that is in edit mode
	 * @return
	 */
	private NEditableElement getEditElement() {
		// Returns the first child in edit mode; setChildEditMode leaves at most one there, so this
		// is the selected element, or null when none is.
		for(int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if(child != null && child instanceof NEditableElement) {
				NEditableElement editableView = (NEditableElement) child;
				if(editableView.editMode()) {
					return editableView;
				}
			}
		}
		return null;
	}
	
	/**
	 * hide the delete and scale button
	 */
	private void hideEditButton() {
		// move the delete and scale buttons out of sight
		LayoutParams deleteLayoutParams = (LayoutParams) mDeleteButton.getLayoutParams();
		LayoutParams scaleLayoutParams = (LayoutParams) mScaleButton.getLayoutParams();

		// Margins take effect only on the next layout pass, which the callers request; at -160 the
		// 80px buttons sit wholly above the top edge.
		deleteLayoutParams.topMargin = -BTN_WIDTH * 2;
		scaleLayoutParams.topMargin = -BTN_WIDTH * 2;
	}
	
	/**
	 * initialize the button of scale and delete
	 */
	private void initEditButton() {
		// add delete button and scale button
		
		mDeleteButton = new ImageView(getContext());
		mDeleteButton.setImageBitmap(ImageLoader.loadImage("icon_decor_del.png"));
		mDeleteButton.setOnClickListener(view -> {
			// Removes the selected element through the overridden removeView, which also hides the
			// buttons, then reports it to the listener.
			NEditableElement editElement = getEditElement();
			removeView(editElement);
			if (mOnEditListner != null) {
				mOnEditListner.onRemove(editElement);
			}
		});
		
		mDeleteButton.setClickable(true);
		
		mScaleButton = new ImageView(getContext());
		mScaleButton.setImageBitmap(ImageLoader.loadImage("icon_decor_scale.png"));
		mScaleButton.setOnTouchListener((view, event) -> {
			// Uses raw screen coordinates; returning true for every action keeps the whole gesture
			// on this button, and the outer dispatchTouchEvent returns early for ImageView targets
			// so the element is not also dragged.
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Scale ratio is the finger's distance from the center over the half-diagonal
				// taken at touch-down: for a 200x100 element the half-diagonal is about 111.8, so
				// a finger 223.6 away gives 2.0; ratios under 0.3 are raised to 0.3 in scaleChild.
				float currentDistance = (float) Math.sqrt(Math.pow(x - editCenterx, 2) + Math.pow(y - editCenterY, 2));
				secondPoint.set(x, y);
				
				// Rotation is the signed angle at the center between the touch-down corner and the
				// finger, set as an absolute rotation and not added to the previous one.
				float angle1 = angle(centerPoint, firstPoint, secondPoint);
				scaleChild(getEditElement(), currentDistance / initDistance);
				Log.info(TAG, String.format("ratate angle1 = %f, secondPoint = (%d, %d), firstPoint = (%d, %d), centerPoint = (%d, %d)",
						angle1, secondPoint.x, secondPoint.y, firstPoint.x, firstPoint.y, centerPoint.x, centerPoint.y));
				rotateChild(getEditElement(), angle1);
				
				// Button margins changed by rotateChild's postionEditWidget call move only on this
				// layout pass.
				requestLayout();
				break;
			case MotionEvent.ACTION_DOWN:
				// Center comes from layout margins and current size, and firstPoint is the
				// unrotated bottom-right corner.
				editCenterx = getViewCenterX(getEditElement());
				editCenterY = getViewCenterY(getEditElement());

				int width= getEditElement().getWidth();
				int height = getEditElement().getHeight();
				initDistance = (float) Math.sqrt(Math.pow(width/2, 2) + Math.pow(height/2, 2));
				
				centerPoint.set(editCenterx, editCenterY);
				firstPoint.set(editCenterx + width/2, editCenterY + height/2);
				break;
			case MotionEvent.ACTION_UP:
				// Reports the end of a scale/rotate drag; skipped when no element is selected.
				NEditableElement editElement = getEditElement();
				if(mOnEditListner != null && editElement != null) {
					mOnEditListner.onEditFinished(editElement);
				}
				break;
			}
			
			return true;
		});
		
		
		// Buttons start parked above the top edge; as children they also take part in the
		// topmost-first hit test, which is why postionEditWidget brings them to the front.
		LayoutParams deleteLayoutParams = new LayoutParams(BTN_WIDTH, BTN_WIDTH);
		deleteLayoutParams.topMargin = -BTN_WIDTH * 2;
		LayoutParams scaleLayoutParams = new LayoutParams(BTN_WIDTH, BTN_WIDTH);
		scaleLayoutParams.topMargin = -BTN_WIDTH * 2;
		
		addView(mDeleteButton, deleteLayoutParams);
		addView(mScaleButton, scaleLayoutParams);
	}
	
	/**
	 * signed angle in degrees between p1->p2 and p1->p3, p1 being the vertex;
	 * the sign follows the cross product of the two vectors
	 * @param p1
	 * @param p2
	 * @param p3
	 * @return
	 */
	public float angle(Point p1, Point p2, Point p3) {
		// l1 and l2 are the squared arm lengths, and the cosine follows the law of cosines with
		// the squared length of p2->p3; p1 (0,0), p2 (10,0), p3 (0,10) gives l1 = l2 = 100,
		// opposite side 200, cosine 0 and cross product 100, so the result is +90.
		float l1 = (float) (p2.x - p1.x) * (p2.x - p1.x) + (float) (p2.y - p1.y) * (p2.y - p1.y);
		float l2 = (float) (p3.x - p1.x) * (p3.x - p1.x) + (float) (p3.y - p1.y) * (p3.y - p1.y);
		
		int dir = 0;
		if ((p2.x - p1.x) * (p3.y - p1.y) - (p2.y - p1.y) * (p3.x - p1.x) > 0) {
			dir = 1;
		}
		
		double angle = (l1 + l2 - ((p3.x - p2.x) * (p3.x - p2.x) + (p3.y - p2.y) * (p3.y - p2.y))) / (2 * Math.sqrt(l1) * Math.sqrt(l2));
		
		// Rounding can push the ratio just past ±1, where acos returns NaN, so it is clamped
		// first.
		if (angle > 1) {
			angle = 1;
		} else if (angle < -1) {
			angle = -1;
		}
		
		angle = Math.acos(angle);
		
		// A positive cross product gives a positive angle, otherwise a negative one; collinear
		// arms (cross product 0) take the negative branch, giving -0 or -180.
		if (dir != 0) {
			angle = Math.toDegrees(angle);
		} else {
			angle = -Math.toDegrees(angle);
		}
		
		return (float) angle;
	}
	
	/**
	 * move the editable view , changed the view's LayoutParams
	 * @param offsetx
	 * @param offsety
	 */
	private void moveChild(View child, float offsetx, float offsety) {
        Log.info(TAG, "move child xOffset: " + offsetx + "  yOffset: " + offsety);
		
		if (child == null) {
			return;
		}
		
		if (!(child instanceof NEditableElement)) {
			return;
		}
		
		// 此时表示child已经attach
		LayoutParams childLayoutParams = (LayoutParams) child.getLayoutParams();
		// Compound assignment narrows the float sum to int, truncating toward zero: a margin of
		// 100 plus an offset of 2.7 becomes 102; the buttons follow through postionEditWidget
		// before the single layout request.
		childLayoutParams.leftMargin += offsetx;
		childLayoutParams.topMargin += offsety;
		
		postionEditWidget((NEditableElement)child);
		
		requestLayout();
	}
	
	private void scaleChild(View child, float scalex) {
		// The clamp runs before the null check, and the same value goes on both axes so the
		// element keeps its aspect ratio; buttons are repositioned by rotateChild, which the scale
		// button's move handling calls next.
		if (scalex < MIN_SCALE_FACTOR) {
			scalex = MIN_SCALE_FACTOR;
		}

        Log.info(TAG, "scale child scale: " + scalex);
		
		if (child == null) {
			return;
		}
		
		if (!(child instanceof NEditableElement)) {
			return;
		}
		
		NEditableElement layout = (NEditableElement) child;
		layout.setScaleX(scalex);
		layout.setScaleY(scalex);
	}
	
	private void rotateChild(View child, float angle) {
		if (child == null) {
			return;
		}
		
		if (!(child instanceof NEditableElement)) {
			return;
		}
		
		NEditableElement layout = (NEditableElement) child;
		// Pivot at the element's own center so it turns in place; postionEditWidget then moves
		// both buttons onto its rotated corners.
		layout.setPivotX(layout.getWidth() / 2);
		layout.setPivotY(layout.getHeight() / 2);
		layout.setRotation(angle);
		
		postionEditWidget(layout);
	}
	
	/**
	 * set the child of the DecorEditLayout view to be edit mode
	 * @param child
	 */
	private void setChildEditMode(View child) {

		// if click on image view, just return
		if(child instanceof ImageView) {
			return;
		}
		
		// quit edit mode for all editable children
		for(int i = 0; i < getChildCount(); i++) {
			View otherChild = getChildAt(i);
			if(otherChild instanceof NEditableElement) {
				NEditableElement childText = (NEditableElement) otherChild;
				childText.setEditMode(false);
			}
		}
		// Buttons are hidden before the new selection, so with a null or non-editable target
		// nothing stays selected and no buttons show.
		hideEditButton();
		requestLayout();
		
		// set the touched child to edit mode
		if(child != null && child instanceof NEditableElement) {
			NEditableElement editableView = (NEditableElement) child;
			editableView.setEditMode(true);
			
			postionEditWidget(editableView);
			
			requestLayout();
		}
	}
	
	/**
	 * caculate the center x of a view
	 * @param child
	 * @return
	 */
	public static int getViewCenterX(View child) {
		LayoutParams params = (LayoutParams) child.getLayoutParams();
		// Takes leftMargin as the left edge: margin 100 and width 200 give 200; the laid-out width
		// ignores scale and rotation.
		return params.leftMargin + child.getWidth() / 2;
	}
	
	/**
	 * caculate the center y of a view
	 * @param child
	 * @return
	 */
	public static int getViewCenterY(View child) {
		LayoutParams params = (LayoutParams) child.getLayoutParams();
		return params.topMargin + child.getHeight() / 2;
	}
	
	

	/**
	 * caculate the edit element transform , scale and rotate
	 * @param editElement
	 */
	private void postionEditWidget(NEditableElement editElement) {
		// child is not in edit mode, hide the editbtn
		if(editElement.editMode() == false) {
			// An unselected element only hides the buttons; no matrix is built.
			hideEditButton();
			return;
		}
		
		final int btnWidth = BTN_WIDTH;
		
		LayoutParams childLayoutParams = (LayoutParams) editElement.getLayoutParams();
		LayoutParams deleteLayoutParams = (LayoutParams) mDeleteButton.getLayoutParams();
		LayoutParams scaleLayoutParams = (LayoutParams) mScaleButton.getLayoutParams();
		
		// Delete button is centered on the top-right corner and the scale button on the
		// bottom-right corner of the unscaled, unrotated box: for left 100, top 50 and size
		// 200x100 the centers are (300,50) and (300,150).
		deleteLayoutParams.topMargin = childLayoutParams.topMargin - btnWidth / 2;
		deleteLayoutParams.leftMargin = childLayoutParams.leftMargin + editElement.getWidth() - btnWidth/ 2;
		
		scaleLayoutParams.topMargin = childLayoutParams.topMargin + editElement.getHeight() - btnWidth / 2;
		scaleLayoutParams.leftMargin = childLayoutParams.leftMargin + editElement.getWidth() - btnWidth / 2;

		int centerx = childLayoutParams.leftMargin + editElement.getWidth() / 2;
		int centery = childLayoutParams.topMargin + editElement.getHeight() / 2;
		
		// caculate scale and rotate transform 
		matrix.reset();

		matrix.preScale(editElement.getScaleX(), editElement.getScaleY(), centerx, centery);
		matrix.preRotate(editElement.getRotation(), centerx, centery);
		matrix.getValues(matrixValue);
		
		int scalex = getViewCenterX(mScaleButton);
		int scaley = getViewCenterY(mScaleButton);
		// Applies the affine part of the row-major matrix by hand and truncates to int; rotation
		// 90 about (200,100) maps (300,150) to (150,200).
		int scaleToX = (int) (matrixValue[0] * scalex + matrixValue[1] * scaley + matrixValue[2]);
		int scaleToY = (int) (matrixValue[3] * scalex + matrixValue[4] * scaley + matrixValue[5]);
		positionViewAt(mScaleButton, scaleToX, scaleToY);
		
		int deletex = getViewCenterX(mDeleteButton);
		int deletey = getViewCenterY(mDeleteButton);
		int deleteToX = (int) (matrixValue[0] * deletex + matrixValue[1] * deletey + matrixValue[2]);
		int deleteToY = (int) (matrixValue[3] * deletex + matrixValue[4] * deletey + matrixValue[5]);
		positionViewAt(mDeleteButton, deleteToX, deleteToY);
		
		// Keeps both buttons last in child order, so they draw above the elements and are found
		// first by the topmost-first search in preDispatchTouchEvent.
		mDeleteButton.bringToFront();
		mScaleButton.bringToFront();
	}
	
	private void positionViewAt(View view, int centerx, int centery) {
		LayoutParams childLayoutParams = (LayoutParams) view.getLayoutParams();
		// Uses the layout params size, which stays 80 whether or not the button has been laid out;
		// an 80px button centered at (300,50) gets margins (260,10).
		int toX = centerx - childLayoutParams.width / 2;
		int toY = centery - childLayoutParams.height / 2;
		
		childLayoutParams.leftMargin = toX;
		childLayoutParams.topMargin = toY;
	}
	
	/**
	 * Single shared Rect; each getBounds call overwrites it, so callers must read it before
	 * calling again.
	 */
	private Rect rect = new Rect();
	private Rect getBounds(View view) {
		LayoutParams childLayoutParams = (LayoutParams) view.getLayoutParams();
		rect.set(childLayoutParams.leftMargin, 
				childLayoutParams.topMargin, 
				childLayoutParams.leftMargin + view.getWidth(), 
				childLayoutParams.topMargin + view.getHeight());
		
		return rect;
	}
	
	protected boolean checkBounds(View child, int tempX, int tempY) {
		// map the touch point back through the child's scale and rotation
		transform.reset();
		// Builds the inverse of the child's transform about its center, undoing rotation and then
		// scale, and tests the mapped point against the untransformed margin box (Rect.contains
		// excludes the right and bottom edges); scale 0 would divide by zero, which scaleChild's
		// 0.3 floor rules out for drags.
		transform.preScale(1 / child.getScaleX(), 1 / child.getScaleY(), getViewCenterX(child), getViewCenterY(child));
		transform.preRotate(-child.getRotation(), getViewCenterX(child), getViewCenterY(child));
		transform.getValues(transformVal);
		
		int newX = (int) (transformVal[0] * tempX + transformVal[1] * tempY + transformVal[2]);
		int newY = (int) (transformVal[3] * tempX + transformVal[4] * tempY + transformVal[5]);
		Rect rect = getBounds(child);
		if (rect.contains(newX, newY)) {
			return true;
		}
		
		return false;
	}
	
	
	private boolean preDispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		
		final int action = ev.getAction();
		
		if (mMotionTarget != null) {
			// We're already tracking a motion target from a previous intercept
			if (action == MotionEvent.ACTION_DOWN) {
				// We've somehow gotten another ACTION_DOWN stream.
				// Drop the old target.
				MotionEvent cancelEvent = MotionEvent.obtain(ev);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				mMotionTarget = null;
			} else {
				// Later events of a tracked gesture go to the same child without a bounds check,
				// so a drag that leaves the element still reaches it until UP or CANCEL clears the
				// target.
				dispatchTouchEvent(ev, x, y, mMotionTarget, false);
				
				if (action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_UP) {
					mMotionTarget = null;
				}
				
				return true;
			}
		}

		if (action == MotionEvent.ACTION_DOWN) {
			// look for a target to start propagating new motion events to, topmost child first
			int childCount = getChildCount();
			int childIdx;
			for (childIdx = childCount - 1; childIdx >= 0; childIdx--) {
				View child = getChildAt(childIdx);
				
				if (child.getVisibility() != VISIBLE) {
					// Skip invisible viewports
					continue;
				}
				
				// The first child that contains the point and returns true from its own dispatch
				// becomes the target; NEditableElement's onTouchEvent returns true, so any hit
				// element qualifies.
				if (dispatchTouchEvent(ev, x, y, child, true)) {
					mMotionTarget = child;
					return true;
				}
				
			}
		}
		
		// False means no child took a DOWN, or a non-DOWN event arrived with no target.
		return false;
	}
	
	private boolean dispatchTouchEvent(MotionEvent ev, int tempX, int tempY,
            View targetElement, boolean checkBounds) {
		// Shifts the event by the child's margin position into child coordinates for its dispatch
		// and restores it on both paths, so the caller reads parent coordinates afterwards.
		int activeElementX = getBounds(targetElement).left; //childLayoutParams.leftMargin;
		int activeElementY = getBounds(targetElement).top; //childLayoutParams.topMargin;
		// check if motion coords are inside the active Viewport element bounds
		if (checkBounds && !checkBounds(targetElement, tempX, tempY)) {
			return false;
		}
		// go ahead and dispatch the motion event to the child
		ev.offsetLocation(-activeElementX, -activeElementY);
		if (targetElement.dispatchTouchEvent(ev)) {
			ev.offsetLocation(activeElementX, activeElementY);
			return true;
		} else {
			ev.offsetLocation(activeElementX, activeElementY);
		}
		return false;
	}
	
	private View mMotionTarget;
	
	/**
	 * record last touch motion action event coordx 

	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Child dispatch runs first so that mMotionTarget is current for the selection and
		// dragging below.
		boolean flag = preDispatchTouchEvent(ev);
		
		// When a button took the gesture, the layout does no selecting or dragging and leaves the
		// button's own listeners to act.
		if (flag && mMotionTarget != null && mMotionTarget instanceof ImageView) {
			return flag;
		}
		
        Log.debug(TAG, " x = " + ev.getX() + " y = " + ev.getY());
		
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN with no target deselects everything through setChildEditMode(null).
			mOldX = ev.getX();
			mOldY = ev.getY();
			setChildEditMode(mMotionTarget);
			break;
		case MotionEvent.ACTION_MOVE:
            Log.info(TAG, "action move");
			mNewX = ev.getX();
			mNewY = ev.getY();
			
			// here move the editable element
			NEditableElement editElement = getEditElement();
			// Offsets are deltas from the previous event: last (100,100) and now (110,95) move the
			// element by (10,-5).
			moveChild(editElement, mNewX - mOldX, mNewY - mOldY);
			
			mOldX = mNewX;
			mOldY = mNewY;
			break;
		case MotionEvent.ACTION_UP:
		    Log.info(TAG, "action up");
			NEditableElement editElement1 = getEditElement();
			if(mOnEditListner != null && editElement1 != null) {
				mOnEditListner.onEditFinished(editElement1);
			}
			break;
		}
		
		// Reports whether a child consumed the event, not whether an element moved.
		return flag;
	}
	
	@Override
	public void removeView(View view) {
		// Only editable elements hide the buttons, which would otherwise stay on the removed
		// element's old corners.
		if(!(view instanceof NEditableElement)) {
			super.removeView(view);
			return;
		}
		
		hideEditButton();
		requestLayout();
		super.removeView(view);
	}
	
	/**
	 * onRemove follows the delete button's removal of the selected element; onEditFinished follows
	 * finger-up of a drag or scale gesture while an element is selected.
	 */
	public interface OnEditListner {
		public void onRemove(NEditableElement editElement);
		public void onEditFinished(NEditableElement editElement);
	}

	/**
	 * set onEditListner for current view
	 * @param onEditListner
	 */
	public void setOnEditListener(OnEditListner onEditListner) {
		this.mOnEditListner = onEditListner;
	}

}
