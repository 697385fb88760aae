/*
 * Boot-time bundle that sets up the DinamicX rendering SDK and its container framework, only in
 * the app's main process. syncInit looks up the app context service, returns early in other
 * processes, and runs initDXSDK inside a catch-all that logs failures instead of letting them end
 * startup. initDXSDK fills a DXGlobalInitConfig builder with the debug flag, an image view
 * implementation, custom widget builders, event handlers and a data parser, each map keyed by
 * fixed long identifiers. It then initializes AliDinamicX with that builder and configures
 * AliDXContainer to create TRecyclerView lists. getName, dependency and processList describe the
 * bundle to the boot framework.
 */
package com.daldafen.lite.component.dx;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.daldafen.lite.component.dx.engine.TxpDXImageViewImpl;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.dinamicx.AliDinamicX;
import com.taobao.android.dinamicx.DXGlobalInitConfig;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.event.DXDataParserTshUrlEncode;
import com.taobao.android.dinamicx.event.DXHTapEventHandler;
import com.taobao.android.dinamicx.event.DXTshRouteEventHandler;
import com.taobao.android.dinamicx.event.DXTshShareActivityListEventHandler;
import com.taobao.android.dinamicx.event.DXTshShareItemEventHandler;
import com.taobao.android.dinamicx.event.DXTshToastEventHandler;
import com.taobao.android.dinamicx.event.DXTshWidgetAppearEventHandler;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.widget.DXTSHSecCatViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXTSHVideoViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXTXPBadgeViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXTXPCategoryLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXTXPStateLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXTxpImageViewWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dxcontainer.AliDXContainer;
import com.taobao.android.dxcontainer.DXContainerGlobalInitConfig;
import com.taobao.android.dxcontainer.DXContainerRecyclerViewOption;
import com.taobao.android.dxcontainer.IDXContainerRecyclerViewInterface;
import com.taobao.uikit.feature.view.TRecyclerView;

public class BundleDinamicX extends BaseBundle {

    private static final String TAG = "BundleDinamicX";


    /**
     * Runs the core DinamicX setup first and the container setup second, both with the same
     * application and debug flag.
     */
    private void initDXSDK(IAppContextInfoService appContextService) {
        Application application = appContextService.getApplication();

        boolean isDebug = appContextService.isDebug();

        DXGlobalInitConfig.Builder builder = new DXGlobalInitConfig.Builder();
        // The builder's overloaded a is picked by argument type: this boolean, the image view
        // implementation and later the data parser map each reach a different a.
        builder.a(isDebug);
        builder.a(new TxpDXImageViewImpl());

        // 注册新的Widget
        DXLongSparseArray<IDXBuilderWidgetNode> builderWidgetNodeList = new DXLongSparseArray<>(5);
        // Each widget builder is registered under its own long key; a second put with the same key
        // would replace the earlier builder.
        builderWidgetNodeList.put(-6960729963668600378L, new DXTxpImageViewWidgetNode.Builder());
        builderWidgetNodeList.put(-7815622939633340554L, new DXTXPBadgeViewWidgetNode.Builder());
        builderWidgetNodeList.put(3041153722416077257L, new DXTXPCategoryLayoutWidgetNode.Builder());
        builderWidgetNodeList.put(-8433181772237209719L, new DXTXPStateLayoutWidgetNode.Builder());
        builderWidgetNodeList.put(-390849934028405046L, new DXTSHSecCatViewWidgetNode.Builder());
        builderWidgetNodeList.put(-51830905294840947L, new DXTSHVideoViewWidgetNode.Builder());
        // Widget builders go to the builder's c, event handlers to its b, and data parsers to its
        // a.
        builder.c(builderWidgetNodeList);

        //注册eventId
        DXLongSparseArray<IDXEventHandler> builderEventHandlerList = new DXLongSparseArray<>(6);
        builderEventHandlerList.put(34696035233L, new DXHTapEventHandler());
        builderEventHandlerList.put(6766975144084079206L, new DXTshRouteEventHandler());
        builderEventHandlerList.put(6391264836732584987L, new DXTshWidgetAppearEventHandler());
        builderEventHandlerList.put(-3119702323990875427L, new DXTshShareItemEventHandler());
        builderEventHandlerList.put(8487027712257971263L, new DXTshShareActivityListEventHandler());
        builderEventHandlerList.put(6766975178441121122L, new DXTshToastEventHandler());
        builder.b(builderEventHandlerList);

        //注册Dataparser
        DXLongSparseArray<IDXDataParser> dataParseMap = new DXLongSparseArray<IDXDataParser>();
        dataParseMap.put(7573378289610014940L, new DXDataParserTshUrlEncode());
        builder.a(dataParseMap);

        // The isDebug flag is passed both inside the builder and as a separate argument here.
        AliDinamicX.b(application, builder, isDebug);

        /***************************** 初始化内嵌框架 ***********************************/
        DXContainerGlobalInitConfig.Builder containerGlobalConfigBuilder = new DXContainerGlobalInitConfig.Builder();
        // Every list the container asks for becomes a TRecyclerView built on the given context,
        // ignoring the option.
        containerGlobalConfigBuilder.a(new IDXContainerRecyclerViewInterface() {
            @Override
            public RecyclerView newRecyclerView(Context context, DXContainerRecyclerViewOption option) {
                return new TRecyclerView(context);
            }

            @Override
            public boolean setRecyclerViewAttr(RecyclerView recyclerView, DXContainerRecyclerViewOption option) {
                // Returns false without touching the view or the option.
                return false;
            }
        });

        AliDXContainer.a(application, containerGlobalConfigBuilder, isDebug);

    }




    @Override
    public String getName() {
        return "component_dinamicx";
    }

    @Override
    public void dependency(String bundleName) {
        // bundleName is ignored; the same two dependencies are declared on every call.
        addDepends("service_account");
        addDepends("core_image");
    }

    @Override
    public String[] processList() {
        // Returns an empty array; the main-process check is done in syncInit instead.
        return new String[]{
        };
    }

    @Override
    public void syncInit(Application application) {
        IAppContextInfoService appContextService = ServiceManager.getService(IAppContextInfoService.class);
        // Other processes skip DinamicX setup entirely.
        if (!appContextService.isMainProcess()) return;
        try {
            initDXSDK(appContextService);
        } catch (Throwable e) {
            ServiceManager.getService(ILogService.class).loge(TAG, "initDXSDK", e);
        }
    }

    @Override
    public void execute(int state) {

    }
}
