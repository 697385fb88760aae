/*
 * Full-screen image pager for the album preview, with a check badge, a strip of checked images and
 * buttons that hand images on to an editor page. onViewCreated reads all and checked images from
 * the arguments, falls back to the static mShareMemoryList, wires the pager and adds
 * CheckedBottomFragment. Page changes update mCurrentPosition, the title, the badge and the
 * strip's highlight. Checking goes through handleCheckedState, which enforces the configured
 * maximum and refreshes the ensure label and strip visibility. Edits returned under request 133
 * replace the current image's path and are collected in mEditedList; request 138 results go
 * straight back to the host activity.
 */
package com.taobao.taopai.business.image.preview.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.view.CheckableView;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.ActionBarFragment;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.FlowUtils;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.preview.ImagePreviewActivity;
import com.taobao.taopai.business.image.preview.adapter.ImagePreviewAdapter;
import com.taobao.taopai.business.image.preview.util.Compat;
import com.taobao.taopai.business.image.preview.view.PhotoViewAttacher;
import com.taobao.taopai.business.image.task.CompressTaskManager;
import com.taobao.taopai.business.image.util.Collections;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.common.TPAdapterInstance;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragment extends ActionBarFragment implements
    ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so it is shared by every instance and outlives any one of them. It is read only when
     * the PREVIEW_ALL argument yields no list, and it is cleared in onDestroy.
     */
    public static List<MediaImage> mShareMemoryList;
    private List<MediaImage> mAllMediaImages;
    private List<MediaImage> mCheckedMediaImages;
    /**
     * Index of the page last reported to onPageSelected; handleCheckedState and the 133 result act
     * on the image at this index.
     */
    private int mCurrentPosition;
    private TextView mTextEnsure;
    private ViewPager mViewPager;
    private ImagePreviewAdapter mPreviewAdapter;
    /**
     * Captured once from mAllMediaImages in onViewCreated and used as the title's denominator.
     */
    private int mTotalCount;
    private CheckableView mCheckableView;
    private View mBottomBar;
    /**
     * True while the action bar and bottom bar are shown; each tap on an image flips it.
     */
    private boolean mIsExpand = true;
    /**
     * Images whose path was replaced by an edit, kept without duplicates by equals and returned to
     * the caller on back.
     */
    private List<MediaImage> mEditedList = new ArrayList<>();
    private CompressTaskManager mCompressManager;
    /**
     * Created together with this fragment so it can be configured before it is added to the
     * activity in onViewCreated.
     */
    private CheckedBottomFragment mBottomFragment = CheckedBottomFragment.newInstance();
    private Config mConfig = Pissarro.getInstance().getConfig();

    /**
     * indexOf uses equals, so an image already recorded is replaced in place rather than appended
     * again. For example, editing the same image twice leaves one entry that holds the latest
     * object.
     */
    private void addToEditedList(MediaImage image) {
        int index = mEditedList.indexOf(image);
        if (index >= 0) {
            mEditedList.set(index, image);
        } else {
            mEditedList.add(image);
        }
    }

    /**
     * Reports the lists with RESULT_CANCELED, so the caller still receives the checked and edited
     * images when the user leaves without confirming.
     */
    private void backGalleryActivity() {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED",
            (ArrayList<? extends Parcelable>) mCheckedMediaImages);
        intent.putParcelableArrayListExtra("PREVIEW_EDITED", (ArrayList<? extends Parcelable>) mEditedList);
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }

    /**
     * The guard makes a repeated request for the same state a no-op, so the animations are not
     * restarted. Hiding slides the bar down by its own height, which moves it out of its laid-out
     * place; showing returns the translation to 0.
     */
    private void changeExpandState(boolean newState) {
        if (mIsExpand == newState) {
            return;
        }
        mIsExpand = newState;
        if (mIsExpand) {
            showActionBar();
            mBottomBar.animate().translationY(0).start();
        } else {
            hideActionBar();
            mBottomBar.animate().translationY(mBottomBar.getHeight()).start();
        }
        setStatusBarEnable(mIsExpand);
    }

    private void handleCheckedState(View view) {
        CheckableView checkableView = (CheckableView) view;
        // Only a new check is limited; unchecking is always allowed. With a maximum of 9 and 9
        // images checked, tapping an unchecked badge shows the dialog and changes nothing.
        if (!checkableView.isChecked() && mCheckedMediaImages.size() >= mConfig.getMaxCount()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(String.format(
                getContext().getString(R.string.taopai_pissarro_maximum_pic), mConfig.getMaxCount()));
            builder.setPositiveButton(getContext().getString(R.string.taopai_pissarro_permission_dialog_ok), null);
            builder.show();
            return;
        }

        // mCurrentPosition can lie past the list end, for example position 0 with an empty list,
        // because onPageSelected stores it before checking.
        if (mCurrentPosition >= mAllMediaImages.size()) {
            return;
        }
        MediaImage item = mAllMediaImages.get(mCurrentPosition);


        if (!checkableView.isChecked()) {
            mBottomFragment.addItem(item);
            // Both values are read from mCheckedMediaImages after addItem. The strip highlights
            // the last index, and the badge number is the item's index plus one, so a first check
            // shows 1.
            mBottomFragment.setCheckedPosition(mCheckedMediaImages.size() - 1);
            mCheckableView.setNumberWithAnimation(mCheckedMediaImages.indexOf(item) + 1);
        } else {
            mBottomFragment.removeItem(item);
            mCheckableView.setChecked(false);
        }
        updateBottombar(mCheckedMediaImages);
    }

    public static ImagePreviewFragment newInstance(Bundle bundle) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Status-bar toggling applies only where translucent status is supported, matching the
     * condition in setupToolbar.
     */
    private void setStatusBarEnable(boolean enable) {
        if (!Compat.supportsTranslucentStatus()) {
            return;
        }
        Utils.setStatusBarEnabled(getActivity().getWindow(), enable);
    }


    private void setupToolbar() {
        ViewGroup toolbar = getToolbar();
        // The layout flags let content draw behind the status bar. The toolbar's top margin is
        // therefore set to the status bar height to keep the toolbar below it.
        if (Compat.supportsTranslucentStatus()) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            int statusBarHeight = Utils.getStatusBarHeight(getActivity());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            params.topMargin = statusBarHeight;
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * Sends only the image on screen and forwards the taopai params argument unchanged; request
     * 138 routes the editor's result to onActivityResult.
     */
    private void toEffectsActivity() {
        List<MediaImage> editList = new ArrayList<>();
        MediaImage current = getCurrentItem();
        if (current != null) {
            editList.add(current);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        extras.putParcelableArrayList("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) editList);
        TPAdapterInstance.navAdapter.navigation(getContext())
            .forResult(138)
            .putExtra(extras)
            .start("http://h5.m.app.example/editor/imageedit.html");
    }

    /**
     * Works on a copy, so adding the fallback image leaves mCheckedMediaImages unchanged. When
     * nothing is checked, the current image is sent alone; when there is no current image either,
     * an empty list is sent.
     */
    private void toMultipleEditActivity() {
        List<MediaImage> resultImages = new ArrayList<>();
        resultImages.addAll(mCheckedMediaImages);
        if (Collections.isNullOrEmpty(resultImages)) {
            MediaImage current = getCurrentItem();
            if (current != null) {
                resultImages.add(current);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        bundle.putParcelableArrayList("PREVIEW_CHECKED",
                (ArrayList<? extends Parcelable>) resultImages);
        TPAdapterInstance.navAdapter.navigation(getContext())
                .forResult(138)
                .putExtra(bundle)
                .start("http://h5.m.app.example/editor/imageedit.html");
    }

    /**
     * Callers pass a 1-based position, so page 0 of 12 is titled 1/12.
     */
    private void updateActionBarTitle(int position) {
        if (getActionBar() != null) {
            getActionBar().setTitle(String.format("%d/%d", position, mTotalCount));
        }
    }

    /**
     * A null or empty list shows the plain label and hides the strip. Otherwise the label carries
     * the count: 3 checked images fill 3 into the numbered string. Whether Pissarro is initialized
     * picks the string pair, and commitAllowingStateLoss lets the change run even after state has
     * been saved.
     */
    private void updateBottombar(List<MediaImage> list) {
        if (Collections.isNullOrEmpty(list)) {
            mTextEnsure.setText(Pissarro.getInstance().isInitialized() ? getString(R.string.taopai_pissarro_continue) : getString(R.string.taopai_pissarro_ensure));
            getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .hide(mBottomFragment)
                .commitAllowingStateLoss();
        } else {
            mTextEnsure.setText(String.format(getString(Pissarro.getInstance().isInitialized() ? R.string.taopai_pissarro_continue_with_number : R.string.taopai_pissarro_ensure_number), list.size()));
            getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .show(mBottomFragment)
                .commitAllowingStateLoss();
        }
    }

    /**
     * Only images already checked are touched. The edited object replaces its equal entry so the
     * strip shows the new path, and unchecked images are left out.
     */
    private void updateCheckedList(MediaImage image) {
        int index = mCheckedMediaImages.indexOf(image);
        if (index >= 0) {
            mCheckedMediaImages.set(index, image);
            mBottomFragment.notifyDataSetChanged();
        }
    }

    @Nullable
    public MediaImage getCurrentItem() {
        // Reads the pager's own current item rather than mCurrentPosition, and returns null for an
        // empty list or an out-of-range index.
        int currentIndex = mViewPager.getCurrentItem();
        if (currentIndex < 0 || currentIndex >= mAllMediaImages.size()) {
            return null;
        }
        return mAllMediaImages.get(currentIndex);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_preview_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 133: {
                if (data == null) {
                    return;
                }
                String imagePath = data.getStringExtra("IMAGE_PATH");
                // The edit applies to the image at mCurrentPosition. That image is marked edited
                // and recorded in mEditedList and the checked list before the pager redraws.
                MediaImage currentImage = mAllMediaImages.get(mCurrentPosition);
                currentImage.setPath(imagePath);
                currentImage.setEdited(true);
                addToEditedList(currentImage);
                updateCheckedList(currentImage);
                mAllMediaImages.set(mCurrentPosition, currentImage);
                mPreviewAdapter.notifyDataSetChanged();
                break;
            }
            case 138: {
                // The editor result from any navigation started with 138 is handed unchanged to
                // the host activity, which then closes.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    public void onBackPressed() {
        backGalleryActivity();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The original checkbox writes the global single image mode directly.
        Pissarro.getInstance().setSingleImageMode(isChecked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.media_check) {
            handleCheckedState(v);
        } else if (id == R.id.edit) {
            toEffectsActivity();
        } else if (id == R.id.ensure) {
            // When Pissarro is initialized and any flow is enabled, confirming skips compression
            // and opens the editor with the checked images.
            if (Pissarro.getInstance().isInitialized() && FlowUtils.isAnyFlowEnabled()) {
                toMultipleEditActivity();
                return;
            }

            // With nothing checked, confirming uses the image on screen and adds it to
            // mCheckedMediaImages itself, so it stays checked afterwards.
            if (Collections.isNullOrEmpty(mCheckedMediaImages)) {
                MediaImage current = getCurrentItem();
                if (current != null) {
                    mCheckedMediaImages.add(current);
                }
            }
            mCompressManager.compress(
                mCheckedMediaImages,
                new CompressTaskManager.OnCompressListener() {
                    @Override
                    public void onComplete(List<Image> compressedImages) {
                        // Compression results are rebuilt as new MediaImage objects that carry
                        // only path and id, so other fields of the checked images are not passed
                        // on.
                        ArrayList<MediaImage> checkedMediaImages = new ArrayList<>();
                        for (Image compressed : compressedImages) {
                            MediaImage mediaImage = new MediaImage();
                            mediaImage.setPath(compressed.getPath());
                            mediaImage.setId(compressed.id);
                            checkedMediaImages.add(mediaImage);
                        }
                        TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
                        // The editor page is chosen by the scene flag in the taopai params.
                        String url = taopaiParams.isOnionFittingRoomBizScene() ? "http://h5.m.app.example/editor/pose-photo-edit.html" : "http://h5.m.app.example/editor/imageedit.html";
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pissaro_taopai_param", taopaiParams);
                        bundle.putParcelableArrayList("PREVIEW_CHECKED", checkedMediaImages);
                        Context ctx = getContext();
                        // Compression completes later, and by then the fragment may be detached;
                        // without a context no navigation happens.
                        if (ctx != null) {
                            TPAdapterInstance.navAdapter.navigation(ctx)
                                    .forResult(138)
                                    .putExtra(bundle)
                                    .start(url);
                        }
                    }
                });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pager's listeners and the static shared list, so neither keeps this screen's
        // images referenced after it is destroyed.
        mViewPager.clearOnPageChangeListeners();
        mShareMemoryList = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backGalleryActivity();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        updateActionBarTitle(position + 1);
        // The title is updated first, so even an index past the list end is shown. The badge and
        // strip are updated only for a real image.
        if (position >= mAllMediaImages.size()) {
            return;
        }
        MediaImage image = mAllMediaImages.get(position);
        if (mCheckedMediaImages.contains(image)) {
            mCheckableView.setNumber(mCheckedMediaImages.indexOf(image) + 1);
        } else {
            mCheckableView.setChecked(false);
        }
        // indexOf gives -1 for an unchecked image, and that value is passed to the strip as is.
        int pos = mCheckedMediaImages.indexOf(image);
        mBottomFragment.setCheckedPosition(pos);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setupToolbar();
        // The add is committed asynchronously, so the bottom fragment has no view yet.
        // setCheckedList at the end stores the list for it to apply in its own onViewCreated.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id
            .preview_bar_container, mBottomFragment)
            .commitAllowingStateLoss();
        mBottomFragment.setOnCheckedChangeListener(
            new CheckedBottomFragment.OnCheckedChangeListener() {
                @Override
                public void onCheckedChange(MediaImage image) {
                    // Jumps the pager to the tapped checked image, which is located by equals in
                    // the full list.
                    mViewPager.setCurrentItem(mAllMediaImages.indexOf(image));
                }
            }
        );
        mCompressManager = new CompressTaskManager(getContext());
        mBottomBar = view.findViewById(R.id.bottom_container);
        mBottomBar.getBackground().setAlpha(243);
        TextView textEdit = (TextView) view.findViewById(R.id.edit);
        textEdit.setOnClickListener(this);
        if (FlowUtils.isAnyFlowEnabled()) {
            Pissarro.getInstance().isInitialized();
        }
        mTextEnsure = (TextView) view.findViewById(R.id.ensure);
        mTextEnsure.setOnClickListener(this);
        if(Pissarro.getInstance().isInitialized()){
            mTextEnsure.setText(getResources().getString(R.string.taopai_pissarro_continue));
        }

        CheckBox original = (CheckBox) view.findViewById(R.id.original);
        original.setOnCheckedChangeListener(this);
        // The original checkbox is shown only for a grid span of 2, and it then starts from the
        // current single image mode.
        if (mConfig.getGridSpan() == 2) {
            original.setVisibility(View.VISIBLE);
            original.setChecked(Pissarro.getInstance().isSingleImageMode());
        } else {
            original.setVisibility(View.GONE);
        }
        mCheckableView = (CheckableView) view.findViewById(R.id.media_check);
        mCheckableView.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        Bundle arguments = getArguments();
        mAllMediaImages = JSON.parseArray(
            arguments.getString("PREVIEW_ALL"),
            MediaImage.class);
        // Fall back to the list shared in memory when none was passed as JSON
        if (mAllMediaImages == null) {
            mAllMediaImages = mShareMemoryList;
        }
        mCheckedMediaImages = JSON.parseArray(
            arguments.getString("PREVIEW_CHECKED"),
            MediaImage.class);
        if (mCheckedMediaImages == null) {
            mCheckedMediaImages = new ArrayList<>();
        }
        if (mAllMediaImages == null) {
            mAllMediaImages = new ArrayList<>();
        }
        // Defaults to 0 when the argument is absent.
        int currentIndex = arguments.getInt("PREVIEW_POSITION");
        mTotalCount = mAllMediaImages.size();
        mPreviewAdapter = new ImagePreviewAdapter(getActivity(), mAllMediaImages);
        mViewPager.setAdapter(mPreviewAdapter);
        mPreviewAdapter.setOnViewTapListener(this);
        // The page listener is added after setCurrentItem, so the initial selection is applied by
        // calling onPageSelected directly.
        mViewPager.setCurrentItem(currentIndex);
        mViewPager.addOnPageChangeListener(this);
        onPageSelected(currentIndex);

        // Sets the ensure label and strip visibility for the images that arrived already checked.
        updateBottombar(mCheckedMediaImages);

        mBottomFragment.setCheckedList(mCheckedMediaImages);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Each tap on an image toggles between showing and hiding both bars.
        changeExpandState(!mIsExpand);
    }
}
