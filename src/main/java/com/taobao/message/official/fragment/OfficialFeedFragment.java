/*
 * Shows an OfficialFeedLayer inside a plain FrameLayout on behalf of a parent component group.
 * When a parent is set, onCreateView asks InjectHelper to fill mFeedLayer from the parent's open
 * context. Once that emits, the layer is assembled into the parent and its UI view is added to the
 * frame; failures are only logged. onDestroy unassembles the layer from the same parent, and the
 * optional listener hears about the view in onViewCreated.
 */
package com.taobao.message.official.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.official.layer.OfficialFeedLayer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class OfficialFeedFragment extends Fragment {
    private OnViewCreatedListener mListener;
    /**
     * Null until injection in onCreateView emits a result, so code that runs earlier cannot rely
     * on it.
     */
    @Component
    public OfficialFeedLayer mFeedLayer;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    private static final String TAG = "OfficialFeedFragment";

    /**
     * Stays null after the no-argument constructor; onCreateView then skips injection and returns
     * an empty frame.
     */
    private  AbsComponentGroup mParent;
    public OfficialFeedFragment(){}

    @SuppressLint("ValidFragment")
    public OfficialFeedFragment(AbsComponentGroup parent){
        mParent = parent;
    }

    @SuppressLint("ValidFragment")
    public OfficialFeedFragment(AbsComponentGroup parent, OnViewCreatedListener listener){
        mParent = parent;
        this.mListener = listener;
    }

    @Nullable
    @Override
    public Context getContext() {
        // Before the fragment is attached, super returns null, so the context is taken from the
        // parent's open context instead.
        if(super.getContext() == null){
            return mParent.getProps().getOpenContext().getContext();
        }
        return super.getContext();
    }

    public void setOnViewCreatedListener(OnViewCreatedListener listener){
        this.mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The frame is returned at once and the layer view is added later when injection emits, so
        // the page shows an empty frame until then.
        final FrameLayout layout = new FrameLayout(inflater.getContext());
        if(mParent != null){
            mDisposables.add(InjectHelper.inject(this, mParent.getProps().getOpenContext()).a(new Consumer<InjectResult>() {
                @Override
                public void accept(InjectResult result) throws Exception {
                    /**
                     * 组装feed layer
                     */
                    mParent.assembleComponent(mFeedLayer);
                    // The layer view is sized to fill the whole frame.
                    layout.addView(mFeedLayer.getUIView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, throwable.toString());
                }
            }));
        }
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is optional; it may be set through the two-argument constructor or
        // setOnViewCreatedListener.
        if(mListener != null){
            mListener.onViewCreated(view);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // Mirrors the assembleComponent call in onCreateView, using the same parent.
        if(mParent != null){
            /**
             * 取消组装feed layer
             */
            mParent.unassembleComponent(mFeedLayer);
        }
        super.onDestroy();
        mDisposables.a();
    }

    public interface OnViewCreatedListener{
        public void onViewCreated(@NonNull View view);
    }
}
