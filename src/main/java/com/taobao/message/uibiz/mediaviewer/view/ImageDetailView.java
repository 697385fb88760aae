/*
 * Full-screen pager for images and videos that also works as a picker. When props.type is 1, the
 * user can tick pages into an ordered selection, choose to send originals, edit a single selected
 * image, and close the host activity with the selection as its result. createView builds the view
 * once and wires the adapter and scroll listener; setData then fills messageVOList, setIndex jumps
 * to a page and notifyDataSetChanged redraws. The current page index, mSelectedList and
 * mUseOrignal are shared state read by the check badge, counter, edit button and original-size
 * label, and these are refreshed together after each change. Taps, long presses, paging and video
 * play or pause are reported upward as BubbleEvents through dispatch.
 */
package com.taobao.message.uibiz.mediaviewer.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.IService;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.android.tao.pissarro.WrapperPissarroService;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.AppOpsUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.mediapick.DisableEditImage;
import com.taobao.message.uibiz.mediaviewer.R;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailView;
import com.taobao.message.uibiz.mediaviewer.base.FullImageItem;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uibiz.mediaviewer.view.image.ImageProvider;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.VideoProxyView;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnCompletionListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnControlListenter;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnErrorListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnPreparedListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.IMMediaController;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.ui.biz.mediapick.view.util.SizeFormatUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认Ui 实现
 **/
public class ImageDetailView extends AbImageDetailView implements View.OnClickListener, OnImageTouchListener {
    private static final String TAG = "ImageDetailView";

    /**
     * Root view inflated once in createView; once it is non-null, later createView calls return it
     * unchanged.
     */
    private ViewGroup mView;
    /**
     * Configuration read throughout: type decides which controls are shown (1 shows the selection
     * controls, 3 hides the title layout), and the same object also supplies limits, texts and
     * switches.
     */
    private ImageDetailContract.Props props;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Cleared by the first setData, so the counter, edit button and original label are set up from
     * the pre-checked selection only once.
     */
    private boolean firstInit = true;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter data. setData replaces the contents in place, so the adapter keeps reading the same
     * list. Entries of type 0 are images; entries of type 1 are cast to VideoItem.
     */
    private List<ImageItem> messageVOList = new ArrayList<>();

    /**
     * Index of the page treated as current. setIndex and the scroll listener set it, the latter
     * from the first visible item. Readers range-check it because it can be -1 or past the end of
     * the list.
     */
    private int curPosition = 0;

    private View mGlassSwipeImageLayout;

    /**
     * Bottom selection bar; it is shown only when props.type is 1.
     */
    private View mSelectLayout;
    //父容器
    private RelativeLayout mImagePageLayout;
    //左侧返回
    private TextView titleBack;
    //图片多选框容器
    private Button mImageCheck;
    //预览按钮
    private TextView mPreview;
    //原生图按钮容器
    private RelativeLayout mLeftButton;

    private Activity activity;

    /**
     * Ordered selection. An item's index plus one is the number drawn in its check badge, and the
     * list is returned as MEDIA_RESULT_LIST. Membership is tested with contains, so it depends on
     * ImageItem equality.
     */
    private ArrayList<ImageItem> mSelectedList = new ArrayList<>();

    private TextView mSendOriginal;
    private TextView mSelectFinish;
    private ImageView mSendOriginalCheck;
    private TextView mSelectedCount;
    private TextView editBtn;
    /**
     * Whether originals are to be sent. It starts from props.chooseOriginal, the left button
     * toggles it, and it is returned as MEDIA_RESULT_ORIGINAL.
     */
    private boolean mUseOrignal = false;
    private IMAnimatorUtil mIMAnimatorUtil;
    /**
     * When props.dataSource equals this value, the ImageProvider is built with true.
     */
    private static final String TYPE_IM_BC = "im_bc";

    /**
     * Decides whether a page has a local original or should offer an original-download button, and
     * performs that download.
     */
    private ImageProvider imageProvider;

    /**
     * After the constructor this is never null, because a missing provider is replaced by an empty
     * implementation; ctrlClick calls therefore need no check.
     */
    private UserTrackProvider userTrackProvider;

    /**
     * The pre-checked items are copied in their given order, so they show badges 1..n. The
     * provider and tracking are created here so they are ready before createView runs.
     */
    public ImageDetailView(ImageDetailContract.Props props) {
        this.props = props;
        if (props.preCheckedList != null && !props.preCheckedList.isEmpty()) {
            mSelectedList.addAll(props.preCheckedList);
        }
        mUseOrignal = props.chooseOriginal;
        imageProvider = new ImageProvider(TextUtils.equals(props.dataSource, TYPE_IM_BC));
        initUserTrackProvider();
    }

