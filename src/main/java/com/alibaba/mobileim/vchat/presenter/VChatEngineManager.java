/*
 * Wraps one ArtcEngine call session in a process-wide singleton that also keeps the call's UI
 * state: peer and channel ids, nick and avatar, window mode, mute flags and an elapsed-seconds
 * timer. create builds and initializes the engine and forwards its callbacks to the
 * VChatEventHandler given by the caller. When the call has been shrunk to a floating window
 * (mInWindowMode), this class ends the call by itself on peer loss, network loss, hang-up
 * broadcasts or a ringing phone, because no call screen is there to react. leaveChannel is the
 * shared teardown path: it drops the handler, leaves and uninitializes the engine, unregisters
 * both receivers and resets most fields, so a later call must go through create again.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.alibaba.mobileim.vchat.ui.VideoChatFloatViewManager;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.mobileim.vchat.ui.VoiceChatFloatViewManager;
import com.alibaba.mobileim.vchat.utils.LogUtils;
import com.alibaba.mobileim.vchat.utils.Utils;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.IArtcEngineEventHandler;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.videochat.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.SurfaceViewRenderer;


/**
 * 音视频会话管理类
 */
public class VChatEngineManager {

    private static final String TAG = "VChatEngineManager";
    /**
     * Created in create and never set back to null, so the null checks below only guard calls made
     * before the first create.
     */
    private ArtcEngine artcEngine;
    /**
     * Starts as an empty string, but leaveChannel sets it to null, so readers must accept both.
     */
    private String channelId = "";
    private String targetId = "";
    /**
     * True while the call is shown as a floating window; several paths below only act on their own
     * in this mode.
     */
    private boolean mInWindowMode = false;
    /**
     * Guards setupTime against starting a second timer; only leaveChannel clears it, cancelTimer
     * does not.
     */
    private boolean mTimeStarted = false;
    /**标识是否为单通道音频聊天*/
    private boolean mIsVoiceChat = false;
    /**最小化视窗时显示的头像*/
    private String mAvatarUrl;
    /**
     * Shown as the notification title and passed to the reopened call screen in
     * handleHomeKeyEvent.
     */
    private String mNick;
    /**当前窗口显示的子ID,比如A打B,如果mCurrentMainId=A,则传入B的ID,如果此次是多方通话，mCurrentMainId为当前主窗口显示的用户ID*/
    private String mCurrentMainId;
    /**当前登录用户ID*/
    private String mLocalId;
    /**标识是否是多人聊天*/
    private boolean mIsMultiChat;
    /**聊天的tribe id*/
    private long mTribeId;
    /**
     * Receives every forwarded engine callback; set to null by leaveChannel and destroy, after
     * which the engine's events are only handled by the window-mode code inside create.
     */
    private VChatEventHandler mEventHandler;

    /**
     * Built eagerly when the class loads, so getInstance never returns null and all callers share
     * one set of call state.
     */
    private static VChatEngineManager instance = new VChatEngineManager();
    /**
     * Replaced on each create and not cleared by leaveChannel, which lets runnables posted just
     * before teardown still use it.
     */
    private VideoChatPresenter mVideoChatPresenter;
    /**
     * Last renderer handed to the engine as the local view; exchangeVideoWindow swaps it with the
     * remote one.
     */
    private SurfaceViewRenderer mLocalSurfaceViewRenderer;
    private SurfaceViewRenderer mRemoteSurfaceViewRenderer;

    private VChatEngineManager() {

    }


    public static VChatEngineManager getInstance() {

        return instance;
    }

    /**
     * Put into the notification intent by handleHomeKeyEvent; cleared by leaveChannel.
     */
    private UserContext mUserContext;

