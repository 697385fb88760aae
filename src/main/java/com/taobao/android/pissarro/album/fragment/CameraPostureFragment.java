/*
 * Shows postures in a snapping horizontal carousel with a scale effect and reports the centred
 * posture to a callback. The report is sent on each scroll change and again each time the fragment
 * is shown after being hidden. The cancel button only forwards to the same callback. The adapter
 * is built over a new empty list.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.CameraPostureAdapter;
import com.taobao.android.pissarro.album.entities.Posture;
import com.taobao.android.pissarro.discretescrollview.DiscreteScrollView;
import com.taobao.android.pissarro.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;

public class CameraPostureFragment extends BaseFragment implements DiscreteScrollView.OnItemChangedListener,
        View.OnClickListener {

    private DiscreteScrollView mDiscreteScrollView;
    private CameraPostureAdapter mCameraPostureAdapter;
    private OnPostureCallback mOnPostureCallback;
    /**
     * -1 means no item has been centred yet, so onHiddenChanged sends nothing until the carousel
     * reports a position.
     */
    private int mCurrentPostion = -1;

    public interface OnPostureCallback {
        void onCurrentItemChanged(Posture posture);

        void onCancelClick();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_pose_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        ArrayList<Posture> postures = new ArrayList<Posture>();
        mCameraPostureAdapter = new CameraPostureAdapter(postures);

        mDiscreteScrollView = (DiscreteScrollView) view
                .findViewById(R.id.discrete_scroll_view);
        mDiscreteScrollView.addOnItemChangedListener(this);
        mDiscreteScrollView.setAdapter(mCameraPostureAdapter);

        // A fling snaps item by item, and each transition takes 100 ms.
        mDiscreteScrollView.setSlideOnFling(true);
        mDiscreteScrollView.setItemTransitionTimeMillis(100);

        // Items away from the centre are scaled down, to no less than 0.75 of full size.
        mDiscreteScrollView.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.75f)
                .build());
    }

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // The position is stored even with no callback set, so a later show can still replay it.
        mCurrentPostion = adapterPosition;
        if (mOnPostureCallback != null) {
            mOnPostureCallback.onCurrentItemChanged(mCameraPostureAdapter.getItem(adapterPosition));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            if (null != mOnPostureCallback) {
                mOnPostureCallback.onCancelClick();
            }
        }
    }

    public void setOnPostureCallback(OnPostureCallback onPostureCallback) {
        this.mOnPostureCallback = onPostureCallback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDiscreteScrollView.removeItemChangedListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // CameraFragment switches fragments with hide and show, which does not fire the item
        // listener. The last centred posture is therefore re-sent each time this fragment becomes
        // visible.
        if (!hidden) {
            if (mOnPostureCallback != null && mCurrentPostion != -1) {
                mOnPostureCallback.onCurrentItemChanged(mCameraPostureAdapter.getItem(mCurrentPostion));
            }
        }
    }
}
