/*
 * Moves a downloaded file to its final cache path and emits that path as the next value in the
 * download chain.
 */
package com.taobao.taopai.dlc;

import io.reactivex.functions.Function;

import java.io.File;

public final class FileRenameFunction implements Function<File, File> {
    private final File file;


    public FileRenameFunction(File file) {
        this.file = file;
    }

    @Override
    public final File apply(File packagePath) throws Exception {
        packagePath.renameTo(file);
        return file;
    }

}
