/*
 * Polls for an encrypted JSON command file and, depending on the command, writes native
 * memory-group or crash-callback reports once or repeatedly to logcat, to an appended file, or to
 * timestamped files in a directory. run() calls runCommand on the handler thread. runCommand reads
 * the per-process file if it is non-empty and otherwise the shared file. It decrypts the content
 * with AES/CBC under a key taken from native code, validates it into a Command, then outputs once
 * or schedules mRepeatTask. The polling loop and the repeat task share mHandler and
 * mRepeatCommand, so both run on that one thread. getU4MemoryInfo separately gathers several
 * native reports into one JSON object on a background task and hands it to a callback.
 */
package org.chromium.base.memory;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.util.Base64;
import android.webkit.ValueCallback;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.chromium.base.AsyncTask;
import org.chromium.base.Log;
import org.json.JSONObject;

public class MemoryMapsGroup implements Runnable {

    private final static int BASE_64_FLAG = 3; // Base64.NO_WRAP | Base64.NO_PADDING;
    private final static String CMDLINE_PATH = "/proc/self/cmdline";
    /**
     * Only the first 1024 bytes of a file are read, so a longer command file or cmdline is cut
     * off.
     */
    private final static int MAPS_GROUP_BYTES_LIMIT = 1024;
    private final static int MAPS_GROUP_CHECK_DELAY_MS = 50;
    private final static String MAPS_GROUP_FIELD_COMMAND = "command";
    private final static String MAPS_GROUP_FIELD_FORMAT = "format";
    private final static String MAPS_GROUP_FIELD_INTERVAL = "interval_ms";
    private final static String MAPS_GROUP_FIELD_KEEP_COMMAND = "keep_command";
    private final static String MAPS_GROUP_FIELD_TARGET = "target";
    private final static String MAPS_GROUP_FIELD_VALUE = "value";
    /**
     * Shared command file, read only when the per-process file below is missing or empty.
     */
    private final static String MAPS_GROUP_FILE_PATH = "/data/local/tmp/mapsgrp.json";
    /**
     * The decoded command starts with a 16-byte IV, followed by the AES ciphertext.
     */
    private final static int MAPS_GROUP_IV_LENGTH = 16;
    private final static String MAPS_GROUP_TARGET_CRASH_CALLBACK = "crash_callback";
    private final static String MAPS_GROUP_TARGET_MAPSGRP = "mapsgrp";
    private final static String MAPS_GROUP_VALUE_DIR = "dir";
    private final static String MAPS_GROUP_VALUE_FILE = "file";
    private final static String MAPS_GROUP_VALUE_IDLE = "idle";
    private final static String MAPS_GROUP_VALUE_LOGCAT = "logcat";
    private final static String MAPS_GROUP_VALUE_PULL_ONCE = "pull_once";
    private final static String MAPS_GROUP_VALUE_PULL_REPEAT_BEGIN = "pull_repeat_begin";
    private final static String MAPS_GROUP_VALUE_PULL_REPEAT_END = "pull_repeat_end";
    /**
     * Per-process command file named with this process's pid, which lets a command address one
     * process.
     */
    private final static String MAPS_GROUP_PID_FILE_PATH = "/data/local/tmp/mapsgrp." + Process.myPid() + ".json";
    private final static String OK_STRING = "ok";
    private final static boolean USE_TIME_STAMP = true;
    private final static Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Volatile so the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile MemoryMapsGroup sInstance;

    /**
     * Validated fields of one command. value is the logcat tag, file path or directory path
     * depending on format, and interval is the repeat period in milliseconds.
     */
    static class Command {
        public String command;
        public String value;
        public String format;
        public long interval;
        public String target;

        private Command() {}
    }

    private File mFile;
    private File mFilePid;
    private String mProcessName;
    private static final SimpleDateFormat sSDFSSS = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
    /**
     * Created lazily on the first decrypt and reused for later commands; run() also uses mCipher
     * being non-null to decide how failures are handled.
     */
    private SecretKeySpec mAesKey;
    private Cipher mCipher;
    private Context mAppContext;
    /**
     * Set by MemoryMapsGroupThread once its looper is ready; all posting here targets that single
     * thread.
     */
    Handler mHandler;
    /**
     * The active repeating command, cleared by pull_repeat_end.
     */
    Command mRepeatCommand;

