/*
 * Validates that the MTOP client used by mini programs is set up consistently. It fetches the
 * "INNER" instance from two proxy implementations by reflection and fails if they disagree. It
 * then checks the chosen instance's app key, its environment against the main process, and, for
 * ONLINE and PREPARE, its domain against two allowed hosts. Each failed check sets its own code
 * and returns, any thrown error becomes "Exception", and SUCCESS is set only after every check
 * passes.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.tools.extension.IMtopExtension;

import java.lang.reflect.Method;

import mtopsdk.mtop.intf.Mtop;

public class MTOPEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Method ma = null;
            Mtop preMtop = null;
            // Loading the implementation class by name means a missing class throws, which ends
            // the whole check in the catch block as "Exception".
            Class cls = Class.forName("com.alibaba.triver.inside.impl.MtopProxyImpl");
            ma = cls.getDeclaredMethod("getMtopInstance", String.class, RequestParams.class);
            ma.setAccessible(true);
            if (ma != null) {
                // getMtopInstance is called through reflection on the registered INetworkProxy
                // with a null RequestParams; a null return skips the alignment check below.
                preMtop = (Mtop) ma.invoke(RVProxy.get(INetworkProxy.class), "INNER", null);
            }

            if (preMtop != null) {
                Method ma1 = null;
                cls = Class.forName("com.alibaba.ariver.mtop.SendMtopProxyImpl");
                ma1 = cls.getDeclaredMethod("getMtopInstance", String.class, SendMtopParams.class);
                ma1.setAccessible(true);
                if (ma1 != null) {
                    Mtop itMtop = (Mtop) ma1.invoke(RVProxy.get(IMtopProxy.class), "INNER", null);
                    // The instances are compared only by instance id: a null itMtop, or ids that
                    // differ in any character, fail.
                    if (itMtop == null || !TextUtils.equals(itMtop.getInstanceId(), preMtop.getInstanceId())) {
                        result.code = "FAIL_MTOP_INSTANCE";
                        result.message = "mtop定制示例未对齐";
                        return;
                    }
                }
            }

            // With no instance from the first proxy, one is obtained from Mtop.instance using the
            // application context from RVEnvironmentService.
            Mtop mtop =  preMtop == null ? Mtop.instance("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "ttid") : preMtop;
            // An empty or null appKey means the client was not configured before this point.
            boolean empty = TextUtils.isEmpty(mtop.getMtopConfig().appKey);
            if (empty) {
                result.code = "FAIL_MTOP_APPKEY_EMPTY";
                result.message = "mtop未在小程序之前初始化";
                return;
            }
            String env = mtop.getMtopConfig().envMode.name();
            // The environment comparison runs only outside the main process. The enum constant
            // name, such as "ONLINE", is compared with the string IMtopExtension reports.
            if (!ProcessUtils.isMainProcess() &&
                    !TextUtils.equals(env, ExtensionPoint.as(IMtopExtension.class).create().getEnviroment())) {
                result.code = "FAIL_MTOP_ENVIROMENT";
                result.message = "主进程MTOP环境与小程序MTOP环境不一致，当前环境:" + env;
                return;
            }
            // The domain is resolved for the current envMode, so the same config can yield a
            // different host for each environment.
            String domain = mtop.getMtopConfig().mtopDomain.getDomain(mtop.getMtopConfig().envMode);
            switch (mtop.getMtopConfig().envMode) {
                // this is the release version for user
                case ONLINE:
                    // ONLINE accepts exactly two hosts; any other value, including null, fails
                    // with FAIL_MTOP_DOMAIN and puts the domain in the message.
                    if (!TextUtils.equals("guide-acs.m.taobao.com", domain) && !TextUtils.equals("acs.m.taobao.com", domain)) {
                        result.code = "FAIL_MTOP_DOMAIN";
                        result.message = "不支持的mtop域名:" + domain + "， 小程序仅支持淘宝集群";
                        return;
                    }
                    break;
                // pre release (gray release)
                case PREPARE:
                    if (!TextUtils.equals("guide-acs.wapa.taobao.com", domain) && !TextUtils.equals("acs.wapa.taobao.com", domain)) {
                        result.code = "FAIL_MTOP_DOMAIN";
                        result.message = "不支持的mtop域名:" + domain + "， 小程序仅支持淘宝集群";
                        return;
                    }
                    break;
                // Test modes and any other mode pass without a domain check.
                case TEST:
                case TEST_SANDBOX:
                default:
                    //ignore the test domain
                    break;
            }

        } catch (Throwable e) {
            // e.getMessage() may be null for some exceptions, which leaves the message empty of
            // detail.
            result.code = "Exception";
            result.message = e.getMessage();
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "mtopSDK";
        result.type = Type.COREENV;
        return result;
    }
}
