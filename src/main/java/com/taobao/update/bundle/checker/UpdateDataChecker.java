/*
 * Opens the patch as a zip, derives a bundle name from each lib-prefixed entry, and requires that
 * set to match the non-inherited, non-reset bundles listed in the update data. A match passes the
 * file to the next checker or accepts it. A mismatch or an unreadable zip clears the update data
 * cache and records error -46, and the zip is closed in every case.
 */
package com.taobao.update.bundle.checker;

import com.taobao.atlas.update.model.UpdateInfo;
import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.datasource.UpdateDataSource;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 检测增量包跟服务端bundle列表是否一致
 */
public class UpdateDataChecker implements PatchChecker{

    private PatchChecker delegate;

    public UpdateDataChecker(PatchChecker next){
        this.delegate = next;
    }

    /**
     * Matches only when both sets have the same size and every bundle name, with dots turned into
     * underscores, is present in the lib set; so bundles {"a.b","c"} match libs {"a_b","c"} but
     * not {"a_b","c","d"}.
     */
    private boolean compare(Set<String> bundles , Set<String> libs){
        //如果本地配置的比升级下来的少，或者多都不行
        if(bundles.size()!=libs.size()){
            return false;
        }
        Iterator<String> iterator = bundles.iterator();
        while (iterator.hasNext()){
            String name = iterator.next();
            name = name.replaceAll("\\.","_");
            if(!libs.contains(name)){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkFile(File file, BundleUpdateContext context) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends  ZipEntry> entries =  zipFile.entries();
            Set<String> libNames= new HashSet<>();
            // keeps the last parsed name for entries without a path separator
            String libName = null;
            while (entries.hasMoreElements()){
               ZipEntry entry =  entries.nextElement();
               // The fixed main-dex library entry is recorded under its own name without the lib
               // prefix or .so suffix, and is not parsed for a separator.
               if(entry.getName().equals("libcom_taobao_maindex.so")){
                   libNames.add("com_taobao_maindex");
                   continue;
               }
               if(entry.getName().startsWith("lib")){
                   if(entry.getName().indexOf("/") != -1) {
                        // Takes the text between the "lib" prefix and the first separator, so an
                        // entry "libx.y/z.so" yields "x.y", stored as "x_y" to match the form
                        // compare uses.
                        libName = entry.getName().substring(3, entry.getName().indexOf("/"));
                   }else if(entry.getName().indexOf("\\")!=-1){
                       libName = entry.getName().substring(3, entry.getName().indexOf("\\"));
                   }
                   libNames.add(libName.replaceAll("\\.","_"));
               }
            }
            Set<String> bundles = new HashSet<>();
            for(UpdateInfo.Item item  : context.bundleUpdateData.updateBundles){
                // Inherited and reset bundles are left out of the expected set, so because sizes
                // must be equal the patch may hold no entries for them.
                if(!item.inherit && !item.reset){
                    bundles.add(item.name);
                }
            }
            if(compare(bundles,libNames)){
                if(delegate!=null){
                    return delegate.checkFile(file, context);
                }
                return true;
            }else{
                UpdateDataSource.getInstance().clearCache();
                context.success = false;
                context.errorCode = -46;
                context.errorMsg = "update bundles and tpatch mismatch";
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            UpdateDataSource.getInstance().clearCache();
            context.success = false;
            context.errorCode = -46;
            context.errorMsg = "tpatch invalid";
            return false;
        }finally {
            if(zipFile!=null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
