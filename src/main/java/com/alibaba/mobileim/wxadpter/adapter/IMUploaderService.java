/*
 * Sets up, once per process, the global network layer and an upload service that is wired to the
 * IM-specific components. The global network implementation and log config are registered first. A
 * SharkService is then installed under the name "upload" and given a config that maps string keys
 * to component instances. One of these is IMFileHistoryDao, which keeps resumable-upload history.
 */
package com.alibaba.mobileim.wxadpter.adapter;

import com.alibaba.anynetwork.AnyNetworkManager;
import com.alibaba.anynetwork.common.ANConstants;
import com.alibaba.anynetwork.config.ANConfig;
import com.alibaba.anynetwork.impl.UnSupportUninstallAnyNetworkImpl;
import com.taobao.message.chat.component.expression.oldwangxin.upload.IMLogProxy;
import com.alibaba.mobileim.upload.im.exception.IMUploadExceptionHandler;
import com.alibaba.mobileim.upload.im.retry.IMRetryPolicyFactory;
import com.alibaba.mobileim.upload.im.strategy.IMSizeDecisionStratrgyFactory;
import com.alibaba.mobileim.upload.im.threadpool.IMThreadPool;
import com.alibaba.mobileim.upload.im.upload.IMUploaderFactory;
import com.alibaba.mobileim.upload.im.upload.filter.IMUploadFilter;
import com.alibaba.mobileim.upload.im.upload.parse.IMUploadResultParser;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.sharkupload.core.SharkScheduler;
import com.alibaba.sharkupload.core.SharkService;

import java.util.concurrent.atomic.AtomicBoolean;

public class IMUploaderService {
    public static AtomicBoolean isInit = new AtomicBoolean(false);
    public static void init() {
        // getAndSet(true) flips the flag atomically, so only the first caller proceeds. The flag
        // is set before setup runs, so a later call returns early even if that setup threw.
        if (isInit.getAndSet(true)) {
            WxLog.i("IMUpload", "已经初始化上传服务 IMUploaderService init()");
            return ;
        }
        WxLog.i("IMUpload", "初始化上传服务 IMUploaderService init()");
        // Network-layer debug output follows the app's debug build flag.
        ANConstants.enabled = SysUtil.isDebug();
        UnSupportUninstallAnyNetworkImpl service = new UnSupportUninstallAnyNetworkImpl();
        AnyNetworkManager.setGlobalAnyNetwork(service);
        ANConfig config = new ANConfig();
        IMLogProxy logProxy = new IMLogProxy();
        config.setLog(logProxy);
        AnyNetworkManager.setGlobalConfig(config);

        SharkService imService = new SharkService(SysUtil.getApplication());
        service.installService("upload", imService);
        // The service looks up each component by its string key.
        ANConfig imConfig = new ANConfig();
        imConfig.setProperty("ISharkThreadPool", new IMThreadPool());
        imConfig.setProperty("IScheduler", new SharkScheduler());
        imConfig.setProperty("IFileHistoryDao", new IMFileHistoryDao());
        imConfig.setProperty("ISharkUploaderFactory", new IMUploaderFactory());
        imConfig.setProperty("IUploadExceptionHandler", new IMUploadExceptionHandler());
        imConfig.setProperty("ISizeDecisionStrategyFactory", new IMSizeDecisionStratrgyFactory());
        imConfig.setProperty("IUploadResultParser", new IMUploadResultParser());
        imConfig.setProperty("IUploadFilter", new IMUploadFilter());
        imConfig.setProperty("IUploaderRetryPolicyFac", new IMRetryPolicyFactory());
        // The config is applied only after every property is set.
        imService.updateConfig(imConfig);
        WxLog.i("IMUpload", "初始化上传服务成功 IMUploaderService init()");
    }

}
