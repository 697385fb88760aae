/*
 * Base for the editor fragments. It inflates the layout a subclass names and passes hide and show
 * changes to one optional listener. The host activity must implement ObjectLocator so that
 * getComponent() can find the EditorComponent.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.tixel.inject.ObjectLocator;

public abstract class BaseFragment extends Fragment {

    private OnHiddenChangedListener mOnHiddenChangedListener;

    /**
     * 从 Activity 获取 EditorComponent。
     *
     * @return EditorComponent
     */
    protected final EditorComponent getComponent() {
        return ((ObjectLocator<?>) getActivity()).locate(null, EditorComponent.class);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    public abstract int getLayoutResId();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mOnHiddenChangedListener != null) {
            mOnHiddenChangedListener.onHiddenChanged(this, hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The framework calls onHiddenChanged only on hide/show transactions, so a visible
        // fragment that resumes also reports "shown" here.
        if (isVisible()) {
            onHiddenChanged(false);
        }
    }

    public void setOnHiddenChangedListener(OnHiddenChangedListener onHiddenChangedListener) {
        mOnHiddenChangedListener = onHiddenChangedListener;
    }

    public interface OnHiddenChangedListener {
        void onHiddenChanged(Fragment fragment, boolean hidden);
    }
}
