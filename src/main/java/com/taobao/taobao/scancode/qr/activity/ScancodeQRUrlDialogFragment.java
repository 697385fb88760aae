/*
 * Shows a scanned URL in a dialog with its safety check status, lets the user copy it, and opens
 * it from the dialog's click handler. newInstance stores the URL in the fragment arguments, and
 * onCreateView reads it back. onCreateView then builds the views and shows either a checking state
 * with a running loading animation or a network-error state. A later call to updateStatusUrlResult
 * stops the animation, shows the black, white or unknown verdict, and may replace the URL that
 * onClick opens. The destroyView flag stops that result from touching views that have been torn
 * down.
 */
package com.taobao.taobao.scancode.qr.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.scancode.R;
import com.taobao.taobao.scancode.huoyan.object.DBarcodeInfoResult;
import com.taobao.taobao.scancode.huoyan.ui.KaDialogFragment;
import com.taobao.taobao.scancode.huoyan.util.KaKaLibUtils;
import com.taobao.taobao.scancode.huoyan.util.ToastUtil;
import com.taobao.taobao.scancode.v2.utils.CodeMarkerUtils;

public class ScancodeQRUrlDialogFragment extends KaDialogFragment{
    private String url;
    private TextView qrURlSafeStatusTextView;
    /**
     * Set from current connectivity on each view creation; it only decides the initial status.
     */
    private boolean networkError;
    private ImageView qrUrlSafeStatusImageView;
    private TextView qrUrlTextView;
    private ImageView qrUrlImg;
    private ImageView loadingImageView;
    /**
     * True from onDestroyView until the next onCreateView, while the view fields still point at
     * the old views.
     */
    private boolean destroyView;

    public static ScancodeQRUrlDialogFragment newInstance(String url){
        ScancodeQRUrlDialogFragment f = new ScancodeQRUrlDialogFragment();

        Bundle args = new Bundle();
        // Keeping the URL in the arguments lets the fragment read it again when the system
        // recreates it.
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }
    
    private void updateStatusNetworkError(){
        qrUrlSafeStatusImageView.setVisibility(View.VISIBLE);
        // Used both when offline at start and when the check result is null; it shows the unknown
        // icon with the network-error text.
        qrURlSafeStatusTextView.setText(R.string.kakalib_url_safe_checking_netwrong);
        qrUrlSafeStatusImageView.setImageResource(R.drawable.kakalib_url_unknown);
    }
    
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putString("comeFromType","scan");
        // The base-class handling runs first. The navigation then opens whatever url holds at that
        // moment, which may be content from the check result, with extras that mark the source as
        // "scan".
        super.onClick(v);
        Nav nav = Nav.from(getActivity());
        nav.withExtras(args);
        nav.toUri(url);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        destroyView = false;
        url = getArguments().getString("url");
        networkError = !NetWork.isNetworkAvailable(getActivity());

        View rootView = inflater.inflate(R.layout.kakalib_dialog_qr_url_result, container,false);

        qrUrlImg = (ImageView) rootView.findViewById(R.id.qr_url_icon);
        qrUrlImg.setImageResource(R.drawable.kakalib_text_icon);

        qrUrlSafeStatusImageView = (ImageView) rootView.findViewById(R.id.qr_url_icon_safe_status);
        qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
        
        loadingImageView = (ImageView)rootView.findViewById(R.id.loadingImageView);

        qrUrlTextView = (TextView) rootView.findViewById(R.id.dailog_qr_content);
        qrUrlTextView.setText(url);
        qrUrlTextView.setTextColor(Color.BLUE);

        qrURlSafeStatusTextView = (TextView) rootView.findViewById(R.id.dailog_qr_url_status);


        ImageButton copy = (ImageButton) rootView.findViewById(R.id.qr_text_copy);
        copy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Copies the current url, which a check result may have replaced, and reports
                // success or failure in a toast.
                if (KaKaLibUtils.copyToClipboard(getActivity(), url)) {
                    ToastUtil.showToast(getActivity(), R.string.kakalib_copyed);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.kakalib_copyError);
                }
            }
        });
        if (!networkError) {
            updateStatusChecking();
        } else {
            updateStatusNetworkError();
        }
        CodeMarkerUtils.getInstance().mark("QRUrlDialog_ui");
        return rootView;
    }
    
    public void onDestroyView() {
        super.onDestroyView();
        destroyView = true;
    }
    
    @SuppressLint("ResourceAsColor")
    public void updateStatusChecking(){
        qrURlSafeStatusTextView.setText(R.string.kakalib_url_safe_checking);
        qrURlSafeStatusTextView.setTextColor(R.color.kakalib_color_gray);
        // The loading image's drawable must be an AnimationDrawable, because it is cast and
        // started here and stopped in updateStatusUrlResult.
        loadingImageView.setVisibility(View.VISIBLE);
        ((AnimationDrawable)this.loadingImageView.getDrawable()).start();
        qrUrlImg.setImageResource(R.drawable.kakalib_url_web_icon);
        qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("ResourceAsColor")
	public void updateStatusUrlResult(DBarcodeInfoResult m){
        // Results that arrive after the view is torn down or the fragment is detached are dropped.
        if (destroyView || getActivity() == null || isDetached())
            return;
        loadingImageView.setVisibility(View.GONE);
        ((AnimationDrawable)this.loadingImageView.getDrawable()).stop();
        if (m == null) {
            updateStatusNetworkError();
        } else {
            //更新网址
            if(!TextUtils.isEmpty(m.getContent())){
                // Empty content keeps the scanned URL; otherwise both the shown text and the URL
                // opened by onClick change.
                qrUrlTextView.setText(m.getContent());
                url = m.getContent();
            }
            //更新地址黑白名单状态
            if (m.isUrlBlack()) {
                // A blacklisted URL gets red text and no small status icon; any other URL shows
                // that icon as white-listed or unknown.
                qrURlSafeStatusTextView.setText(R.string.kakalib_url_black);
                qrURlSafeStatusTextView.setTextColor(Color.RED);
                qrUrlImg.setImageResource(R.drawable.kakalib_url_black_icon);
                qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
            } else{
                qrUrlImg.setImageResource(R.drawable.kakalib_url_web_icon);
                qrUrlSafeStatusImageView.setVisibility(View.VISIBLE);
                TaoLog.Logd("TAG", "getActivity() ==" + getActivity());
                qrURlSafeStatusTextView.setTextColor(R.color.kakalib_color_gray);
                if (m.isUrlWhite()) {
                    qrURlSafeStatusTextView.setText(R.string.kakalib_url_white);
                    qrUrlSafeStatusImageView.setImageResource(R.drawable.kakalib_url_white);
                } else {
                    qrURlSafeStatusTextView.setText(R.string.kakalib_url_unknow);
                    qrUrlSafeStatusImageView.setImageResource(R.drawable.kakalib_url_unknown);
                }
            }
        }
    }
}
