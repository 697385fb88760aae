/*
 * Records chat voice messages as Ogg/Opus through the OpusManager singleton. startRecord posts
 * recording into audioInfo.localFile on the UI handler. On completion the callback stores the
 * sample list, fills audioInfo.playTime and reports success, while errors are passed to
 * recordCallback.onError. stop posts stopRecord the same way. getSoundWave converts the samples
 * saved by the last completed recording.
 */
package com.taobao.message.chatbiz.audio.dtalk;

import android.content.Context;

import com.alibaba.doraemon.audiobiz.audio.OnRecordListener;
import com.alibaba.doraemon.audiobiz.audio.OpusManager;
import com.alibaba.doraemon.audiobiz.audio.impl.SampleConverterImpl;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.audio.AudioEncodeType;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.AudioRecordCallback;
import com.taobao.message.uikit.media.audio.ChattingRecorder;

import java.util.ArrayList;
import java.util.List;

public class DtalkAudioOpusRecorder implements ChattingRecorder {
    /**
     * Written by onRecordCompleted and read by getSoundWave. It is null until a recording
     * completes, and each completion replaces it.
     */
    private List<Integer> soundWave;
    /**
     * Maps each raw sample value into the form returned by getSoundWave.
     */
    private SampleConverterImpl converter = new SampleConverterImpl();
    private static final String TAG="DtalkAudioOpusRecorder";
    DtalkAudioOpusRecorder(Context context) {
        OpusManager.getInstance().init(context);
    }

    @Override
    public void startRecord(final AudioInfo audioInfo, final AudioRecordCallback recordCallback) {
        // Returns without touching recordCallback, so the caller gets neither success nor error
        // for a missing file.
        if (null == audioInfo || audioInfo.localFile==null) {
            return;
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
            OpusManager.getInstance().getAudioMagician().record(audioInfo.localFile.getAbsolutePath(), new OnRecordListener() {
                @Override
                public void onRecordStart(String s) {
                    LocalLog.d(TAG,"onRecordStart:"+s);
                }

                @Override
                public void onRecordCompleted(String s, List<Integer> list, long l) {
                    LocalLog.d(TAG,"onRecordCompleted:"+s+",duration:"+l);
                    soundWave=list;
                    // Integer division truncates, so l = 3500 gives a playTime of 3.
                    audioInfo.playTime= (int) (l/1000);
                    recordCallback.onSuccess(audioInfo);
                }

                @Override
                public void notifySampleResult(long l, List<Integer> list) {
                    LocalLog.d(TAG,"notifySampleResult:"+l+",duration:"+list.toString());

                }

                @Override
                public void onRecordErrorListener(int i, String s) {
                    LocalLog.e(TAG,"onRecordErrorListener:"+i+",erroMsg:"+s);
                    // The library's error code and message are passed through unchanged.
                    recordCallback.onError(i,s);

                }
            });
            }
        });
    }


    @Override
    public void stop() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                OpusManager.getInstance().getAudioMagician().stopRecord();
            }
        });
    }

    @Override
    public int getAmplitude() {
        // Read straight from the shared singleton rather than from anything this instance holds.
        return OpusManager.getInstance().getAudioMagician().getMaxAmplitude();
    }

    @Override
    public List<Integer> getSoundWave() {
        try {
            // Blocks the calling thread for 150 ms before soundWave is read. An interrupt is
            // caught and printed, and the method carries on.
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A new list is built on each call, so the stored samples are left unchanged. It is empty
        // if no recording has completed.
        List<Integer> list=new ArrayList<Integer>();
        if (soundWave != null) {
            for (int i=0;i<soundWave.size();i++ ){
                list.add(converter.convertTo(soundWave.get(i)));
            }
        }
        return list;
    }

    @Override
    public AudioEncodeType getAudioEncodeType() {
        // Always OGG, matching the Opus files this recorder writes.
        return AudioEncodeType.OGG;
    }
}
