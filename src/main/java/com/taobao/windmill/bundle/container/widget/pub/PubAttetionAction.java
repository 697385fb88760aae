/*
 * Shows a nav-bar button that lets the logged-in user favor or unfavor the current mini app, and
 * keeps the visible state in the shared `favored` flag. getView inflates the layout once.
 * initFavorView then binds the child views, installs the click handler, and either asks the server
 * for the current state (when logged in) or schedules the guide. Clicks send an add or remove
 * request, and the callbacks call onFavored or onUnFavored, which restyle the button either at
 * once or through chained animator sets; `favored` is set only after those calls return. A guide
 * runnable, gated by a per-app enter counter in shared preferences and a remote-config threshold,
 * may post a tip popup and reveal a gift icon while a "follow" bonus task is pending.
 */
package com.taobao.windmill.bundle.container.widget.pub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.frame.widget.AliCommonTipPopupWindow;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.SPUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IAttentionAction;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.bonus.BonusInfo;
import com.taobao.windmill.bundle.network.request.bonus.TaskItem;
import com.taobao.windmill.bundle.network.request.favor.CheckFavorClientV2;
import com.taobao.windmill.bundle.network.request.favor.CheckFavorModel;
import com.taobao.windmill.bundle.network.request.favor.FavorOptParam;
import com.taobao.windmill.bundle.network.request.favor.RemoveFavorClient;
import com.taobao.windmill.bundle.network.request.favor.SyncAddFavorClient;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLRemoteConfigService;
import com.taobao.windmill.service.IWMLUserService;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Nav-bar action that lives inside an INavBarFrame. It reaches sibling actions (PubAppNameAction,
 * PubBonusAction) through the frame, so those interactions happen only when the frame holds them.
 */
public class PubAttetionAction extends Action implements IAttentionAction {
    private static final String TAG = "AbsFavorView";
    /**
     * Root of the inflated layout. It stays null until getView runs, and almost every method
     * dereferences it, so nothing but the constructor and setBonus should run before getView.
     */
    protected View mFavorView;
    private View mAttentionView;
    private View mBackgroundView;
    private INavBarFrame mNavBarFrame;
    /**
     * Text color resources: first is used for the unfavored look and second for the favored look,
     * as setStyle, onFavored and onUnFavored read them.
     */
    private Pair<Integer, Integer> mAttentionColor;
    private ImageView mAttentionLogo;
    private TextView mAttentionText;
    /**
     * Holds the most recent remove request; each unfavor click replaces it.
     */
    private RemoveFavorClient mRemoveFavorClient = null;
    /**
     * Built lazily from the app id on the first click or check, then reused by every later add,
     * remove and check request.
     */
    private FavorOptParam mOptParam = null;
    protected int mAttentionDrawable;
    /**
     * Background drawables: first is the favored border and second is the unfavored border.
     */
    private Pair<Integer, Integer> mStyle;
    /**
     * Callbacks assign this right after onFavored/onUnFavored return, so any code run
     * synchronously inside those methods still sees the previous value.
     */
    protected boolean favored = false;  //状态是 未关注/关注
    protected IWMLContext mWMLContext;
    /**
     * Holds rewardText from setBonus; title and subTitle are merged in from the favor check.
     */
    protected CheckFavorModel.AddFavoriteTip mAddFavorTip;
    /**
     * Holds taskTip from setBonus; guideTip is merged in from the favor check. It is handed to the
     * guide popup in showDropDownRunnable.
     */
    protected CheckFavorModel.IsFavoriteTip mIsFavorTip;
    /**
     * A new popup is created on each run of showDropDownRunnable; onPause and onStop dismiss
     * whichever one is current.
     */
    private AliCommonTipPopupWindow mGuideWindow;
    /**
     * Context from the latest getView call, used by the two success toasts.
     */
    private Context mContext;
    protected BonusInfo mBonusInfo;
    /**
     * Gift icon that is made visible only while not favored and while a follow task is pending.
     */
    private ImageView mFavorGiftIcon;

    /**
     * Only stores the frame and context; no views exist until getView is called.
     */
    public PubAttetionAction(INavBarFrame iNavBarFrame, IWMLContext wmlContext){
        this.mNavBarFrame = iNavBarFrame;
        this.mWMLContext = wmlContext;

    }

    /**
     * Runs SyncAddFavorClient off the main thread and reduces the outcome to a code: 2 when the
     * response is successful with data true, 1 when successful with data false, and 0 for a null
     * response, an unsuccessful one, or any exception thrown during the call.
     */
    @SuppressLint("StaticFieldLeak")
    private void addFavor(final FavorOptParam param, final MtopRequestListener<Boolean> listener) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    IWMLAppService.CommonResponse<Boolean> respData = new SyncAddFavorClient(param).execute();

