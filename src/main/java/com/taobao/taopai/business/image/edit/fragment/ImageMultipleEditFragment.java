/*
 * Runs a multi-image editing screen: a ViewPager shows one PageItem per image, and each PageItem
 * owns a GPU image view, a LabelGroup overlay for tags and stickers, and a TagManager.
 * onPageSelected copies the selected page's views into the mCurrent* fields, and every
 * bottom-panel callback (filter, sticker, pen, mosaic, crop, tag) acts through those fields.
 * Bottom panels are child fragments swapped inside bottom_container with hide/show transactions.
 * Pressing ensure first checks aspect ratios, then EffectManager renders all pages, an optional
 * upload pass runs, and finishSession writes a JSON result with tags and draft ids before closing
 * the activities. When a loaded image carries a draft id, NewDraftExecutor replays the saved edits
 * through the IDraftWorker restore* methods.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelper;
import com.taobao.taopai.business.draft.NewDraftExecutor;
import com.taobao.taopai.business.draft.delegate.IDraftWorker;
import com.taobao.taopai.business.draft.model.SaveDraftResult;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.adapter.MultipleEditAdapter;
import com.taobao.taopai.business.image.edit.adapter.PasterPagerAdapter;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.image.edit.tag.TagEditFragment;
import com.taobao.taopai.business.image.edit.tag.TagManager;
import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.GpuImageView;
import com.taobao.taopai.business.image.edit.view.ProgressDialog;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.edit.view.feature.ClickForLabelCallback;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.task.EffectManager;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.tag.TagModel;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.brinoro.export.ITaskResult;

import io.reactivex.Single;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters: onViewCreated reads the arguments and params, wires the panels, builds
 * every PageItem and selects page 0. Most callbacks below dereference mCurrentPageItem,
 * mCurrentFeatureGPUImageView and mCurrentLabelGroup without null checks, so they rely on that
 * first onPageSelected call having run.
 */
