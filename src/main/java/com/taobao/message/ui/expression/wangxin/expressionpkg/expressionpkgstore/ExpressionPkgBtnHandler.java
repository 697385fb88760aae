/*
 * Drives one download button for one expression package. It reads the package's numeric status
 * from ExpressionPkgController, then restyles and relabels the button for that status, and on
 * click starts a download-and-unzip use case. Progress and results never touch the button
 * directly: StaticCallback broadcasts local "USER_EXPRESSION_PKGS" intents carrying pkgId,
 * progress and expressionPkgStatus, and whoever receives them is expected to call updateActionBtn.
 * setExpressionPkg must run before the first click, because the download branch reads
 * expressionPkg without a null check.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseDownloadUnzipExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy.ExpressionPkgController;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;

import message.taobao.com.message_expression.R;

/**
 * 底部Button编辑状态处理类
 */
public class ExpressionPkgBtnHandler {
    /**
     * Style selectors consulted only in the Utils.isTB() branch of updateActionBtn. Any value
     * other than STORE_STYLE gets the "big" round drawables, exactly as DETAIL_STYLE does.
     */
    public static int STORE_STYLE = 1;
    public static int DETAIL_STYLE = 2;
    private static final String TAG = "ExpressionActionBtn";
    private int style;
    //当前展示和操作的表情包
    private ExpressionPkg expressionPkg;
    //用户信息
    private Account account;

    /**
     * Never null once the constructor returns, because initUserTrackProvider substitutes a no-op
     * provider when ConfigManager has none.
     */
    private UserTrackProvider userTrackProvider;

    /**
     * Shop ids of downloads started by this handler instance, used to ignore repeat taps while a
     * download runs. An id is added on a status-2 click and removed only when updateActionBtn
     * renders status 3 or 6 with a live button and a non-null package.
     */
    private HashSet<Long> downloadUzipingSet = new HashSet<>();// 正在下载解压的表情包

    /**
     * Held weakly so the handler does not keep a detached button alive. Every UI method returns
     * early once the reference has been cleared.
     */
    private WeakReference<Button> buttonWeakReference;

