package com.taobao.message.chat.message.audio;

/**
 * The content of an audio message as the message flow shows it: where the sound is (remote url,
 * local file), its length in seconds and its text transcript, with whether the transcript is shown
 * and whether it is playing.
 */
public class Audio {

    public String url;
    public String localPath;
    public String audioText;
    public boolean showText;
    public int duration;
    public boolean isPlaying;
}
