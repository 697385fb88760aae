/*
 * Unzips a downloaded archive into a scratch directory, moves that directory to the final cache
 * path and emits the final path.
 */
package com.taobao.taopai.dlc;

import com.taobao.taopai.utils.TPFileUtils;

import io.reactivex.functions.Function;

import java.io.File;

public final class UnpackFunction implements Function<File, File> {
    private final File unpackPath;
    private final File targetPath;

    public UnpackFunction(File unpackPath, File targetPath) {
        this.unpackPath = unpackPath;
        this.targetPath = targetPath;
    }

    @Override
    public final File apply(File packagePath) throws Exception {
        // Clears leftovers from an earlier unpack so old files do not mix with this archive's
        // contents.
        TPFileUtils.deleteRecursively(unpackPath);;
        TPFileUtils.unzipFile(packagePath.getAbsolutePath(), unpackPath.getAbsolutePath(), false);
        unpackPath.renameTo(targetPath);
        return targetPath;
    }

}
