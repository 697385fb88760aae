/*
 * Inflates the layout and wires the download button to the button presenter, and otherwise waits
 * for both presenters to call into it for the tip, the preview and the button state. The two
 * presenters arrive through setters, not the constructor. Each onResume starts the page presenter,
 * fills in the name and size and asks for the detail, and onPause stops it, so the presenter runs
 * only while the page is shown.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.mobileim.filetransfer.utils.Utils;
import com.taobao.message.datasdk.ext.wx.mimsc.FileTransferMsg;
import com.taobao.message.filetransfer.R;

/**
 * The file transfer detail page's view: the file's name and size, the preview the presenter loads
 * (or why it cannot load), and the download button with the download's state.
 */
public class FileTransferDetailFragment extends Fragment implements FileTransferDetailContract.View {

    private FileTransferDetailContract.Presenter mPresenter;

    private FileTransferDetailContract.IFileTransferBtnPresenter mBtnPresenter;

    private TextView mNameView;

    private TextView mSizeView;

    private TextView mTipView;

    private WebView mPreviewView;

    private Button mDownloadBtn;

    /**
     * Takes no arguments, so the presenters are supplied later through setPresenter and
     * setBtnPresenter.
     */
    public static FileTransferDetailFragment newInstance() {
        return new FileTransferDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.aliwx_filetransferdetail_fragment, container, false);
        mNameView = (TextView) root.findViewById(R.id.ft_file_name);
        mSizeView = (TextView) root.findViewById(R.id.ft_file_size);
        mTipView = (TextView) root.findViewById(R.id.ft_tip);
        mPreviewView = (WebView) root.findViewById(R.id.ft_preview);
        mDownloadBtn = (Button) root.findViewById(R.id.ft_download_btn);
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button presenter arrives from outside and may still be null when the user
                // taps, in which case the tap does nothing.
                if (mBtnPresenter != null) {
                    mBtnPresenter.download();
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a presenter nothing is started or loaded, so the name, size and preview stay
        // empty.
        if (mPresenter == null) {
            return;
        }
        mPresenter.start();
        FileTransferMsg msg = mPresenter.getFileTransferMsg();
        if (msg != null) {
            mNameView.setText(msg.getNodeName());
            mSizeView.setText(Utils.formatFileSizeM(msg.getNodeSize(), false));
        }
        // Called on every resume, so returning to the page asks for the detail again.
        mPresenter.getFileTransferDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setPresenter(FileTransferDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setBtnPresenter(FileTransferDetailContract.IFileTransferBtnPresenter btnPresenter) {
        mBtnPresenter = btnPresenter;
    }

    @Override
    public void showNoNetWork() {
        showTip(R.string.ft_no_network);
    }

    @Override
    public void showNotOnLine() {
        showTip(R.string.ft_not_online);
    }

    private void showTip(int textId) {
        // The views exist only after onCreateView, so a tip that arrives earlier is dropped.
        if (mTipView == null) {
            return;
        }
        // The tip and the preview share the space, so showing one hides the other; loadPreview
        // does the reverse.
        mPreviewView.setVisibility(View.GONE);
        mTipView.setText(textId);
        mTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadPreview(String url) {
        // A null url is ignored, which leaves whatever tip or preview was shown before.
        if (mPreviewView == null || url == null) {
            return;
        }
        mTipView.setVisibility(View.GONE);
        mPreviewView.setVisibility(View.VISIBLE);
        mPreviewView.loadUrl(url);
    }

    @Override
    public void showDownloadStatus(int downloadStatus, int progress) {
        if (mDownloadBtn == null) {
            return;
        }
        // States 3 and 4 disable the button, so a finished or running download cannot be started
        // again by a tap. State 5, and every other value including 2 and 6, leaves it enabled, so
        // a tap calls download() again.
        switch (downloadStatus) {
            case 3:
                mDownloadBtn.setText(R.string.ft_downloaded);
                mDownloadBtn.setEnabled(false);
                break;
            case 4:
                // A negative progress, such as the -1 the button presenter passes when it knows
                // only the state, is shown as 0 in the downloading text.
                mDownloadBtn.setText(getString(R.string.ft_downloading, Math.max(progress, 0)));
                mDownloadBtn.setEnabled(false);
                break;
            case 5:
                mDownloadBtn.setText(R.string.ft_download_paused);
                mDownloadBtn.setEnabled(true);
                break;
            default:
                mDownloadBtn.setText(R.string.ft_download);
                mDownloadBtn.setEnabled(true);
        }
    }
}
