/*
 * Backs a grid of local images and videos for a multi-pick screen. updateDataAndNotify supplies
 * the items, and getView binds each cell's thumbnail, selection badge and video duration. Taps on
 * a cell's hot region go through onClick and checkBtnClick into changeSelection. The selected list
 * belongs to the caller and is changed in place, and its order gives the 1-based numbers shown on
 * the badges. An item is added only after existence, video size, image size and count checks pass.
 * After each accepted change every cell is redrawn and the optional OnCheckChangedListener is
 * told.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.kit.util.AppOpsUtil;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.message.ui.biz.mediapick.view.util.SizeFormatUtil;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The adapter registers itself as the success listener of every cell image, so onHappen runs for
 * each thumbnail that loads.
 */
public class GalleryAdapter extends BaseAdapter implements View.OnClickListener,IPhenixListener<SuccPhenixEvent> {
    private static final String TAG = "GalleryAdapter";

    private LayoutInflater infalter;
    /**
     * updateDataAndNotify replaces this list wholesale, and the position tags set in getView index
     * into it.
     */
    private List<ImageItem> mImageItemList = new ArrayList<>();//全部数据
    /**
     * Selection stops once mSelectedList holds this many items; with 9 and 9 already chosen, a
     * tenth tap is rejected.
     */
    private int maxCount;
    /**
     * Both byte limits reject only sizes strictly greater than the limit, so a file exactly at the
     * limit passes.
     */
    private long maxVideoSize;
    private long maxImageSize;
    private int defaultImageResId;
    /**
     * Used as a String.format pattern with maxCount as its argument; a null or empty value
     * suppresses the message.
     */
    private String maxToast = "toast";
    /**
     * Shared with the caller rather than copied, so additions and removals here are visible
     * outside the adapter.
     */
    private List<ImageItem> mSelectedList;
    private OnCheckChangedListener mOnCheckChangedListener;
    private Context mContext;

    /**
     * A quarter of the screen width, computed once; it is used as both the cell side and the
     * preload size.
     */
    private int mItemWidth;

    public GalleryAdapter(Context context, int maxCount, long maxVideoSize, long maxImageSize, int defaultImageResId,
                          String maxToast, List<ImageItem> selectedList) {
        mContext = context;
        this.maxCount = maxCount;
        this.maxImageSize = maxImageSize;
        this.maxVideoSize = maxVideoSize;
        this.defaultImageResId = defaultImageResId;
        this.maxToast = maxToast;
        mSelectedList = selectedList;
        infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItemWidth = DisplayUtil.getScreenWidth() / 4;
    }

    @Override
    public int getCount() {
        return mImageItemList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return mImageItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // A cell is inflated and its child views are cached in a ViewHolder tag only when no
        // recycled view is offered; a recycled view reuses its holder and is fully rebound below.
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.alimp_multi_pick_gallery_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.imageItem = (TUrlImageView) convertView.findViewById(R.id.image_item);
            mViewHolder.imageItem.succListener(this);
            // 设置自己控制宽高
            ViewGroup.LayoutParams layoutParams = mViewHolder.imageItem.getLayoutParams();
            // The chained assignment sets both width and height to mItemWidth, giving square
            // thumbnails, e.g. 270 by 270 on a 1080-pixel-wide screen.
            mViewHolder.imageItem.getLayoutParams().width = layoutParams.height = mItemWidth;
            mViewHolder.imageCheck = (TextView) convertView.findViewById(R.id.image_check);
            mViewHolder.hotRegionRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.hot_region);

            mViewHolder.videoTipLayout = (RelativeLayout) convertView.findViewById(R.id.video_tip_layout);
            mViewHolder.videoDurationTextView = (TextView) convertView.findViewById(R.id.video_duration);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final ImageItem imageItem = mImageItemList.get(i);
        String uri = imageItem.getImagePath();

        // These image settings are applied on every bind, so a recycled cell takes the current
        // item's values.
        mViewHolder.imageItem.setPlaceHoldImageResId(defaultImageResId);
        mViewHolder.imageItem.setErrorImageResId(defaultImageResId);
        mViewHolder.imageItem.setFadeIn(true);
        mViewHolder.imageItem.keepImageIfShownInLastScreen(true);
        mViewHolder.imageItem.setAutoRelease(false);
        mViewHolder.imageItem.setImageUrl(uri);

