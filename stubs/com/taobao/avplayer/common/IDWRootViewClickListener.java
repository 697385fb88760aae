// Stand-in for the avplayer video SDK: hears clicks on the player's root view.
package com.taobao.avplayer.common;

public interface IDWRootViewClickListener {
}