    /**
     * Must run before any other engine call: it stores the ids, sets mCurrentMainId to the peer so
     * the peer starts in the main window, creates the engine, registers the callback adapter,
     * initializes the engine with the config from getArtcConfig and registers the local broadcast
     * receiver. Calling it again replaces the engine, presenter and handler without tearing the
     * old ones down.
     */
    public void create(Context context, String appKey, final String uid, String onlineServerUrl, final UserContext userContext
            , final String targetId, VChatEventHandler eventHandler) {
        mUserContext = userContext;
        mVideoChatPresenter = new VideoChatPresenter(userContext);
        artcEngine = ArtcEngine.create(context);
        mEventHandler = eventHandler;
        this.targetId = targetId;
        this.mLocalId = uid;
        this.mCurrentMainId = targetId;
        // Adapter that relays engine callbacks to mEventHandler when one is set; the uid and
        // targetId it captures are the ones passed to this create call, not later values from
        // setTargetId.
        IArtcEngineEventHandler artcEngineEventHandler = new IArtcEngineEventHandler() {
            @Override
            public void onSignalChannelAvailable() {
                if (mEventHandler != null){
                    mEventHandler.onSignalChannelAvailable();
                }
            }

            @Override
            public void onCreateChannelSuccess(String s) {
                if (mEventHandler != null){
                    mEventHandler.onCreateChannelSuccess(s);
                }
            }

            // onInvited, onAnswer, onKicked, onCallTimeout, onCalled, onAnswered and
            // onChannelClosed are received here and dropped without reaching mEventHandler.
            @Override
            public void onInvited(String s, String s1, int i) throws ArtcException {
            }

            @Override
            public void onCall(String s, String s1, String s2, int i) throws ArtcException {
                if (mEventHandler != null) {
                    mEventHandler.onCall(s, s1, s2, i);
                }
            }

            @Override
            public void onAnswer(String s, String s1, int i) {

            }

            @Override
            public void onJoinChannelSuccess(int i) {
                if (mEventHandler != null){
                    mEventHandler.onJoinChannelSuccess(i);
                }
            }

            @Override
            public void onKicked(String s, String s1) throws ArtcException {
            }

            @Override
            public void onCancelCall(String s, String s1) throws ArtcException {
                if (mEventHandler != null) {
                    mEventHandler.onCancelCall(s, s1);
                }
            }

            @Override
            public void onCallTimeout() throws ArtcException {
            }

            @Override
            public void onCalled(String s, String s1, String s2, int i, int i1) throws ArtcException {
            }

            @Override
            public void onAnswered(String s, String s1, String s2, int i, int i1) throws ArtcException {
            }

            @Override
            public void onUserJoinedChannel(String s) {
                if (mEventHandler != null) {
                    mEventHandler.onUserJoinedChannel(s);
                }
            }

            @Override
            public void onUserLeftChannel(String s, int i) {
                // The handler is told first, then the window-mode teardown runs when it applies.
                if (mEventHandler != null){
                    mEventHandler.onUserLeftChannel(s, i);
                }
                LogUtils.i(TAG, "onUserLeftChannel:" + i);
                // Only a reason code of 1 in window mode ends the call here; other codes are left
                // to the handler.
                if (mInWindowMode && i == 1) {
                    // Posts the notice and view removal before leaveChannel resets mIsVoiceChat
                    // and the other fields.
                    VChatEngineManager.this.handleOnUserOffline(userContext, targetId);
                    leaveChannel();
                }
            }

            @Override
            public void onLeaveChannel(ArtcStats artcStats) {
                if (mEventHandler != null){
                    mEventHandler.onLeaveChannel(artcStats);
                }
            }

            @Override
            public void onUserOffline(String s, int i) {
                if (mEventHandler != null){
                    mEventHandler.onUserOffline(s, i);
                }
            }

            @Override
            public void onChannelClosed(String s, String s1, int i) {

            }

            @Override
            public void onError(AConstants.ArtcErrorEvent artcErrorEvent, int i) {
                // The log line is skipped for a null event, but the event is still forwarded or
                // checked below.
                if (artcErrorEvent != null){
                    LogUtils.i(TAG, "onError:" +  artcErrorEvent.name());
                }
                // The camera flag is only recorded when no handler is attached, for example after
                // leaveChannel or destroy; with a handler present, the handler gets the error
                // instead and the flag stays unchanged.
                if (mEventHandler != null) {
                    mEventHandler.onError(artcErrorEvent, i);
                } else if (artcErrorEvent == AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_UNAVAILABLE) {
                    mIsCameraError = true;
                }
            }

            @Override
            public void onAudioRouteChanged(int i) {
                if (mEventHandler != null){
                    mEventHandler.onAudioRouteChanged(i);
                }
            }

            @Override
            public void onAudioQuality(int i, short i1, short i2) {
                if (mEventHandler != null){
                    mEventHandler.onAudioQuality(i, i1, i2);
                }

            }

            @Override
            public void onRtcStats(ArtcStats artcStats) {
                if (mEventHandler != null) {
                    mEventHandler.onRtcStats(artcStats);
                }
            }
            @Override
            public void onLocalVideoStats(LocalVideoStats localVideoStats) {
                if (mEventHandler != null) {
                    mEventHandler.onLocalVideoStats(localVideoStats);
                }
            }

            @Override
            public void onRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
                if (mEventHandler != null) {
                    mEventHandler.onRemoteVideoStats(remoteVideoStats);
                }
            }

            @Override
            public void onConnectionInterrupted() {
                if (mEventHandler != null){
                    mEventHandler.onConnectionInterrupted();
                }
            }

            @Override
            public void onConnectionLost() {
                if (mEventHandler != null){
                    mEventHandler.onConnectionLost();
                }
                // Same pattern as onUserLeftChannel: with no call screen open, losing our own
                // connection sends the network-error message, removes the floating window and
                // leaves the channel.
                if (mInWindowMode) {
                    VChatEngineManager.this.handleOnConnectionLost(userContext, targetId);
                    leaveChannel();
                }
            }

            @Override
            public void onFirstLocalVideoFrame(int i, int i1) {
                if (mEventHandler != null) {
                    mEventHandler.onFirstLocalVideoFrame(i, i1);
                }
            }

            @Override
            public void onFirstRemoteVideoFrame(int i, int i1) {
                if (mEventHandler != null) {
                    mEventHandler.onFirstRemoteVideoFrame(i, i1);
                }
            }

            @Override
            public void onBlueToothDeviceDisconnected() throws ArtcException {
                if (mEventHandler != null) {
                    mEventHandler.onBlueToothDeviceDisconnected();
                }
            }

            @Override
            public void onBlueToothDeviceconnected() throws ArtcException {
                if (mEventHandler != null) {
                    mEventHandler.onBlueToothDeviceconnected();
                }
            }

            @Override
            public void onLastmileQuality(int quality) throws ArtcException {
                if (mEventHandler != null) {
                    mEventHandler.onLastmileQuality(quality);
                }
            }

            @Override
            public void onCameraSwitchDone(boolean isFront) throws ArtcException {
                if (mEventHandler != null) {
                    mEventHandler.onCameraSwitchDone(isFront);
                }
            }
        };
        // The handler is registered before initialize and setUserId so it is in place by the time
        // the engine is initialized.
        artcEngine.registerHandler(artcEngineEventHandler);
        ArtcConfig artcConfig = getArtcConfig(appKey, uid, onlineServerUrl);
        artcEngine.initialize(artcConfig);
        artcEngine.setUserId(uid);

