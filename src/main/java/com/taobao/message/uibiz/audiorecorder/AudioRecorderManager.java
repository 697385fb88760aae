/*
 * Picks the recorder for one account. The speech-to-text recorder is used when remote config, the
 * UI kit's audio media provider and the presence of the NLS client class all allow it. Otherwise
 * the plain AMR recorder is used. Each recorder is created on first use and then reused by this
 * manager.
 */
package com.taobao.message.uibiz.audiorecorder;

import android.text.TextUtils;

import com.alibaba.mobileim.common.config.ConfigManager;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.audio.ChattingRecorder;

public class AudioRecorderManager {
    private static final String TAG = "AudioRecorderManager";

    private IAccount account;

    private String identifier;
    /**
     * Cached result of the class lookup: -1 not yet checked, 0 class missing, 1 class present.
     */
    private int isSupportAudioText = -1;

    private AudioWithTextRecorder audioWithTextRecorder;
    private AudioRecorder audioRecorder;


    public AudioRecorderManager(String mIdentifier) {
        identifier = mIdentifier;
        account = AccountContainer.getInstance().getAccount(identifier);
    }

    private boolean isSupportNls() {

        // Remote switch, read for this account's long nick; an empty value or "0" turns
        // transcription off.
        String flag = ConfigManager.getConfig(account.getLongNick(), "tb_common", "enable_audio2text");

        if (TextUtils.isEmpty(flag) || "0".equals(flag))
            return false;

        // The config checks run on every call, before the cached class result, so a switched-off
        // flag wins even after the class was found.
        if (com.taobao.message.uikit.ConfigManager.getInstance().getAudioMediaProvider() == null ||
            !com.taobao.message.uikit.ConfigManager.getInstance().getAudioMediaProvider().enableAudio2Text()){
            return false;
        }

        if (isSupportAudioText == 1){
            return true;
        }

        if (isSupportAudioText < 0) {
            Class c = null;
            try {
                // Reflection tests whether the NLS SDK is packaged without linking against it; a
                // miss is cached as 0 so later calls skip the lookup.
                c = Class.forName("com.alibaba.idst.nls.NlsClient");
                MessageLog.e("RecordManager", "class = " + c);
            } catch (ClassNotFoundException e) {
                MessageLog.e("RecordManager", "ClassNotFoundException", e);
                isSupportAudioText = 0;
            }

            if (c != null) {
                isSupportAudioText = 1;
                return true;
            }
        }

        return false;
    }

    public ChattingRecorder getChattingRecorder() {
        // The choice is made on each call, so a config change between calls can return the other
        // recorder.
        if (isSupportNls()) {
            if (audioWithTextRecorder == null) {
                audioWithTextRecorder = new AudioWithTextRecorder();
            }
            return audioWithTextRecorder;
        }

        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        return audioRecorder;
    }
}
