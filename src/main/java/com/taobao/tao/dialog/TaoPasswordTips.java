/*
 * Turns share content into a share password and shows it in a full-screen popup before passing it
 * to the chosen channel. share checks the input, stores context, type, content and listener, then
 * asks the password generator. shareListener receives the result, keeps the share handler and
 * output, and either reports failure or shows the normal alert or the downgrade alert. The alert's
 * go button logs and sends the stored password through shareToTarget; actionListener closes the
 * popup when sharing finishes. One popupWindow field serves every alert, and each popup clears the
 * container's showing flag when dismissed.
 */
package com.taobao.tao.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.clipboard_share.R;
import com.taobao.share.core.config.BackflowConfig;
import com.taobao.share.core.services.SharePublicMethodsService;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.share.taopassword.TaoPasswordShareType;
import com.taobao.share.taopassword.busniess.model.TPOutputData;
import com.taobao.share.taopassword.constants.TPAction;
import com.taobao.share.taopassword.constants.TPTargetType;
import com.taobao.share.taopassword.genpassword.TPGenerateManager;
import com.taobao.share.taopassword.genpassword.encrypt.TPShareURLEncryptConfig;
import com.taobao.share.taopassword.genpassword.listener.TPShareActionListener;
import com.taobao.share.taopassword.genpassword.listener.TPShareListener;
import com.taobao.share.taopassword.genpassword.model.TPShareContent;
import com.taobao.share.taopassword.utils.TPShareHandler;
import com.taobao.share.ui.engine.config.ShareUIThemeConfig;
import com.taobao.statistic.TBS;
import com.taobao.tao.handler.impl.TBTaoPasswordShareHandler;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.share.business.ShareTargetType;

import java.util.Properties;

public class TaoPasswordTips {
	private Context context;
	private PopupWindow popupWindow;

	private TaoPasswordShareType shareType;
	private TPShareContent shareContent;
	private TBTaoPasswordShareHandler.ITaoPasswordListener listener;

	private TPOutputData outputData;
	private TPShareHandler shareHandler;
	/**
	 * Generator callback. The handler is stored before any check, so setFailedCopyText can still
	 * share through it after a failed generation.
	 */
	private TPShareListener shareListener = new TPShareListener() {
		@Override
		public void didPasswordRequestFinished(final TPShareHandler handler, TPOutputData data) {
			shareHandler = handler;
			if (data == null) {
				if (listener != null) {
					listener.onFailed("NO RESULT");
				}
				return;
			}

			outputData = data;
			if (TextUtils.isEmpty(data.password)){
				if (listener != null) {
					listener.onFailed(data.errorMsg);
				}
				return;
			}

			// Plain substring match on the lowercased type value: a config string that contains
			// that value selects the downgrade alert. The empty default never contains a non-empty
			// value, so the normal alert is shown.
			String downgradeArgs = "downgradeChannel";
			final String name = ShareUIThemeConfig.getConfig(downgradeArgs, "");
			if (shareType!=null && name.contains(shareType.getValue().toLowerCase())) {
				showDowngradeAlert(data.password);
			} else {
				showAlert(data.password);
			}
		}
	};

	/**
	 * Passed to the share handler: copied text goes to the caller's listener, and a finished share
	 * closes the popup whatever its outcome.
	 */
	TPShareActionListener actionListener = new TPShareActionListener() {
		@Override
		public void onDidCopyed(String text) {
			listener.onDidCopyed(text);
		}

		@Override
		public void onFailed(String message) {
			TLog.loge("TaoPasswordTips", "复制的内容为空!!!");
		}

		@Override
		public void onShareFinish(boolean succeeded) {
			dismissPopup();
		}
	};

	/**
	 * Unmatched types keep the Share2Other target and send the event with no Type argument. It
	 * shares outputData.password, which setPassword may have replaced, and does not share the
	 * argument.
	 */
	private void commitShare(String msg) {
		String targetType = ShareTargetType.Share2Other.getValue();

		Properties utArgs = new Properties();
		// shareType is never null here, because share replaces a null type with ShareTypeOther.
		switch (shareType) {
			case ShareTypeWeixin:
				targetType = ShareTargetType.Share2Weixin.getValue();
				utArgs.put("Type", "weixin");
				break;
			case ShareTypeQQ:
				targetType = ShareTargetType.Share2QQ.getValue();
				utArgs.put("Type", "qq");
				break;
			default:
				break;
		}
		TBS.Ext.commitEvent("ShareWithTaoPassword", utArgs);
		SharePublicMethodsService.commitShareTarget(targetType);
		if (listener != null){
			listener.onClicked(shareType);
		}
		shareToTarget(outputData.password);
	}

	/**
	 * The popup and its texts are built only when popupWindow is null; later calls reuse that
	 * view, so the image, texts and click handlers of the first build stay. An empty message shows
	 * nothing.
	 */
	@SuppressLint("Infateparams")
	public void showDowngradeAlert(final String msg) {
		if (TextUtils.isEmpty(msg)){
			return;
		}

		if (popupWindow == null) {
			final View alertView = LayoutInflater.from(context).inflate(R.layout.share_taopassword_downgrade_alert, null);
			popupWindow = new PopupWindow(alertView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					TBShareContentContainer.getInstance().setIsShowing(false);
				}
			});
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
			popupWindow.setBackgroundDrawable(dw);

