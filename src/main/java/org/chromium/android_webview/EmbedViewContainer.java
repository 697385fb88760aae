/*
 * Embeds a view supplied for a page element into the container view's tree and keeps it in step
 * with the page. Native code calls create, then requestEmbedView, which scales the element rect
 * and reads the params before attachEmbedView fetches the embed object from mAwContents and wraps
 * its view in a base layout. That layout goes inside the container view, or in hybrid render mode
 * beside it in the container's parent. Later native position and param updates, page show, hide
 * and cache events, touch events matched by timestamp and surface callbacks all act on that same
 * object, with mIsShown pairing each attach with one remove. destroy removes the listeners and
 * then releases the view.
 */
package org.chromium.android_webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import org.chromium.base.Log;
import org.chromium.base.SDKLogger;
import org.chromium.base.UCBuild;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.content.browser.EmbedSurfaceManager;
import org.chromium.content.browser.GestureListenerManagerImpl;
import org.chromium.content_public.browser.WebContents;

/**
 * Java side of an embedded view: places a view supplied for the page into the
 * contents' view tree and forwards position, parameter, touch and surface events to it.
 */
@JNINamespace("android_webview::uc")
public class EmbedViewContainer implements EmbedSurfaceManager.c {

    private static final String TAG = "EmbedViewContainer";
    static final boolean DEBUG = UCBuild.ENABLE_EMBED_VIEW_LOG;
    AwContents mAwContents;
    ViewGroup mContainerView;

    /**
     * Parallel arrays from native: entry i of mParamNames pairs with entry i of mParamValues, so
     * both must have the same length, since the scan in requestEmbedView reads both with one
     * index.
     */
    private String[] mParamNames;
    private String[] mParamValues;
    private String mType;
    private boolean mOffScreen = false;

    // mX, mY are relative to the parent view.
    int mX = 0;
    int mY = 0;
    /**
     * Size in view pixels, first from the scaled rect in requestEmbedView, later from the rounded
     * native rect in onEmbedViewPositionChanged.
     */
    private int mHeight = 0;
    private int mWidth = 0;
    int mID = 0;
    /**
     * Id passed to every EmbedSurfaceManager call here; releaseEmbedView sets it to 0 after
     * passing it to EmbedSurfaceManager.d.
     */
    int mEmbedSurfaceId = 0;
    long mSurfaceHandle = 0;
    private String mViewType;
    /**
     * Decides where the base layout lives: true puts it in the container's parent beside the
     * container, with the container scroll subtracted from mX/mY; false puts it inside the
     * container and leaves mX/mY unshifted.
     */
    boolean mIsHybridRenderMode = false;
    /**
     * Set by a finished attach and cleared by remove; attachEmbedView returns at once while it is
     * true and removeEmbedView returns at once while it is false, so repeated calls do nothing.
     */
    private boolean mIsShown = false;

    /**
     * Native peer handle, passed back with every opened and closed report.
     */
    private long mNativePointer;

    /**
     * Replaced on each attach that gets past the mIsShown check and cleared in releaseEmbedView;
     * most methods check both it and the view from its d() for null first.
     */
    dc mEmbedView;

    // Set by FullScreenListener; layout updates are skipped while full screen.
    private boolean mIsFullScreen = false;

    // Whether the embed view is detached when the page is hidden and attached again when it is shown.
    private boolean mNeedVisibilityChangeReattach = false;
    /**
     * Built in the constructor, so posted removals run on the looper of the thread that created
     * this container; onShow can cancel them.
     */
    private final Handler mRemoveHandler;

    // Layout that holds the embed view.
    public FrameLayout mBaseLayout;

    private static final int MSG_REMOVE_EMBED_VIEW = 100;

    /**
     * Base layout used when EmbedSurfaceManager supplies none; when a child asks for a rect to be
     * shown, it passes that rect together with the layout's own offset to scroller.a and returns
     * its result, or returns false without an owner.
     */
    static final class EmbedLayout extends FrameLayout {

        private final EmbedViewContainer owner;

        public EmbedLayout(Context context, EmbedViewContainer owner) {
            super(context);
            this.owner = owner;
        }

