/*
 * Runs the video publish screen. It shows a preview of the session project and collects the title,
 * description, tags, shop tag, location, linked goods and cover, then checks them and hands them
 * to an upload manager or a merge page. Pickers open through the controller router with request
 * codes, and onActivityResult writes their results into the PublishModel or into activity fields.
 * collectShareInfo later folds all of these into one ShareVideoInfo. The CompositingPlayer follows
 * the activity lifecycle, and the model's subscriptions live only between onPostResume and
 * onPause. Upload progress arrives through the SyncPublishListener callbacks, which drive an
 * overlay and finish the session on success.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.module.smartR.GoodsDetailDialogFragment;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.module.upload.MUPManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.daldafen.ShareBindGoodsActivity;
import com.taobao.taopai.business.daldafen.view.ShopTagDialogFragment;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.share.MessageCenterSupport;
import com.taobao.taopai.business.share.PublishBindingAdapters;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.PublishPageTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.business.view.BadgeView;
import com.taobao.tao.msgcenter.GoodCard;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.business.view.share.TagGroupView;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.impl.PublishTrackerImpl;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.session.SessionUsage;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/** 发布-总页面
 */
public class ShareMainNewActivity extends BaseActivity implements OnActivityResult, View.OnClickListener, CompoundButton.OnCheckedChangeListener, MUPManager.SyncPublishListener {

    private final static String TAG = "ShareNewActivity";

    /**
     * Bundle key that hands the current tag selection to the tag picker, so the picker can show it
     * preselected.
     */
    private static final String EXTRA_KEY_SHARE_OLD_TAGS = "taopai_share_old_tags";
    private static final String AI_GUANG_JIE = "aiguangjie";

    /**
     * Request codes for screens opened with navigateForResult. The values must stay distinct,
     * because onActivityResult tells the returning screen apart by code alone.
     */
    private static final int ACTION_REQUEST_CODE_LOCATION = 6;
    private static final int ACTION_REQUEST_CODE_LINK_GOODS = 4;
    private static final int ACTION_REQUEST_CODE_SELECT_COVER = 1;

    private static final int ACTION_REQUEST_CODE_SELECT_TAGS = 2;
    private static final int ACTION_REQUEST_CODE_QN_BIND_GOODS = 7;
    private static final int ACTION_REQUEST_CODE_SMARTR_GOODS = 8;
    private static final int REQUEST_CODE_GOODS_DETAIL_LIST = 10;

    private static final String YX_TB = "yxtb";
    /**
     * Title length limit. It equals the literal 16 that TextLimitWatcher checks when it chooses
     * between the hint text and a count.
     */
    private final int MAX_VIDEO_TITLE_LENGTH = 16;
    private int SMART_R_INTERVAL_TIME = 5;
    private int SMART_R_MAX_INTERVAL_TIME = 30;

    private TextView viewQnaTxt;
    private View viewQnaChange;

    private TextView mEditCutImageView;
    private TextView mEditFontImageView;
    private TextView mEditSelectMusicImageView;
    private TextView mEditFilterImageView;
    private TextView mEditEffectImageView;

    private Button mBtnShare;
    private ImageView mImgBack;
    private EditText mEtVideoTitle;

    private EditText mEtVideoDesc;

    /**
     * These CheckBoxes act as buttons. Their activated state, not their checked state, marks that
     * a choice was made: each click clears it, and a usable result sets it again.
     */
    private CheckBox mTvVideoTags;
    private CheckBox mTvShopTags;
    private CheckBox mTvLocation;
    private CheckBox mTvVideoLinkGoods;

    /**
    * 封面选择 进入编辑页面重选封面
     **/
    private CheckBox mTvVideoReSelectCover;
    /**
    * 封面编辑 新的图标按钮
     **/
    private CheckBox cbBottomVideoCoverButton;

    private CheckBox mSaveFileTextView;
    private CheckBox mPublishWTTextView;


    /**
     * Upload overlay views. They stay null until loadMup binds them, and loadMup runs only when
     * publishing starts.
     */
    private TextView mMupTipTv;
    private TextView mMupProgressTv;
    private LinearLayout mMupProgressLayout;
    private LinearLayout mMupLayout;
    /**
     * Set in gotoMergeActivity. It is null when MUPManager.create returns nothing, and in that
     * case publishing goes through the merge page.
     */
    private MUPManager mMUPManager;

    /**
     * Tags returned by the tag picker. The field is null until the first pick and is passed back
     * to the picker so the earlier selection is kept.
     */
    private ArrayList<TagGroupView.GroupTags> mSelectedGroupTags;     //已选中的标签
    /**
     * Address from the location picker. It is null until one is chosen and goes into the share
     * info as it is.
     */
    private DeliverAddressProvider.ArriveAddressInfo mAddreesInfo;


    private long mVideoSliceStartTime = 0L;

    /** 手淘选择标签
     **/
    private BadgeView mBvTagsNum;

    /**
     * Set when onNewIntent runs. It keeps gotoMergeActivity from clearing the extra params.
     */
    private boolean mIsFromEdit = false;

    /**
     * 模型
     */
    private PublishModel model;

    /**
     * Static locator that the goods detail dialog uses to reach the model. It casts the context to
     * this activity, so any other context throws ClassCastException. It returns the model only for
     * PublishModel.class and null for any other class.
     */
    private static final ObjectLocator<Context> MODEL_LOCATOR = new ObjectLocator<Context>() {
        @Override
        public <T> T locate(Context context, Class<T> clazz) {
            ShareMainNewActivity activity = (ShareMainNewActivity)context;
            if (clazz == PublishModel.class) {
                final PublishModel model = activity.model;
                return clazz.cast(model);
            }
            return null;
        }
    };


    /**
     * SurfaceView：视频预览
     */
    private SurfaceView svPreview;

    /**
     * Blocking spinner shown while the quota request runs. onBackPressed dismisses it and sets the
     * field to null, so showKeyTouchLoadingView creates a new one when needed.
     */
    private LoadingView loadingView;

