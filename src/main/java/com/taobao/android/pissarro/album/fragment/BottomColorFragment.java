/*
 * Bottom bar for graffiti with a color selector, an undo button, and cancel and confirm buttons.
 * Color picks and undo go to ColorCallback; cancel and confirm go to OnBottomClickListener. Either
 * listener may be null, in which case its events are dropped. Undo starts dimmed, and callers
 * raise or lower it with setUndoAlpha.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.view.ColorSelectorView;

public class BottomColorFragment extends BaseFragment implements ColorSelectorView.OnColorCheckedListener, View.OnClickListener {

    /**
     * Full opacity, for when an undo is available; the 0.3 value below dims undo when there is
     * nothing to undo.
     */
    public static final float DEFAULT_ENABLED_ALPHA = 1.0f;

    public static final float DEFAULT_UNABLED_ALPHA = 0.3f;

    private ColorCallback mCallback;

    private ColorSelectorView mColorSelectorView;

    private OnBottomClickListener mOnBottomClickListener;

    private View mUndoView;

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_color_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.cancel) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClickCancel();
            }
        } else if (id == R.id.confirm) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClickOk();
            }
        }
    }

    /**
     * Called by ColorSelectorView when a color is checked, and passed on to the callback
     * unchanged.
     */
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
        // Undo starts dimmed, because a fresh drawing has nothing to undo.
        setUndoAlpha(DEFAULT_UNABLED_ALPHA);
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


    public void setColorCallback(ColorCallback callback) {
        mCallback = callback;
    }

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    /**
     * mUndoView is only assigned in onViewCreated, so this can only be called once the view
     * exists.
     */
    public void setUndoAlpha(float alpha) {
        ViewCompat.setAlpha(mUndoView, alpha);
    }

    public interface OnBottomClickListener {

        void onClickCancel();

        void onClickOk();
    }

    public interface ColorCallback {

        void onColorSelected(@ColorInt int color);

        void onGraffitiUndo();
    }
}
