/*
 * Contract that executes an AnimateEvent against an IViewModel and returns a boolean result.
 */
package com.taobao.message.zhouyi.databinding.binding;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AnimateEvent;

/**
 * IAnimateSync
 *
 */
public interface IAnimateSync {
    boolean executeSync(AnimateEvent animate, IViewModel viewModel);
}
