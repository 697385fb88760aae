/*
 * Renders voice message bubbles in the chat message flow and is registered and preloaded as a flow
 * item component. componentWillMount creates the view model, a SystemMediaPlayer and the presenter
 * once, in that order, and hands the presenter the props and runtime context. Each bind shows the
 * duration and an optional transcript. It runs the playing animation when the item is marked
 * playing or the presenter lists it as playing, and sizes the bubble from the clip's duration.
 * Unmounting can release the media player, depending on a config switch.
 */
package com.taobao.message.chat.message.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.audio.impl.SystemMediaPlayer;
import com.taobao.message.uikit.util.DisplayUtil;

@ExportComponent(preload = true,
        name = AudioMessageView.NAME,
        register = true)
public class AudioMessageView extends BizMessageView<Audio, AudioMessageView.AudioViewHolder> {
    public static final String NAME = "component.message.flowItem.audio";
    private static final String TAG = "AudioMessageView";

    static class AudioViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        View animationIv;
        ViewFlipper animationView;
        TextView playTime;
        View audioTextStub;
        TextView audioTextTv;
        AudioViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            animationIv = itemView.findViewById(R.id.audio_animation_ic);
            animationView = (ViewFlipper) itemView.findViewById(R.id.chat_audio_animation);
            playTime = (TextView) itemView.findViewById(R.id.tv_playtime);
            audioTextStub = itemView.findViewById(R.id.audio_text_stub);
        }
    }

    private AudioMessagePresenter   audioMessagePresenter;
    private AudioMessageViewModel   audioMessageModel;
    private SystemMediaPlayer mediaPlayer;
    private MessageViewHelper helper;
    private final int LAYOUT_FULLSCREEN_WIDTH = Env.getApplication().getResources().getDisplayMetrics().widthPixels;
    /**
     * Widest bubble, (512 - 24) / 750 of the screen width in pixels; on a 1080 px wide screen that
     * is 1080 / 750 * 488 = 702 px.
     */
    private final int maxWidth = (int) (LAYOUT_FULLSCREEN_WIDTH * 1.0f / 750 * (512 - 24));

    public AudioMessageView(){
        // Automatic read marking is off; the presenter's playAudio calls markReadRemote when a
        // clip is played.
        setMarkReadAuto(false);
    }

    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return audioMessagePresenter;
    }

    @Override
    @Nullable
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        // The model comes first because the presenter's constructor registers itself on it. The
        // null checks keep repeated mounts on the same instances, and super runs last with both in
        // place.
        if(audioMessageModel == null){
            audioMessageModel = new AudioMessageViewModel((MessageFlowContract.Interface)getParent());
        }

        if(audioMessagePresenter == null){
        	mediaPlayer = new SystemMediaPlayer(getRuntimeContext().getContext());
            audioMessagePresenter = new AudioMessagePresenter(this, audioMessageModel, mediaPlayer);
            audioMessagePresenter.setProps(props, getRuntimeContext());
        }
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
        super.componentWillMount(props);
    }

    @Override
    protected BizMessageViewModel getModelImpl() {
        return audioMessageModel;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onBindContentHolder(AudioViewHolder viewHolder, MessageVO<Audio> messageVO, int position) {
        // The message and its position are stored as view tags before the helper attaches its
        // event listeners to the item view.
        viewHolder.itemView.setTag(messageVO);
        viewHolder.itemView.setTag(R.id.message_vo_position_tag, position);

        inflateAudioText(viewHolder, messageVO);

        viewHolder.playTime.setText(String.format(viewHolder.itemView.getResources().getString(R.string.mp_chat_audio_duration), messageVO.content.duration));

        if (viewHolder.animationView != null) {
            // Animates when the content is marked playing with a positive duration, or when the
            // presenter's playingSet holds this message id; otherwise the static icon is shown.
            if ((messageVO.content.isPlaying && messageVO.content.duration > 0) || (audioMessagePresenter.checkAudioIsPlaying(messageVO))) {
                viewHolder.animationIv.setVisibility(View.GONE);
                viewHolder.animationView.setVisibility(View.VISIBLE);
                viewHolder.animationView.startFlipping();
            } else {
                viewHolder.animationIv.setVisibility(View.VISIBLE);
                viewHolder.animationView.setVisibility(View.GONE);
                viewHolder.animationView.stopFlipping();
            }
        }
        handleBubbleWidth(viewHolder, messageVO);
        helper.initEventListener(viewHolder.itemView);
    }

    /**
     * Width in dp grows linearly up to 10 s, about 8.52 dp per second from 60 dp. Past 10 s it
     * grows logarithmically as 60 + 15 * log base 1.5 of the duration; both formulas give about
     * 145 dp at 10 s. A 60 s clip gets 60 + 15 * 10.10 = 211 dp. The dp value is then converted to
     * pixels and held between 60 dp and maxWidth.
     */
    private void handleBubbleWidth(AudioViewHolder viewHolder, MessageVO<Audio> messageVO) {
        View bubbleLayout = viewHolder.itemView.findViewById(R.id.rl_content_audio);
        ViewGroup.LayoutParams layoutParams = bubbleLayout.getLayoutParams();

        Context context = viewHolder.itemView.getContext();
        final int minWidth = DisplayUtil.dip2px(context, 60);
        double calDiffStep = Math.log(10) / Math.log(1.5) * 15 / 10;
        int realWidth = 0;
        int duration = messageVO.content.duration;
        if (duration <= 10) {
            realWidth = (int) (60 + duration * calDiffStep);
        } else {
            realWidth = (int) (60 + Math.log(duration) / Math.log(1.5) * 15);
        }
        realWidth = DisplayUtil.dip2px(context, realWidth);
        // 不能小于最小宽度
        realWidth = realWidth > minWidth ? realWidth : minWidth;
        // 不能超过最大宽度
        realWidth = realWidth > maxWidth ? maxWidth : realWidth;
        layoutParams.width = realWidth;
        bubbleLayout.setLayoutParams(layoutParams);
    }

    private void inflateAudioText(AudioViewHolder viewHolder, MessageVO<Audio> messageVO) {
        // The ViewStub still has a parent only until it is inflated, so the transcript view is
        // inflated once per holder and audioTextTv is reused afterwards. Visibility set on an
        // inflated stub passes to the inflated view.
        if (viewHolder.audioTextStub != null) {
            if (messageVO.content.showText && !TextUtils.isEmpty(messageVO.content.audioText)) {
                if (viewHolder.audioTextStub.getParent() != null) {
                    viewHolder.audioTextTv = ((TextView) ((ViewStub) viewHolder.audioTextStub).inflate().findViewById(R.id.audio_text));
                }
                viewHolder.audioTextTv.setText(messageVO.content.audioText);
                viewHolder.audioTextStub.setVisibility(View.VISIBLE);
            } else {
                viewHolder.audioTextStub.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected AudioViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        ViewGroup viewGroup = null;
        if (viewType == mLeftLayoutType) {
            viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_audio_left, parent, false);
        } else {
            viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_audio_right, parent, false);
        }
        return new AudioViewHolder(viewGroup);
    }

    @Override
    public boolean isSupportType(MessageVO messageType) {
        if (messageType == null) {
            return false;
        }

        return messageType.content instanceof Audio;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // The media player is destroyed only when this config sampling check passes; otherwise it
        // is kept after unmount.
        if (ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "audioMessageDestory", 10000)) {
            mediaPlayer.destory();
        }
    }
}
