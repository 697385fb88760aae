/*
 * Holds one process-wide instance, created on the first getInstance call, with one slot per
 * provider; each setter replaces the previous provider, and each getter returns the last one set,
 * or null. The fields are not volatile and the accessors not synchronized, so a provider set on
 * one thread is not guaranteed to be seen by another without other synchronization.
 */
package com.taobao.message.uikit;

import com.taobao.message.uikit.provider.AudioMediaProvider;
import com.taobao.message.uikit.provider.ForwardingSendProvider;
import com.taobao.message.uikit.provider.QRCodeProvider;
import com.taobao.message.uikit.provider.ShareProvider;

/**
 * The providers the host hands the messaging UI kit. A provider the host has not set is null,
 * and its page then offers only what it offers without one.
 */
public class ConfigManager {

    private ForwardingSendProvider forwardingSendProvider;

    private QRCodeProvider qrCodeProvider;

    private ShareProvider shareProvider;

    private AudioMediaProvider audioMediaProvider;

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private ConfigManager() {}

    public static ConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        /**
         * The JVM initialises the holder class on its first use, so the instance is created lazily
         * and exactly once, even when threads race, without locking.
         */
        private static ConfigManager instance = new ConfigManager();
    }

    public ForwardingSendProvider getForwardingSendProvider() {
        return forwardingSendProvider;
    }

    public QRCodeProvider getQrCodeProvider() {
        return qrCodeProvider;
    }

    public ShareProvider getShareProvider() {
        return shareProvider;
    }

    public AudioMediaProvider getAudioMediaProvider() {
        return audioMediaProvider;
    }

    public void setAudioMediaProvider(AudioMediaProvider audioMediaProvider) {
        this.audioMediaProvider = audioMediaProvider;
    }

    public void setForwardingSendProvider(ForwardingSendProvider forwardingSendProvider) {
        this.forwardingSendProvider = forwardingSendProvider;
    }

    public void setQrCodeProvider(QRCodeProvider qrCodeProvider) {
        this.qrCodeProvider = qrCodeProvider;
    }

    public void setShareProvider(ShareProvider shareProvider) {
        this.shareProvider = shareProvider;
    }
}
