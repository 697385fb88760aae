// Stand-in for the Ariver page context: the activity a page is shown in.
package com.alibaba.ariver.app.api;

import android.app.Activity;

public interface PageContext {

    Activity getActivity();
}
