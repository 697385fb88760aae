/*
 * Records speech through the NLS client, which captures the microphone and runs speech recognition
 * together, and turns the raw PCM it streams into an AMR file that carries the recognized text.
 * PCM arrives in onByteVoiceData and is gathered into a 20 KB buffer. Each full buffer goes as a
 * chunk to a ResampleToAmrTask on a HandlerThread created for each recording, so conversion runs
 * off the callback thread in arrival order. The recognition listener stores the final text on the
 * task, and the stage listeners mark the first chunk, the last chunk and the end of recognition.
 * Results reach the caller through mCallback, which fills the AudioInfo, quits the resample thread
 * and forwards to the AudioRecordCallback given to startRecord.
 */
package com.taobao.message.uibiz.audiorecorder;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.alibaba.mobileim.wxlib.callback.IWxCallback;
import com.alibaba.mobileim.wxlib.config.StorageConfig;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.R;
import com.taobao.message.uibiz.audiorecorder.media.ResampleToAmrTask;
import com.taobao.message.uikit.media.audio.AudioEncodeType;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.AudioRecordCallback;
import com.taobao.message.uikit.media.audio.ChattingRecorder;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nls 录制以及 流处理，最后把音频变成amr格式
 */

public class AudioWithTextRecorder implements ChattingRecorder {
    private static final String TAG = "AudioWithTextRecorder";

    /**
     * Read once when the class loads; every constructor call empties this directory.
     */
    private static String mRootPath = StorageConfig.getFilePath();

    private int mMinTime;
    private int mMaxTime;
    private String mText;

    private int mVolume;
    private int mVolumePeriod;

    private AudioInfo audioInfo;

    private NlsClient mNlsClient;

    private NlsRequest mNlsRequest;

    private ResampleToAmrTask mResampleToAmrTask;

    private Handler mResampleHandler;

    private HandlerThread thread;

    private AudioRecordCallback callback;

    private IWxCallback mCallback;

    /**
     * Chunk size in bytes: 20 × 1024 = 20480. It is also the buffer capacity, so a chunk is handed
     * off exactly when the buffer is full.
     */
    private static final int UNIT = 20 * 1024;
    /**
     * Bytes put into the buffer since the last hand-off; reset by downSample.
     */
    private int sumRead = 0;

    private ByteBuffer mByteBuffer = ByteBuffer.allocate(UNIT);


