/*
 * Hosts a crop screen that shows a caller-supplied bitmap in a PissarroCropView and lets the user
 * rotate it, reset it and pick a fixed aspect ratio before confirming or cancelling. The caller
 * must set arguments holding a TaopaiParams under "pissaro_taopai_param" and call setSourceBitmap
 * before the view is created, because onViewCreated reads both once. Setup applies any ratio from
 * the global Pissarro config, then shows only the ratio buttons the params allow and may preselect
 * one from "pissaro_selected_ratio". On confirm, the cropped bitmap and crop rect go to the
 * OnCropCallback, and confirm and cancel both detach the fragment.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.Constants;

import java.io.Serializable;

public class ImageCropFragment extends BaseFragment implements View.OnClickListener {

    private PissarroCropView mCropView;

    private RadioGroup mRadioGroup;

    private View mBottomImage;

    /**
     * Sets no arguments, so the caller still has to supply them before the view is created.
     */
    public static ImageCropFragment newInstance() {
        ImageCropFragment f = new ImageCropFragment();
        return f;
    }

    /**
     * Does nothing if the fragment is already detached from its activity; committing with state
     * loss allowed lets the removal go through even after the activity has saved its state.
     */
    private void removeThis() {
        FragmentActivity key = getActivity();
        if (null == key) {
            return;
        }
        FragmentManager manager = key.getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commitAllowingStateLoss();
    }

    private void reset() {
        mCropView.reset();
    }

    /**
     * Like the other crop-view accessors, this is only valid after onViewCreated has assigned
     * mCropView.
     */
    public float getAngle() {
        return mCropView.getCropImageView().getCurrentAngle();
    }

    public PissarroCropView getCropView() {
        return mCropView;
    }

    public Matrix getCurrentImageMatrix() {
        return mCropView.getCropImageView().getCurrentImageMatrix();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_clip_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tap turns the image by a further -90 degrees, so four taps bring it back to where
        // it started.
        if (id == R.id.rorate) {
            mCropView.rotateByAngle(-90);
        } else if (id == R.id.cancel) {
            removeThis();
        } else if (id == R.id.confirm) {
            // The bitmap and rect are read before removeThis; the callback runs after the removal
            // is committed, and the statistic is recorded even when no callback is set.
            Bitmap cropBitmap = mCropView.getCroppedBitmap();
            RectF rectF = mCropView.getCropRect();
            removeThis();

            if (mCallback != null) {
                mCallback.onCropComplete(cropBitmap, rectF);
            }

            Constants.Statictis.recordCropConfirm(true);
        } else if (id == R.id.reset) {
            reset();
        } else if (id == R.id.radioButton_size_9) {
            mRadioGroup.check(R.id.radioButton_size_9);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(9f / 16f);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        } else if (id == R.id.radioButton_size_1) {
            mRadioGroup.check(R.id.radioButton_size_1);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(1);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        } else if (id == R.id.radioButton_size_16) {
            mRadioGroup.check(R.id.radioButton_size_16);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(16f / 9f);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        } else if (id == R.id.radioButton_size_34) {
            mRadioGroup.check(R.id.radioButton_size_34);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(3f / 4f);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropView = (PissarroCropView) view.findViewById(R.id.crop_image);

        TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Serializable selectedRatioArg = getArguments().getSerializable("pissaro_selected_ratio");
        int selectedRatio;
        if (selectedRatioArg != null) {
            selectedRatio = (Integer) selectedRatioArg;
        } else {
            // -2 matches none of the preselection codes below, so with no argument no ratio button
            // is clicked.
            selectedRatio = -2;
        }

        AspectRatio aspectRatio = Pissarro.getInstance().getConfig().getAspectRatio();
        // A ratio from the global config is used only when both sides are positive; X = 4 and Y =
        // 3 give 4f / 3 ≈ 1.33. A button preselected further down replaces it.
        if (aspectRatio != null && aspectRatio.getAspectRatioX() > 0 && aspectRatio.getAspectRatioY() > 0){
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio((aspectRatio.getAspectRatioX() * 1f) / aspectRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }

        // mSourceBitmap is read only here, so calling setSourceBitmap after the view exists does
        // not change the picture.
        mCropView.getCropImageView().setImageBitmap(mSourceBitmap);
        view.findViewById(R.id.rorate).setOnClickListener(this);
        view.findViewById(R.id.reset).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);

        mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_size);
        // With saving disabled on the group and its buttons, the framework does not restore a
        // checked state on recreation, so only the argument decides the preselection.
        mRadioGroup.setSaveEnabled(false);
        mBottomImage = view.findViewById(R.id.bottom_image);
        // An empty listener makes this view clickable, so it takes taps that would otherwise reach
        // the views beneath it.
        mBottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dummy click
            }
        });
        // Without this flag the ratio buttons get no listener and the whole group is hidden.
        if (taopaiParams.enableCutRatio){
            view.findViewById(R.id.radioButton_size_9).setOnClickListener(this);
            view.findViewById(R.id.radioButton_size_1).setOnClickListener(this);
            view.findViewById(R.id.radioButton_size_16).setOnClickListener(this);
            view.findViewById(R.id.radioButton_size_34).setOnClickListener(this);

            view.findViewById(R.id.radioButton_size_9).setSaveEnabled(false);
            view.findViewById(R.id.radioButton_size_1).setSaveEnabled(false);
            view.findViewById(R.id.radioButton_size_16).setSaveEnabled(false);
            view.findViewById(R.id.radioButton_size_34).setSaveEnabled(false);

            // The flag codes map to buttons as 1 to 9:16, 2 to 1:1, 4 to 16:9 and 8 to 3:4, and
            // the selected-ratio argument uses the same codes.
            if (!taopaiParams.hasAspectRatio(2)) {
                view.findViewById(R.id.radioButton_size_1).setVisibility(View.GONE);
            }
            if (!taopaiParams.hasAspectRatio(1)) {
                view.findViewById(R.id.radioButton_size_9).setVisibility(View.GONE);
            }
            if (!taopaiParams.hasAspectRatio(4)) {
                view.findViewById(R.id.radioButton_size_16).setVisibility(View.GONE);
            }
            if (!taopaiParams.hasAspectRatio(8)) {
                view.findViewById(R.id.radioButton_size_34).setVisibility(View.GONE);
            }
            // performClick goes through onClick, which applies the ratio to the crop view. A
            // hidden button is never preselected, so a code the params do not allow leaves the
            // crop free.
            if (selectedRatio == 8) {
                if (view.findViewById(R.id.radioButton_size_34).getVisibility() != View.GONE) {
                    mRadioGroup.clearCheck();
                    mRadioGroup.check(R.id.radioButton_size_34);
                    view.findViewById(R.id.radioButton_size_34).performClick();
                }
            } else if (selectedRatio == 1) {
                if (view.findViewById(R.id.radioButton_size_9).getVisibility() != View.GONE) {
                    mRadioGroup.clearCheck();
                    mRadioGroup.check(R.id.radioButton_size_9);
                    view.findViewById(R.id.radioButton_size_9).performClick();
                }
            } else if (selectedRatio == 2) {
                if (view.findViewById(R.id.radioButton_size_1).getVisibility() != View.GONE) {
                    mRadioGroup.clearCheck();
                    mRadioGroup.check(R.id.radioButton_size_1);
                    view.findViewById(R.id.radioButton_size_1).performClick();
                }
            } else if (selectedRatio == 4) {
                if (view.findViewById(R.id.radioButton_size_16).getVisibility() != View.GONE) {
                    mRadioGroup.clearCheck();
                    mRadioGroup.check(R.id.radioButton_size_16);
                    view.findViewById(R.id.radioButton_size_16).performClick();
                }
            }

        } else {
            mRadioGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Set by setCallback; while it is null, confirm still crops and closes but delivers nothing.
     */
    private OnCropCallback mCallback;
    private Bitmap mSourceBitmap;

    public void setCallback(OnCropCallback callback) {
        mCallback = callback;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        mSourceBitmap = bitmap;
    }

    public interface OnCropCallback {
        void onCropComplete(Bitmap bitmap, RectF rect);
    }
}
