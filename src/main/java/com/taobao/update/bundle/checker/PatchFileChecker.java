/*
 * Rejects a downloaded patch whose file name carries a host version other than the installed app's
 * versionName, and hands passing files to the next checker in the chain, if there is one. On a
 * mismatch it clears the update data cache and records error -45 on the context.
 */
package com.taobao.update.bundle.checker;

import android.content.pm.PackageInfo;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.util.WrapperUtil;
import android.text.TextUtils;

import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.datasource.UpdateDataSource;

import java.io.File;
import java.net.URLDecoder;

/**
 * 检测增量包跟宿主版本是否匹配
 */
public class PatchFileChecker implements PatchChecker{

    private PatchChecker delegate;

    public PatchFileChecker(PatchChecker next){
        this.delegate = next;
    }

    @Override
    public boolean checkFile(File file, BundleUpdateContext context) {
        String name = file.getName();
        name = URLDecoder.decode(name);
        String ver = name.substring(6,name.length()-7);
        if(!TextUtils.isEmpty(ver)) {
            String[] vers = ver.split("@");
            if (vers.length == 2) {
                String hostVersion = vers[1];
                PackageInfo packageInfo = WrapperUtil.getPackageInfo(RuntimeVariables.androidApplication);
                if(!packageInfo.versionName.equals(hostVersion)){
                    UpdateDataSource.getInstance().clearCache();
                    context.success = false;
                    context.errorCode = -45;
                    context.errorMsg = "tpatch mismatch";
                    return false;
                }
            }
        }
        // A null delegate ends the chain, so a file that reaches here is accepted.
        if(delegate==null){
            return true;
        }
        return delegate.checkFile(file, context);
    }
}