        // These four actions are handled by mReceiver, which ignores all of them unless the call
        // is in window mode.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CALLER_HANG_UP");
        intentFilter.addAction("ACTION_CHANGE_TO_ROOM");
        intentFilter.addAction("ACTION_CALL_STATE_RINGING");
        intentFilter.addAction("VOICE_ACTION_CALLER_HANG_UP");
        // Registered on the application-wide LocalBroadcastManager; leaveChannel unregisters it.
        LocalBroadcastManager.getInstance(Utils.getApplication()).registerReceiver(mReceiver, intentFilter);
    }


    /**
     * 取消初始化，释放资源
     */
    public void unInitialize() {
        // Only releases the engine; unlike leaveChannel, it keeps the call state, receivers and
        // handler.
        if (artcEngine != null) {
            artcEngine.unInitialize();
        }
    }


    /**
     * Builds the engine config from the given key, user id and service name, with beauty resources
     * always loaded.
     */
    private ArtcConfig getArtcConfig(String appKey, String uid, String onlineServerUrl) {
        ArtcConfig.Builder builder = new ArtcConfig.Builder();
        builder.setAppKey(appKey);
        builder.setLocalUserId(uid);
        builder.setServiceName(onlineServerUrl);
        builder.setLoadBeautyResource(true);
        // For the two hosts reported by Utils, and for any custom operation that supports ACCS,
        // the engine's ACCS connection check is turned off; either condition alone is enough.
        if(Utils.isTaobao() || Utils.isTM()){
            //TBB edge_imba服务端兼容单连接及多连接
            builder.setCheckAccsConnection(false);
        }

        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if (videoChatCustomOperation != null && videoChatCustomOperation.supportAccs()){
            builder.setCheckAccsConnection(false);
        }
        // The environment comes from the custom operation when one is registered; otherwise the
        // builder's default is kept.
        if (videoChatCustomOperation != null){
            builder.setEnvironment(videoChatCustomOperation.getEnvironment());
        }

        return builder.build();
    }

    /**
     * 创建频道
     * @param channelId
     */
    public void createChannel(String channelId) {
        if (artcEngine != null) {
            artcEngine.createChannel(channelId);
        }
    }

    /**
     * Runs only in window mode, ends the session from the peer side by sending a "peer network
     * wrong" message, removing both kinds of floating view and showing a toast.
     */
    private void handleOnUserOffline(final UserContext userContext, final String targetId) {
        if (mInWindowMode) {
            LogUtils.i(TAG, "onUserOffline:" + targetId);
            // Copied into a final local because the caller runs leaveChannel right after posting,
            // which resets mIsVoiceChat to false before the posted runnable reads it.
            final boolean isVoiceChat = mIsVoiceChat;
            //发送关闭消息
            try {
                // The UI work is posted through UIHandler rather than run on the engine's callback
                // thread; anything thrown while posting is printed and swallowed.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVideoChatPresenter.sendTargetNetWrongMsg(isVoiceChat,targetId);
                        VideoChatFloatViewManager.getInstance().removeFloatView();
                        VoiceChatFloatViewManager.getInstance().removeFloatView();
                        Toast.makeText(Utils.getApplication(), Utils.getApplication().getString(R.string.peer_network_too_bad), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of handleOnUserOffline for our own lost connection: it sends the "self network wrong"
     * message instead and shows the network-broken toast, with no try/catch around the post.
     */
    private void handleOnConnectionLost(final UserContext userContext, final String targetId) {
        if (mInWindowMode) {
            // Captured before posting for the same reason as in handleOnUserOffline.
            final boolean isVoiceChat = mIsVoiceChat;
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVideoChatPresenter.sendSelfNetWrongMsg(isVoiceChat,targetId);
                    VideoChatFloatViewManager.getInstance().removeFloatView();
                    VoiceChatFloatViewManager.getInstance().removeFloatView();
                    Toast.makeText(Utils.getApplication(), Utils.getApplication().getResources().getString(R.string.video_chat_broken_with_network), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setChannelProfile(AConstants.ArtcChannelProfile channelProfile, boolean isMultiMode) {
        if (artcEngine != null) {
            artcEngine.setChannelProfile(channelProfile, isMultiMode);
        }
    }

    public void setVideoProfile(AConstants.ArtcVideoProfile videoProfile, boolean swapWidthAndHeight) {
        if (artcEngine != null) {
            artcEngine.setVideoProfile(videoProfile, swapWidthAndHeight);
        }
    }

    /**
     * Maps the caller's index to an engine resolution: 0 to 180P, 1 to 270P, 2 to 288P, 3 to 360P,
     * 4 to 368P and 5 to 720P. For example, 3 with isLandscape false asks for 360P portrait; an
     * index outside 0 to 5 makes map.get return null, and that null is passed on. Any Throwable
     * from the engine is printed and swallowed.
     */
    public void setVideoResolution(int videoResolution, boolean isLandscape) {
        if (artcEngine != null) {
            try {
                Map<Integer, AConstants.ArtcVideoResolutionType> map = new HashMap<>();
                map.put(0, AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_180P);
                map.put(1, AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_270P);
                map.put(2, AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_288P);
                map.put(3, AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_360P);
                map.put(4, AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_368P);
                map.put(5, AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_720P);
                AConstants.ArtcVideoResolutionType type = map.get(videoResolution);
                artcEngine.setVideoResolution(type, isLandscape);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }


    public void setEnableSpeakerphone(boolean enable) {
        LogUtils.i(TAG, "setEnableSpeakerphone :" + enable);
        if (artcEngine != null) {
            artcEngine.setEnableSpeakerphone(enable);
        }
    }

    /**
     * The renderer is only remembered when the engine exists, so exchangeVideoWindow swaps only
     * views that were actually handed to the engine.
     */
    public void setLocalView(SurfaceViewRenderer localView) {
        if (artcEngine != null) {
            LogUtils.i(TAG, "setupLocalVideo:" + localView);
            artcEngine.setLocalView(localView);
            mLocalSurfaceViewRenderer = localView;
        }
    }

    public void muteLocalVideoStream(boolean isMuted) {
        LogUtils.i(TAG, "muteLocalVideoStream:" + isMuted);
        if (artcEngine != null) {
            artcEngine.muteLocalVideoStream(isMuted);
        }
    }

    public void muteLocalAudioStream(boolean isMuted) {
        LogUtils.i(TAG, "muteLocalAudioStream:" + isMuted);
        if (artcEngine != null) {
            artcEngine.muteLocalAudioStream(isMuted);
        }
    }

    /**
     * Applies one mute state to remote audio through the engine's muteRemoteAudioStream.
     */
    public void muteAllRemoteAudioStreams(boolean isMuted) {
        LogUtils.i(TAG, "muteAllRemoteAudioStreams：" + isMuted);
        if (artcEngine != null) {
            artcEngine.muteRemoteAudioStream(isMuted);
        }
    }

    public void switchCamera() {
        if (artcEngine != null) {
            artcEngine.switchCamera();
        }
    }

    /**
     * Handler is dropped first so no callback fired during the teardown reaches the old screen.
     * The engine is both left and uninitialized, with any Throwable swallowed, so the next call
     * has to go through create again. The timer is not cancelled here; mTimeStarted is reset, and
     * cancelTimer stops the timer on its own. mCurrentMainId, mIsMultiChat, mTribeId, mAvatarUrl
     * and mIsCameraError are left as they are.
     */
    public void leaveChannel() {
        LogUtils.i(TAG, "leaveChannel");
        mEventHandler = null;
        try {

            if (artcEngine != null) {
                artcEngine.leaveChannel();
                artcEngine.unInitialize();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mInWindowMode = false;
        mTimeStarted = false;
        // The home-key receiver exists only after saveVideoChatEnv; nulling it lets the next
        // saveVideoChatEnv register a fresh one.
        if (mHomeKeyEventBroadCastReceiver != null) {
            try {
                Utils.getApplication().unregisterReceiver(mHomeKeyEventBroadCastReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mHomeKeyEventBroadCastReceiver = null;
        }
        mUserContext = null;
        channelId = null;
        targetId = null;
        mNick = null;
        mIsVoiceChat = false;
        mLocalId = null;
        // Releases the phone-state listener kept by VideoPhoneManager.
        VideoPhoneManager.getInstance().recycPhoneListener();
        try {
            // Wrapped in try because this path can run more than once per create, for example from
            // several window-mode triggers.
            LocalBroadcastManager.getInstance(Utils.getApplication()).unregisterReceiver(mReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Resets the per-call toggles so the next call starts unmuted with the camera enabled and
        // hands-free off.
        mVideoMuter = false;
        mVideoSpeakerMute = false;
        mVideoDisablesCamera = false;
        mVoiceHandFree = false;
        mVoiceMuter = false;
    }

    /**
     * Only detaches the handler; the engine, receivers and state stay in place until leaveChannel.
     */
    public void destroy() {
        mEventHandler = null;
    }

    public void joinChannel(final String channelId) {
        LogUtils.i(TAG, "joinChannel:" + channelId);
        if (artcEngine != null) {
            artcEngine.joinChannel(channelId);
        }
    }

    public void setRemoteView(SurfaceViewRenderer remoteView) {
        if (artcEngine != null) {
            LogUtils.i(TAG, "setupRemoteVideo:" + remoteView);
            artcEngine.setRemoteView(remoteView);
            mRemoteSurfaceViewRenderer = remoteView;
        }
    }

    /**
     * Swaps which party fills the main window and needs create to have run first, since
     * mCurrentMainId is then non-null. In a call from A to B with A local, mCurrentMainId starts
     * as B; one call makes it A, and the next makes it B again.
     */
    public void exchangeVideoWindow() {
        if (mCurrentMainId.equals(targetId)) {
            mCurrentMainId = mLocalId;
        } else {
            mCurrentMainId = targetId;
        }
        SurfaceViewRenderer tempView = mRemoteSurfaceViewRenderer;
        SurfaceViewRenderer localView = mLocalSurfaceViewRenderer;
        // Both views are cleared before reassigning so neither renderer is attached to two roles
        // at once during the swap; the nulls also pass through the stored fields before the real
        // views replace them.
        setRemoteView(null);
        setLocalView(null);
        setRemoteView(localView);
        setLocalView(tempView);
    }

    /**
     * 当进行通话的时候保存音视频环境
     * @param nick
     */
    public void saveVideoChatEnv(String nick,boolean isMultiChat, final String avatarUrl) {
        // The home-key receiver is registered once per call, on the application context, and is
        // kept until leaveChannel unregisters it.
        if (mHomeKeyEventBroadCastReceiver == null) {
            mHomeKeyEventBroadCastReceiver = new HomeKeyEventBroadCastReceiver();
            Utils.getApplication().registerReceiver(mHomeKeyEventBroadCastReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        mNick = nick;
        mAvatarUrl = avatarUrl;
        mIsMultiChat = isMultiChat;
    }

    /**
     * 来电时保存音视频环境
     * @param nick
     */
    public void saveVideoChatEnvWithoutReceiver(String channelId, String targetId, String nick,boolean isMultiChat){
        this.channelId = channelId;
        this.targetId = targetId;
        mNick = nick;
        mIsMultiChat = isMultiChat;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }


    public void setInWindowMode(boolean inWindowMode) {
        this.mInWindowMode = inWindowMode;
    }

    public boolean getInWindowMode() {
        return mInWindowMode;
    }


    /**
     * Elapsed seconds of the call, incremented only on the posted runnable in setupTime.
     */
    private int time = 0;
    private Timer mTimer;

    /**
     * Starts a one-second tick once per call: the first tick comes after one second and then every
     * second, so after about three seconds the listener has seen 1, 2 and 3. Any earlier timer is
     * cancelled before the new one is made. After cancelTimer alone this does nothing, because
     * mTimeStarted stays true until leaveChannel clears it.
     */
    public void setupTime() {
        if (!mTimeStarted) {
            mTimeStarted = true;
            time = 0;
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The count is changed inside the posted runnable, not on the Timer thread, so
                    // reads through getTime and the listener callback see it from the same posting
                    // path.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            time++;
                            if (mVideoTimeUpdateListener != null) {
                                mVideoTimeUpdateListener.onTimeUpdate(time);
                            }
                        }
                    });
                }
            };
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mTimer.schedule(timerTask, 1000, 1000);
        }
    }

    public boolean isTimerStarted(){
        return mTimeStarted;
    }


    private VideoTimeUpdateListener mVideoTimeUpdateListener;

    public void setVideoTimeUpdateListener(VideoTimeUpdateListener listener) {
        mVideoTimeUpdateListener = listener;
    }

    /**
     * Stops ticking, drops the listener and resets the count to 0, but leaves mTimeStarted set.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mVideoTimeUpdateListener = null;
        time = 0;
    }

    /**
     * Never returns less than 1: a count of 0 gives 1, while a count of 5 gives 5.
     */
    public int getTime() {
        if (time <= 0) {
            return 1;
        }
        return time;
    }

    /**
     * Posts a notification that reopens the voice or video call screen with the current channel,
     * peer, nick and avatar when Home is pressed during a windowed call.
     */
    private void handleHomeKeyEvent() {
        int NOTIFY_ID = 0x4a70; // 随便设置一个数字，只要在本程序里不与其他的冲突就行了
        // The id is made per app from a fixed base plus the app key's hash, with int addition
        // wrapping on overflow. The sign is then dropped and the value reduced below 100000; for
        // example, a sum of -123456 becomes 123456 and then 23456.
        NOTIFY_ID += Utils.getAppkey().hashCode();
        NOTIFY_ID = Math.abs(NOTIFY_ID) % 100000;

        Intent intent;
        // Whether the voice or the video activity is reopened follows mIsVoiceChat, so
        // setIsVoiceChat must have been called for voice calls.
        if (mIsVoiceChat) {
            intent = new Intent(Utils.getApplication(), VoiceChatActivity.class);
        } else {
            intent = new Intent(Utils.getApplication(), VideoChatActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("user_context", mUserContext);
        intent.putExtra("EXTRA_OPEN_TYPE", 3);
        intent.putExtra("EXTRA_CALLING_TYPE", 256);
        intent.putExtra("EXTRA_CHANNEL_ID", VChatEngineManager.getInstance().getChannelId());
        intent.putExtra("EXTRA_TARGET_ID", VChatEngineManager.getInstance().getTargetId());
        LogUtils.i("handleHomeKeyEvent", "mNick:" + mNick);
        intent.putExtra("VideoChatNick", mNick);
        intent.putExtra("VideoChatAvatarUrl", mAvatarUrl);

        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();

        // A registered custom operation that enables custom notifications takes over display
        // completely, getting the same id, intent, title and text.
        if (videoChatCustomOperation != null && videoChatCustomOperation.enableCustomNotification()) {
            videoChatCustomOperation.showCustomNotification(NOTIFY_ID, intent, mNick, Utils.getApplication().getString(R.string.video_chat_progress));
        } else {
            // FLAG_CANCEL_CURRENT drops any earlier pending intent with this id, so the extras
            // always reflect the current channel and peer.
            PendingIntent contentIntent = PendingIntent.getActivity(Utils.getApplication(), NOTIFY_ID, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification;
            Notification.Builder builder = new Notification.Builder(
                    Utils.getApplication());
            builder.setWhen(System.currentTimeMillis());
            builder.setTicker(Utils.getApplication().getString(R.string.video_chat_progress));

            // The small icon is only set when a custom operation exists.
            if (videoChatCustomOperation != null)
                builder.setSmallIcon(videoChatCustomOperation.getAppIconResId());

            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            builder.setSound(null);
            builder.setVibrate(null);
            builder.setContentTitle(mNick);
            builder.setContentText(Utils.getApplication().getString(R.string.video_chat_progress));
            // Before Jelly Bean the builder only offers getNotification; build is used from that
            // level on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.getNotification();
            } else {
                notification = builder.build();
            }

            NotificationManager notificationManager = (NotificationManager) Utils.getApplication().getSystemService
                    (Context.NOTIFICATION_SERVICE);
            try {
                // Posted under the tag "push" with the computed id, so a repeat press replaces the
                // earlier notification instead of adding another; a RuntimeException from notify
                // is logged, not thrown.
                notificationManager.notify("push", NOTIFY_ID, notification); // 通知一下才会生效哦
            } catch (RuntimeException e) {
                LogUtils.w("VChatEngineManager", "handleHomeKeyEvent", e);
            }
        }
    }

    /**
     * Listens for the system-dialog close broadcast and reacts only when its reason extra is the
     * home key and the call is in window mode.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY) && getInWindowMode()) {
                        handleHomeKeyEvent();
                    }
                }
            }
        }
    }

    public void startPreview() {
        LogUtils.i(TAG, "startPreview");
        if (artcEngine != null) {
            artcEngine.startPreview();
        }
    }

    public void stopPreview() {
        LogUtils.i(TAG,"stopPreview");
        if (artcEngine != null) {
            artcEngine.stopPreview();
        }
    }


    public boolean isMultiChat() {
        return mIsMultiChat;
    }

    public void setIsMultiChat(boolean isMultiChat){
        mIsMultiChat = isMultiChat;

    }

    public long getTribeId() {
        return mTribeId;
    }

    public void setTribeId(long tribeId){
        mTribeId = tribeId;
    }

    /**
     * Handles the four local actions from create, and only in window mode. Each hang-up path
     * clears window mode first, then shows its own toast, removes its float view, turns the
     * speakerphone on while the engine is still live and leaves the channel. A ringing phone
     * removes both float views and leaves, relying on leaveChannel to clear window mode; the room
     * action only marks the call as multi-party.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mInWindowMode) {
                if ("ACTION_CALLER_HANG_UP".equals(intent.getAction())) {
                    VChatEngineManager.getInstance().setInWindowMode(false);
                    Toast.makeText(context,Utils.getApplication().getString(R.string.video_chat_finish),Toast.LENGTH_SHORT).show();
                    VideoChatFloatViewManager.getInstance().removeFloatView();
                    setEnableSpeakerphone(true);
                    leaveChannel();
                } else if ("VOICE_ACTION_CALLER_HANG_UP".equals(intent.getAction())){
                    VChatEngineManager.getInstance().setInWindowMode(false);
                    Toast voiceFinishToast = Toast.makeText(context,Utils.getApplication().getString(R.string.peer_finish_audio_chat),Toast.LENGTH_SHORT);
                    voiceFinishToast.setGravity(Gravity.CENTER, 0, 0);
                    voiceFinishToast.show();
                    VoiceChatFloatViewManager.getInstance().removeFloatView();
                    setEnableSpeakerphone(true);
                    leaveChannel();
                } else if ("ACTION_CALL_STATE_RINGING".equals(intent.getAction())) {
                    VideoChatFloatViewManager.getInstance().removeFloatView();
                    VoiceChatFloatViewManager.getInstance().removeFloatView();
                    setEnableSpeakerphone(true);
                    leaveChannel();
                } else if ("ACTION_CHANGE_TO_ROOM".equals(intent.getAction())) {
                    mIsMultiChat = true;
                }
            }
        }
    };

    public void setIsVoiceChat(boolean isVoiceChat) {
        mIsVoiceChat = isVoiceChat;
    }

    public String getCurrentMainId() {
        return mCurrentMainId;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public boolean isFaceBeautyAvailable() {
        boolean result = false;
        if (artcEngine != null) {
            result = artcEngine.isFaceBeautyAvailable();
        }
        return result;
    }

    public void enableFaceBeauty(boolean isEnable) {
        if (artcEngine != null) {
            artcEngine.enableFaceBeauty(isEnable);
        }
    }

    public void setFaceBeautyParam(float exposure, float saturation, float contrast, float smooth, float whiting,
                                   float ruddiness, float sharp) {
        LogUtils.i(TAG, "setFaceBeautyParam");
        if (artcEngine != null) {
            artcEngine.setFaceBeautyParam(exposure, saturation, contrast, smooth, whiting, ruddiness, sharp);
        }
    }

    /**
     * Wall-clock milliseconds set by setStartTime; stays 0 until that is called.
     */
    private long timePageStart;

    public void setStartTime(long timePageStart) {
        this.timePageStart = timePageStart;
    }

    /**
     * Milliseconds since setStartTime; if it was never called, this is the whole current epoch
     * time, because the start stays 0.
     */
    public long getTimeFromStartToEnd(){
        return System.currentTimeMillis() - timePageStart;
    }

    /**视频聊天相关状态变量控制*/
    private boolean mVideoMuter;
    private boolean mVideoSpeakerMute;
    private boolean mVideoDisablesCamera;
    /**声音聊天相关状态变量控制*/
    private boolean mVoiceMuter;
    private boolean mVoiceHandFree;
    /**
     * Set only by onError when no handler is attached; leaveChannel does not clear it, only
     * resetIsCameraError does.
     */
    private boolean mIsCameraError;

    public boolean isVideoMuter() {
        return mVideoMuter;
    }

    public void setVideoMuter(boolean videoMuter) {
        this.mVideoMuter = videoMuter;
    }

    public boolean isVideoSpeakerMute() {
        return mVideoSpeakerMute;
    }

    public void setVideoSpeakerMute(boolean videoSpeakerMute) {
        this.mVideoSpeakerMute = videoSpeakerMute;
    }

    public boolean isCameraDisable() {
        return mVideoDisablesCamera;
    }

    public void setCameraDisable(boolean videoDisablesCamera) {
        this.mVideoDisablesCamera = videoDisablesCamera;
    }

    public boolean isVoiceMuter() {
        return mVoiceMuter;
    }

    public void setVoiceMuter(boolean voiceMuter) {
        this.mVoiceMuter = voiceMuter;
    }

    public boolean isVoiceHandFree() {
        return mVoiceHandFree;
    }

    public void setVoiceHandFree(boolean voiceHandFree) {
        this.mVoiceHandFree = voiceHandFree;
    }


    public boolean isCameraError() {
        return mIsCameraError;
    }

    public void resetIsCameraError() {
        mIsCameraError = false;
    }

    /**
     * Null until saveVideoChatEnv registers one and again after leaveChannel unregisters it; used
     * as the once-per-call registration guard.
     */
    private HomeKeyEventBroadCastReceiver mHomeKeyEventBroadCastReceiver;
}
