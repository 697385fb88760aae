/*
 * Carries one child process's type and mode fields, and derives isolation, seccomp and a log tag
 * from the granted mode. Mode fields start at -1 and are public and mutable, while mType and TAG
 * are fixed at construction.
 */
package com.uc.process;

/**
 * 进程配置
 */
public class ServiceSetting {
    public static boolean sWillSuicide;
    /**
     * 进程类型
     */
    public final int mType;
    /**
     * 期望的进程模式
     */
    public int mMulProcModeDesired = -1;
    /**
     * 实际获得的进程模式
     */
    public int mMulProcModeGot = -1;
    /**
     * 真实的进程模式
     */
    public int mRealProcMode = -1;

    /**
     * 进程模式获取原因
     */
    public int mWhyGotThisMode;

    public final String TAG;

    public ServiceSetting(final int type) {
        mType = type;
        // Runs while mMulProcModeGot is still -1, so a Render setting always gets
        // "Render.NN.ServiceSetting" and a GPU one "GPU.ServiceSetting"; later mode changes do not
        // update TAG.
        TAG = calcLogTag("ServiceSetting");
    }

    public static boolean willSuicide() {
        return sWillSuicide;
    }

    public boolean forGPU() {
        return 1 == this.mType;
    }

    public boolean forRender() {
        return this.mType == 0;
    }

    private String calcLogTag(final String tag) {
        final StringBuilder typeTag = new StringBuilder();
        typeTag.append(ProcessType.ProcessTypeNames.describe(mType));

        if (mType == 0) {
            if (isIsolated()) {
                typeTag.append(".I");
            } else {
                typeTag.append(".N").append(seccompEnable() ? "S" : "N");
            }
        }

        typeTag.append('.').append(tag);
        return typeTag.toString();
    }

    public int got() {
        return this.mMulProcModeGot;
    }

    public boolean isIsolated() {
        if (forGPU()) {
            return false;
        }

        // For non-GPU types, granted modes 2 and 12 count as isolated; mode 2 also counts as
        // seccomp below.
        return mMulProcModeGot == 2 ||
                mMulProcModeGot == 12;
    }

    public int realMode() {
        return mRealProcMode;
    }

    public boolean seccompEnable() {
        if (this.forGPU()) {
            return false;
        } else {
            return mMulProcModeGot == 1 || mMulProcModeGot == 2;
        }
    }

    public int why() {
        return mWhyGotThisMode;
    }

}
