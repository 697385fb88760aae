/*
 * Ends the current process. If the service is still unbinding, it first waits on the
 * MediaPlayerServiceImpl class monitor for up to delayMs, ending early if that monitor is
 * notified. It then kills the process in every case.
 */
package com.uc.media;

import android.os.Process;

import com.uc.media.util.Logger2;

final class SuicideRunnable implements Runnable {
    SuicideRunnable(MediaPlayerServiceImpl service, int delay) {
        this.service = service;
        this.delayMs = delay;
    }

    public final void run() {
        // The flag is tested again inside the lock, so if it was cleared between the two tests,
        // the wait is skipped.
        if(this.service.unbinding) {
            synchronized(MediaPlayerServiceImpl.class) {
                if(this.service.unbinding) {
                    try {
                        // give a pending unbind up to delayMs to finish before the process is killed
                        MediaPlayerServiceImpl.class.wait(this.delayMs);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        Logger2.debug("ucmedia", "MediaPlayerService suicide");
        // Reached after a notify, a timeout or an interrupt alike.
        Process.killProcess(Process.myPid());
    }

    final MediaPlayerServiceImpl service;
    final int delayMs;
}
