/*
 * Builds and runs a full-screen share panel inside a PopupWindow. show() binds the promotion
 * banner, the contacts entry and the channel grid, anchors the popup to the parent view from
 * ShareContentManager, and slides the content up. The cancel text, a tap on the mask above the
 * content and a local close broadcast all go through startExitAnimation, which slides the content
 * down and dismisses the popup 400 ms later. Taps from the child views arrive at the inner
 * viewListener, which adds extra parameters and forwards them to the listener passed to show().
 * The shouldTrackCancel and isDismissing flags are shared by these paths: one decides whether a
 * dismissal is logged as a cancel, the other drops repeat exits.
 */
package com.taobao.tao.share.sharepanelOld;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.share.content.ShareContentManager;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.promotion.SharePromotion;
import com.taobao.statistic.TBS;
import com.taobao.tao.contacts.R;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.log.TLog;
import com.taobao.tao.share.sharepanel.model.ShareChannelInfo;
import com.ut.share.business.ShareTargetType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TBShareView {

	private View rootView;
	private View contentView;
	private TextView cancelView;

	private PopupWindow popupWindow;
	private Animation pushAnimation;
	private Animation dismissAnimation;

	private TBShareViewListener listener;

	/**
	 * Cleared by a channel or promotion tap so that the dismissal it causes is not logged as a
	 * cancel; startExitAnimation sets it back to true.
	 */
	private boolean shouldTrackCancel = true;
	/**
	 * True from the start of the exit animation until its delayed dismiss has run; it blocks
	 * repeat exits and makes the touch listener swallow events.
	 */
	private boolean isDismissing = false;

	private TBSharePromotionView promotionView;
	private TBShareTargetView targetView;
	private TBShareFriendView friendView;
	private View progressView;

	private Context context;
	/**
	 * When set, the end of the enter animation also hides the progress view and refreshes the
	 * promotion.
	 */
	private boolean pendingClose = false;

	/**
	 * Closes the panel with the exit animation when the broadcast registered in
	 * startEnterAnimation arrives.
	 */
	private class CloseShareMenuReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			startExitAnimation();
		}

	}

	private CloseShareMenuReceiver closeReceiver = new CloseShareMenuReceiver();

	/**
	 * Uses the activity while it is still alive; a null reference or a collected activity falls
	 * back to the application context.
	 */
	public TBShareView(WeakReference<Activity> activityReference) {

		Activity activity = null;
		if (activityReference != null) {
			activity = activityReference.get();
		}

		if (activity != null) {
			init(activity);
		} else {
			init(TaoGlobal.getApplication().getApplicationContext());
		}
	}

	private void init(Context context) {
		this.context = context;

		loadAnimations();
		this.rootView = LayoutInflater.from(TaoGlobal.getApplication().getApplicationContext()).inflate(R.layout.share_view, null);
		this.contentView = rootView.findViewById(R.id.share_content_root);
		cancelView = (TextView) rootView.findViewById(R.id.share_cancel);

		this.popupWindow = new PopupWindow(this.context);
		popupWindow.setContentView(rootView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A focusable popup takes key input, so the back key can dismiss it, and that runs the
		// dismiss listener below.
		popupWindow.setFocusable(true);

		TBShareContent shareContent = ShareContentManager.getInstance().getContent();
		ColorDrawable background = new ColorDrawable(this.context.getResources().getColor(R.color.half_transparent));
		// A mask alpha inside (0, 1] replaces the default half_transparent mask with B_black at
		// that opacity; for example "0.6" gives 0.6 * 255 = 153. Empty, unparsable or out-of-range
		// values keep the default mask.
		float alpha = parseAlpha(shareContent.maskAlpha);
		if (alpha > 0 && alpha <= 1) {
			// set transparent color and alpha value
			background = new ColorDrawable(this.context.getResources().getColor(R.color.B_black));
			background.setAlpha((int) (alpha * 255));
			// set bg color
			ColorDrawable bg = new ColorDrawable(this.context.getResources().getColor(R.color.tb_share_background_1));
			contentView.setBackgroundDrawable(bg);
		}

		popupWindow.setBackgroundDrawable(background);

		// Consumes every touch. Only an ACTION_UP whose y lies above the content view's top, which
		// is on the mask, starts the exit, and touches are ignored while an exit is running.
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isDismissing) {
					return true;
				}

				int contentTop = contentView.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < contentTop) {
						startExitAnimation();
					}
				}
				return true;
			}
		});

		// Runs on every popup dismissal, including the back key and the delayed dismiss in
		// startExitAnimation. The cancel event is logged only if no tap cleared shouldTrackCancel
		// first. The trailing startExitAnimation returns at once during an animated exit; after a
		// direct dismiss() it is what later unregisters the close receiver.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (shouldTrackCancel) {
					TBShareContent shareContent = ShareContentManager.getInstance().getContent();
					if (shareContent != null) {
						String bizId = shareContent.businessId;
						Properties p = new Properties();
						if (!TextUtils.isEmpty(bizId)) {
							p.put("bizID", bizId);
						}
						TBS.Ext.commitEvent("Button_CancelShare", p);
					}

				}

				if (listener != null) {
					listener.doAction("close", null);
				}
				ShareContentManager.getInstance().setShowing(false);
				startExitAnimation();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startExitAnimation();
			}
		});
	}

	/**
	 * Returns 0 for empty or unparsable input, and the caller treats 0 as "keep the default mask".
	 */
	private float parseAlpha(String alpha) {
		if (TextUtils.isEmpty(alpha)) {
			return 0;
		}

		try {
			return Float.valueOf(alpha);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}

	/**
	 * Looks up the progress layout once and caches it; if the layout has none, showing and hiding
	 * it do nothing.
	 */
	private void hideProgress() {
		if (progressView == null) {
			progressView = rootView.findViewById(R.id.progressLayout);
		}

		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
	}

	private void showProgress() {
		if (progressView == null) {
			progressView = rootView.findViewById(R.id.progressLayout);
		}

		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The close receiver is registered only after the slide-up ends, on a main-looper post delayed
	 * by the animation's 400 ms, so a close broadcast sent during the entrance is not received.
	 */
	private void startEnterAnimation() {

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pendingClose) {
					hideProgress();
					updatePromotion();
				}
				IntentFilter filter = new IntentFilter();
				filter.addAction("share_receiver_close_share_menu");
				LocalBroadcastManager.getInstance(TaoGlobal.getApplication().getApplicationContext())
					.registerReceiver(closeReceiver, filter);
			}
		}, pushAnimation.getDuration());

		contentView.startAnimation(pushAnimation);
	}

	/**
	 * Plays the slide-down and dismisses after its duration. The reset of shouldTrackCancel here
	 * comes after any dismiss-listener check has already run, so it only affects later dismissals.
	 */
	private void startExitAnimation() {
		if (isDismissing) {
			return;
		}
		shouldTrackCancel = true;
		isDismissing = true;

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// isDismissing is cleared last because dismiss() fires onDismiss, whose
				// startExitAnimation call must still see it set and return.
				LocalBroadcastManager.getInstance(TaoGlobal.getApplication().getApplicationContext())
					.unregisterReceiver(closeReceiver);
				dismiss();
				isDismissing = false;
			}
		}, dismissAnimation.getDuration());

		contentView.startAnimation(dismissAnimation);
	}

	/**
	 * Both durations are forced to 400 ms whatever the XML says; the delayed runnables in the two
	 * animation methods use getDuration() to time receiver registration and dismissal.
	 */
	private void loadAnimations() {
		pushAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(),
			R.anim.share_push_from_down);
		pushAnimation.setDuration(400);

		dismissAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(),
			R.anim.share_dismiss_to_down);
		dismissAnimation.setDuration(400);
	}

	/**
	 * Overrides the defaults declared further down. It must run before show() for needContacts to
	 * take effect; the other two are read when a channel is tapped.
	 */
	public void setParams(String needContacts, String taoLongPicCode, String isSuperUser) {
		this.needContacts = needContacts;
		this.taoLongPicCode = taoLongPicCode;
		this.isSuperUser = isSuperUser;
	}

	/**
	 * Binds every section before the popup appears. Only "1" enables the contacts entry; an empty
	 * string, which optString returns for a missing field, hides it.
	 */
	public void show(TBShareViewListener listener, ArrayList<ShareChannelInfo> datas) {
		this.listener = listener;

		if (needContacts.equals("1")) {
			setupFriendView(this.viewListener, true);
		} else {
			friendView = (TBShareFriendView) rootView.findViewById(R.id.contacts_entrance);
			friendView.setVisibility(View.GONE);
		}
		updatePromotion();
		setupTargetView(this.viewListener, datas);

		// Without an anchor view the panel is never shown; the caller still gets "close" so it can
		// finish, and the failure is logged.
		View parentView = ShareContentManager.getInstance().getParentView();
		if (parentView == null) {
			if (this.listener != null) {
				this.listener.doAction("close", null);
			}
			Properties properties = new Properties();
			properties.put("MSG", "parentView_is_null");
			TBS.Ext.commitEvent("CustomShareView_Error", properties);
			TLog.loge("CustomShareView", "parentView is null!");
			return;
		}

		// Hides the soft keyboard of the parent's window so it does not cover the bottom panel.
		hideKeyboard(parentView);

		try {
			popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} catch (WindowManager.BadTokenException ex) {
			Properties properties = new Properties();
			properties.put("MSG", "BadTokenException");
			TBS.Ext.commitEvent("CustomShareView_Error_1", properties);
			TLog.loge("CustomShareView", "show menu failed:" + ex.toString());
			if (parentView != null) {
				TLog.loge("CustomShareView", "show menu failed parentViewName:" + parentView.getClass().getName());
			}
			ex.printStackTrace();
			if (this.listener != null) {
				this.listener.doAction("close", null);
			}
			return;
		}

		startEnterAnimation();
	}

	private boolean hideKeyboard(View rootView) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
			Context.INPUT_METHOD_SERVICE);
		boolean hidden = imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		return hidden;
	}

	/**
	 * A null or empty list hides the channel grid instead of showing an empty one.
	 */
	private void setupTargetView(TBShareViewListener listener, ArrayList<ShareChannelInfo> datas) {
		targetView = (TBShareTargetView) rootView.findViewById(R.id.share_target_view);
		if (datas == null || datas.size() == 0) {
			targetView.setVisibility(View.GONE);
		} else {
			targetView.setVisibility(View.VISIBLE);
			targetView.setData(listener, datas);
		}
	}

	private void setupFriendView(TBShareViewListener listener, boolean enable) {
		friendView = (TBShareFriendView) rootView.findViewById(R.id.contacts_entrance);

		if (enable) {
			friendView.setVisibility(View.VISIBLE);
			friendView.setData(listener, context);
		} else {
			friendView.setVisibility(View.GONE);
		}
	}

	/**
	 * Defaults used when setParams is never called, for example when the remote config request is
	 * turned off or fails.
	 */
	private String needContacts = "1";
	private String taoLongPicCode = "qrcode";
	private String isSuperUser = "0";

	/**
	 * Main-looper handler, so the delayed animation callbacks touch views on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * A missing or invalid promotion resets and hides the banner. A banner tap opens ruleUrl and
	 * dismisses the panel without logging a cancel.
	 */
	public void updatePromotion() {

		final SharePromotion promotion = ShareContentManager.getInstance().getPromotion();
		promotionView = (TBSharePromotionView) rootView.findViewById(R.id.share_promotion_layout);
		if (promotion == null || promotion.isInvalid()) {
			promotionView.reset();
			promotionView.setVisibility(View.GONE);
		} else {
			promotionView.setVisibility(View.VISIBLE);
			promotionView.setData(context, promotion);
			promotionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shouldTrackCancel = false;
					TBS.Ext.commitEvent("Button_ClickRules", null);
					Nav.from(context.getApplicationContext()).toUri(promotion.ruleUrl);
					dismiss();
				}
			});
		}
	}

	/**
	 * Can be called when the popup is not showing; the promotion is reset either way. Dismissing
	 * the popup fires the dismiss listener set in init.
	 */
	public void dismiss() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
		if (promotionView != null) {
			promotionView.reset();
		}
	}

	/**
	 * Receives taps from the target and contacts views. It clears shouldTrackCancel first so that
	 * the dismiss at the end is not logged as a cancel, then forwards the action to the listener
	 * given to show().
	 */
	TBShareViewListener viewListener = new TBShareViewListener() {
		@Override
		public void doAction(String action, Map<String, String> params) {
			showProgress();
			shouldTrackCancel = false;

			if (listener != null) {
				// QR code shares get both taoLongPicCode and isSuperUser, and scan-code shares get
				// only isSuperUser. A null params map is replaced by a new one so the values still
				// reach the listener; other actions pass through unchanged.
				if (ShareTargetType.Share2QRCode.getValue().equals(action)) {
					if (params != null) {
						params.put("taoLongPicCode", taoLongPicCode);
						params.put("isSuperUser", isSuperUser);
						listener.doAction(action, params);
					} else {
						Map<String, String> myparams = new HashMap<String, String>();
						myparams.put("taoLongPicCode", taoLongPicCode);
						myparams.put("isSuperUser", isSuperUser);
						listener.doAction(action, myparams);
					}
				} else if (ShareTargetType.Share2ScanCode.getValue().equals(action)) {
					if (params != null) {
						params.put("isSuperUser", isSuperUser);
						listener.doAction(action, params);
					} else {
						Map<String, String> localParams = new HashMap<String, String>();
						localParams.put("isSuperUser", isSuperUser);
						listener.doAction(action, localParams);
					}

				} else {
					listener.doAction(action, params);
				}
			}
			// Stores 3 under show_share_qrcode_mask_count on a background thread, keeping the
			// preference write off the UI thread.
			if (ShareTargetType.Share2QRCode.getValue().equals(action)) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = preferences.edit();
						int count = 3;
						editor.putInt("show_share_qrcode_mask_count", count);
						editor.apply();
						return null;
					}
				}.execute();
			}

			// The panel closes after a tap whether or not a listener was set.
			hideProgress();
			dismiss();
		}
	};

}
