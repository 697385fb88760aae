/*
 * Creates a new FragmentLoadProcessor on every createProcessor call, so callers never share one
 * instance.
 */
package com.taobao.monitor.impl.processor.fragmentload;

import com.taobao.monitor.impl.processor.IProcessorFactory;

class FragmentLoadProcessorFactory implements IProcessorFactory<FragmentLoadProcessor> {

    @Override
    public FragmentLoadProcessor createProcessor() {
        return new FragmentLoadProcessor();
    }
}