    /**
     * Returns the cached root when one exists. Otherwise it inflates the layout, binds the views
     * and sets up the title and edit button. A horizontal LinearLayoutManager with a
     * PagerSnapHelper makes every swipe settle on a single item.
     */
    @Override
    protected View createView(@NonNull final RuntimeContext runtimeContext, @NonNull ViewGroup parent) {
        if(mView != null){
            return mView;
        }
        // Colour, string, toast and finish calls all go through this activity. setData and
        // setIndex therefore expect createView to have run first.
        this.activity = runtimeContext.getContext();
        mIMAnimatorUtil = new IMAnimatorUtil(this.activity);
        mView = (ViewGroup) LayoutInflater.from(runtimeContext.getContext()).inflate(R.layout.swipeimage, parent, false);
        // Views must be found before initTitle and initEditBtn, because both dereference the bound
        // fields.
        allFindViewById();
        initTitle();
        initEditBtn();
        layoutManager = new LinearLayoutManager(runtimeContext.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        // The view type is the item's getType(): 0 builds an image page and 1 builds a video page.
        adapter = new RecyclerView.Adapter<ViewHolder>() {

            // The position is used as the stable id, so ids follow positions rather than items.
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemCount() {
                return messageVOList.size();
            }

            @Override
            public int getItemViewType(int position) {
                return messageVOList.get(position).getType();
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The ZoomImageView reports to this class, so single taps, long presses and pinch
                // starts reach onSingleTouch, onLongTouch and onScaleBegin.
                if (viewType == 0) {
                    ViewGroup rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.swipe_image_item, parent, false);
                    ZoomImageView imageView = rootView.findViewById(R.id.swipe_image);
                    ViewHolder holder = new ViewHolder(rootView);
                    holder.bottomButton = rootView.findViewById(R.id.bottom_button);
                    holder.tUrlImageView = imageView;
                    holder.downloadOriginal = rootView.findViewById(R.id.download_original);
                    imageView.setOnImageTouchListener(ImageDetailView.this);
                    return holder;
                } else if (viewType == 1) {
                    ViewGroup rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.swipe_video_item, parent, false);
                    VideoProxyView videoProxyView = rootView.findViewById(R.id.swipe_video);
                    IMMediaController mediaControllerView = new IMMediaController(activity);
                    ViewHolder holder = new ViewHolder(rootView);
                    holder.videoProxyView = videoProxyView;
                    holder.mMediaController = mediaControllerView;
                    holder.setIsRecyclable(false);
                    return holder;
                }
                // Only types 0 and 1 are handled; any other value yields no holder.
                return null;
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                final ImageItem imageItem = messageVOList.get(position);

                // Diagnostic logging of the attached Message. Any failure while reading it is
                // swallowed, so logging cannot stop the bind.
                try {
                    if(imageItem.getExt().containsKey("message")) {
                        Object obj = imageItem.getExt().get("message");
                        if(obj instanceof Message) {
                            MessageLog.e(TAG, "position=" + position + "orginalData=" + ((Message) obj).getOriginalData().toString() + ", " + obj.toString());
                        }
                    }
                } catch (Throwable throwable) {

                }

                if (imageItem.getType() == 0) {
                    ZoomImageView imageView = (ZoomImageView)holder.tUrlImageView;

                    // The message id is stored as a tag so that onLongTouch can send it back as
                    // strArg1.
                    imageView.setTag(R.id.message_flow_vo_tag_id, imageItem.getMessageId());
                    holder.tUrlImageView.setAutoRelease(false);

                    try {
                        MessageLog.e(TAG, "imageProvider.hasOriginalFile(imageItem)=" + imageProvider.hasOriginalFile(imageItem));
                        MessageLog.e(TAG, "!TextUtils.equals(imageItem.getThumbnailPath(),imageItem.getImagePath()=" + !TextUtils.equals(imageItem.getThumbnailPath(), imageItem.getImagePath()));
                        MessageLog.e(TAG, "imageItem.getThumbnailPath()=" + imageItem.getThumbnailPath());
                        MessageLog.e(TAG, "imageItem.getImagePath()=" + imageItem.getImagePath());

                    } catch (Throwable throwable) {

                    }
                    // Image source choice, in order: a local original whose path differs from the
                    // thumbnail path; otherwise a FullImageItem's non-empty big path; otherwise
                    // the image path. For example, thumbnail "a" and image "a" fail the first test
                    // even when an original exists, and a FullImageItem then shows its big path.
                    if (imageProvider.hasOriginalFile(imageItem) && !TextUtils.equals(imageItem.getThumbnailPath(), imageItem.getImagePath())) {
                        imageView.setImageUrl(imageItem.getImagePath());
                    } else {
                        if(imageItem instanceof FullImageItem){
                            String bigUrl = ((FullImageItem)imageItem).getBigPath();
                            if(!TextUtils.isEmpty(bigUrl)){
                                imageView.setImageUrl(bigUrl);
                                MessageLog.e(TAG, "((FullImageItem)imageItem).getBigPath()=" + ((FullImageItem)imageItem).getBigPath());
                            }else{
                                imageView.setImageUrl(imageItem.getImagePath());
                            }
                        }else {
                            imageView.setImageUrl(imageItem.getImagePath());
                        }
                    }
                    imageView.scaleImage();
                    // Reset on every bind because holders are reused. Clearing downloadCallback
                    // makes a listener still running for a previous item fail its ownership check
                    // and drop its updates.
                    holder.bottomButton.setEnabled(true);
                    holder.downloadCallback = null;
                    // When an original button is wanted, the item is read as a FullImageItem for
                    // its size text. A new listener becomes the holder's current owner of download
                    // updates.
                    if (imageProvider.needShowOriginalBtn(imageItem)) {
                        holder.bottomButton.setVisibility(View.VISIBLE);
                        holder.downloadOriginal.setText(getDownloadOriginalShowText((FullImageItem) imageItem));
                        final DonwloadLisenter donwloadLisenter = new DonwloadLisenter(holder);
                        holder.downloadCallback = donwloadLisenter;
                        holder.bottomButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button is disabled on tap so repeat taps cannot start
                                // another download. Only a later bind enables it again.
                                holder.bottomButton.setEnabled(false);
                                imageProvider.downloadOrginalFile(imageItem, donwloadLisenter);
                            }
                        });
                    } else {
                        // Removing the listener stops a reused holder from downloading a previous
                        // item's original.
                        holder.bottomButton.setOnClickListener(null);
                        holder.bottomButton.setVisibility(View.GONE);
                    }

                } else if (imageItem.getType() == 1) {
                    // setupVideoPlayListener runs before loadVideo so the prepared, error and
                    // completion listeners are already in place when loading starts.
                    VideoItem videoItem = (VideoItem) imageItem;
                    setupVideoPlayListener(holder, holder.videoProxyView);
                    holder.videoProxyView.loadVideo(videoItem.getImagePath(), videoItem.getVideoPath());
                    holder.videoProxyView.setTag(R.id.message_flow_vo_tag_id, imageItem.getMessageId() );
                    setupAbutVideo(holder, holder.videoProxyView, holder.mMediaController);
                }
            }

            // A page swiped out of the window stops its video, so playback does not continue
            // off-screen.
            @Override
            public void onViewDetachedFromWindow(ViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                if (holder.videoProxyView != null) {
                    boolean isplay = holder.videoProxyView.isPlaying();
                    if (isplay) {
                        holder.videoProxyView.stopPlayback();
                    }
                }
            }
        };

        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        // Keeps curPosition in step with the visible page and reports user paging upward.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Makes the first onScrolled callback record an exposure for the opening page, which
            // is never reached by a drag.
            private boolean isFirstVisible = true;
            // Tells user swipes apart from programmatic scrolls. Only a settle that follows a drag
            // records an exposure and sends EVENT_CHANGE_MESSAGE.
            private boolean isDragging;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The start of a drag is reported at once; position handling waits for the idle
                // state.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    BubbleEvent<ImageDetailContract.Event> curEvent = new BubbleEvent<ImageDetailContract.Event>(ImageDetailContract.Event.EVENT_DRAGGING_MESSAGE);
                    dispatch(curEvent);
                    isDragging = true;
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After snapping, the first visible item is the settled page. This can be -1,
                    // so later reads are range-checked. The badge and edit button then follow the
                    // new page.
                    curPosition = layoutManager.findFirstVisibleItemPosition();
                    LocalLog.i(TAG, "curPosition=" + curPosition);
                    updateCheckedState();
                    changeEditBtnStatus();
                    if (isDragging) {
                        isDragging = false;
                        if (messageVOList != null && messageVOList.size() > 0 && curPosition >= 0 && curPosition < messageVOList.size()) {
                            ImageItem message = messageVOList.get(curPosition);
                            recordExpose(message);
                            // The Message stored under "message" in the item's ext becomes the
                            // event object; items without it raise no change event.
                            if (message.getExt().containsKey("message")) {
                                Object obj = message.getExt().get("message");
                                BubbleEvent<ImageDetailContract.Event> curEvent = new BubbleEvent(ImageDetailContract.Event.EVENT_CHANGE_MESSAGE, obj);
                                dispatch(curEvent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isFirstVisible) {
                    curPosition = layoutManager.findFirstVisibleItemPosition();
                    if (messageVOList != null && messageVOList.size() > 0 && curPosition >= 0 && curPosition < messageVOList.size()) {
                        ImageItem message = messageVOList.get(curPosition);
                        recordExpose(message);
                    }
                    isFirstVisible = false;
                }
            }
        });

        // For any type other than 1, the bottom bar and check button are hidden; initTitle
        // separately hides the title for type 3.
        if (props.type != 1) {
            mSelectLayout.setVisibility(View.GONE);
            mImageCheck.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * scrollToPosition does not go through a drag or an idle settle, so curPosition is set here
     * and the badge and edit button are refreshed directly. No change event or exposure comes from
     * this jump.
     */
    @Override
    public void setIndex(int index) {
        layoutManager.scrollToPosition(index);
        curPosition = index;
        updateCheckedState();
        changeEditBtnStatus();
    }

    /**
     * Edits the single selected image, which changeEditBtnStatus only allows when it is the
     * current image page. The method returns silently when the selection count is not one, the
     * path is empty, the global switch disables editing, or the config switch is off. A completed
     * edit ends the activity with only the edited file as the result.
     */
    private void editBtnClick() {

        ImageItem imageItem = null;
        // A non-empty list of size at most one means exactly one selected item.
        if (mSelectedList != null && !mSelectedList.isEmpty() && mSelectedList.size() <= 1) {
            imageItem = mSelectedList.get(0);
        }

        if (imageItem == null || TextUtils.isEmpty(imageItem.getImagePath())) {
            return;
        }
        if (DisableEditImage.hackDisableEditImage) {
            return;
        }
        if (!enableEditImage()) {
            return;
        }
        userTrackProvider.ctrlClick("Photo_EditPicture", "");
        // Any exception while building or launching the editor is swallowed, so the viewer stays
        // as it was.
        try {
            final ImageItem baseImageItem = imageItem;
            IService pissarroService = new WrapperPissarroService(activity);
            Pissarro.getInstance().setEnabled(true);
            Config.Builder builder = new Config.Builder();
            builder.setMultiple(true);
            builder.setAspectRatio(new AspectRatio(1, 1));
            builder.setChooseMode(2);
            builder.setEnableCropper(true);
            builder.setEnableFilter(true);
            builder.setEnableSticker(true);
            builder.setEnableMosaic(true);
            builder.setEnableGraffiti(true);
            builder.setEnablePose(true);
            pissarroService.editPicture(builder.build(), baseImageItem.getImagePath(), new Callback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete(List<Image> images) {
                    // Only the first returned image is used. An empty path or a missing file ends
                    // without a result, so the viewer stays open.
                    if (images != null && !images.isEmpty()) {
                        Image image = images.get(0);
                        String editImagePath = image.getPath();
                        if (TextUtils.isEmpty(editImagePath)) {
                            return;
                        }
                        File file = new File(editImagePath);
                        if (!file.exists()) {
                            return;
                        }
                        // A new item is built for the edited file, using its lastModified time as
                        // both date and id and orientation 0. The current original flag is carried
                        // along with it.
                        ImageItem item = new ImageItem();
                        item.setThumbnailPath(editImagePath);
                        item.setImagePath(editImagePath);
                        item.setDateAdded(file.lastModified());
                        item.setImageId(file.lastModified());
                        item.setOrientation(0);
                        ArrayList<ImageItem> lst = new ArrayList<>();
                        lst.add(item);
                        final Intent data = new Intent();
                        data.putExtra("MEDIA_RESULT_LIST", lst);
                        data.putExtra("MEDIA_RESULT_ORIGINAL", mUseOrignal);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                }
            });
        } catch (Throwable throwable) {

        }
    }

    /**
     * Enables the edit button only when exactly one item is selected, curPosition is in range, the
     * selected item has a path, it equals the current page's item, and that page is an image.
     * Every other case greys out and disables the button. For example, selecting the image on page
     * 2 and swiping to page 3 disables the button; swiping back enables it again.
     */
    private void changeEditBtnStatus() {
        boolean canEdit = false;

        // Exactly one selected item falls through to the later checks; any other count is rejected
        // here.
        if (mSelectedList != null && !mSelectedList.isEmpty() && mSelectedList.size() <= 1) {

        } else {
            editBtn.setEnabled(canEdit);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
            return;
        }
        if (curPosition < 0) {
            editBtn.setEnabled(canEdit);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
            return;
        }

        // The upper bound is checked here, before messageVOList.get uses curPosition.
        if (TextUtils.isEmpty(mSelectedList.get(0).getImagePath()) || curPosition >= messageVOList.size()) {
            editBtn.setEnabled(canEdit);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
            return;
        }
        if (mSelectedList.get(0).equals(messageVOList.get(curPosition)) && messageVOList.get(curPosition).getType() == 0) {
            canEdit = true;
            editBtn.setEnabled(canEdit);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_multi_pick_edit_text));
        } else {
            editBtn.setEnabled(canEdit);
            editBtn.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
        }
    }

    /**
     * Binds every field from the inflated root, so mView must already be set.
     */
    private void allFindViewById() {
        mRecyclerView = mView.findViewById(R.id.swipeRecyclerView);
        mGlassSwipeImageLayout = mView.findViewById(R.id.glassswipeimagelayout);
        mSelectLayout = mView.findViewById(R.id.selectLayout);
        mImagePageLayout = mView.findViewById(R.id.select_multi_image_layout);
        titleBack = mView.findViewById(R.id.select_title_back);
        mImageCheck = mView.findViewById(R.id.image_check);
        mPreview = mView.findViewById(R.id.preview);
        mLeftButton = mView.findViewById(R.id.left_button);
        mSendOriginal = mView.findViewById(R.id.send_original);
        mSelectFinish = mView.findViewById(R.id.select_finish);
        mSendOriginalCheck = mView.findViewById(R.id.send_original_check);
        mSelectedCount = mView.findViewById(R.id.selected_count);
        editBtn = mView.findViewById(R.id.edit_btn);
    }

    /**
     * One holder class serves both page types. Image holders leave the video fields null, and
     * video holders leave the image fields null, which is why the video methods null-check.
     * downloadCallback marks the only listener still allowed to update this holder.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder implements AbImageDetailView.IVideoPageView, IMMediaController.ControllBarListener {
        public TUrlImageView tUrlImageView;
        public VideoProxyView videoProxyView;
        public IMMediaController mMediaController;
        public RelativeLayout bottomButton;
        public TextView downloadOriginal;
        public ImageProvider.IDownloadCallback downloadCallback;

        public ViewHolder(View rootView) {
            super(rootView);
        }

        /**
         * Returns an empty string for holders without a video view.
         */
        @Override
        public String getVideoLocalPath() {
            if (videoProxyView != null) {
                return videoProxyView.getVideoLocalPath();
            }
            return "";
        }

        /**
         * Acts only while the video is playing; otherwise nothing changes.
         */
        @Override
        public void onShow() {
            if (videoProxyView != null && videoProxyView.isPlaying()) {
                videoProxyView.showPlayBtn();
            }
        }

        /**
         * Image holders have no controller, so they report it as not showing.
         */
        @Override
        public boolean IsShowingMediaController() {
            if (mMediaController == null) {
                return false;
            }
            return mMediaController.isShowing();
        }

        @Override
        public void setMediaControllerEnabled(boolean enabled) {
            if (mMediaController == null) {
                return;
            }
            mMediaController.setEnabled(enabled);
        }

        @Override
        public void showMediaController() {
            if (mMediaController == null) {
                return;
            }
            mMediaController.show();
        }

        @Override
        public void hideMediaController() {
            if (mMediaController == null) {
                return;
            }
            mMediaController.hide();
        }

        @Override
        public void onHide() {
            if (videoProxyView != null && videoProxyView.isPlaying()) {
                videoProxyView.hidePlayBtn();
            }
        }

        @Override
        public boolean isPlaying() {
            if (videoProxyView == null) {
                return false;
            }
            return videoProxyView.isPlaying();
        }
    }


    /**
     * Taps and long presses on the video send events that carry the holder, so the receiver can
     * drive it through IVideoPageView. A long press also passes the message id from the tag set at
     * bind time, and returns false, leaving the long press unconsumed.
     */
    private void setupAbutVideo(final ViewHolder holder, final VideoProxyView videoProxyView, IMMediaController mMediaController) {
        videoProxyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BubbleEvent curEvent = new BubbleEvent(ImageDetailContract.Event.EVENT_VIDEO_LAYOUT_CLICK);
                curEvent.object = holder;
                dispatch(curEvent);
            }
        });
        videoProxyView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BubbleEvent curEvent = new BubbleEvent(ImageDetailContract.Event.EVENT_VIDEO_LAYOUT_LONGCLICK);
                curEvent.object = holder;
                Object tag = v.getTag(R.id.message_flow_vo_tag_id);
                if( tag instanceof String) {
                    curEvent.strArg1 = (String) tag;
                }

                dispatch(curEvent);

                return false;
            }
        });
        // The controller is tied to the player only when a player control exists, and it starts
        // disabled until onPrepared enables it. In every case it begins hidden.
        mMediaController.setAnchorView(videoProxyView);
        if (videoProxyView.getMediaPlayerControl() != null) {
            mMediaController.setMediaPlayer(videoProxyView.getMediaPlayerControl());
            mMediaController.setParent(videoProxyView);
            mMediaController.setEnabled(false);
            mMediaController.addControllBarListener(holder);
        }
        mMediaController.hide();
    }

    /**
     * Once the video is prepared it plays automatically and its controller is enabled. An error
     * disables the controller and is reported as handled. Completion brings the play button back,
     * and start and pause are sent upward with the holder.
     */
    private void setupVideoPlayListener(final ViewHolder holder, final VideoProxyView videoProxyView) {
        if (videoProxyView == null) {
            return;
        }
        videoProxyView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(Object o) {
                videoProxyView.showPlayBtn();
                videoProxyView.playVideo();
                holder.setMediaControllerEnabled(true);
            }
        });
        videoProxyView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Object o, int what, int extra) {
                holder.setMediaControllerEnabled(false);
                return true;
            }
        });
        videoProxyView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(Object o) {
                videoProxyView.showPlayBtn();
            }
        });
        videoProxyView.setOnControlListenter(new OnControlListenter() {
            @Override
            public void start() {
                BubbleEvent curEvent = new BubbleEvent(ImageDetailContract.Event.EVENT_VIDEO_START);
                curEvent.object = holder;
                dispatch(curEvent);
            }

            @Override
            public void pause() {
                BubbleEvent curEvent = new BubbleEvent(ImageDetailContract.Event.EVENT_VIDEO_PAUSE);
                curEvent.object = holder;
                dispatch(curEvent);
            }
        });
    }

    /**
     * Copies the list into the existing backing list; the caller still has to call
     * notifyDataSetChanged to redraw. Only the first call sets up the counter, edit button and
     * original label, which need the views and activity from createView.
     */
    @Override
    public void setData(List<ImageItem> list) {
        messageVOList.clear();
        messageVOList.addAll(list);
        if (firstInit) {
            firstInit = false;
            updateCheckedCount();
            changeEditBtnStatus();
            checkAndUpdateSendOrignalState();
        }
    }

    /**
     * Before createView there is no adapter, so the call does nothing.
     */
    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * This view shows no count, so the value is ignored.
     */
    @Override
    public void setCount(int count) {
    }

    /**
     * Dispatches on the clicked view's id. Title back cancels, the check toggles the current page,
     * the left button toggles originals, finish returns OK, and edit opens the editor.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_title_back) {
            finish(Activity.RESULT_CANCELED);
        } else if (id == R.id.image_check) {
            if (imageCheckBtnClick()) {
                return;
            }

        } else if (id == R.id.left_button) {
            changeSendOrignalState();
        } else if (id == R.id.select_finish) {
            // Finishing reports a click and returns the selection with RESULT_OK.
            userTrackProvider.ctrlClick("Photo_SendPicture", "");
            finish(Activity.RESULT_OK);
        } else if (id == R.id.edit_btn) {
            editBtnClick();
        }
    }

    /**
     * Does nothing when originals are disabled. Switching on also tries to select the current
     * page. That selection can still be refused by the size, existence or count checks. Switching
     * off leaves the selection as it is.
     */
    private void changeSendOrignalState() {
        if (!props.enableOriginal) {
            return;
        }
        mUseOrignal = !mUseOrignal;
        if (mUseOrignal) {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_multi_pick_origin_text));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_active_20);
            changeSendOrignalStateAndSelected();
        } else {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_white));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }

    /**
     * Delegates only when the current page is not yet selected, so turning originals on never
     * deselects anything.
     */
    private void changeSendOrignalStateAndSelected() {
        if (messageVOList == null || messageVOList.isEmpty()) {
            return;
        }
        if (messageVOList.size() <= curPosition || curPosition < 0) {
            return;
        }
        ImageItem imageItem = messageVOList.get(curPosition);
        if (mSelectedList.contains(imageItem)) {
            return;
        }
        imageCheckBtnClick();
    }

    /**
     * Toggles the current page in the selection. It returns true when nothing changed (no valid
     * page, missing file, over a size limit, or at the count limit) and false after an add or
     * remove. The add checks run in that order. For example, with maxCount 9 and nine items
     * selected, the toast shows maxToast formatted with 9 and the method returns true.
     */
    private boolean imageCheckBtnClick() {
        if (messageVOList == null || messageVOList.isEmpty()) {
            return true;
        }
        if (messageVOList.size() <= curPosition || curPosition < 0) {
            return true;
        }
        ImageItem imageItem = messageVOList.get(curPosition);
        if (mSelectedList.contains(imageItem)) {
            mSelectedList.remove(imageItem);
            mImageCheck.setText("");
            mImageCheck.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        } else {
            if (!checkIfFileExist(imageItem)) {
                TBToast.a(activity, activity.getString(R.string.file_not_exist)).h();
                return true;
            }
            if (checkMaxSizeIfVideo(imageItem)) {
                TBToast.a(activity, activity.getString(R.string.video_size_limit) + SizeFormatUtil.bytes2KOrM(props.maxVideoSize)).h();
                return true;
            }
            if (checkMaxSizeIfImage(imageItem)) {
                TBToast.a(activity, activity.getString(R.string.alimp_face_size_limit) + SizeFormatUtil.bytes2KOrM(props.maxImageSize)).h();
                return true;
            }
            if (mSelectedList.size() >= props.maxCount) {
                if (!TextUtils.isEmpty(props.maxToast)) {
                    try {
                        // maxToast is a format pattern that receives maxCount. A pattern that
                        // fails to format is logged instead of shown.
                        String toast = String.format(props.maxToast, props.maxCount);
                        TBToast.a(activity, toast).h();
                    } catch (Throwable throwable) {
                        MessageLog.e(TAG, throwable.toString());
                    }
                }
                return true;
            }
            mSelectedList.add(imageItem);
            // The new badge is the item's place in the selection; adding to a list of two shows
            // "3".
            mImageCheck.setText(mSelectedList.indexOf(imageItem) + 1 + "");
            mImageCheck.setBackgroundResource(R.drawable.aliwx_chatting_quick_pick_blue_circle_bg);
        }
        // The check badge is refreshed so it follows the new order after a removal.
        updateCheckedState();
        updateCheckedCount();
        changeEditBtnStatus();
        checkAndUpdateSendOrignalState();
        return false;
    }

    /**
     * Applies only to images. On Android Q it compares the item's recorded size; otherwise it
     * compares the file length, and a missing file counts as over the limit. For example, a 6 MB
     * file against a 5 MB limit returns true, and selection is refused.
     */
    private boolean checkMaxSizeIfImage(ImageItem imageItem) {
        if (imageItem.getType() != 0) {
            return false;
        }
        if (AppOpsUtil.isAndroidQ()) {
            return imageItem.size > props.maxImageSize;
        }
        File file = new File(imageItem.getImagePath());
        if (!file.exists()) {
            return true;
        }
        return file.length() > props.maxImageSize;
    }

    /**
     * Same rule for videos, using the video path and the VideoItem size. Non-video items are never
     * over this limit.
     */
    private boolean checkMaxSizeIfVideo(ImageItem imageItem) {
        if (imageItem.getType() != 1) {
            return false;
        }
        if (AppOpsUtil.isAndroidQ()) {
            return ((VideoItem) imageItem).getSize() > props.maxVideoSize;
        }
        File file = new File(((VideoItem) imageItem).getVideoPath());
        if (!file.exists()) {
            return true;
        }
        return file.length() > props.maxVideoSize;
    }

    /**
     * On Android Q no file check is made and the item is accepted. Otherwise videos are checked by
     * video path and all other items by image path.
     */
    private boolean checkIfFileExist(ImageItem imageItem) {
        if (AppOpsUtil.isAndroidQ()) {
            return true;
        }

        if (imageItem.getType() == 1) {
            File file = new File(((VideoItem) imageItem).getVideoPath());
            return file.exists();
        } else {
            File file = new File(imageItem.getImagePath());
            return file.exists();
        }
    }

    /**
     * Draws the badge for the current page: its place in the selection plus one, or an empty box
     * when it is not selected. For example, with selection [B, A] and page A shown, the badge
     * reads "2".
     */
    private void updateCheckedState() {
        if (messageVOList.isEmpty() || curPosition < 0 || curPosition >= messageVOList.size()) {
            return;
        }
        ImageItem imageItem = messageVOList.get(curPosition);

        if (imageItem == null) {
            return;
        }
        if (mSelectedList != null && mSelectedList.contains(imageItem)) {
            mImageCheck.setText(mSelectedList.indexOf(imageItem) + 1 + "");
            mImageCheck.setBackgroundResource(R.drawable.aliwx_chatting_quick_pick_blue_circle_bg);
        } else {
            mImageCheck.setText("");
            mImageCheck.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }

    /**
     * With a non-empty selection, the finish button is enabled and the count is shown. The
     * original button becomes INVISIBLE, keeping its space, when the single selected path ends in
     * gif or GIF, or when originals are disabled. With an empty selection, finish is disabled and
     * the original button is VISIBLE or GONE depending on enableOriginal.
     */
    private void updateCheckedCount() {
        int count = mSelectedList.size();
        if (count > 0) {
            mSelectFinish.setText(props.rightBottomText);
            mSelectFinish.setEnabled(true);
            mSelectFinish.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_multi_pick_send_text));
            if (count == 1 && mSelectedList.get(0) != null && (mSelectedList.get(0).getImagePath().endsWith("gif") || mSelectedList.get(0).getImagePath().endsWith("GIF"))) {
                mLeftButton.setVisibility(View.INVISIBLE);
            } else if (!props.enableOriginal) {
                mLeftButton.setVisibility(View.INVISIBLE);
            } else {
                mLeftButton.setVisibility(View.VISIBLE);
            }
            this.mSelectedCount.setText(String.valueOf(count));
            this.mSelectedCount.setVisibility(View.VISIBLE);
            this.mSelectFinish.setVisibility(View.VISIBLE);
        } else {
            mSelectFinish.setText(props.rightBottomText);
            mSelectFinish.setEnabled(false);
            mSelectFinish.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_gray_02));
            this.mSelectedCount.setVisibility(View.GONE);
            if (props.enableOriginal) {
                mLeftButton.setVisibility(View.VISIBLE);
            } else {
                mLeftButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the original toggle's text, colour and icon from mUseOrignal. Both callers run it
     * after updateCheckedCount, so when originals are enabled its VISIBLE is the last visibility
     * set on the left button.
     */
    private void checkAndUpdateSendOrignalState() {
        if (!props.enableOriginal) {
            this.mLeftButton.setVisibility(View.GONE);
            return;
        }
        this.mLeftButton.setVisibility(View.VISIBLE);
        if (mUseOrignal) {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_multi_pick_origin_text));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_active_20);
        } else {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(activity, R.color.aliwx_color_white));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }

    /**
     * Sums the selection's bytes: videos by their video path, other items by their image path. A
     * missing, non-regular or zero-length file falls back to the item's size field. Items whose
     * image path is null or empty are skipped, videos included. For example, 300 KB plus 700 KB
     * gives 1,024,000 bytes, shown through bytes2KOrM after the label; a total of 0 shows only the
     * label.
     */
    private String getCurrentTotalPicSize() {
        long current = 0l;
        if (mSelectedList != null) {
            for (ImageItem imageItem : mSelectedList) {
                if (imageItem == null || TextUtils.isEmpty(imageItem.getImagePath())) {
                    continue;
                }
                String path = imageItem.getImagePath();
                if (imageItem.getType() == 1) {
                    path = ((VideoItem) imageItem).getVideoPath();
                }
                File file = new File(path);
                long length = 0;
                if (file.exists() && file.isFile()) {
                    length = file.length();
                    if (length == 0) {
                        length = imageItem.size;
                    }
                } else {
                    length = imageItem.size;
                }
                current += length;
            }
        }
        if (current > 0) {
            StringBuilder prefix = new StringBuilder(activity.getString(R.string.aliyw_chat_original_image));
            prefix.append("(");
            prefix.append(activity.getString(R.string.aliwx_together)).append(SizeFormatUtil.bytes2KOrM(current));
            prefix.append(")");
            return prefix.toString();
        }
        return activity.getString(R.string.aliyw_chat_original_image);
    }

    /**
     * A size of 0 shows the generic download text; any other size is formatted into the sized
     * download message.
     */
    private String getDownloadOriginalShowText(FullImageItem imageItem) {
        long fileSize = imageItem.getFileSize();
        if (fileSize == 0) {
            return Env.getApplication().getString(R.string.aliyw_chat_download_original_image);
        }
        String sizeText = SizeFormatUtil.bytes2KOrM(fileSize);
        return String.format(activity.getString(R.string.aliwx_download_real_msg), sizeText);
    }

    /**
     * Every exit path goes through here. The current selection and original flag are attached even
     * for RESULT_CANCELED, and the activity is then closed.
     */
    private void finish(int resultcode) {
        final Intent data = new Intent();
        data.putExtra("MEDIA_RESULT_LIST", mSelectedList);
        data.putExtra("MEDIA_RESULT_ORIGINAL", mUseOrignal);
        activity.setResult(resultcode, data);
        this.activity.finish();
    }

    /**
     * Back cancels, but the current selection is still attached to the result.
     */
    @Override
    public void onBackPressed() {
        finish(Activity.RESULT_CANCELED);
    }


    /**
     * On Android Q, editing depends on the config value enableImageEdit in group
     * mpm_business_switch, which defaults to "1"; only "1" enables it. Below Q editing is always
     * allowed.
     */
    private  boolean enableEditImage() {
        if (AppOpsUtil.isAndroidQ()) {
            String result=ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch","enableImageEdit","1");
           if ("1".equals(result)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Type 3 hides the whole title layout and registers none of the click listeners, including
     * those for finish, check and the original button. Other types route those clicks to onClick
     * and optionally set the title text.
     */
    private void initTitle() {
        if (props.type == 3) {
            mImagePageLayout.setVisibility(View.GONE);
        } else {
            titleBack.setOnClickListener(this);
            mSendOriginalCheck.setOnClickListener(this);
            mSelectFinish.setOnClickListener(this);
            mImageCheck.setOnClickListener(this);
            mLeftButton.setOnClickListener(this);
            if (!TextUtils.isEmpty(props.topCenterText)) {
                mPreview.setText(props.topCenterText);
            }
        }
    }


    /**
     * Records an exposure only when pageName is set: videos and images use different event names,
     * and other types record nothing. The argument map is sent empty.
     */
    private void recordExpose(ImageItem message) {
        if (!TextUtils.isEmpty(props.pageName)) {
            HashMap<String, String> hashMap = new HashMap<String, String>(4);
            if(message.getType() == 1) {
                UTWrapper.recordExpose(props.pageName, "ShortVideo_Show", null, hashMap);
            } else if(message.getType() == 0) {
                UTWrapper.recordExpose(props.pageName, "Picture_Show", null, hashMap);
            }
        }
    }

    /**
     * Uses the configured tracker, or an implementation whose methods do nothing when none is
     * configured.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void leavePage(Activity activity) {

                }

                @Override
                public void ctrlClick(String controlName, String curPageName) {

                }

                @Override
                public void ctrlClick(String pageName, String controlName, Map<String, String> args) {

                }
            };
        }
    }

    /**
     * The edit button is shown and clickable only when props allow editing, the global switch does
     * not disable it, and enableEditImage passes; otherwise it is GONE.
     */
    private void initEditBtn() {
        if (props.enableEditImage && !DisableEditImage.hackDisableEditImage) {
            if (enableEditImage()) {
                editBtn.setVisibility(View.VISIBLE);
                editBtn.setOnClickListener(this);
            } else {
                editBtn.setVisibility(View.GONE);
            }
        } else {
            editBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Created once per bind of an original button. Every callback is posted through UIHandler
     * before it touches views, and each one first checks that it is still the holder's
     * downloadCallback, so a holder rebound to another item ignores stale updates.
     */
    private static class DonwloadLisenter implements ImageProvider.IDownloadCallback {

        private ViewHolder viewHolder;

        public DonwloadLisenter(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onFail() {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.downloadCallback != DonwloadLisenter.this) {
                        return;
                    }
                    updateError();
                }
            });
        }

        @Override
        public void onSuccess(final String path) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.downloadCallback != DonwloadLisenter.this) {
                        return;
                    }

                    // An empty path leaves the current image in place. The clear-image flag is set
                    // to true only around this single load.
                    if (!TextUtils.isEmpty(path)) {
                        viewHolder.tUrlImageView.setWhenNullClearImg(true);
                        viewHolder.tUrlImageView.setImageUrl(path);
                        viewHolder.tUrlImageView.setWhenNullClearImg(false);
                    }
                }
            });
        }

        @Override
        public void onProgress(final int pro) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.downloadCallback != DonwloadLisenter.this) {
                        return;
                    }
                    updateProgress(pro);
                }
            });
        }

        /**
         * The failure text replaces the label, and the click listener is removed, so no retry is
         * possible until the page is bound again.
         */
        private void updateError() {
            viewHolder.bottomButton.setVisibility(View.VISIBLE);
            viewHolder.bottomButton.setOnClickListener(null);
            viewHolder.downloadOriginal.setText(Env.getApplication().getString(R.string.aliwx_download_original_fail));
        }

        /**
         * Shows progress such as "42%". At 100 or more it shows the success text and schedules the
         * button to hide.
         */
        private void updateProgress(int pro) {
            viewHolder.downloadOriginal.setText(new StringBuilder(String.valueOf(pro)).append("%").toString());
            if (pro >= 100) {
                viewHolder.downloadOriginal.setText(Env.getApplication().getString(R.string.aliwx_download_original_success));
                disapperBottomButton();
            }
        }

        private void disapperBottomButton() {
            // The hide runs one second later, so ownership is checked again in case the holder was
            // rebound during the delay.
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.downloadCallback != DonwloadLisenter.this) {
                        return;
                    }
                    viewHolder.bottomButton.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Only TUrlImageView pages send the event, which carries the shown URL and the message id tag
     * set at bind time.
     */
    @Override
    public void onLongTouch(View view) {
        if(!(view instanceof TUrlImageView)){
            return;
        }

        TUrlImageView parentView = (TUrlImageView) view;

        BubbleEvent event = new BubbleEvent(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_LONGCLICK);
        event.strArg0 = parentView.getImageUrl();

        Object tag = parentView.getTag(R.id.message_flow_vo_tag_id);
        if( tag instanceof String) {
            event.strArg1 = (String) tag;
        }

        dispatch(event);
    }

    /**
     * Toggles the title layout, except for type 3, based on its visibility at tap time. The bottom
     * bar toggles only for type 1 and is forced GONE for other types. The tap is then reported
     * upward.
     */
    @Override
    public void onSingleTouch() {
        if (props.type != 3 && mImagePageLayout != null && activity != null) {
            if (isImagePageLayoutVisible()) {
                //visible exit with anim out
                animateHideImagePageLayout();
            } else {
                //gone show with anim
                animateShowImagePageLayout();
            }
        }

        if (props.type == 1) {
            if (this.mSelectLayout.getVisibility() != View.VISIBLE) {
                mIMAnimatorUtil.showLayout(mSelectLayout, getBottomInAnimator(mSelectLayout));
            } else {
                mIMAnimatorUtil.hideLayout(mSelectLayout, getBottomOutAnimator(mSelectLayout));
            }
        } else {
            this.mSelectLayout.setVisibility(View.GONE);
        }
        BubbleEvent event = new BubbleEvent(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SINGLE_TOUCH);
        dispatch(event);
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    protected void render(View view, @NonNull BaseState baseState) {

    }

    /**
     * Starting a pinch toggles the controls exactly as a single tap does, but sends the
     * scale-begin event instead.
     */
    @Override
    public void onScaleBegin() {
        if (props.type != 3 && mImagePageLayout != null && activity != null) {
            if (isImagePageLayoutVisible()) {
                //visible exit with anim out
                animateHideImagePageLayout();
            } else {
                //gone show with anim
                animateShowImagePageLayout();
            }
        }

        if (props.type == 1) {
            if (this.mSelectLayout.getVisibility() != View.VISIBLE) {
                mIMAnimatorUtil.showLayout(mSelectLayout, getBottomInAnimator(mSelectLayout));
            } else {
                mIMAnimatorUtil.hideLayout(mSelectLayout, getBottomOutAnimator(mSelectLayout));
            }
        } else {
            this.mSelectLayout.setVisibility(View.GONE);
        }
        BubbleEvent event = new BubbleEvent(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SCALE_BEGIN);
        dispatch(event);
    }

    public Animator getBottomInAnimator(View target) {
        return mIMAnimatorUtil.getDefaultBottomInAnimator(target);
    }

    /**
     * get the animator of BottomOutAnimator
     *
     * @return the Animator of BottomOutAnimator
     */
    public Animator getBottomOutAnimator(View target) {
        return mIMAnimatorUtil.getDefaultBottomOutAnimator(target);
    }

    /**
     * A missing layout counts as hidden.
     */
    public boolean isImagePageLayoutVisible() {
        if (mImagePageLayout == null) return false;
        return mImagePageLayout.getVisibility() == View.VISIBLE ? true : false;
    }


    public void animateHideImagePageLayout() {
        if (mImagePageLayout == null) return;
        mIMAnimatorUtil.hideLayout(mImagePageLayout, mIMAnimatorUtil.getDefaultUpOutAnimator(mImagePageLayout));
    }

    public void animateShowImagePageLayout() {
        if (mImagePageLayout == null) return;
        mIMAnimatorUtil.showLayout(mImagePageLayout, mIMAnimatorUtil.getDefaultUpInAnimator(mImagePageLayout));
    }
}
