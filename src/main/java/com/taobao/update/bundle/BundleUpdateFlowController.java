/*
 * Runs one dynamic-deployment request as either a rollback or a staged bundle update, and reports
 * progress at each stage. execute works out a dev flag from the trigger source and debug state,
 * runs one of the two paths, and stores the result in the static
 * UpdateRuntime.sBundleUpdateSuccess, which both paths read to avoid repeating work in the same
 * process. The update path passes one BundleUpdateContext through processors in a fixed order:
 * user prompt, disk check, download, an optional patch repack, merge, then install. It stops at
 * the first stage that leaves success false, after filling in a default error code and sending a
 * step notification. Monitor events are written once per version and outcome, using flags kept in
 * a private SharedPreferences file, and the static zip and delete helpers support the repack step.
 */
package com.taobao.update.bundle;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.util.WrapperUtil;
import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.atlas.update.model.UpdateInfo;
import com.taobao.atlas.update.util.ZipUtils;
import com.taobao.update.adapter.UpdateMonitor;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.bundle.history.UpdateTimeLine;
import com.taobao.update.bundle.processor.BundleDownloadProcessor;
import com.taobao.update.bundle.processor.BundleForceUpdateAlertProcessor;
import com.taobao.update.bundle.processor.BundleInstallProcessor;
import com.taobao.update.bundle.processor.DiskCheckProcessor;
import com.taobao.update.bundle.processor.NotifyUpdateProcessor;
import com.taobao.update.bundle.processor.PatchMergeProcessor;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.local.UpdateLocalDataStore;
import com.taobao.update.framework.BeanFactory;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

//do the real work for updater
public class BundleUpdateFlowController {

    /**
     * The ARG_* strings are step labels passed to updateMonitor.add. Some of them also take part
     * in the once-only SharedPreferences keys built by isFirstReceived.
     */
    public final static   String ARG_INSTALL  =  "install";  // 安装

    public final static   String ARG_ROLLBACK = "rollback";

    public final static   String ARG_MERGE  =  "merge";

    public final static   String ARG_DOWNLOAD  =  "download";

    public final static   String ARG_DISK  =  "disk";

    public final static   String ARG_REVUPDATE  =  "revupdate"; //接收到更新

    public final static   String ARG_UNIQUE_REVUPDATE  =  "unique_revupdate"; //排重后的接收到更新

    public final static   String DDEFFICIENCY = "ddefficiency"; //动态部署命中 率和下载成功率

    public final static   String DREFFICIENCY = "drefficiency"; //回滚命中率

    /**
     * Name of the private SharedPreferences file that holds every dedup and install flag.
     */
    public final static   String DD_KEY = "dd_update";

    /**
     * Prefix that is joined with the update version to form the key marking that a version has
     * been received.
     */
    public final static   String REV_KEY = "dd_receive_";

    /**
     * Prefix that is joined with the update version. The key is set to true only after an install
     * succeeds while a monitor is present.
     */
    public final static   String INSTALL_KEY = "dd_install_";

    /**
     * Holds per-instance timestamps (receive, download finished, install finished) and the last
     * version name. It is saved as JSON under "bundleupdatetimeline" only after a successful
     * install.
     */
    private UpdateTimeLine updateTimeLine = new UpdateTimeLine();

    public static void deleteDir(String path) {
        deleteDirWihtFile(new File(path));
    }

    /**
     * Returns quietly on null, a missing path or a plain file. Files are deleted first and
     * subfolders are handled by recursion, so the directory is already empty when it is deleted at
     * the end; File.delete does not remove a non-empty directory.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * Callback shape that reports a merge outcome as a success flag plus a message.
     */
    public interface MergeCallBack {
        public void onMergeResult(boolean success , String message);
    }

    private UpdateMonitor updateMonitor;

