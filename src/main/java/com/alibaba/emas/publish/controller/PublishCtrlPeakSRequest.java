/*
 * Holds one delayed request for the controller: its queue time, its wait in milliseconds, the
 * update infos, the callback, and the hash values echoed back.
 */
package com.alibaba.emas.publish.controller;

import android.support.annotation.Keep;

import com.alibaba.emas.publish.channel.slide.PublishSlideUpdateInfo;

import java.util.List;

@Keep
public class PublishCtrlPeakSRequest extends PublishCtrlRequest {
    public long timestamp;
    public int delayTimeMills;
    public List<PublishSlideUpdateInfo> infos;
    public PublishCtrlCallback callback;
    public int hashCodeValue;
    public int hitHashBatchValue;
}
