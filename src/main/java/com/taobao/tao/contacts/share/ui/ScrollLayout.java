/*
 * Pages the children horizontally, each one page wide, sliding between them with a drag or a
 * fling. dispatchTouchEvent feeds every event to a GestureDetector whose onScroll moves the
 * content with scrollTo and whose onFling starts a page change. On release without a fling, a snap
 * to the nearest page starts instead. setDisplayPage starts each animated move on the Scroller,
 * computeScroll plays it frame by frame, and flingFinshUpdate then sets the current page and
 * notifies the listener. A per-gesture lock (disableInterceptUntilUP) hands steep,
 * vertical-looking drags to the children; it is cleared on UP, CANCEL or OUTSIDE.
 */
package com.taobao.tao.contacts.share.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import b.b_2;

/**
 * 
 * 水平滚动容器
 * 
 */
@Deprecated
public class ScrollLayout extends LinearLayout implements GestureDetector.OnGestureListener{
	
	/**
	 * Holds the animated move; computeScroll reads its position on every frame until it finishes.
	 */
	private Scroller mScroller;
	
	private int mPageCount;
	private int mCurrentPageIndex;
	private int mPageWidth;
	/**
	 * Page index when the last animated move began; flingFinshUpdate compares the landing page
	 * with it to decide whether to report a change.
	 */
	private int flingStartPage;
	
	/**
	 * bFlinging is true while a Scroller move is pending, and bScrolling while a drag is moving
	 * the content.
	 */
	private boolean bFlinging = false;
	private boolean bScrolling = false;
	/**
	 * In dp: onFling multiplies it by screen_density, so 50 at density 2.0 needs 100 px of
	 * horizontal travel.
	 */
	private int FLING_VALIDATE_DISTANCE = 50;
	/**
	 * Angle measured from the horizontal: tan(PI/3) is about 1.73, so a move steeper than about 60
	 * degrees counts as vertical.
	 */
	private double SCROLL_ANGLE_THRESHOLD = Math.PI/3.0;
	
	/**
	 * Milliseconds per full page width of animated travel.
	 */
	private int flingVelocity = 250;
	
	/**
	 * When set, the rest of the gesture is left to the children. firstScrollbeforeUntilUP makes
	 * sure only the first onScroll of a gesture decides this.
	 */
	private boolean disableInterceptUntilUP = false;
	private boolean firstScrollbeforeUntilUP = true;
	
	/**
	 * Passing false lasts only for the current gesture, because dispatchTouchEvent sets the flag
	 * back to true on UP, CANCEL or OUTSIDE.
	 */
	public void enableTouchScroll(boolean b){
		mTouchScroll = b;
	}
	private boolean mTouchScroll = true;
	
	/**
	 * While true, dispatchTouchEvent skips all gesture handling and listener callbacks until this
	 * is called with false.
	 */
	public void disableTouchScrollAlways(boolean b){
		mDisableTouchScrollAlways = b;
	}
	private boolean mDisableTouchScrollAlways = false;
	
	public boolean isScrolling(){
		return bScrolling||bFlinging;
	}
	
	/**
	 * Both branches set bFlinging, so computeScroll calls flingFinshUpdate when the move ends.
	 * Without needFling, only the Scroller's target X is changed; with it, an animated scroll runs
	 * from the current scrollX.
	 */
	public void setDisplayPage(int which, boolean needFling) {
		if (mScroller != null) {
            if (!needFling) {
                bFlinging = true;
                mScroller.setFinalX(which * mPageWidth);
                postInvalidate();
            } else {
                bFlinging = true;
                flingStartPage = mCurrentPageIndex;
                b_2.a("CycleScrollLayout", "flingStart:"+flingStartPage+"to"+which);
                final int newX = which * mPageWidth;
                // Duration grows with distance: 250 ms per page and 540 px left on a 1080 px page
                // gives 250*540/1080 = 125 ms. When a drag is still in progress, the duration is
                // the flat flingVelocity.
                int time = flingVelocity * Math.abs(newX - getScrollX()) / mPageWidth;
                if(bScrolling){
                	time = flingVelocity;
                }
                mScroller.startScroll(getScrollX(), 0, newX - getScrollX(), 0, time);
                postInvalidate();
            }
        }
	}
	
