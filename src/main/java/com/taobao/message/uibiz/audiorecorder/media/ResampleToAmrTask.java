/*
 * Turns a recording that arrives as 16 kHz PCM chunks into an AMR file and reports the result
 * through an IWxCallback. init derives every working path from the AMR path and must run before
 * any other call. doTransfer then feeds each chunk through SSRC3 down to 8 kHz PCM and then
 * through PCM8kToAmrConverter into the AMR file. On the last chunk it stamps the transfer time,
 * tries the callback and removes the intermediate files. The callback fires only after
 * setRecognizeResultReturned(true) and at most once, and cancel redirects it into deleting the AMR
 * file.
 */
package com.taobao.message.uibiz.audiorecorder.media;

import android.util.Log;

import com.alibaba.mobileim.wxlib.callback.IWxCallback;
import com.alibaba.mobileim.wxlib.config.StorageConfig;
import com.taobao.message.uibiz.audiorecorder.media.resample.PCM8kToAmrConverter;
import com.taobao.message.uibiz.audiorecorder.media.resample.SSRC3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResampleToAmrTask {
    private String dir;
    private String amrPath;
    private String wavPath;
    private String pcmPath;
    private String wav2Path;
    private String tempPath;
    private String pcm16kChunkPath;
    private String pcm8kChunkPath;
    private long mStartRecording;
    private long mFinishRecording;
    private long mFinishTransfer;
    private IWxCallback mCallback;
    private boolean mIsFinishRecognizing;
    private boolean mIsCancel = false;
    /**
     * Recognized text passed to onSuccess; it stays empty unless setText is called.
     */
    private String mText = "";
    private boolean isFinishedTransfer = false;
    private boolean mRecognizeResultReturned = false;
    public static final boolean GENERATE_WAV = false;
    private SSRC3 ssrc3;
    /**
     * Created on the first chunk and reused for every later chunk, so the resampling state carries
     * across chunk boundaries.
     */
    private SSRC3.Resampler resampler;
    private PCM8kToAmrConverter mPCM8kToAmrConverter;
    private boolean mIsFistChunk = true;
    private boolean isLastChunk = false;
    /**
     * Set at the end of handleCallBack so that repeated calls deliver at most one outcome.
     */
    private boolean haveHandledCallBack=false;
    
    public boolean isFinishedTransfer() {
        return isFinishedTransfer;
    }
    
    public void setFinishedTransfer(boolean isFinishedTransfer) {
        this.isFinishedTransfer = isFinishedTransfer;
    }
    
    public boolean isRecognizeResultReturned() {
        return mRecognizeResultReturned;
    }
    
    public void setRecognizeResultReturned(boolean mRecognizeResultReturned) {
        this.mRecognizeResultReturned = mRecognizeResultReturned;
    }
    
    public void setText(String mText) {
        this.mText = mText;
    }
    
    public void init(IWxCallback mCallback, String amrPath) {
        dir = StorageConfig.getFilePath() + File.separator;
        this.amrPath = amrPath;
        // Every working file sits beside the AMR file. For example, "/x/v.amr" gives "/x/v.wav",
        // "/x/v_2.wav", "/x/v_f16KPcmChunk.pcm", "/x/v_f8kPcmChunk.pcm" and "/x/v_ftmp.pcm".
        wavPath = this.amrPath.replace(".amr", ".wav");
        pcmPath = this.amrPath.replace(".amr", ".pcm");
        wav2Path = this.amrPath.replace(".amr", "_2.wav");
        pcm16kChunkPath = this.amrPath.replace(".amr", "_f16KPcmChunk.pcm");
        pcm8kChunkPath = this.amrPath.replace(".amr", "_f8kPcmChunk.pcm");
        tempPath = this.amrPath.replace(".amr", "_ftmp.pcm");
        ssrc3 = new SSRC3();
        mPCM8kToAmrConverter = new PCM8kToAmrConverter();
        this.mCallback = mCallback;
        setIsFinishRecognizing(false);
    }
    
    public boolean isFistChunk() {
        return mIsFistChunk;
    }
    
    public void setFistChunk(boolean isFistChunk) {
        this.mIsFistChunk = isFistChunk;
    }
    
    public boolean isLastChunk() {
        return isLastChunk;
    }
    
    public void isLastChunk(boolean isLastChunk) {
        this.isLastChunk = isLastChunk;
    }
    
    public long getStartRecording() {
        return mStartRecording;
    }
    
    public void setStartRecording(long mStartRecording) {
        this.mStartRecording = mStartRecording;
    }
    
    public long getFinishRecording() {
        return mFinishRecording;
    }
    
    public void setFinishRecording(long mFinishRecording) {
        this.mFinishRecording = mFinishRecording;
    }
    
    public long getFinishTransfer() {
        return mFinishTransfer;
    }
    
    public long getRecordTime() {
        // Both timestamps come from the caller's setters. For example, a start of 1000 and a
        // finish of 3500 give 2500 ms.
        return mFinishRecording - mStartRecording;
    }
    
    public long getTransferTime() {
        // Measured from setFinishRecording to the moment doTransfer handles the last chunk.
        return mFinishTransfer - mFinishRecording;
    }
    
    public void setFinishTransfer(long mFinishTransfer) {
        this.mFinishTransfer = mFinishTransfer;
    }
    
    public boolean isFinishRecognizing() {
        return mIsFinishRecognizing;
    }
    
    public void setIsFinishRecognizing(boolean mIsFinishRecognizing) {
        this.mIsFinishRecognizing = mIsFinishRecognizing;
    }
    
    public void cancel() {
        // The flag makes a later handleCallBack delete the AMR file instead of calling back.
        mIsCancel = true;
        // 删除amr文件
        File amrFile = new File(amrPath);
        if (amrFile.exists()) {
            amrFile.delete();
        }
    }
    
    public void stop() {
    }
    
    public void transfer16kPCMChunksToAmr(boolean isFistChunk, boolean isLastChunk, byte[] pcm16kChunk,
        String wavPath, String pcmPath, String wav2Path, String amrPath, String pcm16kChunkPath,
        String pcm8kChunkPath, String tempPath) throws IOException {
        // The first chunk starts from empty files and a freshly initialized resampler. Later
        // chunks must reuse that resampler, so the first call has to carry isFistChunk = true.
        if(isFistChunk) {
            recreateFile(wavPath,  pcmPath,  wav2Path,  amrPath,  pcm16kChunkPath,
                 pcm8kChunkPath);
            resampler = ssrc3.commonInit();
            resampler.initTargetAndDownSampleLoop();
        }
        // Opened without append, so this file holds only the current chunk each time.
        // FileOutputStream is unbuffered, so the bytes are already in the file when doResample
        // reads it before close.
        FileOutputStream pcm16kFOut = new FileOutputStream(pcm16kChunkPath);
        pcm16kFOut.write(pcm16kChunk);
        boolean hasLastPacket = ssrc3.doResample(pcm16kChunkPath, pcm8kChunkPath, wavPath, tempPath, resampler, isLastChunk,isFistChunk,false);
        
        // AMR encoding runs only when doResample returns true, so a chunk can produce no AMR
        // output on its own call.
        if (hasLastPacket) {
            mPCM8kToAmrConverter.transferPcmChunkToAmr(pcm8kChunkPath, amrPath,isLastChunk,isFistChunk);
        }

        pcm16kFOut.close();
        
    }
    
    /**
     * Deleting and then creating each file leaves all six empty before a new recording is written.
     * tempPath is not touched here.
     */
    private void recreateFile(String wavPath, String pcmPath, String wav2Path, String amrPath, String pcm16kChunkPath, String pcm8kChunkPath) throws IOException{
        new File(wavPath).delete();
        new File(pcm16kChunkPath).delete();
        new File(pcm8kChunkPath).delete();
        new File(wav2Path).delete();
        new File(pcmPath).delete();
        new File(amrPath).delete();
        new File(wavPath).createNewFile();
        new File(pcm16kChunkPath).createNewFile();
        new File(pcm8kChunkPath).createNewFile();
        new File(wav2Path).createNewFile();
        new File(pcmPath).createNewFile();
        new File(amrPath).createNewFile();
    }
    
    public void doTransfer(boolean isFistChunk,boolean isLastChunk, byte[] pcmData) {
        try {
            // The instance paths set by init are passed down, so this method needs init to have
            // run first.
            transfer16kPCMChunksToAmr(isFistChunk,isLastChunk,pcmData, wavPath, pcmPath, wav2Path, amrPath, pcm16kChunkPath,
                pcm8kChunkPath, tempPath);
            // Only the last chunk finishes the job. It marks the transfer done, records the finish
            // time, tries the callback and clears the temporary files, while the AMR file is kept.
            if(isLastChunk) {
                setFinishedTransfer(true);
                setFinishTransfer(System.currentTimeMillis());
                Log.e("asr",
                    "finish pcm2Amr, recordTime = " + getRecordTime() + "ms, transferTime = " + getTransferTime() + "ms");
                handleCallBack();
                deleteTemps();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Removes the intermediate WAV and PCM files and keeps the AMR result; tempPath is not
     * deleted.
     */
    private void deleteTemps() {
        try {
            new File(wavPath).delete();
            new File(pcm16kChunkPath).delete();
            new File(pcm8kChunkPath).delete();
            new File(wav2Path).delete();
            new File(pcmPath).delete();
        } catch (Exception e) { 
            e.printStackTrace();   
        } 
        
    }
    
    public void handleCallBack(){
        if(haveHandledCallBack){
            return;
        }
        // Returns with no effect until the recognition result is flagged, so a call from
        // doTransfer before then leaves haveHandledCallBack false and a later call can still
        // deliver the outcome.
        if(!isRecognizeResultReturned()){
            return;
        }
        
        if (mIsCancel) {
            try
            {
                new File(amrPath).delete();
            }
            catch (Exception e)
            {
                e.printStackTrace();  
            }
            
        } else {
            if(mCallback!=null) {
                Log.e("asr", "callback------1");
                // Recordings under one second are reported as error -3. Otherwise the cast applies
                // before the division, so 2500 ms becomes 2500 / 1000 = 2 seconds.
                if (getRecordTime() < 1000) {
                    mCallback.onError(-3, "record too short");
                } else {
                    mCallback.onSuccess(amrPath, (int)getRecordTime() / 1000, mText);
                }
                
            }
            
        }
        // This is set even when mCallback is null or the task was cancelled, so nothing is
        // delivered after the first pass through here.
        haveHandledCallBack=true;
    }
    
    
}
