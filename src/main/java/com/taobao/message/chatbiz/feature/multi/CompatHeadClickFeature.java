/*
 * Picks a concrete head-click feature from mBizType when mounted and forwards events to it. 12001
 * selects the DTalk feature, 11001 the BC feature, and any other value the TB feature. The chosen
 * feature is mounted right after selection.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.chatbiz.feature.bc.BCHeadClickFeature;
import com.taobao.message.chatbiz.feature.cc.TBHeadClickFeature;
import com.taobao.message.chatbiz.feature.dtalk.DTalkHeadClickFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.ui.layer.ChatLayer;

/**
 * 按 bizType 选择头像点击的处理扩展，并把事件转交给它
 */
@ExportExtension
public class CompatHeadClickFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.CompatHeadClick";

    /**
     * Null until componentWillMount runs; before that, events go to the base class.
     */
    private ChatBizFeature mHeadClickFeature;

    @Override
    public void componentWillMount(@NonNull ChatLayer component) {
        super.componentWillMount(component);
        // mBizType is compared through String.valueOf, so the match is on its text form.
        if("12001".equals(String.valueOf(mBizType))){
            mHeadClickFeature = new DTalkHeadClickFeature();
        }else if("11001".equals(String.valueOf(mBizType))){
            mHeadClickFeature = new BCHeadClickFeature();
        }else {
            mHeadClickFeature = new TBHeadClickFeature();
        }
        // The delegate is mounted with this feature's mComponent, not the component argument.
        mHeadClickFeature.componentWillMount(mComponent);
    }

    @Override
    public boolean handleEvent(final BubbleEvent<?> event) {
        if (mHeadClickFeature != null) {
            // Once the delegate exists, its result is returned and super.handleEvent is never
            // called.
            return mHeadClickFeature.handleEvent(event);
        }
        return super.handleEvent(event);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
