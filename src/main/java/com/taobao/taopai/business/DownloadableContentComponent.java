/*
 * Declares a component that injects dependencies into a TPSelectOtherMusicActivity or a
 * TPSelectMusicFragment; its Builder takes a Context and TaopaiParams, each setter returning the
 * builder, before get() creates the component.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicFragment;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity;

public interface DownloadableContentComponent {
    void inject(TPSelectOtherMusicActivity target);

    void inject(TPSelectMusicFragment pick);

    interface Builder {
        Builder setContext(Context context);
        Builder setParams(TaopaiParams params);
        DownloadableContentComponent get();
    }
}