    private CompositingPlayer compositingPlayer;
    private PublishTracker mUploadTracker;

    private CompositeDisposable disposable;


    private View viewQnaRoot;
    private View viewTitleRoot;
    /**
     * Subscription for the shop tag request. It is disposed in onDestroy so its callbacks stop
     * after the activity is gone.
     */
    private Disposable getTagJob;

    /**
     * Tags of the single group returned by the shop tag request. The field is null until that
     * request succeeds, and selectShopTagDialog checks for this.
     */
    private ArrayList<TagResultModel.GroupBean.TagsBean> shopTagList;

    private DataService dataService;
    private AspectRatioBinding bindingAspectRatio;
    private View llDescription;
    /**
     * Tag picked in the shop tag dialog. It is null until chosen, and hasPublishArguments treats
     * null as missing in shop tag mode.
     */
    private String shopSelectedTag;
    private View viewContentRoot;
    private View viewMaterialSave;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called by the base activity. All screen setup lives in initView.
     */
    @Override
    protected void init() {

        initView();
    }


    /**
     * Builds the share info from params, session, model, the title and description fields and the
     * address, then appends tags and shop tag data. It is called both when the upload starts and
     * when the base class syncs.
     */
    private ShareVideoInfo collectShareInfo() {
        PublishInfoBuilder builder = new PublishInfoBuilder();
        builder.applyTaopaiParams(mTaopaiParams);
        builder.applySessionClient(session);
        builder.applyPublishModel(model);
        builder.applyParamsTitle(mTaopaiParams,mEtVideoTitle.getText());
        builder.setContent(mEtVideoDesc.getText());
        builder.setArriveAddress(mAddreesInfo);

        ShareVideoInfo info = builder.getShareInfo();
        if (null != mSelectedGroupTags) {
            for (TagGroupView.GroupTags tags: mSelectedGroupTags) {
                // Each tag is sent as groupId:tagId, so group 3 with tag 12 becomes "3:12".
                String gTag = tags.groupId + ":" + tags.tagId;
                info.mTags.add(gTag);
            }
        }
        // The shop scene sends the chosen shop tag with a fixed ripple type. shopSelectedTag can
        // still be null here.
        if (mTaopaiParams.isDaldafenShopScene()) {
            info.tagName = shopSelectedTag;
            info.rippleType = "shopTag";
        }
        return info;
    }

    @Override
    public void onStart(MUPManager.TYPE type) {
    }

    @Override
    public void onProgress(MUPManager.TYPE type, final int progressValue) {
        // Shows the raw progress value as text and resets the tip text on every call.
        mMupTipTv.setText(R.string.taopai_share_mup_upload);
        mMupProgressTv.setText("" + progressValue);
    }

