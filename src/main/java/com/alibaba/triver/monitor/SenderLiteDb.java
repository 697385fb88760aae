/*
 * Keeps a line-based log store in one file in the app cache directory: insert appends one JSON
 * string per line, select reads every line back as a list, and delete removes the file. Both
 * insert and select first call createSafeFile, so a missing file, or a directory at that path, is
 * replaced by an empty regular file before use.
 */
package com.alibaba.triver.monitor;

import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

class SenderLiteDb implements ILiteDb {
    private static final String FILE_NAME = "triver.db";

    private final File file;

    /**
     * Size cap of 4 * 1024 * 1024 = 4,194,304 bytes.
     */
    private static final long KB_4 = 4 * 1024 * 1024;

    public SenderLiteDb() {
        String path = RVProxy.get(RVEnvironmentService.class).getApplicationContext().getCacheDir() + "/" + FILE_NAME;
        file = new File(path);
    }

    private void createSafeFile() throws Exception {
        if (!file.exists()) {
            file.createNewFile();
        } else {
            if (file.isDirectory()) {
                file.delete();
                file.createNewFile();
            }
        }
    }

    @Override
    public void delete() {
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void insert(String json) {
        try {
            createSafeFile();
            long fileSize = file.length();
            // The size is checked before writing, so a file at 4,194,000 bytes still takes a whole
            // record and can end above the cap. At or over the cap, the record is silently
            // dropped.
            if (fileSize < KB_4) {
                FileWriter fileWriter = null;
                try {
                    fileWriter = new FileWriter(file, true);
                    // Each record ends with a newline and select splits on lines, so a json string
                    // that itself holds a line break comes back as several entries.
                    fileWriter.append(json).append("\n");
                } finally {
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public List<String> select() {
        List<String> logList;
        try {
            createSafeFile();
            long length = file.length();
            // An empty file yields null rather than an empty list, as does any failure to create
            // or read the file.
            if (length <= 0) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            logList = new ArrayList<>();

            String s = reader.readLine();
            while (s != null) {
                logList.add(s);
                s = reader.readLine();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e2) {
                    return null;
                }
            }
        }

        return logList;
    }
}