    /**
     * initUserTrackProvider runs before the listener is installed, so ctrlClick in onClick always
     * has a provider. style and account are assigned after the listener but before any click can
     * be delivered.
     */
    public ExpressionPkgBtnHandler(Button button, Account account, int style) {
        this.buttonWeakReference = new WeakReference<>(button);
        initUserTrackProvider();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked before the clickable() check, so clicks that a subclass
                // vetoes are still counted.
                userTrackProvider.ctrlClick("Expression_ExpressionShop_Download","");
                onActionBtnClick();
            }
        });
        this.style = style;
        this.account = account;
    }

    /**
     * Falls back to an anonymous provider whose callbacks all do nothing, so tracking calls never
     * need null checks.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if(userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void leavePage(Activity activity) {

                }

                @Override
                public void ctrlClick(String eventId, String arg1) {

                }

                @Override
                public void ctrlClick(String eventId, String arg1, Map<String, String> arg2) {

                }
            };
        }
    }

    /**
     * cell底部按钮点击
     */
    private void onActionBtnClick() {
        // The status is recomputed from the controller on every click rather than cached. In the
        // shown code, 3 is the status onSuccess broadcasts, 4 is the one onProgress broadcasts,
        // and 6 is the one onError broadcasts.
        int downloadStatus = getExpressionPkgStatus();
        if (!clickable(downloadStatus)) {
            return;
        }
        switch (downloadStatus) {
            case 2://点击下载
                // Guards against a double tap launching two use cases for the same shop id. The id
                // stays in the set until a status-3 or status-6 render removes it.
                if (!downloadUzipingSet.contains(expressionPkg.getShopId())) {
                    downloadUzipingSet.add(expressionPkg.getShopId());
                    downloadUnzip(expressionPkg);
                }
                break;
            case 3:
                setDownloaded(false);

                // Re-renders the button with the same status and progress -1, so the downloaded
                // styling and text are applied again.
                updateActionBtn(downloadStatus, -1);
                break;
            case 4:
                pause();
                break;
            case 5:
                resume();
                break;
        }
    }

    private void pause() {
    }

    private void resume() {
    }

    private void setDownloaded(boolean change) {
    }

    /**
     * Hook for subclasses to block clicks for particular statuses. Returning false skips every
     * branch of onActionBtnClick; the tracking call has already happened.
     */
    protected boolean clickable(int downloadStatus) {
        // 代码重载，在子类中实现点击限制。
        return true;
    }

    /**
     * The comparison is by reference, so the user id is stamped only when a different object
     * arrives, but the button is re-rendered on every call. The argument must not be null when it
     * differs from the current package, because setUserId is then called on it.
     */
    public void setExpressionPkg(ExpressionPkg expressionPkg) {
        if (expressionPkg != this.expressionPkg) {
            this.expressionPkg = expressionPkg;
            this.expressionPkg.setUserId(account.getLid());
        }
        updateActionBtn(getExpressionPkgStatus(), -1);
    }

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    /**
     * 更新actionButton按钮的状态及显示内容
     *
     * @param status
     */
    public void updateActionBtn(int status, int progress) {
        if (expressionPkg == null) {
            return;
        }

        if (buttonWeakReference.get() == null) {
            return;
        }
        Button button = buttonWeakReference.get();
        // The non-TB branch uses selector backgrounds, and for statuses 4 and 5 it draws progress
        // inside the background. The TB branch uses style-dependent round drawables and has no
        // case for status 5, so that status only changes the label.
        if (!Utils.isTB()) {
            switch (status) {
                case 2://点击下载
                    button.setTextColor(Color.WHITE);
                    button.setBackgroundResource(R.drawable.button_expression_download_selector);
                    break;
                case 3:
                    button.setTextColor(Color.WHITE);
                    button.setBackgroundResource(R.drawable.button_expression_downloaded_selector);
                    downloadUzipingSet.remove(expressionPkg.getShopId());
                    break;
                case 4:
                    button.setTextColor(Color.WHITE);
                    // Progress is drawn by a ProgressDrawable installed as the button background,
                    // not by the text; getTextContent returns "" for status 4 in this branch.
                    updateDownloadPercent(progress);
                    break;
                case 5:
                    button.setTextColor(Color.WHITE);
                    updateDownloadPercent(progress);
                    break;
                case 6:
                    button.setTextColor(Color.WHITE);
                    button.setBackgroundResource(R.drawable.button_expression_download_selector);
                    downloadUzipingSet.remove(expressionPkg.getShopId());
                    break;
            }
            button.setText(getTextContent(status));
        } else {
            switch (status) {
                case 2://点击下载
                    if(style == STORE_STYLE)
                        button.setBackgroundResource(R.drawable.alimp_button_round_orange);
                    else
                        button.setBackgroundResource(R.drawable.button_round_orange_big);
                    button.setTextColor(Color.WHITE);
                    break;
                case 3:
                    if(style == STORE_STYLE) {
                        // Removing the background leaves a text-only label in the store list
                        // style.
                        button.setBackgroundDrawable(null);
                        button.setTextColor(Env.getApplication().getResources().getColor(R.color.aliwx_color_gray_02));
                    }
                    else {
                        button.setBackgroundResource(R.drawable.button_round_orange_big_white);
                        button.setTextColor(Color.WHITE);
                    }
                    downloadUzipingSet.remove(expressionPkg.getShopId());
                    break;
                case 4:
                    if(style == STORE_STYLE) {
                        button.setBackgroundDrawable(null);
                        button.setTextColor(Env.getApplication().getResources().getColor(R.color.A_orange));
                    }
                    else {
                        button.setBackgroundResource(R.drawable.button_round_orange_big);
                        button.setTextColor(Color.WHITE);
                    }
                    break;
                case 6:
                    if(style == STORE_STYLE)
                        button.setBackgroundResource(R.drawable.alimp_button_round_orange);
                    else
                        button.setBackgroundResource(R.drawable.button_round_orange_big);
                    button.setTextColor(Color.WHITE);
                    downloadUzipingSet.remove(expressionPkg.getShopId());
                    break;
            }
            button.setText(getTextContent(status));
        }
    }

    /**
     * Protected so subclasses can change labels. Status 4 gets a label only under Utils.isTB(),
     * since the other branch shows progress graphically. Any status other than 2 to 6 yields null.
     */
    protected String getTextContent(int status) {
        switch (status) {
            case 2:
                return Env.getApplication().getString(R.string.download);
            case 4:
                if (Utils.isTB())
                    return Env.getApplication().getString(R.string.download_progress);
                else
                    return "";
            case 5:
                return Env.getApplication().getString(R.string.device_file_paused);
            case 3:
                return Env.getApplication().getString(R.string.device_file_downloaded);
            case 6:
                return Env.getApplication().getString(R.string.download);
        }
        return null;
    }

    /**
     * Reuses the background when it is already a ProgressDrawable, so repeated progress updates
     * only move the percentage instead of allocating a new drawable. Otherwise it builds one from
     * two colours and the button corner radius, and scales it vertically by 0.107.
     * View.setBackground exists only from API 16 (JELLY_BEAN), hence the fallback to
     * setBackgroundDrawable. The drawable stays in place until a status 2, 3 or 6 render sets a
     * selector resource.
     */
    private void updateDownloadPercent(int percent) {
        if (buttonWeakReference.get() == null) {
            return;
        }
        Button button = buttonWeakReference.get();
        ProgressDrawable progressDrawable;
        if (button.getBackground() instanceof ProgressDrawable) {
            progressDrawable = (ProgressDrawable) button.getBackground();
        } else {
            progressDrawable = new ProgressDrawable(ContextCompat.getColor(button.getContext(),R.color.ex_d4d4d4),
                    ContextCompat.getColor(button.getContext(),R.color.ex_3089dc), Env.getApplication().getResources().getDimensionPixelSize((R.dimen.expression_download_btn_radius)));
            progressDrawable.setScaleY(0.107f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(progressDrawable);
            } else {
                button.setBackgroundDrawable(progressDrawable);
            }
        }
        progressDrawable.setPercent(percent);
    }

    /**
     * A new controller is created on each call, so the status always reflects the current state of
     * expressionPkg.
     */
    public int getExpressionPkgStatus() {
        return new ExpressionPkgController().getExpressionPkgStatus(expressionPkg);
    }

    /**
     * Submits the download-unzip use case through the UseCaseHandler singleton. Its outcome
     * reaches the UI only through the broadcasts sent by StaticCallback, never through this
     * handler.
     */
    private void downloadUnzip(ExpressionPkg expressionPkg) {
        DownloadUnzipExpressionPkg.RequestValues vaule = new DownloadUnzipExpressionPkg.RequestValues(account, expressionPkg);
        DownloadUnzipExpressionPkg downloadUnzipExpressionPkg = Injection.provideDownloadUnzipExpressionPkg(Env.getApplication());
        UseCaseHandler.getInstance().execute(downloadUnzipExpressionPkg, vaule, 1, new StaticCallback() {
            @Override
            public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
                super.onSuccess(response);
            }
        });

    }

    /**
     * Keeps no state of its own. Each callback rebuilds an intent from the response's package, so
     * receivers match updates by pkgId rather than by callback instance.
     */
    public static class StaticCallback implements UseCase.UseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue> {

        @Override
        public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue value) {
            ResponseDownloadUnzipExpressionPkg response = value.getDownloadUnzipExpressionPkgResponse();
            response.getList();
            ExpressionPkg expressionPkg = response.getExpressionPkg();

            Intent intent = new Intent("USER_EXPRESSION_PKGS");
            intent.putExtra("pkgId", expressionPkg.getShopId());
            // Reports 100 percent together with status 3, so a receiver can render the finished
            // state and release the in-flight id.
            intent.putExtra("progress", 100);
            intent.putExtra("expressionPkgStatus", 3);
            LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
        }

        @Override
        public void onError(DownloadUnzipExpressionPkg.ResponseValue value) {
            // Shows a short toast with the message of ExpressionPkgDownloadUnzipError code 1
            // before broadcasting the failure.
            Utils.showShort(Env.getApplication(), new ExpressionPkgDownloadUnzipError(1).getMsg());

            ExpressionPkg expressionPkg = value.getDownloadUnzipExpressionPkgResponse().getExpressionPkg();
            Intent intent = new Intent("USER_EXPRESSION_PKGS");
            intent.putExtra("pkgId", expressionPkg.getShopId());
            // Progress -1 with status 6 lets receivers reset the button to its download styling
            // and clear the in-flight id.
            intent.putExtra("progress", -1);
            intent.putExtra("expressionPkgStatus", 6);
            LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
        }

        @Override
        public void onProgress(DownloadUnzipExpressionPkg.ResponseValue value) {
            ResponseDownloadUnzipExpressionPkg response = value.getDownloadUnzipExpressionPkgResponse();
            ExpressionPkg expressionPkg = response.getExpressionPkg();
            // Intermediate progress goes out with status 4, the in-progress rendering case in
            // updateActionBtn.
            int progress = response.getProgress();
            Intent intent = new Intent("USER_EXPRESSION_PKGS");
            intent.putExtra("pkgId", expressionPkg.getShopId());
            intent.putExtra("progress", progress);
            intent.putExtra("expressionPkgStatus", 4);
            LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
        }

        /**
         * Waiting, paused and cancelled events send no broadcast, so the button keeps whatever
         * state it last rendered.
         */
        @Override
        public void onWaiting(DownloadUnzipExpressionPkg.ResponseValue value) {
        }

        @Override
        public void onPaused(DownloadUnzipExpressionPkg.ResponseValue value) {
        }

        @Override
        public void onCancel(DownloadUnzipExpressionPkg.ResponseValue value) {
        }

    }
}