public class ImageMultipleEditFragment extends ActionBarFragment
        implements ViewPager.OnPageChangeListener,
        View.OnClickListener,
        BaseFragment.OnHiddenChangedListener,
        MultipleEditAdapter.OnBitmapLoadedListener,
        ClickForLabelCallback,
        IDraftWorker,
        OnActivityResult
{

    /**
     * Used as the fragment tag for the back-stack entry that opens the tag editor.
     */
    public static final String TAG = "ImageMultipleEditFragment";
    /**
     * Request code of the quit dialog; onActivityResult finishes the activity when this code comes
     * back with RESULT_OK.
     */
    public static final int REQUEST_CODE_FINISH = 1;
    /**
     * Request code of the ratio warning dialog; onActivityResult does nothing for it, so
     * confirming only closes the dialog.
     */
    public static final int REQUEST_CODE_NO_MORE = 2;

    /**
     * Arguments read later in onViewCreated and setupViewPager: "PREVIEW_CHECKED", "IMAGE_PATH",
     * "FROM_CAMERA_PREVIEW" and the serialized params under "pissaro_taopai_param".
     */
    public static ImageMultipleEditFragment newInstance(Bundle args) {
        ImageMultipleEditFragment fragment = new ImageMultipleEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The raw "PREVIEW_CHECKED" list; onBitmapLoaded indexes it by page position to look up a
     * draft id.
     */
    private List<MediaImage> list;// 编辑页的预览图

    private CompatViewPager mViewPager;

    /**
     * The panel fragments are created together with this fragment but added to bottom_container
     * only the first time one of the show* methods needs them.
     */
    private BottomMultipleBarFragment mBottomMultipleBarFragment = new BottomMultipleBarFragment();
    private BottomColorFragment mBottomPenFragment = new BottomColorFragment();
    private BottomMosaicFragment mBottomMosaicFragment = new BottomMosaicFragment();
    private ImageCropFragment mImageCropFragment = ImageCropFragment.newInstance();
    private BottomAdsorbFragment mBottomAdsorbFragment = new BottomAdsorbFragment();
    private MultipleEditAdapter mAdapter;
    /**
     * Index of the page whose views are in the mCurrent* fields; the bitmap-load callbacks compare
     * against it to decide whether the bottom bar should react.
     */
    private int mCurrentPosition = 0;
    /**
     * One entry per image in pager order; the list index serves as the page index for drafts, for
     * the result JSON and for the restore* callbacks.
     */
    private List<PageItem> mPageItems = new ArrayList<>();// 编辑Page相关元素

    /**
     * Starts true to match a visible bottom bar, so the first showOrHideOperateArea(true) returns
     * early without touching mBottomBar.
     */
    private boolean mIsExpand = true; //记录是展开还是收起的状态
    private View mBottomBar;
    private Config mConfig = Pissarro.getInstance().getConfig();  // 图片选择器的通用配置

    /**
     * A single editor instance shared by all pages; performAddTag points it at the current page's
     * TagManager each time it opens.
     */
    private TagEditFragment tagEditFragment = new TagEditFragment(); // 标签编辑框
    /**
     * Written by every page's post-layout runnable, so it holds the rect of whichever page ran
     * last; addGuideTag does nothing while it is null.
     */
    private Rect gpuImageRect;//GPUImangeView的content的边框
    private boolean mFromCameraPreview = false;

    private EffectManager mEffectManager;
    private ProgressDialog mProgressDialog;
    private TaopaiParams params;
    private boolean mUseAlimedia = true;

    // 当前编辑的Page
    private PageItem mCurrentPageItem;
    /**
     * This field, mCurrentLabelGroup and mCurrentTagMananger are reassigned only in onPageSelected
     * and always describe the same PageItem.
     */
    FeatureGPUImageView mCurrentFeatureGPUImageView;  // 当前选定page的GPUImageView
    LabelGroup mCurrentLabelGroup;// 当前选定page的label group
    private TagManager mCurrentTagMananger; // 当前选定page的tag manager
    /**
     * Supplied from outside through setDraftHelper and may stay null, in which case draft
     * recording and saving are skipped.
     */
    private DraftHelper mDraftHelper;
    /**
     * Created on first use by setupViewPager, onClickRestoreDraft or onClickSaveDraft.
     */
    private NewDraftExecutor draftExecutor;

    //点击画面：底部栏隐藏时在点击处添加标签，否则切回底部吸附栏
    @Override
    public void onClick(int x, int y) {
        // isHidden() is false for a panel that has never been hidden, so until the multi bar has
        // been opened and closed again, clicks only bring back the adsorb bar.
        if (mBottomMultipleBarFragment != null && mBottomMultipleBarFragment.isHidden()) {
            if (params.enableImageTag) {
                if (mCurrentPageItem != null && mCurrentPageItem.expanded) {
                    // When the label group already matches the GPU view's size, the click is
                    // forwarded at once; otherwise the overlay is first resized to the drawn image
                    // area, so that the click coordinates land inside it.
                    if (mCurrentFeatureGPUImageView.getWidth() == mCurrentLabelGroup.getWidth()
                            && mCurrentFeatureGPUImageView.getHeight() == mCurrentLabelGroup.getHeight()) {
                        mCurrentLabelGroup.performOuterClick(x, y);
                    } else {
                        // Posting defers the work until after the view's pending layout, so
                        // getImageRect reports the size actually drawn.
                        mCurrentFeatureGPUImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                Rect mRect = mCurrentFeatureGPUImageView.getImageRect();
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                                        mCurrentLabelGroup.getLayoutParams();
                                // The margins and size place the overlay exactly over the image;
                                // an image rect of (0,120)-(1080,1560) gives a top margin of 120
                                // and a 1080x1440 overlay.
                                layoutParams.setMargins(mRect.left, mRect.top, 0, 0);
                                layoutParams.width = mRect.width();
                                layoutParams.height = mRect.height();
                                mCurrentLabelGroup.setLayoutParams(layoutParams);
                                mCurrentLabelGroup.updateImageRect(mRect);
                                mCurrentLabelGroup.performOuterClick(x, y);
                            }
                        });
                    }
                }
            }
        } else {
            showBottomAdsorbFragment();
        }
    }

    /**
     * Turns a tag request from a LabelGroup into arguments for the shared tag editor. Sentinels
     * are left out of the bundle: coordinates of -1, a type of 0 and an empty name are not passed.
     * The name must be non-null, since equals is called on it.
     */
    private LabelGroup.LabelGroupCallback mLabelGroupCallback = new LabelGroup.LabelGroupCallback() {
        @Override
        public void performAddTag(int type, String name, int realX, int realY, boolean guide) {
            // Only one editor can be open; isShow() true means a request is already being handled.
            if ((tagEditFragment != null) && (!tagEditFragment.isShow())) {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                if(realX != -1 && realY != -1){
                    bundle.putInt("x", realX);
                    bundle.putInt("y", realY);
                }

                if(type != 0){
                    bundle.putInt("index", type);
                }
                if(!name.equals("")){
                    bundle.putString("text",name);
                }

                tagEditFragment.setArguments(bundle);
                tagEditFragment.setTagManager(mCurrentTagMananger);
                // The guide flag from the callback is handed to the editor through setGoodMode
                // unchanged.
                tagEditFragment.setGoodMode(guide);

                if (context == null) {
                    return;
                }

                // The cast needs the context to be a FragmentActivity. The editor is laid over
                // android.R.id.content and put on the back stack under TAG, so Back pops it; any
                // exception from the cast or the commit is caught and dropped.
                try {
                    FragmentActivity activity = (FragmentActivity) context;
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(android.R.id.content, tagEditFragment)
                            .addToBackStack(TAG)
                            .commitAllowingStateLoss();
                    tagEditFragment.show(true);
                } catch (Throwable throwable) {
                    throwable.toString();
                }
            }
        }
    };

    /**
     * A tap on the page background outside the image returns the bottom area to the adsorb bar.
     */
    private View.OnClickListener mItemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBottomAdsorbFragment();
        }
    };

    private View.OnClickListener mGPUImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //取消贴纸的编辑状态
            setStickerEditable((FeatureGPUImageView) v, false);
            //切回底部吸附栏
            showBottomAdsorbFragment();
        }
    };

    @Nullable
    final SinglePointTouchView addStickerView(final LabelGroup labelGroup, @Nullable final Bitmap bitmap) {
        if (bitmap == null || getContext() == null) {
            return null;
        }

        Point centerPoint;
        if(labelGroup.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = labelGroup.getLayoutParams();
            centerPoint = new Point(layoutParams.width / 2, layoutParams.height / 2);
        } else {
            centerPoint = new Point(labelGroup.getWidth() / 2, labelGroup.getHeight() / 2);
        }

        SinglePointTouchView spt = new SinglePointTouchView(getContext());

        spt.setImageBitmap(bitmap, centerPoint);
        spt.setEditable(true);
        // The shared touch listener hides the bottom bar while a finger is down on the sticker and
        // shows it again on release.
        spt.setOnTouchListener(mSingleTouchViewListener);

        labelGroup.addStickerView(spt);
        // Editability follows the finger: the sticker becomes editable when touches are detected
        // inside its area and stops being editable when they are outside. Each flag is set only
        // when it changes.
        spt.setOnRegionDetectListener(new SinglePointTouchView.OnRegionDetectListener() {
            @Override
            public void onDetectInArea() {
                if (!spt.getEditable()) {
                    spt.setEditable(true);
                }
            }

            @Override
            public void onDetectOutArea() {
                if (spt.getEditable()) {
                    spt.setEditable(false);
                }
            }
        });

        return spt;
    }

    /**
     * Reapplies a saved crop during draft restore. The current page is rendered through
     * EffectManager, the captured bitmap is transformed by the saved matrix, the saved rectangle
     * is cut out, and the result replaces the page image. The label group is then resized to the
     * new image area, and resetEffect clears the page's edits.
     */
    private void cropImage(final Matrix matrix, final RectF rect) {
        final Activity activity = (Activity) getActivity();
        if (activity == null) {
            return;
        }

        try {
            mEffectManager.processPage(mCurrentPageItem, mCurrentPosition, new EffectManager.EffectManagerCallback() {
                @Override
                public void onCaptured(Bitmap captured) {
                    // createBitmap with a matrix draws the capture through the scale and rotation
                    // into a new bitmap sized to the transformed bounds, with filtering enabled.
                    final Bitmap cached = Bitmap.createBitmap(captured, 0, 0, captured.getWidth(), captured.getHeight(), matrix, true);
                    RectF dst = new RectF();
                    Rect tempRect = new Rect();
                    final float[] values = new float[9];
                    matrix.getValues(values);
                    // The cached bitmap has already been scaled by the matrix, so only the
                    // translation is undone below, as a shift of -t in the scaled coordinates.
                    // For example, scale 2 and translate 100 give a shift of -100.
                    float deltaTransX = -values[Matrix.MTRANS_X];
                    float deltaTransY = -values[Matrix.MTRANS_Y];
                    Matrix invert = new Matrix();
                    invert.postTranslate(deltaTransX, deltaTransY);

                    //将裁剪框映射到变换后的图片坐标上
                    invert.mapRect(dst, rect);//将RectF类型的rect按matrix的映射关系进行改变，并用dst保存
                    // The rounded rectangle must lie inside cached and have a positive width and
                    // height; otherwise Bitmap.createBitmap throws IllegalArgumentException.
                    dst.round(tempRect);//将浮点型数据改为整型
                    final Bitmap newDst = Bitmap.createBitmap(cached, tempRect.left, tempRect.top, tempRect.width(), tempRect.height());  // 裁剪出的bitmap

                    mCurrentFeatureGPUImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view's ratio is set to the crop's width over height, so a
                            // 1080x1440 crop gives 0.75, and the image is then swapped in.
                            mCurrentFeatureGPUImageView.setRatio(1.0f * newDst.getWidth() / newDst.getHeight());
                            mCurrentFeatureGPUImageView.setImage(newDst);
                            Rect r = mCurrentFeatureGPUImageView.getImageRect();
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCurrentLabelGroup.getLayoutParams();
                            layoutParams.setMargins(r.left, r.top, 0, 0);
                            layoutParams.width = r.width();
                            layoutParams.height = r.height();
                            mCurrentLabelGroup.setLayoutParams(layoutParams);
                            mCurrentLabelGroup.updateImageRect(r);
                        }
                    });

                    // Mosaic and graffiti strokes, stickers and the filter of the current page are
                    // cleared after the crop, as onCropComplete also does.
                    resetEffect();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single flag for the whole fragment, so at most one guide tag is added across all pages; it
     * becomes true only once a tag has actually been added.
     */
    private boolean guideTagAdded = false;

    /**
     * The state of one pager page. Each instance inflates its own item view, links a TagManager to
     * its LabelGroup, and sets up a GPU image view with its own image compositor plus mosaic and
     * graffiti features. Construction needs a live Context and an activity that implements
     * ObjectLocator, and it reads params, so params must be set before the first PageItem is
     * created.
     */
    public class PageItem implements GraffitiFeature.OnSegmentChangeListener
            , MosaicFeature.OnMosaicChangeListener {
        public MediaImage mediaImage;

        /**
         * The view is inflated with no parent; the pager adapter attaches it. Field initializers
         * run before the constructor body, so labelGroupView and deleteButtonLayout are already
         * found when the constructor wires them.
         */
        public View itemView = LayoutInflater.from(getContext()).inflate(R.layout.taopai_multiple_edit_item, null);
        public TagManager tagManager = new TagManager();
        /**
         * A null filter with index 0 means no filter. A non-null filter with index 0 is what
         * restoreFilter leaves behind, and the filter button in setupFragments then resolves the
         * real index by name.
         */
        FilterRes1 filter = null;
        int filterIndex = 0;
        public boolean selected = false;
        /**
         * onClickSaveDraft passes this to the draft as the page's image path.
         */
        public String originalPath = "";  // 原始图片文件的路径
        public boolean expanded = true; //记录是展开还是收起的状态

        private TagModel tagModel;
        private LabelGroup labelGroupView = (LabelGroup) itemView.findViewById(R.id.labelGroup);
        private FeatureGPUImageView gpuImageView;
        private View deleteButtonLayout = itemView.findViewById(R.id.ll_delete_btn_and_text);

        public PageItem() {
            // A TagChangedListener bound to this page's label group, so changes made through
            // tagManager are drawn on this page only.
            LabelGroup.TagChangedListener tagChangedListener = labelGroupView.new TagChangedListener();
            tagManager.setListener(tagChangedListener);
            labelGroupView.setDeleteButton(deleteButtonLayout);
            labelGroupView.setTagManager(tagManager);

            // Each page registers this consumer on the shared editor. When prefetched tag data
            // arrives, the data is kept and a guide tag is attempted; this is one of the two
            // triggers for addGuideTag.
            tagEditFragment.setPreFetchDataConsumer(new BiConsumer<TagModel, Object>() {
                @Override
                public void accept(TagModel tagModel, Object arg) throws Exception {
                    PageItem.this.tagModel = tagModel;
                    addGuideTag();
                }
            });

            // initialize image compositor
            final SessionClient sessionClient = (SessionClient) ((ObjectLocator) getActivity()).locate(null, SessionClient.class);
            final SessionBootstrap sessionBootstrap = (SessionBootstrap) ((ObjectLocator) getActivity()).locate(null, SessionBootstrap.class);
            Compositor compositor = sessionBootstrap.createImageCompositor(sessionClient);
            compositor.setShardMask(-131073);

            // The same view that getGpuImageView() finds again by id later; the field only saves
            // repeated lookups inside the constructor.
            gpuImageView = getGpuImageView();
            gpuImageView.setClickForLabelCallback(ImageMultipleEditFragment.this);
            gpuImageView.setParams(params);
            gpuImageView.setCompositor(sessionClient, compositor);
            //gpuImageView加载完图片后更新labelGroup的布局
            gpuImageView.post(() -> {
                Rect rect = gpuImageView.getImageRect();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) labelGroupView.getLayoutParams();
                layoutParams.setMargins(rect.left, rect.top, 0, 0);
                layoutParams.width = rect.width();
                layoutParams.height = rect.height();
                labelGroupView.setLayoutParams(layoutParams);
                labelGroupView.updateImageRect(rect);
                gpuImageRect = rect;

                // 布局完成后再尝试添加引导标签
                PageItem pageItem = mPageItems.get(0);
                if(pageItem != null){
                    pageItem.addGuideTag();
                }
            });

            itemView.setOnClickListener(mItemViewClickListener);
            gpuImageView.setOnClickListener(mGPUImageClickListener);
            labelGroupView.setLabelGroupCallback(mLabelGroupCallback);
            // 添加马赛克功能
            MosaicFeature mosaicFeature = new MosaicFeature();
            mosaicFeature.setOnMosaicChangeListener(this);
            gpuImageView.addFeature(mosaicFeature);
            // 添加涂鸦功能
            GraffitiFeature graffitiFeature = new GraffitiFeature();
            graffitiFeature.setOnSegmentChangeListener(this);
            gpuImageView.addFeature(graffitiFeature);
        }

        public FeatureGPUImageView getGpuImageView() {
            return (FeatureGPUImageView) itemView.findViewById(R.id.gpuImage);
        }

        public LabelGroup getLabelGroup() {
            return itemView.findViewById(R.id.labelGroup);
        }

        public TagManager getTagManager() {
            return tagManager;
        }

        // 涂鸦画布状态变化时，更新 Undo 按钮的透明度
        @Override
        public void onSegmentChange(List<GraffitiFeature.Segment> segmentList) {
            // An empty stroke list dims the undo button to 0.3; any stroke restores it to 1.0.
            mBottomPenFragment.setUndoAlpha(segmentList.isEmpty() ? 0.3f : 1.0f);
        }

        // 马赛克画布状态变化时，更新 Undo 按钮的透明度
        @Override
        public void onMosaicChange(List<MosaicFeature.MosaicSegment> mosaicSegmentList) {
            mBottomMosaicFragment.setUndoAlpha(mosaicSegmentList.isEmpty() ? 0.3f : 1.0f);
        }


        public void addGuideTag(){
            // 添加引导标签：标签模型为空、引导已经添加或者标签功能关闭时直接返回
            if(tagModel == null){
                return ;
            }

            if(guideTagAdded){
                return ;
            }

            if(!params.enableImageTag){
                return ;
            }

            // Only the first anchor tip is used, and an empty tip text skips the tag. The tag
            // points right, sits at relative position 0.2 across and 0.5 down, and uses -1 real
            // coordinates, as restoreTag also does.
            ArrayList<TagModel.AnchorTipDO> anchorTipDOList = tagModel.anchorTipDOList;
            if(anchorTipDOList != null && anchorTipDOList.size() > 0){
                String guideTagName = tagModel.anchorTipDOList.get(0).tip;
                Context activity = getContext();
                if(TextUtils.isEmpty(guideTagName) || activity == null || gpuImageRect == null){
                    return ;
                }

                Tag guideTagterial = new Tag();
                guideTagterial.setDirection("right");
                guideTagterial.setRealX(-1.0f);
                guideTagterial.setRealY(-1.0f);
                guideTagterial.setPosX(0.2f);
                guideTagterial.setPosY(0.5f);
                guideTagterial.setTagName(guideTagName);
                guideTagterial.setType(1);
                tagManager.addTag(null, guideTagterial);
                guideTagAdded = true;
            }
        }

        // 返回建议裁剪的比例类型；已符合某个可选的预设比例时返回 -1，拿不到图片时返回 -2
        public int getRatioType() {
            if(gpuImageView == null){
                return -2;
            }

            // 通过GPUImageView得到当前的bitmap对象
            Bitmap bitmap = gpuImageView.getBitmap();
            if(bitmap == null){
                return -2;
            }

            int type;
            // For example, a 1080x1920 bitmap gives 0.5625 and returns -1 if ratio type 1 is
            // allowed. A 1200x1000 bitmap gives 1.2, which matches no preset within 0.023 and
            // falls into the branch below.
            double ratio = 1.0 * bitmap.getWidth() / bitmap.getHeight();  // 宽比高
            // 比例类型：2 为 1:1，1 为 9:16，4 为 16:9，8 为 3:4
            // 已经符合某个可选的预设比例时不需要裁剪
            if(Math.abs(ratio - 1) < 0.023 && params.hasAspectRatio(2)) {
                type = -1;
            } else if(Math.abs(ratio - 0.5625) < 0.023 && params.hasAspectRatio(1)){
                type = -1;
            } else if(Math.abs(ratio - 1.7777777777777777) < 0.023 && params.hasAspectRatio(4)) {
                type = -1;
            } else if(Math.abs(ratio - 0.75) < 0.023 && params.hasAspectRatio(8)) {
                type = -1;
            } else {
                // The thresholds pick a starting type: above 1.3889 gives 4, above 0.875 gives 2,
                // above 0.78125 gives 8, and anything lower gives 1. So 1.2 starts as 2 and 0.8
                // starts as 8.
                if(ratio > 1.3888888888888888){
                    type = 4;
                } else if (ratio > 7 / 8.0f){
                    type = 2;
                } else if(ratio > 25 / 32.0f){
                    type = 8;
                } else{
                    type = 1;
                }

                // 在可选的比例中选出评分最高的那一个
                float bestScore = -1;
                int bestType = type;
                for(int t : VideoRatio.allRatios()){
                    float score = computeRatioScore(type, t);
                    if(score > bestScore && params.hasAspectRatio(t)){
                        bestScore = score;
                        bestType = t;
                    }
                }

                type = bestType;
            }

            return type;
        }

        // 返回两个比例之间的匹配评分：两者相同时返回宽度*高度；
        // 否则按另一个比例调整其中一边，返回调整后的宽度与高度之积
        private float computeRatioScore(int srcRatio, int t){
            // The aspect sizes are copied into floats, so the divisions below are not truncated.
            // If either size is unknown the score is -1, which never beats the initial best score
            // in getRatioType.
            int[] srcWH = VideoRatio.toAspectSize(srcRatio);
            int[] anotherWH = VideoRatio.toAspectSize(t);

            if(srcWH == null || anotherWH == null){
                return -1;
            }

            float[] targetWH = new float[]{srcWH[0], srcWH[1]};

            if(srcRatio == t){
                return targetWH[0] * targetWH[1];
            } else {
                // Same orientation: the source side along the other ratio's short axis is scaled
                // by long/short. Mixed orientation: the other side is derived. For a source of 3x4
                // against 9x16, both vertical, the width becomes 3*16/9 ≈ 5.33 and the score ≈
                // 21.3, compared with 12 for an identical ratio.
                boolean srcVertical = srcWH[0] < srcWH[1];
                boolean anotherVertical = anotherWH[0] < anotherWH[1];
                if(srcVertical && anotherVertical){
                    float w = targetWH[0] * anotherWH[1] / anotherWH[0];
                    targetWH[0] = w;
                } else if(!srcVertical && !anotherVertical){
                    float h = targetWH[1] * anotherWH[0] / anotherWH[1];
                    targetWH[1] = h;
                } else if(srcVertical && !anotherVertical){
                    float h = targetWH[0] * anotherWH[1] / anotherWH[0];
                    targetWH[1] = h;
                } else if(!srcVertical && anotherVertical){
                    float w = targetWH[1] * anotherWH[0] / anotherWH[1];
                    targetWH[0] = w;
                }

                return targetWH[0] * targetWH[1];
            }

        }

    }

    /**
     * The sticker picker's listener; LabelLayoutTask reaches the fragment through it.
     */
    abstract class StickerLayoutListener implements PasterPagerAdapter.OnPasterClickListener {
        /**
         * Exposes the enclosing fragment to code that holds only the listener, such as the
         * LabelLayoutTask posted with this listener below.
         */
        final ImageMultipleEditFragment fragment = ImageMultipleEditFragment.this;
    }

    PasterPagerAdapter.OnPasterClickListener onPasterClickListener = new StickerLayoutListener() {
        @Override
        public void onPasterClick(Paster paster) {
            // The limit counts the SinglePointTouchView children of the current label group; with
            // a maximum of 3 and 3 already placed, a toast is shown and nothing loads.
            if (getAddedStickerCount(mCurrentLabelGroup) >= mConfig.getMaxStickerCount()) {
                Context context = getContext();
                if(context != null) {
                    ToastUtil.showFormattedToast(context, R.string.taopai_pissarro_maximum_sticker, mConfig.getMaxStickerCount());
                }
                return;
            }

            ImageOptions options = new ImageOptions.Builder().build();
            // The paster image loads asynchronously, and a failed load does nothing. On success
            // the adsorb bar comes back and the sticker is placed on whichever page is current at
            // that moment. The Paster is stored as the view tag, which is how onClickSaveDraft
            // later recognises restorable stickers.
            ImageSupport.loadImage(paster.getImgUrl(), options)
                    .subscribe(bitmapDrawable -> {
                        showBottomAdsorbFragment();

                        if(mCurrentFeatureGPUImageView.getWidth() == mCurrentLabelGroup.getWidth() && mCurrentFeatureGPUImageView.getHeight() == mCurrentLabelGroup.getHeight()) {
                            SinglePointTouchView view = addStickerView(mCurrentLabelGroup, bitmapDrawable.getBitmap());
                            if (view != null) {
                                view.setTag(paster);
                            }
                        } else {
                            // When the label group is not yet the same size as the GPU view,
                            // placement is deferred to a task posted after layout.
                            mCurrentFeatureGPUImageView.post(new LabelLayoutTask(this, bitmapDrawable, paster));
                        }
                    }, throwable -> {
                    });
        }
    };

    private View.OnTouchListener mSingleTouchViewListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    showOrHideOperateArea(true);
                    break;
                case MotionEvent.ACTION_DOWN:
                    showOrHideOperateArea(false);
                    break;
                default:
                    break;
            }

            // Returning false leaves the event to the sticker view itself, so dragging and
            // rotating still work while the bar toggles.
            return false;
        }
    };

    private void loadData(List<String> imagePathList, List<Image> images) {
        // The i-th uploaded URL and the i-th local path are written onto the i-th image, stopping
        // at the shorter of the URL and image lists; imagePathList must be at least that long.
        for (int i = 0; i < uploadImageList.size() && i < images.size(); i++) {
            images.get(i).setCdnURL(uploadImageList.get(i));
            images.get(i).setPath(imagePathList.get(i));
        }
        finishSession(images);
    }

    /**
     * Both lists are rebuilt on every syncUpload. The local paths are added in image order, and
     * the URLs in the order the zip reports results, which is the order of the sources.
     */
    private List<String> localImageList;
    private List<String> uploadImageList;

    /**
     * One upload Single is built per image with a non-empty path, and each reports success or
     * failure to the tracker. Single.zip waits for all of them: on success the URLs are collected
     * and the session finishes through loadData, while any single failure only dismisses the
     * progress dialog and the session stays open.
     */
    private void syncUpload(final List<Image> images) {
        localImageList = new ArrayList<>();
        uploadImageList = new ArrayList<>();
        final ArrayList<Single<?>> uploadImageSingleList = new ArrayList<>(8);
        final DataService dataService = DataService.newInstance(null);
        for (Image image : images) {
            if(image != null && image.getPath() != null && !image.getPath().equals("")) {
                localImageList.add(image.getPath());
                final String path = image.getPath();
                uploadImageSingleList.add(
                        dataService.sendImage(image.getPath(), null)
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        PublishModuleTracker.INSTANCE.trackImageUploadFailed(throwable, path);
                                    }
                                })
                                .doOnSuccess(new Consumer<ITaskResult>() {
                                    @Override
                                    public void accept(ITaskResult result) throws Exception {
                                        PublishModuleTracker.INSTANCE.trackImageUploadSucceed(path);
                                    }
                                })
                );
            }
        }

        Single.zip(uploadImageSingleList, new Function<Object[], ITaskResult[]>() {
            @Override
            public ITaskResult[] apply(Object[] objects) throws Exception {
                // The zip function hands over an Object array in source order; each element is
                // cast to ITaskResult, so the array stays aligned with localImageList.
                final ITaskResult[] resultArray = new ITaskResult[objects.length];
                for (int i = 0; i < objects.length; i++) {
                    final ITaskResult result = (ITaskResult) objects[i];
                    resultArray[i] = result;
                }

                return resultArray;
            }
        }).subscribe(new Consumer<ITaskResult[]>() {
            @Override
            public void accept(ITaskResult[] resultArray) throws Exception {
                for (ITaskResult result : resultArray) {
                    final String url = result.getFileUrl();
                    uploadImageList.add(url);
                }
                loadData(localImageList, images);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.toString();
                FragmentActivity activity = getActivity();
                // The dialog is dismissed only while its activity is alive and the dialog is still
                // showing, which avoids dismissing a window whose activity is gone.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                        && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns at once when the activity is gone. Otherwise the progress dialog is hidden, the
     * images are serialized to JSON, and each entry gets its page's tags and, when autosave is on,
     * its draft id. The result intent carries the session extras and the JSON under "IMAGE_PATH",
     * and is both set as the activity result and passed to popAllActivities.
     */
    private void finishSession(List<Image> images) {
        if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        hideProgress();
        Intent resultData = new Intent();
        // Round-tripping through a JSON string turns the images into a JSONArray of JSONObjects,
        // which can then take the extra "tags" and "draftId" keys.
        final JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(images));

        // save drafts first so that their draftId can be put into the result
        List<SaveDraftResult> draftResults = null;
        // Drafts are saved first so their ids can go into the result; the list stays null when
        // autosave is off, no draft helper is set, or there is no context.
        if (params.isOpenDraftAutoSave()) {
            draftResults = onClickSaveDraft();
        }

        for (int i = 0; i < jsonArray.size(); i++) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            if(jsonObject != null && i != -1) {
                List<PageItem> pageItems = mPageItems;
                if(pageItems != null && pageItems.size() > i) {
                    PageItem pageItem = pageItems.get(i);
                    if(pageItem != null && pageItem.tagManager != null){
                        final JSONArray tags = pageItem.tagManager.toJsonArray();
                        if(tags != null){
                            jsonObject.put("tags", tags);
                        }

                        if (draftResults != null) {
                            // Reads the draft result by page index, so the list needs an entry for
                            // every index reached here.
                            SaveDraftResult draft = draftResults.get(i);
                            if (draft != null) {
                                jsonObject.put("draftId", draft.draftId);
                            }
                        }

                        Log.debug("ezio", i + ": " + JSON.toJSONString(jsonObject));
                    }
                }
            }
        }

        Activity activity = (Activity) getActivity();
        if (activity == null) {
            return;
        }

        SessionResult.Builder builder = new SessionResult.Builder();
        builder.applyParams(params);
        builder.applyClient((SessionClient) ((ObjectLocator) getActivity()).locate(null, SessionClient.class));
        Bundle extras = builder.build();
        resultData.putExtras(extras);
        resultData.putExtra("IMAGE_PATH", JSON.toJSONString(jsonArray));
        activity.setResult(Activity.RESULT_OK, resultData);

        TPControllerManager taopaiControllerManager = TPControllerManager.getInstance(activity);
        if(taopaiControllerManager != null){
            taopaiControllerManager.popAllActivities(resultData);
        }
    }

    /**
     * Returns without doing anything once hideProgress has set the dialog to null, so the export
     * runs once per dialog. Otherwise the dialog is shown and all pages are rendered; the
     * completion then either uploads first or finishes the session directly, and the export time
     * is logged.
     */
    private void handleEffect() {
        if(mProgressDialog == null){
            return ; // 防御模式，尽量杜绝空指针异常
        }
        mProgressDialog.show();
        final long start = System.currentTimeMillis();
        mEffectManager.applyEffects(mPageItems, new EffectManager.OnCompleteListener() {
            @Override
            public void onComplete(List<Image> images) {
                if (params.syncUpload) {
                    syncUpload(images);
                } else {
                    finishSession(images);
                }
                final long finish = System.currentTimeMillis();
                Log.debug("Taopai", "export cost:" + (finish - start));
            }
        });
    }

    /**
     * Dialog contexts are wrapped, so the base context is checked. The dialog is dismissed only
     * when that base is not a finishing or destroyed activity. The field is always cleared
     * afterwards, which makes the dialog single-use and stops handleEffect from running again.
     */
    public void hideProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                Context ctx = mProgressDialog.getContext();
                Context base = ((ContextWrapper)ctx).getBaseContext();
                if(base instanceof Activity){
                    Activity activity = (Activity) base;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        // do nothing
                    } else {
                        mProgressDialog.dismiss();
                    }
                } else {
                    mProgressDialog.dismiss();
                }
            }
            mProgressDialog = null;
        }
    }

    // 提示哪几张图片的比例不符合要求
    private void showCheckRatioDialog(ArrayList<Integer> invalidIndexList) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The message is a fixed prefix, the 1-based page numbers joined by a separator, and then
        // the resource text; invalid indices [0, 2] produce prefix, "1", separator, "3", suffix.
        StringBuilder message = new StringBuilder("\u7b2c");
        boolean first = true;
        for (Integer index : invalidIndexList) {
            if (first) {
                message.append(index + 1);
                first = false;
                continue;
            }
            message.append("\u3001");
            message.append(index + 1);
        }
        message.append(activity.getResources().getString(R.string.taopai_ratio_not_valid_query));

        final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessageText(message.toString());
        builder.setPositiveButton(R.string.taopai_confirm);
        builder.setCanceledOnTouchOutside(true);
        builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.buildForResult(this, REQUEST_CODE_NO_MORE)
                .showAllowingStateLoss(activity.getSupportFragmentManager(), null);
    }

    /**
     * Renders the current page with its effects and hands the capture to the crop fragment. A
     * preferred ratio is written into the arguments only when cut ratios are enabled and
     * getRatioType returns 0 or more; -1 (already fine) and -2 (no bitmap) leave the key
     * untouched. An already added crop fragment is not added again.
     */
    private void showCropFragment() {
        if (getActivity() == null) {
            return;
        }

        try {
            mEffectManager.processPage(mCurrentPageItem, mCurrentPosition, new EffectManager.EffectManagerCallback() {
                @Override
                public void onCaptured(Bitmap captured) {
                    mImageCropFragment.setSourceBitmap(captured);
                    // getArguments() returns this fragment's own Bundle, so the ratio key is
                    // written into it as well and stays there for later crops.
                    final Bundle bundle = getArguments();
                    if(params.enableCutRatio) {
                        int preferredRatioType = mCurrentPageItem.getRatioType();
                        if(preferredRatioType >= 0) {
                            bundle.putInt("pissaro_selected_ratio", preferredRatioType);
                        }
                    }
                    mImageCropFragment.setArguments(bundle);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    if (!mImageCropFragment.isAdded()) {
                        trans.add(android.R.id.content, mImageCropFragment)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .commitAllowingStateLoss();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cropped bitmap, records the crop matrix, angle and rectangle in the draft under
     * the current page's index, resizes the label group once layout is done, and then clears the
     * page's other edits. The angle is cast to int, which truncates it, so 89.6 is stored as 89.
     */
    private ImageCropFragment.OnCropCallback onCropCallback = new ImageCropFragment.OnCropCallback() {
        @Override
        public void onCropComplete(Bitmap bitmap, RectF cutRect) {
            mCurrentFeatureGPUImageView.setRatio(1.0f * bitmap.getWidth() / bitmap.getHeight());
            mCurrentFeatureGPUImageView.setImage(bitmap);

            if (mDraftHelper != null) {
                mDraftHelper.setImageTransform(mPageItems.indexOf(mCurrentPageItem),
                        mImageCropFragment.getCurrentImageMatrix(),
                        (int) mImageCropFragment.getAngle(),
                        cutRect);
            }

            mCurrentFeatureGPUImageView.post(new Runnable() {
                @Override
                public void run() {
                    Rect r = mCurrentFeatureGPUImageView.getImageRect();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCurrentLabelGroup.getLayoutParams();
                    layoutParams.setMargins(r.left, r.top, 0, 0);
                    layoutParams.width = r.width();
                    layoutParams.height = r.height();
                    mCurrentLabelGroup.setLayoutParams(layoutParams);
                    mCurrentLabelGroup.updateImageRect(r);
                }
            });
            resetEffect();
        }
    };

    // 清除涂鸦、马赛克、贴纸、滤镜效果
    private void resetEffect() {
        mCurrentFeatureGPUImageView.getMosaicFeature().clearSegments(); // 清除马赛克笔触
        mCurrentFeatureGPUImageView.getGraffitiFeature().clearSegments(); // 清除涂鸦笔触
        removeAllStickers(mCurrentLabelGroup);  // 清除所有贴纸
        mCurrentPageItem.filter = null;  //清除滤镜
        mCurrentPageItem.filterIndex = 0;
        mCurrentFeatureGPUImageView.setFilter(mCurrentPageItem.filter);
        // The filter panel is also reset, so it shows no selection for this page; the current-page
        // fields must already be set.
        mBottomMultipleBarFragment.getFilterFragment().setSelected(mCurrentPageItem.filter, mCurrentPageItem.filterIndex);
    }

    private void removeAllStickers(LabelGroup labelGroup){
        // Matching children are collected first and removed afterwards, so removals cannot shift
        // indices during the scan.
        List<View> viewList = new ArrayList<>();
        int num = labelGroup.getChildCount();
        for(int i = 0 ; i < num ; i++){
            View view = labelGroup.getChildAt(i);
            if(view instanceof SinglePointTouchView){
                viewList.add(view);
            }
        }
        for(View view : viewList){
            labelGroup.removeView(view);
        }
    }

    // 设置所有贴纸的可编辑状态
    private void setStickerEditable(FeatureGPUImageView targetGroup, boolean editable) {
        // Only direct children of the given view that are SinglePointTouchView are affected, and
        // setEditable is called only when a sticker's state differs.
        int count = targetGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = targetGroup.getChildAt(i);
            if (view instanceof SinglePointTouchView) {
                SinglePointTouchView sticker = (SinglePointTouchView) view;
                if (editable != sticker.getEditable()) {
                    sticker.setEditable(editable);
                }
            }
        }
    }

    /**
     * Wires all the panel callbacks once and shows the adsorb bar first. Each callback acts on the
     * current page through the mCurrent* fields.
     */
    private void setupFragments() {
        showBottomAdsorbFragment();
        mBottomAdsorbFragment.setOnBottomClickListener(new BottomAdsorbFragment.OnBottomClickListener() {
            @Override
            public void onBottomClick(int id) {
                // Adsorb bar button ids: 1, 2 and 3 open the multi bar with the same show flag; 4
                // asks the label group for a tag at its centre; 5 calls performOuterGoodClick at
                // its centre; 6 opens the crop panel.
                switch (id) {
                    case 1:
                        // 显示滤镜
                        showMultipleBarFragment();
                        // A filter with index 0 comes from a draft restore; its real index is
                        // looked up by name, stored on the page, and the adapter's chosen state is
                        // refreshed before selection.
                        if (mCurrentPageItem.filter != null && mCurrentPageItem.filterIndex == 0) {
                            int index = mBottomMultipleBarFragment.getFilterFragment().getIndexByName(mCurrentPageItem.filter.name);
                            BottomFilterFragment filterFragment = mBottomMultipleBarFragment.getFilterFragment();
                            if (filterFragment != null && filterFragment.filterBeautyAdapter != null) {
                                filterFragment.filterBeautyAdapter.updateChooseStatus();
                            }
                            mCurrentPageItem.filterIndex = index;
                        }
                        if (mBottomMultipleBarFragment.getFilterFragment().filterBeautyAdapter != null) {
                            mBottomMultipleBarFragment.getFilterFragment().filterBeautyAdapter.setChoosed(mCurrentPageItem.filterIndex);
                        }
                        mBottomMultipleBarFragment.getFilterFragment().setSelected(mCurrentPageItem.filter, mCurrentPageItem.filterIndex);
                        mBottomMultipleBarFragment.setShowFlag(1);
                        break;
                    case 2:
                        showMultipleBarFragment();
                        mBottomMultipleBarFragment.setShowFlag(2);
                        break;
                    case 3:
                        showMultipleBarFragment();
                        mBottomMultipleBarFragment.setShowFlag(3);
                        break;
                    case 4:
                        mCurrentLabelGroup.performOuterClick(mCurrentLabelGroup.getWidth() / 2, mCurrentLabelGroup.getHeight() / 2);
                        break;
                    case 5:
                        mCurrentLabelGroup.performOuterGoodClick(mCurrentLabelGroup.getWidth() / 2, mCurrentLabelGroup.getHeight() / 2);
                        break;
                    case 6:
                        showCropFragment();
                        break;
                    default:
                        break;
                }
            }
        });

        mBottomMultipleBarFragment.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomAdsorbFragment();
            }
        });

        mBottomMultipleBarFragment.getEditPanelFragment().setOnPanelClickListener(new BottomEditPanelFragment.OnPanelClickListener() {
            @Override
            public void onPanelClick(BottomEditPanelFragment.Type type) {
                switch (type) {
                    case CUT:
                        showCropFragment();
                        break;
                    case PEN:
                        showPenFragment();
                        break;
                    case MOSAIC:
                        showMosaicFragment();
                        break;
                    default:
                        break;
                }
            }
        });

        mBottomPenFragment.setOnBottomClickListener(new BottomColorFragment.OnBottomClickListener() {
            @Override
            public void onClickCancel() {
                // Cancel hides the pen panel and discards the pending graffiti segments; OK hides
                // it and calls clearPendingSegments instead.
                hidePenFragment();
                GraffitiFeature graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if(graffitiFeature != null) {
                    graffitiFeature.discardPendingSegments();
                }
            }

            @Override
            public void onClickOk() {
                hidePenFragment();
                GraffitiFeature graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if(graffitiFeature != null) {
                    graffitiFeature.clearPendingSegments();
                }
            }
        });
        // Hiding or showing this panel calls onHiddenChanged, which switches the GPU view's
        // drawing mode and the pager lock.
        mBottomPenFragment.setOnHiddenChangedListener(this);
        mBottomPenFragment.setColorCallback(new BottomColorFragment.ColorCallback() {
            @Override
            public void onColorSelected(int color) {
                GraffitiFeature graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if(graffitiFeature != null) {
                    graffitiFeature.setColor(color);
                }

            }

            @Override
            public void onGraffitiUndo() {
                GraffitiFeature graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if(graffitiFeature != null) {
                    graffitiFeature.undo();
                }
            }
        });

        mBottomMosaicFragment.setOnBottomClickListener(new BottomColorFragment.OnBottomClickListener() {
            @Override
            public void onClickCancel() {
                // The mosaic panel does the feature work first and hides afterwards, the reverse
                // of the pen panel.
                MosaicFeature mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if(mosaicFeature != null) {
                    mosaicFeature.discardPendingSegments();
                }

                hideMosaicFragment();
            }

            @Override
            public void onClickOk() {
                MosaicFeature mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if(mosaicFeature != null) {
                    mosaicFeature.clearPendingSegments();
                }
                hideMosaicFragment();
            }
        });
        mBottomMosaicFragment.setOnHiddenChangedListener(this);
        mBottomMosaicFragment.setMosaicCallback(new BottomMosaicFragment.MosaicCallback() {
            @Override
            public void onMosaicUndo() {
                MosaicFeature mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if(mosaicFeature != null) {
                    mosaicFeature.undo();
                }
            }

            @Override
            public void onPaintSizeChanged(int size) {
                MosaicFeature mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if(mosaicFeature != null) {
                    mosaicFeature.setStrokeWidth(size);
                }
            }
        });
        // A chosen filter is stored with its index on the current page and applied to that page's
        // view at once.
        mBottomMultipleBarFragment.getFilterFragment().setOnFilterChangedListener(new BottomFilterFragment.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(FilterRes1 filter, int index) {
                mCurrentPageItem.filter = filter;
                mCurrentPageItem.filterIndex = index;
                mCurrentFeatureGPUImageView.setFilter(filter);
            }
        });

        mBottomMultipleBarFragment.getPasterFragment().setOnPasterClickListener(onPasterClickListener);
        mImageCropFragment.setCallback(onCropCallback);
    }

    private void updateActionbarTitle(int position) {
        // Shows the 1-based position over the page count; position 0 of 3 reads "1/3".
        getActionBar().setTitle((position + 1) + "/" + mPageItems.size());
    }

    private FeatureGPUImageView getCurrentGPUImageView(int position) {
        // These three lookups throw IndexOutOfBoundsException for a position outside mPageItems
        // and find the view by id each time.
        PageItem pageItem = mPageItems.get(position);
        return pageItem.getGpuImageView();
    }

    private LabelGroup getCurrentLabelGroup(int position) {
        PageItem pageItem = mPageItems.get(position);
        return pageItem.getLabelGroup();
    }

    private TagManager getCurrentTagManager(int position) {
        PageItem pageItem = mPageItems.get(position);
        return pageItem.getTagManager();
    }


    private void setupViewPager(View view) {
        mViewPager = (CompatViewPager) view.findViewById(R.id.viewpager);

        // A single "IMAGE_PATH" argument takes precedence and yields one page. Otherwise there is
        // one page per "PREVIEW_CHECKED" entry, and when that list is absent the method returns
        // before an adapter is set, so no page is selected.
        final String imagePath = getArguments().getString("IMAGE_PATH");
        if(!TextUtils.isEmpty(imagePath)){
            PageItem pageItem = new PageItem();
            MediaImage mediaImage = new MediaImage();
            mediaImage.setPath(imagePath);
            pageItem.mediaImage = mediaImage;
            mPageItems.add(pageItem);
        } else {
            final ArrayList<MediaImage> res = getArguments().getParcelableArrayList("PREVIEW_CHECKED");
            if (res == null) {
                return;
            }

            for (int i = 0; i < res.size(); i++) {
                PageItem pageItem = new PageItem();
                pageItem.mediaImage = res.get(i);
                mPageItems.add(pageItem);
            }
        }


        if (mPageItems != null && mPageItems.size() > 0) {

            // Only the first image is checked for a draft; if the draft has an original photo
            // under page index 0, that path replaces the image path before loading.
            final MediaImage mediaImage = mPageItems.get(0).mediaImage;
            final String draftId = mediaImage.getDraftId();

            if (!TextUtils.isEmpty(draftId)) {
                if (draftExecutor == null) {
                    draftExecutor = new NewDraftExecutor(getContext());
                }
                String originDraftImagePath = draftExecutor.getOriginalPhotoPath(0, params.bizScene, draftId);
                if (!TextUtils.isEmpty(originDraftImagePath)) {
                    mediaImage.setPath(originDraftImagePath);
                }
            }
        }

        // Reserves one draft slot per page; setDraftHelper does the same, so the count is right
        // whichever of the two runs later.
        if (mDraftHelper != null) {
            mDraftHelper.reserveSlots(mPageItems.size());
        }

        // Keeping every page offscreen keeps each page's GPU view, strokes and stickers alive
        // while the user swipes.
        mViewPager.setOffscreenPageLimit(mPageItems.size());
        mViewPager.addOnPageChangeListener(this);

        mAdapter = new MultipleEditAdapter(getContext(), mPageItems);
        mAdapter.setOnBitmapLoadedListener(this);
        mViewPager.setAdapter(mAdapter);
        // 全面屏下去掉ViewPager的底部边距
        if(Utils.isFullScreen()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mViewPager.setLayoutParams(layoutParams);
        }

        // ViewPager does not report the initial page through onPageSelected, so page 0 is selected
        // by hand to fill the mCurrent* fields.
        onPageSelected(0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_multiple_edit_fragment;
    }

    @Override
    public void onViewCreated(View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }
        // Steps run in order: params must be read before setupViewPager builds PageItems, which
        // use it. mBottomBar is found after setupViewPager, which works because selecting page 0
        // with expanded true leaves showOrHideOperateArea at its early return.
        list = getArguments().getParcelableArrayList("PREVIEW_CHECKED");
        Log.error("Taopai","taopai edit images: " + JSON.toJSONString(list));

        if(tagEditFragment != null) {
            // Tag data is fetched ahead of use; its arrival is one of the two triggers for the
            // guide tag.
            tagEditFragment.preFetchTagData(getActivity());
        }
        mFromCameraPreview = getArguments().getBoolean("FROM_CAMERA_PREVIEW");
        params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        mBottomMultipleBarFragment.setArguments(getArguments());
        mImageCropFragment.setArguments(getArguments());
        setupActionbar();
        setHasOptionsMenu(true);
        setupFragments();
        setupViewPager(view);

        view.findViewById(R.id.ensure).setOnClickListener(this);

        mProgressDialog = new ProgressDialog(getContext());
        mEffectManager = new EffectManager(getActivity().getApplicationContext());
        // EffectManager records draft data only when autosave is on, matching the draft save in
        // finishSession.
        mEffectManager.setDraftEnabled(params.isOpenDraftAutoSave());

        mBottomBar = view.findViewById(R.id.bottom_container);
        FragmentActivity activity = getActivity();
        EditorComponent editorComponent = getComponent();
        mBottomMultipleBarFragment.getFilterFragment().prefetchFilterRes(activity, editorComponent);
    }

    private void setupActionbar() {
        // Makes the toolbar title white and tints the back icon white with SRC_ATOP, which keeps
        // the icon's shape.
        getToolbar().setTitleTextColor(0xffffffff);
        Drawable back = getToolbar().getNavigationIcon();
        if (back != null) {
            back.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        }
    }


    /**
     * Panel swaps below share a pattern: add the panel to bottom_container on first use, then hide
     * one panel and show the other in one transaction, committed with state loss allowed so it can
     * run after onSaveInstanceState. Pen and mosaic replace the multi bar and slide in from the
     * bottom.
     */
    private void showPenFragment() {
        if (getActivity() == null) {
            return;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
        if (!mBottomPenFragment.isAdded()) {
            trans.add(R.id.bottom_container, mBottomPenFragment);
        }
        trans.hide(mBottomMultipleBarFragment).show(mBottomPenFragment);
        trans.commitAllowingStateLoss();
    }

    private void hidePenFragment() {
        if (getActivity() == null) {
            return;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
        trans.hide(mBottomPenFragment).show(mBottomMultipleBarFragment);
        trans.commitAllowingStateLoss();
    }

    private void showMosaicFragment() {
        if (getActivity() == null) {
            return;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
        if (!mBottomMosaicFragment.isAdded()) {
            trans.add(R.id.bottom_container, mBottomMosaicFragment);
        }
        trans.hide(mBottomMultipleBarFragment).show(mBottomMosaicFragment);
        trans.commitAllowingStateLoss();
    }

    private void hideMosaicFragment() {
        if (getActivity() == null) {
            return;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
        trans.hide(mBottomMosaicFragment).show(mBottomMultipleBarFragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * The adsorb bar replaces the multi bar; only the exit animation is set, so the multi bar
     * slides out while the adsorb bar appears without animation.
     */
    private void showBottomAdsorbFragment() {
        if (getActivity() == null) {
            return;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setCustomAnimations(0, R.anim.taopai_pissarro_fragment_out_bottom);
        if (!mBottomAdsorbFragment.isAdded()) {
            trans.add(R.id.bottom_container, mBottomAdsorbFragment);
        }
        trans.hide(mBottomMultipleBarFragment).show(mBottomAdsorbFragment);
        trans.commitAllowingStateLoss();
    }

    private void showMultipleBarFragment() {
        if (getActivity() == null) {
            return;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
        if (!mBottomMultipleBarFragment.isAdded()) {
            trans.add(R.id.bottom_container, mBottomMultipleBarFragment);
        }
        trans.hide(mBottomAdsorbFragment).show(mBottomMultipleBarFragment);
        trans.commitAllowingStateLoss();
    }


    /**
     * Back first closes an open tag editor; otherwise it asks for confirmation before quitting.
     * Back is always reported as consumed, and other keys are left to the caller.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((tagEditFragment != null) && (tagEditFragment.isShow())) {
                tagEditFragment.dismiss();
            } else {
                final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
                builder.setMessage(R.string.taopai_image_edit_quit_message);
                builder.setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm);
                builder.setNegativeButton(R.string.taopai_cancel);
                builder.setCanceledOnTouchOutside(false);
                builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.buildForResult(this, REQUEST_CODE_FINISH)
                        .showAllowingStateLoss(getFragmentManager(), null);
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button shows the same quit dialog; super still runs, and its result
            // is returned.
            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
            builder.setMessage(R.string.taopai_image_edit_quit_message);
            builder.setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm);
            builder.setNegativeButton(R.string.taopai_cancel);
            builder.setCanceledOnTouchOutside(false);
            builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.buildForResult(this, REQUEST_CODE_FINISH)
                    .showAllowingStateLoss(getFragmentManager(), null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getActivity() == null) {
            return;
        }

        if (REQUEST_CODE_FINISH == requestCode && Activity.RESULT_OK == resultCode) {
            getActivity().finish();
        }
    }

    @Override
    public void onHiddenChanged(Fragment fragment, boolean isHide) {
        if (fragment == mBottomMosaicFragment) {
            mViewPager.setLocked(!isHide);
            if (isHide) {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.NONE);
                showActionBar();
            } else {
                hideActionBar();
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.MOSAIC);
            }
        } else if (fragment == mBottomPenFragment) {
            mViewPager.setLocked(!isHide);
            if (isHide) {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.NONE);
                showActionBar();
            } else {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.GRAFFITI);
                hideActionBar();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ensure) {
            // 收集比例不符合要求的图片序号
            ArrayList<Integer> invalidIndexList = new ArrayList<>(16);
            if (params.enableCutRatio) {
                for (int i = 0; i < mPageItems.size(); i++) {
                    PageItem pageItem = mPageItems.get(i);
                    if (-1 != pageItem.getRatioType() && pageItem.expanded) {
                        invalidIndexList.add(i);
                    }
                }
                if (invalidIndexList.size() > 0) {
                    showCheckRatioDialog(invalidIndexList);
                    return;
                }
            }
            handleEffect();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The title and all current-page fields are refreshed together, and the filter panel shows
        // this page's own filter.
        updateActionbarTitle(position);

        mCurrentPageItem = mPageItems.get(position);
        mCurrentPosition = position;
        mPageItems.get(position).selected = true;
        mCurrentFeatureGPUImageView = getCurrentGPUImageView(position);
        mCurrentLabelGroup = getCurrentLabelGroup(position);
        mCurrentTagMananger = getCurrentTagManager(position);
        mBottomMultipleBarFragment.getFilterFragment().setSelected(mCurrentPageItem.filter, mCurrentPageItem.filterIndex);
        // The bottom bar follows the page's expanded flag.
        showOrHideOperateArea(mCurrentPageItem.expanded);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pager and bitmap listeners so late callbacks do not reach a destroyed
        // fragment.
        mViewPager.clearOnPageChangeListeners();
        if (mAdapter != null) {
            mAdapter.setOnBitmapLoadedListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each page's GL view is paused here and resumed in onResume; before any pages exist, both
        // loops do nothing.
        for (int i = 0; i < mPageItems.size(); i++) {
            mPageItems.get(i).getGpuImageView().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < mPageItems.size(); i++) {
            mPageItems.get(i).getGpuImageView().onResume();
        }
    }

    @Override
    public void onBitmapLoading(int position) {
        // The bottom bar is hidden while the visible page is still loading and shown again once
        // its bitmap arrives.
        if (position == mCurrentPosition) {
            showOrHideOperateArea(false);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap resource, int position) {
        if (position == mCurrentPosition) {
            showOrHideOperateArea(true);
        }

        mAdapter.getCount();

        // Draft restore runs only when the restore switch is on and the loaded page's entry in
        // list has a draft id. list must be at least as long as the page position. A missing or
        // unreadable image file shows the error and closes the screen.
        if(list != null && list.size() > 0 && OrangeUtil.isDraftRestoreEnabled()){

            MediaImage mediaImage = list.get(position);
            if(!TextUtils.isEmpty(mediaImage.getDraftId())) {

                if (TextUtils.isEmpty(mediaImage.getPath())) {
                    showDraftErrorToastAndExit();
                    return;
                }

                File file = new File(mediaImage.getPath());
                if (!file.exists() || !file.canRead()) {
                    showDraftErrorToastAndExit();
                    return;
                }

                onClickRestoreDraft(mediaImage.getDraftId());
            }
        }
    }

    @Override
    public void onBitmapLoadFailed(int position) {
        if (position == mCurrentPosition) {
            showOrHideOperateArea(false);
        }
    }

    //显示或隐藏底部操作区域
    private void showOrHideOperateArea(boolean show) {
        // No-op when the state is unchanged. INVISIBLE rather than GONE keeps the bar's space, so
        // the pager does not resize while the bar toggles.
        if (mIsExpand == show) {
            return;
        }
        mIsExpand = show;
        if (mIsExpand) {
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mBottomBar.setVisibility(View.INVISIBLE);
        }
    }

    private int getAddedStickerCount(ViewGroup group) {
        int count = 0;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof SinglePointTouchView) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Places a restored sticker with a saved centre, scale and rotation. The same sticker limit
     * applies, so pasters beyond it are dropped with a toast. After the image loads, placement is
     * posted to the current GPU view together with a one-element holder array initialised to null.
     */
    public void addPaster(Paster paster, final Point centerPoint, final float scale, final float degree) {
        if (getAddedStickerCount(mCurrentLabelGroup) >= mConfig.getMaxStickerCount()) {
            Context context = getContext();
            if(context != null){
                ToastUtil.showFormattedToast(context, R.string.taopai_pissarro_maximum_sticker, mConfig.getMaxStickerCount());
            }

            return;
        }
        ImageOptions options = new ImageOptions.Builder()
                .build();
        ImageSupport.loadImage(paster.getImgUrl(), options)
                .subscribe(bitmapDrawable -> {
                    final SinglePointTouchView[] currentStickerView = new SinglePointTouchView[]{null};

                    mCurrentFeatureGPUImageView.post(new StickerPlacementTask(this,
                            currentStickerView,
                            bitmapDrawable,
                            paster,
                            centerPoint,
                            scale,
                            degree));
                }, throwable -> {
                });
    }

    @Override
    public void restoreFilter(int pageIndex, FilterRes1 f) {
        // Indices outside mPageItems are ignored. The filter's directory is rebuilt from its saved
        // dirPath. Only filter is set, while filterIndex stays as it was, so the filter button
        // later resolves the index by name.
        if (mPageItems == null || mPageItems.size() <= pageIndex
                || mPageItems.get(pageIndex) == null) {
            return;
        }

        final PageItem item = mPageItems.get(pageIndex);
        GpuImageView gpuImageView = item.getGpuImageView();
        if(gpuImageView == null){
            return ;
        }

        final String dirPath = f.dirPath;
        if(dirPath != null && !TextUtils.isEmpty(dirPath)){
            f.dir = new File(f.dirPath);
        }

        item.filter = f;
        gpuImageView.setFilter(f);
    }

    @Override
    public void restoreCrop(int pageIndex, Matrix matrix, RectF rect) {
        // Works on the current page through cropImage.
        cropImage(matrix, rect);
    }

    @Override
    public void restorePhoto(int pageIndex, String path) {
        if (mPageItems == null
                || pageIndex >= mPageItems.size()) {
            return;
        }

        // Replaces the page's image path; indices at or past the page count are ignored.
        mPageItems.get(pageIndex).mediaImage.setPath(path);
    }

    @Override
    public void restoreTag(int pageIndex, List<Tag> tagList) {
        // Each tag's real coordinates are set to -1, as addGuideTag also does, before it goes into
        // the page's TagManager.
        for (Tag tag : tagList) {
            tag.setRealX(-1);
            tag.setRealY(-1);
            getCurrentTagManager(pageIndex).addTag(null, tag);
        }
    }

    @Override
    public void restorePasters(int pageIndex, List<PasterTrack> pasterList) {
        // Each saved track becomes a Paster with only its image URL set; centre, scale and
        // rotation are passed to addPaster separately.
        for (PasterTrack pasterTrack : pasterList) {
            Paster paster = new Paster();
            paster.setImgUrl(pasterTrack.getSourceUri());
            final Point centerPoint = pasterTrack.getPosition();// 实际上这是贴纸中心点
            final float scale = pasterTrack.getScale();
            final float degree = pasterTrack.getRotationZValue();
            addPaster(paster, centerPoint, scale, degree);
        }
    }

    private void onClickRestoreDraft(String draftId) {
        if (draftExecutor == null) {
            draftExecutor = new NewDraftExecutor(this.getContext());
        }
        // Registers this fragment as the draft worker so the restore* callbacks above receive the
        // draft's data. A false return from restorePhotoDraft means the draft could not be
        // restored, which shows the error and exits.
        draftExecutor.setDraftWorker(this);
        if (!draftExecutor.restorePhotoDraft(0, params.bizScene, draftId)) {
            showDraftErrorToastAndExit();
        }
    }

    /**
     * Shows the restore error when a context is available and finishes the activity when one is
     * attached.
     */
    public void showDraftErrorToastAndExit() {
        Context context = getContext();
        if (context != null) {
            ToastUtil.showShortToast(context, getString(R.string.taopai_restore_draft_error_message));
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void setDraftHelper(DraftHelper draftHelper) {
        mDraftHelper = draftHelper;
        // Called before the pages exist, this reserves zero slots; setupViewPager reserves again
        // once the page count is known.
        if (mDraftHelper != null) {
            mDraftHelper.reserveSlots(mPageItems.size());
        }
    }

    @Nullable
    private List<SaveDraftResult> onClickSaveDraft() {
        if (mDraftHelper == null) {
            return null;
        }
        int pageIndex = 0;
        for (PageItem page : mPageItems) {
            TagManager tagManager = page.getTagManager();
            if (tagManager != null) {
                mDraftHelper.setTagInfo(pageIndex, tagManager);
            }
            mDraftHelper.setFilterInfo(pageIndex, page.filter);
            mDraftHelper.setImagePath(pageIndex, page.originalPath);
            Log.error("draft_debug", "index--->"+pageIndex+"originalPath--->"+page.originalPath);
            ViewGroup labelGroup = page.getLabelGroup();
            int count = labelGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = labelGroup.getChildAt(i);
                if (view instanceof SinglePointTouchView) {
                    final SinglePointTouchView sticker = (SinglePointTouchView) view;
                    Object tag = sticker.getTag();
                    if (tag != null && tag instanceof Paster) {
                        mDraftHelper.addPaster(pageIndex,
                                (Paster) sticker.getTag(),
                                sticker.mCurrentSacle,
                                sticker.mDegree,
                                sticker.mCenterPoint);
                    }
                }
            }
            pageIndex++;
        }
        Project proj = mDraftHelper.build();

        Context context = getContext();
        if (context != null) {
            if (draftExecutor == null) {
                draftExecutor = new NewDraftExecutor(context);
            }
            return draftExecutor.savePhotoDraft(params.bizScene, null, proj);
        } else {
            return null;
        }
    }
}