    /**
     * Trigger source saved by execute. doBundleUpdate reads it later to decide whether the patch
     * must be renamed and repacked.
     */
    private String from;
    public BundleUpdateFlowController(){
        updateMonitor = BeanFactory.getInstance(UpdateMonitor.class);
    }
    /**
     * Returns an empty TaskContext for null data, for a version equal to the running one, or when
     * anything throws. Otherwise it returns the context produced by the rollback or update path.
     */
    public TaskContext execute(BundleUpdateData data , boolean manual,String from) {
        this.from = from;
        if(data == null){
            return new TaskContext();
        }
        if(data.version!=null && data.version.equals(UpdateUtils.getVersionName())){
            //如果当前版本跟更新版本一致,则无需更新
            UpdateDataSource.getInstance().clearCache();
            return new TaskContext();
        }
        // A main-dex item is given the fixed bundle name. Only the first item flagged isMainDex is
        // renamed, because of the break.
        List<UpdateInfo.Item> items = data.updateBundles;
        if(items != null){
            if(items.size()> 0){
                for(UpdateInfo.Item item : items){
                    if(item.isMainDex) {
                        item.name = "com.taobao.maindex";
                        break;
                    }
                }
            }
        }
        // Dev mode turns on toasts and the restart prompt. A manual call, a debug build or a SCAN
        // source turns it on, and a "SafeMode" source turns it off again even if one of those
        // applied.
        boolean dev = false;
        if(manual || UpdateUtils.isDebug(UpdateRuntime.getContext()) || from.equals(UpdateConstant.SCAN)){
            dev = true;
        }
        if("SafeMode".equals(from)){
            dev = false;
        }
        try {
            BundleUpdateContext context = null;
            updateTimeLine.revuptime = System.currentTimeMillis();
            if (data.rollback) {
                context = doBundleRollback(data , dev);
                if(context.success){
                    //回滚后，提示用户重启以生效
                    new BundleForceUpdateAlertProcessor().execute(context);
                }
            } else {
                context = doBundleUpdate(data , dev);
            }
            // Shared process-wide result. A later doBundleUpdate call in this process returns
            // success at once, and a later rollback skips the baseline rollback.
            UpdateRuntime.sBundleUpdateSuccess = context.success;


            if(updateMonitor!=null){
                // The efficiency event is committed under the rollback or the update name. The
                // flag used is the same one that chose the path above.
                updateMonitor.commit(data.rollback?DREFFICIENCY:DDEFFICIENCY);
            }
            if(UpdateRuntime.sBundleUpdateSuccess){
                UpdateDataSource.getInstance().clearCache();
            }
            UpdateUtils.sendUpdateResult("dynamic",context.success,context.errorMsg);
            // The kill-process prompt appears only for dev-triggered runs that succeeded.
            if(dev && context.success) {
                notifyDevelopDynDeploy(context);
            }
            return context;
        }catch (Throwable throwable){
            UpdateRuntime.log("do bundle update exception",throwable);
        }
        return new TaskContext();
    }