	/**
	 * Only stores the index; onLayout applies it without animation if it is in range, and resets
	 * it to 0 otherwise.
	 */
	public void setDefaultDisplayIndex(int index){
		mCurrentPageIndex = index;
	}
	
	public int getCurrentPage(){
		return mCurrentPageIndex;
	}
	
	public void setFlingVelocity(int velocity){
		flingVelocity = velocity;
	}
	
	public void setScrollAngle(double angle){
		SCROLL_ANGLE_THRESHOLD = angle;
	}
	
	public void setFlingThreshold(int threshold){
		FLING_VALIDATE_DISTANCE = threshold;
	}
	
	private float screen_density;
	protected void init(Context context) {
		mGestureDetector = new GestureDetector(this);
		mScroller = new Scroller(context, new DecelerateInterpolator(1.0f));
		screen_density = context.getResources().getDisplayMetrics().density;
		setClickable(true);
		setFocusable(true);
		setOrientation(LinearLayout.HORIZONTAL);
		// Screen width is only a starting value; onLayout replaces it with the real width of this
		// view.
		mPageWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Adds pageCount empty FrameLayouts without requesting a layout; onLayout later gives each one
	 * the page width.
	 */
	public void initPages(int pageCount){
		mPageCount = pageCount;
		for(int i=0;i<mPageCount;i++){
			addViewInLayout(new FrameLayout(this.getContext()), i, 
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT), true);
		}
	}
	
	public ScrollLayout(Context context) {
		super(context);
		init(context);
	}
	
	public ScrollLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
	
