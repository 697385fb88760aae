/*
 * Controls cloud sync of one account's expressions and the dialogs around it. expressionRoam runs
 * three checks in order: device support, the account's roam switch, and the Wi-Fi-only preference
 * together with the current network. Only after all three does it start lazySyncRoamDir, whose
 * completion is posted to the main thread to call notifyUpdate on the owning ExpressionPresenter.
 * When Wi-Fi is required but absent it offers a reminder, at most weekly, instead of syncing.
 * checkFirstRoam shows an introductory dialog until the user confirms it, and the reminder time,
 * the Wi-Fi-only choice and the first-roam flag all live in shared preferences.
 */
package com.taobao.message.chat.component.expression.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;

import com.taobao.message.chat.R;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionUtils;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.widget.CommonWidgetManager;
import com.taobao.message.uikit.widget.ICommonDialogCb;
import com.taobao.message.uikit.widget.ICommonWidgetCustomizer;

public class ExpressionRoamPresenter  {

    /**
     * Millisecond time of the last weekly reminder; 0 means none has been stored yet.
     */
    public static final String ROAM_LAST_NOTIFY_TIME =
            "alimp_roam_last_notifytime";

    /**
     * Read with a default of true, so sync waits for Wi-Fi until the reminder dialog's cancel
     * button stores false.
     */
    public static final String ROAM_IN_WIFI =
            "alimp_roam_in_wifi";

    /**
     * Main-looper handler that moves the sync completion onto the UI thread before it touches the
     * presenter.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Account mAccount;
    private static String IS_FIRST_ROAM = "isFirstRoam";
    private ExpressionPresenter mExpressionPresenter;
    public ExpressionRoamPresenter(Context context, Account account, ExpressionPresenter presenter){
        this.context = context;
        this.mAccount = account;
        mExpressionPresenter = presenter;
    }


    private void exprssionRoam() {
        if(!ExpressionUtils.isSupportRoam()){
            return;
        }
        final IXExpressionPkgKit kit =new XExpressionPkgKitImpl();
        if (!kit.getRoamOpen(mAccount.getLid())){
            //没开启云表情
            return;
        }
        // On a network other than Wi-Fi, with Wi-Fi-only still on, the reminder is offered and the
        // sync is skipped.
        if (SharedPreferencesUtil.getBooleanSharedPreference(ROAM_IN_WIFI,true)) {
            //WIFI环境下才复漫
            if (!NetworkUtil.isWifi()) {
                notifyRoam();
                MessageLog.e("cbq@emotion", "not wifi");
                return;
            }
        }



        // onData is ignored and errors are only logged, so the panel is refreshed only after a
        // completed sync.
        kit.lazySyncRoamDir(mAccount, new DataCallback() {
            @Override
            public void onComplete() {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //更新表情
                        MessageLog.e("cbq@emotion", "lazySyncRoamDir onSuccess notifyUpdate");
                        mExpressionPresenter.notifyUpdate();
                    }
                });
            }

            @Override
            public void onData(Object data) {

            }

            @Override
            public void onError(String code, String info, Object data) {
                MessageLog.e("cbq@emotion", "lazySyncRoamDir onError code = " + code + ", info = " + info);
            }
        });
    }

    /**
     * 每周通知一次漫游
     */
    @UiThread
    private void notifyRoam() {
        if(!ExpressionUtils.isSupportRoam()){
            return;
        }
        long lastNotifyTime = SharedPreferencesUtil.getLongSharedPreference(ROAM_LAST_NOTIFY_TIME,0L);
        // The first call only records the current time, so the first reminder can appear no sooner
        // than a week later.
        if (lastNotifyTime== 0L) {
            SharedPreferencesUtil.addLongSharedPreference(ROAM_LAST_NOTIFY_TIME,System.currentTimeMillis());
            return;
        }
        // 60*60*24*7*1000 is 604,800,000 ms, which is seven days: a time stored eight days ago
        // shows the dialog, and one stored six days ago does nothing.
        if ((System.currentTimeMillis() - lastNotifyTime) >  60 * 60 * 24 * 7 * 1000L){
            // Confirm restarts the weekly wait. Cancel turns Wi-Fi-only off and retries the sync
            // at once, and the retry now skips the Wi-Fi check, so it does not come back here.
            ICommonDialogCb dialogCb = new ICommonDialogCb() {
                @Override
                public void onConfirm(Dialog dialog) {
                    //我知道了
                    SharedPreferencesUtil.addLongSharedPreference(ROAM_LAST_NOTIFY_TIME,System.currentTimeMillis());
                    dialog.cancel();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    //确定
                    SharedPreferencesUtil.addBooleanSharedPreference(ROAM_IN_WIFI,false);
                    dialog.cancel();
                    exprssionRoam();
                }
            };
            ICommonWidgetCustomizer customizer = CommonWidgetManager.getInstance().getCustomizer();
            customizer.createDialog(context,
                    context.getString(R.string.alimp_expression_auto_cloud),
                    context.getString(R.string.alimp_expression_auto_cloud_info),
                    context.getString(R.string.alimp_i_know),
                    context.getString(R.string.alimp_common_yes),
                    false,
                    dialogCb
            ).show();
        }
    }

    public void checkFirstRoam(){
        if(!ExpressionUtils.isSupportRoam()){
            return;
        }
        // The preference defaults to true, so the dialog returns on every start until confirm
        // writes false; the empty onCancel leaves the flag set.
        if(SharedPreferencesUtil.getBooleanSharedPreference(IS_FIRST_ROAM,true)){
            ICommonDialogCb dialogCb = new ICommonDialogCb() {
                @Override
                public void onConfirm(Dialog dialog) {
                    //我知道了
                    SharedPreferencesUtil.addBooleanSharedPreference(IS_FIRST_ROAM,false);
                    dialog.cancel();
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            };
            ICommonWidgetCustomizer customizer = CommonWidgetManager.getInstance().getCustomizer();
            customizer.createDialog(context,
                    context.getString(R.string.alimp_open_expression_cloud),
                    context.getString(R.string.alimp_open_expression_cloud_info),
                    context.getString(R.string.alimp_i_know),
                    null,
                    false,
                    dialogCb
                    ).show();

        }
    }

    /**
     * Public entry point for the private sync routine; ExpressionPresenter.start calls it right
     * after checkFirstRoam.
     */
    public void expressionRoam(){
        exprssionRoam();
    }
}
