/*
 * Drives a live-stream card view through IXPlayback. The static createView, updateView and
 * destroyView build, configure and tear down TaoliveCardv2 cards. The shared object from
 * playback() only remembers the last VideoAttrs passed to init, and it forwards play and destroy
 * to whatever card view the caller supplies. init must run before play, because play does nothing
 * while no attrs are stored. Progress, seeking, background color and the state queries are not
 * supported and return fixed values.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.IVideoHost;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoDestroyAttrs;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

/**
 * 直播卡片播放
 */
public class LivePlayback extends XBasicPlayback{
    /**
     * Static, so the attrs from the most recent init apply to every caller. play only checks that
     * it is non-null.
     */
    private static VideoAttrs currentAttrs;

    static LivePlayback instance = new LivePlayback();

    public static IXPlayback playback(){
        return instance;
    }

    /**
     * 直播卡片的创建
     * @param context,上下文
     * @param width
     * @param height
     * @param markId
     * @param videoAttrs
     * @param videoHost
     * @return
     */
    public static View createView(Context context, int width, int height, int markId, VideoAttrs videoAttrs, IVideoHost videoHost){
        // width, height, markId, videoAttrs and videoHost are not used here; size and content are
        // applied to the card through updateView.
        TaoliveCardv2 card = new TaoliveCardv2(context);

        card.setCardClickListener(new TaoliveCardv2.CardClickListener() {
        });
        return card;
    }

    /**
     * 销毁卡片
     * @param card
     */
    public static void destroyView(View card){
        // Only TaoliveCardv2 views are handled, and anything else, null included, is ignored.
        // After the card is destroyed, the static TaoliveCardv2.destroyVideoPlayer is called as
        // well.
        if(card instanceof TaoliveCardv2){
            TaoliveCardv2  logicCard= (TaoliveCardv2) card;
            if (logicCard != null) {
                logicCard.destroy();
            }
            TaoliveCardv2.destroyVideoPlayer();
        }
    }

    /**
     * 直播的update
     * @param card
     * @param videoAttrs
     */
    public static void updateView(View card, int index, int width, int height, VideoAttrs videoAttrs, IVideoHost videoHost){
        if(card instanceof TaoliveCardv2){
            TaoliveCardv2  logicCard= (TaoliveCardv2) card;
            // Passes videoAttrs.bizId and coverUrl along with a fixed string; index and videoHost
            // are not used.
            logicCard.setParams(width, height, videoAttrs.bizId, videoAttrs.coverUrl, "taolive_weitao_bigcardv2");
        }
    }

    public LivePlayback(){}

    @Override
    public void preload() {

    }

    /*
       视频的参数的初始化，关联
     */
    @Override
    public void init(Context context, int width, int height, VideoAttrs videoAttrs) {
        // Only stores the attrs: no player or view is created at this point.
        currentAttrs = videoAttrs;
    }

    /**
     * 调起播放，只适用于TaoliveCardv2
     * @param from
     */
    @Override
    public void play(View from) {
        // Without a prior init, play does nothing, even when it is given a card.
        if(currentAttrs ==  null) {
            return;
        }
        if (from instanceof TaoliveCardv2){
            ((TaoliveCardv2) from).playVideo();
        }
    }

    /**
     *  销毁
     * @param videoDestroyAttrs
     * @param from
     */
    @Override
    public void destroy(VideoDestroyAttrs videoDestroyAttrs, View from) {
        // When needCloseUT is true, only the card's video is stopped; otherwise the card is
        // destroyed. videoDestroyAttrs is read without a null check, so callers must pass one.
        if (from instanceof TaoliveCardv2){
            if (videoDestroyAttrs.needCloseUT){
                ((TaoliveCardv2) from).stopVideo();
            }else {
                ((TaoliveCardv2) from).destroy();
            }
        }
    }

    /**
     * 进度和接口不支持
     * @return
     */
    @Override
    public int position() {
        // Returns 0 here, where InteractPlayback returns -1 when it has no player.
        return 0;
    }

    @Override
    public void seek(int pos) {

    }

    @Override
    public View videoView() {
        // No separate video view exists; the card itself is the view.
        return null;
    }

    @Override
    public void setVideoBackgroundColor(int color) {

    }

    @Override
    public boolean playing() {
        return false;
    }

    @Override
    public boolean paused() {
        return false;
    }
}
