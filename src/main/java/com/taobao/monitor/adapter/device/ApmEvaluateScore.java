/*
 * Produces a device performance score and the CPU and GPU names behind it, and reports each result
 * to a wrapped ApmDeviceInfoCallback. loadCachedScore first replays GPU info, then CPU info, then
 * the score from the "apm" SharedPreferences. At the first missing item it computes a fresh score,
 * reports it, caches it under DEVICE_SCORE and returns false. Computing a score builds a new
 * ApmHardWareInfo with this object as its callback, so CPU detection flows back through cpuInfo. A
 * GPU probe started by refreshGpuInfo comes back through gpuInfo, which recomputes and recaches
 * the score.
 */
package com.taobao.monitor.adapter.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.monitor.impl.common.Global;

public class ApmEvaluateScore implements ApmDeviceInfoCallback {

    /**
     * Outer receiver: every value this class learns, cached or computed, is forwarded here.
     */
    private final ApmDeviceInfoCallback callback;

    /**
     * Set only by computeDeviceScore and replaced on each run; it stays null after a
     * loadCachedScore call that found everything cached.
     */
    private ApmHardWareInfo hardWareInfo;

    public ApmEvaluateScore(ApmDeviceInfoCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns true only when GPU name and brand, CPU name and brand, and a score other than -1 are
     * all cached; the cached score is then reported without probing hardware. A false return means
     * a score was just computed, reported and stored.
     */
    public boolean loadCachedScore() {
        SharedPreferences prefs = Global.instance().context().getSharedPreferences("apm", Context.MODE_PRIVATE);

        String cachedGpuName = prefs.getString("GPU_NAME", "");
        String cachedGpuBrand = prefs.getString("GPU_BRAND", "");
        // Both strings must be non-empty; a name without a brand, or the reverse, counts as
        // missing.
        if (!TextUtils.isEmpty(cachedGpuBrand) && !TextUtils.isEmpty(cachedGpuName)) {
            callback.gpuInfo(cachedGpuName, cachedGpuBrand);
        }else{
            // gpu信息还没收集，先算一个分
            int deviceScore = computeDeviceScore();
            callback.deviceScore(deviceScore);
            // 缓存best效果的分数，不一定是最优的
            SharedPreferences.Editor sp = prefs.edit();
            sp.putInt("DEVICE_SCORE", deviceScore);
            sp.apply();
            return false;
        }

        String cachedCpuName = prefs.getString("CPU_NAME", "");
        String cachedCpuBrand = prefs.getString("CPU_BRAND", "");
        if (!TextUtils.isEmpty(cachedCpuName) && !TextUtils.isEmpty(cachedCpuBrand)) {
            callback.cpuInfo(cachedCpuName, cachedCpuBrand);
        }else{
            // cpu信息还没收集，先算一个分
            int deviceScore = computeDeviceScore();
            callback.deviceScore(deviceScore);
            // 缓存best效果的分数，不一定是最优的
            SharedPreferences.Editor sp = prefs.edit();
            sp.putInt("DEVICE_SCORE", deviceScore);
            sp.apply();
            return false;
        }

        // -1 is the default returned when DEVICE_SCORE was never written.
        int cachedDeviceScore = prefs.getInt("DEVICE_SCORE", -1);
        if (cachedDeviceScore != -1) {
            callback.deviceScore(cachedDeviceScore);
            return true;
        }else{
            // 按cpu gpu信息综合算一个分
            int deviceScore = computeDeviceScore();
            callback.deviceScore(deviceScore);
            // 缓存best效果的分数，不一定是最优的
            SharedPreferences.Editor sp = prefs.edit();
            sp.putInt("DEVICE_SCORE", deviceScore);
            sp.apply();
            return false;
        }
    }


    /**
     * Sums the component scores with fixed weights and caps the total at 100; no lower bound is
     * applied. Creating ApmHardWareInfo here runs its CPU detection, which reports cpuInfo and
     * writes CPU_NAME and CPU_BRAND before any component score is read.
     */
    private int computeDeviceScore(){
        hardWareInfo = new ApmHardWareInfo(this);

        ApmHardwareBrand hardwareBrandTask = new ApmHardwareBrand();
        int brandScore = hardwareBrandTask.getScore();

        ApmHardwareCpuCount hardwareCpuCountTask = new ApmHardwareCpuCount();
        int cpuCountScore = hardwareCpuCountTask.getScore();
        ApmHardwareCpu hardwareCpuTask = new ApmHardwareCpu(hardWareInfo);
        int cpuScore = hardwareCpuTask.getScore();
        ApmHardwareOsVersion hardwareOsVersionTask = new ApmHardwareOsVersion();
        int osSdkScore = hardwareOsVersionTask.getScore();

        ApmHardwareTotalMemory hardwareTotalMemoryTask = new ApmHardwareTotalMemory();
        int totalMemoryScore = hardwareTotalMemoryTask.getScore();
        ApmHardwareJavaMemory hardwareJavaMemoryTask = new ApmHardwareJavaMemory();
        int javaMemScore = hardwareJavaMemoryTask.getScore();

        ApmHardwareScreen hardwareScreenTask = new ApmHardwareScreen();
        int screenScore = hardwareScreenTask.getScore();
        ApmHardwareStorage hardwareStorageTask = new ApmHardwareStorage();
        int storageScore = hardwareStorageTask.getScore();

        ApmHardwareOpenGL hardwareOpenGLTask = new ApmHardwareOpenGL();
        int openGlScore = hardwareOpenGLTask.getScore();

        ApmHardwareModel hardwareModelTask = new ApmHardwareModel();
        int modelSocreScore = hardwareModelTask.getScore();

        int scoreA = cpuCountScore;
        int scoreB = cpuScore;
        int scoreC = osSdkScore;
        int scoreD = totalMemoryScore;
        int scoreE = javaMemScore;
        int scoreF = screenScore;
        int scoreG = storageScore;
        int scoreH = openGlScore;

        int scoreI = 0;
        int cpuFallbackScore = hardwareCpuTask.getFallbackScore(hardWareInfo);
        int gpuScore = new ApmHardwareGpu(hardWareInfo).getScore();
        // A GPU score of 0 is treated as absent and estimated from CPU scores, for example scoreB
        // 6, scoreA 6 and fallback 4 give 6*0.5 + 6*0.5 + 4*0.25 = 7.
        if (gpuScore == 0) {
            // 没有gpu分数时用cpu相关分数估算
            float g2 = 0.5F;
            float g3 = 0.25F;
            scoreI = (int) ((float) scoreB * g2 + (float) scoreA * g2 + (float) cpuFallbackScore * g3);
        } else {
            scoreI = gpuScore;
        }

        final float h1 = 2F;
        final float h2 = 1.5F;
        final float h3 = 0.5F;
        // CPU score weighs 2, total memory 1.5, core count, Java memory, screen, storage and
        // OpenGL 0.5, and brand, OS, GPU and model 1. Example: brand 5, A 6, B 6, C 10, D 8, E 6,
        // F 7, G 5, H 6, I 7, model 5 gives 5+3+12+10+12+3+3.5+2.5+3+7+5 = 66.
        float fFinalScore = brandScore + scoreA * h3 + scoreB * h1 + scoreC + scoreD * h2 + scoreE * h3 +
                scoreF * h3 + scoreG * h3 + scoreH * h3 + scoreI + modelSocreScore;
        // Math.round rounds halves upward, so a sum of 65.5 becomes 66.
        int finalScore = Math.round(fFinalScore);
        if (finalScore > 100) {
            finalScore = 100;
        }

        return finalScore;
    }

    /**
     * Does nothing until computeDeviceScore has run, so after a load that returned true no GPU
     * probe starts. It also skips the probe when the current hardWareInfo already holds both GPU
     * strings. The probe adds a view, so the activity's window must be live.
     */
    public void refreshGpuInfo(Activity activity) {
        if (hardWareInfo != null ) {
            if (TextUtils.isEmpty(hardWareInfo.gpuName) || TextUtils.isEmpty(hardWareInfo.gpuBrand)) {
                hardWareInfo.getGpuInfo(activity);
            }
        }
    }

    @Override
    public void deviceScore(int score) {
        callback.deviceScore(score);
    }

    @Override
    public void cpuInfo(String model, String brand) {
        callback.cpuInfo(model, brand);
    }

    /**
     * Reached from ApmHardWareInfo's GL renderer after the GPU strings are read, so it runs on the
     * GL thread. It recomputes the score, which creates a fresh ApmHardWareInfo and rereads every
     * component, then overwrites the cached DEVICE_SCORE.
     */
    @Override
    public void gpuInfo(String model, String brand) {
        callback.gpuInfo(model, brand);
        int deviceScore = computeDeviceScore();
        callback.deviceScore(deviceScore);
        // 缓存best效果的分数，不一定是最优的
        SharedPreferences prefs = Global.instance().context().getSharedPreferences("apm", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = prefs.edit();
        sp.putInt("DEVICE_SCORE", deviceScore);
        sp.apply();
    }
}
