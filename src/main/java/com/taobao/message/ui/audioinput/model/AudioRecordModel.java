package com.taobao.message.ui.audioinput.model;

import com.taobao.message.ui.audioinput.base.IAudioRecordModel;

/**
 * Empty model; the presenter stores it but never reads it.
 */
public class AudioRecordModel implements IAudioRecordModel {
}
