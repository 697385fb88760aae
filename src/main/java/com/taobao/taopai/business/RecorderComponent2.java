package com.taobao.taopai.business;

import com.taobao.taopai.container.record.RecordActionCallback;

/**
 * The social recording page's component: the recording component plus the record bindings, which
 * report the user's record actions to the page's callback.
 */
public interface RecorderComponent2 extends RecorderComponent {

    void inject(SocialRecordVideoActivityV2 activity);

    interface Builder extends RecorderComponent.Builder {

        Builder setRecordActionCallback(RecordActionCallback recordActionCallback);

        @Override
        RecorderComponent2 get();
    }
}
