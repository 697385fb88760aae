/*
 * An empty model class that implements IAudioRecordModel and adds no state.
 */
package com.taobao.message.ui.audioinput.model;

import com.taobao.message.chat.component.audioinput.base.IAudioRecordModel;

public class AudioRecordModel implements IAudioRecordModel {
}
