/*
 * Base class for a full-page pop layer view that wraps a container view and the PopRequest it
 * shows. init binds a request. close records a lose reason on interactive requests, removes the
 * request from the LayerManager singleton and calls destroyView; the mClosed flag turns repeat
 * closes into no-ops. Touch handling decides what passes through. When enabled, touches over
 * visible TextureView or SurfaceView siblings are declined. onTouchEvent consumes a touch only
 * when the penetrate threshold is 0 or lower. The close button is created lazily and kept on top
 * of the container.
 */
package com.alibaba.poplayer.factory.view.base;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.poplayer.layermanager.LayerManager;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.track.module.OnePopModule;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.ConsoleLogger;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.Map;

/**
 * 弹层 view 的基类：铺满页面，里面放容器 view（web / weex），带关闭按钮和蒙层透传。
 *
 * @param <InnerView>  容器 view
 * @param <Request>    弹出请求
 */
public class PopLayerBaseView<InnerView, Request extends PopRequest> extends FrameLayout {
    protected InnerView mInnerView;
    protected Request mPopRequest;
    private Button mCloseButton;
    private boolean mClosed;
    private boolean mUseCacheMark = true;
    /**
     * 蒙层阈值 0..255：点到透明度不高于它的地方，事件透给下面的页面。
     */
    private int mPenetrateAlpha;
    private String mJumpToUrl;
    private boolean mFindTextureSurfaceViewRect;

    public PopLayerBaseView(Context context) {
        super(context);
    }

    public void init(Context context, Request request) {
        this.mPopRequest = request;
        // Binding a new request reopens the view, so close works again for it.
        this.mClosed = false;
    }

    public void setPopRequest(Request request) {
        this.mPopRequest = request;
    }

    public Request getPopRequest() {
        return mPopRequest;
    }

    /**
     * 加到页面之后调用，子类在这里开始加载内容。
     */
    public void onViewAdded(Context context) {
    }

    public void setPenetrateAlpha(int alpha) {
        this.mPenetrateAlpha = alpha;
    }

    public int getPenetrateAlpha() {
        return mPenetrateAlpha;
    }

    public void setFindTextureSurfaceViewRectWhenTouch(boolean find) {
        this.mFindTextureSurfaceViewRect = find;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 点在下面页面的视频类 view（TextureView/SurfaceView）上时不处理，事件交给它们
        if (mFindTextureSurfaceViewRect && getParent() instanceof android.view.ViewGroup
                && hitsSpecialView((android.view.ViewGroup) getParent(), (int) event.getRawX(), (int) event.getRawY())) {
            // Returning false reports the touch as unhandled, so the parent can offer it to the
            // video view underneath.
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Walks the parent's children depth-first, skipping this view and any child that is not
     * VISIBLE, together with its subtree. Bounds use screen coordinates and exclude the right and
     * bottom edges. Example: a TextureView at screen (0,200) sized 1080x600 matches y=799 but not
     * y=800.
     */
    private boolean hitsSpecialView(android.view.ViewGroup group, int x, int y) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == this || child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child instanceof android.view.TextureView || child instanceof android.view.SurfaceView) {
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                if (x >= location[0] && x < location[0] + child.getWidth() && y >= location[1]
                        && y < location[1] + child.getHeight()) {
                    return true;
                }
            } else if (child instanceof android.view.ViewGroup && hitsSpecialView((android.view.ViewGroup) child, x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 弹层自己的空白处：阈值 > 0 时透给下面，否则吃掉
        return mPenetrateAlpha <= 0;
    }

    public void showCloseButton(boolean show) {
        if (!show) {
            removeCloseButton();
            return;
        }
        // Built once and reused, so hiding and showing again keeps the same button and listener.
        if (mCloseButton == null) {
            mCloseButton = new Button(getContext());
            mCloseButton.setText("关闭");
            mCloseButton.setTextColor(Color.WHITE);
            mCloseButton.setBackgroundColor(Color.DKGRAY);
            mCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(OnePopModule.OnePopLoseReasonCode.OnViewClickClose, "", "closeButton", null);
                }
            });
        }
        // The button is added only when detached, so repeated calls never add it twice;
        // bringToFront keeps it above views added later.
        if (mCloseButton.getParent() == null) {
            addView(mCloseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        mCloseButton.bringToFront();
    }

    public void removeCloseButton() {
        // The button is removed only while this view is still its parent.
        if (mCloseButton != null && mCloseButton.getParent() == this) {
            removeView(mCloseButton);
        }
    }

    public View getCloseButton() {
        return mCloseButton;
    }

    /**
     * 关闭弹层：记下原因，从页面移除并销毁容器。
     */
    public void close(OnePopModule.OnePopLoseReasonCode reasonCode, String errorCode, String errorMessage,
                      Map<String, String> extra) {
        // Guards against a second close, such as a button click after a programmatic close, so the
        // reason is recorded only once.
        if (mClosed) {
            return;
        }
        mClosed = true;
        Request request = mPopRequest;
        // Only interactive requests carry a tracking module; other requests are just logged and
        // removed.
        if (request instanceof HuDongPopRequest) {
            OnePopModule module = ((HuDongPopRequest) request).getOnePopModule();
            module.loseReasonCode = reasonCode;
            module.loseErrorCode = errorCode;
            module.loseErrorMessage = errorMessage;
        }
        PopLayerLog.log("containerLifeCycle", HuDongPopRequest.getUUID(request), "close reason=%s code=%s msg=%s",
                reasonCode, errorCode, errorMessage);
        // If no LayerManager instance exists, removal is skipped but the view is still destroyed.
        if (LayerManager.instance() != null) {
            LayerManager.instance().remove(request);
        }
        destroyView();
    }

    public boolean isClosed() {
        return mClosed;
    }

    /**
     * 释放容器，子类先做自己的释放再调到这里。
     */
    public void destroyView() {
        // destroyView also marks the view closed, so calling it directly makes later close calls
        // no-ops as well.
        mClosed = true;
    }

    /**
     * 容器销毁后的收尾。
     */
    public void destroy() {
        // Removes every child, including the close button.
        removeAllViews();
    }

    public void consoleLog(String message, ConsoleLogger.Level level) {
        PopLayerLog.log("console", HuDongPopRequest.getUUID(mPopRequest), "[%s]%s", level, message);
    }

    /**
     * 宿主发给弹层的事件。
     */
    public void onReceiveEvent(String event, String data) {
    }

    public void onActivityResumed() {
    }

    public void onActivityPaused() {
    }

    /**
     * 弹层里的页面要跳转到的 url。
     */
    public void syncJumpToUrlInfo(String url) {
        this.mJumpToUrl = url;
        // The url is also copied onto the tracking module of interactive requests.
        if (mPopRequest instanceof HuDongPopRequest) {
            ((HuDongPopRequest) mPopRequest).getOnePopModule().jumpUrl = url;
        }
    }

    public String getJumpToUrl() {
        return mJumpToUrl;
    }

    public void setUseCacheMark(boolean useCacheMark) {
        this.mUseCacheMark = useCacheMark;
    }

    public boolean isUseCacheMark() {
        return mUseCacheMark;
    }

    /**
     * 调试面板上的信息。
     */
    public SpannableStringBuilder getInfo() {
        return new SpannableStringBuilder();
    }

    public String getNativeNotifyInfo() {
        return "{}";
    }
}
