/*
 * Reports scan metrics through AppMonitor. Init time runs from markInitStart to reportInit,
 * recognition time runs between the ScancodeGlobalState start and stop callbacks, and exception
 * codes go through the static commitException. Each commit returns early when OrangeUtil.d() is
 * false, then registers its measure and dimension set once per process, then commits dimension
 * values built from ScanConfig.a(), the config ids and its own fields. The commit methods are
 * static synchronized and catch and print any Throwable.
 */
package com.taobao.taobao.scancode.Monitor;

import android.os.SystemClock;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.taobao.scancode.common.ScanConfig;
import com.taobao.taobao.scancode.common.util.OrangeUtil;
import com.taobao.taobao.scancode.common.util.ScancodeUtil;

public class ScancodeInfoMonitor implements ScancodeGlobalState.IScancodeLifecycleListener {
    /**
     * These three flags record that the matching register method has run. They are static, so
     * registration happens once per process across all instances, and they are only set inside the
     * synchronized commit methods.
     */
    private static boolean recognitionRegistered = false;

    private static boolean initRegistered = false;

    private static boolean exceptionRegistered = false;

    public static final String MEASURE_NAME = "recognition_time";

    public static final String INIT_MEASURE_NAME = "init_time";

    public static final String EXCEPTION_MEASURE_NAME="exceptions";

    /**
     * Set in onScancodeStart. If no start arrived, it stays 0 and onScancodeStop reports the full
     * elapsed realtime since boot.
     */
    private long recognitionStartTime = 0;

    /**
     * Set by markInitStart. If reportInit runs without it, the reported time is measured from 0.
     */
    private long initStartTime = 0;

    /**
     * Sent as the camera_config_id dimension in init and recognition commits; defaults to "0".
     */
    private String cameraConfigId = "0";

    /**
     * Sent as pipline_config_id and replaced through setPiplineConfigId. The spelling must match
     * the dimension name that was registered.
     */
    private String piplineConfigId = "0";

    private static final String ALARM_MODULE = "TaoBao_ScanCode";

    /**
     * Static, so only the first reportInit in the process sends cold_start "1".
     */
    private static boolean coldStart = true;


    /**
     * regist monitor info
     */
    private static void registerRecognitionMeasure() {
        // The dimension names registered here, such as "sdk_type" and "success", must match the
        // keys commitRecognition sets on its DimensionValueSet.
        DimensionSet dimensionSet = DimensionSet.create();

        dimensionSet.addDimension(new Dimension("scan_version", "1.0.0"));
        dimensionSet.addDimension(new Dimension("camera_config_id", "0"));
        dimensionSet.addDimension(new Dimension("sdk_type", "unknown"));
        dimensionSet.addDimension(new Dimension("pipline_config_id", "0"));
        dimensionSet.addDimension(new Dimension("success","0"));
        AppMonitor.register(ALARM_MODULE, MEASURE_NAME, MeasureSet.create().addMeasure(MEASURE_NAME), dimensionSet);
    }

    private static void registerInitMeasure() {
        DimensionSet dimensionSet = DimensionSet.create();

        dimensionSet.addDimension(new Dimension("scan_version", "1.0.0"));
        dimensionSet.addDimension(new Dimension("camera_config_id", "0"));
        dimensionSet.addDimension(new Dimension("pipline_config_id", "0"));
        dimensionSet.addDimension(new Dimension("cold_start", "0"));

        AppMonitor.register(ALARM_MODULE, INIT_MEASURE_NAME, MeasureSet.create().addMeasure(INIT_MEASURE_NAME), dimensionSet);
    }

    private static void registerExceptionMeasure(){
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(new Dimension("scan_version","1.0.0"));
        dimensionSet.addDimension(new Dimension("camera_config_id","0"));
        dimensionSet.addDimension(new Dimension("pipline_config_id","0"));
        dimensionSet.addDimension(new Dimension("scan_exception_code","0"));
        // Registered with an empty MeasureSet because exception events carry only dimensions;
        // commitException likewise commits an empty MeasureValueSet.
        AppMonitor.register(ALARM_MODULE,EXCEPTION_MEASURE_NAME,MeasureSet.create(),dimensionSet);
    }

    public String getPiplineConfigId() {
        return this.piplineConfigId;
    }

