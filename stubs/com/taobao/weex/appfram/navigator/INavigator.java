// Stand-in for the weex navigator contract: the app's handler of the pages that weex pages push and pop (true when it handled one).
package com.taobao.weex.appfram.navigator;

import android.app.Activity;

public interface INavigator {

    boolean push(Activity activity, String param);

    boolean pop(Activity activity, String param);
}
