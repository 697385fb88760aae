/*
 * Builds a video cell for a flexbox layout and hands its playback to the shared VideoManager
 * instance. Attributes and the bound data are parsed into a video model first, because that step
 * sets videoType, the sizes and videoAttrs that view building reads. The container then gets the
 * video view and, for type 1, a centered play icon and an optional rounded-corner or tinted mask.
 * Visibility, resume and lifecycle callbacks decide when to play, stop or release, based on
 * autoplay, network type, paused status and on-screen thresholds measured against the root and
 * cell resolvers. A tap runs updatePlayState and, for type 1, opens a video page.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.util.NetWork;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;
import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.video.IVideoHost;
import com.taobao.tao.flexbox.layoutmanager.video.ModelUtils;
import com.taobao.tao.flexbox.layoutmanager.video.VideoManager;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.playback.LivePlayback;
import com.taobao.tao.flexbox.layoutmanager.view.CustomRoundRectFeature;
import com.taobao.tao.flexbox.layoutmanager.view.TBFrameLayout;
import com.taobao.tao.flexbox.layoutmanager.widget.ForegroundImageView;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class VideoXResolver extends BaseViewResolver implements IVideoHost {

    /**
     * Cleared in onVisibilityChanged once the view becomes VISIBLE, just before
     * onShownAfterPending runs.
     */
    public boolean resumePending;
    /**
     * Set when the view becomes visible or the activity resumes. openVideoPage returns early while
     * it is false and clears it before navigating, so repeated taps open at most one page until
     * the next show or resume.
     */
    public boolean readyToNavigate;
    private View videoView;
    private boolean autoPlay;
    private boolean clickEnabled;
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Height divided by width, taken from the "scale" attribute. The value -1 means unset, and the
     * video height then falls back to layoutHeight.
     */
    private double aspectRatio;
    private VideoAttrs videoAttrs;
    private boolean coverVisible;
    /**
     * Stays 0 unless the unified model carries "videoType". Type 1 gets the play icon and tap
     * navigation. Type 2 skips attach and detach and is passed to LivePlayback.a when the page is
     * left.
     */
    private int videoType;
    /**
     * While this is PAUSED, onVisibilityChanged returns before forwarding anything to the manager
     * or to super.
     */
    private LayoutManager.ActivityStatus activityStatus;
    /**
     * Used to defer the LayoutManager.b call to the main thread's queue when the activity
     * finishes.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean simpleLayer;
    private TBFrameLayout container;
    /**
     * Play icon size, filled through ResUtil.a from attrs. It stays 0 unless the attrs supply it.
     */
    private int playIconWidth;
    private int playIconHeight;

    @Override
    public View onCreateView() {


        // Parsing has to come first: buildVideoViews reads videoType, aspectRatio, the icon size
        // and videoAttrs, which parseAttrs fills.
        parseAttrs(getAttrs());
        layoutWidth = getLayoutWidth();
        layoutHeight = getLayoutHeight();

        container = new TBFrameLayout(context);

        buildVideoViews();

        // If data is null, parseAttrs returns early and clickEnabled keeps its default false, so
        // no listener is set. A declared event handler also suppresses this listener.
        if(this.withoutEventHandler() && clickEnabled) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick(view);
                }
            });
        }

        // Paired with LayoutManager.b(this), which is posted when the hosting activity finishes.
        LayoutManager.a(this);

        onViewReady();
        // Status starts as RESUMED, so visibility changes are handled until a PAUSED lifecycle
        // event arrives.
        activityStatus = LayoutManager.ActivityStatus.RESUMED;
        return container;
    }

    /**
     * Shared tap path for the container listener and for click(). Navigation happens only for type
     * 1, and tracking runs after either branch.
     */
    private void handleClick(View view) {
        onTapStart();
        updatePlayState();
        if(videoType == 1) {
            openVideoPage(context);
        }
        trackClickEvent();
    }

    private void onViewReady() {
    }

    private void onTapStart() {
    }

    /**
     * Child order matters: the video view sits at index 0, then for type 1 the play icon at 1 and
     * the mask at 2. onAttachView inserts at index 2 based on this order. Other types get only the
     * video view.
     */
    private void buildVideoViews() {

        videoView = createVideoView(context, getVideoAttrs());

        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(layoutWidth,
            layoutHeight);
        container.addView(videoView, videoLayoutParams);

        parseVideoType(null);
        ForegroundImageView foregroundImageView = null;

        if(videoType == 1) {
            ImageView playImageView = new ImageView(context) ;
            if(Globals.a() != null) {
                playImageView.setImageDrawable(Globals.a().getResources()
                        .getDrawable(R.drawable.default_video_center));
            }

            FrameLayout.LayoutParams playLayoutParams = new FrameLayout.LayoutParams(playIconWidth, playIconHeight);
            playLayoutParams.gravity = Gravity.CENTER;

            // An INVISIBLE icon still keeps its slot, so the child indexes above stay the same.
            playImageView.setVisibility(coverVisible ? View.VISIBLE : View.INVISIBLE);

            container.addView(playImageView, playLayoutParams);

            HashMap styles = getStyles();
            if(styles != null) {

                String borderRadius = (String) styles.get("border-radius");
                GradientDrawable foreDrawable = null;
                // Per-corner radii branch. The mask is filled with the CSS background-color, or
                // white when none is set, and is given a round-rect feature with inverse fill. In
                // Android an inverse fill type covers the area outside the path.
                if(viewParams.borderTopLeftRadius > 0 || viewParams.borderTopRightRadius > 0
                        || viewParams.borderBottomLeftRadius > 0 || viewParams.borderBottomRightRadius > 0) {
                    foregroundImageView = new ForegroundImageView(context);
                    foregroundImageView.setBackgroundColor(0x00000000);
                    String bcolor = (String) styles.get("background-color");
                    if(bcolor != null) {
                        foregroundImageView.setImageDrawable(new ColorDrawable(CSSConverter.a(bcolor)));
                    } else {
                        foregroundImageView.setImageDrawable(new ColorDrawable(Color.WHITE));
                    }

                    CustomRoundRectFeature feature = new CustomRoundRectFeature();
                    // Path round-rect order: x/y pairs clockwise from top-left, then top-right,
                    // bottom-right and bottom-left. For example, top-left 8 with the other corners
                    // 0 gives {8,8,0,0,0,0,0,0}.
                    float radii[] = new float[]{viewParams.borderTopLeftRadius,viewParams.borderTopLeftRadius,
                            viewParams.borderTopRightRadius, viewParams.borderTopRightRadius,
                            viewParams.borderBottomRightRadius, viewParams.borderBottomRightRadius,
                            viewParams.borderBottomLeftRadius, viewParams.borderBottomLeftRadius};
                    feature.a(radii);
                    feature.a(Path.FillType.INVERSE_EVEN_ODD);
                    foregroundImageView.addFeature(feature);

                    //use clipping to clip foreground color also
                    CustomRoundRectFeature containerFeature = new CustomRoundRectFeature();
                    containerFeature.a(radii);
                    container.addFeature(containerFeature);
                } else if (borderRadius != null) {
                    foregroundImageView = new ForegroundImageView(context);
                    foregroundImageView.setBackgroundColor(0x00000000);
                    String bcolor = (String) styles.get("background-color");
                    if(bcolor != null) {
                        foregroundImageView.setImageDrawable(new ColorDrawable(CSSConverter.a(bcolor)));
                    } else {
                        foregroundImageView.setImageDrawable(new ColorDrawable(Color.WHITE));
                    }

                    float radius = ResUtil.a(context, borderRadius);
                    foreDrawable = new GradientDrawable();
                    foreDrawable.setCornerRadius(radius);
                    CustomRoundRectFeature feature = new CustomRoundRectFeature();
                    feature.a(radius);
                    feature.b(radius);
                    feature.a(Path.FillType.INVERSE_EVEN_ODD);
                    foregroundImageView.addFeature(feature);
                }
                // A foreground tint reuses the mask from either branch, or else creates a
                // transparent one. With no radius branch taken, foreDrawable is created without
                // rounded corners.
                String foreColor = (String) styles.get("foreground-color");
                if(foreColor != null) {
                    if(foregroundImageView == null) {
                        foregroundImageView = new ForegroundImageView(context);
                        foregroundImageView.setBackgroundColor(0x00000000);
                        foregroundImageView.setImageDrawable(new ColorDrawable(0x00000000));
                    }
                    if(foreDrawable == null) {
                        foreDrawable = new GradientDrawable();
                    }
                    foreDrawable.setColor(CSSConverter.a(foreColor));
                    foregroundImageView.setForeground(foreDrawable);
                }

                // Added last, so it sits above the video and the icon and covers the full layout
                // size.
                if(foregroundImageView != null) {
                    FrameLayout.LayoutParams frontViewParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
                    container.addView(foregroundImageView, frontViewParams);
                }
                // 背景圆角处理 & 颜色效果
            }
        }
    }

    /**
     * A null model leaves videoType unchanged. The string goes through Integer.valueOf, so a
     * non-numeric value throws NumberFormatException.
     */
    private void parseVideoType(JSONObject playerModel) {
        if(playerModel == null) {
            return;
        }
        if(playerModel.containsKey("videoType")) {
            // 视频类型
            this.videoType = Integer.valueOf(playerModel.getString("videoType"));
        }

    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    protected void applyAttrForView(HashMap attrs) {

        // If the manager reports true for this cell's key, playback is stopped before the
        // attributes change.
        super.applyAttrForView(attrs);

        if(VideoManager.a().a(getVideoKey())) {
            // stop playback
            stopPlayer();
        }

        parseAttrs(attrs);
        layoutWidth = getLayoutWidth();
        layoutHeight = getLayoutHeight();


        // Passes the existing videoView, the new sizes and the new videoAttrs to the manager
        // instead of building a new view.
        VideoManager.a().a(videoView, getVideoType(), layoutWidth, layoutHeight, getVideoAttrs(), this);
    }

    /**
     * Returns without changes when data is null, so earlier values remain. Otherwise the flags and
     * aspectRatio are reset on every call before the attrs are read.
     */
    private void parseAttrs(HashMap attrs) {

        if(data == null) {
            return;
        }

        // 解析统一播放器数据模型
        clickEnabled = true;
        coverVisible = true;

        autoPlay = false;
        aspectRatio = -1.0;

        if(attrs != null){
            if(attrs.containsKey("autoplay")) {
                // 是否自动播放
                Object autoPlayObj = attrs.get("autoplay");
                if(autoPlayObj != null) {
                    // The remote switch defaults to "false" when unset. For example, autoplay
                    // "true" with close_feed_videoplay "true" gives autoPlay false.
                    boolean configEnabled = TextUtils.equals("false", OrangeConfig.getInstance().getConfig("weitao_switch","close_feed_videoplay","false"));
                    autoPlay = Boolean.valueOf(autoPlayObj.toString()) && configEnabled; //自动播放总开关
                }
            }
                // 视频宽高比
                Object scaleObj = attrs.get("scale");
                // For example, "16:9" gives 9*1.0/16 = 0.5625. Any other count of parts leaves the
                // ratio at -1, and a non-integer part throws.
                if(scaleObj != null && !TextUtils.isEmpty(scaleObj.toString())) {
                    String[] values = scaleObj.toString().split(":");
                    if(values.length == 2) {
                        int imgWidth = Integer.valueOf(values[0]);
                        int imgHeight = Integer.valueOf(values[1]);
                        aspectRatio = imgHeight*1.0/imgWidth;
                    }
                }
        }

        // Starts as an empty model, so the getString and put calls below work when
        // "unifiedPlayerModel" is missing. When present, it must already be a JSONObject.
        JSONObject videoModel = new JSONObject() ;

        if(attrs != null) {
            if(attrs.containsKey("unifiedPlayerModel")) {
                // jsonObject 对象
                videoModel = (JSONObject) attrs.get("unifiedPlayerModel");
            }
        }

        JSONObject params = new JSONObject() ;
        // Stays empty when the account has no id. shop_id is added only when shopId exists.
        String sellerId = "";

        JSONObject accountObject = null;
        if(data.containsKey("account")) {
            accountObject = data.getJSONObject("account");
            if(accountObject.containsKey("id")) {
                sellerId = accountObject.get("id").toString();
            }
            if(accountObject.containsKey("shopId")) {
                params.put("shop_id",accountObject.get("shopId").toString());
            }
        }

        if(attrs != null){
            if(attrs.containsKey("playIconWidth")) {
                String tempWidth = String.valueOf(attrs.get("playIconWidth"));
                // The attribute value must parse as an integer or Integer.valueOf throws.
                playIconWidth = ResUtil.a(getContext(), Integer.valueOf(tempWidth).intValue());
            }
            if(attrs.containsKey("playIconHeight")) {
                String tempHeight = String.valueOf(attrs.get("playIconHeight"));
                playIconHeight = ResUtil.a(getContext(), Integer.valueOf(tempHeight).intValue());
            }
        }

        params.put("seller_id",sellerId);
        params.put("video_id",videoModel.getString("videoId"));
        params.put("feed_id",data.getString("id"));
        // The model taken from attrs is the same object, so "UTParams" is written into the
        // caller's map value.
        videoModel.put("UTParams",params);

        // An absent or empty "isSimpleLayer" keeps the previous simpleLayer. Only "1" makes it
        // true.
        if(!TextUtils.isEmpty(videoModel.getString("isSimpleLayer"))) {
            simpleLayer = TextUtils.equals("1", videoModel.getString("isSimpleLayer"));
        }

        parseVideoType(videoModel);
        // Built after "UTParams" is inserted, so the attrs carry the tracking parameters.
        videoAttrs = new VideoAttrs(videoModel);

        if(attrs != null){
            if(attrs.containsKey("interceptEvent")) {
                // click() branches on videoAttrs.a() to choose between the onclick handler and the
                // built-in tap path.
                videoAttrs.a(Boolean.valueOf((String)attrs.get("interceptEvent")).booleanValue());
            }
        }
    }


    @Override
    protected void onVisibilityChanged(boolean visible, int visibility) {
        // Runs before the paused check, so a cell shown while paused can still navigate later.
        if(visible) {
            readyToNavigate = true;
        }
        if(activityStatus == LayoutManager.ActivityStatus.PAUSED) {
            return;
        }

        // Only a non-VISIBLE visibility is forwarded to the manager, together with whether the
        // view is completely off-screen.
        if(visibility != View.VISIBLE) {
            VideoManager.a().a(getVideoKey(), visible, isCompletelyHidden(), videoView, videoType);
        }

        super.onVisibilityChanged(visible, visibility);

        if(resumePending && visibility == View.VISIBLE) {
            resumePending = false; //先锁，防止重入
            onShownAfterPending();
        }
    }

    private void onShownAfterPending() {
    }


    @Override
    protected void resume(boolean userVisibleHint) {
        // Autoplay needs the autoPlay flag, the view not being out of screen and the manager's g()
        // returning true.
        super.resume(userVisibleHint);
        VideoManager.a().h();

        if(autoPlay) {
            // 单元完全曝光并且当前开关打开
            if(!isOutOfScreen()) {
                boolean shouldPlay = false;
                if(VideoManager.a().g()) {
                    shouldPlay = true;
                }
                if(shouldPlay) {
                    playVideo();
                }
            }
        }
    }

    private VideoAttrs getVideoAttrs() {
        return videoAttrs;
    }

    public void playVideo() {
        startPlayback(false);
    }

    /**
     * For example, layoutWidth 320 with ratio 0.5625 gives height 180. With no ratio, layoutHeight
     * is used.
     */
    public View createVideoView(Context context, VideoAttrs videoAttrs) {
        int videoHeight = layoutHeight;
        if(aspectRatio > 0) {
            videoHeight = (int) (layoutWidth*aspectRatio);
        }
        int videoType = getVideoType();
        return VideoManager.a().a(context, videoType, layoutWidth, videoHeight, videoAttrs, this);
    }

    private int getVideoType() {
        return videoType;
    }

    public void startPlayback(boolean forceStart) {
        String netStatus = NetWork.getNetConnType(context);
        // Equivalent to "not autoplay, or on wifi". For example, autoplay with a "4g" connection
        // starts nothing.
        if((TextUtils.equals(netStatus,"wifi") && autoPlay) || !autoPlay) {
            int videoHeight = layoutHeight;
            if(aspectRatio > 0) {
                videoHeight = (int) (layoutWidth*aspectRatio);
            }
            VideoAttrs videoAttrs = getVideoAttrs();
            // b(true) is set only when forceStart is true and the manager's d() returns true for
            // this key. Otherwise it resets to false.
            if (forceStart && VideoManager.a().d(getVideoKey())) {
                videoAttrs.b(true);
            } else {
                videoAttrs.b(false);
            }
            VideoManager.a().a(this, context, layoutWidth, videoHeight, getVideoKey(), videoAttrs);
            VideoManager.a().c();
        }
    }

    private void stopPlayer() {
        VideoManager.a().d();
    }

    private void updatePlayState() {
        boolean playing = false;
        // Type 1 taps navigate to a page, so the play state is left alone here.
        if(videoType == 1) {
            return;
        }
        playing = VideoManager.a().a(getVideoKey());
        VideoManager.a().a(playing);
    }

    private String getToken() {
        return VideoManager.a().e();
    }

    private String getVideoKey() {
        // The activity context string followed by the enclosing root or cell resolver's index in
        // its parent. The same context prefix is passed to the manager's e() when the activity
        // finishes.
        return context.toString()+findRootOrCellViewResolver().getIndexInParent();
    }

    private int getTopOffset() {
        int ret = 0;
        try {
            // Cell top plus this view's top inside the cell. Any exception, such as a missing
            // resolver or view, yields 0.
            ret = findRootOrCellViewResolver().getView().getTop() + view.getTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private int getBottomOffset() {
        int ret = 0;
        try {
            int parentTop = findRootOrCellViewResolver().getView().getTop();
            int viewBottom = view.getBottom();

            ret = parentTop + viewBottom;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private int getTopThreshold() {
        // For example, layoutHeight 400 gives -200: the cell counts as out of screen once half the
        // video has scrolled above the root's top.
        return -(layoutHeight/2);//视频高度的一半
    }

    private int getBottomThreshold() {

        int halfVideoHeight = layoutHeight/2;
        int contentHeight = 0;
        contentHeight = findRootViewResolver().getView().getHeight();

        // For example, a root height of 1000 and layoutHeight 400 give 1200: the cell counts as
        // out once its bottom is half a video or more below the root.
        return contentHeight+halfVideoHeight;
    }

    public boolean isOutOfScreen() {
        return getTopOffset() <= getTopThreshold() || getBottomOffset() >= getBottomThreshold();
    }

    private boolean isCompletelyHidden() {
        // For example, with a root height of 1000, a bottom of 0 or less, or a top of 1000 or
        // more, means no part is visible.
        return getBottomOffset() <= 0 || getTopOffset() >= findRootViewResolver().getView().getHeight();
    }

    private boolean isVideoListV2Enabled() {
        // Only the exact string "true" enables the second list page.
        String videoListDegree = OrangeConfig.getInstance().getConfig("weitao_switch","video_list_v2_degree","false");
        if(TextUtils.equals("true",videoListDegree)) {
            return true;
        }
        return false;
    }


    private void openVideoPage(Context context) {
        if(!readyToNavigate) {
            return;
        }
        Bundle bundle = new Bundle();

        try {
            // Stops playback when the manager's g() is false and it reports false for this key, or
            // when no token is available.
            if(!VideoManager.a().g() && !VideoManager.a().a(getVideoKey())) {
                stopPlayer();
            }
            String token = getToken();
            if(TextUtils.isEmpty(token)) {
                stopPlayer();
            }
            bundle.putString("token",getToken());
            // The feed is serialized from ModelUtils.a applied to the cell data and the current
            // videoAttrs.
            bundle.putString("videoFeed", JSONObject.toJSONString(ModelUtils.a(data, videoAttrs)));
            String url = "http://h5.m.store.example/we/timeline.htm";

            // 是否开启新视频列表页
            if(isVideoListV2Enabled()) {
                url = "http://h5.m.store.example/we/videolist.htm";
            }
            // URL choice: the list page, or its second variant when enabled, with "?token="
            // appended when a token exists. When shouldUseSingleVideo is true, the single-video
            // page is used instead and tabbar turns off. For example, token "t" without single
            // video gives the list URL plus "?token=t".
            boolean tabbar = true;
            if(!TextUtils.isEmpty(token)) {
                if(!shouldUseSingleVideo()) {
                    url = url + "?token="+token;
                } else {
                    url = "http://h5.m.store.example/we/singlevideo.htm";
                    url = url + "?token="+token;
                    tabbar = false;
                }
            } else {
                if(shouldUseSingleVideo()) {
                    url = "http://h5.m.store.example/we/singlevideo.htm";
                    tabbar = false;
                }
            }
            // Cleared before navigating, so a second tap cannot open another page until the cell
            // is shown or resumed.
            readyToNavigate = false;
            if(tabbar) {
                //若是tabbar页面则需要spm-url供H5进行埋点
                if(data.getJSONObject("feed")!=null) {
                    Map<String, String> properties = new HashMap<String, String>();
                    String spm = (String) this.getOption("tabspm");
                    properties.put("spm-url", spm);
                    // Sets the spm value from the "tabspm" option for the next page's tracking and
                    // also puts it in the bundle.
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                    bundle.putString("spm-url", spm);
                }
            }

            Nav.a(Globals.a()).b(bundle).b(url);
            // The transition override needs an Activity. With any other context it is skipped.
            if(context instanceof Activity) {
                ((Activity)context).overridePendingTransition(R.anim.zoomin, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachView(View view) {

        if(view == null || container == null) {
            return;
        }

        // Type 2 views are not moved into this container.
        if(this.videoType == 2) {
            //att的不再依附于复制
            return;
        }

        removeOldFrame();

        ViewParent parent = view.getParent();
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // it is detached first.
        if(parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }

        int videoLayoutWidth = getLayoutWidth();
        int videoLayoutHeight = getLayoutHeight();
        try {
            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(videoLayoutWidth,
                    videoLayoutHeight);
            // Index 2 places the attached view above the first two children and below any later
            // one, such as the foreground mask. With fewer than two children the view goes on top.
            container.addView(view, Math.min(2, container.getChildCount()), videoLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only once three or more children exist, and removes at most one child: the first one
     * that is a FrameLayout.
     */
    private void removeOldFrame() {
        if(container != null && container.getChildCount() >= 3) {
            for(int i = 0 ; i < container.getChildCount() ; i++) {
                View child = container.getChildAt(i);
                if(child instanceof FrameLayout) {
                    container.removeView(child);
                    return;
                }
            }
        }
    }

    @Override
    public void onDettachView(View view) {

        if(view == null) {
            return;
        }

        // Mirrors onAttachView, which never adds type 2 views.
        if(this.videoType == 2) {
            return;
        }

        container.removeView(view);
    }

    private boolean shouldUseSingleVideo() {
        // True for a simple-layer model or when Util.e() returns true. It selects the single-video
        // page and drops the tabbar.
        return simpleLayer || com.taobao.tao.flexbox.layoutmanager.Util.e();
    }

    @Override
    public boolean shouldStop(Object video) {
        // The manager is told to stop under the same half-height thresholds that gate autoplay.
        return isOutOfScreen();
    }

    @Override
    public boolean click(Object video) {
        // Both branches report the click as handled. The onclick handler is used only when
        // videoAttrs.a() is true.
        if(videoAttrs != null && videoAttrs.a()) {
            handleEvent(this, eventHandlerCallbacks.get("onclick"));
            return true;
        } else {
            handleClick(container);
            return true;
        }
    }

    @Override
    public View getVideoView() {
        return videoView;
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus activityStatus) {

        super.onActivityStateChanged(activityStatus);

        switch (activityStatus) {
            case RESUMED: {
                readyToNavigate = true;
                this.activityStatus = LayoutManager.ActivityStatus.RESUMED;
                // Calls the manager's k() and f() only when it reports true for this cell's key.
                if(VideoManager.a().a(getVideoKey())) {
                    VideoManager.a().k();
                    VideoManager.a().f();
                }
            }
                break;
            case PAUSED: {
                // Set first, so visibility callbacks that follow are ignored while paused.
                this.activityStatus = LayoutManager.ActivityStatus.PAUSED;

                if(VideoManager.a().a(getVideoKey())) {
                    VideoManager.a().j();
                }

                // Only an Activity context can report that it is finishing.
                if(context instanceof Activity && ((Activity)context).isFinishing()) {

                    if(this.videoType == 2 && videoView != null) {
                        //att的，离开页面调用exit
                        LivePlayback.a(videoView);
                    }

                    // Releases the manager's state for this context prefix. The LayoutManager.b
                    // call is posted, so it runs after this callback, while d() below runs at
                    // once.
                    VideoManager.a().i();
                    VideoManager.a().e(context.toString());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LayoutManager.b(VideoXResolver.this);
                        }
                    });
                    VideoManager.a().d();
                }
            }
                break;
            case DESTROYED: {

                // Only type 2 views need action on destroy. Other types were handled when the
                // activity paused and finished.
                if(this.videoType == 2 && videoView != null) {
                    //att的，销毁调用exit
                    LivePlayback.a(videoView);
                }

            }
                break;
        }
    }

    protected VideoXResolver() {
        super(null);
    }
}
