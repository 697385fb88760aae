/*
 * Each constant describes one deployment step and carries that step's latest result.
 */
package com.taobao.update.result;

/**
 * 动态部署的各个步骤及其结果, 测试页面和结果文件读取它们
 */
public enum BundleUpdateStep {
    STEP0("Mtop更新接口检查"),
    STEP1("接口请求"),
    STEP2("存储空间检查"),
    STEP3("下载"),
    STEP4("rename patch"),
    STEP5("包合并"),
    STEP6("安装bundle"),
    STEP7("动态部署结果");

    private final String desc;
    /**
     * Result and message live on the enum constants, so they are shared by the whole process and
     * the last write wins.
     */
    private boolean success;
    private String msg;

    BundleUpdateStep(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void success(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
