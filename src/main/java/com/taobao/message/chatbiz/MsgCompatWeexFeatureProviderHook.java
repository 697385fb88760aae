/*
 * Before list data is handled, the raw list is run through CompatWeexMessageHelper.compatConvert,
 * and its result replaces the input. The after-handle hook returns null, and start and stop do
 * nothing.
 */
package com.taobao.message.chatbiz;

import com.taobao.message.platform.dataprovider.list_data_provider.CallContext;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.platform.dataprovider.list_data_provider.ListDataProvider;
import com.taobao.message.weex.CompatWeexMessageHelper;

import java.util.List;

public class MsgCompatWeexFeatureProviderHook implements IDataProviderHook {
    @Override
    public List hookBeforeDataHandle(List list, CallContext callContext) {
        return CompatWeexMessageHelper.compatConvert(list);
    }

    @Override
    public List hookAfterDataHandle(ListDataProvider listDataProvider) {
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
