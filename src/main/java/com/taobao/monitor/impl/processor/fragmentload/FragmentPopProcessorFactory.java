/*
 * Creates a new FragmentPopProcessor on each call while DynamicConstants.needFragmentPop is set,
 * and returns null otherwise, which FragmentModelLifecycle treats as no pop tracking.
 */
package com.taobao.monitor.impl.processor.fragmentload;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.IProcessorFactory;

class FragmentPopProcessorFactory implements IProcessorFactory<FragmentPopProcessor> {

    @Override
    public FragmentPopProcessor createProcessor() {
        if (DynamicConstants.needFragmentPop){
            return new FragmentPopProcessor();
        }
        return null;
    }
}
