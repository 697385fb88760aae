/*
 * Shows pictures passed in as JSON in a swipeable pager and lets the user uncheck or recheck each
 * one. Arguments arrive through newInstance, and onCreateView parses KEY_IMAGE into mImages.
 * Unchecked pictures are collected in mCancelCheckItems instead of being removed, so page
 * positions stay stable while swiping. The back control returns the remaining pictures as the
 * activity result, and the complete button compresses them, broadcasts them and notifies
 * observers.
 */
package com.taobao.interact.publish.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.image.preview.view.PhotoView;
import com.taobao.interact.publish.R;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.ui.BubbleTextView;
import com.taobao.interact.publish.ui.BubbleTextViewWrapper;
import com.taobao.interact.publish.utils.CompressBitmapManager;
import com.taobao.interact.publish.utils.ImageLoaderUtils;
import com.taobao.interact.publish.utils.Observable;
import com.taobao.interact.publish.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * pictures preview fragment
 */
public class ImagePreviewFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private Activity            mActivity;

    private ViewGroup           mBackLayout;

    private ViewPager           mViewPager;

    private TextView            mTextTitle;

    private TextView            mCheckImage;

    private Button              mButtonComplete;

    private BubbleTextView      mBubbleTextView;

    private String              mIconRoundCheck;

    private String              mIconRoundCheckFill;

    private ArrayList<ImageSnapshot> mImages = new ArrayList<ImageSnapshot>();

    private int                 mCurPosition;

    /**
     * Save unselected pictures
     */
    private Set<ImageSnapshot>  mCancelCheckItems = new LinkedHashSet<ImageSnapshot>();

    private int    mTotalSize;

    public  static ImagePreviewFragment newInstance(Bundle bundle ) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored because setting the result, finishing and broadcasting all go through this
        // activity reference.
        this.mActivity = activity;
    }

    /**
     * Returns the still selected pictures to the previous page
     */
    public void onBackToPrevious() {

        // Remove the unselected items
        mImages.removeAll(mCancelCheckItems);

        // The remaining list goes under KEY_IMAGESNAPSHOT, which ImageMultiFragment reads when
        // request 5 returns.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", mImages);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mIconRoundCheck = getString(R.string.uik_icon_round_check);
        mIconRoundCheckFill = getString(R.string.uik_icon_round_check_fill);

        View view = inflater.inflate(R.layout.interact_preview_fragment, container, false);
        // 绑定ViewPager
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // 绑定标题
        mTextTitle = (TextView) view.findViewById(R.id.text_title);

        // 按钮"完成"
        mButtonComplete = (Button) view.findViewById(R.id.button_complete);

        // 绑定角标文本
        TextView textNumber = (TextView) view.findViewById(R.id.text_number);

        // 回退按钮
        mBackLayout = (ViewGroup) view.findViewById(R.id.layout_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackToPrevious();
            }
        });

        mBubbleTextView = new BubbleTextViewWrapper(textNumber);


        // 勾选按钮
        mCheckImage = (TextView) view.findViewById(R.id.image_checked);
        // 初始化为true
        mCheckImage.setSelected(true);
        // The text switches between the two icon strings, filled for checked and outline for
        // unchecked. Every page starts out checked.
        mCheckImage.setText(mCheckImage.isSelected() ? mIconRoundCheckFill : mIconRoundCheck);

        // 勾选按钮监听
        mCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling adds or removes the current page's snapshot in the cancel set. Because
                // it is a set, a repeated add has no effect, and LinkedHashSet keeps insertion
                // order.
                if (mCheckImage.isSelected()) {
                    mCheckImage.setSelected(false);
                    // 记录取消图片
                    mCancelCheckItems.add(mImages.get(mCurPosition));
                } else {
                    mCheckImage.setSelected(true);
                    // 移除取消图片
                    ImageSnapshot snapshot = mImages.get(mCurPosition);
                    mCancelCheckItems.remove(snapshot);
                }

                mCheckImage.setText(mCheckImage.isSelected() ? mIconRoundCheckFill : mIconRoundCheck);

                // 刷新bubble数字
                int total = mTotalSize - mCancelCheckItems.size();

                if (total == 0) {
                    mBubbleTextView.setVisibility(View.GONE);
                    mButtonComplete.setEnabled(false);
                } else {
                    mBubbleTextView.setVisibility(View.VISIBLE);
                    mButtonComplete.setEnabled(true);
                    // The bubble text is always written with Integer.toString, so it parses back
                    // to a number, and it is rewritten only when the count changed.
                    if (Integer.parseInt(mBubbleTextView.getText().toString()) != total) {
                        mBubbleTextView.setText(Integer.toString(total));
                    }
                }
            }
        });

        Bundle bundle = getArguments();

        // mTotalSize is fixed from this parsed list, and the counts and titles are measured
        // against it.
        mImages = (ArrayList<ImageSnapshot>) JSON.parseArray(bundle.getString("KEY_IMAGE"), ImageSnapshot.class);
        mTotalSize = mImages.size();

        // Defaults to 0. An out-of-range position leaves the pager on its first page with no title
        // set.
        int position = bundle.getInt("position", 0);

        mBubbleTextView.setVisibility(View.VISIBLE);
        mBubbleTextView.setText(Integer.toString(mTotalSize));
        // The adapter shares the mImages list itself, so pages match the same indexes used by
        // mCurPosition and the cancel set.
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(getActivity(), mImages);

        mViewPager.setAdapter(adapter);
        if (!(position < 0 || position >= mTotalSize)) {
            mViewPager.setCurrentItem(position);
            mCurPosition = position;
            mTextTitle.setText(String.format("%d/%d", position + 1, mTotalSize));
        }
        // 设置ViewPager滑动监听
        mViewPager.setOnPageChangeListener(this);

        mButtonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 移除未选中元素
                ArrayList<ImageSnapshot> selected = new ArrayList<ImageSnapshot>(mImages);
                selected.removeAll(mCancelCheckItems);

                // 压缩图片
                new CompressBitmapManager(getActivity(), selected)
                        .compressBitmaps(new CompressBitmapManager.OnCompleteListener() {
                            @Override
                            public void onComplete(ArrayList<ImageSnapshot> snapshots) {
                                Intent intent = new Intent();
                                intent.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", snapshots);
                                intent.setAction("com.taobao.interact.publish.action.IMAGE_RESULT");
                                Utils.sendBroadcast(mActivity, intent);
                                // After broadcasting, the shared Observable instance notifies its
                                // observers.
                                Observable.getInstance().notifyObservers();
                            }
                        });
            }
        });

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Called on each swipe. Page index 2 of 5 shows "3/5", and the check state is restored
        // from the cancel set.
        mCurPosition = position;
        mTextTitle.setText(String.format("%d/%d", position + 1, mTotalSize));
        mCheckImage.setSelected(!mCancelCheckItems.contains(mImages.get(position)));
        mCheckImage.setText(mCheckImage.isSelected() ? mIconRoundCheckFill : mIconRoundCheck);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public static class ImagePreviewAdapter extends PagerAdapter {
        private Context context;
        private List<ImageSnapshot> images;

        public ImagePreviewAdapter(Context context, List<ImageSnapshot> images){
            this.context = context;
            this.images = images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String url = images.get(position).getPath();
            // Each page is a new full-size PhotoView loaded by path and fit to center. The view
            // itself is returned as the page key, which is why isViewFromObject compares by
            // identity.
            PhotoView photoView = new PhotoView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setLayoutParams(layoutParams);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(photoView);
            ImageLoaderUtils.displayImage(url, photoView);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }
}
