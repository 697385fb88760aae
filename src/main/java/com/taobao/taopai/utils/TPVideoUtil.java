/*
 * Media file checks that keep no state: reading a video track's duration with MediaExtractor,
 * testing that a path names a readable file, and renaming a file found by name prefix.
 */
package com.taobao.taopai.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class TPVideoUtil {

    /**
     * Returns the duration of the first video track whose format has KEY_DURATION, in microseconds
     * as MediaFormat reports it. It returns 0 when the source cannot be opened or no video track
     * has a duration.
     */
    public static long getVideoDuration(String filePath) {

        MediaExtractor extractor = new MediaExtractor();
        try {
            try {
                extractor.setDataSource(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }

            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);

                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        return format.getLong(MediaFormat.KEY_DURATION);
                    }
                }
            }
            return 0;
        } finally {
            // The extractor is released on every path, including the early return after a failed
            // setDataSource.
            extractor.release();
        }
    }

    /**
     * A null or empty path gives false. An existing, readable directory also passes.
     */
    public static boolean isReadableFile(String path)
    {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        final File file = new File(path);
        if (!(file.exists() && file.canRead() )) {
            return false;
        }
        return true;
    }


    /**
     * Renames the single file in the given directory whose name starts with the
     * target's name minus its last four characters to the target.
     */
    @Deprecated
    public static boolean renameFileByPrefix(String currentFileName, final String targetFileName) {
        if (targetFileName == null) {
            return false;
        }
        // The first argument is used as the directory whose entries are searched.
        final File currentDir = new File(currentFileName);
        final File outerFile = new File(targetFileName);
        File[] files = currentDir.listFiles( new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Drops the last four characters of the target name: target clip.mp4 gives prefix
                // "clip", so clip_1.mp4 matches.
                final String targetPrefix = outerFile.getName().substring(0, outerFile.getName().length() - 4);
                return name.startsWith(targetPrefix);
            }
        });


        // Zero or several matches, or a directory that cannot be listed, return false instead of
        // picking one file.
        if (files == null || files.length != 1) {
            return false;
        }

        return files[0].renameTo(outerFile);
    }
}
