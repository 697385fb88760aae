/*
 * Plays an ease animation on the event's view, looking up the ease type by name and taking the
 * duration from the event, then reports success.
 */
package com.taobao.message.zhouyi.databinding.sync;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.anim.ease.manager.EaseAnimatorApi;
import com.taobao.message.zhouyi.databinding.anim.ease.manager.EaseType;
import com.taobao.message.zhouyi.databinding.binding.IAnimateSync;
import com.taobao.message.zhouyi.databinding.event.AnimateEvent;

public class AnimateSync implements IAnimateSync {
    @Override
    public boolean executeSync(AnimateEvent animateEvent, IViewModel viewModel) {

        // EaseType.valueOf throws if the type string is null or matches no constant.
        EaseAnimatorApi.type(EaseType.valueOf(animateEvent.getType())).duration(animateEvent.getDuration()).play(animateEvent.getView());

        return true;
    }
}
