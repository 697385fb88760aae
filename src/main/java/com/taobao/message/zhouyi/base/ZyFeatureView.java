package com.taobao.message.zhouyi.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;

import java.lang.ref.WeakReference;

/**
 * The view form of the binding container, a stub as the platform's ViewStub is: it takes no room and
 * draws nothing until it is made visible or inflated; then the subclass puts its bound layout in its
 * place. The bound layout's lifecycle and weex events come back through onEventMainThread.
 */
public abstract class ZyFeatureView extends View {
    /** The tag under which the inflated view keeps its stub. */
    protected static final int STUB_TAG_ID = R.id.zy_feature_view_stub;

    protected int mLayoutResource;
    protected View mInflatedView;
    protected WeakReference<View> mInflatedViewRef;
    protected OnInflateListener mInflateListener;

    public interface OnInflateListener {
        void onInflate(ZyFeatureView stub, View inflated);
    }

    public ZyFeatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStub();
    }

    public ZyFeatureView(Context context, int themeResId) {
        super(new ContextThemeWrapper(context, themeResId));
        initStub();
    }

    public ZyFeatureView(Context context, @Nullable AttributeSet attrs, int themeResId) {
        super(context, attrs, themeResId);
        initStub();
    }

    public ZyFeatureView(Activity activity) {
        super(activity);
        initStub();
    }

    private void initStub() {
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    /** The layout the stub is replaced by. */
    protected abstract int onCreateView();

    /** Replaces the stub in its parent by its bound layout and returns that. */
    public abstract View inflate();

    public void setOnInflateListener(OnInflateListener inflateListener) {
        mInflateListener = inflateListener;
    }

    /** The bound layout is in place and shown. */
    protected void onViewShow() {
    }

    /** The bound layout's views are all created: the container starts its own work. */
    protected void onFinishChildInflate() {
        onCreateInflateView();
    }

    protected void onCreateInflateView() {
    }

    /** A lifecycle or weex event of the bound layout. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LifecycleEvent event) {
    }

    protected void removeParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mInflatedViewRef != null) {
            View view = mInflatedViewRef.get();
            if (view != null) {
                view.setVisibility(visibility);
            }
        } else {
            super.setVisibility(visibility);
            if (visibility == VISIBLE || visibility == INVISIBLE) {
                inflate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    }
}
