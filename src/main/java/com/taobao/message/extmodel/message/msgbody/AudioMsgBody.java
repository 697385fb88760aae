/*
 * An attachment message body for audio that adds the clip's duration, its text and whether that
 * text is shown.
 */
package com.taobao.message.extmodel.message.msgbody;

public class AudioMsgBody extends BaseAttachmentMsgBody {

    private int duration;//音频时长
    private String audioText;//音频消息的文本
    private boolean showAudioText;//是否展示文本

    /**
     * Key offered to callers; this class itself never reads or writes it.
     */
    public static final String EXT_KEY_SOUNDWAVE = "soundwave";

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAudioText() {
        return audioText;
    }

    public void setAudioText(String audioText) {
        this.audioText = audioText;
    }

    public boolean isShowAudioText() {
        return showAudioText;
    }

    public void setShowAudioText(boolean showAudioText) {
        this.showAudioText = showAudioText;
    }
}
