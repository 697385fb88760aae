/*
 * Shows a video slot inside a list cell and drives its playback through the shared VideoManager.
 * When the view's attributes are applied, the component parses the node's attributes and data into
 * VideoAttrs, builds a placeholder (a rendered child node, a cover image with a play icon, or a
 * live card for type 2), and binds it to VideoManager. List scroll events and page or cell
 * visibility messages then schedule, pause, resume or release playback, and clicks either stop
 * playback or navigate to a detail or full-screen page. One static DelayedPlayer is shared by
 * every instance, so cancelling or checking pending plays in one component affects all of them.
 * Listeners on the enclosing list are added in createContainer and removed in detach.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.taobao.android.layoutmanager.utils.VideoCacheUtils;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.ContainerComponentInterface;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;
import com.taobao.tao.flexbox.layoutmanager.util.CacheUtil;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.video.IVideoHost;
import com.taobao.tao.flexbox.layoutmanager.video.ModelUtils;
import com.taobao.tao.flexbox.layoutmanager.video.VideoManager;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.playback.LivePlayback;
import com.taobao.tao.flexbox.layoutmanager.view.CustomRoundRectFeature;
import com.taobao.tao.flexbox.layoutmanager.view.RoundedCornerLayout;
import com.taobao.tao.flexbox.layoutmanager.view.TNodeImageView;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers as a scroll and layout listener of the enclosing list so that scrolling can start
 * playback, and passes itself as the host to VideoManager.bindVideo and prepare.
 */
