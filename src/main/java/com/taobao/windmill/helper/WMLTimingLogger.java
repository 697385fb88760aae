/*
 * Collects named timing splits and key-value properties for one measured run, then reports them.
 * dumpLog hands each split to log(), which discards it. dumpToFile appends the same data as
 * Markdown tables to timing.log in a folder under the external cache directory. mEndTime holds the
 * total elapsed time once computed.
 */
package com.taobao.windmill.helper;

import android.content.Context;
import android.util.Pair;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WMLTimingLogger {

    private static final String DIR_NAME = "wml.timing.logger";
    private static final String FILE_NAME = "timing.log";
    private String TAG;
    private List<Pair<String, Long>> mLogList = new CopyOnWriteArrayList<>();
    private Map<String, String> mProperties = new ConcurrentHashMap<>();
    private int mLogType;
    private long mLastLogTime;
    private long mInitTime = 0;
    private long mEndTime = 0;

    public WMLTimingLogger(int logType, String tag) {
        mLogType = logType;
        TAG = tag;
        mInitTime = System.currentTimeMillis();
        mLastLogTime = mInitTime;
    }

    private File getLoggerFilePath(Context context) {
        String dirPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + DIR_NAME;
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fullPath = dirPath + File.separator + FILE_NAME;
        File fullFile = new File(fullPath);
        return fullFile;
    }

    private void log(String msg) {
        // Log output is disabled; messages are discarded.
    }


    /**
     * ConcurrentHashMap throws NullPointerException on a null key or value; a repeated key
     * replaces the earlier value.
     */
    public void addProperties(String key, String value) {
        mProperties.put(key, value);
    }

    public void addProperties(Map<String, String> properties) {
        mProperties.putAll(properties);
    }

    /**
     * Each entry is the gap since the previous split, or since construction for the first.
     * Example: created at 1000, splits at 1250 and 1300 record 250 and 50.
     */
    public void addSplit(String msg) {
        long time = System.currentTimeMillis() - mLastLogTime;
        mLastLogTime = System.currentTimeMillis();
        mLogList.add(new Pair<String, Long>(msg, time));
    }

    public void dumpLog() {
        try {
            // dumpLog always recomputes the total, while dumpToFile and getTotalTime compute it
            // only while it is not yet positive.
            mEndTime = System.currentTimeMillis() - mInitTime;
            log("WMLTimingLogger start");
            if (!mLogList.isEmpty()) {
                for (Pair<String, Long> pair : mLogList) {
                    log(pair.first + ":" + pair.second);
                }
            }
            log("WMLTimingLogger end:" + mEndTime);
        } catch (Exception e) {

        }
    }

    private String writeString2LoggerFile(File file, String content) {
        try {
            // Append mode, so each dump adds a new section after the earlier ones.
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(content.getBytes());
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (Exception e) {

        }
        return file.getAbsolutePath();
    }

    public void dumpToFile(Context context) {
        try {
            long totalTime = 0;
            if (mEndTime > 0) {
                totalTime = mEndTime;
            } else {
                mEndTime = System.currentTimeMillis() - mInitTime;
                totalTime = mEndTime;
            }
            StringBuilder sp = new StringBuilder();
            sp.append("## " + TAG).append(" \n \n");
            if (!mProperties.isEmpty()) {
                sp.append("### properties \n \n");
                sp.append("| name | value | \n");
                sp.append("|:-:|:-:| \n");
                for(String key : mProperties.keySet()) {
                    sp.append("| ").append(key).append(" | ").append(mProperties.get(key)).append("| \n");
                }
                sp.append("\n");
            }
            if (!mLogList.isEmpty()) {
                sp.append("### log content \n \n");
                sp.append("| name | cost(ms) | \n");
                sp.append("|:-:|:-:| \n");
                for (Pair<String, Long> pair : mLogList) {
                    sp.append("| ").append(pair.first).append(" | ").append(pair.second).append("| \n");
                }
            }
            sp.append("| total | ").append(totalTime).append("| \n");
            sp.append("\n \n");
            // A missing file is created by the write, and an existing unwritable one is skipped.
            // If getExternalCacheDir() returns null, the exception is swallowed below and nothing
            // is written.
            File loggerFile = getLoggerFilePath(context);
            if (loggerFile.exists()) {
                if (loggerFile.canWrite())
                    writeString2LoggerFile(loggerFile, sp.toString());
            } else {
                writeString2LoggerFile(loggerFile, sp.toString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the live internal list rather than a copy, so later splits show up in it.
     */
    public List<Pair<String, Long>> getLogList() {
        return mLogList;
    }

    public Map<String, String> getProperties() {
        return mProperties;
    }

    public long getTotalTime() {
        if (mEndTime <= 0) {
            mEndTime = System.currentTimeMillis() - mInitTime;
        }
        return mEndTime;
    }

}
