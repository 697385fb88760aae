/*
 * Runs the enter and exit animations for a chat layer page shown over a dimmed background inside
 * an activity. start() decides from the API level whether to draw under the status bar, pads the
 * page by the status bar height in that case, tints the background and slides the page in. The
 * flag it stores later chooses which background-scale animator close() and jump() play. Both exits
 * hide the keyboard, play the dismiss animation on the page together with a scale animator on the
 * background image, and hide the container when they end. A shared flag makes any exit call
 * ignored while another is still playing.
 */
package com.taobao.message.chatbiz.layer;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.taobao.message.kit.util.Env;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.biz_tb_logic.R;

public class LayerAnim {

	/**
	 * Durations in milliseconds; they replace the durations given in the animation resources.
	 */
	public static final long ENTER_ANIM_DURATION = 450;
	public static final long EXIT_ANIM_DURATION = 350;
	public static final long JUMP_ANIM_DURATION = 350;

	private Activity mContext;
	private View mBackgroundView;
	private TUrlImageView mBkImageView;
	private View mViewContainer;
	private View mChatLayerPage;

	/**
	 * Set when an exit starts and cleared in its onAnimationEnd, so exit calls are ignored until
	 * that callback runs.
	 */
	private boolean isExitAnimPlaying;

	/**
	 * Set by start(); it is false before start runs, so an exit made earlier uses the small scale
	 * animator.
	 */
	private boolean isFullScreen;

	public LayerAnim(@NonNull Activity context, @NonNull View backgroundView,
			@NonNull TUrlImageView bkImageView, @NonNull View viewContainer,
			@NonNull View chatLayerPage) {
		mContext = context;
		mBackgroundView = backgroundView;
		mBkImageView = bkImageView;
		mViewContainer = viewContainer;
		mChatLayerPage = chatLayerPage;
	}

	public void setBkImageView(TUrlImageView bkImageView) {
		mBkImageView = bkImageView;
	}

	public void setBackgroundView(View backgroundView) {
		mBackgroundView = backgroundView;
	}

	public void setViewContainer(View viewContainer) {
		mViewContainer = viewContainer;
	}

	public void setChatLayerPage(View chatLayerPage) {
		mChatLayerPage = chatLayerPage;
	}

	private Context getContext() {
		return mContext;
	}

	/**
	 * After a full-screen start() this value includes the added status bar height.
	 */
	public int getSpaceHeight() {
		return mChatLayerPage.getPaddingTop();
	}