public class VideoXComponent extends Component implements ListViewComponent.LayoutChangedListener,
        ListViewComponent.ScrollStateListener,
        ContainerComponentInterface, MessageHandler, IVideoHost {
    /**
     * 描述外部传进来的数据
     */
    private VideoAttrs videoAttrs;
    /**
     * Compared against 0, 1 and 2: 0 opens the detail page on click, 1 opens full screen and skips
     * stopping playback, and 2 uses a live card placeholder and ignores attached or detached
     * external views.
     */
    protected int videoType;
    /**
     * Set only when createContainer finds an enclosing list node; stays null otherwise, and the
     * bottom visibility threshold then falls back to half the video height.
     */
    private ListViewComponent listComponent;
    /**
     * Placeholder view bound to VideoManager; while it is null, applyLayoutAttrs builds and binds
     * a new one, and detach clears it.
     */
    private View videoView;
    /**
     * Copied from measureResult only when the node is rebuilt or dirty, so it can lag behind a
     * newer measurement until then.
     */
    private int width;
    private int height;
    /**
     * Play icon size in pixels, reset to the 68dp default on each rebuild before attribute
     * overrides.
     */
    private int playIconWidth;
    private int playIconHeight;
    private boolean playIconVisible;
    /**
     * View of the first child node currently attached to the placeholder, kept so it can be
     * removed before the child is attached again.
     */
    private View contentView;
    /**
     * Height divided by width from the "scale" attribute, or -1 when no valid scale is given; for
     * "16:9" it is 9/16 = 0.5625.
     */
    private double scaleRatio = -1;
    /**
     * Gates installing the click listener; parseVideoAttrs resets it to true and nothing shown
     * sets it false.
     */
    private boolean autoPlayEnabled = true;
    private boolean autoPlay = false;
    private boolean simpleLayout = true;
    /**
     * Lets only the first "onwillappear"/"onwilldisappear" message with state 0 schedule a delayed
     * auto-play.
     */
    public boolean firstAppear = true;
    /**
     * Cleared when the configured full-screen page is opened, so repeated clicks do not navigate
     * again until a later appear message sets it back.
     */
    public boolean fullScreenAllowed = true;
    /**
     * Set by the list on layout changes and cleared when a new video view is added; while true,
     * detach keeps live cards instead of releasing them.
     */
    private boolean layoutChanged;
    /**
     * Loaded once on first use and then shared by every instance.
     */
    private static Drawable defaultCenterDrawable;
    /**
     * Static, so all components queue, count and cancel delayed plays on one handler.
     */
    private static DelayedPlayer delayedPlayer = new DelayedPlayer();

    /**
     * 在主线程延迟执行播放任务，并记录尚未执行的任务数
     */
    private static class DelayedPlayer {
        /**
         * Bound to the main looper, so queued plays always run on the UI thread whichever thread
         * posts them.
         */
        private Handler handler = new MainThreadHandler(Looper.getMainLooper());
        /**
         * Incremented on each post, decremented after each message is dispatched, and zeroed on
         * cancel.
         */
        private int pendingCount;

        /**
         * canAutoPlay returns false while this is true, so at most one auto-play scheduled by
         * scheduleDelayedPlay waits at any time across all components.
         */
        public boolean hasPending() {
            return pendingCount > 0;
        }

        public void postDelayed(Runnable r, long delay) {
            pendingCount++;
            handler.postDelayed(r, delay);
        }

        /**
         * Callers pass null, and a null token makes removeCallbacksAndMessages drop every queued
         * callback on the handler, so a cancel from one component also drops plays queued by
         * others.
         */
        public void cancel(Object token) {
            handler.removeCallbacksAndMessages(token);
            pendingCount = 0;
        }

        class MainThreadHandler extends Handler {
            public MainThreadHandler(Looper looper) {
                super(looper);
            }

            /**
             * Decrements only after the runnable has run, so hasPending still reports true while
             * playVideo is executing.
             */
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                pendingCount--;
            }
        }
    }

    /**
     * Assumes the view is the RoundedCornerLayout that onCreateView returned.
     */
    @Override
    public void applyAttrForView(View view, ViewParams viewParams) {
        applyLayoutAttrs((RoundedCornerLayout) view, viewParams);
    }

    /**
     * Also hooks this component into the enclosing list's scroll and layout callbacks.
     */
    @Override
    public View onCreateView(Context context) {
        return createContainer(context);
    }

    /**
     * Records the change; addVideoView clears it and detach reads it.
     */
    @Override
    public void onLayoutChanged() {
        layoutChanged = true;
    }

    /**
     * 处理视频点击
     */
    private void handleVideoClick(View v) {
        beforeClickHook();

        afterClickHook();

        prepareVideo();

        if (videoType == 1) {
            openFullScreen(node.getContext());
        }
        if (node.getAttr("trackinfo") != null) {
            sendMessage(getNode(), "click", null, node.getEventArgs(0), null);
        }

        Map<String, Object> attrs = new HashMap<>();
        if (videoAttrs != null) {
            attrs.put("feedId", videoAttrs.feedId);
        }
        sendMessage(getNode(), "onvideoclick", null, attrs, null);
    }

    /**
     * When the container already holds children, for example a view added by onAttachView, the
     * placeholder goes in at index 0 so it is drawn beneath them.
     */
    private void addVideoView() {
        layoutChanged = false;
        videoView = buildPlaceholderView(node.getContext(), getVideoAttrs());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        if (((RoundedCornerLayout) view).getChildCount() > 0) {
            ((RoundedCornerLayout) view).addView(videoView, 0, layoutParams);
        } else {
            ((RoundedCornerLayout) view).addView(videoView, layoutParams);
        }
    }

    /**
     * Removes the previously attached child view first, so one container never holds two copies of
     * the child content.
     */
    private boolean attachChildNode(View container) {
        removeChildView(container);
        return attachFirstChildNode(container);
    }

    /**
     * Uses only the first child node and returns false when there is none, so buildPlaceholderView
     * falls back to the cover image and play icon.
     */
    private boolean attachFirstChildNode(View container) {
        if (container instanceof ViewGroup && this.node != null && this.node.children != null
                && this.node.children.size() > 0) {
            TNode childNode = this.node.children.get(0);
            if (childNode != null) {
                // Dirty children get their view reset so render builds it again instead of reusing
                // stale content.
                if (childNode.isDirty()) {
                    childNode.resetView();
                }
                childNode.render(this.node.getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

                contentView = childNode.getView();
                // A view can have only one parent, so it is detached from wherever it was before
                // being added here.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }

                ((ViewGroup) container).addView(contentView, -1, layoutParams);
                return true;
            }
        }
        return false;
    }

    private void removeChildView(View container) {
        if (contentView != null) {
            ((ViewGroup) container).removeView(contentView);
            contentView = null;
        }
    }

    /**
     * The value is read as a string and parsed, so "2" gives 2; a missing key leaves the current
     * type unchanged.
     */
    private void parseVideoType(JSONObject videoDetailData) {
        if (videoDetailData == null) {
            return;
        }
        if (videoDetailData.containsKey("videoType")) {
            videoType = Integer.valueOf(videoDetailData.getString("videoType"));
        }
    }

    /**
     * Runs the base attribute handling first, then re-parses attributes only for rebuilt or dirty
     * nodes, then builds and binds the placeholder once per view.
     */
    public void applyLayoutAttrs(RoundedCornerLayout view, ViewParams viewParams) {
        super.applyAttrForView(view, viewParams);

        // The listener is installed only when the view is enabled, the node declares a click event
        // and autoPlayEnabled is true.
        if (viewParams.enabled && node.hasClickEvent() && autoPlayEnabled) {
            ((RoundedCornerLayout) this.view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleVideoClick(v);
                }
            });
        }

        if (node.needsRebuild() || node.isDirty()) {
            // The icon defaults to 68dp on every rebuild; parseVideoAttrs may then override it
            // from playIconWidth/Height.
            playIconWidth = playIconHeight = 68;
            playIconWidth = playIconHeight = ResUtil.dpToPx(view.getContext(), playIconWidth);

            parseVideoAttrs(node.getJsonAttrs());

            // Runs after parseVideoAttrs, which already parsed videoType from unifiedPlayerModel,
            // so a top-level "videoType" attribute wins over the nested one.
            parseVideoType(node.getJsonAttrs());

            width = measureResult.width;
            height = measureResult.height;

            // The cover URL is adjusted to the measured width and height, so it depends on the
            // width and height set just above.
            videoAttrs.scaledCoverUrl = AdapterFactory.getInstance().getImageLoader()
                    .adjustUrl(videoAttrs.coverUrl, width, height, -1);
        }

        // If this key is already the current video, playback is stopped before the new view is
        // bound, so the old view does not keep playing.
        if (videoView == null) {
            addVideoView();
            if (VideoManager.getInstance().isCurrentVideo(getVideoKey())) {
                cancelPlay();
            }
            VideoManager.getInstance().bindVideo(videoView, getVideoType(), width, height, getVideoAttrs(), this);
        }
    }

    /**
     * Returns before resetting any field when the node has no data, so values from the previous
     * parse stay in effect.
     */
    private void parseVideoAttrs(Map attrs) {
        JSONObject newModel = node.getData();
        if (newModel == null) {
            return;
        }

        // Defaults are restored on each parse, so an attribute removed from the node does not keep
        // its old effect.
        autoPlayEnabled = true;
        playIconVisible = true;
        autoPlay = false;
        scaleRatio = -1;

        if (attrs != null) {
            Object autoPlayObj = attrs.get("autoplay");
            if (autoPlayObj != null) {
                // closeVideoPlay is true when the config value equals "false", which is also the
                // default. autoPlay therefore needs the "autoplay" attribute to be true, that
                // switch to be left at "false", and VideoManager to allow auto-play.
                boolean closeVideoPlay = TextUtils.equals("false", OrangeConfig.getInstance().getConfig("weitao_switch", "close_feed_videoplay", "false"));
                boolean closeAnyVideoPlay = VideoManager.getInstance().isAutoPlayAllowed();
                autoPlay = Boolean.valueOf(autoPlayObj.toString()) && closeVideoPlay && closeAnyVideoPlay;
            }

            // Expects "width:height"; "3:4" gives 4 * 1.0 / 3 = 1.333, and any value that does not
            // split into exactly two parts leaves scaleRatio at -1.
            Object scaleRatioObj = attrs.get("scale");
            if (scaleRatioObj != null && !TextUtils.isEmpty(scaleRatioObj.toString())) {
                List<String> scales = Util.split(scaleRatioObj.toString(), ':');
                if (scales.size() == 2) {
                    int scaleWidth = Integer.valueOf(scales.get(0));
                    scaleRatio = Integer.valueOf(scales.get(1)) * 1.0 / scaleWidth;
                }
            }
        }
        // A JSONObject under "unifiedPlayerModel" is used as the same object, not a copy, so the
        // UTParams written below also appear in the node's attributes; any other value leaves an
        // empty object.
        JSONObject extras = new JSONObject();
        if (attrs != null && attrs.containsKey("unifiedPlayerModel")) {
            Object obj = attrs.get("unifiedPlayerModel");
            if (obj instanceof JSONObject) {
                extras = (JSONObject) obj;
            }
        }

        // Existing tracking parameters are kept and extended with page name, spm, shop, seller,
        // video and feed ids.
        JSONObject UTParams = extras.getJSONObject("UTParams");
        if (UTParams == null) {
            UTParams = new JSONObject();
        }
        if (attrs.containsKey("pageName")) {
            UTParams.put("wt_pageName", attrs.get("pageName"));
        }
        if (attrs.containsKey("tabspm")) {
            UTParams.put("wt_spm", attrs.get("tabspm"));
        }

        // Defaults to an empty string, so seller_id is always present even without an account id.
        String sellerId = "";

        JSONObject account = null;
        if (newModel.containsKey("account")) {
            account = newModel.getJSONObject("account");
            if (account.containsKey("id")) {
                sellerId = account.get("id").toString();
            }
            if (account.containsKey("shopId")) {
                UTParams.put("shop_id", account.get("shopId").toString());
            }
        }

        // Overrides the 68dp default only when the attribute is present; ResUtil.toPixel converts
        // the value.
        if (attrs != null && attrs.containsKey("playIconWidth")) {
            playIconWidth = ResUtil.toPixel(node.getContext(), Integer.valueOf(String.valueOf(attrs.get("playIconWidth"))));
        }
        if (attrs != null && attrs.containsKey("playIconHeight")) {
            playIconHeight = ResUtil.toPixel(node.getContext(), Integer.valueOf(String.valueOf(attrs.get("playIconHeight"))));
        }

        UTParams.put("seller_id", sellerId);
        UTParams.put("video_id", extras.getString("videoId"));
        UTParams.put("feed_id", newModel.getString("id"));
        if (extras.containsKey("spm-cnt")) {
            UTParams.put("spm-cnt", extras.getString("spm-cnt"));
        }
        extras.put("UTParams", UTParams);
        // "1" selects the simple layout and any other non-empty value clears it; an absent or
        // empty value keeps the previous setting, because this field is not reset above.
        if (!TextUtils.isEmpty(extras.getString("isSimpleLayer"))) {
            this.simpleLayout = "1".equals(extras.getString("isSimpleLayer"));
        }
        parseVideoType(extras);
        // A fresh VideoAttrs is built from the enriched extras on every parse, and the two
        // overrides below are applied to it.
        videoAttrs = new VideoAttrs(extras);
        if (attrs != null && attrs.containsKey("interceptEvent")) {
            videoAttrs.setInterceptEvent(Boolean.valueOf((String) attrs.get("interceptEvent")));
        }
        if (attrs.containsKey("aspectRatio")) {
            videoAttrs.aspectRatio = (String) attrs.get("aspectRatio");
        }

    }

    /**
     * The pending check is global, so an auto-play already queued by any component blocks new ones
     * until it runs or is cancelled.
     */
    private boolean canAutoPlay() {
        return VideoManager.getInstance().isAutoPlayOn()
                && autoPlay
                && !isOffScreen()
                && !delayedPlayer.hasPending();
    }

    /**
     * Delay comes from the "play_delay_time" config with a default of 600 ms; a non-numeric value
     * such as "abc" throws, is caught, and also gives 600.
     */
    private void scheduleDelayedPlay() {

        if (canAutoPlay()) {
            int delayTime;
            try {
                delayTime = Integer.valueOf(OrangeConfig.getInstance().getConfig("tnode", "play_delay_time", "600"));
            } catch (Exception e) {
                e.printStackTrace();
                delayTime = 600;
            }
            delayedPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideo(false);
                }
            }, delayTime);
        }
    }

    private int getVideoType() {
        return videoType;
    }

    private VideoAttrs getVideoAttrs() {
        return videoAttrs;
    }

    /**
     * Posts unconditionally with a fixed 600 ms delay; both callers check canAutoPlay first.
     */
    public void schedulePlay() {
        delayedPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo(false);
            }
        }, 600);
    }

    /**
     * Type 2 gets a live card from VideoCacheUtils. Otherwise a pooled rounded layout holds either
     * the rendered first child node or a center-cropped cover with a centered play icon, all sized
     * to width by height.
     */
    public View buildPlaceholderView(Context context, VideoAttrs videoAttrs) {
        if (getVideoType() == 2) {
            return VideoCacheUtils.acquireCard(context, this);
        }
        FrameLayout container = CacheUtil.acquireRoundedLayout(context);
        if (attachChildNode(container)) {
            return container;
        }

        TNodeImageView coverView = CacheUtil.acquireImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A grey background shows until the cover image loads.
        coverView.setBackgroundColor(Color.parseColor("#dddddd"));
        coverView.setImageUrl(videoAttrs.coverUrl);
        container.addView(coverView, new FrameLayout.LayoutParams(width, height));

        ImageView playButton = CacheUtil.acquireImageView(context);
        if (defaultCenterDrawable == null) {
            defaultCenterDrawable = Globals.getApplication().getResources().getDrawable(R.drawable
                    .default_video_center);
        }
        playButton.setImageDrawable(defaultCenterDrawable);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(playIconWidth, playIconHeight);
        layoutParams.gravity = Gravity.CENTER;
        // INVISIBLE rather than GONE keeps the icon's layout slot when it is hidden.
        playButton.setVisibility(playIconVisible ? View.VISIBLE : View.INVISIBLE);
        container.addView(playButton, layoutParams);

        return container;
    }

    /**
     * Plays when autoPlay is false, or when the network type is "wifi" with autoPlay on, so an
     * auto-play on any other network is skipped.
     */
    public void playVideo(boolean append) {
        if ((TextUtils.equals(NetWork.getNetConnType(node.getContext()), "wifi") && autoPlay) || !autoPlay) {
            // With a scale ratio the height follows the width: width 1080 and ratio 0.5625 give
            // (int) 607.5 = 607; otherwise the measured height is used.
            int targetHeight = scaleRatio > 0 ? (int) (width * scaleRatio) : height;

            VideoAttrs attrs = getVideoAttrs();

            // Saved progress for this key makes playback continue from where it stopped instead of
            // restarting.
            if (VideoManager.getInstance().hasProgress(getVideoKey())) {
                attrs.setContinuePlay(true);
            } else {
                attrs.setContinuePlay(false);
            }

            VideoManager.getInstance().prepare(this, node.getContext(), width, targetHeight, getVideoKey(), attrs);
            VideoManager.getInstance().start();
        }
    }

    /**
     * Drops every queued delayed play, not only this component's, and then stops the manager.
     */
    private void cancelPlay() {
        delayedPlayer.cancel(null);
        VideoManager.getInstance().stop();
    }

    /**
     * Type 1 is left playing because the click opens full screen next; other types drop queued
     * plays and stop, telling VideoManager whether this component's video is the current one.
     */
    private void prepareVideo() {
        if (videoType == 1) {
            return;
        }
        boolean fromCurrentVideoKey = VideoManager.getInstance().isCurrentVideo(getVideoKey());

        delayedPlayer.cancel(null);

        VideoManager.getInstance().stopPlay(fromCurrentVideoKey);
    }

    private void setPlaybackPaused(boolean value) {
        delayedPlayer.cancel(null);
        VideoManager.getInstance().stopPlay(value);
    }

    private String getToken() {
        return VideoManager.getInstance().getToken();
    }

    /**
     * The page context's toString is the prefix, so keys differ between pages. The "useVideoNode"
     * config chooses the node id (default "true") or the item key of the cell's parent.
     */
    protected String getVideoKey() {
        String useVideoNode = OrangeConfig.getInstance().getConfig("tnode", "useVideoNode", "true");
        if (TextUtils.equals(useVideoNode, "true")) {
            return node.getContext().toString() + node.getNodeId();
        } else {
            return node.getContext().toString() + node.getCellNode().getParent().getItemKey();
        }
    }

    /**
     * Top of the cell's container plus this node's offset inside the cell; any exception while
     * walking that chain gives 0.
     */
    private int getVisibleTop() {
        int visibleTop;
        try {
            visibleTop = ((View) node.getCellNode().getView().getParent()).getTop();
            visibleTop += getOffsetInCell();
        } catch (Exception e) {
            return 0;
        }
        return visibleTop;
    }

    /**
     * Same base as getVisibleTop plus the measured height; any exception gives 0.
     */
    private int getVisibleBottom() {
        int visibleBottom;

        try {
            visibleBottom = ((View) node.getCellNode().getView().getParent()).getTop() + getOffsetInCell();
            visibleBottom += measureResult.height;
        } catch (Exception e) {
            return 0;
        }
        return visibleBottom;
    }

    /**
     * Adds the y offsets of ancestors until a "cell" or "header" node, which is not included; y 20
     * inside a parent at y 100 gives 120.
     */
    private int getOffsetInCell() {
        int offset = measureResult.y;
        TNode current = this.node.getParent();
        while (current != null && !current.getType().equals("cell") && !current.getType().equals("header")) {
            offset += current.getMeasureResult().y;
            current = current.getParent();
        }
        return offset;
    }

    /**
     * A 400 px tall video gives -200, so it counts as off screen once at least half of it has
     * scrolled above the top.
     */
    private int getTopThreshold() {
        return -(height / 2);
    }

    /**
     * A list visible 1600 px tall and a 400 px video give 1800, so the video is off screen once
     * its bottom reaches half its height below the list.
     */
    private int getBottomThreshold() {
        int listHeight = 0;
        int attach = height / 2;
        if (listComponent != null && listComponent.getView() != null) {
            View convertView = listComponent.getView();
            Rect r = new Rect();
            convertView.getGlobalVisibleRect(r);
            listHeight = r.height();
        }
        return listHeight + attach;
    }

    public boolean isOffScreen() {
        return getVisibleTop() <= getTopThreshold() || getVisibleBottom() >= getBottomThreshold();
    }

    /**
     * True only when the video lies wholly above the root view or starts at or below the root
     * view's bottom edge.
     */
    private boolean isOutsideList() {
        return (getVisibleBottom() <= 0)
                || (getVisibleTop() >= node.getRootNode().getView().getHeight());
    }

    private boolean isVideoListV2Enabled() {
        return TextUtils.equals("true", OrangeConfig.getInstance()
                .getConfig("weitao_switch", "video_list_v2_degree", "false"));
    }

    /**
     * Moves an external view into this container at the measured size, after removing it from any
     * earlier parent; type 2 containers ignore it, and failures while adding are printed and
     * ignored.
     */
    @Override
    public void onAttachView(View webImageView) {
        if (webImageView != null && this.view != null) {
            if (videoType == 2) {
                return;
            }
            ViewParent parent = webImageView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webImageView);
            }
            int w = measureResult.width;
            int h = measureResult.height;
            try {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
                ((RoundedCornerLayout) this.view).addView(webImageView, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the view from whatever parent holds it, except for type 2, which ignores it as
     * onAttachView does.
     */
    @Override
    public void onDettachView(View webImageView) {
        if (webImageView == null) {
            return;
        }

        if (videoType == 2) {
            return;
        }

        if (webImageView.getParent() != null) {
            ((ViewGroup) webImageView.getParent()).removeView(webImageView);
        }
    }

    /**
     * VideoManager stops this host's playback when the same half-height thresholds used for
     * auto-play report it off screen.
     */
    @Override
    public boolean shouldStop(Object model) {
        return isOffScreen();
    }

    /**
     * With intercepting enabled the click is only forwarded as an "onclick" message carrying the
     * node's onclick attribute; otherwise it goes through handleVideoClick. Always reports the
     * click as handled.
     */
    @Override
    public boolean click(Object rawPosition) {
        if (videoAttrs != null && videoAttrs.isInterceptEvent()) {
            sendMessage(this.node, "onclick", (String) node.getAttr("onclick"), null, null);
        } else {
            handleVideoClick(view);
        }
        return true;
    }

    protected boolean isFullScreenVideoEnabled() {
        return TextUtils.equals(OrangeConfig.getInstance()
                .getConfig("weitao_switch", "full_screen_video_degree", "false"), "true");
    }

    /**
     * Returns early when full screen was already opened or when openDetailPage handles the click.
     * Otherwise it stops playback that cannot be handed over and navigates either to the
     * configured page with extras or to the URL from buildFullScreenUrl, then applies a zoom-in
     * transition; any exception is printed and swallowed.
     */
    private void openFullScreen(Context context) {
        JSONObject newModel = node.getData();

        if (!fullScreenAllowed) {
            return;
        }

        if (openDetailPage()) {
            return;
        }

        Bundle params = new Bundle();
        try {
            // When auto-play is off and this is not the current video, stale playback is stopped
            // before navigating.
            if (!VideoManager.getInstance().isAutoPlayOn() &&
                    !VideoManager.getInstance().isCurrentVideo(this.getVideoKey())) {
                cancelPlay();
            }

            // Without a token there is no playback to hand over, so playback is stopped.
            String token = getToken();
            if (TextUtils.isEmpty(token)) {
                cancelPlay();
            }

            String navUrl = null;

            // Simple layouts open the single-video page and set openNewPage false; other layouts
            // open the list page, whose v2 variant is chosen by a config switch. The token is
            // appended as a query parameter only when present.
            if (isFullScreenVideoEnabled()) {
                params.putString("token", getToken());
                params.putString("videoFeed", JSONObject.toJSONString(ModelUtils.toVideoFeed(newModel, videoAttrs)));

                boolean openNewPage = true;
                String pageUrl = "http://h5.example/we/timeline.htm";
                if (isVideoListV2Enabled()) {
                    pageUrl = "http://h5.example/we/videolist.htm";
                }

                if (!TextUtils.isEmpty(token)) {
                    if (!isSimpleLayout()) {
                        navUrl = pageUrl + "?token=" + token;
                    } else {
                        navUrl = "http://h5.example/we/singlevideo.htm?token=" + token;
                        openNewPage = false;
                    }
                } else {
                    if (!isSimpleLayout()) {
                        navUrl = pageUrl;
                    } else {
                        navUrl = "http://h5.example/we/singlevideo.htm";
                        openNewPage = false;
                    }
                }

                // Cleared only on this branch; the buildFullScreenUrl branch leaves the flag
                // unchanged.
                fullScreenAllowed = false;
                // The spm-url header and extra are set only when a new page opens and the data has
                // a "feed" object.
                if (openNewPage && newModel.getJSONObject("feed") != null) {
                    String spmUrl;
                    Map<String, String> headers = new HashMap<>();
                    spmUrl = (String) node.getPageParam("tabspm");
                    headers.put("spm-url", spmUrl);
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(headers);
                    params.putString("spm-url", spmUrl);
                }

                Nav.from(Globals.getApplication()).withExtras(params).toUri(navUrl);

            } else {
                navUrl = buildFullScreenUrl(token);

                Nav.from(Globals.getApplication()).toUri(navUrl);
            }

            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.zoomin, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 always reports the click as handled, even when no detailUrl exists and nothing is
     * opened, so openFullScreen returns without navigating.
     */
    private boolean openDetailPage() {
        if (videoType == 0) {
            String pageName = "";
            if (this.node.getPageParam("pageName") != null) {
                pageName = (String) this.node.getPageParam("pageName");
            }
            String detailUrl = "";
            JSONObject feed = node.getData();
            if (null != feed && feed.containsKey("feed")) {
                JSONObject feedContent = feed.getJSONObject("feed");
                if (null != feedContent) {
                    detailUrl = feedContent.getString("detailUrl");
                }
            }
            if (!TextUtils.isEmpty(detailUrl)) {
                Nav.from(Globals.getApplication()).toUri(VideoXComponent.appendSourcePageName
                        (detailUrl, pageName));
            }
            return true;
        }
        return false;
    }

    /**
     * Low-end devices always get the simple layout, whatever isSimpleLayer said.
     */
    private boolean isSimpleLayout() {
        return simpleLayout || Util.isLowEndDevice();
    }

    @Override
    public View getVideoView() {
        return videoView;
    }

    /**
     * Unregisters the list listeners, then returns pooled children to their caches from the last
     * child down, skipping live cards while a layout change is pending, and finally releases the
     * container itself before clearing both view references.
     */
    @Override
    protected void detach() {
        if (listComponent != null) {
            listComponent.removeScrollStateListener(this);
            listComponent.removeLayoutChangedListener(this);
        }

        if (this.view != null) {
            int count = ((RoundedCornerLayout) this.view).getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                View child = ((RoundedCornerLayout) this.view).getChildAt(i);
                if (child instanceof TaoliveCardv2) {
                    if (!layoutChanged) {
                        VideoCacheUtils.releaseCard((TaoliveCardv2) child);
                    }
                } else if (child instanceof TNodeImageView) {
                    TNodeImageView imageView = (TNodeImageView) child;
                    CacheUtil.releaseImageView(imageView);
                    // The feature is removed after release, so a reused image view does not keep
                    // rounded-corner drawing.
                    imageView.removeFeature(CustomRoundRectFeature.class);
                } else if (child instanceof RoundedCornerLayout) {
                    CacheUtil.releaseRoundedLayout((RoundedCornerLayout) child);
                }
            }

            CacheUtil.releaseRoundedLayout((RoundedCornerLayout) this.view);
        }

        this.view = null;
        this.videoView = null;

        super.detach();
    }

    /**
     * Registers with the enclosing list, if any, before returning a pooled container; detach
     * removes these registrations.
     */
    public RoundedCornerLayout createContainer(Context context) {
        TNode listViewNode = node.findListNode();
        if (listViewNode != null) {
            listComponent = (ListViewComponent) listViewNode.getComponent();
            listComponent.addScrollStateListener(this);
            listComponent.addLayoutChangedListener(this);
        }

        return CacheUtil.acquireRoundedLayout(context);
    }

    /**
     * Handles four events and always returns false. Cell appear and disappear messages notify
     * VideoManager when state is non-zero, schedule the first auto-play and pause on disappear.
     * Page appear resumes or schedules playback, and page disappear saves state, pauses, and
     * releases everything when the host is going away.
     */
    @Override
    public boolean onHandleTNodeMessage(TNode eventSource, TNode target, String eventName,
                                        String param, Map extras,
                                        EventHandlerCallback callback) {
        if (eventName.equals("onwillappear") || eventName.equals("onwilldisappear")) {
            boolean appear = eventName.equals("onwillappear");
            if (appear) {
                this.fullScreenAllowed = true;
            }
            // extras must carry an Integer "state"; only state 0 can trigger the first delayed
            // play, and only non-zero states are reported to VideoManager.
            int state = (Integer) extras.get("state");
            if (state != 0) {
                VideoManager.getInstance().onVisibilityChanged(this.getVideoKey(), appear, isOutsideList(), videoView,
                        videoType);
            }
            if (firstAppear && state == 0) {
                firstAppear = false;
                scheduleDelayedPlay();
            }

            // Any disappearance cancels every queued play, and pauses playback when this video is
            // the current one.
            if (!appear) {
                delayedPlayer.cancel(null);
                if (VideoManager.getInstance().isCurrentVideo(getVideoKey())) {
                    setPlaybackPaused(true);
                }
            }
        } else if (eventName.equals("onpageappear")) {

            this.fullScreenAllowed = true;
            if (VideoManager.getInstance().isCurrentVideo(getVideoKey())) {
                VideoManager.getInstance().restoreState();
                VideoManager.getInstance().resume();
            }
            if (canAutoPlay()) {
                schedulePlay();
            }

        } else if (eventName.equals("onpagedisappear")) {

            if (VideoManager.getInstance().isCurrentVideo(getVideoKey())) {
                VideoManager.getInstance().saveState();
                setPlaybackPaused(true);
            }

            delayedPlayer.cancel(null);

            boolean appWillDestory = false;

            Object container = target.getEngine().getContainer();
            if (container instanceof Fragment) {
                Fragment fragment = (Fragment) container;
                appWillDestory = fragment.isDetached() || fragment.isRemoving();
            } else if (container instanceof android.support.v4.app.Fragment) {
                android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment)
                        container;
                appWillDestory = fragment.isDetached() || fragment.isRemoving();
            }

            // The node's context is cast to Activity, so this branch expects an activity-backed
            // context.
            Activity activity = (Activity) target.getContext();
            appWillDestory = activity.isFinishing() || appWillDestory;

            if (appWillDestory) {
                if (videoType == 2
                        && videoView != null) {
                    // Type 2 live views are destroyed before the manager releases all players and
                    // drops this page's entries.
                    LivePlayback.destroyView(videoView);
                }
                VideoManager.getInstance().releaseAll();
                VideoManager.getInstance().removeByPage(target.getContext().toString());
                cancelPlay();
            }
        }

        return false;
    }

    /**
     * 重写点击事件hook
     */
    protected void beforeClickHook() {

    }

    /**
     * Empty extension point called right after beforeClickHook, still before playback is stopped.
     */
    protected void afterClickHook() {

    }

    /**
     * Chooses the base page from the "new_video_fullscreen_page" switch (default "true", with the
     * first page also used if reading the config throws), lets a non-empty
     * videoAttrs.fullScreenUrl override it, and then appends type, source, token, feed id, spm,
     * video URL, interactive id, size and source page name.
     */
    private String buildFullScreenUrl(String token) {
        String filterPage = null;
        try {
            boolean isNewFullPlay = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("weitao_switch", "new_video_fullscreen_page", "true"));
            filterPage = isNewFullPlay ? "http://market.example/app/source-app/video-fullpage/pages/index2?wh_weex=false&wx_navbar_hidden=true&wx_navbar_transparent=true" : "http://market.example/app/source-app/video-fullpage/pages/index?wh_weex=true&wx_navbar_hidden=true&wx_navbar_transparent=true";
        } catch (Exception e) {
            e.printStackTrace();
            filterPage = "http://market.example/app/source-app/video-fullpage/pages/index2?wh_weex=false&wx_navbar_hidden=true&wx_navbar_transparent=true";
        }
        if (!TextUtils.isEmpty(videoAttrs.fullScreenUrl)) {
            filterPage = videoAttrs.fullScreenUrl;
        }

        String videoUrl = "videoUrl=" + videoAttrs.getVideoUrl();
        String business_spm = null;
        // business_spm is added only when the chosen page does not already contain it, so it is
        // not duplicated.
        if (filterPage != null && !filterPage.contains("business_spm")) {
            business_spm = "business_spm=a1z2l.12141986";
        }
        String tokenUrl = null;
        if (!TextUtils.isEmpty(token)) {
            tokenUrl = "token=" + token;
        }

        String feedUrl = null;
        String interactiveId = null;
        String wUrl = null;
        String hUrl = null;

        JSONObject newModel = node.getData();
        if (newModel.get("feed") != null) {
            JSONObject feed = newModel.getJSONObject("feed");
            if (feed != null) {
                feedUrl = "id=" + feed.getString("id");

                if (feed.get("elements") != null) {
                    // Only the first element of "elements" supplies the interactive id and the
                    // video size.
                    JSONObject obj = feed.getJSONArray("elements").getJSONObject(0);
                    if (obj != null) {
                        if (obj.get("interactiveVideoId") != null) {
                            interactiveId = "interactiveId="
                                    + obj.getString("interactiveVideoId");
                        }
                        // getIntValue yields 0 for a missing key, so a missing or zero height or
                        // width is left out of the URL.
                        if (obj.getIntValue("videoHeight") != 0) {
                            hUrl = "height=" + obj.getIntValue("videoHeight");
                        }
                        if (obj.getIntValue("videoWidth") != 0) {
                            wUrl = "width=" + obj.getIntValue("videoWidth");
                        }
                    }
                }

            }
        }
        String spmUrl = null;
        String utPageName = null;
        // spm and utPageName come from the page's "query" parameter only when it is a Map.
        if (node.getPageParam("query") != null && node.getPageParam("query") instanceof Map) {
            Map<String, Object> query = (Map) node.getPageParam("query");
            if (query.get("spm") != null) {
                spmUrl = "spm=" + query.get("spm").toString();
            }
            if (query.get("utPageName") != null) {
                utPageName = "sourcePageName=" + query.get("utPageName").toString();
            }
        }


        // Null or empty entries are skipped by appendQueryParams, so only the values that were
        // found appear, in this order.
        return appendQueryParams(filterPage, "type=WEITAO", "source=WEITAO", tokenUrl, feedUrl, spmUrl, videoUrl, interactiveId, hUrl, wUrl, utPageName, business_spm);
    }

    /**
     * 添加uri参数
     *
     * @param url    原始url
     * @param params 需要添加的参数，'xxx=xxx' 传null时原样返回
     * @return 添加参数后的url
     */
    public static String appendQueryParams(String url, String... params) {
        // An empty URL or a URL with a fragment is returned unchanged, with no parameters added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (url.contains("#")) {
            return url;
        }

        // Adds "&" when a query already exists and "?" otherwise, appends each non-empty param
        // followed by "&", then deletes the last character. "a?x=1" with ("b=2", null) becomes
        // "a?x=1&b=2"; "a" with only null params gets "?" then loses it and stays "a".
        StringBuilder sBuilder = new StringBuilder(url);
        if (params != null && params.length > 0) {
            if (url.contains("?")) {
                sBuilder.append("&");
            } else {
                sBuilder.append("?");
            }

            for (String param : params) {
                if (!TextUtils.isEmpty(param)) {
                    sBuilder.append(param + "&");
                }
            }
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        }

        return sBuilder.toString();
    }

    /**
     * Returns the URL unchanged when either argument is empty; otherwise adds one "sourcePageName"
     * parameter through appendQueryParams.
     */
    public static String appendSourcePageName(String url, String sourcePageName) {
        String result = url;
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        if (TextUtils.isEmpty(sourcePageName)) {
            return result;
        }
        result = appendQueryParams(url, "sourcePageName=" + sourcePageName);
        return result;
    }

    /**
     * Passes the state to the video view, then treats 0 as idle, as the onScrollIdle call shows.
     * When idle and both this view and the list view exist, VideoManager is told and an auto-play
     * is scheduled if canAutoPlay allows.
     */
    @Override
    public void onScrollStateChange(int newState) {
        View targetView = getVideoView();
        if (targetView != null) {
            applyScrollState(targetView, newState);
        }

        if (view != null && newState == 0 && listComponent != null && listComponent.getView() !=
                null) {
            VideoManager.getInstance().onScrollIdle();
            if (canAutoPlay()) {
                schedulePlay();
            }
        }
    }

    /**
     * Takes effect only when the view is a TNodeImageView; other view types ignore the scroll
     * state.
     */
    private void applyScrollState(View view, int newState) {
        if (view instanceof TNodeImageView) {
            ((TNodeImageView) view).setScrollState(newState);
        }
    }
}
