/*
 * Supplies the permission dialogs requested through AuthDialogProxy's factory methods. The
 * open-auth dialog takes the app name, logo, texts, protocols and listeners through setters, then
 * builds its layout and shows it on the UI executor. Declining there writes "false" per scope
 * through SPUtils, and the agreement link opens showAuthDescDialog, which shows protocol pages in
 * a web view inside a full-screen dialog. The local-permission dialog wraps an AlertDialog.Builder
 * that its setters configure and that show turns into a dialog. The notice dialog displays nothing
 * and answers show by running the negative listener.
 */
package com.alibaba.triver.kit.extensions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.model.AuthProtocol;
import com.alibaba.ariver.permission.view.IOpenAuthDialog;
import com.alibaba.ariver.permission.view.IOpenAuthNoticeDialog;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.proxy.IAuthUIProxy;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
import com.alibaba.triver.kit.api.utils.SPUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import java.util.List;

public class AuthDialogExtention implements AuthDialogProxy {
    @Override
    public IOpenAuthDialog getOpenAuthDialog(Context context) {
        return new OpenAuthDialogImpl(context);
    }

    @Override
    public LocalPermissionDialog getLocalPermissionDialog(Context context) {
        return new LocalPermissionDialogImpl(context);
    }

    @Override
    public IOpenAuthNoticeDialog getAuthNoticeDialog(Context context) {
        return new OpenAuthNoticeDialog(context);
    }

    /**
     * show invokes the negative listener at once with the View built in the constructor, so
     * setNegativeListener has to be called before show; the positive listener is discarded.
     */
    public static class OpenAuthNoticeDialog implements IOpenAuthNoticeDialog {
        private View mView;

        private View.OnClickListener mOnClickListener;

        public OpenAuthNoticeDialog(Context context) {
            mView = new View(context);
        }

        @Override
        public void setPositiveListener(View.OnClickListener onClickListener) {

        }

        @Override
        public void setNegativeListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public void show() {
            mOnClickListener.onClick(mView);

        }

        @Override
        public void cancel() {

        }
    }

    @Override
    public void showErrorTipDialog(Context context, String title, String msg) {
    }

    /**
     * Notice dialog whose methods all do nothing.
     */
    public static class OpenAuthNoticeDialogImpl implements IOpenAuthNoticeDialog {
        @Override
        public void cancel() {
        }

        @Override
        public void setNegativeListener(View.OnClickListener listener) {
        }

        @Override
        public void setPositiveListener(View.OnClickListener listener) {
        }

        @Override
        public void show() {
        }
    }

    /**
     * The setters only store values and nothing is inflated until show, so setContent and both
     * listeners must be set before show for the layout and buttons to pick them up.
     */
    public static class OpenAuthDialogImpl implements IOpenAuthDialog {

        Context context;
        AlertDialog authDialog;
        View cancelBtn;
        View grantBtn;
        View view;
        View.OnClickListener cancelListener;
        View.OnClickListener confirmListener;

        private String appLogo;
        private String appName;
        private List<String> authTexts;
        private List<AuthProtocol> protocols;
        private Page page;
        private List<String> scopeNicks;
        private String isvAgentDesc;

        public OpenAuthDialogImpl(Context context) {
            this.context = context;
        }

        @Override
        public void setContent(String appName, String appLogo, Page page, List<String> scopeNicks, List<String> content, List<AuthProtocol> protocols, String isvAgentDesc) {
            this.appLogo = appLogo;
            this.appName = appName;
            this.authTexts = content;
            this.protocols = protocols;
            this.page = page;
            this.scopeNicks = scopeNicks;
            this.isvAgentDesc = isvAgentDesc;
        }

        @Override
        public void setOnCloseClickListener(View.OnClickListener closeClickListener) {
            this.cancelListener = closeClickListener;

        }

        @Override
        public void setOnConfirmClickListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
        }