	/**
	 * show动画
	 * 
	 * @param startListener
	 */
	public void start(Animation.AnimationListener startListener) {
		// The full-screen choice depends only on the API level, 21 or higher.
		isFullScreen = Build.VERSION.SDK_INT >= 21;
		// The status bar height is added to the current top padding, so each call to start() adds
		// it again.
		if (isFullScreen) {
			// setPadding会引起paddingTop赋值变化
			mChatLayerPage.setPadding(mChatLayerPage.getPaddingLeft(),
					mChatLayerPage.getPaddingTop()
							+ getStatusBarHeight(mContext),
					mChatLayerPage.getPaddingRight(),
					mChatLayerPage.getPaddingBottom());
			if (Build.VERSION.SDK_INT >= 21) {
				mContext.getWindow().setStatusBarColor(
						mContext.getResources().getColor(R.color.transparent));
			}
			// LAYOUT_FULLSCREEN lets the content draw behind the status bar, which is why the page
			// gets the extra top padding.
			mContext.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// Posted so that it runs after the decor view's pending work, and it is skipped if the
			// activity is already finishing.
			mContext.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					if (mContext.isFinishing()) {
						return;
					}
					// Hide statusBar transparent bar.
					if (Build.VERSION.SDK_INT > 21) {
						View statusBarBackground = mContext.getWindow()
								.getDecorView()
								.findViewById(android.R.id.statusBarBackground);
						if (statusBarBackground != null) {
							statusBarBackground.setVisibility(View.GONE);
						}
					}
				}
			});
		} else {
			if (Build.VERSION.SDK_INT >= 21) {
				mContext.getWindow().setStatusBarColor(
						mContext.getResources().getColor(
								android.R.color.black));
			}
		}

		// The dimmed color is applied to the background view right before the page slides in.
		mBackgroundView.setBackgroundColor(Env.getApplication()
				.getResources()
				.getColor(R.color.half_transparent));
		Animation avgAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.msglayer_trans);
		avgAnim.setInterpolator(new DecelerateInterpolator());
		avgAnim.setDuration(ENTER_ANIM_DURATION);
		if (startListener != null) {
			avgAnim.setAnimationListener(startListener);
		}
		mChatLayerPage.startAnimation(avgAnim);
	}

	/**
	 * Get the statuBar height.
	 * 
	 * @param context
	 * @return height
	 */
	private int getStatusBarHeight(Context context) {
		return getInternalDimensionSize(context.getResources(),
				"status_bar_height");
	}

	private int getInternalDimensionSize(Resources res, String key) {
		int result = 0;
		// Looks up the system dimension by name; if the lookup returns 0 (not found), the height
		// is 0 and no padding is added.
		int resourceId = res.getIdentifier(key, "dimen", "android");
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 退出动画
	 */
	public void close() {
		close(null);
	}

	/**
	 * 退出动画
	 *
	 * @param listener
	 */
	public void close(final Animation.AnimationListener listener) {
		// Ignores a second close or jump while an exit animation is still running.
		if (isExitAnimPlaying) {
			return;
		}
		isExitAnimPlaying = true;

		hideKeyboard();
		Animation avgAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.msglayer_dismiss);
		avgAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The container is hidden before the caller's listener runs, and the guard flag is
				// cleared last.
				mViewContainer.setVisibility(View.GONE);
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
				isExitAnimPlaying = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (listener != null) {
					listener.onAnimationRepeat(animation);
				}
			}
		});
		avgAnim.setDuration(EXIT_ANIM_DURATION);

		mChatLayerPage.startAnimation(avgAnim);

		// The animator must match the layout that start() chose, so the stored full-screen flag
		// picks it.
		int animId = isFullScreen ? R.animator.msg_layer_bk_scale_exit
				: R.animator.msg_layer_bk_scale_exit_small;
		AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
				getContext(), animId);
		animatorSet.setDuration(EXIT_ANIM_DURATION);
		// Setting the target on the set applies it to every child animator.
		animatorSet.setTarget(mBkImageView);
		animatorSet.start();
	}

	/**
	 * 跳转出去的Exit动画
	 */
	public void jump() {
		jump(null);
	}

	/**
	 * 跳转出去的Exit动画
	 *
	 * @param jumpListener
	 */
	public void jump(final Animation.AnimationListener jumpListener) {
		if (isExitAnimPlaying) {
			return;
		}
		isExitAnimPlaying = true;

		hideKeyboard();
		Animation avgAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.msglayer_dismiss);
		avgAnim.setDuration(JUMP_ANIM_DURATION);
		avgAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (jumpListener != null) {
					jumpListener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mViewContainer.setVisibility(View.GONE);
				// The scale is reset to 1 after a jump so the image is not left scaled.
				mBkImageView.setScaleX(1.0f);
				mBkImageView.setScaleY(1.0f);
				if (jumpListener != null) {
					jumpListener.onAnimationEnd(animation);
				}
				isExitAnimPlaying = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (jumpListener != null) {
					jumpListener.onAnimationRepeat(animation);
				}
			}
		});
		mChatLayerPage.startAnimation(avgAnim);

		int animId = isFullScreen ? R.animator.msg_layer_bk_scale_exit
				: R.animator.msg_layer_bk_scale_exit_small;
		AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
				getContext(), animId);
		animatorSet.setDuration(JUMP_ANIM_DURATION);
		animatorSet.setTarget(mBkImageView);
		animatorSet.start();
	}

	/**
	 * Returns the result of hideSoftInputFromWindow, or false when the context is not an Activity
	 * or an exception is caught and ignored.
	 */
	private boolean hideKeyboard() {
		if (getContext() instanceof Activity) {
			Activity mActivity = (Activity) getContext();
			try {
				View localView = mActivity.getWindow().getDecorView();
				if (localView != null) {
					InputMethodManager localInputMethodManager = (InputMethodManager) getContext()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					return localInputMethodManager.hideSoftInputFromWindow(
							localView.getWindowToken(), 0);
				}
			} catch (Exception e) {

			}
		}
		return false;
	}
}