        mViewHolder.imageCheck.setTag(i);
        // The badge shows the item's 1-based place in mSelectedList, e.g. the third item chosen
        // shows 3; unselected items get an empty checkbox.
        if (mSelectedList.contains(imageItem)) {
            mViewHolder.imageCheck.setText(mSelectedList.indexOf(imageItem) + 1 + "");
            mViewHolder.imageCheck.setBackgroundResource(R.drawable.aliwx_chatting_quick_pick_blue_circle_bg);
        } else {
            mViewHolder.imageCheck.setText("");
            mViewHolder.imageCheck.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
        // The hot region's position tag is reset on each bind so that a recycled cell reports its
        // current position to checkBtnClick.
        mViewHolder.hotRegionRelativeLayout.setOnClickListener(this);
        mViewHolder.hotRegionRelativeLayout.setTag(i);

        // Videos show the duration overlay, with the duration read as milliseconds; other items
        // hide it so a recycled video cell does not keep its overlay.
        if (imageItem instanceof VideoItem) {
            mViewHolder.videoTipLayout.setVisibility(View.VISIBLE);
            mViewHolder.videoDurationTextView.setText(strToFormatTime(((VideoItem) imageItem).getDuration(), TimeUnit.MILLISECONDS));
        } else {
            mViewHolder.videoTipLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent event) {
        BitmapDrawable drawable = event.c();
        if (drawable instanceof AnimatedImageDrawable){
           ((AnimatedImageDrawable) drawable).j();
        }
        return false;
    }

    /**
     * Does nothing when AppOpsUtil.isAndroidQ() is true or the path is empty. Otherwise it
     * requests the image at mItemWidth square and, on success, passes a PassableBitmapDrawable
     * together with succPhenixEvent.b() to IMMediaPickService.putCacheFromMediaPick.
     */
    private void makeSelectionImageHot(ImageItem imageItem){
        if(AppOpsUtil.isAndroidQ()){
            return;
        }
        if(imageItem != null && !TextUtils.isEmpty(imageItem.getImagePath())){
            PhenixCreator creator = Phenix.n().b(imageItem.getImagePath());
            creator.c(34);
            creator.a(null, mItemWidth, mItemWidth);
            creator.d(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    BitmapDrawable bitmapDrawable = succPhenixEvent.c();
                    if(bitmapDrawable != null && bitmapDrawable instanceof PassableBitmapDrawable){
                        if(bitmapDrawable instanceof ReleasableBitmapDrawable ){
                            ((ReleasableBitmapDrawable)bitmapDrawable).f();
                        }
                        IMMediaPickService.getInstance().putCacheFromMediaPick(succPhenixEvent.b(), bitmapDrawable);
                    }
                    return false;
                }
            });
            creator.a();
        }
    }

    /**
     * Holds a cell's child views, looked up once at inflation and kept as the convertView tag.
     */
    public class ViewHolder {
        TUrlImageView imageItem;
        TextView imageCheck;
        RelativeLayout hotRegionRelativeLayout;

        RelativeLayout videoTipLayout;
        TextView videoDurationTextView;
    }

    /**
     * ms to format time
     *
     * @param timeValue  时间值
     * @param timeUnit   时间值对应的时间单位，一般用到MIllISECONDS和SECONDS
     */
    public static String strToFormatTime(long timeValue, TimeUnit timeUnit) {
        long millisTime;
        // SECONDS is multiplied by 1000; every other unit, not just MILLISECONDS, is taken as
        // milliseconds unchanged.
        switch (timeUnit) {
            case SECONDS:
                millisTime = timeValue * 1000;
                break;
            case MILLISECONDS:
            default:
                millisTime = timeValue;
                break;
        }
        // Subtracting the default zone's raw offset makes formatting this value as a local time
        // show the elapsed duration itself.
        long timeHaveZoneTime = millisTime - TimeZone.getDefault().getRawOffset();
        SimpleDateFormat simpleDateFormat;
        // Under one hour the output is mm:ss, otherwise HH:mm:ss; 75,000 ms gives 01:15 and
        // 3,725,000 ms gives 01:02:05.
        if (millisTime < 1000 * 60 * 60) {
            simpleDateFormat = new SimpleDateFormat("mm:ss");
        } else {
            simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        }
        String time = simpleDateFormat.format(timeHaveZoneTime);
        if (!TextUtils.isEmpty(time)) {
            return time.toString();
        } else {
            return "";
        }
    }


    @Override
    public void onClick(View v) {
        // Both branches reach checkBtnClick only when the id matches and the view has the expected
        // type; any other view is ignored.
        if (v.getId() == R.id.image_check) {
            if (!(v instanceof Button)) {
                return;
            }
            checkBtnClick(v);
        } else if (v.getId() == R.id.hot_region) {
            if (!(v instanceof RelativeLayout)) {
                return;
            }
            checkBtnClick(v);
        }

    }

    private void checkBtnClick(View v) {
        // Views without an Integer tag are ignored. The listener is called after changeSelection
        // even when a check rejected the item, because those rejections return without signalling.
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        if (tag instanceof Integer) {
            changeSelection(v, (Integer) tag);
            if (mOnCheckChangedListener != null) {
                mOnCheckChangedListener.OnCheckChanged();
            }
        }
    }

    public void changeSelection(View v, int position) {
        // Works as a toggle. A selected item is removed with no checks, while an unselected item
        // must pass existence, video size, image size and count checks in that order.
        ImageItem imageItem = mImageItemList.get(position);
        if (mSelectedList.contains(imageItem)) {
            mSelectedList.remove(imageItem);
        } else {
            // 过滤不存在的值
            if (!checkIfFileExist(imageItem)) {
                TBToast.a(mContext, mContext.getString(R.string.file_not_exist)).h();
                return;
            }
            // 判定视频大小是否超了
            if (checkMaxSizeIfVideo(imageItem)) {
                TBToast.a(mContext,
                        mContext.getString(R.string.video_size_limit) + SizeFormatUtil.bytes2KOrM(maxVideoSize)
                ).h();
                return;
            }
            // 判定图片大小是否超了
            if (checkMaxSizeIfImage(imageItem)) {
                TBToast.a(mContext,
                    mContext.getString(R.string.alimp_face_size_limit) + SizeFormatUtil.bytes2KOrM(maxImageSize)
                ).h();
                return;
            }
            // The count check comes last, so a missing-file or size message takes priority over
            // the limit message.
            if (mSelectedList.size() >= maxCount) {
                if (!TextUtils.isEmpty(maxToast)) {
                    String maxToastFmt = String.format(maxToast, Integer.valueOf(maxCount));
                    TBToast.a(mContext, maxToastFmt).h();
                }
                return;
            }

            // 图片在选中的时候，先预先缓存一下
            makeSelectionImageHot(imageItem);
            mSelectedList.add(imageItem);
        }
        // Every cell is redrawn because removing an item shifts the badge numbers of the items
        // after it.
        notifyDataSetChanged();
    }

    /**
     * 预选检查
     */
    private boolean checkIfFileExist(ImageItem imageItem) {
        // On Android Q the check is skipped and the item counts as existing. Type 1 is checked by
        // its video path, and any other type by its image path.
        if(AppOpsUtil.isAndroidQ()){
            return true;
        }
        if (imageItem.getType() == 1) {
            return new File(((VideoItem) imageItem).getVideoPath()).exists();
        }
        return new File(imageItem.getImagePath()).exists();
    }

    private boolean checkMaxSizeIfVideo(ImageItem imageItem) {
        // Non-video items pass. On Q the item's reported size is compared; otherwise the file
        // length is used, and a missing file counts as oversized.
        if (imageItem.getType() != 1) {
            return false;
        }
        if(AppOpsUtil.isAndroidQ()){
            long videoSize = ((VideoItem) imageItem).getSize();
            return  (videoSize > maxVideoSize);
        }
        File videoFile = new File(((VideoItem) imageItem).getVideoPath());
        if (!videoFile.exists()) {
            return true;
        }
        long videoSize = videoFile.length();
        return (videoSize > maxVideoSize);
    }

    private boolean checkMaxSizeIfImage(ImageItem imageItem) {
        // Only type 0 is size-checked as an image, using the same Q and missing-file rules as
        // checkMaxSizeIfVideo.
        if (imageItem.getType() != 0) {
            return false;
        }
        if(AppOpsUtil.isAndroidQ()){
            return  (imageItem.size > maxImageSize);
        }
        File file = new File(imageItem.getImagePath());
        if (!file.exists()) {
            return true;
        }
        long size = file.length();
        return (size > maxImageSize);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener mOnCheckChangedListener) {
        this.mOnCheckChangedListener = mOnCheckChangedListener;
    }

    public void updateDataAndNotify(List<ImageItem> imageItemList) {
        // The given list is stored by reference, not copied.
        mImageItemList = imageItemList;
        notifyDataSetChanged();
    }
}