    /**
     * On success it shows a confirm dialog. Confirming cancels status-bar notification 1102, kills
     * child processes and then kills this process so the installed bundles load on the next start;
     * cancelling does nothing.
     */
    private void notifyDevelopDynDeploy(TaskContext context) {
        if(!context.success && !UpdateRuntime.sBundleUpdateSuccess){
            UpdateRuntime.toast("动态部署失败");
        }else {
            UpdateRuntime.doUIAlertForConfirm("动态部署成功，请杀死进程生效", new UserAction() {
                @Override
                public String getTitleText() {
                    return "提醒";
                }

                @Override
                public String getConfirmText() {
                    return "确定";
                }

                @Override
                public String getCancelText() {
                    return "取消";
                }

                @Override
                public void onConfirm() {
                    // 清除状态栏通知
                    NotificationManager nm = (NotificationManager) RuntimeVariables.androidApplication.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(1102);

                    UpdateUtils.killChildProcesses(UpdateRuntime.getContext());
                    int pid = android.os.Process.myPid();
                    String message = "atlas killprocess:" + pid;
                    android.os.Process.killProcess(pid);

                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Returns true only the first time a given arg+version key is seen, because it writes false
     * right away with a synchronous commit. The flag survives restarts. For example, version "1.0"
     * with REV_KEY checks "dd_receive_1.0": it is true on the first call and false on every later
     * call.
     */
    private boolean isFirstReceived(String updateVersion,String arg) {
        final SharedPreferences sp = RuntimeVariables.androidApplication.getSharedPreferences(DD_KEY, Context.MODE_PRIVATE);
        boolean bool = sp.getBoolean(arg+updateVersion,true);
        if(bool){
            sp.edit().putBoolean(arg+updateVersion,false).commit();
        }
        return bool;
    }

    /**
     * Stores a boolean under arg+version in the same preferences file that isFirstReceived and
     * getKey use.
     */
    private void putKey(String updateVersion,String arg,boolean value) {
        final SharedPreferences sp = RuntimeVariables.androidApplication.getSharedPreferences(DD_KEY, Context.MODE_PRIVATE);
        sp.edit().putBoolean(arg+updateVersion, value).commit();
    }

    /**
     * Unlike isFirstReceived, it defaults to false and never writes, so it is true only after
     * putKey stored true.
     */
    private boolean getKey(String updateVersion,String arg) {
        final SharedPreferences sp = RuntimeVariables.androidApplication.getSharedPreferences(DD_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean(arg+updateVersion, false);
    }

    /**
     * Runs the stages in order and returns the context as soon as a stage fails. The error codes
     * filled in here (-19, -41, -43) are used only when the processor left errorCode at 0.
     */
    private BundleUpdateContext doBundleUpdate(BundleUpdateData bundleUpdateData , boolean dev){
        final BundleUpdateContext context = new BundleUpdateContext();
        context.dev = dev;
        context.bundleUpdateData = bundleUpdateData;
        context.context = UpdateRuntime.getContext();
        // An update that already succeeded earlier in this process makes this call a no-op
        // success.
        if(UpdateRuntime.sBundleUpdateSuccess){
            context.success = true;
            return context;
        }

        if (dev) {
            NotifyUpdateProcessor notifyProc=new NotifyUpdateProcessor();
            notifyProc.execute(context);
            //页面上是否取消更新，需要通过返回值来确认
            if (!context.success) {
                context.errorMsg = "取消动态部署";
                return context;
            }
        }






        // With update strategy 4, the update continues only when UpdateUtils.getNetworkType()
        // returns 2; any other value ends it with code -23.
        if(context.bundleUpdateData.updateStrategy == 4){
            if(UpdateUtils.getNetworkType() != 2){
                context.success = false;
                context.errorCode = -23;
                context.errorMsg = "不满足网络条件";
                return context;
            }
        }
        UpdateRuntime.log(JSON.toJSONString(bundleUpdateData));
        String url = bundleUpdateData.getDownloadUrl();
        String version = bundleUpdateData.getUpdateVersion();
        // Usable cache-dir space is taken once and reported as the size figure in every monitor
        // event of this run.
        long fileSize =UpdateUtils.getUsableSpace(UpdateRuntime.getContext().getCacheDir());
        if(updateMonitor!=null) {
            updateMonitor.add(DDEFFICIENCY, true, ARG_REVUPDATE, "", "", version, url, fileSize, 0);
            // The unique-receive event is logged the first time this version arrives, or again if
            // an install of it was recorded earlier. Short-circuit evaluation means getKey runs
            // only when the first-receive flag is already spent.
            if(isFirstReceived(version,REV_KEY) || getKey(version,INSTALL_KEY)){
                updateMonitor.add(DDEFFICIENCY, true, ARG_UNIQUE_REVUPDATE, "", "", version, url, fileSize, 0);
            }
        }
        DiskCheckProcessor diskCheckProcessor=new DiskCheckProcessor();
        diskCheckProcessor.execute(context);
        if(updateMonitor!=null){
            // The key includes the outcome, so "1.0true" and "1.0false" are tracked separately. A
            // version reports at most one disk success and one disk failure.
            if(isFirstReceived(version+context.success,ARG_DISK)) {
                updateMonitor.add(DDEFFICIENCY, context.success, ARG_DISK, String.valueOf(context.errorCode), context.errorMsg, version, url, fileSize, 0);
            }
        }
        if(!context.success){
            if (dev) {
                UpdateRuntime.toast("存储空间不够!");
            }
            BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP2,false,"存储空间不够!");
            UpdateRuntime.log("BundleUpdateFlowController failed to pass DiskCheckProcessor "+context);
            return context;
        } else {
            BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP2,true,"");
        }
        // Records the running version name as a JVM system property once the disk check has passed
        // and before the download starts.
        System.setProperty("startBundleUpdate",UpdateUtils.getVersionName());


        long bundleDownloadTime =  System.currentTimeMillis();
        //下载bundle
        BundleDownloadProcessor requestBundleProc=new BundleDownloadProcessor();

        requestBundleProc.execute(context);
        // Download time is measured only around the processor call and is reported with the
        // download event.
        long bundleDownloadCost = System.currentTimeMillis() - bundleDownloadTime;
        if(updateMonitor!=null){
            if(isFirstReceived(version+context.success,ARG_DOWNLOAD)){
                updateMonitor.add(DDEFFICIENCY, context.success,ARG_DOWNLOAD, String.valueOf(context.errorCode), context.errorMsg,version,url,fileSize,bundleDownloadCost);
            }

        }
        if(!context.success){
            UpdateRuntime.log("BundleUpdateFlowController failed to pass BundleDownloadProcessor " + context);
            if(context.errorCode == 0){
                context.errorCode =  -19;
            }
            if(dev)
                UpdateRuntime.toast("下载失败,请检查网络重试!");
            BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP3,false,"下载失败,请检查网络重试!");
            return context;
        } else {
            // The download-finish time is stored in the timeline, and the patch JSON and download
            // path are appended to the Atlas log before the merge.
            updateTimeLine.findowntime = System.currentTimeMillis();
            if(dev)
                UpdateRuntime.toast("动态部署下载完成!");
            BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP3,true,"动态部署下载完成");
            WrapperUtil.appendLog("tpatch_json",JSON.toJSONString(context.bundleUpdateData));
            WrapperUtil.appendLog("tpatch_path",context.downloadPath);

            // Only requests whose source is JS have the downloaded patch renamed and repacked
            // before the merge.
            if(from.equals(UpdateConstant.JS)) {
                reNameTpatch(context);
                BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP4, true, "rename patch成功");
            }
            long mergeTime = System.currentTimeMillis();
            //包合并
            PatchMergeProcessor patchMergeProcessor=new PatchMergeProcessor();
            // The finally block reports the merge event with its duration even when a failure
            // returns early. It uses the same once-per-version-and-outcome key scheme as the disk
            // and download stages.
            try {
                patchMergeProcessor.execute(context);
                if(!context.success){
                    // Code -45 alone gets a step-5 failure notification, with the version-mismatch
                    // message. Other merge failures return without a step notification.
                    if (-45 == context.errorCode){
                        BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP5,false,"merge错误当前版本:" + UpdateUtils.getVersionName() + "跟patch版本不匹配!");
                        if(dev)
                            UpdateRuntime.toast("merge错误当前版本:" + UpdateUtils.getVersionName() + "跟patch版本不匹配!");
                    }
                    if(context.errorCode == 0) {
                        context.errorCode = -41;
                    }
                    return context;
                }
            }finally {
                long mergeCost = System.currentTimeMillis() - mergeTime;
                if(updateMonitor!=null){
                    if(isFirstReceived(version+context.success,ARG_MERGE)) {
                        updateMonitor.add(DDEFFICIENCY, context.success, ARG_MERGE, String.valueOf(context.errorCode), "merge:" + context.errorMsg, version, url, fileSize, mergeCost);
                    }
                }
            }


            BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP5,true,"动态部署包合并完成");
            if(dev)
                UpdateRuntime.toast("动态部署包合并完成");
            long installTime = System.currentTimeMillis();
            // The install event is written in finally, so failures are reported too. Unlike the
            // earlier stages it is not deduplicated, and the install flag is stored only on
            // success.
            try {
                //安装bundle
                BundleInstallProcessor bundleInstallProcessor=new BundleInstallProcessor();
                bundleInstallProcessor.execute(context);
                if(!context.success ){
                    UpdateRuntime.log("BundleUpdateFlowController failed to pass BundleInstallProcessor "+context);
                    if(context.errorCode == 0){
                        context.errorCode = -43;
                    }
                    if(dev)
                        UpdateRuntime.toast("安装bundle失败!");
                    BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP6,false,"安装bundle失败");
                    return context;
                }
            }finally{
                long installCost = System.currentTimeMillis() - installTime;
                if(updateMonitor!=null){
                    updateMonitor.add(DDEFFICIENCY, context.success, ARG_INSTALL, String.valueOf(context.errorCode),"install:"+context.errorMsg, version, url,fileSize,installCost);
                    if(context.success) {
                        putKey(version,INSTALL_KEY,true);
                    }
                }
            }
            BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP6, true, "安装bundle成功");
            if(dev) {
                UpdateRuntime.toast("安装bundle成功");
            }
            updateTimeLine.fininstalltime = System.currentTimeMillis();
            updateTimeLine.lastversion = UpdateUtils.getVersionName();
            UpdateLocalDataStore.getInstance(context.context).updateSP("bundleupdatetimeline", JSON.toJSONString(updateTimeLine));
            UpdateRuntime.log("BundleUpdateFlowController bundle update execute result is "+context);
            // When success is false and there is no message, a localized default message is used
            // and the finish is reported as failed. Every other case shows the forced-update alert
            // and reports the finish as successful.
            if (!context.success && TextUtils.isEmpty(context.errorMsg)) {
                context.errorMsg = UpdateUtils.getString(R.string.notice_errorupdate);
                BundleUpdater.notifyFinish(false);
            } else {
                //更新成功，且是强制更新，需要弹窗提示用户
                new BundleForceUpdateAlertProcessor().execute(context);
                BundleUpdater.notifyFinish(true);
            }
        }
        UpdateRuntime.log("BundleUpdateFlowController update finished with result "+context);
        return context;
    }

    private void reNameTpatch(BundleUpdateContext context) {
        File file = new File(context.downloadPath);
        if(file.exists()) {
            String name = URLDecoder.decode(file.getName());
            String renameto = name.split("@")[0] + "@" + UpdateUtils.getVersionName() + ".tpatch";
            file.renameTo(new File(file.getParentFile(), renameto));
            context.downloadPath = new File(file.getParentFile(), renameto).getAbsolutePath();
            try {
                // The renamed patch and its folder are passed to ZipUtils.a, and the patch file
                // itself is then removed from that folder.
                ZipUtils.a(context.downloadPath, file.getParentFile().getAbsolutePath());
                //把tpatch删除
                File file_rm = new File(context.downloadPath);
                if(file_rm.exists() && file_rm.isFile()){
                    file_rm.delete();
                }
                // Inner step: libcom_taobao_maindex.so is handled through a same-named folder.
                // resources.arsc is removed from that folder, the old .so is deleted, and the
                // folder is zipped back into the .so.
                File so = new File(file.getParentFile().getAbsolutePath()+"/libcom_taobao_maindex");
                if(!so.exists()) {
                    so.mkdirs();
                }
                ZipUtils.a(file.getParentFile().getAbsolutePath()+"/libcom_taobao_maindex.so", so.getAbsolutePath());
                //把resources.arsc删除
                File file_rm_again = new File(so.getAbsolutePath() + "/resources.arsc");
                if(file_rm_again.exists() && file_rm_again.isFile()) {
                    file_rm_again.delete();
                }
                //把maindex.so删除
                File file_rm_once = new File(file.getParentFile().getAbsolutePath()+"/libcom_taobao_maindex.so");
                if(file_rm_once.exists()) {
                    file_rm_once.delete();
                }
                zipFile(so.getAbsolutePath(), file.getParentFile().getAbsolutePath()+"/libcom_taobao_maindex.so");
                //压缩完之后把maindex目录删除
                deleteDir(so.getAbsolutePath());
                //压缩tpatch包
                zipFile(file.getParentFile().getAbsolutePath(), file.getParentFile().getAbsolutePath()+"/"+renameto);
                //压缩完之后把lib目录删除
                deleteDir(file.getParentFile().getAbsolutePath()+"/libcom_taobao_dynamic_test");
                //把maindex.so文件删除
                File file_rm_last = new File(file.getParentFile().getAbsolutePath()+"/libcom_taobao_maindex.so");
                if(file_rm_last.exists() && file_rm_last.isFile()){
                    file_rm_last.delete();
                }
                //删除patchinfo文件
                File file_delete_patchinfo = new File(file.getParentFile().getAbsolutePath()+"/patchInfo");
                if(file_delete_patchinfo.exists() && file_delete_patchinfo.isFile()){
                    file_delete_patchinfo.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The rollback is always reported as received. The finally block then reports the rollback
     * outcome. A process that already updated successfully still returns success without calling
     * the baseline rollback.
     */
    private BundleUpdateContext doBundleRollback(BundleUpdateData bundleUpdateData , boolean dev){
        BundleUpdateContext context = new BundleUpdateContext();
        context.dev = dev;
        context.bundleUpdateData = bundleUpdateData;
        context.context = UpdateRuntime.getContext();
        try {
            if(updateMonitor!=null){
                updateMonitor.add(DREFFICIENCY, true,ARG_REVUPDATE, "", "","","",0,0);

            }
            // 本次进程已更新成功时不回滚
            if (!UpdateRuntime.sBundleUpdateSuccess) {
                BaselineInfoManager.instance().rollback();
            }
            context.success=true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            context.success=false;
        }finally {
            if(updateMonitor!=null){
                updateMonitor.add(DREFFICIENCY, context.success,ARG_ROLLBACK, "", "","","",0,0);

            }
        }
        return context;
    }

    /**
     * A single file becomes one entry named after that file. For a directory, each direct child
     * except names containing "tpatch" is added at the archive root. For example, a folder holding
     * a.txt and sub/b.txt gives the entries "a.txt" and "sub/b.txt". IOExceptions are printed, and
     * the stream is always closed.
     */
    public void zipFile(String pathin, String pathout) throws Exception {
        ZipOutputStream zout = null;
        try {
            File file = new File(pathout);
            File filein = new File(pathin);
            zout = new ZipOutputStream(new FileOutputStream(file));
            if (filein.isFile()) {
                zipFileOrDirectory(zout, filein, "");// 调用了写zip方法,递归
            } else {
                File[] dir = filein.listFiles();
                for(int i =0 ; i < dir.length ; i ++) {
                    if(dir[i].getName().contains("tpatch")) {
                        continue;
                    }
                    zipFileOrDirectory(zout, dir[i], "");// 调用了写zip方法,递归
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zout != null) {
                try {
                    zout.close();   // 关闭字节输出流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * curPath is the entry prefix. Each directory level adds its own name plus "/", and a file is
     * copied in 4096-byte chunks into its own entry. An empty directory produces no entry, because
     * its loop has no files to add.
     */
    private static void zipFileOrDirectory(ZipOutputStream out, File fileOrDirectory, String curPath) throws Exception {
        FileInputStream in = null;
        try {
            if (!fileOrDirectory.isDirectory()) {
                byte[] buffer = new byte[4096];
                int bytes_read;
                in = new FileInputStream(fileOrDirectory);   //获取文件
                ZipEntry entry = new ZipEntry(curPath + fileOrDirectory.getName());
                out.putNextEntry(entry);
                while ((bytes_read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytes_read);
                }
                out.closeEntry();
            } else {
                File[] files = fileOrDirectory.listFiles();
                //生成zip文件夹
                for (int i = 0; i < files.length; i++) {
                    zipFileOrDirectory(out, files[i], curPath + fileOrDirectory.getName() + "/");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed even when the copy fails, so every file handle opened
            // during the recursion is released.
            if (in != null) {
                try {
                    in.close(); // 关闭字节输入流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
 }
