package com.taobao.message.chat.message.video.protocal;

/**
 * Per business, the scene under which the short video capture page is opened.
 */
public interface IVideoService {
    String getScene(String identifier, String type);
}
