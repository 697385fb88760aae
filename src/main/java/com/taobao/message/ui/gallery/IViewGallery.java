package com.taobao.message.ui.gallery;

/**
 * What the gallery presenter asks of its view: after the first page loads, show the newest pictures.
 */
public interface IViewGallery {
    void scrollToBottom();
}
