/*
 * Gives the MemoryMapsGroup a Handler on this thread's looper and posts its run() as soon as the
 * looper is ready, which starts the polling loop.
 */
package org.chromium.base.memory;

import android.os.Handler;
import android.os.HandlerThread;

class MemoryMapsGroupThread extends HandlerThread {

    final MemoryMapsGroup mGroup;

    MemoryMapsGroupThread(MemoryMapsGroup group, String name) {
        super(name);
        mGroup = group;
    }

    @Override
    protected void onLooperPrepared() {
        mGroup.mHandler = new Handler();
        mGroup.mHandler.post(mGroup);
    }

}
