/*
 * Service lifecycle contract: init with a Context, then lazyInit, resume, stop and destory.
 */
package com.taobao.message.zhouyi.mvvm.shell;

import android.content.Context;

public interface IZyService {

    void init(Context context);

    void lazyInit();

    void resume();

    void stop();

    void destory();

}
