/*
 * Registered component that renders audio message bubbles in the message flow and wires them to
 * playback. componentWillMount builds, once each, the model, the presenter with a system media
 * player, and the event helper, before the base class mounts. Binding a row fills in the duration,
 * optional recognized text, the playing or idle animation, and a bubble width that grows with the
 * clip length. Play state comes from the presenter, so a row refreshed by the presenter picks up
 * the new state here.
 */
package com.taobao.message.ui.messageflow.view.extend.audio;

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

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageViewModel;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewHelper;
import com.taobao.message.uikit.media.audio.impl.SystemMediaPlayer;
import com.taobao.message.uikit.util.DisplayUtil;

import message.taobao.com.message_ui.R;

/**
 * description 音频消息视图控制
 */

@ExportComponent(name = AudioMessageView.NAME, preload = true, register = true)
public class AudioMessageView extends BizMessageView<Audio, AudioMessageView.AudioViewHolder> {

    public static final String NAME = "component.message.flowItem.audio";

    private AudioMessageViewModel audioMessageModel;
    private AudioMessagePresenter audioMessagePresenter;
    private MessageViewHelper helper;

    private static final String TAG = "AudioMessageView";

    /**
     * Automatic read marking is off because the presenter marks a message read remotely when it
     * starts playing it.
     */
    public AudioMessageView() {
        setMarkReadAuto(false);
    }

    /**
     * Each collaborator is created only when null, so a second mount reuses the existing presenter
     * and its lifecycle subscription; setProps runs right after construction.
     */
    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        if (audioMessageModel == null) {
            audioMessageModel = new AudioMessageViewModel((MessageFlowViewContract.Interface)getParent());
        }
        if (audioMessagePresenter == null) {
            SystemMediaPlayer systemMediaPlayer = new SystemMediaPlayer(props.getOpenContext().getContext());
            audioMessagePresenter = new AudioMessagePresenter(this, audioMessageModel, systemMediaPlayer);
            audioMessagePresenter.setProps(props);
        }
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
        super.componentWillMount(props);
    }

    @Override
    protected AudioViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        ViewGroup itemView;
        // Left and right layout types pick different inflated layouts for the same holder class.
        if(viewType == mLeftLayoutType){
            itemView = (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mp_chat_item_msg_audio_left, parent, false);
        }else{
            itemView =  (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mp_chat_item_msg_audio_right, parent, false);
        }
        return new AudioViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onBindContentHolder(AudioViewHolder holder, MessageVO<Audio> messageVO, int position) {
        holder.itemView.setTag(messageVO);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);

        inflateAudioText(holder, messageVO);

        holder.playTime.setText(String.format(holder.itemView.getResources().
                getString(R.string.mp_chat_audio_duration), messageVO.content.duration));

        // Layouts without the flipper skip the animation. A row counts as playing if its content
        // is flagged with a positive duration, or if the presenter's playing set holds its message
        // id.
        if (holder.animationView != null) {
            if ((messageVO.content.isPlaying && messageVO.content.duration > 0) || audioMessagePresenter.checkAudioIsPlaying(messageVO)) {
                holder.animationIv.setVisibility(View.GONE);
                holder.animationView.setVisibility(View.VISIBLE);
                holder.animationView.startFlipping();
            } else {
                holder.animationIv.setVisibility(View.VISIBLE);
                holder.animationView.setVisibility(View.GONE);
                holder.animationView.stopFlipping();
            }
        }

        handleBubbleWidth(holder, messageVO);
        helper.initEventListener(holder.itemView);
    }

    /**
     * 通过播放时间动态调整bubble背景的宽度
     * 10s以内线性增长，超过10s按以1.5为底的对数增长：d=60+15*log1.5(n)
     */
    private void handleBubbleWidth(AudioViewHolder holder, MessageVO<Audio> messageVO) {
        // Example: with n = ln10/ln1.5 ≈ 5.68, the slope a1 ≈ 8.52 per second. A 5 s clip gives d
        // = (int)(60 + 42.6) = 102, a 10 s clip gives 145, and an 11 s clip gives (int)(60 +
        // 15·log1.5(11) ≈ 88.7) = 148. At 10 s both formulas give 15·log1.5(10), so the curve has
        // no jump.
        View content = holder.itemView.findViewById(R.id.rl_content_audio);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        Context mContext = holder.itemView.getContext();
        int maxWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mp_234_dp);
        int minWidth = DisplayUtil.dip2px(mContext, 60);
        double n = Math.log(10)/Math.log(1.5);//通过换底公式，Math.log 实际是ln 即底数为e
        double a1 = n*15.0/10.0;//10s以内每秒的增长值

        int time = messageVO.content.duration;
        double growth;
        if (time <= 10) {
            growth = time*a1;
        } else {
            growth = 15.0*(Math.log(time)/Math.log(1.5));
        }
        float d = (int) (60.0 + growth);//背景宽
        // The 60 dp floor holds for zero or negative durations, where d ≤ 60.
        if (DisplayUtil.dip2px(mContext, d) > minWidth) {
            minWidth = DisplayUtil.dip2px(mContext, d);
        }
        // Width is capped at the mp_234_dp dimension.
        layoutParams.width = minWidth > maxWidth ? maxWidth : minWidth;
        content.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isSupportType(MessageVO messageVO){
        // Null VOs are rejected; only Audio content is handled by this view.
        if(messageVO == null) return false;
        return messageVO.content instanceof Audio;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // No separate view implementation; the presenter and model below drive this component.
        return null;
    }

    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return audioMessagePresenter;
    }

    @Override
    protected BizMessageViewModel getModelImpl() {
        return audioMessageModel;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return messageFlow;
    }

    /**
     * Caches row lookups; audioTextTv stays null until the text stub is first inflated.
     */
    static class AudioViewHolder extends RecyclerView.ViewHolder {

        TextView playTime;
        View itemView;
        View animationIv;
        ViewFlipper animationView;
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

    private void inflateAudioText(AudioViewHolder holder, MessageVO<Audio> messageVO) {
        if(holder.audioTextStub != null) {
            if(messageVO.content.showText && !TextUtils.isEmpty(messageVO.content.audioText)) {
                // A ViewStub has a parent only until it is inflated, so inflation and the TextView
                // lookup happen once per holder and later binds reuse audioTextTv.
                if(holder.audioTextStub.getParent() != null) {
                    View voiceView  = ((ViewStub)holder.audioTextStub).inflate();
                    TextView noticeTv = (TextView) voiceView.findViewById(R.id.audio_text);
                    holder.audioTextTv = noticeTv;
                }
                holder.audioTextTv.setText(messageVO.content.audioText);
                // After inflation, setting visibility on the stub applies to the inflated view, so
                // this also hides or shows the text on recycled rows.
                holder.audioTextStub.setVisibility(View.VISIBLE);
            } else {
                holder.audioTextStub.setVisibility(View.GONE);
            }
        }
    }

}