        /**
         * If no RVExecutorService is registered, nothing is shown and neither listener can fire.
         */
        @Override
        public void show() {
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            if (executorService != null) {
                executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        // Skips building the dialog when the activity is already finishing, since
                        // adding a window to a finishing activity can throw.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        // The layout is inflated fresh on each show, so cancelBtn and grantBtn
                        // point at the views of the latest dialog.
                        View contentView = View.inflate(context, R.layout.triver_dialog_auth, null);
                        cancelBtn = contentView.findViewById(R.id.open_auth_btn_cancel);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without an app the tap is ignored entirely, including
                                // cancelListener, because the app key below is read from the app.
                                if (page.getApp() == null) {
                                    return;
                                }
                                cancelListener.onClick(v);
                                //记录用户拒绝的授权范围
                                String appId = page.getApp().getData(AppModel.class).getAppInfoModel().getAppKey();
                                String userId = RVProxy.get(RVAccountService.class).getUserId();
                                if (scopeNicks != null) {
                                    for (String scope : scopeNicks) {
                                        // Records the refusal per scope, app and user by plain
                                        // concatenation with no separator; for scope "a", app key
                                        // "k1" and user "u9" the key is "ak1u9".
                                        SPUtils.writeString(scope + appId + userId, "false");
                                    }
                                }
                            }
                        });

                        grantBtn = contentView.findViewById(R.id.open_auth_btn_grant);
                        // Grant taps go straight to the caller's listener; nothing is recorded
                        // here.
                        grantBtn.setOnClickListener(confirmListener);
                        authDialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog).create();
                        // Dark mode is applied only when a proxy is registered and reports it
                        // enabled for this context.
                        if(RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)){
                            RVProxy.get(IDarkModeProxy.class).enableAutoDark(authDialog);
                        }
                        IAuthUIProxy authUIProxy = RVProxy.get(IAuthUIProxy.class);
                        if(authUIProxy != null){
                            // A null drawable keeps the layout's own background on the grant
                            // button.
                            Drawable authGrantDrawable = authUIProxy.getAuthGrantBgDrawable(context);
                            if(authGrantDrawable != null){
                                grantBtn.setBackgroundDrawable(authGrantDrawable);
                            }
                        }


                        TUrlImageView appIconView = (TUrlImageView) contentView.findViewById(R.id.open_auth_app_icon);
                        appIconView.addFeature(new RoundFeature());
                        appIconView.setImageUrl(appLogo);

                        ViewGroup authDescLayout = (ViewGroup) contentView.findViewById(R.id.open_auth_desc_layout);
                        TextView grantTitle = (TextView) contentView.findViewById(R.id.open_auth_grant_title);
                        grantTitle.setText("请允许["+appName+"]进行以下操作:");
                        // Adds one inflated row per text; authTexts must be non-null, and an empty
                        // list leaves the description section empty.
                        for(String text : authTexts) {
                            //add auth desc layout
                            ViewGroup descLayout = (ViewGroup) View.inflate(context, R.layout.triver_auth_desc_text, null);
                            TextView descTv = (TextView) descLayout.findViewById(R.id.open_auth_desc);
                            descTv.setText(text);
                            authDescLayout.addView(descLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        TextView seeMoreBtn = contentView.findViewById(R.id.open_auth_see_more_btn);
                        // Without protocols the link is hidden with INVISIBLE rather than GONE, so
                        // it still takes its space in the layout.
                        if(protocols == null || protocols.size() < 1) {
                            seeMoreBtn.setVisibility(View.INVISIBLE);
                        } else {
                            // The button text comes from a formatted string resource filled with
                            // the agreement name.
                            seeMoreBtn.setText(context.getString(R.string.triver_core_xuzhi, "用户授权协议"));
                            seeMoreBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showAuthDescDialog(context, protocols);
                                }
                            });
                        }

                        // Back presses and outside taps cannot close it, so the user has to answer
                        // through the buttons; cancel closes it from code.
                        authDialog.setCancelable(false);
                        authDialog.show();
                        // The content view is set after show because AlertDialog installs its own
                        // layout when first shown and would replace a view set earlier.
                        authDialog.getWindow().setContentView(contentView);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        manager.getDefaultDisplay().getMetrics(displayMetrics);
                        // Converts 308 by 376 dp to pixels; at density 2.0 that gives 616 by 752
                        // px, at 3.0 it gives 924 by 1128 px, with fractions dropped by the int
                        // cast.
                        authDialog.getWindow().setLayout((int)(308 * displayMetrics.density), (int)(376 * displayMetrics.density));
                    }
                });
            }
        }

        @Override
        public void cancel() {
            // Does nothing if the dialog is already closed or the UI runnable has not yet run,
            // since authDialog is assigned only inside it.
            if(authDialog != null && authDialog.isShowing()) {
                authDialog.dismiss();
            }
        }
    }

    /**
     * Picks a layout from the protocol count. With none it loads a fixed fallback page, and with
     * one it loads that protocol's link directly. With several it lists tappable names, each
     * tagged with its link, and keeps the web view hidden until a name is tapped. The back key and
     * the cancel button both return from an open page to the list when there are several
     * protocols, and close the dialog otherwise.
     */
    public static void showAuthDescDialog(Context context, List<AuthProtocol> protocols) {
        View view = View.inflate(context, R.layout.triver_auth_pop_window, null);
        final TextView cancelBtn = (TextView) view.findViewById(R.id.open_auth_desc_cancel_btn);
        final WVUCWebView webView = (WVUCWebView) view.findViewById(R.id.open_auth_webview);
        LinearLayout protocolsLinear = (LinearLayout) view.findViewById(R.id.protocol_list_layout);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only views tagged with a String react; the protocol rows below set that tag to
                // their link.
                if(v==null || v.getTag() == null || !(v.getTag() instanceof String)){
                    return;
                }
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl((String) v.getTag());
            }
        };
        if(protocols==null || protocols.size()==0) {
            //fallback
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl("http://www.taobao.com/market/photo/topsq.php");
        } else if (protocols.size()==1){
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(protocols.get(0).getLink());
        } else {
            for(AuthProtocol protocol : protocols) {
                TextView protocolText = new TextView(context);
                // If getLink returns null the tag is null, and that row does nothing when tapped.
                protocolText.setTag(protocol.getLink());
                protocolText.setText(protocol.getName());
                protocolText.setTextColor(Color.parseColor("#0000FE"));
                // 设置加下滑线
                protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // 设置加粗
                protocolText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Text size is in sp by default, while the padding below is in raw pixels, not dp.
                protocolText.setTextSize(15);
                protocolText.setOnClickListener(clickListener);
                protocolText.setPadding(0, 15, 0, 15);
                protocolsLinear.addView(protocolText);
            }
            // The web view starts hidden so the list of names is what the user sees first.
            webView.setVisibility(View.GONE);
        }

        final AlertDialog authDescDialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog).create();
        authDescDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every back press, so this non-cancelable dialog still closes, or
                // returns to the list, on back; other keys pass through.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    if(webView.getVisibility() == View.VISIBLE && protocols != null && protocols.size() > 1) {
                        webView.setVisibility(View.GONE);
                    } else {
                       if(dialog != null){
                           dialog.dismiss();
                       }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        authDescDialog.setCancelable(false);
        authDescDialog.show();
        // Set after show for the same reason as in OpenAuthDialogImpl, then stretched to fill the
        // screen.
        authDescDialog.getWindow().setContentView(view);
        authDescDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.open_auth_desc_cancel_btn) {
                    if(authDescDialog.isShowing()) {
                        if(webView.getVisibility() == View.VISIBLE && protocols != null && protocols.size() > 1) {
                            webView.setVisibility(View.GONE);
                        } else {
                            if(authDescDialog != null){
                                authDescDialog.dismiss();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The builder is made in the constructor so the setters can add buttons and a message before
     * show creates the dialog from it.
     */
    public static class LocalPermissionDialogImpl implements LocalPermissionDialog {
        Context context;
        AlertDialog.Builder authDialogBuilder;

        public LocalPermissionDialogImpl(Context context) {
            authDialogBuilder = new AlertDialog.Builder(context);
            this.context = context;
        }

        @Override
        public void setPositiveListener(final View.OnClickListener onClickListener) {
            if(authDialogBuilder != null) {
                authDialogBuilder.setPositiveButton(R.string.triver_core_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(onClickListener != null) {
                            // The caller's listener receives null instead of a View, so it must
                            // not use its argument.
                            onClickListener.onClick(null);
                        }
                    }
                });
            }
        }

        @Override
        public void setNegativeListener(final View.OnClickListener onClickListener) {
            if(authDialogBuilder != null) {
                authDialogBuilder.setNegativeButton(R.string.triver_core_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(onClickListener != null) {
                            onClickListener.onClick(null);
                        }
                    }
                });
            }
        }

        @Override
        public void setDialogContent(String appName, String type, String scope) {
            if(authDialogBuilder != null) {
                // Only appName becomes the message; type and scope are not used.
                authDialogBuilder.setMessage(appName);
            }
        }

        @Override
        public void show() {
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            if(executorService != null) {
                executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        if(authDialogBuilder != null) {
                            // Each run creates a new dialog from the same builder, and no
                            // reference to it is kept for later dismissal.
                            AlertDialog authDialog = authDialogBuilder.create();
                            authDialog.setCancelable(false);
                            authDialog.show();
                        }
                    }
                });
            }
        }
    }
}