    @Override
    public void onComplete(MUPManager.TYPE type, final ShareVideoInfo info) {
        // Hides the progress row and shows the success text. One second later it hides the overlay
        // and finishes the session with the share info.
        mMupProgressLayout.setVisibility(View.GONE);
        mMupTipTv.setText(R.string.taopai_share_mup_upload_success);
        mMupTipTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the activity being destroyed during the one-second delay.
                if (isDestroyed()) {
                    return;
                }
                mMupLayout.setVisibility(View.GONE);

                SessionResult.Builder builder = new SessionResult.Builder();
                builder.applyClient(session);
                builder.applyShareInfo(info);
                final Bundle bundle = builder.build();
                finishSession(bundle);

            }
        }, 1000);
        // The local video and cover files are deleted off the main thread after the upload.
        File[] files = new File[8];
        files[0] = new File(info.mLocalVideoPath);
        files[1] = new File(info.mLocalVideoCoverPath);
        new AsyncTask<File, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(File... files) {
                for (File file : files) {
                    try {
                        // A missing entry, a directory, or a plain file that deletes all skip
                        // ahead. Only a plain file that failed to delete falls through to
                        // deleteRecursively. Any error is swallowed so the loop moves on to the
                        // next file.
                        if (!file.exists() || !file.isFile() || file.delete())
                            continue;
                        FileUtil.deleteRecursively(file);
                    } catch (Throwable ignored) {
                        ignored.toString();
                    }
                }
                return true;
            }
        }.execute(files);
    }

    @Override
    public void onError() {
        // Cancels the manager and shows the error for three seconds. Unlike onComplete, it leaves
        // the session open and the screen stays in place.
        if (null != mMUPManager) {
            mMUPManager.cancel();
        }

        mMupProgressLayout.setVisibility(View.GONE);
        mMupTipTv.setText(R.string.taopai_share_mup_upload_error);
        mMupTipTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                mMupLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The goods detail dialog reports through this code with its own result codes and possibly
        // no Intent. It is therefore handled before the RESULT_OK filter below.
        if (requestCode == REQUEST_CODE_GOODS_DETAIL_LIST) {
            onGoodsDetailListResponse(resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);

        // All picker results below need RESULT_OK and an Intent. A cancelled picker leaves earlier
        // choices as they were.
        if (data != null && resultCode == Activity.RESULT_OK) {

            switch (requestCode){

                case ACTION_REQUEST_CODE_LOCATION:
                    final Bundle extras = data.getExtras();
                    if(extras == null){
                        break;
                    }
                    mAddreesInfo = (DeliverAddressProvider.ArriveAddressInfo) extras.get("deliverSearch");
                    if(mAddreesInfo==null){
                        break;
                    }
                    mTvLocation.setActivated(true);
                    // The label shows the place name and falls back to the address when the name
                    // is empty.
                    String name = mAddreesInfo.name;
                    if (TextUtils.isEmpty(name)) {
                        name = mAddreesInfo.address;
                    }
                    mTvLocation.setText(name);
                    break;

                case ACTION_REQUEST_CODE_LINK_GOODS:
                    try {
                        // If parsing fails, the error is logged and the previous goods stay in the
                        // model.
                        List<GoodCard> shareGoodCards = MessageCenterSupport.parseShareGoodCards(data);
                        model.setGoodCards(shareGoodCards);
                        onLinkedGoodsCountChanged();
                    } catch (Exception e) {
                        Log.error("ShareMainNewActivity ", "video share goods return error:" + e.getMessage());
                    }
                    break;

                case ACTION_REQUEST_CODE_SELECT_COVER:

                    final String coverPath = data.getStringExtra("coverPath");
                    // The cover is accepted only if the path points to a readable file. Otherwise
                    // the buttons stay deactivated, because onClick already cleared them.
                    if (!TextUtils.isEmpty(coverPath) && new File(coverPath).canRead()) {
                        mTvVideoReSelectCover.setActivated(true);
                        cbBottomVideoCoverButton.setActivated(true);
                        model.setCoverImagePath(coverPath);
                    }
                    break;


                case ACTION_REQUEST_CODE_SELECT_TAGS:
                    // The list is replaced even when null or empty. The text shows the first tag
                    // name plus "...", and the button is activated in every case.
                    mSelectedGroupTags = data.getParcelableArrayListExtra("video_selected_tags");
                    if (mSelectedGroupTags != null && mSelectedGroupTags.size() > 0) {
                        mTvVideoTags.setText(mSelectedGroupTags.get(0).tagName + "...");
                    }
                    mTvVideoTags.setActivated(true);
                    break;


                case ACTION_REQUEST_CODE_QN_BIND_GOODS:

                    try {
                        // If parsing fails, the error is logged and the previous goods list is
                        // kept.
                        ArrayList<GoodsListItemModel> goodsList = ShareBindGoodsActivity.getGoodsList(data);
                        model.setGoodsListItems(goodsList);
                        onLinkedGoodsCountChanged();
                    } catch (Exception e) {
                        Log.error("ShareMainNewActivity ", "video share goods return error:" + e.getMessage());
                    }

                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Adds the goods detail dialog as a fragment that reports to onActivityResult under
     * REQUEST_CODE_GOODS_DETAIL_LIST and reads the model through MODEL_LOCATOR. With zero details
     * it only logs and shows nothing.
     */
    private void initGoodsDetailDialogFragment() {
        if (model.getGoodsDetailCount() == 0) {
            Log.warn(TAG, "empty goods detail list");
            return;
        }

        GoodsDetailDialogFragment.Builder builder = new GoodsDetailDialogFragment.Builder();
        builder.setLocator(MODEL_LOCATOR);
        Fragment fragment = builder.buildForResult(this, REQUEST_CODE_GOODS_DETAIL_LIST);
        // commitAllowingStateLoss lets this run from an async callback after the state was saved,
        // without throwing.
        getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    private void onGoodsDetailListResponse(int resultCode) {
        // Result 1 hides the content form and the action list, and result 2 shows them again.
        // Other codes change nothing.
        switch (resultCode) {
            case 1:
                findViewById(R.id.ll_share_content_root).setVisibility(View.INVISIBLE);
                findViewById(R.id.action_list).setVisibility(View.INVISIBLE);
                break;

            case 2:
                findViewById(R.id.ll_share_content_root).setVisibility(View.VISIBLE);
                findViewById(R.id.action_list).setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // 如果loadingView存在并且在显示的时候,关闭loadingview
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
            loadingView = null;
            return;
        }

        // 如果mup 的 loading 状态显示
        if (mMupLayout == null) {
            super.onBackPressed();
        } else if (mMupLayout
                .getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In initView only the save checkbox registers this listener. The publish checkbox reports
        // through onClick.
        final int id = buttonView.getId();
        if (id == R.id.share_save_textview) {
            TPUTUtil.VideoShare.trackStorageClick();
            model.setSaveToDCIM(isChecked);
        } else if (id == R.id.share_publish_textview) {
            TPUTUtil.VideoShare.trackWeitaoClick();
            model.setPushToWeitao(isChecked);
        }
    }

    /**
     * Builds the screen in a fixed order: session flags and tracker, then the model, then views
     * whose visibility depends on TaopaiParams, and last the preview player. resetProjectAndPlayer
     * needs the player to exist.
     */
    protected void initView() {

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, //全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.taopai_activity_share_new_new);
        // Marks the session as being in the publish step with preview usage before the tracker and
        // player are built from it.
        session.setSubMission(SubMission.PUBLISH);
        session.setUsageHint(SessionUsage.VIDEO_PREVIEW);
        mUploadTracker = new PublishTrackerImpl(session);

        dataService = DataService.newInstance(this);
        model = new PublishModel(this, mTaopaiParams,dataService);
        // The push flag starts on. The quota reply can change it later through applyWeitaoRemain.
        model.setPushToWeitao(true);


        viewContentRoot = findViewById(R.id.ll_share_content_root);

        mBtnShare = (Button) findViewById(R.id.btn_share_publish);
        mBtnShare.setOnClickListener(this);

        //保存
        viewMaterialSave =  findViewById(R.id.btn_share_material_save);
        // The material scene replaces the whole form with a save button. That button calls goNext
        // directly and skips hasPublishArguments and the network checks.
        if(mTaopaiParams.isMaterialScene()){
            viewContentRoot.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
            viewMaterialSave.setVisibility(View.VISIBLE);
            viewMaterialSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TPUTUtil.VideoShare.trackSaveVideo();
                    goNext();
                }
            });

        }else{
            viewContentRoot.setVisibility(View.VISIBLE);
            mBtnShare.setVisibility(View.VISIBLE);
            viewMaterialSave.setVisibility(View.GONE);
        }


        mImgBack = (ImageView) findViewById(R.id.img_share_back);
        mImgBack.setOnClickListener(this);

        //通天塔qna
        viewTitleRoot = findViewById(R.id.fl_title_root);
        viewQnaRoot = findViewById(R.id.tp_share_qan_root);
        viewQnaTxt = (TextView) findViewById(R.id.tv_qna_text);
        viewQnaChange = findViewById(R.id.tv_qna_change);
        viewQnaChange.setVisibility(View.GONE);

        // In the qna topic case the topic title replaces the title input, and hasPublishArguments
        // then stops requiring a title.
        if(mTaopaiParams.isQnaTopic()){
            viewTitleRoot.setVisibility(View.GONE);
            viewQnaRoot.setVisibility(View.VISIBLE);
            viewQnaTxt.setText(mTaopaiParams.topicTitle);
        }else{
            viewTitleRoot.setVisibility(View.VISIBLE);
            viewQnaRoot.setVisibility(View.GONE);
        }

        //标题
        mEtVideoTitle = (EditText) findViewById(R.id.et_share_title);

        //标题预设
        String title = mTaopaiParams.publishTitle;
        if(!TextUtils.isEmpty(title)){
            mEtVideoTitle.setText(title);
        }

        TextView mTvVideoTitleRemain = (TextView) findViewById(R.id.tv_share_title_remain);
        // The title has no input filter. This watcher only updates the remaining-count label, and
        // the count stops at zero.
        mEtVideoTitle.addTextChangedListener(new TextLimitWatcher(mEtVideoTitle, mTvVideoTitleRemain, MAX_VIDEO_TITLE_LENGTH));


        //内容
        mEtVideoDesc = (EditText) findViewById(R.id.et_share_desc);
        int descMaxLength = mTaopaiParams.getPublishDescMaxLength();
        // Unlike the title, the description is hard-capped by a LengthFilter, and its counter
        // starts at the full limit.
        mEtVideoDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(descMaxLength)});
        if (mTaopaiParams.isDaldafenShopScene()) {
            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
        }

        TextView mTvVideoDescRemain = (TextView) findViewById(R.id.tv_share_desc_remain);
        mTvVideoDescRemain.setText(String.valueOf(descMaxLength));
        mEtVideoDesc.addTextChangedListener(new TextLimitWatcher(mEtVideoDesc, mTvVideoDescRemain, descMaxLength));


        //添加商品
        this.mTvVideoLinkGoods = (CheckBox) findViewById(R.id.tv_share_link_goods);
        if (this.mTaopaiParams.isLinkToGoodsOff()) {
            this.mTvVideoLinkGoods.setVisibility(View.GONE);
        }
        this.mTvVideoLinkGoods.setOnClickListener(this);


        //底部选封面
        this.mTvVideoReSelectCover = (CheckBox) findViewById(R.id.tv_share_re_select_cover);
        this.mTvVideoReSelectCover.setOnClickListener(this);
        // 新的脸换按钮
        this.cbBottomVideoCoverButton = (CheckBox) findViewById(R.id.tv_share_re_select_cover_faceswap);
        cbBottomVideoCoverButton.setOnClickListener(this);

        this.mTvVideoTags = (CheckBox) findViewById(R.id.tv_share_add_tags);
        this.mTvVideoTags.setOnClickListener(this);
        if (this.mTaopaiParams.videoTagOff) {
            this.mTvVideoTags.setVisibility(View.GONE);
        }

        //千牛商品标签
        this.mTvShopTags = (CheckBox) findViewById(R.id.tv_share_shop_tags);
        if(mTaopaiParams.shopTagOn){
            mTvShopTags.setVisibility(View.VISIBLE);
            mTvShopTags.setOnClickListener(this);
        }

        this.mTvLocation = (CheckBox) findViewById(R.id.tv_share_location);
        this.mTvLocation.setOnClickListener(this);
        // Location starts hidden whatever the params say. Nothing later in initView makes it
        // visible again.
        this.mTvLocation.setVisibility(View.GONE);


        this.mEditCutImageView = (TextView) findViewById(R.id.share_to_edit_cut);
        this.mEditFontImageView = (TextView) findViewById(R.id.share_to_edit_font);
        this.mEditSelectMusicImageView = (TextView) findViewById(R.id.share_to_edit_selectmusic);
        this.mEditEffectImageView = (TextView) findViewById(R.id.share_to_edit_effect);
        this.mEditFilterImageView = (TextView) findViewById(R.id.share_to_edit_filter);


        this.mEditCutImageView.setOnClickListener(this);
        this.mEditFontImageView.setOnClickListener(this);
        this.mEditSelectMusicImageView.setOnClickListener(this);
        this.mEditEffectImageView.setOnClickListener(this);
        this.mEditFilterImageView.setOnClickListener(this);
        this.mSaveFileTextView = (CheckBox) findViewById(R.id.share_save_textview);
        this.mPublishWTTextView = (CheckBox) findViewById(R.id.share_publish_textview);

        // 描述
        llDescription = findViewById(R.id.ll_share_desc);

        // 适配脸换封面和普通选封面按钮谁显示
        if (mTaopaiParams.isShareUseBottomCoverButton()) {
            // 脸换,默认显示
            cbBottomVideoCoverButton.setVisibility(View.VISIBLE);
            mTvVideoReSelectCover.setVisibility(View.GONE);
        }

        // 定位服务
        if (mTaopaiParams.isLocationOff()) {
            mTvLocation.setVisibility(View.GONE);
        }

        //编辑
        if (mTaopaiParams.isEditorOff()) {
            this.mEditCutImageView.setVisibility(View.GONE);
            this.mEditEffectImageView.setVisibility(View.GONE);
            this.mEditFilterImageView.setVisibility(View.GONE);
        }
        // 描述
        if (mTaopaiParams.isSharedDescOff()) {
            llDescription.setVisibility(View.GONE);
        }

        // The checked state is set before the listener is attached, so the initial value does not
        // trigger the click tracking.
        this.mSaveFileTextView.setChecked(model.isSaveToDCIM());
        this.mSaveFileTextView.setOnCheckedChangeListener(this);
        // The publish checkbox uses a click listener. The setChecked call in the quota callback
        // therefore updates the view without calling into the model.
        mPublishWTTextView.setOnClickListener(this);


        //视频美化的隐藏
        if (this.mTaopaiParams.isVideoEffectOff()) {
            this.mEditEffectImageView.setVisibility(View.GONE);
        }

        //字幕
        if (this.mTaopaiParams.isSubtitleOff()) {
            this.mEditFontImageView.setVisibility(View.GONE);
        }


        //视频显示
        final View surfaceParent = findViewById(R.id.taopai_share_surface_parent);
        // The binding sizes the preview container to the project aspect ratio, anchored
        // top-center.
        bindingAspectRatio = new AspectRatioBinding(surfaceParent);
        bindingAspectRatio.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        svPreview = (SurfaceView) findViewById(R.id.taopai_share_surface);
        //固定surface 内容尺寸
        final Project proj = session.getProject();
        // Fixes the surface buffer to the project's pixel size while the container scales the
        // view.
        svPreview.getHolder().setFixedSize(proj.getWidth(), proj.getHeight());
        svPreview.setVisibility(View.GONE);

        // 布局变化后再显示 surface
        surfaceParent.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            surfaceParent.post(()->{
                svPreview.setVisibility(View.VISIBLE);
            });
        });


        // The player is created here, before resetProjectAndPlayer hands it the project.
        this.compositingPlayer = bootstrap.createPlayer(session, this.svPreview.getHolder());
        compositingPlayer.setShardMask(-131073);
        resetProjectAndPlayer();
        // fetchData loads shop tags in the shop scene. loadMessage shows the spinner until the
        // quota reply arrives. The goods button text is set from the starting count.
        fetchData();
        loadMessage();
        onLinkedGoodsCountChanged();

    }


    @Override
    public void onClick(View v) {

        int id = v.getId();


        if (id == R.id.img_share_back) {
            finish();
        }

        //插入商品
        if (id == R.id.tv_share_link_goods) {

            TPUTUtil.VideoShare.trackItemClick();
            startLinkGoodsIntent();
        }


        //切换封面
        else if (id == R.id.tv_share_re_select_cover || id == R.id.tv_share_re_select_cover_faceswap) {

            // The activated flag is cleared before the result comes back. onActivityResult sets it
            // again only for a readable cover.
            startSelectCoverIntent();
            mTvVideoReSelectCover.setActivated(false);
            cbBottomVideoCoverButton.setActivated(false);
        }




        //增加标签
        else if (id == R.id.tv_share_add_tags) {

            TPUTUtil.VideoShare.trackLabelClick();
            startAddTagsIntent();
            mTvVideoTags.setActivated(false);

        }

        //增加千牛商品标签
        else if (id == R.id.tv_share_shop_tags){
            selectShopTagDialog();
            mTvShopTags.setActivated(false);
        }

        //地点
        else if (id == R.id.tv_share_location) {

            TPUTUtil.VideoShare.trackPositionClick();
            startLocationIntent();
            mTvLocation.setActivated(false);
        }

        //剪切
        else if (id == R.id.share_to_edit_cut) {
            TPUTUtil.VideoShare.trackCutClick();
            // to_edit_type is stored in mTaopaiParams, which gotoEditPage sends to the edit page.
            mTaopaiParams.put("to_edit_type", "cut");
            gotoEditPage();

        }

        //滤镜
        if (id == R.id.share_to_edit_filter) {
            mTaopaiParams.put("to_edit_type", "filter");
            gotoEditPage();
        }

        //字体
        if (id == R.id.share_to_edit_font) {
            TPUTUtil.VideoShare.trackSubtitleClick();
            mTaopaiParams.put("to_edit_type", "font");
            gotoEditPage();
        }

        //音乐
        if (id == R.id.share_to_edit_selectmusic) {
            mTaopaiParams.put("to_edit_type", "music");
            gotoEditPage();
        }


        if (id == R.id.share_to_edit_effect) {
            mTaopaiParams.put("to_edit_type", "effect");
            gotoEditPage();
        }

        if (id == R.id.share_publish_textview) {
            TPUTUtil.VideoShare.trackWeitaoClick();
            model.setPushToWeitao(mPublishWTTextView.isChecked());
        }


        // 发布
        if (id == R.id.btn_share_publish) {

            // hasPublishArguments returns the literal "true" on success, or a message that is
            // shown as a toast.
            String propertyError = hasPublishArguments();
            if (!"true".equals(propertyError)) {
                // 参数不全
                ToastUtil.showShortToast(this.getBaseContext(), propertyError);
                return;

            } else {
                // 微淘发布额度
                if (model.isPushToWeitao() &&
                        model.hasNoWeitaoQuota()) {
                    ToastUtil.showLongToast(this.getBaseContext(),
                            getResources().getString(R.string.tp_share_push_weitao_limit));
                }
            }

            TPUTUtil.VideoShare.trackNextSure(
                    session.getProject(),
                    mTaopaiParams,
                    model
            );


            // No connection aborts. Any network other than Wi-Fi asks for confirmation first, and
            // goNext runs only on the positive button.
            if (!NetworkUtils.isConnected(getBaseContext())) {
                ToastUtil.showToast(this.getBaseContext(), R.string.taopai_net_error);
                return;
            }

            if (NetworkUtils.getNetworkType(this) != NetworkUtils.NetworkType.NETWORK_WIFI) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("非wifi环境上传视频会消耗一部分流量，确定要上传么？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // next
                        goNext();
                    }
                });
                builder.show();
            } else {
                // next
                goNext();
            }


        }

    }

    private void onThumbnailSuccess(File file) {
        // Uses the generated poster as the cover. A cover picked later replaces it through
        // setCoverImagePath.
        model.setCoverImagePath(file.getAbsolutePath());
    }

    private void onThumbnailFailure(Throwable error) {
        // The failure is logged and tracked, and no cover path is set.
        Log.error("ShareNewActivity", "no thumbnail", error);
        TPUTUtil.VideoShare.trackVariableChange(65537);
    }

    private void prepareVideoCover() {
        // Renders a poster of the current project into a poster file. The result or error arrives
        // through the two callbacks above.
        final File file = ProjectCompat.createPosterFile(this, session.getProject(), false);
        bootstrap.getThumbnail(session, file)
                .subscribe(this::onThumbnailSuccess, this::onThumbnailFailure);
    }


    private void resetProjectAndPlayer() {
        // Re-binds the preview to the session's project. It generates a cover only if the model
        // has none, updates the container ratio, then hands the project to the player and
        // refreshes the music button. It runs from initView and onNewIntent.
        final Project project = session.getProject();
        if (session.isBroken()) {
            finish();
        }

        if (!model.hasCoverImage()) {
            prepareVideoCover();
        }

        setAspectRatio(ProjectCompat.getAspectRatio(project));
        compositingPlayer.setProject(project);
        onProjectChanged();
    }

    private void startLocationIntent() {
        // Opens the address search page. The pick comes back as the deliverSearch extra under
        // ACTION_REQUEST_CODE_LOCATION.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("search_address_intry", true);
        TPControllerManager.getInstance(this)
                .navigateForResult(
                        "http://m.shop.example/awp/mtb/location_component_searchaddress.htm",
                        bundle,
                        ACTION_REQUEST_CODE_LOCATION
                );
    }

    /**
     * Returns the literal "true" when publishing may go on, otherwise the first failing message.
     * Shop tag mode checks the title, then goods, then the shop tag unless videoTagOff is set. The
     * normal path checks tags only while the tag button is visible and tags are on, then the title
     * unless this is a qna topic.
     */
    private String hasPublishArguments() {


        //千牛模式
        if ((mTaopaiParams).isShopTagMode()) {
            if (mEtVideoTitle.getText() == null
                    || mEtVideoTitle.getText().length() <= 0) {
                return this.getResources().getString(R.string.tp_share_submitt_no_title);
            }
            if (model.isGoodsListEmpty()) {
                return  this.getResources().getString(R.string.tp_share_submitt_no_item);
            }

            if (null == shopSelectedTag
                    && !mTaopaiParams.videoTagOff) {
                return this.getResources().getString(R.string.tp_share_submitt_no_tag);
            }

            return "true";
        }

        // 标签,关闭标签,就不需要处理,否则判断是否选择
        if (this.mTvVideoTags.getVisibility() == View.VISIBLE) {
            if ((this.mSelectedGroupTags == null) || (this.mSelectedGroupTags.size() <= 0)) {
                if (!this.mTaopaiParams.videoTagOff) {
                    return this.getResources().getString(R.string.tp_share_submitt_no_tag);
                }
            }
        }

        // 标题,非问答话题时必填
        if (!mTaopaiParams.isQnaTopic()) {
            if (this.mEtVideoTitle.getText() == null
                    || this.mEtVideoTitle.getText().length() <= 0) {
                return this.getResources().getString(R.string.tp_share_submitt_no_title);
            }
        }


        return "true";
    }




    private void loadMup() {
        // Adds the provider's loading view into share_mup_framelayout and binds the overlay fields
        // from it. If the provider gives no wrapper, those fields stay unset.
        TPViewProvider tpViewProvider = new TPViewProvider();
        ViewWrapper loadingViewWrapper = tpViewProvider.getProgressLoadingViewWrapper();
        if (loadingViewWrapper != null) {
            final View loadingView = loadingViewWrapper.getView(this);
            final FrameLayout ql = (FrameLayout) findViewById(R.id.share_mup_framelayout);
            ql.addView(loadingView);
            this.mMupLayout = (LinearLayout) loadingView.findViewById(R.id.share_mup_layout);
            this.mMupProgressLayout = (LinearLayout) loadingView.findViewById(R.id.share_mup_progress_layout);
            this.mMupProgressTv = (TextView) loadingView.findViewById(R.id.share_mup_progress_tv);
            this.mMupTipTv = (TextView) loadingView.findViewById(R.id.share_mup_tip_tv);
        }
    }

    private void startSelectCoverIntent() {

        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        TPControllerManager.getInstance(this)
                .navigateForResult("http://h5.m.shop.example/taopai/share_video_cover.html", bundle, ACTION_REQUEST_CODE_SELECT_COVER);
    }


    /**
     * 跳转到编辑
     */
    private void gotoEditPage() {
        // The full params, including to_edit_type, travel with the session data, and no result
        // code is requested.
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        TPControllerManager.getInstance(this).navigate("http://h5.m.shop.example/taopai/videoedit.html", bundle);
    }

    private void startNormalGoodsLink() {
        //宝贝分享
        Bundle bundle = new Bundle();
        bundle.putInt("msg_share_max_num", this.model.getMaxGoodsCount());
        bundle.putString("msg_share_displayname", "宝贝分享");
        bundle.putBoolean("msg_is_share_collected", true);
        bundle.putBoolean("msg_is_share_cart", true);
        bundle.putBoolean("msg_is_share_buyed", true);
        bundle.putBoolean("msg_is_share_foot", true);
        TPControllerManager.getInstance(this)
                .navigateForResult(
                        "http://im.shop.example/n/im/chat/sharegoods",
                        bundle,
                        ACTION_REQUEST_CODE_LINK_GOODS
                );
    }

    /**
     * 有智能r数据直接弹窗，否则请求服务端
     */
    private boolean startLinkGoodsIntent() {

        this.session.getProject();

        // With sanitized goods, the dialog is shown directly or after the details are fetched, and
        // false is returned because no screen opens. Otherwise a picker opens and true is
        // returned.
        if (model.hasSanitizedGoods()) {

            if (model.hasGoodsDetails()) {
                initGoodsDetailDialogFragment();
            }
            else {
                // The fetch reports to onLoadGoodsDetailList, which shows the dialog on success
                // and a toast on error.
                this.model.fetchGoodsDetails(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onLoadGoodsDetailList(throwable);
                    }
                });
            }
            return false;
        }

        else if (model.isLinkItemMode()) {

            //千牛商品列表
            Bundle bundle = new Bundle();
            // The current list is sent as selected_items so the picker starts from it, capped at
            // the params' link goods maximum.
            ArrayList<GoodsListItemModel> oldList = this.model.getGoodsListItems();
            if (oldList != null) {
                bundle.putSerializable("selected_items", oldList);
            }
            bundle.putInt("tag_max_count", mTaopaiParams.getLinkGoodsCountMax());
            TPControllerManager.getInstance(this)
                    .navigateForResult(
                            "http://h5.m.shop.example/taopai/bind_goods.html",
                            bundle,
                            ACTION_REQUEST_CODE_QN_BIND_GOODS
                    );
        }

        else {

            this.startNormalGoodsLink();
        }

        return true;
    }

    private void onLoadGoodsDetailList(final Throwable fault) {
        if (fault == null) {
            initGoodsDetailDialogFragment();
        }
        else {
            ToastUtil.showToast(ShareMainNewActivity.this, R.string.taopai_goods_detail_failure);
        }
    }

    private void startAddTagsIntent() {

        final Bundle bundle = new Bundle();

        bundle.putParcelableArrayList(EXTRA_KEY_SHARE_OLD_TAGS, this.mSelectedGroupTags);
        bundle.putString("URL", mTaopaiParams.uri);

        TPControllerManager.getInstance(this)
                .navigateForResult(
                        "http://h5.m.shop.example/taopai/share_video_tags.html",
                        bundle,
                        ACTION_REQUEST_CODE_SELECT_TAGS
                );
    }

    private void onLinkedGoodsCountChanged() {
        // Refreshes the link goods button text from the model's goods count. It runs after each
        // goods change and once at startup.
        final int totalCount = this.model.getGoodsCount();
        PublishBindingAdapters.setShareLinkGoodsText(mTvVideoLinkGoods, totalCount);
    }

    @Override
    protected void onDestroy() {
        // Releases the player, the model and the shop tag subscription. The job is set to null
        // after disposal.
        super.onDestroy();

        if (compositingPlayer != null) {
            compositingPlayer.close();
        }
        model.release();
        if (getTagJob!=null) {
            getTagJob.dispose();
            getTagJob = null;
        }
    }


    private void showKeyTouchLoadingView() {
        // Reuses an existing spinner, so repeated calls show a single view.
        if (this.loadingView == null) {
            this.loadingView = new LoadingView(this, false);
        }
        this.loadingView.show();
    }

    private void hideKeyTouchLoadingView() {
        // Errors from dismiss are ignored.
        if (loadingView != null) {
            try {
                loadingView.dismiss();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * 加载发布数据
     */
    private void loadMessage(){
        // Blocks the screen with the spinner until the quota request answers. Both the success and
        // failure paths hide it.
        showKeyTouchLoadingView();
        dataService.getWeitaoRemain("true", "true", listener);
    }


    /**
     * 对模型数据进行初始化：有无发布icon 以及是否默认微淘
     */

    private final MtopRequestListener<WeitaoRemainModel> listener = new MtopRequestListener<WeitaoRemainModel>() {
        @Override
        public void onSuccess(WeitaoRemainModel weitaoRemainModel) {

            hideKeyTouchLoadingView();

            if (null==weitaoRemainModel) {
                return;
            }
            model.applyWeitaoRemain(weitaoRemainModel);
            if (model.hasPublishVideoTags()) {
                mTvVideoTags.setVisibility(View.VISIBLE);
            } else {
                mTvVideoTags.setVisibility(View.GONE);
            }
            if (model.isPublishWeitaoMutable()) {
                mPublishWTTextView.setVisibility(View.VISIBLE);
            } else {
                mPublishWTTextView.setVisibility(View.GONE);
            }
            mPublishWTTextView.setChecked(model.isPushToWeitao());
        }

        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            onFailure(mtopResponse);
        }

        @Override
        public void onFailure(MtopResponse response) {
            hideKeyTouchLoadingView();
        }
    };

    @Override
    protected Bundle createResult() {
        final SessionResult.Builder builder = new SessionResult.Builder();
        builder.applyParams(mTaopaiParams);
        builder.applyClient(session);
        final Bundle result = builder.build();

        return result;
    }

    @Override
    protected void goToNormalNext() {
        // The base class's normal next step leads to the upload.
        gotoMergeActivity();
    }

    protected void gotoMergeActivity() {
        // Starts the upload. Extra params are cleared unless onNewIntent has run, the model stops,
        // and the overlay is prepared. With a MUPManager the upload runs here, with progress shown
        // in the overlay and callbacks to this activity. Without one, the merge page receives the
        // share info and params instead.
        Project proj = session.getProject();

        if (!mIsFromEdit) {
            mTaopaiParams.clearExtraParam();
        }
        model.onStop();

        loadMup();

        // create can return null, and that decides which path below is taken.
        mMUPManager = MUPManager.create(mTaopaiParams, ShareMainNewActivity.class, this.getApplicationContext(), mUploadTracker);
        if (mMUPManager != null) {

            mMUPManager.setPublishData(mTaopaiParams, collectShareInfo(), proj);
            mMUPManager.setBootstrap(bootstrap);
            mMUPManager.setSessionClient(session);
            mMUPManager.setListener(this);
            mMUPManager.start();
            // The overlay starts at 0, and onProgress updates it from there.
            mMupTipTv.setText(R.string.taopai_share_mup_upload);
            mMupProgressTv.setText("0");
            mMupLayout.setVisibility(View.VISIBLE);
            mMupProgressLayout.setVisibility(View.VISIBLE);
        } else {
            Bundle bundle = new Bundle();
            session.fillSessionData(bundle);
            bundle.putSerializable("tp_share_info", collectShareInfo());
            bundle.putSerializable("taopai_enter_param", this.mTaopaiParams);
            TPControllerManager.getInstance(this)
                    .navigate(
                            "http://h5.m.shop.example/taopai/merge_video.html",
                            bundle
                    );
        }

    }

    @Override
    protected void onPause() {

        // The model's subscriptions are dropped before pausing and rebuilt in onPostResume, so
        // they live only while the page is resumed.
        model.disposeDisposables();
        super.onPause();

        PublishPageTracker.INSTANCE.pageDisappear(this);

        if (this.compositingPlayer != null) {
            this.compositingPlayer.pause();
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        model.initDisposables();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PublishPageTracker.INSTANCE.pageAppear(this, mTaopaiParams);

        if (this.compositingPlayer != null) {
            this.compositingPlayer.resume();
        }

    }



    @Override
    protected void onStart() {
        // prepare in onStart and reset in onStop bracket the player's visible life, with resume
        // and pause nested inside them.
        super.onStart();

        if (this.compositingPlayer != null) {
            this.compositingPlayer.prepare();
        }

    }

    @Override
    protected void onStop() {

        if (this.compositingPlayer != null) {
            this.compositingPlayer.reset();
        }

        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mIsFromEdit = true;

        mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        model.setParams(mTaopaiParams);
        session.initialize(intent);
        resetProjectAndPlayer();
    }

    @Override
    protected void syncUpload() {
        syncUpload(this.collectShareInfo(), true);
    }

    private void onProjectChanged() {
        // The music button is hidden when the params turn music off or the project already has
        // music audio. For example, musicOff false with music present still hides it.
        Project proj = session.getProject();

        boolean musicOff = mTaopaiParams.isMusicOff();

        boolean audioEnabled = ProjectCompat.hasMusicAudio(proj);

        if (!musicOff && audioEnabled) {
            musicOff = true;
        }
        //处理音乐
        mEditSelectMusicImageView.setVisibility(musicOff ? View.GONE : View.VISIBLE);

    }


    /**
     * 输入框剩余字数提示。
     */
    private class TextLimitWatcher implements TextWatcher {

        private WeakReference<EditText> editTextRef;
        private WeakReference<TextView> remainViewRef;
        private final int maxLength;


        public TextLimitWatcher(EditText et, TextView remainView, int length) {
            editTextRef = new WeakReference<EditText>(et);
            remainViewRef = new WeakReference<TextView>(remainView);
            maxLength = length;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = editTextRef.get().getText() == null ? 0 : editTextRef.get().getText().length();
            int count2 = maxLength - length;
            if (count2 < 0) {
                count2 = 0;
            }
            if (remainViewRef != null) {
                String remainText = (count2 == maxLength) ? (maxLength == 16 ? ShareMainNewActivity.this.getString(R.string.tp_share_edittitle_tip) : "") : (count2 + "/" + maxLength);
                remainViewRef.get().setText(remainText);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void onGetTagFailure(Throwable error) {
        // Shows a toast, and shopTagList stays null.
        Toast.makeText(ShareMainNewActivity.this, R.string.tp_qn_share_shop_tag_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param tagResultModel 请求成功后的回调
     */
    private void onGetTagSuccess(TagResultModel tagResultModel) {
        // Accepts only a reply with exactly one group holding at least one tag. Any other shape
        // leaves shopTagList unchanged.
        if (tagResultModel == null
                || tagResultModel.getGroups() == null
                || tagResultModel.getGroups().size() != 1) {
            return;
        }
        TagResultModel.GroupBean group = tagResultModel.getGroups().get(0);
        if (group.getTags() == null || group.getTags().size() <= 0) {
            return;
        }
        this.shopTagList = group.getTags();
    }

    private void fetchData() {
        // Requests shop tags only in the shop scene and keeps the subscription in getTagJob so
        // onDestroy can dispose it.
        if (mTaopaiParams.isDaldafenShopScene()) {
            getTagJob = dataService.fetchShopTag()
                    .subscribe(this::onGetTagSuccess,(e)->{
                        onGetTagFailure(e);
                    });
        }


    }

    private void showShopTagDialog() {
        // Lists the tag names and preselects the current choice. On OK it stores the pick and
        // activates the shop tag button.
        ArrayList<String> list = new ArrayList<>();
        for (TagResultModel.GroupBean.TagsBean tagsBean : shopTagList
                ) {
            list.add(tagsBean.getName());
        }
        ShopTagDialogFragment shopTagDialogFragment = ShopTagDialogFragment.newInstance(list, shopSelectedTag);
        shopTagDialogFragment.show(getSupportFragmentManager(), "qn_shop_alum_tag");
        shopTagDialogFragment.setOkCallback(new ShopTagDialogFragment.Callback() {
            @Override
            public void onSelectTagOk(String selectedTag) {
                shopSelectedTag = selectedTag;
                updateTagsUI(mTvShopTags,1);
            }
        });
    }

    private void selectShopTagDialog() {
        // Without a loaded tag list it shows an error toast instead of opening the dialog.
        if (shopTagList == null) {
            Toast.makeText(ShareMainNewActivity.this, ShareMainNewActivity.this.getResources().getString(R.string.tp_qn_share_shop_tag_error), Toast.LENGTH_SHORT).show();
            return;

        }
        showShopTagDialog();
    }

    /**
     * UI标签
     *
     * @param targetView
     * @param tagType
     */

    private void updateTagsUI(CheckBox targetView, int tagType) {
        // Labels the view with the first entry of mSelectedGroupTags when there is one, and
        // activates the view in either case.
        if (mSelectedGroupTags != null &&
                mSelectedGroupTags.size() > 0) {
            targetView.setText(mSelectedGroupTags.get(0).tagName);
        }
        targetView.setActivated(true);
    }

    /**
     * 设置预览容器宽高
     */
    private void setAspectRatio(float aspectRatio) {

        // Skips the work when the ratio is unchanged. A ratio above 1, such as 16:9 = 1.78, adds a
        // top margin, and a ratio of 1 or below keeps the current margins.
        if (bindingAspectRatio.getAspectRatio() == aspectRatio) {
            return;
        }
        View view = bindingAspectRatio.getView();
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (aspectRatio > 1.0f) {
            layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_margin_top), 0 , 0);
        }
        view.setLayoutParams(layoutParams);
        bindingAspectRatio.setAspectRatio(aspectRatio);
    }

}