	/**
	 * -1 means no direction, 22 means the finger last moved right (toward the previous page) and
	 * 21 means it moved left. onFling only acts when the fling matches this direction.
	 */
	private int scrollDirection = -1;
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		//不处理斜滑过程中的多次水平头数据
		if(!mTouchScroll){
			return false;
		}
		if(disableInterceptUntilUP){
			return false;
		}
		float dx = distanceX;
		float dy = distanceY;
		// distanceX and distanceY are the last step of the drag. dx=10 and dy=20 give k=2, which
		// is above 1.73, so the step is treated as vertical. dx=0 with any dy≠0 gives an infinite
		// k, also vertical.
		float k = dy/dx;
		b_2.a("taaobao_share", "Math.abs(delta)=" + Math.abs(k));
		b_2.a("taaobao_share", "Math.tan(SCROLL_ANGLE_THRESHOLD)=" + Math.tan(SCROLL_ANGLE_THRESHOLD));
		if(Math.abs(k) > Math.tan(SCROLL_ANGLE_THRESHOLD)){
			scrollDirection = -1;
			// Only the first onScroll of a gesture can lock it as vertical; later steep steps are
			// simply ignored.
			if(firstScrollbeforeUntilUP){
				b_2.a("taaobao_share", ">SCROLL_ANGELE");
				disableInterceptUntilUP = true;
				firstScrollbeforeUntilUP = false;
			}
			return false;
		}else{
			//右滑到左滑时，可能会出现角度的过渡突变，但是会有onDown事件，因此需要重置最基本的flag。
			if(firstScrollbeforeUntilUP){
				disableInterceptUntilUP = false;
				firstScrollbeforeUntilUP = false;
			}
		}
		b_2.a("taaobao_share", "dispatchTouchEvent onScroll");
		if (mPageCount == 0) {
			scrollDirection = -1;
			return false;
	    }
		// A negative distanceX means the finger moved right, so scrollX falls and the previous
		// page comes into view.
		if (distanceX < 0) {
			scrollDirection = 22;
			bScrolling = true;
            b_2.a("CycleScrollLayout", "scrollStart");
            // Past the left edge of page 0, the move is cut to a third for a resistance effect.
            // The cast runs before the division, so -8.7 becomes -8, then -2.
            if(0 == mCurrentPageIndex && getScrollX()<=0){
            	scrollTo(getScrollX() + (int) distanceX/3, 0);
            	postInvalidate();
            }
            else{
            	scrollTo(getScrollX() + (int) distanceX, 0);
            	postInvalidate();
            }
            return true;
        } else if (distanceX > 0) {
        	bScrolling = true;
        	scrollDirection = 21;
        	b_2.a("CycleScrollLayout", "scrollStart");
        	// The same resistance applies past the right edge of the last page, at scrollX
        	// (mPageCount-1)*mPageWidth.
        	if((mPageCount-1) == mCurrentPageIndex && getScrollX()>=(mPageCount-1) * mPageWidth){
        		scrollTo(getScrollX() + (int) distanceX/3, 0);
        		postInvalidate();
        	}
        	else{
        		scrollTo(getScrollX() + (int) distanceX, 0);
                postInvalidate();
        	}
            return true;
        }
	    return false;
	}
	
	private void goBack(){
		setDisplayPage(mCurrentPageIndex-1, true);
	}
	
	private void goNext(){
		setDisplayPage(mCurrentPageIndex+1, true);
	}
	
	public void resetToCurrentPage(){
		setDisplayPage(mCurrentPageIndex, true);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		//不处理斜滑过程中的多次水平头数据
		if(!mTouchScroll){
			return false;
		}
		if(disableInterceptUntilUP){
			return false;
		}
		// Distance is measured from the DOWN point: at density 3.0, a fling needs more than 150
		// px.
		if (Math.abs(e2.getX() - e1.getX()) < FLING_VALIDATE_DISTANCE*screen_density) {// 移动距离太小，不处理
            return false;
        }
		float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        float k = dy/dx;
        if(Math.abs(k) > Math.tan(SCROLL_ANGLE_THRESHOLD)){
        	return false;
        }
        b_2.a("taaobao_share", "dispatchTouchEvent onScroll");
        if(bFlinging){
        	return false;
        }
        // Negative velocityX means the finger is moving left, which advances to the next page. At
        // the last page it returns false, and the release snap in dispatchTouchEvent handles the
        // release.
        if (velocityX < 0 && (e2.getX() - e1.getX()) < 0 && scrollDirection == 21){
        	if(mCurrentPageIndex<(mPageCount-1)){
        		// Clearing bScrolling first gives setDisplayPage the distance-based duration
        		// instead of the flat one.
        		bScrolling = false;
        		goNext();	
            	return true;
        	}
        	else{
        		return false;
        	}
        }else if(velocityX > 0 && (e2.getX() - e1.getX()) > 0  && scrollDirection == 22){
        	if(mCurrentPageIndex>0){
        		bScrolling = false;
        		goBack();
        		return true;	
        	}
        	else{
        		return false;
        	}
        }
        return false;
	}
	
	@Override
	public void computeScroll() {
		// Runs on every draw; each frame moves to the Scroller's current X and asks for another
		// frame. Once the move is done, flingFinshUpdate runs, and it acts only if bFlinging is
		// set.
		if (mScroller.computeScrollOffset()){
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (mScroller != null && mScroller.isFinished()){
            flingFinshUpdate();
        }
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false makes GestureDetector report DOWN as unhandled, so the DOWN reaches the
		// children without being turned into a CANCEL.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	@Override  
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
		// Once a gesture is locked as vertical, the children keep its events.
		if(disableInterceptUntilUP){
			return false;
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	}
	
	private GestureDetector mGestureDetector;  
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {  
		b_2.a("taaobao_share", ev.getAction()+"");
		if(mDisableTouchScrollAlways){
			return super.dispatchTouchEvent(ev);
		}
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			// scrollFinish fires on UP or OUTSIDE only, not on CANCEL.
			scrollStart();
		}else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_OUTSIDE){
			scrollFinish();
		}
		//mTouchScroll为false的话，检测UP事件，重置ScrollView来时的状态。
		//外界可以通过此机制暂时关闭ScrollLayout的滑动功能
		if(!mTouchScroll && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE)){
			b_2.a("ScrollLayout", "reset mTouchScroll");
			mTouchScroll = true;
			return super.dispatchTouchEvent(ev);
		}
		if(!mTouchScroll){
			return super.dispatchTouchEvent(ev);
		}
		// The detector runs before the checks below, so onScroll can set the vertical lock on this
		// very MOVE.
		boolean ret = mGestureDetector.onTouchEvent(ev);
		if(disableInterceptUntilUP && ev.getAction() == MotionEvent.ACTION_MOVE){
			return super.dispatchTouchEvent(ev);
		}
		// The lock is cleared only after the detector has seen UP, so onFling still ignores the
		// release of a gesture locked as vertical.
		if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE){
			b_2.a("taaobao_share", "dispatchTouchEvent android ev.getAction()==" + ev.getAction());
			disableInterceptUntilUP = false;
			firstScrollbeforeUntilUP = true;
		}
		// When the detector consumed the event, the children get a copy turned into CANCEL so they
		// drop their pressed state.
		if(ret){
			b_2.a("taaobao_share", "dispatchTouchEvent and ret = true");
			ev = MotionEvent.obtain(ev);
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}else if(bFlinging){
			b_2.a("taaobao_share", "dispatchTouchEvent and bFlinging = true");
			// While an animation is running, unconsumed events are swallowed and never reach the
			// children.
			return true;
		}else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
			b_2.a("taaobao_share", String.format("dispatchTouchvent1()::bFlinging=%s", bFlinging));
			// Offset from the current page's resting position. With a 1080 px page on page 1 and
			// scrollX 500, this is -580; that is past half a page (540), so the view goes back to
			// page 0.
			final int dScrollX = getScrollX() - mCurrentPageIndex * mPageWidth;
            if (Math.abs(dScrollX) > mPageWidth / 2) {  
            	if (dScrollX < 0) {  
                    if (0 == mCurrentPageIndex) {
                    	resetToCurrentPage();
                	} else {
                		goBack();
                	}
                } else {
                	if((mPageCount-1) == mCurrentPageIndex){
                		resetToCurrentPage();
                	}else{
                		goNext();  
                	}
                }  
            } else {  
                // Smaller offsets snap back to the current page, and only when the view is not
                // already aligned.
                if (getScrollX() != mCurrentPageIndex * mPageWidth) { 
                	b_2.a("CycleScrollLayout", "need to resetToCurrentPage");
                	resetToCurrentPage();
                }  
            }
		}
		return super.dispatchTouchEvent(ev);  
	}
	
	/**
	 * Fling Finish处理
	 */
	protected void flingFinshUpdate(){
		if(bFlinging){
			bScrolling = false;
	    	bFlinging = false;
	    	// Integer division gives the landing page: scrollX 2160 on a 1080 px page is page 2.
	    	mCurrentPageIndex = getScrollX() / mPageWidth;
	    	if(mCurrentPageIndex != flingStartPage){
	    		b_2.a("CycleScrollLayout", "flingFinish:"+flingStartPage+"to"+mCurrentPageIndex);
	    		flingFinish(flingStartPage, mCurrentPageIndex, mPageCount);
	    	}
		}
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Page width always follows the view's laid-out width, which setDisplayPage and the snap
        // logic depend on.
        mPageWidth = r - l;
        if (changed) {
        	int count = getChildCount();
        	if(mPageCount!=count){
        		mPageCount = count;
        	}
            // The current page is re-applied without animation after a size change, so scrollX
            // matches the new width.
            if (mCurrentPageIndex >= 0 && mCurrentPageIndex < mPageCount) {
            	setDisplayPage(mCurrentPageIndex, false);
            } else {
            	mCurrentPageIndex = 0;
            }
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.getLayoutParams().width = mPageWidth;
                child.getLayoutParams().height = b - t;
                // Child i spans i*w to (i+1)*w, so page i rests at scrollX = i*w.
                child.layout(i * mPageWidth, 0, (i + 1) * mPageWidth, child.getLayoutParams().height);
            }
        }
    }
	
	/**
	 * These three hooks are protected so subclasses can override them; each does nothing when no
	 * listener is set.
	 */
	protected void flingFinish(int oldPage, int newPage, int totalPageNum){
		if(listener!=null){
			listener.OnPageChanged(oldPage, newPage, totalPageNum);
		}
	}
	
	protected void scrollStart(){
		if(listener!=null){
			listener.onPageScrollingStart();
		}
	}
	
	protected void scrollFinish(){
		if(listener!=null){
			listener.onPageScrollingFinish();
		}
	}
	
	/**
	 * Only one listener is held; each set replaces the previous one, and null is allowed.
	 */
	private onPageStateListener listener;
	
	public void setOnPageChangeListener(onPageStateListener listener){
		this.listener = listener;
	}
	
	public static interface onPageStateListener{
		public void OnPageChanged(int oldPage, int newPage, int totalPageNum);
		
		public void onPageScrollingStart();
		
		public void onPageScrollingFinish();
	}
	
}
