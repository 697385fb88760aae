/*
 * Base type for capture modules. It holds a name set by subclasses and offers empty hooks for
 * reset and activity results, plus two deprecated no-op methods.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;

import com.taobao.taopai.media.task.SequenceBuilder;

public abstract class IMediaCaptureModule {
    protected String name;

    public final String getName() {
        return name;
    }

    public void reset() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Deprecated
    public void configure(SequenceBuilder taskBuilder) {

    }

    @Deprecated
    public void putExtra(String s, Object object) {

    }
}
