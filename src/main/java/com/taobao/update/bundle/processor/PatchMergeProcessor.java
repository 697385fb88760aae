/*
 * Validates the downloaded patch and merges it into bundles under a work directory, storing the
 * results on the context for the install step. Validation chains PatchFileChecker before
 * UpdateDataChecker, so the host-version check runs first and the bundle-list check only after it
 * passes. Whatever the merge outcome, a running :dexmerge process of this app is then killed.
 */
package com.taobao.update.bundle.processor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.taobao.atlas.runtime.RuntimeVariables;

import com.taobao.atlas.dexmerge.MergeCallback;
import com.taobao.atlas.update.model.UpdateInfo;
import com.taobao.atlas.update.util.PatchMerger;
import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.bundle.checker.PatchFileChecker;
import com.taobao.update.bundle.checker.UpdateDataChecker;
import com.taobao.update.framework.Processor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.util.List;

/**
 * bundle增量包的合并
 */
public class PatchMergeProcessor implements Processor<BundleUpdateContext> {


    /**
     * Reports each bundle's merge result as a toast only when dev is set; otherwise results are
     * ignored.
     */
    public static class TaoMergeCallback implements MergeCallback{

        private boolean dev;
        public TaoMergeCallback(boolean dev){
            this.dev = dev;
        }

        @Override
        public void onMergeResult(boolean success, String bundleName) {
             if(dev){
                 UpdateRuntime.toast("合并 bundle:"+bundleName+(success?"成功!":"失败!"));
             }
        }
    }


    /**
     * Looks for the first running process that shares this app's uid, held in the variable pid,
     * and whose name ends with ":dexmerge", and kills it; any exception is swallowed, so failing
     * to find or kill the process never changes the update result.
     */
    private void killMergeProcess(Context context){
        try{
            long pid = context.getApplicationInfo().uid;
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();

            for (int i = 0; i < lists.size(); ++i) {
               ActivityManager.RunningAppProcessInfo appProcess =  lists.get(i);
               if(appProcess.uid == pid && appProcess.processName.endsWith(":dexmerge")){
                   Process.killProcess(appProcess.pid);
                   return;
               }
            }
        }catch (Exception e){

        }

    }


    public boolean checkTPatchValid(String filePath , BundleUpdateContext updateContext){
        File file = new File(filePath);
        PatchFileChecker checker = new PatchFileChecker(new UpdateDataChecker(null));
        return checker.checkFile(file, updateContext);
    }


    @Override
    public void execute(BundleUpdateContext updateContext) {
        // A failed check has already set the error code and message on the context, and the step
        // ends before any merge.
        if(!checkTPatchValid(updateContext.downloadPath,updateContext)){
            updateContext.success = false;
            return;
        }
        // A failure from an earlier step also stops the merge here.
        if(!updateContext.success){
            return;
        }
        File workDir = new File(updateContext.downloadDir,"bundle_patch_"+ UpdateUtils.getVersionName());
        UpdateInfo info = new UpdateInfo();
        info.workDir = workDir;
        info.baseVersion = UpdateUtils.getVersionName();
        info.updateVersion = updateContext.bundleUpdateData.getUpdateVersion();
        info.updateBundles = updateContext.bundleUpdateData.updateBundles;
        // lowDisk is set when the download directory lies outside the app's internal files
        // directory or has under 50 MiB (52428800 bytes) usable.
        if(!updateContext.downloadDir.startsWith(RuntimeVariables.androidApplication.getFilesDir().getAbsolutePath()) || new File(updateContext.downloadDir).getUsableSpace() < 1024l*1024l*50l ){
           info.lowDisk = true;
        }
        PatchMerger merger = null;
        try {
            merger = new PatchMerger(info, new File(updateContext.downloadPath), new TaoMergeCallback(updateContext.dev));
            merger.a();
            // The bundle map and the UpdateInfo are stored for the install step only after the
            // merge call returns; an exception sets error -41 instead.
            updateContext.updateBundles.putAll(merger.e);
            updateContext.updateInfo = info;
        }catch (Exception e){
            UpdateRuntime.log("merge bundle exception",e);
            updateContext.success = false;
            updateContext.errorCode = -41;
        }finally {
            killMergeProcess(updateContext.context);
        }
    }
}
