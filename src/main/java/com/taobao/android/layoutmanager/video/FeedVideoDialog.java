/*
 * Shows a video player full-screen in a Dialog. The constructor builds a TBDWInstance from the
 * given VideoAttrs, places its view vertically centred in the inflated container with a custom
 * close button, and starts playback. Tapping the container background or the close button
 * dismisses the dialog, which saves the playback position under videoKey through VideoManager,
 * tears the player down and tells the VideoDialogListener. When the attrs have no URL, no player
 * is built, and neither the player view nor the close button is added.
 */
package com.taobao.android.layoutmanager.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBDWInstance;
import com.taobao.avplayer.common.IDWCloseViewClickListener;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Set;

/**
 * 封装Dialog + dw player view
 */
public class FeedVideoDialog extends Dialog implements View.OnClickListener, IDWVideoLifecycleListener, IDWCloseViewClickListener{
    private TBDWInstance player;
    private Context context;
    private View playerView;
    private RelativeLayout container;
    private VideoDialogListener dismissListener;
    private boolean finished = false;
    private boolean stopped = false;
    private int screenWidth;
    /**
     * Last known playback position: -1 until set, and only values above 0 are saved on dismiss.
     */
    private int position = -1;
    /**
     * Key under which VideoManager stores this video's progress.
     */
    private String videoKey;

    public FeedVideoDialog(Context context, int themeResId, int width, int height,String videoKey,VideoManager.VideoAttrs videoAttrs) {
        super(context, themeResId);
        this.videoKey = videoKey;
        this.context = context;
        // The screen width must be read before createPlayer, which uses it as the player width;
        // the player must in turn exist before setupPlayerView attaches its view.
        screenWidth = ((WindowManager) this.context.getApplicationContext()
                                                   .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                                                                                             .getWidth();
        createPlayer(context, width, height, videoAttrs);
        setupPlayerView(playerView);
    }

    public FeedVideoDialog(Context context, int width, int height,String videoKey,VideoManager.VideoAttrs videoAttrs) {
        this(context, R.style.ImageViewerDialog, width, height,videoKey,videoAttrs);
    }

    private void setupPlayerView(View playerView) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The content is sized to the display width and full height, then the window is stretched
        // to match parent so the container covers the screen and catches taps outside the player.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                dm.widthPixels,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(getLayoutInflater().inflate(R.layout.lm_feed_video_dialog, null), containerLayoutParams);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container = (RelativeLayout)findViewById(R.id.lm_video_dialog_container);
        container.setOnClickListener(this);
        if (player != null) {
            // The player view spans the screen width at 360dp high, the same size given to the
            // builder in createPlayer.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    screenWidth,
                    ResUtil.dp2px(context, 360)
            );
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            container.addView(playerView, layoutParams);
            // The player's own close view is hidden because addCloseButton adds one at the top
            // right that dismisses the dialog.
            player.hideCloseView();
            addCloseButton();
            player.start();
            player.setVideoLifecycleListener(this);
        }
    }

    private void addCloseButton() {
        if (container == null) {
            return;
        }
        TIconFontTextView close = new TIconFontTextView(getContext());
        int padding = ResUtil.dp2px(context, 10);
        close.setPadding(padding, padding, padding, padding);
        close.setTextColor(0xFF999999);
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        close.setText(R.string.uik_icon_close);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clp.topMargin = ResUtil.dp2px(context, 20);
        clp.rightMargin = ResUtil.dp2px(context, 10);
        clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(close, clp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Progress is saved only for a positive position; if playback was stopped, 0 is stored
        // instead, so the next opening starts from the beginning.
        if (player != null && position > 0) {
            if (stopped) {
                position = 0;
            }
            VideoManager.getInstance().saveVideoProgress(videoKey, position);
        }
        // The dialog is dismissed before the player is destroyed; setting player to null makes a
        // repeated dismiss skip both the saving and the teardown.
        super.dismiss();

        if (player != null) {
            if (container != null && playerView != null) {
                container.removeView(playerView);
            }
            player.setVideoLifecycleListener(null);
            player.destroy();
            player = null;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(finished);
        }
        // Clearing the listener after notifying it means onDismiss is delivered at most once.
        setDismissListener(null);
    }

    public void setDismissListener(VideoDialogListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lm_video_dialog_container) {
            dismiss();
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Inflating with the constructor's context ties the layout to that context rather than to
        // the Dialog's own themed context.
        return LayoutInflater.from(context);
    }

    private void createPlayer(Context context, int width, int height, VideoManager.VideoAttrs videoAttrs) {
        // Without a URL no player is built, leaving player and playerView null; setupPlayerView
        // and dismiss both check for this.
        if(TextUtils.isEmpty(videoAttrs.url)){
            return;
        }
        // The context must be an Activity, because the builder takes one and the cast fails
        // otherwise.
        TBDWInstance.TBBuilder builder = new TBDWInstance.TBBuilder((Activity)context);
        builder.setHeight(ResUtil.dp2px(this.context, 360));      //设置控件的高度
        builder.setWidth(screenWidth);
        builder.setVideoUrl(videoAttrs.url);
        builder.setNeedScreenButton(false);
        builder.setNeedAD(false);
        builder.setMute(false);
        builder.setShowInteractive(true);  //显示互动点
        builder.setShowGoodsList(true);   //显示商品列表
        if (!TextUtils.isEmpty(videoAttrs.bizCode)) {
            builder.setBizCode(videoAttrs.bizCode);
        }
        if (!TextUtils.isEmpty(videoAttrs.videoId)) {
            builder.setVideoId(videoAttrs.videoId);
        }
        if (!TextUtils.isEmpty(videoAttrs.interactiveId)) {
            // interactiveId and userId must be decimal numbers, since Long.valueOf throws on
            // anything else.
            builder.setInteractiveId(Long.valueOf(videoAttrs.interactiveId));
        }
        if (!TextUtils.isEmpty(videoAttrs.userId)) {
            builder.setUserId(Long.valueOf(videoAttrs.userId));
        }
        if (videoAttrs.utParams != null) {
            builder.setUTParams(toUtParams(videoAttrs.utParams));
        }
        if (!TextUtils.isEmpty(videoAttrs.coverUrl)) {
            setFrontCover(builder, width, height, videoAttrs.coverUrl);
        }
        player = builder.create();
        player.setCloseViewClickListener(this);
        player.hideCloseView();
        playerView = player.getView();

    }

    /**
     * 设置封面
     *
     * @param coverUrl 封面图的url
     */
    private void setFrontCover(TBDWInstance.TBBuilder builder, int width, int height, String coverUrl) {
        if (builder == null) {
            return;
        }
        // The cover image takes the width and height passed to the constructor, not the player
        // size, and is centre-cropped to fill them.
        TUrlImageView frontCover = new TUrlImageView(getContext());
        frontCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frontCover.setImageUrl(coverUrl);
        frontCover.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        DWFrontCover dwFrontCover = new DWFrontCover();
        dwFrontCover.setFrontCoverView(frontCover);
        builder.setNeedFrontCover(true);
        builder.setFrontCoverData(dwFrontCover);
    }

    private HashMap<String, String> toUtParams(JSONObject jsonObject) {
        HashMap<String, String> result = new HashMap<>();
        Set<String> keys = jsonObject.keySet();
        for(Object item : keys) {
            String key = String.valueOf(item);
            // Values are cast straight to String, so the utParams object must hold string values
            // only.
            result.put(key, (String)jsonObject.get(key));
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public interface VideoDialogListener {
        /**
         * finished carries the dialog's finished flag at the moment it is dismissed.
         */
        void onDismiss(boolean finished);
    }

}
