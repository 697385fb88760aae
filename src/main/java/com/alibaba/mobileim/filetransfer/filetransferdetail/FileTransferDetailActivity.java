/*
 * Detail screen for a transferred file. It decodes the file metadata string it receives into a
 * FileTransferMsg and builds a presenter that ties together the fragment, the use-case handler and
 * the preview-URL use case. The metadata, conversation id and user context come first from saved
 * state and otherwise from the launching intent. onResume and onDestroy notify an optional custom
 * service about entering and leaving the page, and onDestroy also tears down the presenter.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.alibaba.mobileim.aop.custom.FileTransferCustomManager;
import com.alibaba.mobileim.aop.custom.IFileTransferCustomService;
import com.taobao.message.datasdk.ext.wx.mimsc.FileTransferMsg;
import com.alibaba.mobileim.filetransfer.Injection;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.filetransfer.R;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public class FileTransferDetailActivity extends AppCompatActivity {
    private String TAG="FileTransferDetailActivity";
    private FileTransferDetailPresenter mFileTransferDetailPresenter;
    private String fileMetaString;
    private String mConversationId;
    protected UserContext mUserContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content view is set, so it precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(com.taobao.message.filetransfer.R.layout.aliwx_filetransferdetail_container);

        ActivityUtils.currentPage = "FileTransferDetail";

        // After recreation the fragment manager may already hold the fragment; a new one is added
        // only when none is found.
        FileTransferDetailFragment transferDetailFragment = (FileTransferDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        if (transferDetailFragment == null) {
            // Create the fragment
            transferDetailFragment = FileTransferDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), transferDetailFragment, R.id.contentFrame);
        }

        // Saved state is read first; the intent fallback below runs only if the metadata is still
        // null, and in that case it also replaces the conversation id.
        if(savedInstanceState!=null) {
            fileMetaString = savedInstanceState.getString("ACKEY_CONTENT_FILEMETA");
            mConversationId = savedInstanceState.getString("ACKEY_CONVERSATIONID");
        }

        if (savedInstanceState != null) {
            mUserContext = savedInstanceState.getParcelable("user_context");
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, "mUserContext = " + mUserContext);
            }
        }
        // The user context falls back to the intent on its own, separately from the metadata.
        if (mUserContext == null) {
            mUserContext = getIntent().getParcelableExtra("user_context");
        }


        if(fileMetaString==null) {
            fileMetaString = getIntent().getStringExtra("ACKEY_CONTENT_FILEMETA");
            mConversationId = getIntent().getStringExtra("ACKEY_CONVERSATIONID");
        }

        if(MessageLog.isDebug()) {
            MessageLog.d(TAG, "ACKEY_CONTENT_FILEMETA = " + fileMetaString);
        }

        // Missing metadata throws in debug builds; otherwise the activity finishes and returns
        // before any presenter is created.
        if(fileMetaString==null) {
            if(Env.isDebug()) {
                throw new IllegalArgumentException("fileMetaString = null");
            }else{
                finish();
                return;
            }
        }
        FileTransferMsg fileTransferMsg;
        fileTransferMsg=new FileTransferMsg(fileMetaString);

        // A return value of -1 marks metadata that cannot be unpacked, and this throws in every
        // build.
        int ret= fileTransferMsg.unpackData(fileMetaString);
        if(ret==-1){
            throw new IllegalArgumentException("illegal fileMetaString : "+fileMetaString);
        }
        // The long user id is stamped onto the message because the remote data source's
        // downloadFile builds its download key from it; mUserContext must be non-null here.
        fileTransferMsg.setLongUserId(mUserContext.getLongUserId());

        // The fragment is passed as the presenter's view, along with the preview-URL use case, the
        // user context, the decoded message and the conversation id.
        mFileTransferDetailPresenter = new FileTransferDetailPresenter(
                        Injection.provideUseCaseHandler(),
                        this,
                        transferDetailFragment,
                        Injection.provideGetPreviewUrl(),
                mUserContext,fileTransferMsg,
                mConversationId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IFileTransferCustomService service = FileTransferCustomManager.getInstance().getFileTransferCustomService();
        if (service != null) {
            service.enterPage(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IFileTransferCustomService service = FileTransferCustomManager.getInstance().getFileTransferCustomService();
        if (service != null) {
            service.leavePage(this);
        }
        // The presenter is null when onCreate finished early because the metadata was missing.
        if(mFileTransferDetailPresenter!=null) {
            mFileTransferDetailPresenter.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
