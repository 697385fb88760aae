/*
 * Drives playback of voice message bubbles in a chat message flow. List change callbacks from
 * AudioMessageViewModel keep an AudioPlayList in flow order for auto-play, and they prefetch
 * remote audio into the resource cache. A bubble click reaches onContentClick, which stops any
 * current clip, marks the new one and calls playAudio to pick a local file or URL for the
 * AudioPlayer. onComplete runs when a clip ends, from the player or from a timer on one device
 * model; it stops the item and, when the config allows auto-play, plays the next unplayed entry.
 * playingAudioVO and playingSet hold the one current item, which the view reads when binding.
 */
package com.taobao.message.chat.message.audio;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.IMessageViewModel;
import com.taobao.message.chat.component.messageflow.MessageViewConfigManager;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.uikit.media.audio.AudioPlayer;
import com.taobao.message.uikit.media.audio.OnAudioPlayListener;
import com.taobao.message.uikit.media.audio.impl.SystemMediaPlayer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioMessagePresenter extends
        BaseReactPresenter<BaseState> implements OnAudioPlayListener, IAudioMessagePresenter {
    private static final String TAG = "AudioMessagePresenter";
    /**
     * Audio items in flow order for auto-play; onComplete takes the next entry from here and
     * removes each finished one.
     */
    private AudioPlayList           audioPlayList;
    private AudioPlayer             mAudioPlayer;
    private IMessageView            audioMessageView;
    /**
     * Message id of the playing item; markPlaying clears the set before adding, so it holds at
     * most one id.
     */
    private Set<String>             playingSet;
    /**
     * The playing item and its adapter position, used for rebinds and scrolling; null means
     * nothing is playing.
     */
    private Pair<MessageVO<Audio>, Integer> playingAudioVO;
    /**
     * Created once and reused, so that removeCallbacks can cancel an earlier pending run.
     */
    private Runnable                runnable;
    private Context context;
    private String identifier;
    private String identifierType = "";
    private IMessageViewModel       audioMessageModel;
    private boolean                 isFirst      = true;
    private String entityType;

    /**
     * Registering as the model's view event handler is how list changes reach this presenter:
     * AudioMessageViewModel casts the handler to IAudioMessagePresenter and forwards audio-only
     * ranges to it.
     */
    public AudioMessagePresenter(IMessageView audioMessageView,
                          IMessageViewModel audioMessageModel,
                          SystemMediaPlayer mediaPlayer) {
        audioPlayList = new AudioPlayList();
        this.audioMessageView = audioMessageView;
        this.audioMessageModel = audioMessageModel;
        this.audioMessageModel.setViewEventHandler(this);
        this.mAudioPlayer = mediaPlayer;
        playingSet = new HashSet<>(1);
    }

    /**
     * Each audio item with a network URL gets an async cache lookup keyed by conversation code,
     * the "audio" type and the URL. A returned path is stored in localPath, which playAudio tries
     * first. A null list does nothing.
     */
    private void downloadAudioFile(List<MessageVO> messageVOList) {
        if (messageVOList != null) {
            for (MessageVO messageVO : messageVOList) {
                if (messageVO.content instanceof Audio) {
                    Audio audio = (Audio) messageVO.content;
                    if (audio.url != null && URLUtil.isNetUrl(audio.url)) {
                        ResourceCacheHelper.getInstance().asyncGetRemotePath(((Message) messageVO.originMessage).getConversationCode(), "audio", audio.url, new ResourceCacheHelper.CacheListener() {
                            @Override
                            public void onGetFinished(@NonNull String url, @Nullable String localPath) {
                                if (localPath != null) {
                                    MessageLog.e(TAG, "onGetFinished:" + url + "  ,localPath:" + localPath);
                                    audio.localPath = localPath;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onItemRangeChanged(List<MessageVO> currentList, int positionStart, int itemCount) {
        downloadAudioFile(currentList);
    }

    @Override
    public void onItemRangeInserted(List<MessageVO> currentList, int positionStart, int itemCount) {
        // currentList holds only audio items, and itemCount is their count, as built by
        // AudioMessageViewModel. The items are prepended when the insert starts before the play
        // list's first entry in the flow, and appended when it reaches past its last entry.
        downloadAudioFile(currentList);
        List<MessageVO> copy = new ArrayList<>(currentList);
        MessageVO firstVO = audioPlayList.getFirst();
        // Example: with the first entry at flow index 8, an insert at 0 goes to the front. A first
        // entry missing from the flow gives -1, so this test fails for any non-negative start.
        if (positionStart < audioMessageView.getParentComponent().getMessageVOList().indexOf(firstVO)) {
            audioPlayList.addFirst(copy);
        }
        MessageVO lastVO = audioPlayList.getLast();
        // A last entry missing from the flow gives -1, so this test passes and the items are
        // appended.
        if (positionStart + itemCount > audioMessageView.getParentComponent().getMessageVOList().indexOf(lastVO)) {
            audioPlayList.addLast(copy);
        }
    }

    @Override
    public void onItemRangeRemoved(List<MessageVO> currentList, int positionStart, int itemCount) {
        List<MessageVO> copy = new ArrayList<>(currentList);
        for (MessageVO messageVO : copy) {
            audioPlayList.remove(messageVO);
        }
    }

    /**
     * PAGE_STOP stops playback, on every stop of the page. PAGE_DESTORY drops the lifecycle
     * subscription.
     */
    private void handlePageLifecycleEvent(PageLifecycle event) {
        switch (event) {
            case PAGE_STOP:
                stopPlay();
                break;
            case PAGE_DESTORY:
                if(disposable != null) {
                    disposable.dispose();
                }
                break;
            default:
                break;
        }
    }

    private Disposable disposable;
    /**
     * Must run before playback: besides configuring the model, it subscribes to page lifecycle
     * events and loads configService, which playAudio and onComplete read for earphone mode and
     * auto-play. Subscription errors are only logged.
     */
    public void setProps(MessageFlowContract.Props props, OpenContext openContext) {
        this.context = openContext.getContext();
        this.identifier = openContext.getIdentifier();
        identifierType = ChatConstants.getDataSourceType(openContext.getParam());
        entityType = props.getEntityType();
        audioMessageModel.setDataSource(identifierType);
        audioMessageModel.setIdentifier(openContext.getIdentifier());
        disposable = openContext.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle event) throws Exception {
                handlePageLifecycleEvent(event);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LocalLog.e(TAG, throwable.toString());
            }
        });
        configService = MessageViewConfigManager.getInstance().getConfig(identifier, identifierType);
    }

    private final String[] specialDevice = {"vivo Xplay5A"};
    /**
     * True only when manufacturer and brand are both vivo and the model name is in specialDevice,
     * ignoring case; on such devices playAudio also starts a timer that calls onComplete.
     */
    private boolean isSpecialDevice() {
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo") && Build.BRAND.equalsIgnoreCase("vivo")) {
            for (String device : specialDevice) {
                if (Build.MODEL.equalsIgnoreCase(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void markPlaying(MessageVO<Audio> messageVO) {
        messageVO.content.isPlaying = true;
        playingSet.clear();
        playingSet.add(((Message) messageVO.originMessage).getCode().getMessageId());
    }

    private void markStopPlaying(MessageVO<Audio> messageVO) {
        messageVO.content.isPlaying = false;
        playingSet.remove(((Message) messageVO.originMessage).getCode().getMessageId());
    }

    /**
     * Replaces any pending run with one set to fire one second past the clip length; a 5 s clip
     * gives (5 + 1) * 1000 = 6000 ms.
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
        UIHandler.removeCallbacks(runnable);
        UIHandler.postDelayed(runnable, (duration + 1) * 1000);
    }

    /**
     * Tapping the playing bubble only stops it. Tapping another bubble stops the current clip,
     * then records, marks, rebinds and plays the new one. The listener is set again on each click
     * so that player callbacks reach this presenter, and the click is always reported as handled.
     */
    private boolean onContentClick(MessageVO messageVO, int index) {
        mAudioPlayer.setOnAudioPlayListener(this);
        if (playingAudioVO != null && messageVO == playingAudioVO.first) {
            stopPlay();
            return true;
        } else if (playingAudioVO != null) {
            stopPlay();
        }
        // Set before playAudio, which reads the position from this pair.
        playingAudioVO = new Pair(messageVO, index);
        markPlaying(playingAudioVO.first);
        notifyItemRangeChanged(playingAudioVO.second, 1, null);
        playAudio(playingAudioVO.first);
        return true;
    }

    /**
     * After calling markReadRemote and setting earphone output from the config (mode 1 on, other
     * values off), the source is localPath, else the cache entry, else the URL itself if it is not
     * a network URL. An existing non-empty file is played; a null path or a missing or empty file
     * plays the URL instead.
     */
    private void playAudio(MessageVO<Audio> messageVO) {
        if (messageVO == null) {
            return;
        }

        audioMessageModel.markReadRemote(messageVO);
        if(configService != null){
            if(configService.getAudioPlayMode() == 1){
                ((SystemMediaPlayer)mAudioPlayer).setEarphoneOn(true);
            }else{
                ((SystemMediaPlayer)mAudioPlayer).setEarphoneOn(false);
            }
        }

        Audio audio = messageVO.content;
        String url = audio.url;
        String pathUrl = audio.localPath;
        if (TextUtils.isEmpty(pathUrl)) {
            pathUrl = ResourceCacheHelper.getInstance().get(((Message) messageVO.originMessage).getConversationCode(), "audio", url);
        }
        if (TextUtils.isEmpty(pathUrl) && !URLUtil.isNetUrl(url)) {
            pathUrl = url;
        }
        if (Env.isDebug() && MessageLog.isDebug()) {
            MessageLog.d(TAG, "playAudio query cache[" + url + "]: " + pathUrl);
        }
        if (pathUrl == null) {
            mAudioPlayer.play(url);
        } else {
            File file = new File(pathUrl);
            if (file.exists() && file.length() > 0) {
                mAudioPlayer.play(pathUrl);
            } else {
                mAudioPlayer.play(url);
            }
        }
        List<Integer> playpayloads = new ArrayList<>(1);
        playpayloads.add(2);
        notifyItemRangeChanged(playingAudioVO.second, 1, playpayloads);

        // Example: with visible rows 10 to 20, an item at 25 scrolls to 25, while an item at 15
        // causes no scroll.
        if (playingAudioVO.second < audioMessageView.getParentComponent().getFirstVisiblePosition()
                || playingAudioVO.second > audioMessageView.getParentComponent().getLastVisiblePosition()) {
            audioMessageView.getParentComponent().smoothScrollToPosition(playingAudioVO.second);
        }

        if (isSpecialDevice()) {
            startPlayMonitor(messageVO.content.duration);
        }
    }

    /**
     * Called when a clip ends, by the player or by the device timer. With auto-play disabled in
     * the config, the pair is cleared after the rebind. Otherwise the next entry is played if it
     * is still in the flow list, at its current flow position; with no next entry the pair is
     * cleared.
     */
    @Override
    public void onComplete() {
        if (playingAudioVO == null) {
            return;
        }
        markStopPlaying(playingAudioVO.first);
        notifyItemRangeChanged(playingAudioVO.second, 1, null);
        if (configService != null && !configService.enableAudioAutoPlay()) {
            playingAudioVO = null;
            return;
        }
        // Read before the removal below, since the next entry is found relative to the finished
        // one.
        MessageVO next = audioPlayList.next(playingAudioVO.first);
        //设置为播放过
        audioPlayList.remove(playingAudioVO.first);
        if (next != null) {
            if (audioMessageView.getParentComponent().getMessageVOList().indexOf(next) == -1) {
                return;
            }
            playingAudioVO = Pair.create(next, audioMessageView.getParentComponent().getMessageVOList().indexOf(next));
            markPlaying(playingAudioVO.first);
            notifyItemRangeChanged(playingAudioVO.second, 1, null);
            playAudio(next);
        } else {
            playingAudioVO = null;
        }
    }

    @Override
    public void onCancel() {
        stopPlay();
    }

    @Override
    public void onSpeakerChanged(int speakerState) {

    }

    @Override
    public void notifyItemRangeChanged(int start, int count, List payloads) {
        audioMessageView.getParentComponent().
                notifyItemRangeChanged(start, count, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int start, int count) {
        audioMessageView.getParentComponent().
                notifyItemRangeRemoved(start, count);
    }

    /**
     * 判断是不是正在播放
     *
     * @param messageVO
     * @return
     */
    public boolean checkAudioIsPlaying(MessageVO messageVO) {
        // A null message id counts as not playing; otherwise the answer comes from playingSet.
        Message message = (Message) messageVO.originMessage;
        if (message.getCode().getMessageId() == null) {
            return false;
        }

        return playingSet.contains(message.getCode().getMessageId());
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only bubble clicks with audio content start playback; other events return false.
        if ("MPMMIEventBubbleClicked".equals(event.name)) {
            Object dataObj = event.data.get("MPMMLMessageVO");
            int msgPosition = (int) event.data.get("MPMMLMessagePosition");
            if (dataObj instanceof MessageVO) {
                MessageVO message = (MessageVO) dataObj;
                if(message.content instanceof Audio){
                    return onContentClick(message, msgPosition);
                }
            }
        }
        return false;
    }

    @Override
    public void start() {
        // Runs its setup only on the first call: the model gets the flow's list, its audio is
        // prefetched, and the play list is seeded from it.
        if(isFirst){
            isFirst = false;
            audioMessageModel.setMessageVOList(audioMessageView.getParentComponent().getMessageVOList());
            List<MessageVO> messageVOList = audioMessageView.getParentComponent().getMessageVOList();
            downloadAudioFile(messageVOList);
            audioPlayList.addFirst(messageVOList);
        }
    }

    /**
     * The player is stopped only when the current item is marked playing. The pair is cleared in
     * every case, so a later onComplete does nothing.
     */
    public void stopPlay() {
        if (playingAudioVO != null && playingAudioVO.first != null && playingAudioVO.first.content.isPlaying) {
            mAudioPlayer.stop();
            markStopPlaying(playingAudioVO.first);
            notifyItemRangeChanged(playingAudioVO.second, 1, null);
        }
        playingAudioVO = null;
    }
    private IMessageViewConfigService configService;
}