    public String getCameraConfigId() {
        return this.cameraConfigId;
    }

    public void setPiplineConfigId(String piplineConfigId) {
        this.piplineConfigId = piplineConfigId;
    }

    public void markInitStart() {
        initStartTime = SystemClock.elapsedRealtime();
    }

    public void reportInit() {
        // Elapsed milliseconds as a float. For example, markInitStart at 10000 and reportInit at
        // 10350 commits 350, with cold_start "1" on the first call.
        float time = SystemClock.elapsedRealtime() - initStartTime;
        commitInit(time, cameraConfigId, piplineConfigId, coldStart);
        // coldStart is cleared even when commitInit returned early without committing.
        coldStart = false;
    }

    @Override
    public void onScancodeStart() {
        recognitionStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onScancodeStop(boolean succeeded, String result) {
        long recognitionTime = (SystemClock.elapsedRealtime() - recognitionStartTime);
        // The result recorded through setResult goes into the sdk_type dimension. For example, a
        // start at 5000 and a stop at 5820 commits 820 with success "1" when succeeded is true.
        commitRecognition(result, cameraConfigId, piplineConfigId, succeeded, recognitionTime);
    }



    private static synchronized void commitInit(float time, String cameraConfigId, String pipelineConfigId, boolean coldStart) {
        try {
            // Returning here skips registration as well, so the flag stays false and registration
            // is tried again on a later commit.
            if (!OrangeUtil.d()) {
                return;
            }
            // Registration must happen before the first commit and only once, guarded by the
            // static flag under the class lock.
            if (!initRegistered) {
                registerInitMeasure();
                initRegistered = true;
            }

            DimensionValueSet dimensionValueSet = DimensionValueSet.create();

            dimensionValueSet.setValue("scan_version", ScanConfig.a());
            dimensionValueSet.setValue("camera_config_id", cameraConfigId);
            dimensionValueSet.setValue("pipline_config_id", pipelineConfigId);
            dimensionValueSet.setValue("cold_start", coldStart ? "1" : "0");

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(INIT_MEASURE_NAME, time);

            AppMonitor.Stat.commit(ALARM_MODULE, INIT_MEASURE_NAME, dimensionValueSet, measureValueSet);

            ScancodeUtil.a(INIT_MEASURE_NAME + "=%s", "" + time);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static synchronized void commitRecognition(String sdkType,String cameraConfigId,String pipelineConfigId,boolean success,long recognitionTime){
        try{
            if(!OrangeUtil.d()){
                return;
            }

            if(!recognitionRegistered){
                registerRecognitionMeasure();
                recognitionRegistered = true;
            }

            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("scan_version",ScanConfig.a());
            dimensionValueSet.setValue("camera_config_id",cameraConfigId);
            dimensionValueSet.setValue("pipline_config_id",pipelineConfigId);
            dimensionValueSet.setValue("sdk_type",sdkType);
            dimensionValueSet.setValue("success",success?"1":"0");

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(MEASURE_NAME,recognitionTime);

            AppMonitor.Stat.commit(ALARM_MODULE,MEASURE_NAME,dimensionValueSet,measureValueSet);

            ScancodeUtil.a(MEASURE_NAME + "=%s,success=%s,sdk_type=%s,pipline_config_id=%s", "" + recognitionTime, "" + (success?"1":"0"),sdkType,pipelineConfigId);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Static, so it can be called without an instance; errCode is sent as a decimal string, so -3
     * becomes "-3".
     */
    public static synchronized void commitException(String cameraConfigId,String pipelineConfigId,int errCode){
        try{
            if(!OrangeUtil.d()){
                return;
            }

            if(!exceptionRegistered){
                registerExceptionMeasure();
                exceptionRegistered = true;
            }

            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("scan_version",ScanConfig.a());
            dimensionValueSet.setValue("camera_config_id",cameraConfigId);
            dimensionValueSet.setValue("pipline_config_id",pipelineConfigId);
            dimensionValueSet.setValue("scan_exception_code",""+errCode);

            MeasureValueSet measureValueSet = MeasureValueSet.create();

            AppMonitor.Stat.commit(ALARM_MODULE,EXCEPTION_MEASURE_NAME,dimensionValueSet,measureValueSet);

            ScancodeUtil.a("expCode=%s", "" + errCode);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

}
