// Stand-in for the Ariver app context contract: the Android context (the screen) an app runs in.
package com.alibaba.ariver.app.api;

import android.content.Context;

public interface AppContext {

    Context getContext();
}
