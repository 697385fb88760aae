/*
 * Bottom panel for mosaic editing that turns taps into calls on two listeners set from outside.
 * Undo goes straight to MosaicCallback. The three-step size selector reports an index, which is
 * mapped through mPaintSize to a brush size before it reaches MosaicCallback. Cancel and confirm
 * go to the OnBottomClickListener type shared with BottomColorFragment. Either listener may be
 * null, and then those taps are ignored.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.view.MosaicSizeView;

public class BottomMosaicFragment extends BaseFragment implements View.OnClickListener{

    private MosaicCallback mCallback;
    private View mUndoView;
    private BottomColorFragment.OnBottomClickListener mOnBottomClickListener;

    /**
     * Brush sizes indexed by the size selector's position; for example, index 1 gives 68.
     */
    private int[] mPaintSize = new int[]{48, 68, 88};

    /**
     * 获得布局的资源id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_mosaic_fragment;
    }

    /**
     * Only cancel and confirm are routed here, because undo and the size selector have their own
     * listeners set in onViewCreated.
     */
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

        // Undo starts dimmed at 0.3 alpha and stays that way until a caller changes it through
        // setUndoAlpha.
        setUndoAlpha(0.3f);

        MosaicSizeView sizeSelector = (MosaicSizeView) view.findViewById(R.id.size_selector);
        sizeSelector.setOnCheckChangedListener(new MosaicSizeView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(int index) {
                // The upper-bound check drops any index of 3 or more, so a selector offering more
                // choices than mPaintSize cannot index past the array.
                if (mCallback != null && index < mPaintSize.length) {
                    mCallback.onPaintSizeChanged(mPaintSize[index]);
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    public void setMosaicCallback(MosaicCallback callback) {
        mCallback = callback;
    }

    public void setOnBottomClickListener(BottomColorFragment.OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    /**
     * Must be called after onViewCreated, because mUndoView is only assigned there.
     */
    public void setUndoAlpha(float alpha) {
        ViewCompat.setAlpha(mUndoView, alpha);
    }

    public interface MosaicCallback {

        void onMosaicUndo();

        void onPaintSizeChanged(int paintSize);
    }
}
