/*
 * Callback fired when a music list is scrolled to its bottom.
 */
package com.taobao.taopai.business.music;

public interface IMusicScrollToBottomListener {
    void onScrollToBottom();
}
