/*
 * Binds each service interface to one implementation instance in the ServiceManager singleton, so
 * other code can fetch services by interface. ShareEntryActivity does this with ICoreBaseService
 * and LogUtil with ILogService. init builds every implementation eagerly and passes each pair
 * through registerApi, which only forwards to registerService. Those lookups depend on init having
 * run first. Nothing in this class records whether it has run, so a second call constructs and
 * registers a fresh instance for every interface again.
 */
package com.taobao.taoshehui.boot;

import com.daldafen.lite.biz.msg.ILaunchService;
import com.daldafen.lite.biz.taopai.ITaopaiService;
import com.daldafen.lite.biz.taopai.service.TaopaiServiceImpl;
import com.daldafen.lite.commponent.authentication.api.IAuthenticationCommponentService;
import com.daldafen.lite.commponent.authentication.service.AuthenticationServiceImpl;
import com.daldafen.lite.commponent.pay.api.IPayCommponentService;
import com.daldafen.lite.commponent.pay.service.PayCommponentServiceImpl;
import com.daldafen.lite.commponent.scan.api.IScanCommponentService;
import com.daldafen.lite.commponent.scan.service.ScanCommponentServiceImpl;
import com.daldafen.lite.commponent.share.service.ShareService;
import com.daldafen.lite.component.dx.IDXService;
import com.daldafen.lite.component.dx.service.DXService;
import com.daldafen.lite.component.share.IShareService;
import com.daldafen.lite.component.synpic.ISynPicService;
import com.daldafen.lite.component.synpic.service.SynPicServiceImpl;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.core.base.library.IStorageService;
import com.daldafen.lite.core.base.library.IToolService;
import com.daldafen.lite.core.base.service.AppContextInfoServiceImpl;
import com.daldafen.lite.core.base.service.CoreBaseServiceImpl;
import com.daldafen.lite.core.base.service.StorageKVServiceImpl;
import com.daldafen.lite.core.base.service.ToolServiceImpl;
import com.daldafen.lite.core.config.IRemoteConfigService;
import com.daldafen.lite.core.config.service.RemoteConfigServiceImpl;
import com.daldafen.lite.core.hint.IHintService;
import com.daldafen.lite.core.image.library.IImageService;
import com.daldafen.lite.core.image.service.ImageServiceImpl;
import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.core.log.service.LogServiceImpl;
import com.daldafen.lite.core.net.library.INetService;
import com.daldafen.lite.core.net.service.NetServiceImpl;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.api.IEnvService;
import com.daldafen.lite.module.account.service.AccountServiceImpl;
import com.daldafen.lite.module.account.service.LoginEnvServiceImpl;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.container.service.ContainerServiceImpl;
import com.daldafen.lite.module.core.boot.IService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.launcher.service.LaunchServiceImpl;
import com.daldafen.lite.module.update.library.ICheckAndUpdateService;
import com.daldafen.lite.module.update.service.CheckAndUpdateServiceImpl;
import com.taobao.daldafen.hint.HintService;
import com.taobao.txp.new_msg.IMsgService;
import com.taobao.txp.new_msg.service.MsgServiceImpl;

public class ApiServiceManager {
    /**
     * Registers twenty-two interface-to-implementation pairs in one pass. Each implementation is
     * constructed right here, so any work done in those constructors happens during this call.
     * Adding a service means adding one registerApi line that pairs its interface with its
     * implementation.
     */
    public static void init() {
        //消息信息流
        registerApi(IMsgService.class, new MsgServiceImpl());
        //开屏
        registerApi(ILaunchService.class, new LaunchServiceImpl());
        //提示服务
        registerApi(IHintService.class, new HintService());
        //动态化组件
        registerApi(IDXService.class, new DXService());
        //网络服务
        registerApi(INetService.class, new NetServiceImpl());
        //存储服务
        registerApi(IStorageService.class, new StorageKVServiceImpl());
        //基础服务
        registerApi(IToolService.class, new ToolServiceImpl());
        // ShareEntryActivity.onResp fetches ICoreBaseService to show its share-result toast, so
        // that lookup depends on this registration.
        registerApi(ICoreBaseService.class, new CoreBaseServiceImpl());
        //App Info服务
        registerApi(IAppContextInfoService.class, new AppContextInfoServiceImpl());
        //图片服务
        registerApi(IImageService.class, new ImageServiceImpl());
        //升级服务
        registerApi(ICheckAndUpdateService.class, new CheckAndUpdateServiceImpl());
        //支付
        registerApi(IPayCommponentService.class,new PayCommponentServiceImpl());
        //账户服务
        registerApi(IAccountService.class, new AccountServiceImpl());
        // The account area registers two interfaces, IAccountService and IEnvService, each with
        // its own implementation object.
        registerApi(IEnvService.class, new LoginEnvServiceImpl());
        //容器admin
        registerApi(IContainerService.class, new ContainerServiceImpl());
        //Taopai
        registerApi(ITaopaiService.class, new TaopaiServiceImpl());
        //分享
        registerApi(IShareService.class, new ShareService());
        //认证
        registerApi(IAuthenticationCommponentService.class, new AuthenticationServiceImpl());
        //日志
        registerApi(ILogService.class,new LogServiceImpl());
        //扫描
        registerApi(IScanCommponentService.class, new ScanCommponentServiceImpl());

        //同步图
        registerApi(ISynPicService.class, new SynPicServiceImpl());

        //远程配置
        registerApi(IRemoteConfigService.class,new RemoteConfigServiceImpl());
    }

    /**
     * The type parameter only bounds apiClazz to IService subtypes. The implementation is typed
     * IService rather than T, so the compiler does not check that imp actually implements
     * apiClazz. Each caller must keep that pairing correct itself.
     */
    public static <T extends IService> void registerApi(Class<T> apiClazz, IService imp) {
        ServiceManager.getInstance().registerService(apiClazz, imp);
    }
}
