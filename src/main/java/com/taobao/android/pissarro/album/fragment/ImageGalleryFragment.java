/*
 * Adds a bottom bar to the gallery grid: preview, an ensure button showing the checked count, and
 * an "original" checkbox visible only when the choose mode is 2. Grid check changes refresh the
 * bar. Preview opens ImagePreviewActivity with request code 132, passing the image lists as JSON.
 * A canceled preview returns checked and edited images; the edits accumulate in mEditedImageSet
 * and are merged into the grid's items. Ensure compresses the checked images and returns them
 * before finishing the activity. The checkbox writes Pissarro.setConfigured, is read back from
 * isReady, and onDestroy resets the flag to false.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.adapter.MediaImageAdapter;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.android.pissarro.external.Config;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.util.Collections;
import com.taobao.android.pissarro.util.Utils;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryFragment extends BasicGalleryFragment
        implements MediaImageAdapter.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Collects edits from every preview visit; each canceled preview merges into it, and the whole
     * set is then applied over the grid's current items.
     */
    private List<MediaImage> mEditedImageSet = new ArrayList<>();

    private Config mConfig;

    private TextView mTextPreview;
    private TextView mTextEnsure;
    private CheckBox mArtworkCheckBox;

    private CompressTaskManager mCompressManager;

    public ImageGalleryFragment() {
        mConfig = Pissarro.getInstance().getConfig();
    }

    /**
     * Matches by indexOf, so equality decides the match and only the first equal item is replaced;
     * edits with no match in dataSet are dropped.
     */
    private void replaceEditItems(List<MediaImage> dataSet, List<MediaImage> editedSet) {
        for (MediaImage itemEdit : editedSet) {
            int index = dataSet.indexOf(itemEdit);
            if (index >= 0) {
                dataSet.set(index, itemEdit);
            }
        }
    }

    /**
     * Like replaceEditItems but appends unmatched edits, e.g. dataSet [A, B] and edited [B', C],
     * with B' equal to B, give [A, B', C].
     */
    private void replaceOrAdd(List<MediaImage> dataSet, List<MediaImage> editedSet) {
        for (MediaImage itemEdit : editedSet) {
            int index = dataSet.indexOf(itemEdit);
            if (index >= 0) {
                dataSet.set(index, itemEdit);
            } else {
                dataSet.add(itemEdit);
            }
        }
    }

    /**
     * onItemClick passes null for all and shares the full list through
     * ImagePreviewFragment.mShareMemoryList instead; the checked list is always sent.
     */
    private void toPreviewActivity(List<MediaImage> all, int position) {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra("PREVIEW_ALL", JSON.toJSONString(all));
        intent.putExtra("PREVIEW_CHECKED", JSON.toJSONString(mImageGridFragment.getChecked()));
        intent.putExtra("PREVIEW_POSITION", position);
        startActivityForResult(intent, 132);
    }

    /**
     * e.g. 3 checked images enable both buttons and format the ensure text with 3; an empty
     * selection disables both and restores the plain ensure text.
     */
    private void updateBottomBar(List<MediaImage> checked) {
        if (Collections.isEmpty(checked)) {
            mTextPreview.setEnabled(false);
            mTextEnsure.setEnabled(false);
            mTextEnsure.setText(getString(R.string.pissarro_ensure));
        } else {
            mTextPreview.setEnabled(true);
            mTextEnsure.setEnabled(true);
            mTextEnsure.setText(String.format(getString(R.string.pissarro_ensure_number), checked.size()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK closes only for request 132; result code 1 closes for any request and passes 1
        // up; RESULT_CANCELED from request 132 merges the preview's changes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 132) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } else if (resultCode == 1) {
            getActivity().setResult(1);
            getActivity().finish();
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 132) {
            // Without result data there are no checked or edited lists to merge.
            if (data == null) return;
            List<MediaImage> checked = data.getParcelableArrayListExtra("PREVIEW_CHECKED");
            List<MediaImage> edited = data.getParcelableArrayListExtra("PREVIEW_EDITED");
            replaceOrAdd(mEditedImageSet, edited);

            // The merge works on a copy of the grid's items, so replaceWithDiff receives a
            // separate list.
            List<MediaImage> currAll = new ArrayList<>();
            currAll.addAll(mImageGridFragment.getAll());
            replaceEditItems(currAll, mEditedImageSet);

            mImageGridFragment.replaceWithDiff(currAll);
            mImageGridFragment.setChecked(checked);
            updateBottomBar(checked);

            // Sets the checkbox from the singleton flag; a changed state fires the listener, which
            // writes the flag back through setConfigured.
            mArtworkCheckBox.setChecked(Pissarro.getInstance().isReady());
        }
    }

    @Override
    public void onCheckedChanged(List<MediaImage> checked) {
        updateBottomBar(checked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview) {
            toPreviewActivity(mImageGridFragment.getChecked(), 0);
        } else if (id == R.id.ensure) {
            // getActivity is checked because the fragment may be detached by the time onComplete
            // runs.
            mCompressManager.compress(mImageGridFragment.getChecked(), new CompressTaskManager.OnCompressListener() {
                @Override
                public void onComplete(List<Image> images) {
                    //nullable
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        Utils.returnImages(getContext(), images);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag that the original checkbox set.
        Pissarro.getInstance().setConfigured(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole grid list is shared through a static field rather than the intent, and
        // position indexes into it.
        ImagePreviewFragment.mShareMemoryList = mImageGridFragment.getAll();
        toPreviewActivity(null, position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextPreview = view.findViewById(R.id.preview);
        mTextPreview.setOnClickListener(this);
        mTextEnsure = view.findViewById(R.id.ensure);
        mTextEnsure.setOnClickListener(this);

        mImageGridFragment.setOnCheckedChangeListener(this);
        mImageGridFragment.setOnItemClickListener(this);

        mArtworkCheckBox = view.findViewById(R.id.original);
        mArtworkCheckBox.setOnCheckedChangeListener(this);
        // Only choose mode 2 shows the checkbox; other modes hide it and leave the flag unchanged
        // here.
        if (mConfig.getChooseMode() == 2) {
            mArtworkCheckBox.setVisibility(View.VISIBLE);
            mArtworkCheckBox.setChecked(Pissarro.getInstance().isReady());
        } else {
            mArtworkCheckBox.setVisibility(View.GONE);
        }

        // Created here, so ensure taps depend on the view having been created.
        mCompressManager = new CompressTaskManager(getContext());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle writes the checked state straight into the Pissarro singleton.
        Pissarro.getInstance().setConfigured(isChecked);
    }
}