    /**
     * Reposts itself in finally so that a failing output doesn't stop the repeat; runCommand
     * removes pending posts before starting or ending a repeat.
     */
    private Runnable mRepeatTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mRepeatCommand.target.equals(MAPS_GROUP_TARGET_MAPSGRP)) {
                    outputMapsGrp(mRepeatCommand);
                } else if (mRepeatCommand.target.equals(MAPS_GROUP_TARGET_CRASH_CALLBACK)) {
                    outputCrashCallbacl(mRepeatCommand);
                }
            } catch (Throwable e) {
                a.b(e);
            } finally {
                try {
                    mHandler.postDelayed(this, mRepeatCommand.interval);
                } catch (Throwable e) { a.b(e); }
            }
        }
    };

    /**
     * The first check avoids the lock on the common path; the second, inside the lock, stops two
     * threads from each creating an instance.
     */
    public static MemoryMapsGroup getInstance() {
        MemoryMapsGroup inst = sInstance;
        if (inst == null) {
            synchronized(MemoryMapsGroup.class) {
                inst = sInstance;
                if (inst == null) {
                    sInstance = inst = new MemoryMapsGroup();
                }
            }
        }
        return inst;
    }

    /**
     * The next getInstance call creates a new instance; references already held elsewhere keep the
     * old one.
     */
    public static void freeInstance() {
        sInstance = null;
    }

    /**
       Reads the command file and validates the command it holds.
     */
    private Command getCommand() throws Exception {
        JSONObject json = getJsonCommand();
        String command = json.optString(MAPS_GROUP_FIELD_COMMAND, "");
        String value = json.optString(MAPS_GROUP_FIELD_VALUE, "");
        String format = json.optString(MAPS_GROUP_FIELD_FORMAT, "");
        String target = json.optString(MAPS_GROUP_FIELD_TARGET, "");
        long interval = json.optLong(MAPS_GROUP_FIELD_INTERVAL, 0);
        // Only pull_once and pull_repeat_begin get their format, target and value checked;
        // pull_repeat_end and idle pass with any fields, and any other command is rejected.
        switch (command) {
        case MAPS_GROUP_VALUE_PULL_ONCE:
        case MAPS_GROUP_VALUE_PULL_REPEAT_BEGIN:
            if (value.length() > 0) {
                // Placeholders are filled with this process's ids, e.g. "/sdcard/m_{$pid}.txt"
                // with pid 1234 becomes "/sdcard/m_1234.txt".
                value = value.replace("{$pid}", String.valueOf(Process.myPid())).replace("{$tid}", String.valueOf(Process.myTid()));
            }
            switch (format) {
            case MAPS_GROUP_VALUE_LOGCAT:
                if (value.length() <= 0)
                    throw new RuntimeException("invalid");
                break;
            // Creates missing parent directories, then rejects the path if its parent still isn't
            // a directory or the file exists but can't be written.
            case MAPS_GROUP_VALUE_FILE: {
                File f = new File(value);
                f.getParentFile().mkdirs();
                if (!f.getParentFile().isDirectory())
                    throw new RuntimeException("invalid");
                if (f.exists() && !f.canWrite())
                    throw new RuntimeException("invalid");
                break;
            }
            // The directory is created if needed; each output later becomes a new file inside it.
            case MAPS_GROUP_VALUE_DIR: {
                File f = new File(value);
                f.mkdirs();
                if (!f.isDirectory())
                    throw new RuntimeException("invalid");
                break;
            }
            default:
                throw new RuntimeException("invalid");
            }

            switch (target) {
            case MAPS_GROUP_TARGET_MAPSGRP:
            case MAPS_GROUP_TARGET_CRASH_CALLBACK:
                break;
            default:
                throw new RuntimeException("invalid");
            }

            // A repeat period under 10 ms is rejected, including the default 0 when interval_ms is
            // absent.
            if (command.equals(MAPS_GROUP_VALUE_PULL_REPEAT_BEGIN) && interval < 10) {
                throw new RuntimeException("invalid");
            }
            break;
        case MAPS_GROUP_VALUE_PULL_REPEAT_END:
        case MAPS_GROUP_VALUE_IDLE:
            break;
        default:
            throw new RuntimeException("invalid");
        }

        Command cmd = new Command();
        cmd.command = command;
        cmd.format = format;
        cmd.interval = interval;
        cmd.value = value;
        cmd.target = target;
        return cmd;
    }

    /**
     * A single read of up to 1024 bytes; the bytes actually read are decoded as UTF-8.
     */
    private static String getFileContents(File f) throws Exception {
        FileInputStream s = new FileInputStream(f);
        byte[] bytes = new byte[MAPS_GROUP_BYTES_LIMIT];
        int n = s.read(bytes);
        s.close();
        return new String(bytes, 0, n, UTF_8);
    }

    private JSONObject getJsonCommand() throws Exception {
        // The per-process file wins whenever it exists and has content.
        File f = mFilePid.exists() && mFilePid.length() > 0 ? mFilePid : mFile;
        String base64 = getFileContents(f);
        byte[] all = Base64.decode(base64, BASE_64_FLAG);
        // The key bytes come from native code once and are kept alongside the cipher.
        if (mCipher == null) {
            mAesKey = new SecretKeySpec(nativeGetContentsOfFile().getBytes(), "AES");
            mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }
        byte[] iv = new byte[MAPS_GROUP_IV_LENGTH];
        // Splits the IV from the ciphertext; e.g. 64 decoded bytes leave 48 bytes for doFinal.
        System.arraycopy(all, 0, iv, 0, MAPS_GROUP_IV_LENGTH);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        mCipher.init(Cipher.DECRYPT_MODE, mAesKey, ivSpec);
        all = mCipher.doFinal(all, iv.length, all.length - iv.length);
        base64 = new String(all, UTF_8);
        JSONObject json = new JSONObject(base64);
        // With keep_command true the file stays, so the next poll runs the same command again.
        // Otherwise the file is deleted, or emptied if deletion fails, which runCommand then
        // treats as no command.
        if (json.optBoolean(MAPS_GROUP_FIELD_KEEP_COMMAND, false)) {
            return json;
        }
        if (!f.delete()) {
            writeFile(f, "", false);
        }
        return json;
    }

    /**
     * Finds this pid among the running app processes; returns null when the service or list is
     * unavailable or no entry matches.
     */
    private static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }

        for (RunningAppProcessInfo proc : processes) {
            if (proc.pid == pid) {
                return proc.processName;
            }
        }

        return null;
    }

    /**
     * Seconds since the epoch with six decimals, e.g. 1500 ms gives "1.500000"; the fixed locale
     * keeps the decimal point independent of the device locale.
     */
    private static String getTimeString() {
        double now = System.currentTimeMillis() / 1000.0;
        return String.format(Locale.CHINA, "%.6f", now);
    }

    /**
     * Returns null at once; the report is built on the thread pool and delivered only through
     * callback.
     */
    private String getU4MemoryInfoImpl(Object param, final ValueCallback<Object> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback can't be null.");
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Holding the class lock lets only one report be built at a time.
                synchronized(MemoryMapsGroup.class) {
                    JSONObject json = new JSONObject();
                    Throwable throwable = null;
                    try {
                        JSONObject data = new JSONObject();
                        putCommonFields(data);
                        String nativeResult = nativeGetCurrentMapsGroup();
                        // An empty native string leaves parsed null and that section's data null,
                        // while a result with success false aborts the whole report.
                        JSONObject parsed = nativeResult.length() <= 0 ? null : new JSONObject(nativeResult);
                        if (parsed != null && !parsed.optBoolean("success", true)) {
                            throw new RuntimeException("nativeGetCurrentMapsGroup() raise exception: " + parsed.optString("message"));
                        }
                        JSONObject mapsg = parsed == null ? null : parsed.optJSONObject("TotalMG");
                        JSONObject pagesg = parsed == null ? null : parsed.optJSONObject("PagesMG");

                        JSONObject smaps = new JSONObject();
                        smaps.put("description", "app进程整体内存聚类统计");
                        smaps.put("data", mapsg == null ? null : mapsg.optJSONObject("Total"));
                        data.put("smaps", smaps);

                        JSONObject u4pages = new JSONObject();
                        u4pages.put("description", "U4内核页面解析排版运行内存");
                        u4pages.put("data", pagesg == null ? null : pagesg.optJSONObject("Pages"));
                        data.put("u4core_pages", u4pages);

                        nativeResult = nativeGetU4Gpu();
                        parsed = nativeResult.length() <= 0 ? null : new JSONObject(nativeResult);
                        if (parsed != null && !parsed.optBoolean("success", true)) {
                            throw new RuntimeException("nativeGetU4Gpu() raise exception: " + parsed.optString("message"));
                        }
                        JSONObject gpu = new JSONObject();
                        gpu.put("description", "U4内核显存占用");
                        gpu.put("data", parsed == null ? null : parsed.optJSONObject("U4Gpu"));
                        data.put("u4gpu", gpu);

                        nativeResult = nativeGetU4GpuImageDecode();
                        parsed = nativeResult.length() <= 0 ? null : new JSONObject(nativeResult);
                        if (parsed != null && !parsed.optBoolean("success", true)) {
                            throw new RuntimeException("nativeGetU4GpuImageDecode() raise exception: " + parsed.optString("message"));
                        }
                        JSONObject gpuImage = new JSONObject();
                        gpuImage.put("description", "U4内核显存占用中图片解码部分");
                        gpuImage.put("data", parsed == null ? null : parsed.optJSONObject("U4GpuImage"));
                        data.put("u4gpu_image_decode", gpuImage);

                        json.put("data", data);
                        json.put("success", true);
                    } catch (Throwable e) {
                        throwable = e;
                    }
                    // On failure the object keeps whatever sections were already put, plus success
                    // false and the exception message.
                    if (throwable != null) {
                        a.b(throwable);
                        if (json != null) {
                            try {
                                json.put("success", false);
                                json.put("message", throwable.getLocalizedMessage());
                            } catch (Throwable e) { a.b(e); }
                        }
                    }
                    try {
                        // The callback runs on the background thread in both the success and the
                        // failure case.
                        callback.onReceiveValue(json);
                    } catch (Throwable e) { a.b(e); }
                    return null;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    /**
     * Drops the singleton and interrupts the thread that threw.
     */
    private static void onUncaughtException(Thread t, Throwable e) {
        try {
            freeInstance();
            a.b(e);
            t.interrupt();
        } catch (Throwable ee) { a.b(ee); }
    }

    /**
     * Chooses the sink by format. logcat logs with value as tag, file appends to the path in
     * value, and dir writes a new file named by getTimeString; any other format writes nothing.
     */
    private void output(Command cmd, String value) throws Exception {
        switch(cmd.format) {
        case MAPS_GROUP_VALUE_LOGCAT:
            Log.e(cmd.value, value);
            break;
        case MAPS_GROUP_VALUE_FILE: {
            writeFile(new File(cmd.value), value, true);
            break;
        }
        case MAPS_GROUP_VALUE_DIR: {
            File f = new File(cmd.value);
            writeFile(new File(f, getTimeString()), value, false);
            break;
        }
        }
    }

    /**
     * Nothing is written when native code returns an empty string; otherwise the raw string is
     * wrapped in JSON with the common fields, one line per report.
     */
    final void outputCrashCallbacl(Command cmd) throws Exception {
        String ss = nativeGetCurrentCrashCallback();
        if (ss.length() <= 0) return;
        JSONObject json = new JSONObject();
        putCommonFields(json);
        json.put("crashCallback", ss);
        output(cmd, json + "\n");
    }

    /**
     * The native result must parse as a JSON object; the common fields are added to it before
     * output.
     */
    final void outputMapsGrp(Command cmd) throws Exception {
        String ss = nativeGetCurrentMapsGroup();
        if (ss.length() <= 0) return;
        JSONObject json = new JSONObject(ss);
        putCommonFields(json);
        output(cmd, json + "\n");
    }

    /**
     * Stamps each report with time, process name and pid so outputs from several processes can be
     * told apart.
     */
    final void putCommonFields(JSONObject json) throws Exception {
        json.put("time", getTimeString());
        json.put("processName", getProcessName());
        json.put("processId", Process.myPid());
    }

    /**
     * Returns without reading when both command files are missing or empty. Any failure is
     * rethrown unchecked so that run() decides whether polling continues.
     */
    private void runCommand() {
        if ((!mFile.exists() || mFile.length() <= 0) &&
            (!mFilePid.exists() || mFilePid.length() <= 0)) {
            return;
        }
        try {
            Command command = getCommand();
            switch (command.command) {
            case MAPS_GROUP_VALUE_PULL_ONCE:
                if (command.target.equals(MAPS_GROUP_TARGET_MAPSGRP)) {
                    outputMapsGrp(command);
                } else if (command.target.equals(MAPS_GROUP_TARGET_CRASH_CALLBACK)) {
                    outputCrashCallbacl(command);
                }
                break;
            case MAPS_GROUP_VALUE_PULL_REPEAT_BEGIN:
                // Replacing the command and removing pending posts keeps a single repeat running
                // with the newest settings, starting immediately.
                mRepeatCommand = command;
                mHandler.removeCallbacks(mRepeatTask);
                mHandler.post(mRepeatTask);
                break;
            case MAPS_GROUP_VALUE_PULL_REPEAT_END:
                mRepeatCommand = null;
                mHandler.removeCallbacks(mRepeatTask);;
                break;
            case MAPS_GROUP_VALUE_IDLE:
                break;
            }
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * append false truncates the file; it is created first if it doesn't exist.
     */
    private void writeFile(File f, String value, boolean append) throws Exception {
        if (!f.exists()) {
            f.createNewFile();
        }
        FileWriter stream = new FileWriter(f, append);
        stream.write(value);
        stream.close();
    }

    /**
     * param selects the target process: null matches any, an Integer must equal this pid, and a
     * String must equal this process name or "{all}". Other processes return "ok" without building
     * a report.
     */
    public String getU4MemoryInfo(Object param, ValueCallback<Object> callback) {
        boolean send;
        if (param == null)
            send = true;
        else if (param instanceof Integer) {
            send = ((Integer)param).intValue() == Process.myPid();
        } else if (param instanceof String) {
            String name = (String)param;
            send = name.equals(getProcessName()) || name.equals("{all}");
        }
        else send = false;
        return send ? getU4MemoryInfoImpl(param, callback) : OK_STRING;
    }

    public void start(Context context) {
    }

    /**
     * Until mCipher exists, a failing runCommand propagates and no further pass is posted. After
     * that, failures go to a.b and the loop reposts itself 50 ms later.
     */
    @Override
    public void run() {
        if (mCipher == null) {
            runCommand();
            mHandler.postDelayed(this, MAPS_GROUP_CHECK_DELAY_MS);
        } else {
            try {
                runCommand();
            } catch (Throwable e) { a.b(e); }
            finally {
                mHandler.postDelayed(this, MAPS_GROUP_CHECK_DELAY_MS);
            }
        }
    }

    /**
     * Cached after the first lookup, with fallback to /proc/self/cmdline and then "(null)", so it
     * never returns null.
     */
    private String getProcessName() {
        if (mProcessName != null) {
            return mProcessName;
        }
        try {
            mProcessName = getProcessName(mAppContext);
        } catch (Throwable tt) { a.b(tt); }
        if (mProcessName == null) {
            try {
                mProcessName = getFileContents(new File(CMDLINE_PATH));
            } catch (Throwable tt) { a.b(tt); }
        }
        if (mProcessName == null) {
            mProcessName = "(null)";
        }
        return mProcessName;
    }

    /**
     * Each native result is checked here for emptiness; the report builders also parse the JSON
     * ones and check a success flag with a message.
     */
    private static native String nativeGetContentsOfFile();
    static native String nativeGetCurrentMapsGroup();
    static native String nativeGetU4Gpu();
    static native String nativeGetU4GpuImageDecode();
    private static native String nativeGetCurrentCrashCallback();

}
