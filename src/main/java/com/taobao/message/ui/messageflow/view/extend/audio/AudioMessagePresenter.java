/*
 * Runs audio message playback: playing, stopping, continuing to the next audio message, and
 * keeping the list rows in step. A row click reaches handleEvent and then onContentClick. That
 * marks the message as playing, refreshes its row and hands a local path or URL to the player.
 * When a clip ends, the player calls onComplete, or on certain devices a timer does. onComplete
 * clears the marker and picks the next clip from audioPlayList, unless the conversation's config
 * turns auto-play off. The list callbacks keep that play order and the local-file prefetch up to
 * date. playingAudioVO and playingSet are the shared state that every path reads and resets.
 */
package com.taobao.message.ui.messageflow.view.extend.audio;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageViewModel;
import com.taobao.message.ui.messageflow.view.extend.helper.IMessageViewConfigService;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewConfigManager;
import com.taobao.message.uikit.media.audio.AudioPlayer;
import com.taobao.message.uikit.media.audio.OnAudioPlayListener;
import com.taobao.message.uikit.media.audio.impl.SystemMediaPlayer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * description 音频消息播放逻辑<br>
 * 主要包括播放、停止、自动连续播放逻辑、播放监听等
 */

public class AudioMessagePresenter extends BaseReactPresenter<BaseState> implements IAudioMessagePresenter, OnAudioPlayListener {

    private static final String TAG = "AudioMessagePresenter";

    /**
     * Null whenever nothing is playing; the Integer is the adapter position used both to refresh
     * the row and to decide whether to scroll to it.
     */
    private Pair<MessageVO<Audio>, Integer> playingAudioVO; //当前播放的音频<消息VO, position>
    private AudioPlayer 	mAudioPlayer;	//音频播放器

    private Context 		context;
    private Disposable disposable;
    private IMessageViewModel audioMessageModel;
    private IMessageView audioMessageView;
    private String identifier;//会话Id
    private String identifierType = "";//会话类型
    private String entityType;//消息类型
    private Runnable runnable;
    /**
     * Guards start() so the message list is read and the play order seeded only once.
     */
    private boolean isFirst = true;
    private AudioPlayList audioPlayList = new AudioPlayList();
    /**
     * Holds the message id of the clip being played, and at most one id, because markPlaying
     * clears it before adding.
     */
    private Set<String> playingSet;
    private final String[] specialDevice = new String[]{
        "vivo Xplay5A"
    };//这些机型按音频时长来判断播放结束

    /**
     * Registers itself with the model as its event handler; the model casts it to
     * IAudioMessagePresenter, so this class must keep implementing that interface.
     */
    public AudioMessagePresenter(IMessageView audioMessageView, IMessageViewModel audioMessageModel, final SystemMediaPlayer mAudioPlayer) {

        this.audioMessageView = audioMessageView;
        this.audioMessageModel = audioMessageModel;
        this.audioMessageModel.setViewEventHandler(this);
        this.mAudioPlayer = mAudioPlayer;
        playingSet = new HashSet<>(1);

    }

