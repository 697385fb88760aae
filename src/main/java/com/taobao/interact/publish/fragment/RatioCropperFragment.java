/*
 * Crop step: shows the bitmap from setCropBitmap in a RatioCropImageView locked to the ratio from
 * aspectRatio. Here that ratio comes from the shared PublishConfig, and subclasses can override
 * it. On the right button the image is cropped. If the config asks for a filter or sticker, the
 * crop is placed in GlobalBitmap and ImageFilterActivity starts; otherwise the crop is saved and
 * returned. Both the bitmap and the ConfigurationManager config must be set before onCreateView.
 */
package com.taobao.interact.publish.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.interact.cropper.ratio.RatioCropImageView;
import com.taobao.interact.publish.R;
import com.taobao.interact.publish.activity.ImageFilterActivity;
import com.taobao.interact.publish.bean.GlobalBitmap;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.service.PublishConfigCompat;
import com.taobao.interact.publish.task.SaveImageByPathTask;
import com.taobao.interact.publish.ui.NavigationBar;

/**
 * Crops the image to the config's aspect ratio. "Next" hands the crop to the filter screen when
 * a filter or sticker is asked for, else saves it and returns it to the caller.
 */
public class RatioCropperFragment extends Fragment {

    private Bitmap mBitmap;

    public void setCropBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /** The crop window's ratio, x then y. */
    protected int[] aspectRatio(Bitmap bitmap) {
        PublishConfig config = ConfigurationManager.getInstance().getPublishConfig();
        // Requires a config with an aspect ratio set; if either is null, the call throws.
        return new int[]{config.getAspectRatio().getAspectRatioX(), config.getAspectRatio().getAspectRatioY()};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interact_cropper_fragment, container, false);
        final RatioCropImageView cropView = (RatioCropImageView) view.findViewById(R.id.crop_image);
        int[] ratio = aspectRatio(mBitmap);
        // Each side is raised to at least 1, e.g. a ratio of {0, 4} becomes 1:4, so the crop view
        // never gets a zero side.
        cropView.setAspectRatio(Math.max(1, ratio[0]), Math.max(1, ratio[1]));
        cropView.setImageBitmap(mBitmap);
        NavigationBar navigationBar = (NavigationBar) view.findViewById(R.id.NavigationBar);
        navigationBar.setNextText(R.string.interact_next);
        navigationBar.setOnNavViewClickListener(new NavigationBar.OnNavViewClickListener() {
            @Override
            public void onNavClick(NavigationBar.NavIndex index) {
                if (index == NavigationBar.NavIndex.LEFT) {
                    // Goes back through onBackPressed, so the activity's normal back handling
                    // applies.
                    getActivity().onBackPressed();
                } else if (index == NavigationBar.NavIndex.RIGHT) {
                    // The crop is taken from the window's position at click time.
                    onCropped(cropView.getCroppedImage());
                }
            }
        });
        return view;
    }

    private void onCropped(final Bitmap cropped) {
        // The config is read again at click time rather than when the view was created.
        PublishConfigCompat config = new PublishConfigCompat(ConfigurationManager.getInstance().getPublishConfig());
        if (config.isRequestFilter() || config.isRequestSticker()) {
            // The crop is handed over in the static GlobalBitmap holder, for the filter screen to
            // read, instead of going in the intent.
            GlobalBitmap.setBitmap(cropped);
            // The activity starts it with request code 4, so the result returns to the activity,
            // not to this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), ImageFilterActivity.class), 4);
            return;
        }
        // With no filter or sticker requested, the crop is saved and returned directly.
        SaveImageByPathTask.saveAndFinish(getActivity(), cropped);
    }
}
