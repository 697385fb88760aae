/*
 * Gathers CPU and GPU details for device scoring, reports them to an ApmDeviceInfoCallback and
 * saves them in the "apm" SharedPreferences. Construction does the CPU work synchronously: it
 * counts cores, guesses a name and brand from the hardware and board-platform strings, then reads
 * per-core maximum frequencies from sysfs. GPU details need a GL context, so getGpuInfo attaches
 * an invisible GLSurfaceView. Once its surface exists, the renderer reads the renderer and vendor
 * strings, looks up a maximum GPU clock in several sysfs locations and reports through the
 * callback. Fields are package-visible, and ApmEvaluateScore reads gpuName and gpuBrand directly.
 */
package com.taobao.monitor.adapter.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.monitor.impl.common.Global;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ApmHardWareInfo {

    /**
     * Filled from Runtime.availableProcessors in the constructor; it sizes cpuFreqs, so it must be
     * set before readCpuMaxFreqs runs.
     */
    int cpuCount = 0;
    /**
     * Highest and lowest per-core maximum frequency in GHz, both 0 when no sysfs file could be
     * read.
     */
    float maxCpuFreq;
    float minCpuFreq;
    /**
     * Per-core maximum frequency in GHz, indexed by core number; a core whose file is absent keeps
     * 0.
     */
    float[] cpuFreqs;
    /**
     * GPU maximum clock after the raw sysfs value is divided by one million; set only when the
     * renderer's surface is created.
     */
    long gpuMaxFreq;

    String cpuName;
    String cpuBrand;
    String gpuName;
    String gpuBrand;
    /**
     * Holds a reference to the probe view added to decorView.
     */
    OnlineGLSurfaceView glSurfaceView;

    ViewGroup decorView;
    /**
     * One editor shared by CPU detection and the GL renderer; each writer calls apply after its
     * puts.
     */
    private final SharedPreferences.Editor prefsEditor;
    private final ApmDeviceInfoCallback callback;

    ApmHardWareInfo(ApmDeviceInfoCallback callback) {
        this.callback = callback;
        prefsEditor = Global.instance().context().getSharedPreferences("apm", Context.MODE_PRIVATE).edit();
        // Order matters: callback and prefsEditor are assigned above because detectCpuInfo uses
        // them, and countCpuCores must run before readCpuMaxFreqs sizes its array from cpuCount.
        countCpuCores();
        detectCpuInfo();
        readCpuMaxFreqs();
    }

    /**
     * Like any view change, this must run on the activity's UI thread. Adding the 1x1 view with
     * alpha 0 makes GLSurfaceView create its surface and call GpuRenderer.onSurfaceCreated on the
     * GL thread, so GPU info arrives later. Any failure, such as a decor view that is not a
     * ViewGroup, is printed and swallowed.
     */
    @Keep
    public void getGpuInfo(final Activity activity) {
        try {
            decorView = (ViewGroup) activity.getWindow().getDecorView();
            if (decorView != null) {
                glSurfaceView = new OnlineGLSurfaceView(activity);
                glSurfaceView.setAlpha(0f);
                ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(1, 1);
                decorView.addView(glSurfaceView, vl);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches its result: once maxCpuFreq is positive and the array exists, later calls return at
     * once. cpuinfo_max_freq holds kHz, so dividing by 1E6 gives GHz; for example, 2841600 becomes
     * 2.8416.
     */
    private float readCpuMaxFreqs() {
        if (maxCpuFreq > 0 && cpuFreqs != null) {
            return maxCpuFreq;
        }
        if (cpuFreqs == null) {
            cpuFreqs = new float[cpuCount];
        }
        try {
            for (int i = 0; i < cpuCount; i++) {
                File freqCheck = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                if (freqCheck.exists()) {
                    FileReader cpuInfoMaxFreqFileReader = new FileReader(freqCheck);
                    BufferedReader cpuInfoMaxFreqReader = new BufferedReader(cpuInfoMaxFreqFileReader);
                    String maxFreq = cpuInfoMaxFreqReader.readLine();

                    cpuInfoMaxFreqFileReader.close();

                    if (maxFreq != null) {
                        // A non-numeric line throws NumberFormatException, which ends the whole
                        // loop in the catch below; cores already read keep their values.
                        float maxFreq_Float = Long.parseLong(maxFreq) / 1E6F;
                        cpuFreqs[i] = maxFreq_Float;

                        if (maxCpuFreq < maxFreq_Float) {
                            maxCpuFreq = maxFreq_Float;
                        }
                        // 0 means unset here, so the first readable core seeds the minimum.
                        if (minCpuFreq == 0) {
                            minCpuFreq = maxFreq_Float;
                        } else if (minCpuFreq > maxFreq_Float) {
                            minCpuFreq = maxFreq_Float;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // If no core was readable, both bounds end at 0.
        if (minCpuFreq == 0) {
            minCpuFreq = maxCpuFreq;
        }
        return maxCpuFreq;
    }

    private int countCpuCores() {
        int cores = Runtime.getRuntime().availableProcessors();
        cpuCount = cores;
        return cores;
    }

    /**
     * Called from the constructor while cpuName and cpuBrand are still null, so the detection
     * branch runs unless Build.HARDWARE is empty.
     */
    void detectCpuInfo() {
        String hardware = android.os.Build.HARDWARE.toUpperCase();
        String cpuInfo = hardware;

        if (!TextUtils.isEmpty(cpuInfo) && (TextUtils.isEmpty(cpuName) || TextUtils.isEmpty(cpuBrand))) {
            if (cpuInfo.contains("EXYNOS")) {
                cpuInfo = cpuInfo.replace("samsung", "");
            } else {
                String newInfo = null;
                try {
                    // 通过隐藏的Build.getString读取ro.board.platform
                    Class<?> clazz = Class.forName("android.os.Build");
                    Method getString = clazz.getDeclaredMethod("getString", String.class);
                    getString.setAccessible(true);
                    // Any reflection failure leaves newInfo null, and a platform of "mtk" is
                    // swapped for the hardware string.
                    newInfo = (String) getString.invoke(Build.class, "ro.board.platform");
                    if (newInfo != null) {
                        if (newInfo.equals("mtk")) {
                            newInfo = cpuInfo;
                        }
                    }
                } catch (Exception ex) {

                }
                // The hardware string replaces an empty, "unknown" or listed-marker platform value
                // only when it has at least 4 characters. Otherwise newInfo can stay null, and the
                // method then returns below without reporting or saving anything.
                if (cpuInfo != null && cpuInfo.length() >= 4) {
                    if (TextUtils.isEmpty(newInfo)
                            || newInfo.equals("unknown")
                            || newInfo.contains("samsungexynos")
                            || newInfo.contains("mrvl")) {
                        newInfo = cpuInfo;
                    }
                }
                cpuInfo = newInfo;
            }

            if (cpuInfo != null) {
                cpuInfo = cpuInfo.toUpperCase();
            } else {
                return;
            }

            // Checks run in order and the first match wins. Short markers such as "MT", "HI", "SP"
            // and "SC" catch any name that contains them and matched no earlier rule: "MT6765"
            // takes the "MT" branch, and a name holding both "MSM" and "SC" takes the earlier
            // branch.
            if (cpuInfo.contains("EXYNOS") || cpuInfo.contains("SMDK") || cpuInfo.contains("UNIVERSAL")) {
                cpuBrand = "三星";
            } else if (cpuInfo.contains("MSM") || cpuInfo.contains("APQ") || cpuInfo.contains("QSD") || cpuInfo.contains("SDM")) {
                cpuBrand = "高通";
            } else if (cpuInfo.contains("REDHOOKBAY") || cpuInfo.contains("MOOREFIELD") || cpuInfo.contains("MERRIFIELD")) {
                cpuBrand = "英特尔";
            } else if (cpuInfo.contains("MT")) {
                cpuBrand = "联发科";
            } else if (cpuInfo.contains("OMAP")) {
                cpuBrand = "德州仪器";
            } else if (cpuInfo.contains("PXA")) {
                cpuBrand = "Marvell";
            } else if (cpuInfo.contains("HI") || cpuInfo.contains("K3")) {
                cpuBrand = "华为海思";
            } else if (cpuInfo.contains("SP") || cpuInfo.contains("SC")) {
                cpuBrand = "展讯";
            } else if (cpuInfo.contains("TEGRA") || cpuInfo.contains("NVIDIA")) {
                cpuBrand = "NVIDIA";
            } else if (cpuInfo.startsWith("LC")) {
                cpuBrand = "联芯科技";
            } else {
                // Unmatched names use the uppercased Build.HARDWARE as the brand, not the platform
                // string.
                cpuBrand = hardware;
            }
            cpuName = cpuInfo;
        }

        // Reached whenever the method does not return early, including when the detection branch
        // was skipped, so the current values are reported and saved again.
        callback.cpuInfo(cpuName, cpuBrand);
        prefsEditor.putString("CPU_NAME", cpuName);
        prefsEditor.putString("CPU_BRAND", cpuBrand);
        prefsEditor.apply();
    }

    /**
     * Only onSurfaceCreated does work; the view never draws anything.
     */
    class GpuRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            try {
                // Runs on the GLSurfaceView render thread, so gpuName, gpuBrand and gpuMaxFreq are
                // written from that thread.
                gpuName = gl.glGetString(GL10.GL_RENDERER);
                gpuBrand = gl.glGetString(GL10.GL_VENDOR);
                gpuMaxFreq = readGpuMaxFreq();

                // The callback runs before the prefs are written; if it throws, the catch below
                // drops the error and GPU_NAME and GPU_BRAND are not saved on this run.
                callback.gpuInfo(gpuName, gpuBrand);

                prefsEditor.putString("GPU_NAME", gpuName);
                prefsEditor.putString("GPU_BRAND", gpuBrand);

                prefsEditor.apply();
            } catch (Throwable th) {
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }
    }

    class OnlineGLSurfaceView extends GLSurfaceView {

        GpuRenderer mRenderer;

        public OnlineGLSurfaceView(Context context) {
            super(context);
            // setEGLConfigChooser must come before setRenderer; this asks for 8 bits each of red,
            // green, blue and alpha, with no depth or stencil buffer.
            this.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            mRenderer = new GpuRenderer();
            this.setRenderer(mRenderer);
        }

    }

    /**
     * Tries sources in order and returns the first positive value. The order is: the gpusysfs
     * gpu_max_clock or max_freq file, then the first /sys/class/devfreq entry whose name contains
     * "kgsl", then a recursive scan of /sys/devices. Raw values are divided by 1000 twice with
     * integer division, so 600000000 gives 600.
     */
    long readGpuMaxFreq() {
        long gpuMaxFreq = 0;
        try {
            File gpuFreqFile = new File("/sys/devices/platform/gpusysfs/gpu_max_clock");
            if (!gpuFreqFile.exists()) {
                gpuFreqFile = new File("/sys/devices/platform/gpusysfs/max_freq");
            }
            if (gpuFreqFile.exists()) {
                FileReader gpuFreqReader = new FileReader(gpuFreqFile);
                BufferedReader bsr = new BufferedReader(gpuFreqReader);
                String line = bsr.readLine();
                if (line != null) {
                    gpuMaxFreq = Long.parseLong(line);
                    if (gpuMaxFreq > 0) {
                        gpuMaxFreq = gpuMaxFreq / 1000 / 1000;
                    }
                }
                gpuFreqReader.close();
                if (gpuMaxFreq > 0) {
                    return gpuMaxFreq;
                }
            }
            File gpuFreqFileDir = new File("/sys/class/devfreq/");
            if (gpuFreqFileDir.exists() && gpuFreqFileDir.isDirectory()) {
                File[] gpuFiles = gpuFreqFileDir.listFiles();
                if (gpuFiles == null) {
                    return 0;
                }
                for (int i = 0; i < gpuFiles.length; i++) {
                    if (gpuFiles[i].getName().contains("kgsl")) {
                        gpuFreqFile = new File(gpuFiles[i].getAbsolutePath() + "/max_freq");
                        if (!gpuFreqFile.exists()) {
                            gpuFreqFile = new File(gpuFiles[i].getAbsolutePath() + "/max_gpuclk");
                        }
                        if (gpuFreqFile.exists()) {
                            FileReader gpuFreqReader = new FileReader(gpuFreqFile);
                            BufferedReader bsr = new BufferedReader(gpuFreqReader);
                            String line = bsr.readLine();
                            if (line != null) {
                                gpuMaxFreq = Long.parseLong(line);
                                if (gpuMaxFreq > 0) {
                                    gpuMaxFreq = gpuMaxFreq / 1000 / 1000;
                                }
                            }
                            gpuFreqReader.close();
                        }
                        // Only the first kgsl entry is tried, even when its file is missing or
                        // holds 0.
                        break;
                    }
                }
            }
        } catch (Exception ex2) {
        }

        // An exception above also lands here with gpuMaxFreq possibly 0, which starts the
        // /sys/devices scan.
        if (gpuMaxFreq == 0) {
            gpuMaxFreq = readGpuMaxFreqFromDir("/sys/devices/");
        }
        return gpuMaxFreq;
    }

    /**
     * Depth-first search: child directories whose names contain "kgsl" are searched first, and the
     * first positive result returns. Otherwise this directory's own max_freq, or failing that
     * max_gpuclk, is read. Returns 0 when nothing is found, the directory cannot be listed or
     * parsing fails.
     */
    long readGpuMaxFreqFromDir(String dir) {
        long gpuMaxFreq = 0;
        FileReader gpuFreqReader = null;
        try {
            File sysfsDir = new File(dir);
            if (sysfsDir.exists() && sysfsDir.isDirectory()) {
                File[] files = sysfsDir.listFiles();
                if (files == null) {
                    return 0;
                }
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file != null && file.getName().contains("kgsl") && file.isDirectory()) {
                        gpuMaxFreq = readGpuMaxFreqFromDir(file.getAbsolutePath());
                        if (gpuMaxFreq > 0) {
                            return gpuMaxFreq;
                        }
                    }
                }
            }

            File gpuFreqFile = new File(dir + "/max_freq");
            if (!gpuFreqFile.exists()) {
                gpuFreqFile = new File(dir + "/max_gpuclk");
            }
            if (!gpuFreqFile.exists()) {
                return gpuMaxFreq;
            }
            gpuFreqReader = new FileReader(gpuFreqFile);
            BufferedReader bsr = new BufferedReader(gpuFreqReader);
            String line = bsr.readLine();
            if (line != null) {
                gpuMaxFreq = Long.parseLong(line);
                if (gpuMaxFreq > 0) {
                    gpuMaxFreq = gpuMaxFreq / 1000 / 1000;
                }
            }

        } catch (Exception ex2) {
        } finally {
            // The reader is closed on every path after it was opened, including parse failures.
            try {
                if (gpuFreqReader != null) {
                    gpuFreqReader.close();
                }
            } catch (Exception ex2) {
            }
        }
        return gpuMaxFreq;

    }


}