    /**
     * Consumes only bubble-click events whose VO holds Audio content; any other event, or a click
     * on a non-audio bubble, returns false so it can be handled elsewhere.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        Object MPMMLMessageVO;
        int MPMMLMessagePosition;
        if ("MPMMIEventBubbleClicked".equals(event.name)) {
            MPMMLMessageVO = event.data.get("MPMMLMessageVO");
            MPMMLMessagePosition = (Integer) event.data.get("MPMMLMessagePosition");
            if (MPMMLMessageVO instanceof MessageVO
                    && ((MessageVO) MPMMLMessageVO).content instanceof Audio) {
                return onContentClick((MessageVO<Audio>) MPMMLMessageVO, MPMMLMessagePosition);
            }
        }
        return false;
    }

    /**
     * Must run before any playback: onComplete looks up the auto-play config with identifier,
     * identifierType and entityType, and the model needs the data source and identifier to mark
     * messages read.
     */
    public void setProps(final MessageFlowViewContract.Props props) {
        context = props.getOpenContext().getContext();
        identifier = props.getIdentify();

        identifierType = props.getDataSource();
        entityType = props.getEntityType();

        audioMessageModel.setDataSource(identifierType);
        audioMessageModel.setIdentifier(props.getIdentify());

        // On every PAGE_STOP playback stops; on PAGE_DESTORY this subscription disposes itself.
        disposable = props.getOpenContext().getPageLifecycle().a(new Consumer<PageLifecycle>() {
            @Override
            public void accept(@Nullable PageLifecycle pageLifecycle) {
                handlePageLifecycleEvent(pageLifecycle);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LocalLog.e(TAG, throwable.toString());
            }
        });
    }

    private void handlePageLifecycleEvent(PageLifecycle pageLifecycle){
        switch (pageLifecycle) {
            case PAGE_STOP:
                stopPlay();
                break;
            case PAGE_DESTORY:
                if (disposable != null) {
                    disposable.dispose();
                }
                break;
        }
    }

    /**
     * 点击播放或停止播放
     */
    private boolean onContentClick(MessageVO<Audio> messageVO, int position) {
        // The listener is set again on every click, so callbacks always come back to this
        // presenter before any play starts.
        mAudioPlayer.setOnAudioPlayListener(this);
        // 正在播放点击，则停止
        if(playingAudioVO != null && messageVO == playingAudioVO.first) {
            stopPlay();
            return true;
        }

        // A different clip was playing, so it is stopped and its row reset before the new clip
        // takes the single playing slot.
        if(playingAudioVO != null) {
            stopPlay();
        }

        playingAudioVO = new Pair<MessageVO<Audio>, Integer>(messageVO, position);

        // playingAudioVO must be set before playAudio, which reads its position to refresh and
        // scroll the row.
        markPlaying(playingAudioVO.first);
        notifyItemRangeChanged(playingAudioVO.second, 1, null);

        playAudio(playingAudioVO.first);
        return true;
    }

    /**
     * The player is only stopped and the row refreshed when the current clip is flagged as
     * playing, but playingAudioVO is cleared in every case.
     */
    public void stopPlay() {
        if(null != playingAudioVO && null != playingAudioVO.first && (playingAudioVO.first.content).isPlaying){
            mAudioPlayer.stop();
            markStopPlaying(playingAudioVO.first);
            notifyItemRangeChanged(playingAudioVO.second, 1,null);
        }
        playingAudioVO = null;
    }

    /**
     * 播放音频
     */
    private void playAudio(MessageVO<Audio> messageVO){
        // Marks the message read on the server before playing, which is why the view turns
        // automatic read marking off.
        if (messageVO == null) {
            return;
        }

        audioMessageModel.markReadRemote(messageVO);
        String url = messageVO.content.url;
        String path = messageVO.content.localPath;
        // Path resolution order: the prefetched localPath, then the resource cache keyed by
        // conversation code, then the URL itself when it is not a network URL.
        if(TextUtils.isEmpty(path)) {
            path = ResourceCacheHelper.getInstance().get(((Message)messageVO.originMessage)
                    .getConvCode().getCode(), "audio", url);
        }

        if(TextUtils.isEmpty(path) && !URLUtil.isNetUrl(url)) {
            path = url;
        }

        if(Env.isDebug() && MessageLog.isDebug()) {
            MessageLog.d(TAG, "playAudio query cache[" + url + "]: " + path);
        }

        // 播放
        if(null != path) {
            File file = new File(path);
            // A missing or zero-length cached file falls back to streaming from the URL.
            if (file.exists() && file.length() > 0) {
                mAudioPlayer.play(path);
            } else {
                mAudioPlayer.play(url);
            }
        } else {
            mAudioPlayer.play(url);
        }

        List<Object> payloads = new ArrayList<>(1);
        // Payload 2 is the second refresh of the same row; onContentClick and onComplete already
        // sent a plain refresh, so the row gets both.
        payloads.add(Integer.valueOf(2));//表示需要执行动画
        notifyItemRangeChanged(playingAudioVO.second,1, payloads);

        // Scrolls only when the row lies outside the first–last visible range, e.g. position 40
        // with rows 10–25 visible.
        if(playingAudioVO.second <  audioMessageView.getParentComponent().getFirstVisiblePosition()
            || playingAudioVO.second > audioMessageView.getParentComponent().getLastVisiblePosition()){
            audioMessageView.getParentComponent().smoothScrollToPosition(playingAudioVO.second);
        }

        // On listed devices completion is detected by timer instead of relying on the player
        // alone.
        if (isSpecialDevice()) {
            startPlayMonitor(messageVO.content.duration);
        }
    }

