/*
 * Runs the native-library update as download then install on one shared context. It skips
 * installation when the downloader leaves success false; the -44 "nothing to download" case still
 * installs.
 */
package com.taobao.update.updater;

import com.taobao.update.NativeLibUpdateContext;

public class NativeLibUpdateFlower {

    public void excute(NativeLibUpdateContext context) {
        NativeLibDownloader downloader = new NativeLibDownloader();
        downloader.excute(context);
        if(!context.success){
            return;
        }
        NativeLibInstaller installer =  new NativeLibInstaller();
        installer.excute(context);
    }

}
