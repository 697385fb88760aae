/*
 * Drives a file-transfer detail screen: it loads a preview URL for one transfer message, keeps the
 * download button state in step with status broadcasts, and shows a virus-scan dialog when a
 * download needs the user's decision. The constructor binds itself to the view, registers a local
 * broadcast receiver and sets up the dialog manager. start() must run before broadcasts have any
 * effect, because it creates the button presenter the receiver relies on and subscribes to network
 * changes. stop() reverses what start() set up, and onDestroy() unregisters the receiver and
 * dismisses dialogs.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.mobileim.aop.custom.FileTransferCustomManager;
import com.alibaba.mobileim.aop.custom.IDialogCb;
import com.taobao.message.datasdk.ext.wx.mimsc.FileTransferMsg;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.alibaba.mobileim.filetransfer.Injection;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetPreviewUrl;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.DownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.GetPreviewUrl;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.filetransfer.utils.FileTransferManager;
import com.alibaba.mobileim.filetransfer.utils.Utils;
import com.taobao.message.filetransfer.R;
import com.taobao.message.kit.network.NetworkManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.uikit.widget.OutsideUnclickableDialogManager;

public class FileTransferDetailPresenter implements FileTransferDetailContract.Presenter  {

    @NonNull
    private UseCaseHandler mUseCaseHandler;

    @NonNull
    private FileTransferDetailContract.View mView;

    @NonNull
    private GetPreviewUrl mGetPreviewUrl;

    /**
     * Created in start(); until then it is null and the receiver drops every status broadcast,
     * while the scan dialog callbacks use it without a null check.
     */
    private FileTransferDetailContract.IFileTransferBtnPresenter mFileTransferBtnViewPresenter;

    /**
     * Holds the latest scan dialog so onDestroy can dismiss it.
     */
    private Dialog scanDlg;

    @NonNull
    private final FileTransferMsg mFileTransferMsg;

    /**
     * Long user id taken from the user context at construction; it is put into every request and
     * must match a broadcast's transfer owner.
     */
    @NonNull
    private String account;

    @NonNull
    private UserContext mUserContext;

    @NonNull
    private final String conversation;

    @NonNull
    private final Activity activity;

    /**
     * Last preview URL returned by a successful request.
     */
    private String mPreviewUrl;

    /**
     * Only created when an activity is present; the dialog callbacks and onDestroy go through it.
     */
    private OutsideUnclickableDialogManager mOutsideUnclickableDialogManager = null;

    /**
     * getStringExtra returns null when the extra is absent, so after construction this can be null
     * despite the empty default.
     */
    private String msgId = "";

    private String authorId = null;

    public FileTransferDetailPresenter(@NonNull UseCaseHandler useCaseHandler, @NonNull Activity context, @NonNull FileTransferDetailContract.View view,
                                   @NonNull GetPreviewUrl getPreviewUrl, UserContext userContext, @NonNull FileTransferMsg fileTransferMsg, @NonNull String conversation) {
        mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
        mView = ActivityUtils.checkNotNull(view, "mView cannot be null!");
        mGetPreviewUrl = ActivityUtils.checkNotNull(getPreviewUrl, "mGetPreviewUrl cannot be null!");
        // The view receives this presenter before the remaining fields are assigned.
        mView.setPresenter(this);
        mUserContext = userContext;
        mFileTransferMsg = ActivityUtils.checkNotNull( fileTransferMsg, "fileTransferMsg cannot be null!");
        // userContext is dereferenced here without a check, so a null context fails at
        // construction.
        account = mUserContext.getLongUserId();
        // The receiver stays registered from here until onDestroy unregisters it.
        registerBroadcastReceiver(context);
        this.conversation = conversation;
        this.activity = context;

        if (context != null) {
            Intent intent = context.getIntent();
            if (intent != null) {
                msgId = intent.getStringExtra("msgId");
                authorId = intent.getStringExtra("authorId");
            }
        }

        // Without an activity no dialog manager exists, and displayDialog only logs.
        if (activity != null) {
            mOutsideUnclickableDialogManager = new OutsideUnclickableDialogManager(activity);
            mOutsideUnclickableDialogManager.init();
        }
        addListeners();
    }

    /**
     * Blocks overlapping preview requests; it is set before the checks and cleared on each early
     * return and in onError and onSuccess.
     */
    private boolean loading = false;

    @Override
    public void getFileTransferDetail() {
        // A call made while a request is in flight returns without doing anything.
        if(loading || activity == null) {return;}
        loading = true;
        if(!NetworkUtil.isNetworkAvailable(activity)) {
            mView.showNoNetWork();
            loading = false;
            return;
        }
        // A missing account is treated the same as the custom service reporting the account
        // offline.
        if(account == null || !FileTransferCustomManager.getInstance().getFileTransferCustomService().isOnline(account)){
            mView.showNotOnLine();
            loading = false;
            return;
        }

        // The request carries the account plus the message's node id, parent id, name, size, type
        // and md5.
        final RequestGetPreviewUrl requestGetPreviewUrl = new RequestGetPreviewUrl(account,
                mFileTransferMsg.getNodeId(),
                mFileTransferMsg.getParentId(),
                mFileTransferMsg.getNodeName(),
                mFileTransferMsg.getNodeSize(),
                mFileTransferMsg.getNodeType(),
                mFileTransferMsg.getMd5());
        GetPreviewUrl.RequestValues requestValues =
                new GetPreviewUrl.RequestValues(requestGetPreviewUrl);
        mUseCaseHandler.execute(mGetPreviewUrl, requestValues, 1, new UseCase.UseCaseCallback<GetPreviewUrl.ResponseValue>() {
            @Override
            public void onProgress(GetPreviewUrl.ResponseValue value) {

            }

            @Override
            public void onPaused(GetPreviewUrl.ResponseValue value) {

            }

            @Override
            public void onError(GetPreviewUrl.ResponseValue value) {
                // Shows the error tip from the response and leaves the view without a preview.
                ResponseGetPreviewUrl response = value.getResponse();
                Utils.showShort(Env.getApplication(),response.getErrorTip());
                loading = false;
            }

            @Override
            public void onSuccess(GetPreviewUrl.ResponseValue value) {
                // loading is cleared before the view gets the URL, so the view may start another
                // load straight away.
                loading = false;
                ResponseGetPreviewUrl response = value.getResponse();
                mPreviewUrl = response.getUrl();
                mView.loadPreview(mPreviewUrl);
            }

            @Override
            public void onWaiting(GetPreviewUrl.ResponseValue value) {

            }

            @Override
            public void onCancel(GetPreviewUrl.ResponseValue value) {

            }
        });
    }

    @Override
    public String getAccount() {
        return null;
    }

    @Override
    public FileTransferMsg getFileTransferMsg() {
        return mFileTransferMsg;
    }

    @Override
    public void start() {
        // If the message, account or conversation is missing, the screen closes instead of showing
        // partial data.
        if (mFileTransferMsg == null || account == null || conversation == null) {
            if (mView != null && activity != null) {
                activity.finish();
            }
            return;
        }
        // The key joins the long user id and unique id as strings, e.g. "123" and "abc" give
        // "123abc"; stop() resets it to "".
        final String unqId = mFileTransferMsg.getLongUserId() + mFileTransferMsg.getUnqId();
        FileTransferManager.getInstance().setTopFileTransferDownloadDetail(unqId);

        // The button presenter is built here and not in the constructor, so it exists only once
        // the screen has started.
        initFileTransferBtnViewPresenter(mFileTransferMsg, mView);
        // Subscribed here and removed in stop(), so network events only arrive while the screen is
        // started.
        if(mNetworkManager != null){
            mNetworkManager.addNetworkChangeListener(mNetWorkStateChangeListener);
        }
    }

    @Override
    public void stop() {
        if(mFileTransferMsg != null) {
            FileTransferManager.getInstance().setTopFileTransferDownloadDetail("");
        }
        if(mNetworkManager != null){
            mNetworkManager.removeNetworkChangeListener(mNetWorkStateChangeListener);
        }
    }



    private void initFileTransferBtnViewPresenter(FileTransferMsg fileTransferMsg, FileTransferDetailContract.View view){
        mFileTransferBtnViewPresenter = new FileTransferDetailBtnPresenter(view, fileTransferMsg, account);
    }

    private NetworkManager mNetworkManager = NetworkManager.getInstance();

    /**
     * Losing the network calls getFileTransferDetail, whose availability check then shows the
     * no-network state; regaining it does nothing here.
     */
    NetworkManager.INetworkChangeListener mNetWorkStateChangeListener = new NetworkManager.INetworkChangeListener() {
        @Override
        public void onNetworkChanged(boolean isAvailable, int netWorkType) {
            if(!isAvailable){
                getFileTransferDetail();
            }
        }
    };

    private BroadcastReceiver UIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("action_update_ft_download_status".equals(action)) {
                final String unqId = intent.getStringExtra("ft_unqid");
                // Missing extras default to -1; for the scan status that later falls into the
                // dialog's default text.
                final int progress = intent.getIntExtra("ft_progress", -1);
                final int downloadStatus = intent.getIntExtra("ft_download_status", -1);
                int scanVirusStatus = intent.getIntExtra("ft_scan_virus_status", -1);
                // Broadcasts are dropped until start() has made the button presenter.
                if (mFileTransferBtnViewPresenter == null) {return;}
                FileTransferMsg fileTransferMsg = mFileTransferBtnViewPresenter.getFileTransferMsg();
                // Only broadcasts whose unique id matches this transfer pass, and the owner must
                // equal the current account.
                if (!fileTransferMsg.getUnqId().equals(unqId)) {return;}
                if (!account.equals(fileTransferMsg.getLongUserId())) {return;}
                // status 7: a virus-scan result needs the user's decision
                if (downloadStatus == 7) {
                    displayDialog(scanVirusStatus, fileTransferMsg);
                } else {
                    // Any other status, including -1 from a missing extra, goes to the button
                    // presenter with the progress value.
                    mFileTransferBtnViewPresenter.updateBtnVisibilityStatus(downloadStatus, progress);
                }
            }
        }
    };

    /**
     * Picks the dialog text from the scan status and shows a dialog whose confirm restarts the
     * download and whose cancel drops it.
     */
    private void displayDialog(int scanVirusStatus, FileTransferMsg fileTransferMsg) {
        if (activity != null) {

            String text = "";
            // The confirm and cancel labels are fixed; only the message text depends on the scan
            // status.
            int continueText = R.string.ft_download_blank;
            int cancelText = R.string.aliyw_common_cancel;

            switch (scanVirusStatus) {
                case -1005: {
                    text = Env.getApplication().getString(R.string.ft_virus_text);
                    break;
                }
                case -1004: {
                    text = Env.getApplication().getString(R.string.ft_warn_text);
                    break;
                }
                case -1003: {
                    text = Env.getApplication().getString(R.string.ft_scanning_text);
                    break;
                }
                case -1006: {
                    text = Env.getApplication().getString(R.string.ft_unknow_text);
                    break;
                }
                // Any status not listed, including -1 from a missing extra, gets the generic text.
                default: {
                    text = Env.getApplication().getString(R.string.ft_other_text);
                    break;
                }
            }

            scanDlg = FileTransferCustomManager.getInstance().getFileTransferCustomService().createScanDialog(activity, false, Env.getApplication().getString(continueText),
                    Env.getApplication().getString(cancelText), text,
                    new IDialogCb() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // The transfer's unique id is taken out of the button presenter's
                            // downloading set before a new download request is sent.
                            mFileTransferBtnViewPresenter.getDownloadingSet().remove(fileTransferMsg.getUnqId());
                            final RequestDownloadFile requestDownloadFile = new RequestDownloadFile(account, fileTransferMsg, true);
                            DownloadFile.RequestValues requestValues = new DownloadFile.RequestValues(requestDownloadFile);

                            DownloadFile downloadFile = Injection.provideDownloadFile();
                            // This runs on the shared UseCaseHandler instance with a separate
                            // callback, not through this presenter's handler or its view.
                            UseCaseHandler.getInstance().execute(downloadFile, requestValues, 1, new DownloadFileStaticCallback());
                            mOutsideUnclickableDialogManager.dismissmPopupWindow();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            // Cancel also removes the id from the downloading set, then closes
                            // both the dialog and the popup window.
                            mFileTransferBtnViewPresenter.getDownloadingSet().remove(fileTransferMsg.getUnqId());
                            dialog.dismiss();
                            mOutsideUnclickableDialogManager.dismissmPopupWindow();
                        }
                    });
            // Shown through the manager, which onDestroy also uses to dismiss it.
            mOutsideUnclickableDialogManager.showDialog(scanDlg);
        } else {
            MessageLog.e("@ft", "activity is null should't happen!");
        }
    }

    private Dialog handleWithDrawDialog = null;

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app process reach
     * the receiver.
     */
    private void registerBroadcastReceiver(Activity context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_ft_download_status");
        LocalBroadcastManager.getInstance(context).registerReceiver(UIReceiver, intentFilter);
    }



    private void unregisterBroadcastReceiver(Activity context) {
        if(UIReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(UIReceiver);
        }
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * Only a cancelled result whose intent has type "withdrawed" has an effect: the screen closes
     * unless it is already finishing; RESULT_OK and other codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MessageLog.v("@ft", "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (resultCode) {
            case Activity.RESULT_OK: {

                break;
            }
            case Activity.RESULT_CANCELED: {
                if (intent == null) {
                    return;
                }
                String type = intent.getStringExtra("type");
                if (type != null && type.equals("withdrawed")) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only when both view and activity are present, the same
        // activity it was registered with.
        if (mView != null && activity != null) {
            unregisterBroadcastReceiver(activity);
        }

        // Passes both dialog fields and the popup window to the manager for dismissal.
        if (mOutsideUnclickableDialogManager != null) {
            mOutsideUnclickableDialogManager.dismissDialog(scanDlg);
            mOutsideUnclickableDialogManager.dismissDialog(handleWithDrawDialog);
            mOutsideUnclickableDialogManager.dismissmPopupWindow();
        }

        removeListeners();
    }

    /**
     * Builds the text from the sender's short nick followed by the withdraw preview description
     * string.
     */
    private String getShowText(Message message) {
        String who = AccountUtils.getShortNick(message.getSender().getTargetId());
        String desc = (Env.getApplication()).getResources().getString(R.string.aliwx_ft_withdraw_preview_desc);
        return who + desc;
    }

    /**
     * Called at the end of the constructor; currently adds nothing.
     */
    public void addListeners() {
    }

    /**
     * Called from onDestroy as the counterpart of addListeners; currently removes nothing.
     */
    public void removeListeners() {
    }
}