    /**
     * Package-private, built by AudioRecorderManager. If building the request throws, construction
     * stops here with mCallback and mNlsClient still null. A later startRecord then fails inside
     * its try and reports through the caller's callback.
     */
    AudioWithTextRecorder() {

        try {
            mNlsRequest = initNlsRequest();
        } catch (Exception e) {
            MessageLog.e("AudioWithTextRecorder", e.getMessage());
            return;
        }
        mCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Expects the task to deliver the output path, duration and text at indexes 0, 1
                // and 2; the cast to int needs the duration to be an Integer.
                audioInfo.localFile = new File((String) result[0]);
                audioInfo.playTime = (int) result[1];
                audioInfo.audioText = (String) result[2];

                // quitSafely, available from API 18, lets messages already queued on the resample
                // thread run first; older systems fall back to quit, which drops them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    thread.quitSafely();
                } else {
                    thread.quit();
                }
                if (callback != null)
                    callback.onSuccess(audioInfo);
            }

            @Override
            public void onError(int code, String info) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    thread.quitSafely();
                } else {
                    thread.quit();
                }
                if (callback != null)
                    callback.onError(code, info);
            }

            @Override
            public void onProgress(int progress) {

            }
        };

        //这里先写死
        mMaxTime = 60000;
        // These limits are set before initNls because it passes them to the client: 60000 ms
        // maximum, 1000 ms minimum, volume reported every 500 ms.
        mMinTime = 1000;
        mVolumePeriod = 500;

        initNls();


        //清空并创建录音根目录
        File rootFile = new File(mRootPath);

        // Each construction deletes every direct entry of the root directory, so files left there
        // by earlier recorders are removed; File.delete does not remove a non-empty subdirectory.
        // mkdirs then makes sure the directory exists.
        if (rootFile.isDirectory()) {
            String[] files = rootFile.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = new File(rootFile, files[i]);
                    file.delete();
                }
            }
        }
        rootFile.mkdirs();
    }

    /**
     * 录制开始
     *
     * @param callback 录制回调
     */
    @Override
    public void startRecord(AudioInfo info, AudioRecordCallback callback) {

        // Each recording gets its own resample thread and task; mCallback quits the thread on
        // success or error.
        thread = new CMHandlerThread("Resample");
        thread.start();
        mResampleHandler = new Handler(thread.getLooper());
        audioInfo = info;
        this.callback = callback;

        mResampleToAmrTask = new ResampleToAmrTask();
        // info and its localFile are used without a null check; the task writes its AMR output to
        // this path.
        mResampleToAmrTask.init(mCallback, info.localFile.getAbsolutePath());
        // Cleared so text from an earlier recording is not carried into this one.
        mText = "";
        try {
            mNlsRequest.authorize(Env.getApplication().getResources().getString(R.string.audio_with_text_rRecorder_id), Env.getApplication().getResources().getString(R.string.audio_with_text_rRecorder_content));
            mNlsClient.start();
        } catch (Throwable t) {
            t.printStackTrace();
            MessageLog.e(TAG, Log.getStackTraceString(t));
            // When mCallback exists, the failure goes through it, so the thread quits and the
            // caller is told the same way as for a conversion error; otherwise the thread is quit
            // here.
            if (mCallback != null) {
                mCallback.onError(-1, String.valueOf(t.getMessage()));
            } else {
                thread.quit();
                if (callback != null) {
                    callback.onError(-1, String.valueOf(t.getMessage()));
                }
            }
        }

    }

    /**
     * 停止录制
     */

    @Override
    public void stop() {
        try {
            // Only asks the client and the task to stop; the final result is not produced here but
            // through the stage listeners and mCallback. Failures are logged without telling the
            // caller.
            mNlsClient.stop();
            mResampleToAmrTask.stop();
        } catch (Throwable t) {
            t.printStackTrace();
            MessageLog.e(TAG, Log.getStackTraceString(t));
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "stopRecord");
        }
    }


    /**
     * get current amplitude
     */
    @Override
    public int getAmplitude() {
        // Last value pushed by onVoiceVolume; the device is not read on call.
        return mVolume;
    }


    @Override
    public AudioEncodeType getAudioEncodeType() {
        return AudioEncodeType.AMR;
    }

    /**
     * 取出缓冲中的PCM数据，交给重采样线程处理
     */
    private void downSample(boolean isFirst, boolean isLast) {
        sumRead = 0;
        // position is the number of buffered bytes. clear rewinds to 0 so get copies from the
        // start, and copying into a new array lets the buffer be refilled while the posted task
        // still uses its chunk. A full buffer has position 20480, so 20480 bytes are copied; the
        // log prints the capacity, not the chunk size.
        int bufferCapacity = mByteBuffer.position();
        final byte[] s16KPcmChunkBytes = new byte[bufferCapacity];
        mByteBuffer.clear();
        mByteBuffer.get(s16KPcmChunkBytes, 0, bufferCapacity);

        MessageLog.i(TAG, "bufferCapacity = " + mByteBuffer.capacity() + ", s16KPcmChunkBytes = " + s16KPcmChunkBytes.length);
        mByteBuffer.clear();
        // Posting to the single resample looper keeps chunks in the order they were read.
        mResampleHandler.post(new Runnable() {
            @Override
            public void run() {
                mResampleToAmrTask.doTransfer(isFirst, isLast, s16KPcmChunkBytes);
            }
        });
    }

    /**
     * ***********************************以下由nls提供************************************
     * 注：NlsRequest的含义：描述一个语音识别请求对象。
     */
    private NlsRequest initNlsRequest() {
        NlsRequestProto mNlsRequestProto = new NlsRequestProto();
        mNlsRequestProto.setApp_user_id("xxx"); // 现在设置的是默认值
        NlsRequest mNlsRequest = new NlsRequest(mNlsRequestProto);
        return mNlsRequest;
    }

    /**
     * 识别结果回调
     *
     * @see NlsListener.RecognizedResult   识别结果
     * @see StageListener                  语音识别事件回调接口
     * @see NlsRequest                     请求设置数据集
     */
    private NlsListener mRecognizeListener = new NlsListener() {
        public void onRecognizingResult(int status, RecognizedResult result) {
            switch (status) {
                case 0:
                    MessageLog.i(TAG, "[demo]  callback onRecognizResult " + result.asr_out);
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(result.asr_out);
                        // Only a final result, with finish equal to 1 and a result field, replaces
                        // the text. Partial results are logged and ignored, and bad JSON leaves
                        // the earlier text.
                        if (resultJson != null && resultJson.has("finish")) {
                            if (resultJson.getInt("finish") == 1) {
                                if (resultJson.has("result")) {
                                    mText = resultJson.getString("result");
                                    mResampleToAmrTask.setText(mText);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        MessageLog.w(TAG, "JSONException, " + e.getMessage());
                    }

                    break;
                // Statuses other than 0 are only logged; no error reaches the caller from here.
                case 1:
                    MessageLog.i(TAG, "recognizer error");
                    break;
                case 2:
                    MessageLog.i(TAG, "recording error");
                    break;
                case 4:
                    MessageLog.i(TAG, "nothing");
                    break;
                case 3:
                default:
                    break;
            }

        }

    };

    private StageListener mStageListener = new StageListener() {
        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            super.onStartRecognizing(recognizer);
            MessageLog.i(TAG, "[demo]  callback onStartRecognizing ");
        }

        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            super.onStopRecognizing(recognizer);
            MessageLog.i(TAG, "[demo]  callback onStopRecognizing ");
            // Both flags are set before posting, so the posted check, queued behind any pending
            // chunks, sees them; the callback fires here only if the conversion has already
            // finished.
            mResampleToAmrTask.setIsFinishRecognizing(true);
            mResampleToAmrTask.setRecognizeResultReturned(true);
            mResampleHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mResampleToAmrTask.isFinishedTransfer()) {
                        mResampleToAmrTask.handleCallBack();
                    }
                }
            });
        }

        /**
         *  记录开始录音的时间
         */
        @Override
        public void onStartRecording(NlsClient recognizer) {
            super.onStartRecording(recognizer);
            MessageLog.i(TAG, "[demo]  callback onStartRecording ");
            // Wall-clock start time, used by onVoiceVolume to work out elapsed seconds.
            mResampleToAmrTask.setStartRecording(System.currentTimeMillis());
        }

        @Override
        public void onStopRecording(NlsClient recognizer) {
            super.onStopRecording(recognizer);
            mResampleToAmrTask.setFinishRecording(System.currentTimeMillis());
            MessageLog.i(TAG, "[demo]  callback onStopRecording ");

            // The remaining buffered bytes are flushed as the last chunk only when the client
            // captured audio. With none, error -4 goes through mCallback, which also quits the
            // resample thread.
            if (recognizer.getObject() != null && recognizer.getObject().length != 0) {
                MessageLog.e(TAG, "[demo]  callback onStopRecording, dataLen = " + recognizer.getObject().length);
                mResampleToAmrTask.isLastChunk(true);
                downSample(mResampleToAmrTask.isFistChunk(), mResampleToAmrTask.isLastChunk());

            } else {
                if (mCallback != null) {
                    mCallback.onError(-4, "system forbidden record");
                }
            }
        }

        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
            mVolume = volume;
            if (mCallback != null) {
                // Elapsed time in whole seconds, e.g. 2500 ms gives 2; mCallback's onProgress does
                // nothing.
                mCallback.onProgress((int) (System.currentTimeMillis() - mResampleToAmrTask.getStartRecording()) / 1000);
            }

        }

        public void onByteVoiceData(byte[] data, int dataLen) {
            MessageLog.i(TAG, "[demo]  callback onByteVoiceData ");

            if (data != null) {
                // Copies in pieces no larger than the room left, so the buffer never overflows.
                // With 20000 bytes buffered and 1000 arriving, 480 fill it and trigger a hand-off,
                // and the other 520 go into the emptied buffer.
                int offset = 0;
                while (offset < dataLen) {
                    int n = Math.min(dataLen - offset, mByteBuffer.remaining());
                    mByteBuffer.put(data, offset, n);
                    sumRead += n;
                    offset += n;
                    if (sumRead >= UNIT) {
                        downSample(mResampleToAmrTask.isFistChunk(), mResampleToAmrTask.isLastChunk());
                        // After the first hand-off, every later chunk is marked as not first.
                        mResampleToAmrTask.setFistChunk(false);
                    }
                }
            }
        }
    };

    /**
     * 初始化NLS
     */
    private void initNls() {

        // Request settings must be in place before newInstance, which receives the request along
        // with both listeners.
        mNlsRequest.setApp_key("YOUR_NLS_APP_KEY");
        //设置识别语种
        mNlsRequest.setAsr_sc("opu");
        NlsClient.openLog(true);
        //SDK配置初始化
        NlsClient.configure(Env.getApplication());
        //语音识别客户端初始化
        mNlsClient = NlsClient.newInstance(Env.getApplication(), mRecognizeListener, mStageListener, mNlsRequest);
        //设置录制最大时长，单位:毫秒
        mNlsClient.setMaxRecordTime(mMaxTime);
        // 设置录制最小时长
        mNlsClient.setMinRecordTime(mMinTime);
        //设置音频波峰通知频率
        mNlsClient.setMinVoiceValueInterval(mVolumePeriod);
        //设置自定义尾音检测时长
        mNlsClient.setMaxStallTime(1000);
        // 关闭静音超时自动停止，需要主动调用stop接口才能停止
        mNlsClient.setRecordAutoStop(false);

    }

    @Override
    public List<Integer> getSoundWave() {
        // This recorder produces no waveform samples, so callers get null.
        return null;
    }
}
