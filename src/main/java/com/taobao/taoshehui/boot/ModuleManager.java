/*
 * Collects fully qualified class names of app bundles into one static set. init adds each name
 * through registerBundle, and getModuleList hands the set to callers. The set holds only strings,
 * so nothing here loads or checks those classes, and a mistyped name is accepted silently.
 */
package com.taobao.taoshehui.boot;

import java.util.HashSet;
import java.util.Set;

public class ModuleManager {
    /**
     * This is a HashSet, so adding a name twice keeps one copy, and iteration order does not
     * follow the order of the registerBundle calls in init.
     */
    private static Set<String> mModuleList = new HashSet<String>();

    private static void registerBundle(String bundleName) {
        mModuleList.add(bundleName);
    }

    public static Set<String> getModuleList() {
        // Returns the shared set itself, so a caller that adds or removes names changes what every
        // later caller sees.
        return mModuleList;
    }

    /**
     * Registers twenty-four bundle names; calling it again adds nothing new because the set
     * ignores duplicates.
     */
    public static void init() {
        //路由
        registerBundle("com.daldafen.lite.router.boot.BundleNativeRouter");
        //push
        registerBundle("com.daldafen.lite.module.push.push.BundlePush");
        //首页
        registerBundle("com.daldafen.lite.module.biz.homepage.BundleTxpHomepage");
        //消息-信息流
        registerBundle("com.taobao.txp.new_msg.msginit.BundleMsg");
        //测试模块
        registerBundle("com.daldafen.lite.service.tester.BundleTester");

        //开屏bundle
        registerBundle("com.daldafen.lite.module.launcher.BundleLauncher");

        //提示模块
        registerBundle("com.taobao.daldafen.hint.BundleHint");

        //转发
        registerBundle("com.daldafen.lite.module.forwarding.BundleForwarding");

        //动态化组件
        registerBundle("com.daldafen.lite.component.dx.BundleDinamicX");
        //弹层组件
        registerBundle("com.daldafen.lite.component.poplayer.BundlePopLayer");

        //网络请求
        registerBundle("com.daldafen.lite.core.net.BundleCoreNet");
        //core base
        registerBundle("com.daldafen.lite.core.base.BundleCoreBase");
        //core image
        registerBundle("com.daldafen.lite.core.image.BundleCoreImage");
        //检查并升级
        registerBundle("com.daldafen.lite.module.update.BundleUpdate");

        /*****
         * 基础组件
         ****/
        //1. 账户体系
        registerBundle("com.daldafen.lite.module.account.BundleAccount");
        //2. 容器admin
        registerBundle("com.daldafen.lite.module.container.BundleWeex");
        // The container area contributes three names, but the set is unordered, so callers
        // iterating it will not necessarily see them next to each other.
        registerBundle("com.daldafen.lite.module.container.BundleContainer");
        registerBundle("com.daldafen.lite.module.container.BundleWindvane");
        //3. Taopai
        registerBundle("com.daldafen.lite.biz.taopai.BundleTaopai");
        //4.分享
        registerBundle("com.daldafen.lite.commponent.share.BundleShare");
        //5.认证
        registerBundle("com.daldafen.lite.commponent.authentication.BundleAuthentication");
        //6.Log
        registerBundle("com.daldafen.lite.core.log.BundleLog");
        //7.公有scan
        registerBundle("com.daldafen.lite.commponent.scan.BundleCommponentScan");
        //8 .远程配置
        registerBundle("com.daldafen.lite.core.config.BundleConfig");

    }

}
