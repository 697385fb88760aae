// Stand-in for the weex navigator's nav-bar setter type: the page host that sets the activity's title bar (no members are called here).
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
}
