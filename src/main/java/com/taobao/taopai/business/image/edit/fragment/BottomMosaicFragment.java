/*
 * Bottom panel for the mosaic tool, with an undo button, a brush-size selector and cancel/confirm
 * buttons. Undo taps and size changes go to a MosaicCallback. Cancel and confirm go to the
 * OnBottomClickListener type that BottomColorFragment declares. Both listeners are read when a
 * click happens, so they may be set before or after the view is created.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.MosaicSizeView;

public class BottomMosaicFragment extends BaseFragment implements View.OnClickListener {
    private View mUndoView;
    private MosaicCallback mCallback;
    private BottomColorFragment.OnBottomClickListener mOnBottomClickListener;

    /**
     * Brush sizes, indexed by the size selector's position: position 0 gives 48, 1 gives 68 and 2
     * gives 88.
     */
    private int[] mPaintSize = new int[]{48, 68, 88};

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_mosaic_fragment;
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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUndoView = view.findViewById(R.id.undo);
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMosaicUndo();
                }
            }
        });

        // The undo button starts dimmed at 0.3 alpha; the host raises it through setUndoAlpha.
        setUndoAlpha(0.3f);

        MosaicSizeView sizeSelector = (MosaicSizeView) view.findViewById(R.id.size_selector);
        sizeSelector.setOnCheckChangedListener(new MosaicSizeView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(int pos) {
                // Positions beyond the array are ignored. Position 1, for example, reports a size
                // of 68.
                if (mCallback != null && pos < mPaintSize.length) {
                    mCallback.onPaintSizeChanged(mPaintSize[pos]);
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    public void setMosaicCallback(MosaicCallback callback) {
        mCallback = callback;
    }

    /**
     * Must be called after onViewCreated, because mUndoView is only assigned there.
     */
    public void setUndoAlpha(float alpha) {
        ViewCompat.setAlpha(mUndoView, alpha);
    }

    public void setOnBottomClickListener(BottomColorFragment.OnBottomClickListener listener) {
        mOnBottomClickListener = listener;
    }

    public interface MosaicCallback {
        void onMosaicUndo();

        void onPaintSizeChanged(int size);
    }
}
