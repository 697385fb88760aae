/*
 * Drives multi-selection in the gallery: the grid reports checked images, a bottom bar shows the
 * count and offers preview and confirm, and both open other pages for a result with request code
 * 132. When the preview page is cancelled it returns the checked list and any edited images; edits
 * pile up in mEditedImageSet across round trips, are merged into a copy of the grid items and
 * pushed back with a diff, and the checked state is restored. An original-image checkbox, shown
 * only for a two-column grid, mirrors the single-image mode held by the shared Pissarro instance,
 * which is reset when the fragment is destroyed.
 */
package com.taobao.taopai.business.image.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.adapter.MediaImageAdapter;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;
import com.taobao.taopai.business.image.task.CompressTaskManager;
import com.taobao.taopai.business.image.util.Collections;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc the key module which is responsible for the gallery.
 */
public class ImageGalleryFragment extends BasicGalleryFragment implements MediaImageAdapter.OnCheckedChangeListener,
        View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView mTextPreview;//preview of the images.
    private TextView mTextEnsure;//way to confirm the local images.
    private CheckBox mArtworkCheckBox;//check mode of the local images.
    /**
     * Edited images gathered from every cancelled preview, so earlier edits are applied again on
     * each later return.
     */
    private List<MediaImage> mEditedImageSet = new ArrayList<>();
    private CompressTaskManager mCompressManager;
    private Config mConfig;

    public ImageGalleryFragment() {
        mConfig = Pissarro.getInstance().getConfig();
    }

    /**
     * @desc put the edited content to the one list where the images exist.
     * @param destList
     * @param modifiedList
     */
    private void replaceEditItems(List<MediaImage> destList, List<MediaImage> modifiedList) {
        // Replaces only images already present in destList, matched by equals; images not found
        // are dropped.
        for (MediaImage image : modifiedList) {
            int index = destList.indexOf(image);
            if (index >= 0) {
                destList.set(index, image);
            }
        }
    }

    /**
     * @desc edited content update to the content to the existing images.
     * @param destList
     * @param modifiedList
     */
    private void replaceOrAdd(List<MediaImage> destList, List<MediaImage> modifiedList) {
        // Like replaceEditItems but appends images not found: for destList [A, B] and modifiedList
        // [B2, C] where B2 equals B, the result is [A, B2, C].
        for (MediaImage image : modifiedList) {
            int index = destList.indexOf(image);
            if (index >= 0) {
                destList.set(index, image);
            } else {
                destList.add(image);
            }
        }
    }

    /**
     * @desc point to jump the selected images to the preview page.
     * @param previewList
     * @param position
     */
    private void toPreviewActivity(List<MediaImage> previewList, int position) {
        // Lists travel as JSON strings and the task params are copied from this fragment's
        // arguments; position picks the first image shown. Nothing is opened once the fragment is
        // detached.
        Bundle bundle = new Bundle();
        bundle.putString("PREVIEW_ALL", JSON.toJSONString(previewList));
        bundle.putString("PREVIEW_CHECKED", JSON.toJSONString(mImageGridFragment.getChecked()));
        bundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        bundle.putInt("PREVIEW_POSITION", position);
        FragmentActivity activity = this.getActivity();
        if (null == activity) {
            return;
        }
        TPControllerManager.getInstance(activity).navigateForResult("http://h5.app.example/taopai/image_preview.html", bundle, 132);
    }

    /**
     * @desc update the content.
     * @param checkedList
     */
    private void updateBottomBar(List<MediaImage> checkedList) {
        // A null or empty list disables both buttons and shows the plain continue label; otherwise
        // the label carries the count, so three checked images format the number 3 into it.
        if (Collections.isNullOrEmpty(checkedList)) {
            mTextPreview.setEnabled(false);
            mTextEnsure.setEnabled(false);
            mTextEnsure.setText(getString(R.string.taopai_pissarro_continue));
        } else {
            mTextPreview.setEnabled(true);
            mTextEnsure.setEnabled(true);
            mTextEnsure.setText(String.format(getString(R.string.taopai_pissarro_continue_with_number), checkedList.size()));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.preview) {
            toPreviewActivity(mImageGridFragment.getChecked(), 0);
        } else if (viewId == R.id.ensure_t) {
            //给mMediaSelectedList赋值
            ArrayList<MediaImage> mMediaSelectedList = new ArrayList<>();
            // Copied into an ArrayList because putParcelableArrayList needs one; an empty
            // selection opens nothing.
            mMediaSelectedList.addAll(mImageGridFragment.getChecked());
            if (mMediaSelectedList.size() <= 0) {
                return;
            }
            TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
            String targetUrl = "http://h5.app.example/taopai/imageedit.html";
            // The pose-photo editor replaces the default editor only when params are present and
            // mark that scene.
            if (taopaiParams != null && taopaiParams.isOnionFittingRoomBizScene()) {
                targetUrl = "http://h5.app.example/taopai/pose-photo-edit.html";
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("pissaro_taopai_param", taopaiParams);
            bundle.putParcelableArrayList("PREVIEW_CHECKED", mMediaSelectedList);
            FragmentActivity activity = this.getActivity();
            if (null == activity) {
                return;
            }
            TPControllerManager.getInstance(activity).navigateForResult(targetUrl, bundle, 132);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Start preview
        ImagePreviewFragment.mShareMemoryList = mImageGridFragment.getAll();
        // The full grid list goes through a static field instead of the bundle, so previewList is
        // null here and position is the clicked grid position.
        toPreviewActivity(null, position);
    }

    @Override
    public void onCheckedChanged(List<MediaImage> previewList) {
        // Called by the grid adapter with its checked list; the other onCheckedChanged overload
        // serves the original-image checkbox.
        updateBottomBar(previewList);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextPreview = (TextView) view.findViewById(R.id.preview);
        mTextPreview.setOnClickListener(this);
        mTextEnsure = (TextView) view.findViewById(R.id.ensure_t);
        mTextEnsure.setOnClickListener(this);
        // Set right after super.onViewCreated, while the grid's add is still pending, because the
        // grid copies its listeners into its adapter only when its own view is created.
        mImageGridFragment.setOnCheckedChangeListener(this);
        mImageGridFragment.setOnItemClickListener(this);

        mArtworkCheckBox = (CheckBox) view.findViewById(R.id.original);
        mArtworkCheckBox.setOnCheckedChangeListener(this);
        // The checkbox appears only for a two-column grid and starts from the shared single-image
        // mode.
        if (mConfig.getGridSpan() == 2) {
            mArtworkCheckBox.setVisibility(View.VISIBLE);
            mArtworkCheckBox.setChecked(Pissarro.getInstance().isSingleImageMode());
        } else {
            mArtworkCheckBox.setVisibility(View.GONE);
        }

        mCompressManager = new CompressTaskManager(getContext());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes straight to the shared Pissarro instance, so other pages read the same mode.
        Pissarro.getInstance().setSingleImageMode(isChecked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for code 132 forwards its data to the host and finishes; result code 1 is
        // forwarded and finishes for any request code.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 132) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        } else if (1 == resultCode) {
            getActivity().setResult(1);
            getActivity().finish();
        } else if (Activity.RESULT_CANCELED == resultCode && requestCode == 132) {
            if (data == null) {
                return;
            }
            // A cancelled preview returns its checked list and edited images: edits are merged
            // into mEditedImageSet, applied to a copy of the grid items and diffed into the
            // adapter, then the checked state, bottom bar and checkbox are restored.
            List<MediaImage> oldPreviewCheckedList = data.getParcelableArrayListExtra("PREVIEW_CHECKED");
            List<MediaImage> previewEditList = data.getParcelableArrayListExtra("PREVIEW_EDITED");
            replaceOrAdd(mEditedImageSet, previewEditList);
            List<MediaImage> allImageList = new ArrayList<>();
            allImageList.addAll(mImageGridFragment.getAll());
            replaceEditItems(allImageList, mEditedImageSet);
            mImageGridFragment.replaceWithDiff(allImageList);
            mImageGridFragment.setChecked(oldPreviewCheckedList);
            updateBottomBar(oldPreviewCheckedList);
            mArtworkCheckBox.setChecked(Pissarro.getInstance().isSingleImageMode());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared mode so the next gallery session starts with it off.
        Pissarro.getInstance().setSingleImageMode(false);
    }
}
