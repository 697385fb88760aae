/*
 * Fetches a music resource through MaterialCenter and reports the outcome through
 * IMusicDownloadCallback, writing file paths and refrain times into the given MusicInfo. Only one
 * request stays active. A new download or a cancel disposes the previous subscription, so the
 * superseded request no longer reaches the callback.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai2.material.res.MusicResource;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MusicDownloadHelper {

    private Disposable disposable;
    private MaterialCenter materialCenter;


    public MusicDownloadHelper(IMusicDownloadCallback callback) {
        this.callback = callback;
    }

    private IMusicDownloadCallback callback;


    /**
     * The MaterialCenter is created on first use and reused afterwards. A null resource is
     * reported as a failure, exactly like an error from the stream.
     */
    public void download(final MusicInfo musicInfo) {

        if (disposable != null) {
            disposable.dispose();
        }

        if (materialCenter == null) {
            materialCenter = new MaterialCenter();
        }

        disposable = materialCenter
                .getMusicResource(musicInfo.musicId, musicInfo.vendorType)
                .subscribe(new Consumer<MusicResource>() {
            @Override
            public void accept(MusicResource musicResource) throws Exception {
                if (musicResource != null) {
                    // The caller's MusicInfo is updated in place before the success callback
                    // receives that same object.
                    musicInfo.wavePath = musicResource.musicWavePath;
                    musicInfo.filePath = musicResource.musicPath;
                    musicInfo.refrainStartTime = musicResource.refrainStartTime;
                    musicInfo.refrainEndTime = musicResource.refrainEndTime;

                    callback.onDownloadSuccess(musicInfo);
                } else {
                    callback.onDownloadFail(musicInfo);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onDownloadFail(musicInfo);
            }
        });
    }

    /**
     * The disposable is kept after disposing; disposing it again is a no-op in RxJava.
     */
    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
    }


    public interface IMusicDownloadCallback {
        void onDownloadSuccess(MusicInfo musicInfo);
        void onDownloadFail(MusicInfo musicInfo);
    }
}