			TUrlImageView img = (TUrlImageView)alertView.findViewById(R.id.img);
			if (shareContent!=null){
				img.setImageUrl(shareContent.imageUrl);
			} else {
				img.setVisibility(View.GONE);
			}

			TextView tip = (TextView)alertView.findViewById(R.id.tao_password_tip);
			TextView action = (TextView)alertView.findViewById(R.id.tao_password_action);
			String tipText = "晕，淘口令被封啦，快用图片分享吧";
			String actionText = "发送图片给微信好友";
			String color = "#04D610";
			// The config copy has the form "tip|action", split on a literal pipe: "A|B" gives tip
			// A and action B. With fewer than two parts the defaults stay.
			if (shareType == TaoPasswordShareType.ShareTypeWeixin){
				if (!TextUtils.isEmpty(ShareUIThemeConfig.getConfig("downgradeWeixinCopy", ""))){
					String copy = ShareUIThemeConfig.getConfig("downgradeWeixinCopy", "");
					String[] array = copy.split("\\|");
					if (array!=null && array.length>=2){
						tipText = array[0];
						actionText = array[1];
					}
				}
			}else if (shareType == TaoPasswordShareType.ShareTypeQQ){
				String[] array = null;
				if (!TextUtils.isEmpty(ShareUIThemeConfig.getConfig("downgradeQQCopy", ""))){
					String copy = ShareUIThemeConfig.getConfig("downgradeQQCopy", "");
					array = copy.split("\\|");
				}
				// QQ gets its own fallback action text and a blue action color even when no config
				// copy is set; types other than Weixin and QQ get an empty action text.
				if (array!=null && array.length>=2){
					tipText = array[0];
					actionText = array[1];
				} else {
					actionText = "发送图片给QQ好友";
				}
				color = "#3CB0EC";
			} else {
				actionText = "";
			}
			tip.setText(tipText);
			action.setTextColor(Color.parseColor(color));
			action.setText(actionText);

			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String from = "weixin".equals(TaoPasswordShareType.ShareTypeWeixin.getValue())?"weixin":"qq";
					String itemId = outputData.request.itemId != null?outputData.request.itemId:"";
					String logKey = "weixin".equals(TaoPasswordShareType.ShareTypeWeixin.getValue())?"WeChatAnti":"QQAnti";
					TBShareContent content = TBShareContentContainer.getInstance().getContent();
					// Logs the item id and the app, followed by the UT arguments of the current
					// share content when there is one.
					TBS.Ext.commitEvent("Page_QRCode", 5002, itemId, logKey, null
							,"app="+from+"&"+(content!=null?content.originUTArgs():"")+"");
					popupWindow.dismiss();
				}
			});

			ImageView close = (ImageView)alertView.findViewById(R.id.tao_password_cancel);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popupWindow.dismiss();
				}
			});

		}

		// Without a parent view nothing is shown, but the built popup stays in the field and is
		// reused on the next call.
		View root =  TBShareContentContainer.getInstance().getParent();
		if (root == null) return;

		try {
			popupWindow.showAtLocation(root, Gravity.CENTER, 0
					, 0);
		} catch (WindowManager.BadTokenException e){
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other alerts, this builds a new popup on every call and replaces the field. A
	 * non-empty configured fail tip overrides the layout text.
	 */
	public void showFailAlert(final String password) {
		if (context == null) return;
		final View alertView = LayoutInflater.from(context).inflate(R.layout.share_taopassword_fail, null);
		TextView text = (TextView)alertView.findViewById(R.id.taopassword_fail_text);
		if (!TextUtils.isEmpty(BackflowConfig.getFailTip())){
			text.setText(BackflowConfig.getFailTip());
		}

		popupWindow = new PopupWindow(alertView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				TBShareContentContainer.getInstance().setIsShowing(false);
			}
		});
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
		popupWindow.setBackgroundDrawable(dw);


		alertView.findViewById(R.id.cancle_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelClicked();
			}
		});
		// Logs the share event, then hands the password to the caller through onFailedClicked;
		// this handler does not dismiss the popup.
		alertView.findViewById(R.id.go_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Properties utArgs = new Properties();
				switch (shareType) {
					case ShareTypeWeixin:
						utArgs.put("Type", "weixin");
						break;
					case ShareTypeQQ:
						utArgs.put("Type", "QQ");
						break;
					default:
						break;
				}

				TBS.Ext.commitEvent("ShareWithTaoPassword", utArgs);

				if (listener != null) {
					listener.onFailedClicked(password);
				}
			}
		});





		View root =  TBShareContentContainer.getInstance().getParent();
		if (root == null) return;

		popupWindow.showAtLocation(root, Gravity.CENTER, 0
				, 0);
	}
	/**
	 * The title is set to msg only when the popup is first built, so setPassword clears
	 * popupWindow before calling this to show a new password. Requires shareContent, which share
	 * sets; its extendParams may relabel both buttons.
	 */
	@SuppressLint("InflateParams")
	public void showAlert(final String msg) {
		if (TextUtils.isEmpty(msg)){
			return;
		}

		if (popupWindow == null) {
			final View alertView = LayoutInflater.from(context).inflate(R.layout.share_taopassword_alert, null);
			popupWindow = new PopupWindow(alertView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					TBShareContentContainer.getInstance().setIsShowing(false);
				}
			});
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
			popupWindow.setBackgroundDrawable(dw);



			TextView text = (TextView)alertView.findViewById(R.id.taopassword_alert_title);
			text.setText(msg);

			Button cancel = (Button)alertView.findViewById(R.id.share_taopassword_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCancelClicked();
				}
			});

			Button go =(Button)alertView.findViewById(R.id.share_taopassword_go);
			go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					commitShare(msg);
				}
			});
			if (shareContent.extendParams!=null){
				String leftButtonText = shareContent.extendParams.get("leftButtonText");
				if (!TextUtils.isEmpty(leftButtonText)){
					cancel.setText(leftButtonText);
				}
				String rightButtonText = shareContent.extendParams.get("rightButtonText");
				if (!TextUtils.isEmpty(rightButtonText)){
					go.setText(rightButtonText);
				}
			}
		}

		View root =  TBShareContentContainer.getInstance().getParent();
		if (root == null) return;

		try {
			popupWindow.showAtLocation(root, Gravity.CENTER, 0
					, 0);
		} catch (WindowManager.BadTokenException e){
			e.printStackTrace();
		}
	}



	/**
	 * A null context or content returns without a callback; empty text or url reports failure to
	 * the listener. A missing sourceType becomes "other" on the caller's object.
	 */
	public void share(Context context, TaoPasswordShareType type, final TPShareContent tpShareContent, TBTaoPasswordShareHandler.ITaoPasswordListener taoPasswordListener) {
		if ((context == null) || (tpShareContent == null)) {
			return;
		}
		if ((TextUtils.isEmpty(tpShareContent.text)) || (TextUtils.isEmpty(tpShareContent.url))){
			if (taoPasswordListener != null) {
				taoPasswordListener.onFailed("内容 or 链接 为空");
			}
			return;
		}

		if (TextUtils.isEmpty(tpShareContent.sourceType)) {
			tpShareContent.sourceType = "other";
		}
		this.context = context;
		shareType = type;
		if (type == null) {
			shareType = TaoPasswordShareType.ShareTypeOther;
		}
		shareContent = tpShareContent;
		listener = taoPasswordListener;

		// Encryption is switched on through a static setting before each generation.
		TPShareURLEncryptConfig.setEncryptEnabled(true);
		generatePassword(tpShareContent);
	}

	private void generatePassword(TPShareContent content){
		try {
			// The result arrives asynchronously in shareListener. If generate throws, the
			// exception is only printed, and the caller's listener gets no callback.
			TPGenerateManager.getInstance().generate(context, content, TPAction.OTHER, shareListener, ShareBizAdapter.getInstance().getAppEnv().getTTID());
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The password the caller made when the password service gave none: the password alert shows it.
	 */
	public void setPassword(String password) {
		// When generation gave no output, a new one is made with the current content as its
		// request, so commitShare and the downgrade click handler can read it.
		if (outputData == null) {
			outputData = new TPOutputData();
			outputData.request = shareContent;
		}
		outputData.password = password;
		// Drops the old popup so showAlert rebuilds it and shows the new password as the title.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		showAlert(password);
	}

	/**
	 * The text the caller chose to copy after a failed password: it goes to the chosen channel.
	 */
	public void setFailedCopyText(String text) {
		// Does nothing when no share handler has come back from the generator.
		shareToTarget(text);
	}

	private void dismissPopup() {
		// Only a showing popup is dismissed; dismissing it fires its listener, which clears the
		// showing flag.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();

		}
	}

	public TPTargetType getTargetType(){
		// Weixin and QQ map to their own targets; every other type, ShareTypeOther included, maps
		// to OTHER.
		switch (shareType){
			case ShareTypeQQ:
				return TPTargetType.QQFRIEND;
			case ShareTypeWeixin:
				return TPTargetType.WEIXIN;
			default:
				return TPTargetType.OTHER;
		}

	}

	public void shareToTarget(String msg){
		// The handler is set only by the generator callback, so before that callback nothing is
		// shared.
		if (shareHandler != null){
			shareHandler.share(context, getTargetType(), msg, actionListener);
		}
	}

	private void onCancelClicked() {
		Properties utArgs = new Properties();
		// Same Type values as commitShare, so share and cancel events can be compared per channel.
		switch (shareType) {
			case ShareTypeWeixin:
				utArgs.put("Type", "weixin");
				break;
			case ShareTypeQQ:
				utArgs.put("Type", "qq");
				break;
			default:
				break;
		}
		TBS.Ext.commitEvent("CancelTaoPassword", utArgs);
		popupWindow.dismiss();
	}
}
