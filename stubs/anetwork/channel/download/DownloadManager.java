// Stand-in for the network SDK's file downloader: this build reaches no network host, so each download fails at once through its listener.
package anetwork.channel.download;

import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {

    private static final DownloadManager sInstance = new DownloadManager();
    private final AtomicInteger mNextId = new AtomicInteger(1);

    public interface DownloadListener {
        void onFail(int id, int errorCode, String errorMsg);

        void onProgress(int id, long pos, long total);

        void onSuccess(int id, String filePath);
    }

    public static DownloadManager a() {
        return sInstance;
    }

    /**
     * Starts downloading the url into a file of the given name; returns the task id the listener
     * is told with.
     */
    public int a(String url, String fileName, DownloadListener listener) {
        int id = mNextId.getAndIncrement();
        listener.onFail(id, -1, "network unreachable: " + url);
        return id;
    }

    /**
     * Same, into the file of that name in the given folder.
     */
    public int a(String url, String folder, String fileName, DownloadListener listener) {
        return a(url, new java.io.File(folder, fileName).getPath(), listener);
    }
}
