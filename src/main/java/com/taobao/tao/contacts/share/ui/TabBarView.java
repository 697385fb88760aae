/*
 * Shows an adapter's items as a horizontally scrolling row of tabs with optional dividers between
 * them. Each layout pass discards the current children, asks the adapter for fresh views, places
 * item 0 by the alignment mode and lines the rest up to its right one cell (item width plus
 * spacing) apart, then jumps or scrolls to the index last stored by setSelection,
 * smothlyScrollToIndex, scroolToIndex or setIndex. Drags move the row through a Scroller that
 * computeScroll applies, and after release the position snaps to a cell boundary. With velocity
 * control on, a short tap selects the tab under it and reports it to the item click listener.
 */
package com.taobao.tao.contacts.share.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class TabBarView extends AdapterView<BaseAdapter> {

	/**
	 * Values for mAlign: LEFT spreads mNumColumns equal cells across the view width, CENTER
	 * centers item 0 and keeps mSpacing as set.
	 */
	public final static int CENTER = 0;
	public final static int LEFT = -1;
	public final static int RIGHT = 1;

	public final static int SCROLL_SCREEN_INDEX = 2;
	public final static int SMOTHLY_SCROLL_SCREEN_INDEX = 1;

	/**
	 * In dp; drawDivider multiplies it by the display density and insets each divider by that much
	 * at top and bottom.
	 */
	public static final int DIVIDER_VERTICAL_PADDING = 8;

	/**
	 * Used both as the unit for computeCurrentVelocity (1000 gives pixels per second) and as the
	 * fling threshold in pixels per second.
	 */
	private static final int SNAP_VELOCITY = 1000;

	// The scroll for drawing
	private Scroller mScroller;

	// The horizontal spacing between columns
	private int mSpacing = 40;
	// columns
	private int mNumColumns = 6;
	/**
	 * Cell index scrolled to by the next fillAllViews, so setting it has no visible effect until
	 * the next layout pass.
	 */
	private int mScreenIndex = 0;
	private boolean isSmothly = false;

	/**
	 * The select tab
	 */
	private int mSelectedPosition = -1;

	/**
	 * Adapter position of the first child; fillToGalleryRight numbers the following children from
	 * it.
	 */
	private int mFirstPosition = 0;
	/**
	 * Saved from onMeasure so setUpChild can measure each child against the same parent specs.
	 */
	private int mWidthMeasureSpec;
	private int mHeightMeasureSpec;

	// Whether the finger has been lifted since the last drag
	private boolean isScrolled = true;

	private ViewRecycler mRecycler = new ViewRecycler();

	private Context mContext;
	// Collection of cached views
	private List<View> mViewList = new ArrayList<View>();

	/**
	 * Width of item 0 as laid out; every cell is assumed to be this wide, so items of differing
	 * widths break the cell arithmetic.
	 */
	private int mUnitWidth;

	private DataChangeObserver mDataSetObserver;
	private BaseAdapter mAdapter;

	private int mAlign = LEFT; // The default is LEFT

	private Drawable mDivider = null;
	private int mDividerWidth = 2; // The divider width

	/**
	 * True only for a ColorDrawable divider, which is then clipped to its bounds when drawn.
	 */
	private boolean mClipDivider;

	/**
	 * Distance a touch may move and still count as a click
	 */
	private int mTouchSlop;
	/**
	 * Whether there is a velocity control
	 */
	private boolean isVelocity = false;

	private VelocityTracker mVelocityTracker;

	private int mMaximumVelocity;

	private OnItemClickListener mListener;

	private float mLastMotionX;

	/**
	 * Finger position at ACTION_DOWN; a release within mTouchSlop of it counts as a tap.
	 */
	private float mDownMotionX;

	public TabBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabBarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(mContext);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		// The old adapter must drop the observer, or its changes would still rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new DataChangeObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}

		// Rebuild the cached views
		updataAllView();
	}

	/**
	 * Runs only from onLayout after the children were detached, so the row is always rebuilt from
	 * an empty state.
	 */
	public void fillAllViews() {
		if (mAdapter.getCount() == 0) {
			return;
		}
		// Item 0 is laid out first; its width sets the cell size used for all following items and
		// all scrolling.
		View sel = makeAndAddView(0, 0, 0, true);

		// Slide to the specified position
		switch (mAlign) {
		case CENTER:
			mUnitWidth = sel.getWidth();
			// Moves item 0 so its center lies on the view center; scroll position 0 thus shows
			// item 0 centered.
			sel.offsetLeftAndRight(getWidth() / 2
					- (sel.getLeft() + sel.getWidth() / 2));
			mScroller.startScroll(0, 0, (mUnitWidth + mSpacing) * mScreenIndex,
					0, 0);
			break;
		case LEFT:
			// Integer division, e.g. width 720 and item width 100 give 7 whole items per screen,
			// capping mNumColumns at 7.
			int screen = getWidth() / sel.getWidth();

			if (mNumColumns > screen) {
				mNumColumns = screen;
			}

			mUnitWidth = sel.getWidth();

			if (mNumColumns != 0) {
				// Makes each cell width / mNumColumns wide, e.g. 720 / 6 - 100 = 20 px spacing, so
				// cells are 120 px.
				mSpacing = getWidth() / mNumColumns - mUnitWidth;
			} else {
				mSpacing = 10;
			}
			// Half the spacing on each side centers item 0 in its cell, e.g. left 10 and right
			// 110.
			sel.offsetLeftAndRight(mSpacing / 2);
			if (isSmothly) {
				mScroller.startScroll(0, 0, (mUnitWidth + mSpacing)
						* mScreenIndex, 0, 2000);
			} else {
				mScroller.startScroll(0, 0, (mUnitWidth + mSpacing)
						* mScreenIndex, 0, 0);
			}

			break;
		}

		fillToGalleryRight();
	}

	/**
	 * Appends items 1 to count - 1 to the right of the last child, each one mSpacing past the
	 * previous right edge, e.g. 130, 250, 370 in the 120 px cell case.
	 */
	private void fillToGalleryRight() {
		int itemSpacing = mSpacing;

		// Set state for initial iteration
		int curPosition;
		int curRightEdge;

		int childCount = getChildCount();

		int itemCount = mAdapter.getCount();

		View rightmostChild = getChildAt(childCount - 1);

		// fillAllViews has already added item 0, so this branch applies there and numbering
		// continues from mFirstPosition + 1.
		if (rightmostChild != null) {
			curPosition = mFirstPosition + childCount;
			curRightEdge = rightmostChild.getRight() + itemSpacing;
		} else {
			curPosition = itemCount - 1;
			mFirstPosition = curPosition;
			curRightEdge = 0;
		}

		while (curPosition < itemCount) {
			int index = (curPosition % itemCount);
			View newRightChild = makeAndAddView(index, curPosition,
					curRightEdge, true);

			curRightEdge = newRightChild.getRight() + itemSpacing;

			curPosition++;
		}
	}

	private View makeAndAddView(int position, int offset, int x,
			boolean fromLeft) {
		// A new view is requested each time with no convert view, so views built in mViewList are
		// not reused here.
		View child = mAdapter.getView(position, null, this);
		setUpChild(child, offset, x, fromLeft);
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	private void setUpChild(View child, int offset, int x, boolean fromLeft) {

		// The cast requires children to carry LinearLayout.LayoutParams or none.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
		if (lp == null) {
			lp = (LinearLayout.LayoutParams) generateDefaultLayoutParams();
		}

		// fromLeft appends to the end of the child list, otherwise inserts at the front, keeping
		// child order equal to left-to-right order.
		addViewInLayout(child, fromLeft ? -1 : 0, lp);

		// Only the view for the selected position (item 0 while none is selected) starts selected.
		child.setSelected(offset == (mSelectedPosition < 0 ? 0 : mSelectedPosition));

		int childHeightSpec = ViewGroup.getChildMeasureSpec(mHeightMeasureSpec,
				0, lp.height);
		int childWidthSpec = ViewGroup.getChildMeasureSpec(mWidthMeasureSpec, 0,
				lp.width);
		child.measure(childWidthSpec, childHeightSpec);

		int childLeft;
		int childRight;
		int childTop = 0;

		int childBottom = childTop + child.getMeasuredHeight();
		int width = child.getMeasuredWidth();
		// fromLeft treats x as the left edge; otherwise x is the right edge and the child extends
		// leftward.
		if (fromLeft) {
			childLeft = x;
			childRight = childLeft + width;
		} else {
			childLeft = x - width;
			childRight = x;
		}

		child.layout(childLeft, childTop, childRight, childBottom);
	}

	/**
	 * Builds a fresh view per adapter item; an adapter of null leaves the list empty.
	 */
	public void updataAllView() {
		mViewList = new ArrayList<View>();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			View view = mAdapter.getView(i, null, this);
			mViewList.add(view);
		}
	}

	@Override
	public View getSelectedView() {
		// With no selection the index is -1, for which ViewGroup.getChildAt returns null.
		return getChildAt(mSelectedPosition);
	}

	@Override
	public void setSelection(int position) {
		smothlyScrollToIndex(position);
	}

	/**
	 * Only stores the target; the 2000 ms scroll runs in fillAllViews on the next layout, and only
	 * in LEFT mode.
	 */
	public void smothlyScrollToIndex(int position) {
		mScreenIndex = position;
		isSmothly = true;
	}

	public void scroolToIndex(int position) {
		mScreenIndex = position;
		isSmothly = false;
	}

	/**
	 * Keeps the smooth or instant choice made by the last call to either scroll method.
	 */
	public void setIndex(int position) {
		mScreenIndex = position;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (mAdapter == null) {
			return;
		}

		// The list is rebuilt only when its size no longer matches the adapter count.
		if (mAdapter.getCount() != mViewList.size()) {
			updataAllView();
		}

		// Children go to the recycler first, then are detached, then clearAllView removes them for
		// good before the row is refilled.
		recycleAllViews();

		detachAllViewsFromParent();

		clearAllView();

		fillAllViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return false;
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		float x = event.getX();

		int action = event.getAction();
		// Masking ignores the pointer index bits so multi-touch variants map to the same cases.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.isFinished();
			mLastMotionX = x;
			mDownMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which moves the content toward higher scroll
			// positions.
			int deltaX = (int) (mLastMotionX - x);
			if (deltaX == 0) {
				return true;
			}

			int distance = Math.abs(deltaX);
			final int touchSlop = mTouchSlop;
			
			mLastMotionX = x;
			scrollDeltaX(deltaX);
			// Suppresses the snap in computeScroll while the finger is still down.
			isScrolled = false;
			break;
		case MotionEvent.ACTION_UP:
			if (isVelocity) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(SNAP_VELOCITY,
						mMaximumVelocity);
				// Negated so a leftward fling gives a positive value, matching the scroll
				// direction used by flingX.
				int velocityX = -(int) velocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY || velocityX < -SNAP_VELOCITY) {
					flingX(velocityX);
				} else {
					// Taps are only recognized on this velocity-controlled path.
					if(Math.abs(event.getX() - mDownMotionX) < mTouchSlop){
						itemClick((int) x);
					} else {
						calibrationScreen();
					}
				}
			} else {// Without velocity control, apply the remaining delta and
					// snap to a cell
				mScroller.startScroll(getScrollX(), 0,
						(int) (mLastMotionX - x), 0, 0);

				calibrationScreen();
			}
			// Lets computeScroll snap to a cell once the release scroll ends.
			isScrolled = true;
			break;
		}
		return true;
	}

	public void setVelocityControl(boolean isVelocity) {
		this.isVelocity = isVelocity;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
			// Snap to a cell once a scroll after release has finished
			if (isScrolled && mScroller.isFinished()) {
				calibrationScreen();
			}
		}
	}

	/**
	 * Clamps a drag so the scroll stays within 0 and the last reachable position, then applies it
	 * through a zero-length Scroller run that computeScroll picks up.
	 */
	void scrollDeltaX(int deltaX) {
		switch (mAlign) {
		case LEFT:
			if (deltaX > 0) { // Clamp at the right end
				if (getScrollX() + deltaX - (mUnitWidth + mSpacing)
						* getChildCount() + getWidth() > 0) {
					// Largest LEFT scroll is total cell width minus view width; e.g. 10 cells of
					// 120 on 720 px allow 480, so from 450 a delta of 50 becomes 30.
					deltaX = Math.max(0, (mUnitWidth + mSpacing) * getChildCount()
							- getWidth()) - getScrollX();
				}
			} else if (deltaX < 0) {
				// Clamp at the left end
				if (getScrollX() + deltaX < 0) {
					deltaX = -getScrollX();
				}
			}
			mScroller.startScroll(getScrollX(), 0, deltaX, 0, 0);
			invalidate();
			break;
		case CENTER:
			if (deltaX > 0) { // Clamp at the last cell
				if (getScrollX() + deltaX - (mUnitWidth + mSpacing)
						* (getChildCount() - 1) > 0) {
					// In CENTER mode the last item may be centered, so the limit is one cell short
					// of the full row.
					deltaX = (mUnitWidth + mSpacing) * (getChildCount() - 1)
							- getScrollX();
				}
			} else if (deltaX < 0) {
				// Clamp at the left end
				if (getScrollX() + deltaX < 0) {
					deltaX = -getScrollX();
				}
			}
			mScroller.startScroll(getScrollX(), 0, deltaX, 0, 0);
			invalidate();
			break;

		}
	}

	/**
	 * Uses the same horizontal limits as scrollDeltaX for each alignment; computeScroll snaps when
	 * the fling ends.
	 */
	private void flingX(int velocityX) {
		switch (mAlign) {
		case LEFT:
			mScroller.fling(getScrollX(), 0, velocityX, 0, 0,
					(mUnitWidth + mSpacing) * getChildCount() - getWidth(), 0,
					0);
			invalidate();
			break;
		case CENTER:
			mScroller.fling(getScrollX(), 0, velocityX, 0, 0,
					(mUnitWidth + mSpacing) * (getChildCount() - 1), 0, 0);

			invalidate();
			break;
		}

	}

	public void calibrationScreen() {

		// Snap the scroll position to the nearer cell edge
		switch (mAlign) {
		case LEFT:
			// Offset past the last cell boundary; e.g. with 120 px cells, 250 gives 10 and scrolls
			// back to 240, while 300 gives 60 and scrolls on to 360.
			int currentLocation = getScrollX() % (mUnitWidth + mSpacing);
			if (currentLocation != 0) {
				if (currentLocation < (mUnitWidth + mSpacing) / 2) {
					mScroller.startScroll(getScrollX(), 0, -currentLocation, 0,
							500);
				} else {
					mScroller.startScroll(getScrollX(), 0, mUnitWidth
							+ mSpacing - currentLocation, 0, 500);
				}
			}
			invalidate();
			break;
		case CENTER:
			currentLocation = getScrollX() % (mUnitWidth + mSpacing);
			if (currentLocation != 0) {
				// CENTER compares against half the item width instead of half the cell; e.g. item
				// 100, spacing 40, scroll 190 gives 50, not below 50, so it scrolls 90 to 280.
				if (currentLocation < mUnitWidth / 2) {
					mScroller.startScroll(getScrollX(), 0, -currentLocation, 0,
							500);
				} else {
					mScroller.startScroll(getScrollX(), 0, mUnitWidth
							+ mSpacing - currentLocation, 0, 500);
				}
			}
			invalidate();
			break;
		}

	}

	public void itemClick(int x) {
		int position = -1;
		int dx;
		View child = null;
		switch (mAlign) {
		case LEFT:
			// Cells are width / mNumColumns wide in content coordinates, e.g. scroll 0 and x 250
			// with 120 px cells give position 2.
			position = (getScrollX() + x)
					/ (getWidth() / mNumColumns);
			break;
		case CENTER:
			int touchX = x;
			// Distance from the left edge of item 0's cell, whose center is the view center; e.g.
			// width 720, item 100, spacing 40, scroll 0, x 400 gives 110.
			dx = getScrollX() + touchX - getWidth() / 2
					+ (mSpacing + mUnitWidth) / 2;
			int offsetInCell = dx % (mUnitWidth + mSpacing);

			// Accepts only taps on the item itself, not in the spacing: 110 lies between 20 and
			// 120, so position 0; x 430 gives offset 0 and is ignored.
			if (dx > 0 && offsetInCell > mSpacing / 2
					&& offsetInCell < mUnitWidth + mSpacing / 2) {
				position = dx / (mUnitWidth + mSpacing);
			}
			break;
		}

		if (position < 0 || position >= getChildCount()) {
			return;
		}

		// Clicking the selected tab again only notifies the listener
		if(mSelectedPosition == position){
			if(mListener != null){
				mListener.onItemClick(this, getChildAt(mSelectedPosition), mSelectedPosition, mSelectedPosition);
			}
			return;
		} else {
			mSelectedPosition = position;
		}
		
		if (mListener != null) {
			mListener.onItemClick(this, getChildAt(mSelectedPosition),
					mSelectedPosition, mSelectedPosition);
		}
		// Selected and pressed states follow the new position; the next layout resets them from
		// mSelectedPosition through setUpChild.
		for (int i = 0; i < getChildCount(); i++) {
			child = getChildAt(i);
			if (i == mSelectedPosition) {
				child.setSelected(true);
				child.setPressed(true);
			} else {
				child.setSelected(false);
				child.setPressed(false);
			}
		}
	}

	public void setNumColumns(int num) {
		this.mNumColumns = num;
	}

	public void setAlign(int align) {
		this.mAlign = align;
	}

	public void setSpacing(int spacing) {
		this.mSpacing = spacing;
	}

	public void updataData() {
		updataAllView();
		requestLayout();
	}

	/**
	 * Replaces only the cached view for pos; the visible children are recreated from the adapter
	 * on the next layout.
	 */
	public void updataData(int pos) {
		View view = mAdapter.getView(pos, null, this);
		mViewList.remove(pos);
		mViewList.add(pos, view);
		requestLayout();
	}

	public void addData(int pos) {
		View view = mAdapter.getView(pos, null, this);
		mViewList.add(pos, view);
		requestLayout();
	}

	public void removeData(int pos) {
		// Bounds are checked against the adapter count, not the size of mViewList.
		if (pos > mAdapter.getCount() - 1 || pos < 0) {
			return;
		}
		mViewList.remove(pos);
		requestLayout();
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
		super.setOnItemClickListener(listener);
	}

	private void recycleAllViews() {
		int childCount = getChildCount();

		final ViewRecycler recycleBin = mRecycler;

		// Hand every child to the recycler before the children are detached
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			// Keys start at mScreenIndex, so they depend on the current target index as well as on
			// the child order.
			recycleBin.put(mScreenIndex + i, v);
		}
	}

	// Remove the detached views held by the recycler
	private void clearAllView() {
		final SparseArray<View> scrapViews = mRecycler.getViews();
		final int scrapCount = scrapViews.size();
		for (int i = 0; i < scrapCount; i++) {
			final View victim = scrapViews.valueAt(i);
			if (victim != null) {
				removeDetachedView(victim, true);
			}
		}

		scrapViews.clear();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Requires a divider and a positive width; setDivider can leave the width at -1 or 0.
		boolean needsInvalidate = (mDividerWidth > 0) && (mDivider != null);
		if (needsInvalidate) {
			drawDivider(canvas);
		}
	}

	private void drawDivider(Canvas canvas) {
		final int count = getChildCount();
			
		Rect bounds = new Rect();
		switch (mAlign) {
		case LEFT:
			// Start value only: the loop turns it into each divider's left edge, centering divider
			// i on the boundary at (i + 1) cells, e.g. 119 to 121 for a 2 px divider and 120 px
			// cells.
			bounds.right = mDividerWidth / 2;
			bounds.top = 0;
			bounds.bottom = getHeight();
			break;
		case CENTER:
			// Starts at the left edge of item 0's cell, so each divider lands in the middle of the
			// gap between two items.
			bounds.right = getWidth() / 2 - mUnitWidth / 2 - mSpacing / 2
					+ mDividerWidth / 2;
			bounds.top = 0;
			bounds.bottom = getHeight();
			break;
		}
		
		// Draws count - 1 dividers in the same coordinates as the children's layout, one between
		// each pair of neighbours.
		for (int i = 0; i < count - 1; i++) {
			int margin = (int) (DIVIDER_VERTICAL_PADDING * getResources()
					.getDisplayMetrics().density);
			bounds.top = margin;
			bounds.bottom = getHeight() - margin;
			bounds.left = bounds.right + mUnitWidth + mSpacing - mDividerWidth;
			bounds.right = bounds.left + mDividerWidth;

			drawDivider(canvas, bounds, i);
		}
	}
	
    /**
     * Draw a divider into the specified position and into the passed canvas.
     * @param canvas The canvas in which to draw the divider.
     * @param bounds The position that indicates the place the divider will be
     * drawn. 
     * @param i The index of the divider to be drawed [0 .. getChildCount()-2]
     */
    private void drawDivider(Canvas canvas, Rect bounds, int i) {        
        final Drawable divider = mDivider;
        final boolean clipDivider = mClipDivider;
        // Both branches set the bounds; only a clipped divider saves and restores the canvas
        // around the clip.
        if (!clipDivider) {
            divider.setBounds(bounds);
        } else {
            divider.setBounds(bounds);
            canvas.save();
            canvas.clipRect(bounds);
        }
        divider.draw(canvas);
        if (clipDivider) {
            canvas.restore();
        }
    }
    

	public void setDivider(Drawable divider) {

		mDivider = divider;

		if (divider != null) {
			// A drawable whose intrinsic width is -1 or 0 leaves nothing drawn until
			// setDividerWidth gives a positive width, and that call must come after this one
			// because this one overwrites it.
			mDividerWidth = divider.getIntrinsicWidth();
			mClipDivider = (divider instanceof ColorDrawable);
		} else {
			mDividerWidth = 0;
			mClipDivider = false;
		}
		mDivider = divider;
	}

	public void setDividerWidth(int mDividerWidth) {
		this.mDividerWidth = mDividerWidth;
	}


	class DataChangeObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Rebuilds the cached views and requests a layout, which recreates all children from
			// the adapter.
			updataData();
			super.onChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}

    /**
     * The next ACTION_MOVE computes its delta from this value, so setting it shifts the next drag
     * step.
     */
    public void setLastMotionX(float lastMotionX) {
        this.mLastMotionX = lastMotionX;
    }

    public float getLastMotionX() {
        return mLastMotionX;
    }
    
}