        // Brings the rect a child asks for into the visible area.
        @Override
        public final boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
            if (owner != null) {
                bf scroller = owner.mAwContents.n;
                assert scroller != null;
                Rect globalRect = new Rect(rect);

                // Offset of the base layout.
                int x = Math.round(owner.mBaseLayout.getX()) - owner.mBaseLayout.getScrollX();
                int y = Math.round(owner.mBaseLayout.getY()) - owner.mBaseLayout.getScrollY();
                // Example for hybrid mode: a top of 1200 with container scroll 1000 puts the
                // layout at y 200, and 200 + 1000 gives 1200 again.
                if (owner.mIsHybridRenderMode) {
                    // In hybrid mode the base layout sits beside the container, so add the container's scroll back
                    x += owner.mContainerView.getScrollX();
                    y += owner.mContainerView.getScrollY();
                }
                if (DEBUG) Log.rInfo(TAG, "requestOnScreen, rect=" + rect + ", immediate=" + immediate + ", childOffsetX=" + x + ", childOffsetY=" + y);
                return scroller.a(x, y, rect, true);
            }

            return false;
        }
    }

    /**
     * Only create() calls this.
     */
    private EmbedViewContainer(long nativePointer) {
        mNativePointer = nativePointer;

        mRemoveHandler = new RemoveViewHandler(this);
    }

    @CalledByNative
    private static EmbedViewContainer create(long nativePointer) {
        if (DEBUG) Log.rInfo(TAG, "create");
        return new EmbedViewContainer(nativePointer);
    }

    /**
     * Tears down in a set order: the surface id goes to EmbedSurfaceManager.d and is zeroed, then
     * removeEmbedView runs while mEmbedView is still set so it can call b() and pull the view out
     * of the base layout. Only after that does the embed object get c() and a null full-screen
     * listener before the reference is dropped.
     */
    @CalledByNative
    private void releaseEmbedView() {
        if (DEBUG) Log.rInfo(TAG, "releaseEmbedView mID=" + mID);
        assert mContainerView != null;
        if (EmbedSurfaceManager.a(mEmbedSurfaceId)) {
            EmbedSurfaceManager.d(mEmbedSurfaceId);
            mEmbedSurfaceId = 0;
        }
        removeEmbedView();
        if (mEmbedView != null) {
            mEmbedView.c();
            mEmbedView.a((dd) null);
            mEmbedView = null;
        }
    }

    /**
     * Scales the native rect by the page scale from mAwContents.z(), flooring left and top and
     * ceiling right and bottom so the integer rect encloses the fractional one, then stores every
     * argument and attaches. Example: x 10, width 100 and scale 1.5 give view left 15 and right
     * 165.
     */
    @CalledByNative
    private void requestEmbedView(
            int x, int y, int height, int width, int id, int embedSurfaceId,
            String type, String[] paramNames, String[] paramValues, boolean isHybridRenderMode) {
        float pageScale = mAwContents.z();
        double viewLeft = x * pageScale;
        double viewTop = y * pageScale;
        double viewRight = width * pageScale + viewLeft;
        double viewBottom = height * pageScale + viewTop;
        if (DEBUG) Log.rInfo(TAG, "enclosingContentsToViewRect mID=" + mID + ", x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ", pageScale=" + pageScale);

        int left = (int) Math.floor(viewLeft);
        int top = (int) Math.floor(viewTop);
        int right = (int) Math.ceil(viewRight);
        int bottom = (int) Math.ceil(viewBottom);

        // Grow the rect by up to one pixel to cover rounding; larger gaps are only logged.
        if (width != 0 && height != 0) {
            // The diff is 1 for an exact fit and 0 when ceiling already added the pixel: 15 to 165
            // gives ceil(150) + 1 - 150 = 1, so right becomes 166, while 4.5 to 15.2 becomes 4 to
            // 16 and gives ceil(10.7) + 1 - 12 = 0. A zero width or height skips this step.
            int diffWidth = (int) Math.ceil(viewRight - viewLeft) + 1 - (right - left);
            int diffHeight = (int) Math.ceil(viewBottom - viewTop) + 1 - (bottom - top);
            if (diffWidth > 1 || diffHeight > 1) {
                Log.rInfo(TAG, "enclosingContentsToViewRect wrong calc diff, mID=" + mID + ", widthDiff=" + diffWidth + ", heightDiff=" + diffHeight);
            } else {
                right += diffWidth;
                bottom += diffHeight;
            }
        }

        Rect position = new Rect(left, top, right, bottom);
        mX = position.left;
        mY = position.top;
        mWidth = position.width();
        mHeight = position.height();
        mID = id;
        mEmbedSurfaceId = embedSurfaceId;
        mType = type;
        mParamNames = paramNames;
        mParamValues = paramValues;
        mIsHybridRenderMode = isHybridRenderMode;

        // mViewType stays empty unless a "type" param differs from the element type, and it keys
        // the reattach lookup below. A "selfdraw" value of exactly "1" turns on mSelfDraw; when a
        // name repeats, the last matching entry wins.
        mViewType = "";
        for (int i = 0; i < mParamNames.length; ++i) {
            if (mParamNames[i].equals("type")) {
                if (!mParamValues[i].equals(mType)) {
                    mViewType = mParamValues[i];
                }
            } else if (mParamNames[i].equals("selfdraw")) {
                mSelfDraw = mParamValues[i].equals("1");
            }
        }

        // When true, hide posts a removal, show reattaches, and a surface resize removes and
        // reattaches around it.
        mNeedVisibilityChangeReattach = GlobalSettings.getInstance().accessibleInEmbedViewReattachList(mViewType);

        if (DEBUG) {
            Log.rInfo(TAG, "requestEmbedView mID=" + mID + " mViewType:" + mViewType
                            + ", mContainerView.isShown=" + mContainerView.isShown()
                            + ", mAwContents.isPageVisible=" + (mAwContents.a(0) ? mAwContents.t : mAwContents.nativeIsVisible(mAwContents.b_3))
                            + ", mIsHybridRenderMode=" + mIsHybridRenderMode
                            + ", mEmbedSurfaceId=" + mEmbedSurfaceId
                            + ", useEmbedSurface=" + EmbedSurfaceManager.a(mEmbedSurfaceId)
                            + ", enableVirtualDisplay=" + EmbedSurfaceManager.b(mEmbedSurfaceId)
                            + ", mNeedVisibilityChangeReattach:" + mNeedVisibilityChangeReattach);
            for (int i = 0 ; i < mParamNames.length; i++) {
                Log.rInfo(TAG, "requestEmbedView paramName=" + mParamNames[i] + ", paramValue=" + mParamValues[i]);
            }
        }
        SDKLogger.getInstance().ucLog("EmbedView", "requestEmbedView type:" + mViewType + " width:" + mWidth + " height:" + mHeight +
                " pageScale:" + mAwContents.z() + " hybridRender:" + mIsHybridRenderMode  + " embedSurface:" + EmbedSurfaceManager.a(mEmbedSurfaceId) +
                " virtualDisplay:" + EmbedSurfaceManager.b(mEmbedSurfaceId) + " id:" + mID);

        attachEmbedView();
    }

    /**
     * Also called when the render process goes away. Removes mAwContentsListener from
     * mAwContents.N and, only when web contents exist, the gesture listener, before releasing the
     * view.
     */
    @CalledByNative
    protected void destroy() {
        if (DEBUG) Log.rInfo(TAG, "destroy mID=" + mID);
        mAwContents.N.removeObserver(mAwContentsListener);
        WebContents webContents = mAwContents.f;
        if (webContents != null) {
            GestureListenerManagerImpl.a(webContents).b(mGestureListener);
        }
        releaseEmbedView();
    }

    /**
     * Stores the new rect from native: the origin goes to mX/mY, minus the container scroll in
     * hybrid mode because the base layout then sits outside the scrolled container. Size changes
     * are recorded, the base layout is moved and resized, the surface is resized when needed, and
     * the off-screen flag is updated last.
     */
    @CalledByNative
    protected void onEmbedViewPositionChanged(int left, int top, int right, int bottom, int index) {
        if (DEBUG) Log.rInfo(TAG, "onEmbedViewPositionChanged mID=" + mID + ", left=" + left + ", top=" + top + ", right=" + right
                + ", bottom=" + bottom + ", index=" + index + ", scrollX=" + mContainerView.getScrollX() + ", scrollY=" + mContainerView.getScrollY());

        mIndex = index;

        if (mIsHybridRenderMode) {
            // In hybrid mode the base layout is outside the scrolled container, so subtract its scroll
            mX = Math.round(left) - mContainerView.getScrollX();
            mY = Math.round(top) - mContainerView.getScrollY();
        } else {
            mX = Math.round(left);
            mY = Math.round(top);
        }
        int width = Math.round(right - left);
        int height = Math.round(bottom - top);

        if (mWidth != width || mHeight != height) {
            SDKLogger.getInstance().ucLog("EmbedView", "onEmbedViewPositionChanged width:" + width + " height:" + height + " pageScale:"
                    + mAwContents.z() + " id:" + mID);
        }

        boolean sizeChanged = false;
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
            sizeChanged = true;
        }

        assert mAwContents != null;
        assert mContainerView != null;
        // Labeled block, so each bail-out skips only the layout steps; the off-screen check after
        // it still runs with no base layout, no view, or full screen.
        layoutEmbedView: {
            if (mBaseLayout == null || mEmbedView == null || mEmbedView.d() == null) break layoutEmbedView;
            if (mIsFullScreen) {
                if (DEBUG) Log.rInfo(TAG, "layoutEmbedView mID=" + mID + ", is full screen.");
                break layoutEmbedView;
            }

            int currentX = Math.round(mBaseLayout.getX());
            int currentY = Math.round(mBaseLayout.getY());
            int currentWidth = mBaseLayout.getWidth();
            int currentHeight = mBaseLayout.getHeight();
            if (DEBUG) Log.rInfo(TAG, "layoutEmbedView mID=" + mID + ", x=" + currentX + ", y=" + currentY + ", mX=" + mX + ", mY=" + mY + ", width=" + currentWidth + ", height=" + currentHeight + ", mWidth=" + mWidth + ", mHeight=" + mHeight + ", mEmbedSurfaceId=" + mEmbedSurfaceId + ", mIsFullScreen=" + mIsFullScreen + ", sizeChanged=" + sizeChanged);

            // When shouldUseBaseLayout is false the base layout is not moved here. Otherwise an
            // unchanged position and size break out of the whole block, which skips the surface
            // step as well.
            if (shouldUseBaseLayout())
            {
                if (currentX == mX && currentY == mY
                        && currentWidth == mWidth && currentHeight == mHeight) {
                    break layoutEmbedView;
                }
                mBaseLayout.setX(mX);
                mBaseLayout.setY(mY);

                // Params are null until the layout has been added with params, and then only setX
                // and setY take effect.
                ViewGroup.LayoutParams baseLayoutLp = mBaseLayout.getLayoutParams();
                if (baseLayoutLp != null) {
                    baseLayoutLp.width = mWidth;
                    baseLayoutLp.height = mHeight;
                    mBaseLayout.requestLayout();
                    mBaseLayout.invalidate();
                }

                ViewGroup.LayoutParams embedLayoutLp = mEmbedView.d().getLayoutParams();
                if (embedLayoutLp != null) {
                    embedLayoutLp.width = mWidth;
                    embedLayoutLp.height = mHeight;
                    mEmbedView.d().invalidate();
                }
            }

            // The surface is resized only on a real size change. With reattach on, the view is
            // removed first so that attachEmbedView, which returns early while shown, runs in full
            // and fetches a new embed object from mAwContents.
            if (EmbedSurfaceManager.a(mEmbedSurfaceId) && sizeChanged) {
                boolean reattach = mNeedVisibilityChangeReattach;
                if (reattach) {
                    removeEmbedView();
                }

                EmbedSurfaceManager.a(mEmbedSurfaceId, mWidth, mHeight);

                if (reattach) {
                    attachEmbedView();
                }

                postInvalidateToEnsureUpdate();
            }
        }

        // Tests the raw native rect against the container's scroll and size, not mX/mY. Example:
        // scroll y 500 and height 800 with a top of 1400 give 1400 - 500 = 900 > 800, so it is off
        // screen; an edge lying exactly on the viewport edge still counts as on screen.
        boolean wasOffScreen = mOffScreen;
        int screenHeight = mContainerView.getHeight();
        int screenWidth = mContainerView.getWidth();
        int screenLeft = mContainerView.getScrollX();
        int screenTop = mContainerView.getScrollY();
        if (bottom - screenTop < 0 || top - screenTop > screenHeight || right - screenLeft < 0 || left - screenLeft > screenWidth) {
            mOffScreen = true;
        } else {
            mOffScreen = false;
        }
        boolean offScreen = mOffScreen;

        // Only transitions are reported; since mOffScreen starts false, the first update reports
        // only an element that starts off screen.
        if (wasOffScreen != offScreen && mEmbedView != null) {
            mEmbedView.a(!offScreen);
        }
    }

    /**
     * Wraps the one changed pair into one-element arrays for the call that takes parallel arrays;
     * ignored while no embed object exists.
     */
    @CalledByNative
    public void onParamChanged(String name, String param) {
        if (DEBUG) Log.rInfo(TAG, "onParamChanged mID=" + mID + ", name=" + name + ", value=" + param);
        if (mEmbedView == null) {
            return;
        }
        mEmbedView.a(new String[]{name}, new String[]{param});
    }

    /**
     * Each call past the mIsShown check asks mAwContents.h.a for an embed object with the stored
     * size, id, type and params. A null result, a null view or a view that already has a parent is
     * reported to native as a failure and leaves mIsShown false; otherwise the view is wrapped,
     * placed, marked shown and reported as opened.
     */
    private void attachEmbedView() {
        assert mAwContents != null;
        assert mContainerView != null;
        if (DEBUG) {
            Log.rInfo(TAG, "requestEmbedViewInternal mID = " + mID + ", mType=" + mType + ", mX=" + mX + ", mY=" + mY
                            + ", mHeight=" + mHeight + ", mWidth=" + mWidth + ", mIsShown=" + mIsShown
                            + ", mEmbedSurfaceId=" + mEmbedSurfaceId
                            + ", isCurrentPage= " + true);
        }
        if (mIsShown) return;

        mEmbedView =
                mAwContents.h.a(mHeight, mWidth, mID, mType, mParamNames, mParamValues, true);
        if (mEmbedView == null || mEmbedView.d() == null) {
            if (DEBUG) Log.rInfo(TAG, "requestEmbedViewInternal fail! get view empty");
            nativeOnNativeViewOpened(mNativePointer, false);
            return;
        }

        // Android doesn't allow a view that already has a parent to be added again.
        if (mEmbedView.d().getParent() != null) {
            if (DEBUG) Log.rInfo(TAG, "requestEmbedViewInternal fail! already in view tree");
            SDKLogger.getInstance().ucLog("EmbedView","requestEmbedViewInternal id:" + mID + " error reuse!");
            nativeOnNativeViewOpened(mNativePointer, false);
            return;
        }

        mEmbedView.a(new FullScreenListener());
        // In hybrid mode with EmbedSurfaceManager.a true, the manager receives the view, container
        // and self-draw flag and supplies the base layout; otherwise the container gets a hardware
        // or software layer depending on the build flag.
        if (mIsHybridRenderMode) {
            if (EmbedSurfaceManager.a(mEmbedSurfaceId)) {
                EmbedSurfaceManager.a(mSurfaceHandle, mEmbedSurfaceId, mWidth, mHeight,
                        mEmbedView.d(), mContainerView, mSelfDraw, this);
                mBaseLayout = EmbedSurfaceManager.c(mEmbedSurfaceId);
            } else {
                if (UCBuild.IS_HW_ACCELERATED) {
                    mContainerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    mContainerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        }
        // Kept across remove and attach cycles, and a layout from EmbedSurfaceManager is used as
        // is.
        if (mBaseLayout == null) {
            mBaseLayout = new EmbedLayout(mContainerView.getContext(), this);
        }

        // The view is added only to an empty layout; removeEmbedView takes it out again, so a
        // reattach adds the new view.
        if (mBaseLayout.getChildCount() == 0) {
            FrameLayout.LayoutParams wrapContent = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            mBaseLayout.addView(mEmbedView.d(), wrapContent);
        }

        // In hybrid mode the layout joins the container's parent and the container is brought to
        // the front so it draws above the layout; if that parent is not a ViewGroup, nothing is
        // added.
        if (shouldUseBaseLayout()) {
            mBaseLayout.setX(mX);
            mBaseLayout.setY(mY);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight);
            mBaseLayout.setLayoutParams(lp);
            mBaseLayout.requestLayout();
            mBaseLayout.invalidate();
            if (mIsHybridRenderMode) {
                ViewParent parent = mContainerView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup grpViewParent = (ViewGroup)parent;
                    grpViewParent.addView(mBaseLayout);
                    grpViewParent.bringChildToFront(mContainerView);
                }
            } else {
                mContainerView.addView(mBaseLayout);
            }
        }
        // The shown state is set before the embed object's a() and the native success report.
        onShownStateChanged(true);
        mContainerView.invalidate();
        mEmbedView.a();

        nativeOnNativeViewOpened(mNativePointer, true);
    }

    /**
     * False only when EmbedSurfaceManager.b and .a both hold for the id; then this class neither
     * positions the manager's layout nor adds or removes it.
     */
    private boolean shouldUseBaseLayout() {
        return !EmbedSurfaceManager.b(mEmbedSurfaceId) || !EmbedSurfaceManager.a(mEmbedSurfaceId);
    }

    /**
     * Undoes attachEmbedView in reverse: the embed object gets b() and its view leaves the base
     * layout, the layout leaves the parent that attach chose by the same hybrid flag, and then the
     * shown state clears and native gets a close report. The base layout itself is kept for the
     * next attach.
     */
    private void removeEmbedView() {
        if (DEBUG) Log.rInfo(TAG, "removeEmbedView mID=" + mID + ", mIsShown=" + mIsShown + ", mBaseLayout=" + mBaseLayout);
        if (mBaseLayout == null || !mIsShown) {
            return;
        }
        if (mEmbedView != null && mEmbedView.d() != null) {
            mEmbedView.b();
            mBaseLayout.removeView(mEmbedView.d());
        }

        if (mIsHybridRenderMode) {
            if (shouldUseBaseLayout()) {
                ViewParent parent = mBaseLayout.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup grpViewParent = (ViewGroup)parent;
                    grpViewParent.removeView(mBaseLayout);
                }
            }
        } else {
            mContainerView.removeView(mBaseLayout);
        }

        onShownStateChanged(false);
        nativeOnNativeViewClosed(mNativePointer, true);
    }

    /**
     * Posts three invalidates at 17, 34 and 51 ms after the call, so the view redraws more than
     * once after a resize or show.
     */
    private void postInvalidateToEnsureUpdate() {
        if (mEmbedView == null || mEmbedView.d() == null)
            return;
        if (DEBUG) Log.rInfo(TAG, "postInvalidateToEnsureUpdate mID=" + mID + ", mIsShown=" + mIsShown);
        for (int i = 1; i <= 3; i++) {
            mEmbedView.d().postInvalidateDelayed(17 * i);
        }
    }

    public final boolean hasViewFocus() {
        if (mEmbedView == null || mEmbedView.d() == null)
            return false;
        return mEmbedView.d().hasFocus();
    }

    // Surface callbacks from EmbedSurfaceManager, forwarded only to self-drawing embed views.

    @Override
    public final void a(Surface surface, int width, int height,
            ValueCallback<Integer> cb) {
        if (mEmbedView != null && mSelfDraw)
            mEmbedView.a(surface, width, height, cb);
    }

    @Override
    public final void a(Surface surface, int width, int height) {
        if (mEmbedView != null && mSelfDraw)
            mEmbedView.a(surface, width, height);
    }

    /**
     * Returns true whether or not the surface was forwarded.
     */
    @Override
    public final boolean a(Surface surface) {
        if (mEmbedView != null && mSelfDraw)
            mEmbedView.a(surface);
        return true;
    }

    /**
     * The flag is false only for failed attaches; every completed attach and remove reports true.
     */
    private native void nativeOnNativeViewClosed(long nativePointer, boolean isExists);
    private native void nativeOnNativeViewOpened(long nativePointer, boolean isExists);

    /**
     * Adds this container to collection b of mAwContents.N() in hybrid mode or to collection a
     * otherwise, and removes it from the same one on hide. mIsHybridRenderMode must not change
     * between the two calls or the removal targets the other collection.
     */
    private void onShownStateChanged(boolean isShown) {
        if (DEBUG) Log.rInfo(TAG, "onStateChanged mID=" + mID + ", isShown:" + isShown);
        if (isShown) { // on foreground
            cm queue = mAwContents.N();
            if (mIsHybridRenderMode) {
                queue.b.add(this);
            } else {
                queue.a.add(this);
            }
        } else { // on background
            cm queue = mAwContents.N();
            if (mIsHybridRenderMode) {
                queue.b.remove(this);
            } else {
                queue.a.remove(this);
            }
        }
        mIsShown = isShown;
    }

    /**
     * Draws the bitmap from e(), scaled into mWidth x mHeight. Outside hybrid mode the container
     * scroll is subtracted, so mY 900 with scroll 600 paints at 300; in hybrid mode mY already had
     * it subtracted. Nothing is drawn when e() returns null.
     */
    public final void drawEmbedView(Canvas canvas) {
        if (mEmbedView == null) {
            return;
        }
        Bitmap draw = mEmbedView.e();
        if (draw != null) {
            Rect src = new Rect(0, 0, draw.getWidth(), draw.getHeight());
            int paintX = mX - mContainerView.getScrollX();
            int paintY = mY - mContainerView.getScrollY();

            if (mIsHybridRenderMode) {
                paintX = mX;
                paintY = mY;
            }
            RectF dst = new RectF(paintX, paintY, (paintX + mWidth), (paintY + mHeight));
            canvas.drawBitmap(draw, src, dst, null);
        }
    }

    final Rect mTmpRect = new Rect();
    final Point mTmpPoint = new Point();

    /**
     * Native names the event by timestamp; it is matched in queue.c against the first historical
     * time, or the event time when there is no history, and removed so it is dispatched once. A
     * copy shifted by -mX, -mY goes to the view, so x 150 with mX 100 arrives at 50. Returns false
     * with no view or no match.
     */
    @CalledByNative
    public boolean dispatchTouchEventWithTimeStamp(long timeStamp) {
        if (mEmbedView == null || mEmbedView.d() == null) {
            return false;
        }
        cm queue = mAwContents.N();
        MotionEvent event = null;
        for (int i = 0; i < queue.c.size(); i++) {
            MotionEvent e = queue.c.elementAt(i);
            long historySize = (long)e.getHistorySize();
            long eventTimeStamp = historySize > 0 ? e.getHistoricalEventTime(0) : e.getEventTime();
            if (eventTimeStamp == timeStamp) {
                event = e;
                queue.c.removeElementAt(i);
                break;
            }
        }
        if (event == null) {
            if (DEBUG) Log.rInfo(TAG, "dispatchTouchEventWithTimeStamp null, mID=" + mID + ", timeStamp=" + timeStamp);
            return false;
        }
        boolean ret = false;
        MotionEvent embedViewEvent = MotionEvent.obtain(event);

        // Translate the event into the embed view's coordinates.
        embedViewEvent.offsetLocation(-mX, -mY);

        boolean sendEvent = false;

        int action = embedViewEvent.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new down starts a fresh sequence and clears any earlier scroll takeover.
            mTouchState = 0;
        }

        // State 1 comes from GestureListener.c once a scroll is consumed; this event is rewritten
        // to action 3 before being sent.
        if (mTouchState == 1) {
            sendEvent = true;
            embedViewEvent.setAction(3);
            mTouchState = 2;
        } else if (mTouchState == 2) {
            sendEvent = false;
        } else {
            sendEvent = true;
        }

        // After a scroll took over, the embed view gets one cancel and nothing more until the next down.
        if (sendEvent) {
            ret = mEmbedView.d().dispatchTouchEvent(embedViewEvent);
            if (DEBUG) Log.rInfo(TAG, "dispatchTouchEventWithTimeStamp mID=" + mID
                    + ", ret=" + ret + ", embedViewEvent=" + embedViewEvent + ", mEventState=" + mTouchState + ", timeStamp=" + timeStamp);
        }

        // Active touch queue should only be set when MOVE event is consumed
        boolean isMove =
                event.getActionMasked() == MotionEvent.ACTION_MOVE;
        // Once a scroll has taken over, the result is false even for the cancel, so no move in
        // that state claims the active slot below.
        if (mTouchState != 0) {
            ret = false;
        }
        if (isMove && ret) {
            mAwContents.N().d = this;
        }

        // Only the copy made by obtain is recycled; the original was just taken out of the queue.
        embedViewEvent.recycle();
        return ret;
    }

    // Follows the page lifecycle of the owning AwContents.
    final class AwContentsListener implements AwContents.k {
        /**
         * Runs on what the log calls onHide: with the build flag on and shouldUseBaseLayout false,
         * EmbedSurfaceManager.e gets the id, and with reattach on, the removal is posted instead
         * of done at once.
         */
        @Override
        public final void d() {
            if (DEBUG) Log.rInfo(TAG, "onHide mID=" + mID + ", mIsShown=" + mIsShown);
            if (UCBuild.RELEASE_VIRTUAL_DISPLAY_WHEN_EMBED_VIEW_HIDE) {
                if (!shouldUseBaseLayout()) {
                    EmbedSurfaceManager.e(mEmbedSurfaceId);
                }
            }
            if (mNeedVisibilityChangeReattach) {
                // Removal is posted so that an onShow in between can cancel it
                mRemoveHandler.sendMessage(mRemoveHandler.obtainMessage(MSG_REMOVE_EMBED_VIEW));
            }
        }

        /**
         * Render process loss leads to a full teardown.
         */
        @Override
        public final void c() {
            if (DEBUG) Log.rInfo(TAG, "onRenderProcessGoneDetail mID=" + mID + ", mIsShown=" + mIsShown);
            destroy();
        }

        /**
         * Called as the page goes into the cache; removes the view only while it is shown.
         */
        @Override
        public final void a() {
            if (DEBUG) Log.rInfo(TAG, "onLeavingInCache mID=" + mID + ", mIsShown=" + mIsShown);
            if (mIsShown) {
                removeEmbedView();
            }
        }

        /**
         * Called as the page comes back from the cache; attach returns early if the view is still
         * shown.
         */
        @Override
        public final void b() {
            if (DEBUG) Log.rInfo(TAG, "onPickingFromCache mID=" + mID + ", mIsShown=" + mIsShown);
            attachEmbedView();
        }

        /**
         * With reattach on, a pending removal is cancelled and done at once so that attach runs in
         * full instead of returning early; if the handler already removed the view, attach just
         * restores it. The surface steps below run under EmbedSurfaceManager.a whether or not
         * reattach is on.
         */
        @Override
        public final void a(boolean isOnResume) {
            if (DEBUG) Log.rInfo(TAG, "onShow mID=" + mID + ", mIsShown=" + mIsShown + ", isOnResume=" + isOnResume);

            if (mNeedVisibilityChangeReattach) {
                if (mRemoveHandler.hasMessages(MSG_REMOVE_EMBED_VIEW)) {
                    if (DEBUG) Log.rInfo(TAG, "onShow has MSG_REMOVE_EMBED_VIEW");
                    mRemoveHandler.removeMessages(MSG_REMOVE_EMBED_VIEW);
                    removeEmbedView();
                }
                attachEmbedView();
            }
            if (EmbedSurfaceManager.a(mEmbedSurfaceId)) {
                if (UCBuild.RELEASE_VIRTUAL_DISPLAY_WHEN_EMBED_VIEW_HIDE) {
                    if (!shouldUseBaseLayout()) {
                        EmbedSurfaceManager.f(mEmbedSurfaceId);
                    }
                }
                if (!isOnResume && mEmbedView != null && mEmbedView.d() != null) {
                    // This is for hide-show case, not for app on-resume
                    EmbedSurfaceManager.a(mEmbedSurfaceId, mEmbedView.d());
                }
                postInvalidateToEnsureUpdate();
            }

        }

        /**
         * Set by e() and cleared by f(), so f() invalidates at most once per e().
         */
        private boolean gestureActive;

        @Override
        public final void e() {
            gestureActive = true;
        }

        /**
         * Invalidates only after e(), and only while the view is attached and shown.
         */
        @Override
        public final void f() {
            if (!gestureActive) {
                return;
            }
            gestureActive = false;

            if (mBaseLayout == null || !mIsShown) {
                return;
            }

            if (mEmbedView == null || mEmbedView.d() == null) {
                return;
            }

            mEmbedView.d().invalidate();
        }

    }

    /**
     * The same instance is handed to removeObserver in destroy.
     */
    AwContentsListener mAwContentsListener = new AwContentsListener();

    // Notices when a scroll gesture on the container takes over the current touch sequence.
    final class GestureListener implements org.chromium.content_public.browser.c {
        @Override
        public final void a(boolean viewScrolled) {

        }

        @Override
        public final void a() {

        }

        @Override
        public final void b() {

        }

        @Override
        public final void d() {

        }

        /**
         * Moves only from 0 to 1; a scroll in state 1 or 2 leaves the state as it is, and the next
         * down resets it.
         */
        @Override
        public final void c() {
            if (mTouchState == 0) {
                mTouchState = 1;
                if (DEBUG) Log.rInfo(TAG, "onScrollUpdateGestureConsumed mID=" + mID);
            }
        }

        @Override
        public final void g() {

        }

        @Override
        public final void e() {

        }

        @Override
        public final void h() {

        }

        @Override
        public final void f() {

        }

        @Override
        public final void i() {

        }
    }

    /**
     * Removed from the web contents' gesture listener manager in destroy.
     */
    GestureListener mGestureListener = new GestureListener();

    /**
     * When false, the surface callbacks never reach the embed object.
     */
    private boolean mSelfDraw = false;
    int mIndex = 0;

    /**
     * Installed on each new embed object in attachEmbedView; a() sets and b() clears the flag that
     * makes position updates leave the base layout alone.
     */
    final class FullScreenListener implements dd {
        @Override
        public final void a() {
            if (DEBUG) Log.rInfo(TAG, "notifyExitFullScreen mID=" + mID);
            mIsFullScreen = true;
        }

        @Override
        public final void b() {
            if (DEBUG) Log.rInfo(TAG, "notifyExitFullScreen mID=" + mID);
            mIsFullScreen = false;
        }
    }

    // 0: events go to the embed view, 1: a scroll took over and a cancel is sent next, 2: events are dropped until the next down.
    private int mTouchState = 0;

    /**
     * Holds the container weakly so a queued removal does not keep it reachable; a message that
     * arrives after the container is gone does nothing.
     */
    static final class RemoveViewHandler extends Handler {
        private final WeakReference<EmbedViewContainer> containerRef;

        public RemoveViewHandler(EmbedViewContainer container) {
            containerRef = new WeakReference<>(container);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == MSG_REMOVE_EMBED_VIEW) {
                if (DEBUG) Log.rInfo(TAG, "==== MSG_REMOVE_EMBED_VIEW ====");
                EmbedViewContainer container = containerRef.get();
                if (container != null) {
                    container.removeEmbedView();
                }
            }
        }
    }
}
