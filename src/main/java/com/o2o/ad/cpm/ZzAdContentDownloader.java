/*
 * Downloads one ad's image with an ImageDownloader sized from the config, and reports SUCC,
 * URL_ERROR or NET_ERROR to a DownloadListener through AdThreadExecutor. start rejects an empty
 * URL; otherwise ImageRetryListener allows up to three attempts, 100 ms apart. notifyCompleted
 * writes the downloaded bitmap onto the advertise before posting the callback, so the listener
 * sees it already set on SUCC. Every failed attempt is logged to UserTrackLogs and KeySteps.
 */
package com.o2o.ad.cpm;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.o2o.ad.io.ImageDownloader;
import com.o2o.ad.utils.KeySteps;
import com.o2o.ad.utils.UserTrackLogs;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.muniontaobaosdk.util.TaoLog;

import java.net.URLEncoder;

final class ZzAdContentDownloader
{
    private ImageDownloader imgDownloader;//图片下载器
    private CpmAdvertise advertise; //广告信息(元信息，文本等)
    private DownloadListener listener;//下载监听器
    private String namespace;
    /**
     * Set only by onSucceeded; on failure it stays null, so notifyCompleted writes null onto the
     * advertise.
     */
    private Bitmap bitmap;

    ZzAdContentDownloader(@Nullable String namespace,
                          @NonNull CpmAdvertise advertise,
                          O2OCpmAdConfig config,
                          DownloadListener listener)
    {
        this.namespace = namespace;
        this.imgDownloader = new ImageDownloader(config.imageWidth, config.imageHeight);
        this.advertise = advertise;
        this.listener = listener;
    }

    /**
     * An empty imageUrl ends with URL_ERROR and starts no download.
     */
    void start()
    {
        //noinspection ConstantConditions
        if (TextUtils.isEmpty(advertise.imageUrl))
        {
            notifyCompleted(ErrorCode.URL_ERROR);
            return;
        }

        this.imgDownloader.download(advertise.imageUrl, new ImageRetryListener());
    }

    /**
     * The listener is called through AdThreadExecutor, not on the thread that reported the
     * download result.
     */
    private synchronized void notifyCompleted(final ErrorCode errCode)//通知下载完毕
    {
        advertise.bitmap = bitmap;
        AdThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onAdDownloadCompleted(advertise, errCode);
                }
            }
        });
    }

    public enum ErrorCode
    {
        SUCC,
        NET_ERROR,
        URL_ERROR
    }

    interface DownloadListener
    {
        void onAdDownloadCompleted(CpmAdvertise advertise, ErrorCode result);
    }

    private class ImageRetryListener implements ImageDownloader.DownloadListener
    {
        /**
         * Retries already made for this download.
         */
        int retryCount = 0;

        @Override
        public void onFailed(final String originalUrl, String url, String errorCode, String errorMsg)
        {
            // The logged count is the retry index, or -1 on the final failure: the first failure
            // logs 0, the second 1, the third -1.
            int countTemp = retryCount == 2 ? -1 : retryCount;
            // 如果重试之后失败，count 为 -1
            String encodedUrl = originalUrl;
            String encodedFallbackUrl = url;
            try
            {
                // If encoding throws, the raw URLs are logged instead.
                encodedUrl = URLEncoder.encode(originalUrl, "UTF-8");
                encodedFallbackUrl = URLEncoder.encode(url, "UTF-8");
            }
            catch (Exception ignore)
            {

            }
            String[] logParams = new String[]
                    {
                            "namespace=" + namespace,
                            "pid=" + advertise.pid,
                            "original_url=" + encodedUrl,
                            "count=" + countTemp,
                            "error_code=" + errorCode,
                            "error_msg=" + errorMsg,
                            "url=" + encodedFallbackUrl
                    };
            UserTrackLogs.commit("image_download_fail", logParams);
            KeySteps.mark("image_download_fail", logParams);

            // Three attempts in all: failures with retryCount 0 and 1 schedule another download
            // after 100 ms, and the third failure reports NET_ERROR.
            if (retryCount < 2)
            {
                TaoLog.Logd("O2OAdSdk", "Retry image download...");

                retryCount++;
                AdThreadExecutor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Retries use originalUrl and reuse this listener, so retryCount carries
                        // over between attempts.
                        imgDownloader.download(originalUrl, ImageRetryListener.this);
                    }
                }, 100L);
            }
            else
            {
                notifyCompleted(ErrorCode.NET_ERROR);
            }
        }

        @Override
        public void onSucceeded(String originalUrl, String url, Bitmap bitmap)
        {
            KeySteps.mark("image_download_success",
                    "namespace=" + namespace,
                    "pid=" + advertise.pid,
                    "url=" + url,
                    "count=" + retryCount,
                    "original_url=" + originalUrl,
                    "url=" + originalUrl
            );
            ZzAdContentDownloader.this.bitmap = bitmap;
            notifyCompleted(ErrorCode.SUCC);
        }
    }
}