                    if (respData != null && respData.success) {
                        if (respData.data) {
                            return 2;
                        } else {
                            return 1;
                        }
                    } else {
                        return 0;
                    }
                } catch (Exception e) {

                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // onPostExecute runs on the main thread, so the listener may touch views. Code 2
                // maps to onSuccess(true), code 1 to onSuccess(false), and anything else to
                // onFailure. A null listener skips every branch.
                if (listener != null && integer.intValue() == 2) {
                    listener.onSuccess(true);
                } else if (listener != null && integer.intValue() == 1) {
                    listener.onSuccess(false);
                } else {
                    if (listener != null) {
                        // There is no MtopResponse from the synchronous client, so failure is
                        // reported with null.
                        listener.onFailure(null);
                    }
                }
                super.onPostExecute(integer);
            }
        }.execute();
    }

    /**
     * Pulses the favor button and the app-name view together: a large bounce to 1.38x, then a
     * small one to 1.05x. It returns at once when already favored, so it only draws attention to
     * the unfavored button.
     */
    public void doShakeAnimator(){

        if (favored) {
            return;
        }

        //收藏icon抖动
        AnimatorSet attentionSet = new AnimatorSet();
        ObjectAnimator attentionAmX1 = ObjectAnimator.ofFloat(mFavorView, "scaleX", 1f, 1.38f);
        attentionAmX1.setDuration(150);
        ObjectAnimator attentionAmY1 = ObjectAnimator.ofFloat(mFavorView, "scaleY", 1f, 1.38f);
        attentionAmY1.setDuration(150);
        ObjectAnimator attentionAmX2 = ObjectAnimator.ofFloat(mFavorView, "scaleX", 1.38f, 1f);
        attentionAmX2.setDuration(150);
        ObjectAnimator attentionAmY2 = ObjectAnimator.ofFloat(mFavorView, "scaleY", 1.38f, 1f);
        attentionAmY2.setDuration(150);
        ObjectAnimator attentionAmX3 = ObjectAnimator.ofFloat(mFavorView, "scaleX", 1f, 1.05f);
        attentionAmX3.setDuration(100);
        ObjectAnimator attentionAmY3 = ObjectAnimator.ofFloat(mFavorView, "scaleY", 1f, 1.05f);
        attentionAmY3.setDuration(100);
        ObjectAnimator attentionAmX4 = ObjectAnimator.ofFloat(mFavorView, "scaleX", 1.05f, 1f);
        attentionAmX4.setDuration(100);
        ObjectAnimator attentionAmY4 = ObjectAnimator.ofFloat(mFavorView, "scaleY", 1.05f, 1f);
        attentionAmY4.setDuration(100);
        // Integer division: a 220 px wide button gets pivot 2, so it grows from near its left
        // edge. Before layout the width is 0 and so is the pivot.
        mFavorView.setPivotX(mFavorView.getWidth()/100);
        View attentionNameView = null;
        // The app-name view is dereferenced below without a null check, so when no
        // PubAppNameAction is registered a detached placeholder view takes its animations.
        PubAppNameAction appNameAction = mNavBarFrame.getAction(PubAppNameAction.class);
        if (appNameAction != null) {
            attentionNameView = appNameAction.getView(mContext);
        }
        if (attentionNameView == null) {
            attentionNameView = new View(mFavorView.getContext());
        }
        ObjectAnimator attentionNameAmX1 = ObjectAnimator.ofFloat(attentionNameView, "scaleX", 1f, 1.38f);
        attentionNameAmX1.setDuration(150);
        ObjectAnimator attentionNameAmY1 = ObjectAnimator.ofFloat(attentionNameView, "scaleY", 1f, 1.38f);
        attentionNameAmY1.setDuration(150);
        ObjectAnimator attentionNameAmX2 = ObjectAnimator.ofFloat(attentionNameView, "scaleX", 1.38f, 1f);
        attentionNameAmX2.setDuration(150);
        ObjectAnimator attentionNameAmY2 = ObjectAnimator.ofFloat(attentionNameView, "scaleY", 1.38f, 1f);
        attentionNameAmY2.setDuration(150);
        ObjectAnimator attentionNameAmX3 = ObjectAnimator.ofFloat(attentionNameView, "scaleX", 1f, 1.05f);
        attentionNameAmX3.setDuration(100);
        ObjectAnimator attentionNameAmY3 = ObjectAnimator.ofFloat(attentionNameView, "scaleY", 1f, 1.05f);
        attentionNameAmY3.setDuration(100);
        ObjectAnimator attentionNameAmX4 = ObjectAnimator.ofFloat(attentionNameView, "scaleX", 1.05f, 1f);
        attentionNameAmX4.setDuration(100);
        ObjectAnimator attentionNameAmY4 = ObjectAnimator.ofFloat(attentionNameView, "scaleY", 1.05f, 1f);
        attentionNameAmY4.setDuration(100);
        // Mirror of the button's pivot: a 300 px name view gets pivot 300 - 3 = 297 and grows from
        // near its right edge. The detached placeholder has width 0, which gives pivot 0.
        attentionNameView.setPivotX(attentionNameView.getWidth() - attentionNameView.getWidth()/100 );


        attentionSet.play(attentionAmX1);
        attentionSet.play(attentionAmY1);
        attentionSet.play(attentionNameAmX1);
        attentionSet.play(attentionNameAmY1);
        // after(300) adds a 300 ms delay counted from the set's start, and after(X1) also waits
        // for X1. The second step therefore starts at 300 ms, not at 150 ms. Timeline per axis:
        // grow 0–150 ms, shrink 300–450, bounce up 450–550, back down 550–650.
        attentionSet.play(attentionAmX2).after(300).after(attentionAmX1);
        attentionSet.play(attentionAmY2).after(300).after(attentionAmY1);
        attentionSet.play(attentionNameAmX2).after(300).after(attentionNameAmX1);
        attentionSet.play(attentionNameAmY2).after(300).after(attentionNameAmY1);
        attentionSet.play(attentionAmX3).after(attentionAmX2);
        attentionSet.play(attentionAmY3).after(attentionAmY2);
        attentionSet.play(attentionNameAmX3).after(attentionNameAmX2);
        attentionSet.play(attentionNameAmY3).after(attentionNameAmY2);
        attentionSet.play(attentionAmX4).after(attentionAmX3);
        attentionSet.play(attentionAmY4).after(attentionAmY3);
        attentionSet.play(attentionNameAmX4).after(attentionNameAmX3);
        attentionSet.play(attentionNameAmY4).after(attentionNameAmY3);
        // The set's interpolator is applied to each child animator, so every step eases in and out
        // on its own.
        attentionSet.setInterpolator(new AccelerateDecelerateInterpolator());
        attentionSet.start();

    }

    /**
     * Caches the view. The first call inflates it, sizes it to wrap_content by 48 dp with a 6 dp
     * left margin, binds the children and applies the default style. Later calls only update
     * mContext and return the same view.
     */
    @Override
    public View getView(Context context) {
        this.mContext = context;
        if (mFavorView == null) {
            mFavorView = View.inflate(context, R.layout.wml_attention_pub, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(context, 48.0f));
            params.setMargins(CommonUtils.dip2px(context, 6.0f), 0, 0, 0);
            mFavorView.setLayoutParams(params);
            // Must precede setStyle, which writes into mBackgroundView, mAttentionLogo and
            // mAttentionText that initFavorView binds.
            initFavorView();
            // Any value other than "light" selects the dark resources.
            setStyle("");
        }

        return mFavorView;
    }

    /**
     * Binds the child views, wires the toggle click, and starts the initial state path. It must
     * run after mFavorView is inflated, because the check callbacks and the guide runnable both
     * post onto that view.
     */
    public void initFavorView() {
        mAttentionLogo = (ImageView) mFavorView.findViewById(R.id.attentionLogo);
        mAttentionText = (TextView) mFavorView.findViewById(R.id.attentionTxt);
        mAttentionView = mFavorView.findViewById(R.id.attentionBnt);
        mBackgroundView = mFavorView.findViewById(R.id.favorBackView);
        mFavorGiftIcon = (ImageView) mFavorView.findViewById(R.id.favorGiftIcon);


        mFavorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an app id no FavorOptParam can be built, so the click is ignored.
                if (TextUtils.isEmpty(mWMLContext.getAppId())) {
                    return;
                }

                if (mOptParam == null) {
                    mOptParam = new FavorOptParam(mWMLContext.getAppId());
                }

                // Throttles repeat taps for 1000 ms. The timer re-enables the button whether or
                // not the request has finished, so a slow request can still overlap a second tap.
                mFavorView.setEnabled(false);
                mFavorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFavorView.setEnabled(true);
                    }
                }, 1000);

                // The branch follows the current flag: favored sends a remove request, and
                // unfavored sends an add.
                if (favored) {
                    WMLUTUtils.commitViewHit(mWMLContext, "CancelCollect", new Pair<String, String>("miniapp_object_type", "index"));
                    mRemoveFavorClient = new RemoveFavorClient(mOptParam, new MtopRequestListener<Boolean>() {
                        @Override
                        public void onFailure(MtopResponse mtopResponse) {
                            toast(R.string.wml_unfavor_fail_hint);
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // true means the removal took effect. false means the app is still
                            // favored, so the favored look is animated back and a failure toast is
                            // shown.
                            if (aBoolean) {
                                onUnFavored(true);
                                favored = false;
                            } else {
                                onFavored(true);
                                favored = true;
                                toast(R.string.wml_unfavor_fail_hint);
                            }
                        }
                    });
                    mRemoveFavorClient.executeAysnc();

                } else {
                    WMLUTUtils.commitViewHit(mWMLContext, "Collect", new Pair<String, String>("miniapp_object_type", "index"));
                    addFavor(mOptParam, new MtopRequestListener<Boolean>() {
                        @Override
                        public void onFailure(MtopResponse mtopResponse) {
                            toast(R.string.wml_favor_fail_hint);
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {

                            // Mirror of the remove path: false means the add did not take, so the
                            // unfavored look is restored with a failure toast.
                            if (aBoolean) {
                                onFavored(true);
                                favored = true;
                            } else {
                                onUnFavored(true);
                                favored = false;
                                toast(R.string.wml_favor_fail_hint);
                            }
                        }
                    });
                }
            }
        });

        IWMLUserService loginService = WML.getInstance().getService(IWMLUserService.class);

        // Logged-in users first get their state from the server, whose callbacks schedule the
        // guide 500 ms later. Everyone else gets the guide 2000 ms later with favored still false.
        if (loginService != null && loginService.isLogin()) {
            startCheckFavor();
        } else {
            showGuide();
        }
    }

    /**
     * True when any non-null task of type "follow" has status 0 or 1. False for null info, a null
     * or empty list, or when every follow task has another status.
     */
    public boolean isFavorTaskNotReceived() {
        if (mBonusInfo != null && mBonusInfo.getTaskList() != null && !mBonusInfo.getTaskList().isEmpty()) {
            for (TaskItem item : mBonusInfo.getTaskList()) {
                if (item != null && TextUtils.equals(item.getTaskType(), "follow")) {
                    if (item.getStatus() == 0 || item.getStatus() == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the favored look. Without animation it swaps background, logo, text and color at
     * once, hides the gift icon, and asks a PubBonusAction, if the frame has one, to update. With
     * animation the button fades and shrinks, the look is swapped at the end, the button pops
     * back, the background dips and bounces, and a toast follows.
     */
    protected void onFavored(boolean animation) {

        if (!animation) {
            mBackgroundView.setBackgroundResource(mStyle.first);
            mAttentionLogo.setVisibility(View.GONE);
            mAttentionText.setText(R.string.wml_favored);

            if (mAttentionColor != null) {
                mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.second));
            }
            mFavorGiftIcon.setVisibility(View.GONE);
            // Only the non-animated path, which the server check uses, notifies the bonus action.
            PubBonusAction bonusAction = mNavBarFrame.getAction(PubBonusAction.class);
            if (bonusAction != null) {
                bonusAction.tryToChangeBtnBonus();
            }
        } else {
            AnimatorSet attentionSet = new AnimatorSet();
            ObjectAnimator attentionAmAlpha2 = ObjectAnimator.ofFloat(mAttentionView, "alpha", 1.0f, 0.0f);
            attentionAmAlpha2.setDuration(200);
            ObjectAnimator attentionAmX2 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.0f, 0.6f);
            attentionAmX2.setDuration(200);
            ObjectAnimator attentionAmY2 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.0f, 0.6f);
            attentionAmY2.setDuration(200);

            attentionSet.play(attentionAmAlpha2);
            attentionSet.play(attentionAmX2);
            attentionSet.play(attentionAmY2);
            attentionSet.setInterpolator(new AccelerateDecelerateInterpolator());
            attentionSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The look is swapped while the attention view is fully transparent and at
                    // 0.6x, so the change is hidden between the fade-out and the pop-in.
                    mBackgroundView.setBackgroundResource(mStyle.first);
                    mAttentionLogo.setVisibility(View.GONE);
                    mAttentionText.setText(R.string.wml_favored);

                    if (mAttentionColor != null) {
                        mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.second));
                    }
                    mFavorGiftIcon.setVisibility(View.GONE);
                    //收藏图标抖动
                    AnimatorSet attentionSet2 = new AnimatorSet();
                    ObjectAnimator attentionAmAlpha2 = ObjectAnimator.ofFloat(mAttentionView, "alpha", 0.0f, 1.0f);
                    attentionAmAlpha2.setDuration(100);
                    ObjectAnimator attentionAmX2 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 0.6f, 1.2f);
                    attentionAmX2.setDuration(100);
                    ObjectAnimator attentionAmY2 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 0.6f, 1.2f);
                    attentionAmY2.setDuration(100);
                    ObjectAnimator attentionAmX3 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.2f, 1.02f);
                    attentionAmX3.setDuration(100);
                    ObjectAnimator attentionAmY3 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.2f, 1.02f);
                    attentionAmY3.setDuration(100);
                    ObjectAnimator attentionAmX4 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.02f, 1.04f);
                    attentionAmX4.setDuration(100);
                    ObjectAnimator attentionAmY4 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.02f, 1.04f);
                    attentionAmY4.setDuration(100);
                    ObjectAnimator attentionAmX6 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.04f, 1.0f);
                    attentionAmX6.setDuration(100);
                    ObjectAnimator attentionAmY6 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.04f, 1.0f);
                    attentionAmY6.setDuration(100);

                    attentionSet2.play(attentionAmAlpha2);
                    attentionSet2.play(attentionAmX2);
                    attentionSet2.play(attentionAmY2);
                    attentionSet2.play(attentionAmX3).after(attentionAmX2);
                    attentionSet2.play(attentionAmY3).after(attentionAmY2);
                    attentionSet2.play(attentionAmX4).after(attentionAmX3);
                    attentionSet2.play(attentionAmY4).after(attentionAmY3);
                    attentionSet2.play(attentionAmX6).after(attentionAmX4);
                    attentionSet2.play(attentionAmY6).after(attentionAmY4);

                    attentionSet2.setInterpolator(new AccelerateDecelerateInterpolator());
                    attentionSet2.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            attentionSet.start();

            //背景抖动
            AnimatorSet favorBackSet = new AnimatorSet();
            // Background timeline: alpha 1→0.5 over 0–200 ms and back by 300. Scale 1→0.8 over
            // 0–200, →1.2 by 300, →1.02 by 400, →1.04 by 500, →1 by 600, so the toast appears at
            // about 600 ms.
            ObjectAnimator favorBackAmAlpha1 = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 1, 0.5f);
            favorBackAmAlpha1.setDuration(200);
            ObjectAnimator favorBackAmAlpha2 = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 0.5f, 1);
            favorBackAmAlpha2.setDuration(100);
            ObjectAnimator favorBackAmX1 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 1.0f, 0.8f);
            favorBackAmX1.setDuration(200);
            ObjectAnimator favorBackAmY1 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 1.0f, 0.8f);
            favorBackAmY1.setDuration(200);

            ObjectAnimator favorBackAmX2 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 0.8f, 1.2f);
            favorBackAmX2.setDuration(100);
            ObjectAnimator favorBackAmY2 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 0.8f, 1.2f);
            favorBackAmY2.setDuration(100);

            ObjectAnimator favorBackAmX3 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 1.2f, 1.02f);
            favorBackAmX3.setDuration(100);
            ObjectAnimator favorBackAmY3 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 1.2f, 1.02f);
            favorBackAmY3.setDuration(100);

            ObjectAnimator favorBackAmX4 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 1.02f, 1.04f);
            favorBackAmX4.setDuration(100);
            ObjectAnimator favorBackAmY4 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 1.02f, 1.04f);
            favorBackAmY4.setDuration(100);

            ObjectAnimator favorBackAmX6 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 1.04f, 1);
            favorBackAmX6.setDuration(100);
            ObjectAnimator favorBackAmY6 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 1.04f, 1);
            favorBackAmY6.setDuration(100);

            favorBackSet.play(favorBackAmAlpha1);
            favorBackSet.play(favorBackAmAlpha2).after(favorBackAmAlpha1);
            favorBackSet.play(favorBackAmX1);
            favorBackSet.play(favorBackAmY1);
            favorBackSet.play(favorBackAmX2).after(favorBackAmX1);
            favorBackSet.play(favorBackAmY2).after(favorBackAmY1);
            favorBackSet.play(favorBackAmX3).after(favorBackAmX2);
            favorBackSet.play(favorBackAmY3).after(favorBackAmY2);
            favorBackSet.play(favorBackAmX4).after(favorBackAmX3);
            favorBackSet.play(favorBackAmY4).after(favorBackAmY3);
            favorBackSet.play(favorBackAmX6).after(favorBackAmX4);
            favorBackSet.play(favorBackAmY6).after(favorBackAmY4);

            favorBackSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // The success toast is tied to the end of the background set, which includes every
            // child animator. A cancelled set also reports its end, so the toast still shows.
            favorBackSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    //关注成功

                    onFavoredSuccess();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            favorBackSet.start();
        }
    }

    /**
     * Fixed short toast shown after the favor animation, built from the context saved by the last
     * getView call.
     */
    public void onFavoredSuccess() {
        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes both pending guide runnables so a paused page does not pop the guide later, and
     * closes any open popup. It dereferences mFavorView, so getView must have run.
     */
    @Override
    public void onPause() {
        mFavorView.removeCallbacks(mShowGuideRunnable);
        mFavorView.removeCallbacks(showDropDownRunnable);
        if (mGuideWindow != null) {
            mGuideWindow.dismiss();
        }
    }

    @Override
    public void onResume() {

    }

    /**
     * Besides dismissing the popup, it resets a static flag on AliCommonTipPopupWindow, which is
     * shared by all instances of that class.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGuideWindow != null) {
            mGuideWindow.dismiss();
        }
        AliCommonTipPopupWindow.isFavorGuileShown = false;
    }

    /**
     * Fixed short toast shown once the unfavor animation ends.
     */
    public void onUnFaverdSuccess() {
        Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the unfavored look. The non-animated path, used by the server check, may also reveal
     * the gift icon. The animated path, used after clicks, fades and shrinks for 100 ms, swaps the
     * look, grows back over 200 ms, dips the background, toasts at the end, and records the cancel
     * in preferences.
     */
    protected void onUnFavored(boolean animation) {

        if (!animation) {
            // The gift icon is considered only here and only when a follow task is pending.
            // `favored` is still the previous value at this point, because callers assign it after
            // this method returns.
            if (isFavorTaskNotReceived()) {
                int favorGuideShowTimes = 1;
                IWMLRemoteConfigService remote = WML.getInstance().getService(IWMLRemoteConfigService.class);

                if (remote != null) {
                    Map<String, String> config = remote.getConfigsByGroup("group_windmill_common");
                    if (config != null) {
                        try {
                            // A missing key gives parseInt(null), and a non-numeric value also
                            // throws. Both fall back to 1, while "3" yields 3.
                            favorGuideShowTimes = Integer.parseInt(config.get("favorGuideShowTimes"));
                        } catch (Exception e) {
                            favorGuideShowTimes = 1;
                        }
                    }
                }

                // The counter is keyed per app by appending the app id and is incremented by
                // mShowGuideRunnable. With threshold 1, a count of 0 hides the icon and a count of
                // 1 or more shows it.
                int times = SPUtils.readInt(mFavorView.getContext(), "pubArea_enter_times" + mWMLContext.getAppId(), 0);
                if (times >= favorGuideShowTimes && !favored) {
                    mFavorGiftIcon.setVisibility(View.VISIBLE);
                }
            }

            // Second entries are the unfavored resources; the logo reappears and the text switches
            // back.
            mBackgroundView.setBackgroundResource(mStyle.second);
            mAttentionLogo.setVisibility(View.VISIBLE);
            mAttentionText.setText(R.string.wml_favor);
            if (mAttentionColor != null) {
                mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.first));
            }
        } else {
            //收藏icon抖动
            AnimatorSet attentionSet = new AnimatorSet();
            ObjectAnimator attentionAmAlpha1 = ObjectAnimator.ofFloat(mAttentionView, "alpha", 1.0f, 0.0f);
            attentionAmAlpha1.setDuration(100);
            ObjectAnimator attentionAmX1 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.0f, 0.6f);
            attentionAmX1.setDuration(100);
            ObjectAnimator attentionAmY1 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.0f, 0.6f);
            attentionAmY1.setDuration(100);

            attentionSet.play(attentionAmAlpha1);
            attentionSet.play(attentionAmX1);
            attentionSet.play(attentionAmY1);

            attentionSet.setInterpolator(new AccelerateDecelerateInterpolator());
            attentionSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mBackgroundView.setBackgroundResource(mStyle.second);
                    mAttentionLogo.setVisibility(View.VISIBLE);
                    mAttentionText.setText(R.string.wml_favor);
                    if (mAttentionColor != null) {
                        mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.first));
                    }
                    //收藏图标抖动
                    AnimatorSet attentionSet2 = new AnimatorSet();
                    ObjectAnimator attentionAmAlpha2 = ObjectAnimator.ofFloat(mAttentionView, "alpha", 0.0f, 1.0f);
                    attentionAmAlpha2.setDuration(200);
                    ObjectAnimator attentionAmX2 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 0.6f, 1.0f);
                    attentionAmX2.setDuration(200);
                    ObjectAnimator attentionAmY2 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 0.6f, 1.0f);
                    attentionAmY2.setDuration(200);

                    attentionSet2.play(attentionAmAlpha2);
                    attentionSet2.play(attentionAmX2);
                    attentionSet2.play(attentionAmY2);

                    attentionSet2.setInterpolator(new AccelerateDecelerateInterpolator());
                    attentionSet2.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            attentionSet.start();

            //背景抖动
            AnimatorSet favorBackSet = new AnimatorSet();
            // Background timeline: alpha 1→0.5 over 0–150 ms and back by 250; scale 1→0.8 over
            // 0–150 and back to 1.0 by 250, which is shorter than the favor bounce.
            ObjectAnimator favorBackAmAlpha1 = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 1, 0.5f);
            favorBackAmAlpha1.setDuration(150);
            ObjectAnimator favorBackAmAlpha2 = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 0.5f, 1);
            favorBackAmAlpha2.setDuration(100);
            ObjectAnimator favorBackAmX1 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 1.0f, 0.8f);
            favorBackAmX1.setDuration(150);
            ObjectAnimator favorBackAmY1 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 1.0f, 0.8f);
            favorBackAmY1.setDuration(150);

            ObjectAnimator favorBackAmX3 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 0.8f, 1.0f);
            favorBackAmX3.setDuration(100);
            ObjectAnimator favorBackAmY3 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 0.8f, 1.0f);
            favorBackAmY3.setDuration(100);

            favorBackSet.play(favorBackAmAlpha1);
            favorBackSet.play(favorBackAmAlpha2).after(favorBackAmAlpha1);
            favorBackSet.play(favorBackAmX1);
            favorBackSet.play(favorBackAmY1);
            favorBackSet.play(favorBackAmX3).after(favorBackAmX1);
            favorBackSet.play(favorBackAmY3).after(favorBackAmY1);

            favorBackSet.setInterpolator(new AccelerateDecelerateInterpolator());
            favorBackSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    //取消关注成功
                    onUnFaverdSuccess();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            favorBackSet.start();
            // Written when the animation starts, not when it ends, and only on this click-driven
            // animated path.
            SPUtils.writeBoolean(mFavorView.getContext(), "pubArea_favor_cancel", true);
        }
    }

    /**
     * Stores the bonus info. The first non-null "follow" task supplies fresh tip objects that
     * replace mIsFavorTip and mAddFavorTip. With no follow task, or null info, the previous tips
     * stay. If the favor check already merged guideTip, title or subTitle into the old objects,
     * calling this afterwards drops those merged fields.
     */
    public void setBonus(BonusInfo info) {
        mBonusInfo = info;
        if (mBonusInfo != null && mBonusInfo.getTaskList() != null && !mBonusInfo.getTaskList().isEmpty() && mBonusInfo.getTaskList().size() > 0) {
            for (TaskItem item : mBonusInfo.getTaskList()) {
                if (item != null && TextUtils.equals(item.getTaskType(), "follow")) {
                    CheckFavorModel.IsFavoriteTip isFavoriteTip = new CheckFavorModel.IsFavoriteTip();
                    isFavoriteTip.taskTip = item.getTaskTip();
                    mIsFavorTip = isFavoriteTip;
                    CheckFavorModel.AddFavoriteTip addFavoriteTip = new CheckFavorModel.AddFavoriteTip();
                    addFavoriteTip.rewardText = item.getSuccessTaskTip();
                    mAddFavorTip = addFavoriteTip;
                    break;
                }
            }
        }
    }

    /**
     * Chooses the light or dark set of background, logo and text color, and reapplies them
     * according to `favored`. It requires initFavorView to have bound the child views, and it does
     * not change text or visibility.
     */
    @Override
    public void setStyle(String s) {
        if ("light".equals(s)) {
            mStyle = new Pair<>(R.drawable.wml_favor_border_light, R.drawable.wml_unfavor_border_light);
            mAttentionDrawable = R.drawable.wml_pub_favor_light;
            mAttentionColor = new Pair<>(R.color.wml_favor_text_color_light, R.color.wml_favor_text_color_light_favored);
        } else {
            mStyle = new Pair<>(R.drawable.wml_favor_border_dark, R.drawable.wml_unfavor_border_dark);
            mAttentionDrawable = R.drawable.wml_pub_favor_dark;
            mAttentionColor = new Pair<>(R.color.wml_favor_text_color_dark, R.color.wml_favor_text_color_dark_favored);
        }

        // first is the favored border and second the unfavored one, matching onFavored and
        // onUnFavored.
        if (favored) {
            mBackgroundView.setBackgroundResource(mStyle.first);
        } else {
            mBackgroundView.setBackgroundResource(mStyle.second);
        }

        mAttentionLogo.setImageResource(mAttentionDrawable);


        if (favored) {
            mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.second));
        } else {
            mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.first));
        }
    }


    /**
     * The 2000 ms delay is cancelled by onPause if the page pauses first.
     */
    public void showGuide() {
        mFavorView.postDelayed(mShowGuideRunnable, 2000);
    }


    /**
     * Decides whether to show the guide. It reads the threshold (default 1) and this app's enter
     * count n. At or above the threshold it shows no popup and only reveals the gift icon if
     * eligible. Below it, n is incremented and, if not favored, the popup is scheduled 2000 ms
     * later. With threshold 2: the first entry (n=0) and second entry (n=1) show the popup, and
     * from the third (n=2) only the icon may appear.
     */
    private Runnable mShowGuideRunnable = new Runnable() {
        @Override
        public void run() {
            int favorGuideShowTimes = 1;
            IWMLRemoteConfigService remote = WML.getInstance().getService(IWMLRemoteConfigService.class);

            if (remote != null) {
                Map<String, String> config = remote.getConfigsByGroup("group_windmill_common");
                if (config != null) {
                    try {
                        favorGuideShowTimes = Integer.parseInt(config.get("favorGuideShowTimes"));
                    } catch (Exception e) {
                        favorGuideShowTimes = 1;
                    }
                }
            }

            int n = SPUtils.readInt(mFavorView.getContext(), "pubArea_enter_times" + mWMLContext.getAppId(), 0);
            if (n >= favorGuideShowTimes) {

                // Reached only once the threshold is met, so the gift icon replaces the popup for
                // repeat visitors who have not favored and have a pending task.
                if (isFavorTaskNotReceived() && mFavorGiftIcon != null && !favored) {
                    mFavorGiftIcon.setVisibility(View.VISIBLE);
                }
                return;
            }

            // Both branches advance the counter, so favored users also use up their guide views;
            // only unfavored users get the popup.
            if (favored) {
                SPUtils.writeInt(mFavorView.getContext(), "pubArea_enter_times" + mWMLContext.getAppId(), n + 1);
            } else {
                SPUtils.writeInt(mFavorView.getContext(), "pubArea_enter_times" + mWMLContext.getAppId(), n + 1);
                mFavorView.postDelayed(showDropDownRunnable, 2000);
            }
        }
    };

    /**
     * Builds a new tip popup from the app's logo and name, replacing mGuideWindow, and anchors it
     * under the background view with mIsFavorTip as supplied by setBonus and/or the favor check.
     */
    private Runnable showDropDownRunnable = new Runnable() {
        @Override
        public void run() {
            mGuideWindow = new AliCommonTipPopupWindow(mFavorView.getContext(), mWMLContext.getAppInfo().appInfo.appLogo, mWMLContext.getAppInfo().appInfo.appName, 9999);
            //如果获取到该任务红包状态 有红包可以领取
            if (isFavorTaskNotReceived()) {
                mGuideWindow.setHasBonus(true);
                mGuideWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // `favored` is read when the popup is dismissed, so favoring while the
                        // popup is open keeps the gift icon hidden.
                        if (!favored) {
                            mFavorGiftIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                mGuideWindow.setHasBonus(false);
            }
            mGuideWindow.showAsDropDown(mBackgroundView, mIsFavorTip);
        }
    };


    /**
     * Queries the server for the current favor state. On success it merges the tips, applies the
     * state without animation, sets `favored` and schedules the guide in 500 ms. On failure it
     * shows the unfavored look and schedules the guide but leaves `favored` unchanged.
     */
    public void startCheckFavor() {

        if (TextUtils.isEmpty(mWMLContext.getAppId())) {
            return;
        }

        if (mOptParam == null) {
            mOptParam = new FavorOptParam(mWMLContext.getAppId());
        }

        CheckFavorClientV2 checkClient = new CheckFavorClientV2(mOptParam, new MtopRequestListener<CheckFavorModel>() {
            @Override
            public void onFailure(MtopResponse mtopResponse) {
                onUnFavored(false);
                mFavorView.postDelayed(mShowGuideRunnable, 500);
            }

            @Override
            public void onSuccess(CheckFavorModel checkFavorModel) {

                // When setBonus already built the object, only guideTip is copied so its taskTip
                // survives; otherwise the server's object is used as is.
                if (checkFavorModel.getIsFavTip() != null) {
                    if (mIsFavorTip != null) {
                        mIsFavorTip.guideTip = checkFavorModel.getIsFavTip().guideTip;
                    } else {
                        mIsFavorTip = checkFavorModel.getIsFavTip();
                    }

                }
                if (checkFavorModel.getAddFavoriteTip() != null) {
                    if (mAddFavorTip != null) {
                        mAddFavorTip.title = checkFavorModel.getAddFavoriteTip().title;
                        mAddFavorTip.subTitle = checkFavorModel.getAddFavoriteTip().subTitle;
                    } else {
                        mAddFavorTip = checkFavorModel.getAddFavoriteTip();
                    }
                }

                // Both outcomes schedule the guide 500 ms later, and the flag is assigned only
                // after the non-animated restyle.
                if (checkFavorModel.result) {
                    onFavored(false);
                    favored = true;
                    mFavorView.postDelayed(mShowGuideRunnable, 500);
                } else {
                    onUnFavored(false);
                    favored = false;
                    mFavorView.postDelayed(mShowGuideRunnable, 500);
                }
            }
        });
        checkClient.executeAysnc();
    }

    /**
     * Resolves the string resource and delegates to the positioned toast.
     */
    protected void toast(@StringRes int resId) {
        toast(mFavorView.getContext().getResources().getString(resId));
    }

    /**
     * Shows the toast with a custom background and white text, placed just below the button's
     * parent. The y offset is the parent's visible bottom minus the window's visible top (the
     * status bar height). For example, a bottom of 210 px and a top of 75 px gives 135 px. If the
     * parent is not a ViewGroup or the context is not an Activity, the matching rect stays all
     * zeros.
     */
    private void toast(String message) {
        Rect rootViewRect = new Rect();
        if (mFavorView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFavorView.getParent()).getGlobalVisibleRect(rootViewRect);
        }
        Rect rect = new Rect();

        if (mFavorView.getContext() instanceof Activity) {
            ((Activity) mFavorView.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        }
        int mStatusBarHeight = rect.top;
        Toast toast = Toast.makeText(mFavorView.getContext(), message, Toast.LENGTH_SHORT);
        final Point size = new Point();
        final WindowManager windowManager = (WindowManager) toast.getView().getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getSize(size);

        toast.getView().setBackgroundResource(R.drawable.wml_view_pub_favor_toast);
        TextView view = null;
        try {
            // If the toast view has no TextView with this id, the exception is swallowed and the
            // text keeps its default color.
            view = (TextView) toast.getView().findViewById(android.R.id.message);
            view.setTextColor(Color.WHITE);
        } catch (Exception e) {

        }

        // Gravity.TOP measures the y offset from the top of the screen.
        toast.setGravity(Gravity.TOP, 0, rootViewRect.bottom - mStatusBarHeight);
        toast.show();
    }
}
