/*
 * Shows a crop editor over a bitmap handed in with setSourceBitmap, with rotate, reset, cancel and
 * confirm buttons. If the configured aspect ratio has two positive components, the crop is locked
 * to that ratio; otherwise the overlay keeps its default mode. Confirm asks the crop view for the
 * result; only a non-null bitmap removes the fragment, reaches the callback and records the
 * confirm statistic. Cancel just removes the fragment. setSourceBitmap must be called before the
 * view is created, because the bitmap is read only in onViewCreated.
 */
package com.taobao.android.pissarro.album.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.Constants;

public class ImageCropFragment extends BaseFragment implements View.OnClickListener {
    private PissarroCropView mCropView;
    private OnCropCallback mCallback;
    private Bitmap mSourceBitmap;

    public static ImageCropFragment newInstance() {
        return new ImageCropFragment();
    }

    /**
     * Removes this fragment through the activity's fragment manager with a close transition;
     * commitAllowingStateLoss lets removal happen even after state was saved.
     */
    private void removeThis() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.commitAllowingStateLoss();
    }

    private void reset() {
        mCropView.reset();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_image_clip_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rorate) {
            // Each tap turns the image by another -90 degrees.
            mCropView.rotateByAngle(-90);
        } else if (id == R.id.cancel) {
            removeThis();
        } else if (id == R.id.confirm) {
            Bitmap bitmap = mCropView.getCroppedBitmap();
            // A null crop leaves the fragment open and skips both the callback and the statistic.
            if (bitmap == null) {
                return;
            }
            // The fragment is removed before the callback runs, so the callback receives the
            // bitmap after the editor has been taken down.
            removeThis();
            if (mCallback != null){
                mCallback.onCropComplete(bitmap);
            }
            Constants.Statictis.recordCropConfirm(true);
        } else if (id == R.id.reset) {
            reset();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropView = view.findViewById(R.id.crop_image);

        AspectRatio aspectRatio = Pissarro.getInstance().getConfig().getAspectRatio();
        // Both components must be positive; e.g. 4 and 3 give a target of 1.333f, and the 1f
        // factor forces float division, which would otherwise give integer 1.
        if (aspectRatio != null && aspectRatio.getAspectRatioX() > 0 && aspectRatio.getAspectRatioY() > 0) {
            // fixed aspect ratio: disable freestyle cropping
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(1f*aspectRatio.getAspectRatioX()/aspectRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }

        // mSourceBitmap is read only here; later setSourceBitmap calls do not reach the view.
        mCropView.getCropImageView().setImageBitmap(mSourceBitmap);
        view.findViewById(R.id.rorate).setOnClickListener(this);
        view.findViewById(R.id.reset).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    public void setCallback(OnCropCallback callback) {
        mCallback = callback;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        mSourceBitmap = sourceBitmap;
    }

    public interface OnCropCallback {
        void onCropComplete(Bitmap bitmap);
    }
}
