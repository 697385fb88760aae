package com.taobao.message.chat.component.audioinput.base;

/**
 * The audio record component's model type.
 */
public interface IAudioRecordModel {
}
