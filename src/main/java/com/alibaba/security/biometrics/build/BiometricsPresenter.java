/*
 * Connects a biometrics activity's lifecycle callbacks to a BiometricsLogic, which init creates
 * and the other methods forward to. Until init runs, logic is null and each forwarding method does
 * nothing or returns a fallback: -99999 from getStatus, -1 from getState. onBackPressed sets
 * waitingRetry, and the next onResume consumes that flag instead of resuming detection, unless the
 * logic's state is 6, 7 or 8. The ActivityCallback methods here return false except for the two
 * onResume branches that handle the retry limit or a pending retry.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseAlBioActivity;
import com.alibaba.security.biometrics.component.AudioSettingComponent;
import com.alibaba.security.biometrics.logic.view.ALBiometricsDialogParentView;
import com.alibaba.security.biometrics.logic.view.ALBiometricsParentView;
import com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;

/**
 * 人脸控制器.
 */
@ModuleEntry2
public class BiometricsPresenter extends BasePresenter2<BiometricsModel, AbsBiometricsParentView, BiometricsLogic>
        implements ActivityCallback {

    /**
     * 是否正在关闭
     */
    public boolean      closing;

    /**
     * 配置信息 {@link ALBiometricsConfig}
     */
    public ALBiometricsConfig config;

    /**
     * 控制器逻辑
     */
    public BiometricsLogic logic;

    /**
     * 是否等待重试
     */
    public boolean waitingRetry;

    /**
     * Holds this presenter, so close clicks end up in setFinished with the config's exit-alert
     * choice.
     */
    public View.OnClickListener closeListener = new CloseClickListener(this);

    public boolean isClosing() {
        return closing;
    }

    /**
     * help function
     *
     * @param presenter presenter
     * @return 配置信息
     */
    public static ALBiometricsConfig getConfig(BiometricsPresenter presenter) {
        // Static accessor used by CloseClickListener. It returns null before init has stored a
        // config.
        return presenter.config;
    }

    /**
     * 设置点击退出按钮是否弹出确认dialog
     *
     * @param shouldShow 是否弹出
     */
    public void setFinished(boolean shouldShow) {
        if (logic != null) {
            logic.close(shouldShow);
        }
    }

    @Override
    public boolean onPause(BaseAlBioActivity activity) {
        if (logic != null) {
            logic.onPause();
        }
        return false;
    }

    @Override
    public boolean onResume(BaseAlBioActivity activity) {
        if (logic == null) {
            return false;
        }
        // The business retry limit is checked first. It routes error -10405 through onError, which
        // stops the logic before forwarding, and returns true without resuming.
        if (RetryState.getInstance().reachBusinessRetryLimit) {
            onError(-10405, "onResume ERROR_USER_RETRY_LIMITED");
            return true;
        }
        // Pending retry after a back press: clear the flag, report event 10029 and return true
        // without resuming. When the state is 6, 7 or 8 the flag stays set and detection resumes
        // as usual.
        if (waitingRetry && logic.getState() != 6
                && logic.getState() != 7
                && logic.getState() != 8) {
            waitingRetry = false;
            EventReporter.getInstance().report("10029", null);
            return true;
        }
        // 重新开始检测
        logic.onResume();

        // 设置Sound状态
        setAudioMuted(!ComponentManager.getComponent(AudioSettingComponent.class).isSoundEnabled());

        // Reached only after logic resumed and mute was set to the inverse of the audio
        // component's sound-enabled flag.
        return false;
    }

    public void start() {
        if (logic != null) {
            logic.start();
        }
    }

    @Override
    public boolean init(BaseAlBioActivity activity, ALBiometricsParams params, ALBiometricsConfig config,
                        ALBiometricsEventListener eventListener) {
        this.config = config;
        // Replaces any previous logic with a new one built on this activity. bindView, start, stop
        // and setEventListener take effect only after this.
        logic = new BiometricsLogic(activity);
        return false;
    }

    public void stop() {
        if (logic != null) {
            logic.stop();
        }
    }

    /**
     * 获取识别错误码
     *
     * @return 错误码
     */
    public int getStatus() {
        if (logic != null) {
            return logic.getErrorCode();
        }
        // Fallback when init has not yet created the logic.
        return -99999;
    }

    /**
     * 绑定view
     *
     * @param activity       activity
     * @param mParentContent view
     */
    public void bindView(BaseAlBioActivity activity, AbsBiometricsParentView mParentContent) {
        // Without logic nothing is bound, not even the close listener.
        if (logic == null) {
            return;
        }
        // The logic gets the view first. The view then takes the logic as its button listener and
        // bound logic, and takes the presenter's close listener.
        logic.bindView(mParentContent);
        mParentContent.setOnButtonClickListener(logic);
        mParentContent.setOnCloseListener(closeListener);
        mParentContent.bindLogic(logic);
        // The detect-action-result listener is attached only for these two concrete parent view
        // types. Any other subclass skips it.
        if (mParentContent instanceof ALBiometricsParentView) {
            ((ALBiometricsParentView) mParentContent).setOnDetectActionResultListener(logic);
        } else if (mParentContent instanceof ALBiometricsDialogParentView) {
            ((ALBiometricsDialogParentView) mParentContent).setOnDetectActionResultListener(logic);
        }

    }

    /**
     * 设置是否正在关闭
     *
     * @param closing 是否正在关闭
     */
    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    /**
     * 静音控制
     */
    public void setAudioMuted(boolean isMuted) {
        if (logic != null) {
            logic.setMuted(isMuted);
        }
    }

    @Override
    public boolean onBackPressed(BaseAlBioActivity activity) {
        // Sets the flag even when logic is null. The flag is consumed by the next onResume that
        // finds a logic.
        waitingRetry = true;
        if (logic != null) {
            logic.onBackPressed();
        }
        return false;
    }


    /**
     * 设置主流程回调事件监听
     */
    public void setEventListener(ALBiometricsEventListener eventListener) {
        if (logic != null) {
            logic.setEventListener(eventListener);
        }
    }

    /**
     * 逻辑控制器状态
     */
    public int getState() {
        if (logic != null) {
            return logic.getState();
        }
        return -1;
    }

    public void onError(int code, String reason) {
        // Stops the logic before forwarding the error to it.
        stop();
        if (logic != null) {
            logic.onError(code, reason);
        }
    }
}
