/*
 * Chooses the directory the patch will be downloaded into and stores its path in downloadDir. The
 * internal files/bundleupdate directory is preferred; when it lacks room, a mounted external files
 * directory with enough room is used instead, and error -21 is recorded when none is usable and
 * writable.
 */
package com.taobao.update.bundle.processor;

import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.taobao.atlas.runtime.RuntimeVariables;

import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.bundle.R;
import com.taobao.update.framework.Processor;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;

/**
 * 检测磁盘空间
 */
public class DiskCheckProcessor implements Processor<BundleUpdateContext> {

    private File getExternalDir(BundleUpdateContext updateContext){
        return updateContext.context.getExternalFilesDir("bundleupdate");
    }

    @Override
    public void execute(BundleUpdateContext updateContext) {
        File dir = new File(updateContext.context.getFilesDir().toString(), File.separator + "bundleupdate" + File.separator);
        if(!dir.exists()){
            dir.mkdirs();
        }
        BundleUpdateData updateData = updateContext.bundleUpdateData;
        //预留60M的空间
        long size = updateData.size + 62914560L;
        boolean storageMemoryEnough = dir.getUsableSpace()> size;
        if(!storageMemoryEnough){
            dir = null;
            File backUp = null;
            File[] files = ContextCompat.getExternalFilesDirs(RuntimeVariables.androidApplication, "bundleupdate");
            if(files!=null && files.length>0){
                for(File file : files){
                    if(EnvironmentCompat.getStorageState(file).equals(Environment.MEDIA_MOUNTED)){
                        // Each qualifying directory replaces the previous choice, so the last
                        // mounted one with room wins.
                        if(file.getUsableSpace()>size){
                            backUp = file;
                        }
                    }
                }
                // The chosen directory may not exist yet, so it is created before the writability
                // check.
                if(backUp!=null && !backUp.exists()){
                    backUp.mkdirs();
                }
                if(backUp!=null && backUp.exists() && backUp.canWrite() ){
                    dir = backUp;
                }else{
                    updateContext.success = false;
                    updateContext.errorCode = -21;
                    updateContext.errorMsg = UpdateUtils.getString(R.string.update_no_sdcard_space);
                    return;
                }
            }

        }
        // downloadDir is read later by the download and merge steps.
        updateContext.downloadDir = dir.getAbsolutePath();
    }


}
