/*
 * Builds the navigation-bar task button, whose visibility, icon and badge depend on bonus task
 * info fetched off the main thread. getView inflates the view once and, when the remote switch
 * enablePubBonusV1 is on, calls startCheckBonus. Its AsyncTask runs the blocking request in the
 * background and hands the result to a listener on the main thread. On success the result goes
 * into mBonusInfo, which setUpBonusView, setBonusRedIcon, onResume and setStyle all read, and it
 * is also passed to sibling actions looked up through the nav bar frame. Tapping the button
 * fetches again with isUserClick true and refreshes the badge.
 */
package com.taobao.windmill.bundle.container.widget.pub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.SwitchUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.bonus.BonusInfo;
import com.taobao.windmill.bundle.network.request.bonus.SyncGetBonusInfoClient;
import com.taobao.windmill.bundle.network.request.bonus.SyncGetBonusInfoParam;
import com.taobao.windmill.bundle.network.request.bonus.TaskItem;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLImageService;
import com.taobao.windmill.service.IWMLRemoteConfigService;
import com.taobao.windmill.service.IWMLUserService;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Pub 导航栏任务按钮
 */
public class PubBonusAction extends Action {

    private static final String TAG = "PubBonusAction";

    /**
     * Supplies the app id, the launch URL (orgUrl and query) and the context used for tracking
     * events.
     */
    private IWMLContext mWMLContext;

    protected View mBonusView;
    protected ImageView mBtnBonus; //任务图标
    /**
     * Only "light" is compared, so null or any other value selects the black default icon.
     */
    private String mTextStyle;
    protected INavBarFrame mNavBarFrame;
    protected Context mContext;
    protected ImageView mBtnBonusRed;
    protected ImageView mBtnBonusGiftIcon;
    /**
     * Latest successful fetch result. It is null until the first fetch succeeds, and a failed
     * fetch never clears it.
     */
    private BonusInfo mBonusInfo;

    public PubBonusAction(INavBarFrame navBarFrame, IWMLContext context) {
        super();
        this.mWMLContext = context;
        this.mNavBarFrame = navBarFrame;
    }

