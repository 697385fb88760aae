/*
 * Data provider hook that, only for the "im_bc" type, passes each incoming non-empty message page
 * to a BCEmptyContentHandle found in GlobalContainer by identifier and type. The list is handed
 * over for in-place handling and the same list object is returned.
 */
package com.taobao.message.mp_data_provider_ext.message;

import com.taobao.message.biz.bc_content_empty.BCEmptyContentHandle;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.platform.dataprovider.list_data_provider.CallContext;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.platform.dataprovider.list_data_provider.ListDataProvider;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;

public class BCContentEmptyHandlerHook implements IDataProviderHook <Message>{
    private static final String TAG = "BCContentEmptyHandler";
    /**
     * Defaults keep the "im_bc" comparison and the container lookup off null when the constructor
     * receives null.
     */
    private String mType = "";
    private String identifier = "";
    private BCEmptyContentHandle emptyContentHandle;

    public BCContentEmptyHandlerHook(String type , String identifier){
        this.mType = type ;
        this.identifier = identifier;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public List<Message> hookBeforeDataHandle(List<Message> list, CallContext context) {
        if("im_bc".equals(mType)){
            if (list == null || list.isEmpty() ) return list;
            // The handler is looked up lazily and cached once found; while none is registered the
            // lookup is repeated on every call.
            if (emptyContentHandle == null){
                emptyContentHandle = GlobalContainer.getInstance().get(BCEmptyContentHandle.class, identifier, mType);
            }
            if (emptyContentHandle != null){
                emptyContentHandle.handleEmptyContentMessage(list);
            }
        }
        return list;
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider listDataProvider) {
        return null;
    }
}
