/*
 * Bottom panel for picking a color, with undo, cancel and confirm buttons. Color picks and undo
 * taps go to a ColorCallback. Cancel and confirm go to a separate OnBottomClickListener. The host
 * dims or restores the undo button through setUndoAlpha.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.ColorSelectorView;

public class BottomColorFragment extends BaseFragment implements ColorSelectorView.OnColorCheckedListener,
        View.OnClickListener {

    /**
     * Alpha values for the undo button: 1.0 when undo is available, 0.3 when it is not.
     */
    public static final float DEFAULT_ENABLED_ALPHA = 1.0f;
    public static final float DEFAULT_UNABLED_ALPHA = 0.3f;
    private ColorSelectorView mColorSelectorView;
    private OnBottomClickListener mOnBottomClickListener;
    private ColorCallback mCallback;

    private View mUndoView;

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_color_fragment;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.cancel) {
            // Each callback may be unset, so every call checks for null and otherwise ignores the
            // tap.
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClickCancel();
            }
        } else if (id == R.id.confirm) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClickOk();
            }
        }
    }

    @Override
    public void onColorChecked(int color) {
        if (mCallback != null) {
            mCallback.onColorSelected(color);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUndoView = view.findViewById(R.id.undo);
        // Undo starts dimmed; the host raises the alpha once there is something to undo.
        setUndoAlpha(DEFAULT_UNABLED_ALPHA);
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is looked up when the tap happens, so it can be set or replaced
                // after the view exists.
                if (mCallback != null) {
                    mCallback.onGraffitiUndo();
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        mColorSelectorView = (ColorSelectorView) view.findViewById(R.id.color_selector);
        mColorSelectorView.setOnColorCheckedListener(this);
    }

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    /**
     * mUndoView is only set in onViewCreated, so this must not be called before the view is
     * created.
     */
    public void setUndoAlpha(float alpha) {
        ViewCompat.setAlpha(mUndoView, alpha);
    }

    public void setColorCallback(ColorCallback colorCallback) {
        mCallback = colorCallback;
    }

    public interface OnBottomClickListener {
        void onClickCancel();
        void onClickOk();
    }

    public interface ColorCallback {
        void onColorSelected(int colorValue);
        void onGraffitiUndo();
    }
}
