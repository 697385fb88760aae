/*
 * Bottom bar of the camera screen with album, take-picture and posture buttons. A click logs a
 * statistic and then reports one TYPE_ constant to a single OnCameraBottomClickListener. On view
 * creation an ImageCursorHelper loader starts with the fragment's arguments. The first image it
 * returns is shown on the album button as a 300 by 300 thumbnail. onDestroy releases the loader
 * with the same CAMERA_LOADER_ID used to start it.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.android.pissarro.album.loader.ImageCursorHelper;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.Collections;

import java.util.List;

public class CameraBottomFragment extends BaseFragment implements ImageCursorHelper.LoaderCallback,
        View.OnClickListener {

    /**
     * Values passed to onBottomClick, one per button: album 1, take picture 2, posture 3.
     */
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_TAKE_PICTURE = 2;
    public static final int TYPE_POSE = 3;

    /**
     * One id is used both to start and to destroy the loader, so the two calls must keep using the
     * same constant.
     */
    private static final int CAMERA_LOADER_ID = 111;

    private OnCameraBottomClickListener mOnCameraBottomClickListener;

    private ImageView mImageViewAblum;
    private ImageCursorHelper mImageCursorHelper;

    /**
     * Captured when the fragment is constructed; onClick reads the config again for the biz id.
     */
    private Config mConfig = Pissarro.getInstance().getConfig();

    private void setupView(View view) {
        mImageViewAblum = (ImageView) view.findViewById(R.id.album);
        mImageViewAblum.setOnClickListener(this);

        View takePicture = view.findViewById(R.id.take_picture);
        takePicture.setOnClickListener(this);

        View postureContainer = view.findViewById(R.id.posture_container);
        postureContainer.setOnClickListener(this);
        // The posture entry is made visible only when enabled; otherwise it keeps the visibility
        // given by the layout, though its click listener is still set.
        if (mConfig.isPostureEnabled()) {
            postureContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获得布局的资源id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_bottom_fragment;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click does nothing at all, so no statistic is logged either.
        if (mOnCameraBottomClickListener == null) {
            return;
        }
        String buttonParams = "bizid=" + Pissarro.getInstance().getConfig().getBizId();
        int id = v.getId();
        if (id == R.id.take_picture) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbum", "Photo", buttonParams);
            mOnCameraBottomClickListener.onBottomClick(TYPE_TAKE_PICTURE);
        } else if (id == R.id.posture_container) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbum", "Posture", buttonParams);
            mOnCameraBottomClickListener.onBottomClick(TYPE_POSE);
        } else if (id == R.id.album) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbum", "Album", buttonParams);
            mOnCameraBottomClickListener.onBottomClick(TYPE_ALBUM);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is null when the view was never created, so there is no loader to release.
        if (mImageCursorHelper != null) {
            mImageCursorHelper.destory(CAMERA_LOADER_ID);
        }
    }

    @Override
    public void onLoadFinished(List<MediaImage> images) {
        // An empty result leaves the album button's current image unchanged; otherwise only the
        // first image in the list is used.
        if (!Collections.isEmpty(images)) {
            MediaImage image = images.get(0);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.animate();
            // The image is requested at 300 by 300, whatever size the album button itself has.
            builder.setOverrideSize(300, 300);
            ImageOptions options = builder.build();
            Pissarro.getImageLoader().display(image.getPath(), options,
                    mImageViewAblum);
        }
    }

    @Override
    public void onLoaderReset() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupView(view);

        mImageCursorHelper = new ImageCursorHelper(getActivity(), this);
        // The loader is started only after setupView, so mImageViewAblum exists by the time
        // onLoadFinished can display into it.
        mImageCursorHelper.start(getArguments(), CAMERA_LOADER_ID);
    }

    public void setOnCameraBottomClickListener(OnCameraBottomClickListener onCameraBottomClickListener) {
        mOnCameraBottomClickListener = onCameraBottomClickListener;
    }

    public interface OnCameraBottomClickListener {

        void onBottomClick(int type);
    }
}