    /**
     * Seeds the model, the prefetch and the play order from the full message list on the first
     * start only.
     */
    @Override
    public void start() {
        if(isFirst) {
            isFirst = false;
            audioMessageModel.setMessageVOList(audioMessageView.getParentComponent().getMessageVOList());
            List<MessageVO> messageVOList = audioMessageView.getParentComponent().getMessageVOList();
            downloadAudioFile(messageVOList);
            audioPlayList.addFirst(messageVOList);

        }
    }

    @Override
    public void onSpeakerChanged(int i) {

    }

    /**
     * Returns early when nothing is playing, so a stopped clip or a timer firing after stopPlay
     * has no effect. A null config means auto-play stays on.
     */
    @Override
    public void onComplete() {
        if(null == playingAudioVO) {
            return;
        }
        markStopPlaying(playingAudioVO.first);
        notifyItemRangeChanged(playingAudioVO.second,1,null);

        IMessageViewConfigService configService = MessageViewConfigManager.getInstance().getConfig(
                identifier, identifierType, entityType);
        if(configService != null && !configService.enableAudioAutoPlay()) {//如果是禁用自动播放，则直接返回
            playingAudioVO = null;
            return;
        }

        // The next clip is read before the finished one is removed from the play order, since
        // next() is asked relative to it.
        MessageVO<Audio> messageVO = audioPlayList.next(playingAudioVO.first);
        audioPlayList.remove(playingAudioVO.first);
        if(null != messageVO) {

            // Returns without playing when the next clip is no longer in the displayed list.
            if(audioMessageView.getParentComponent().getMessageVOList().indexOf(messageVO) == -1){
                return;
            }

            // The position is looked up again in the current list because insertions may have
            // shifted rows since the clip was queued.
            playingAudioVO = Pair.create(messageVO, audioMessageView.getParentComponent().
                getMessageVOList().indexOf(messageVO));
            Audio audio = playingAudioVO.first.content;

            markPlaying(playingAudioVO.first);
            notifyItemRangeChanged(playingAudioVO.second,1,null);

            playAudio(messageVO);
        } else {
            playingAudioVO = null;
        }
    }

    @Override
    public void onCancel() {
        stopPlay();
    }

    /**
     * Prefetches the new audio files, then extends the play order at whichever end the inserted
     * range reaches past.
     */
    @Override
    public void onItemRangeInserted(List<MessageVO> messageVOS, int positionStart, int itemCount) {
        downloadAudioFile(messageVOS);
        List<MessageVO> addList = new ArrayList<MessageVO>(messageVOS);
        MessageVO firstVo = audioPlayList.getFirst();
        // Example: first queued item at index 5, insert at positionStart 0 → 0 < 5, so the items
        // are added at the front.
        if(positionStart < audioMessageView.getParentComponent().getMessageVOList().indexOf(firstVo)) {
            audioPlayList.addFirst(addList);
        }

        MessageVO lastVo = audioPlayList.getLast();
        // Example: last queued item at index 20, insert at 21 with count 2 → 23 > 20, so the items
        // are added at the end; one insert can trigger both branches.
        if(positionStart + itemCount > audioMessageView.getParentComponent().getMessageVOList().indexOf(lastVo)) {
            audioPlayList.addLast(addList);
        }
    }

