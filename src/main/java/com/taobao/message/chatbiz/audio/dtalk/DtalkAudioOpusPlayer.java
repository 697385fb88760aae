/*
 * Plays chat voice clips through the OpusManager audio singleton and adapts its callbacks to the
 * MediaPlayer.OnCompletionListener that ChattingPlayer callers expect. play records the path and
 * posts the actual playback to the UI handler. stop and pause post a stop for the last recorded
 * path. Completed, stopped and failed playback all end by calling the listener with a newly
 * constructed MediaPlayer as the argument.
 */
package com.taobao.message.chatbiz.audio.dtalk;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alibaba.doraemon.audiobiz.audio.OnPlayListener;
import com.alibaba.doraemon.audiobiz.audio.OpusManager;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.audio.ChattingPlayer;

public class DtalkAudioOpusPlayer implements ChattingPlayer {
    /**
     * Starts as "" so that stop and pause do nothing until play has stored a path.
     */
    private String filePath = "";
    /**
     * The callbacks read this field when they fire rather than when play was called, so a listener
     * set after play still gets notified.
     */
    private  MediaPlayer.OnCompletionListener  mOnCompletionListener;
    private static final String TAG = "DtalkAudioOpusPlayer";
    DtalkAudioOpusPlayer(Context context) {
        OpusManager.getInstance().init(context);
    }
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    @Override
    public void play(String path) {
        // Delegates with from set to -1.
        play(path,-1);
        return ;
    }

    @Override
    public void play(final String path, int from) {
        // Stored before the null check, so play(null) clears the path and stop and pause then
        // become no-ops.
        this.filePath = path;
        if (path == null)
            return;
        if(!path.endsWith(".ogg") && mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(new MediaPlayer());
        }
        // Playback starts later, on the handler, so play returns before the OpusManager has begun.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                OpusManager.getInstance().getAudioMagician().play(path, new OnPlayListener() {
                    @Override
                    public void onPlayStateListener(String filePath, int playState) {
                        LocalLog.d(TAG, "onPlayStateListener: path:" + filePath + ",state:" + playState2String(playState));
                        // 6: complete, 2: stopped
                        if(mOnCompletionListener != null && (playState == 6 || playState == 2)) {
                            mOnCompletionListener.onCompletion(new MediaPlayer());
                        }
                    }

                    @Override
                    public void onProgressListener(String filePath, int currentTime, int totalTime) {
                        LocalLog.d(TAG, "onProgressListener: path:" + filePath + ",pos:" + currentTime + ",duration:" + totalTime);
                    }

                    @Override
                    public void onPlayErrorListener(String filePath, int errorType, String errorMsg) {
                        LocalLog.e(TAG, "onPlayErrorListener, path:" + filePath + ",errorCode:"+errorType+",errorMsg:" + errorMsg);
                        // Errors also notify the listener, so callers see the same completion
                        // signal for success, stop and failure.
                        if(mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(new MediaPlayer());
                        }
                    }
                });
            }

        });

    }

    @Override
    public void stop() {
        // The posted runnable reads filePath when it runs, not when stop is called, so a play in
        // between changes which path gets stopped.
        if (!TextUtils.isEmpty(filePath)) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    OpusManager.getInstance().getAudioMagician().stop(filePath);
                }
            });
        }

    }

    @Override
    public void pause() {
        // There is no real pause: playback is stopped, and a later play starts the clip again.
        if (!TextUtils.isEmpty(filePath)) {
            stop();
        }
    }

    @Override
    public boolean isPlaying() {
        // Asks the shared singleton, so this reflects any Opus playback and not only the path this
        // instance started.
        return OpusManager.getInstance().getAudioMagician().isPlaying();
    }


    /**
     * Used only for log text. Codes not listed, such as 4, come out as "unknown".
     */
    private String playState2String(int state) {
        if (state == 1) return "start";
        if (state == 2) return "stopped";
        if (state == 3) return "pause";
        if (state == 5) return "resume";
        if (state == 6) return "complete";

        return "unknown";
    }
}
