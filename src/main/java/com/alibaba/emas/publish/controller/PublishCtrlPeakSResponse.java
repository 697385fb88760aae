/*
 * Carries what PublishCtrlCallback receives when a delayed request falls due: type, updates and
 * two hash values.
 */
package com.alibaba.emas.publish.controller;

import android.support.annotation.Keep;

import com.alibaba.emas.publish.channel.slide.PublishSlideUpdateInfo;

import java.util.List;

@Keep
public class PublishCtrlPeakSResponse {
    public String type;
    public List<PublishSlideUpdateInfo> infos;
    public int hashCodeValue;
    public int hitHashBatchValue;
}
