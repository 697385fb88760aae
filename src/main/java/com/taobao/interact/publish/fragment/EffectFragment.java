/*
 * Final step screen: shows the bitmap passed to setBitmap. The left button closes the activity,
 * and the right button saves the bitmap and returns it to the caller through
 * SaveImageByPathTask.saveAndFinish. setBitmap must be called before the view is created, because
 * onCreateView reads mBitmap once and a later call does not change the image shown.
 */
package com.taobao.interact.publish.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.interact.publish.R;
import com.taobao.interact.publish.task.SaveImageByPathTask;
import com.taobao.interact.publish.ui.NavigationBar;

/**
 * The filter and sticker step: shows the image; "done" saves it and returns it to the caller.
 * The filters and stickers themselves (the pixel engine's controllers) are not in the build.
 */
public class EffectFragment extends Fragment {

    private Bitmap mBitmap;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.interact_effect_fragment, container, false);
        ((ImageView) view.findViewById(R.id.effect_image)).setImageBitmap(mBitmap);
        NavigationBar navigationBar = (NavigationBar) view.findViewById(R.id.NavigationBar);
        navigationBar.setNextText(R.string.interact_complete);
        navigationBar.setOnNavViewClickListener(new NavigationBar.OnNavViewClickListener() {
            @Override
            public void onNavClick(NavigationBar.NavIndex index) {
                // LEFT finishes the whole activity without saving, instead of going back one step.
                if (index == NavigationBar.NavIndex.LEFT) {
                    getActivity().finish();
                } else if (index == NavigationBar.NavIndex.RIGHT) {
                    save();
                }
            }
        });
        return view;
    }

    private void save() {
        // Saves the bitmap exactly as it was set; no effect is applied here.
        SaveImageByPathTask.saveAndFinish(getActivity(), mBitmap);
    }
}