    @Override
    public View getView(Context context) {
        // Refreshed on every call because the click failure toast uses it.
        mContext = context;
        // Inflation and the initial fetch happen only once, and later calls return the same view.
        if (mBonusView == null) {
            mBonusView = View.inflate(context, R.layout.wml_bonus_pub, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mBonusView.setLayoutParams(layoutParams);
            mBtnBonus = mBonusView.findViewById(R.id.btnBonus);
            mBtnBonusRed = mBonusView.findViewById(R.id.btnBonusRed);
            mBtnBonusGiftIcon = mBonusView.findViewById(R.id.btnBonusGiftIcon);
            //是否开启 Pub 任务弹窗
            if (isEnableBonusTask()) {
                // isUserClick false marks this automatic fetch, as opposed to the fetch triggered
                // by a tap.
                startCheckBonus(mWMLContext.getAppInfo().appInfo.appId, false, new MtopRequestListener<BonusInfo>() {
                    @Override
                    public void onSuccess(BonusInfo data) {
                        // Must be stored before setUpBonusView, because setUpBonusView and
                        // setBonusRedIcon read mBonusInfo rather than their argument.
                        mBonusInfo = data;
                        //根据任务信息，配置任务图标等显示信息
                        setUpBonusView(mWMLContext.getAppInfo(), data);
                        PubAttetionAction pubAttetionAction = mNavBarFrame.getAction(PubAttetionAction.class);
                        if (pubAttetionAction != null) {
                            pubAttetionAction.setBonus(data);
                        }
                        PubMoreAction pubMoreAction = mNavBarFrame.getAction(PubMoreAction.class);
                        if (pubMoreAction != null) {
                            pubMoreAction.setBonus(data);
                        }
                        // Runs after setUpBonusView because it only acts when the button has been
                        // made visible.
                        setupPopUpTaskCenter();
                        // Hook with an empty body here, called only after the automatic fetch
                        // succeeds.
                        startCheckBonusSuccessEnd(mWMLContext.getAppInfo(), data);
                    }

                    @Override
                    public void onFailure(MtopResponse mtopResponse) {
                        // mBonusInfo is still null on this first fetch, so setUpBonusView hides
                        // the button.
                        setUpBonusView(mWMLContext.getAppInfo(), null);
                        PubAttetionAction pubAttetionAction = mNavBarFrame.getAction(PubAttetionAction.class);
                        if (pubAttetionAction != null) {
                            pubAttetionAction.setBonus(null);
                        }
                        PubMoreAction pubMoreAction = mNavBarFrame.getAction(PubMoreAction.class);
                        if (pubMoreAction != null) {
                            pubMoreAction.setBonus(null);
                        }
                    }
                });
            } else {
                // When the switch is off, only the follow action is told there is no bonus.
                // PubMoreAction is not notified, and the button keeps the visibility given by the
                // layout.
                PubAttetionAction pubAttetionAction = mNavBarFrame.getAction(PubAttetionAction.class);
                if (pubAttetionAction != null) {
                    pubAttetionAction.setBonus(null);
                }
            }
        }
        return mBonusView;
    }

    /**
     * Returns true only when group "group_windmill_common" has key "enablePubBonusV1" whose value
     * parses as true; Boolean.parseBoolean ignores case. A null or empty map or a missing key
     * gives false.
     */
    private boolean isEnableBonusTask() {
        boolean isPubBonusEnabled = false;
        IWMLRemoteConfigService service = WMLServiceManager.getService(IWMLRemoteConfigService.class);
        Map<String, String> map = service.getConfigsByGroup("group_windmill_common");
        if (map != null && !map.isEmpty()) {
            String pubBonusEnabled = map.get("enablePubBonusV1");
            isPubBonusEnabled = pubBonusEnabled != null && Boolean.parseBoolean(pubBonusEnabled);
        }
        return isPubBonusEnabled;
    }

    /**
     * Chooses one of three indicators. A red dot when the flag below is set and a follow task
     * exists, a popping gift icon when the flag is set and no follow task exists, and neither
     * otherwise. Example: tasks with statuses 2 and 0, one of type "follow", show the red dot.
     */
    private void setBonusRedIcon() {
        boolean hasFinishedTask = false;
        boolean hasFollowTask = false; //是否有关注任务
        if(mBonusInfo != null && mBonusInfo.getTaskList() != null) {
            for (TaskItem taskItem : mBonusInfo.getTaskList()) {
                // Despite its name, hasFinishedTask turns true for any task whose status is not 2.
                if(taskItem.getStatus() != 2) {
                    hasFinishedTask = true;
                }
                if(TextUtils.equals(taskItem.getTaskType(), "follow")) {
                    hasFollowTask = true;
                }
            }
            //未登录用户也显示提示
            if(!hasFinishedTask) {
                IWMLUserService userService = WML.getInstance().getService(IWMLUserService.class);
                // If every task has status 2, a non-empty list still raises the flag for a user
                // who is not logged in.
                if(!mBonusInfo.getTaskList().isEmpty() && !userService.isLogin()) { //未登录
                    hasFinishedTask = true;
                }
            }

            // A non-empty downgrade text overrides everything above and suppresses both
            // indicators.
            if(!TextUtils.isEmpty(mBonusInfo.getDowngradeText())) {
                hasFinishedTask = false;
            }

        }

        if(hasFinishedTask && hasFollowTask) {
            mBtnBonusRed.setVisibility(View.VISIBLE);
            mBtnBonusGiftIcon.setVisibility(View.GONE);
        } else if(hasFinishedTask && !hasFollowTask) {
            mBtnBonusRed.setVisibility(View.GONE);
            // Alpha is zeroed before the icon becomes visible, so it fades in instead of flashing
            // at full opacity.
            mBtnBonusGiftIcon.setAlpha(0);
            mBtnBonusGiftIcon.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            // Scale overshoots 0.6 to 1.2 to 0.8 and settles at 1 over 700 ms, while the alpha
            // fade lasts 250 ms. All three start together, and the set's interpolator is applied
            // to each of them.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mBtnBonusGiftIcon, "scaleX", 0.6f, 1.2f, 0.8f, 1f);
            scaleXAnimator.setDuration(700);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mBtnBonusGiftIcon, "scaleY", 0.6f, 1.2f, 0.8f, 1f);
            scaleYAnimator.setDuration(700);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mBtnBonusGiftIcon, "alpha", 0f, 1f);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Pins full opacity once the fade completes.
                    mBtnBonusGiftIcon.setAlpha(1);
                }
            });
            alphaAnimator.setDuration(250);
            animatorSet.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        } else {
            mBtnBonusGiftIcon.setVisibility(View.GONE);
            mBtnBonusRed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
    }

    /**
     * 根据文字样式刷新任务图标
     */
    @Override
    public void onResume() {
        // Reapplies the icon when the page resumes. With no entry icon URL it uses the white
        // drawable for "light" and the black one otherwise; with a URL it reloads that image.
        // Nothing happens while mBonusInfo is null.
        if ("light".equals(mTextStyle)) {
            if (mBonusInfo != null && TextUtils.isEmpty(mBonusInfo.getTaskEntryIcon())) {
                mBtnBonus.setImageResource(R.drawable.wml_pub_task_white);
            } else if (mBonusInfo != null){
                WMLServiceManager.getService(IWMLImageService.class).setImageUrl(mBtnBonus, mBonusInfo.getTaskEntryIcon(), null);
            }
        } else {
            if (mBonusInfo != null && TextUtils.isEmpty(mBonusInfo.getTaskEntryIcon())) {
                mBtnBonus.setImageResource(R.drawable.wml_pub_task_black);
            } else if (mBonusInfo != null){
                WMLServiceManager.getService(IWMLImageService.class).setImageUrl(mBtnBonus, mBonusInfo.getTaskEntryIcon(), null);
            }
        }
    }

    /**
     * The style is stored first so later setUpBonusView and onResume calls use it. The drawable
     * changes here only when there is no entry icon URL, so a remote icon is left in place.
     */
    @Override
    public void setStyle(String style) {
        mTextStyle = style;
        if ("light".equals(mTextStyle)) {
            if (mBonusInfo != null && TextUtils.isEmpty(mBonusInfo.getTaskEntryIcon())) {
                mBtnBonus.setImageResource(R.drawable.wml_pub_task_white);
            }
        } else {
            if (mBonusInfo != null && TextUtils.isEmpty(mBonusInfo.getTaskEntryIcon())) {
                mBtnBonus.setImageResource(R.drawable.wml_pub_task_black);
            }
        }
    }

    /**
     * Hides the button only when the list holds exactly one task, of type "follow" with status 0.
     * The method returns false in every case.
     */
    public boolean tryToChangeBtnBonus() {
        if(mBtnBonus != null && mBonusInfo != null && mBonusInfo.getTaskList() != null && !mBonusInfo.getTaskList().isEmpty()) {
            if(mBonusInfo.getTaskList().size() == 1) {
                TaskItem taskItem = mBonusInfo.getTaskList().get(0);
                if(TextUtils.equals(taskItem.getTaskType(), "follow") && taskItem.getStatus() == 0) {
                    mBtnBonus.setVisibility(View.GONE);
                }
            }
        }
        return false;
    }

    public void dismiss() {
        return;
    }

    /**
     * Always false here, so the click guard in setUpBonusView never returns early unless a
     * subclass overrides this.
     */
    public boolean isShowing() {
        return false;
    }

    /**
     * The anonymous AsyncTask holds a reference to this action until it finishes, which is what
     * the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private void startCheckBonus(final String appID, final boolean isUserClick, final MtopRequestListener<BonusInfo> mtopRequestListener) {
        // doInBackground returns null for a null or unsuccessful response and for any exception,
        // including a failed cast of data. onPostExecute runs on the main thread and calls
        // onSuccess for a non-null result, otherwise onFailure with a null response.
        AsyncTask<Void, Void, BonusInfo> getBonusAsyncTask = new AsyncTask<Void, Void, BonusInfo>() {
            @Override
            protected BonusInfo doInBackground(Void... params) {
                // 同步查询任务信息
                try {
                    SyncGetBonusInfoClient getBonusClient = new SyncGetBonusInfoClient(new SyncGetBonusInfoParam(appID, isUserClick));
                    IWMLAppService.CommonResponse commonResponse = getBonusClient.execute();
                    if (commonResponse != null && commonResponse.success) {
                        BonusInfo model = (BonusInfo) commonResponse.data;
                        return model;
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(BonusInfo bonusInfoModelMtopRequestReturn) {
                if (mtopRequestListener != null && bonusInfoModelMtopRequestReturn != null) {
                    mtopRequestListener.onSuccess(bonusInfoModelMtopRequestReturn);
                } else if (mtopRequestListener != null) {
                    mtopRequestListener.onFailure(null);
                }
                super.onPostExecute(bonusInfoModelMtopRequestReturn);
            }
        };

        getBonusAsyncTask.execute();
    }

    /**
     * 根据入参popUpTaskCenter判断是否需要直接触发查看任务弹窗
     */
    private void setupPopUpTaskCenter() {
        // Acts only when the switch is on and the button is visible. Example: a launch URL ending
        // in "?a=1&popUpTaskCenter=true" is rewritten to end in "&popUpTaskCenter=false" and the
        // query is rebuilt, so the pop-up is not triggered again from the same URL. The button is
        // then clicked programmatically.
        boolean enablePub = SwitchUtils.enableShowBonusTaskDirectly();
        if (mBtnBonus != null && mBtnBonus.getVisibility() == View.VISIBLE && enablePub) {
                try {
                    boolean open = false;
                    Uri uri = Uri.parse(mWMLContext.getAppCode().orgUrl);
                    String popUpTaskCenter = uri.getQueryParameter("popUpTaskCenter");
                    if (popUpTaskCenter != null && TextUtils.equals(popUpTaskCenter, "true")) {
                        open = true;
                        String originUrl = mWMLContext.getAppCode().orgUrl;
                        // Only these exact lowercase "&" and "?" forms are rewritten. Any
                        // exception in this block is swallowed, and then no click happens.
                        if (originUrl.contains("&popUpTaskCenter=true")) {
                            originUrl = originUrl.replace("&popUpTaskCenter=true", "&popUpTaskCenter=false");
                        } else if (originUrl.contains("?popUpTaskCenter=true")) {
                            originUrl = originUrl.replace("?popUpTaskCenter=true", "?popUpTaskCenter=false");
                        }
                        mWMLContext.getAppCode().orgUrl = originUrl;
                        mWMLContext.getAppCode().query = CommonUtils.getQueryFromOrgUrl(Uri.parse(originUrl));
                    }
                    if (open) {
                        // 弹出任务中心
                        mBtnBonus.performClick();
                    }
                } catch (Exception e) {
                }
        }
    }

    protected void startCheckBonusSuccessEnd(AppInfoModel appInfo, BonusInfo bonusInfoModel) {}

    /**
     * Hook with an empty body here, called after a tap-triggered fetch succeeds.
     */
    public void checkBonusSuccess(AppInfoModel appInfo, BonusInfo bonusInfoModel) {}

    /**
     * Visibility is decided from mBonusInfo, not from the bonusInfoModel parameter. Because &&
     * binds tighter than ||, the button hides when mBonusInfo is null, or when the task list is
     * null or empty and there is no downgrade text. Example: an empty list with downgrade text
     * still shows the button.
     */
    private void setUpBonusView(final AppInfoModel appInfo, final BonusInfo bonusInfoModel) {
        if (mBonusInfo == null || (mBonusInfo.getTaskList() == null || mBonusInfo.getTaskList().isEmpty()) && TextUtils.isEmpty(mBonusInfo.getDowngradeText())) {
            mBtnBonus.setVisibility(View.GONE);
        } else {
            // Exposure is tagged "index" when the frame is PubArea and "subpage" otherwise.
            WMLUTUtils.setExposureTag(mWMLContext, mBtnBonus, "Page_MiniApp_Button-TaskNavButton", "" + mBtnBonus.getId(), new Pair<String, String>("miniapp_object_type", mNavBarFrame.getFrameType() == FrameType.Type.PubArea ? "index" : "subpage"));

            mBtnBonus.setVisibility(View.VISIBLE);
            // The default drawable is set first, and a remote entry icon loaded below replaces it
            // when a URL exists.
            if ("light".equals(mTextStyle)) {
                if (mBonusInfo != null && TextUtils.isEmpty(mBonusInfo.getTaskEntryIcon())) {
                    mBtnBonus.setImageResource(R.drawable.wml_pub_task_white);
                }
            } else {
                if (mBonusInfo != null && TextUtils.isEmpty(mBonusInfo.getTaskEntryIcon())) {
                    mBtnBonus.setImageResource(R.drawable.wml_pub_task_black);
                }
            }
            setBonusRedIcon();
            if (!TextUtils.isEmpty(mBonusInfo.getTaskEntryIcon())) {
                WMLServiceManager.getService(IWMLImageService.class).setImageUrl(mBtnBonus, mBonusInfo.getTaskEntryIcon(), null);
            }
            // Each tap disables the button for 1000 ms to absorb repeated taps, records a hit,
            // then fetches with isUserClick true. On success the click updates only PubMoreAction
            // and the badge. On failure it shows a toast through mContext and keeps the previous
            // mBonusInfo.
            mBtnBonus.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          mBtnBonus.setEnabled(false);
                                                          mBtnBonus.postDelayed(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  mBtnBonus.setEnabled(true);
                                                              }
                                                          }, 1000);
                                                          WMLUTUtils.commitViewHit(mWMLContext, "TaskNavButton", new Pair<String, String>("miniapp_object_type", mNavBarFrame.getFrameType() == FrameType.Type.PubArea ? "index" : "subpage"));
                                                          if (isShowing()) {
                                                              return;
                                                          }
                                                          startCheckBonus(appInfo.appInfo.appId, true, new MtopRequestListener<BonusInfo>() {
                                                              @Override
                                                              public void onSuccess(BonusInfo bonusInfoModelMtopRequestReturn) {
                                                                  mBonusInfo = bonusInfoModelMtopRequestReturn;
                                                                  checkBonusSuccess(appInfo, bonusInfoModelMtopRequestReturn);
                                                                  PubMoreAction pubMoreAction = mNavBarFrame.getAction(PubMoreAction.class);
                                                                  if (pubMoreAction != null) {
                                                                      pubMoreAction.setBonus(bonusInfoModelMtopRequestReturn);
                                                                  }
                                                                  setBonusRedIcon();
                                                              }

                                                              @Override
                                                              public void onFailure(MtopResponse mtopResponse) {
                                                                  Toast.makeText(mContext, "数据先生开小差了，请稍后再试", Toast.LENGTH_SHORT).show();
                                                              }
                                                          });
                                                      }
                                                  }

            );
        }
    }


}