    @Override
    public void onItemRangeRemoved(List<MessageVO> messageVOS, int positionStart, int itemCount) {
        List<MessageVO> removeList = new ArrayList<MessageVO>(messageVOS);
        for(MessageVO<Audio> audio : removeList) {
            audioPlayList.remove(audio);
        }
    }

    @Override
    public void onItemRangeChanged(List<MessageVO> messageVOS, int positionStart, int itemCount) {
        downloadAudioFile(messageVOS);
    }

    @Override
    public void notifyItemRangeChanged(int position, int itemCount, List payloads) {
        audioMessageView.getParentComponent().notifyItemRangeChanged(position, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int position, int itemCount) {

        audioMessageView.getParentComponent().notifyItemRangeRemoved(position, itemCount);
    }

    /**
     * Checks by message id rather than by VO, so a row bound to a different VO object for the
     * playing message still shows as playing.
     */
    public boolean checkAudioIsPlaying(MessageVO messageVO){
        Message message = (Message)messageVO.originMessage;
        if(message.getMsgCode().getMessageId() == null){
            return false;
        }
        return playingSet.contains(message.getMsgCode().getMessageId());
    }

    /**
     * Sets the content flag and makes this message id the only entry in playingSet.
     */
    private void markPlaying(MessageVO<Audio> messageVO){
        messageVO.content.isPlaying = true;
        playingSet.clear();
        Message message = (Message)messageVO.originMessage;
        playingSet.add(message.getMsgCode().getMessageId());
    }

    private void markStopPlaying(MessageVO<Audio> messageVO){

        messageVO.content.isPlaying = false;
        Message message = (Message)messageVO.originMessage;
        playingSet.remove(message.getMsgCode().getMessageId());
    }

    /**
     * Manufacturer and brand must both match before the model name is compared,
     * case-insensitively, against specialDevice.
     */
    private boolean isSpecialDevice() {
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo") && Build.BRAND.equalsIgnoreCase("vivo")) {
            for (String item : specialDevice) {
                if (Build.MODEL.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The Runnable is created once and reused so removeCallbacks can cancel the pending timer.
     */
    private void startPlayMonitor(int duration) {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    onComplete();
                }
            };
        }
        // Only one timer is pending at a time; the delay adds one second of slack, e.g. duration 5
        // → 6000 ms before onComplete is called.
        UIHandler.removeCallbacks(runnable);
        //按音频时长判断播放结束
        UIHandler.postDelayed(runnable, (duration + 1) * 1000);
    }

    /**
     * Asks the resource cache for a local copy of each network audio URL; a null list or non-audio
     * items are skipped.
     */
    private void downloadAudioFile(List<MessageVO> messageVOList) {
        if (messageVOList != null) {
            for (MessageVO item : messageVOList) {
                if (item.content instanceof Audio) {
                    final Audio audio = (Audio) item.content;
                    if (audio.url != null && URLUtil.isNetUrl(audio.url)) {
                        ResourceCacheHelper.getInstance().asyncGetRemotePath(
                                ((Message) item.originMessage).getConvCode().getCode(), "audio", audio.url, new ResourceCacheHelper.CacheListener() {

                                    @Override
                                    public void onGetFinished(@NonNull String key, @Nullable String localPath) {
                                        // Writes the resolved path onto the Audio object, which
                                        // playAudio checks first; a null result leaves the URL
                                        // fallback in place.
                                        if (localPath != null) {
                                            MessageLog.e(TAG, "onGetFinished:" + key + "  ,localPath:" + localPath);
                                            audio.localPath = localPath;
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

}
