/*
 * Single-pick gallery: tapping an image ends the selection at once, so the bottom bar is hidden.
 * In a camera or GIF flow the tap opens the image editor with request code 135, and the activity
 * finishes when that returns OK; otherwise the image is compressed in a CompressTask and the
 * compressed path is reported through Utils.onImagePicked before finishing.
 */
package com.taobao.taopai.business.image.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.FlowUtils;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.task.CompressTask;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.common.TPAdapterInstance;

/**
 * @desc gallery where clicking an image picks it directly.
 */
public class UnityGalleryFragment extends BasicGalleryFragment implements AdapterView.OnItemClickListener {

    public UnityGalleryFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results for request codes 135 and 136 finish the activity; all other results are
        // ignored.
        if (Activity.RESULT_OK == resultCode && (requestCode == 135 || requestCode == 136)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaImage mediaImage = mImageGridFragment.getItem(position);
        // Taps do nothing while FlowUtils reports a flow as enabled.
        if (FlowUtils.isFlowEnabled()) return;

        if (FlowUtils.isCameraOrGifFlow()) {
            Bundle bundle = new Bundle();
            // The editor receives the uncompressed image path under IMAGE_PATH.
            bundle.putString("IMAGE_PATH", mediaImage.getPath());
            TPAdapterInstance.navAdapter.navigation(getContext()).forResult(135).putExtra(bundle).start("http://h5.app.example/taopai/imageedit.html");
        } else {
            // Compresses off the main thread and then reports the compressed path. The callback
            // returns early once the fragment is detached, since getActivity() may be null after
            // detach.
            new CompressTask(getContext()) {
                @Override
                protected void onPostExecute(Image image) {
                    super.onPostExecute(image);
                    if (UnityGalleryFragment.this.getActivity() == null) return;
                    Utils.onImagePicked(UnityGalleryFragment.this.getContext(), image.getPath());
                    UnityGalleryFragment.this.getActivity().setResult(Activity.RESULT_OK);
                    UnityGalleryFragment.this.getActivity().finish();
                }
            }.execute(mediaImage);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        // Replaces the grid's click listener right after super.onViewCreated, before the grid's
        // own view copies it into its adapter.
        mImageGridFragment.setOnItemClickListener(this);
    }
}
