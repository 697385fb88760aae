/*
 * Launch activity that runs start point 2 of the boot launcher and holds everything else until
 * privacy consent is given. It then shows the guide pages or waits for login before routing to the
 * home page. A Handler dispatches numbered messages: 0 asks for login, 1 opens main_desktop, 2
 * routes home, and 3 re-checks the session and either routes home or requests login. Login
 * callbacks, the guide's skip action and the delayed check all feed these messages, and the usual
 * paths end by finishing the activity after a short delay. pendingPath, taken from the intent's
 * data URI, is passed to the home router.
 */
package com.daldafen.lite.module.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.daldafen.lite.biz.msg.ILaunchService;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.api.listener.LoginStatusChangeListener;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.coreboot.boot.OnGetMonitorRecordCallback;
import com.daldafen.lite.module.coreboot.boot.QnLauncher;
import com.daldafen.lite.module.coreboot.kernel.LauncherManager;
import com.daldafen.lite.module.launcher.appinfo.AppContext;
import com.daldafen.lite.module.launcher.biz.InitManager;
import com.daldafen.lite.module.launcher.biz.PrivacyManager;
import com.daldafen.lite.module.launcher.biz.SensorManagerHelper;
import com.daldafen.lite.module.launcher.biz.TxpOnShakeListener;
import com.daldafen.lite.module.launcher.ui.GuideImagePagerAdapter;
import com.daldafen.lite.module.launcher.ui.PageIndicator;
import com.daldafen.lite.module.launcher.utils.LogUtil;
import com.daldafen.lite.module.ui.QUIBaseActivity;

import java.util.Map;

public class InitActivity extends QUIBaseActivity {
    private GuideImagePagerAdapter pagerAdapter;
    /**
     * Set only in showGuidePages, and only when InitManager.guideImageIds has more than one entry.
     */
    private PageIndicator pageIndicator;

    private ViewPager viewPager;
    /**
     * Path from a home deep link's "path" query parameter. It stays null when the intent has no
     * matching data and is passed to routeHomepage as it is.
     */
    private String pendingPath = null;

    private IAccountService accountService;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * activity. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = new Bundle();
            String target = null;
            // Only case 1 sets target. The other cases navigate or finish by themselves and leave
            // target null, so the start-activity step below is skipped.
            switch (msg.what) {
                case 0:
                    requireLogin();
                    break;
                case 1:
                    target = "main_desktop";
                    break;
                case 2:
                    //展示主页
                    routeToHomepage();
                    break;
                // Reached after the 3-second delay in waitForLogin, or at once from
                // checkLoginImmediately; loginInited and loginSuccess remove any pending 3 before
                // acting.
                case 3:
                    //已登录则展示主页，否则请求登录
                    if (accountService != null && accountService.checkLoginSessionValid()) {
                        handler.sendEmptyMessage(2);
                    } else {
                        accountService.requetLogin(true);
                        // Finishes the activity one second after the login request, the same
                        // pattern as in requireLogin.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                    break;
            }

            if (!TextUtils.isEmpty(target)) {
                ServiceManager.getService(ICoreBaseService.class).startActivity(InitActivity.this, target, bundle);
                finish();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here; every later login step reads this field.
        accountService = ServiceManager.getService(IAccountService.class);
        String processName = AppContext.getProcessName();
        // Start point 2 is launched only when a launcher exists and has not finished that point
        // yet, so an onCreate after it completed skips it.
        QnLauncher launcher = LauncherManager.getInstance().createLauncher(getApplication(), 2, processName);
        if (launcher != null && !launcher.isStartPointFinished(2)) {
            launcher.addRecordCallback(2, new OnGetMonitorRecordCallback() {
                @Override
                public void onGetTaskExecuteRecord(Map<String, Long> startPoint2ExecuteTimeMaps) {
                    String msg = "startPoint:2 ExecuteTimeMap:" + startPoint2ExecuteTimeMaps;
                }

                @Override
                public void onGetProjectExecuteTime(long executeTime) {
                }
            });
            launcher.launch(getApplication(), 2, processName);
        }
        // Without recorded consent, the launch waits for the dialog. The listener unregisters
        // itself, then starts the launch on consent or finishes on refusal.
        if (!PrivacyManager.getInstance().isPrivacyAgreed(getApplicationContext())) {
            PrivacyManager.getInstance().setOnPrivacyResultListener(new PrivacyManager.OnPrivicyResultListener() {
                @Override
                public void onResult(boolean permit) {
                    PrivacyManager.getInstance().setOnPrivacyResultListener((PrivacyManager.OnPrivicyResultListener) null);
                    if (permit) {
                        startLaunch();
                    } else {
                        finish();
                    }
                }
            });
            PrivacyManager.getInstance().showPrivacyDialog(this);
        } else {
            startLaunch();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener that waitForLogin or checkLoginImmediately registered.
        if (accountService != null)
            accountService.unRegisterLoginStatusListener(this, loginStatusListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only loginInited and loginSuccess act. Both remove a pending message 3 so the delayed check
     * does not request login or route home a second time.
     */
    private LoginStatusChangeListener loginStatusListener = new LoginStatusChangeListener() {
        @Override
        public void loginInited() {
            handler.removeMessages(3);
            requireLogin();
        }

        @Override
        public void loginSuccess() {
            handler.removeMessages(3);
            handler.sendEmptyMessage(2);
            // finish is called right after message 2 is queued, while routeToHomepage also
            // finishes after 300 ms.
            finish();
        }

        @Override
        public void loginCancel() {
        }

        @Override
        public void loginFail() {
        }

        @Override
        public void logout() {
        }
    };

    /**
     * 注册登录监听；已登录则展示主页，否则3秒后再检查
     */
    private void waitForLogin() {
        if (accountService != null) {
            // Registration and the session check run under the service's monitor, as one step with
            // respect to other code locking the same object. If the check fails, message 3 retries
            // after 3000 ms unless a login callback removes it first.
            synchronized (accountService) {
                accountService.registerLoginStatusListener(this, loginStatusListener);
                if (accountService.isLoginInited() && accountService.checkLoginSessionValid()) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessageDelayed(3, 3000);
                }
            }
        } else {
            LogUtil.logError("InitActivity", "iAccountService is null");
        }
    }

    /**
     * Works like waitForLogin but sends message 3 with no delay. It is used when the user skips
     * the guide, so a missing session leads straight to a login request.
     */
    private void checkLoginImmediately() {
        if (accountService != null) {
            synchronized (accountService) {
                accountService.registerLoginStatusListener(this, loginStatusListener);
                if (accountService.isLoginInited() && accountService.checkLoginSessionValid()) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        } else {
            LogUtil.logError("InitActivity", "iAccountService is null");
        }
    }

    /**
     * Reached through message 0 and loginInited. Without a valid session it requests login and
     * finishes one second later; with a valid session it routes home directly.
     */
    private void requireLogin() {
        if (accountService == null || !accountService.checkLoginSessionValid()) {
            accountService.requetLogin(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            routeToHomepage();
        }
    }

    /**
     * Runs only after privacy consent. The deep-link path is read before either branch so
     * routeToHomepage sees it, and shake detection is set up whichever branch is taken.
     */
    private void startLaunch() {
        parseIntentPath();
        if (InitManager.getInstance().shouldShowGuide(getApplicationContext())) {
            showGuidePages();
        } else {
            waitForLogin();
        }
        initSensors();
    }

    private void initSensors() {
        // The shake listener is registered only when AppContext reports shaking as enabled.
        if (AppContext.isShakeEnabled()) {
            SensorManagerHelper.getInstance().init(AppContext.getContext());
            SensorManagerHelper.getInstance().setOnShakeListener(new TxpOnShakeListener());
        }
    }

    private void parseIntentPath() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                String host = data.getHost();
                // Only a URI with the expected scheme and the host "home" supplies pendingPath;
                // any other URI leaves it null.
                if ("".equals(scheme) && "home".equals(host)) {
                    pendingPath = data.getQueryParameter("path");
                }
            }
        }
    }

    private void showGuidePages() {
        // The guide layout is inflated only on this path; the login-wait path sets no content view
        // here.
        setContentView(R.layout.activity_launcher_init);
        viewPager = (ViewPager) findViewById(R.id.view_pager_guide_images);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0 while the indicator counts from 1, so position 0
                // shows page 1.
                pageIndicator.setCurrentPage(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pagerAdapter = new GuideImagePagerAdapter(this, new GuideImagePagerAdapter.AdapterCallback() {
            @Override
            public void onItemClick(int position) {
                // Tapping any page except the last scrolls to the next one, and leaving the guide
                // goes through onSkipGuide. Example: with 3 pages, taps on 0 and 1 advance and a
                // tap on 2 does nothing.
                if (position < pagerAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(position + 1, true);
                }
            }

            @Override
            public void onSkipGuide() {
                checkLoginImmediately();
            }
        });
        pagerAdapter.setType(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.VISIBLE);
        // The indicator is set up only for more than one guide image; with a single image
        // pageIndicator stays unset.
        if (InitManager.guideImageIds.length > 1) {
            pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
            pageIndicator.hideIndicatorForLastPage(true);
            pageIndicator.setPages(pagerAdapter.getCount());
            pageIndicator.setCurrentPage(1);
        }
    }

    /**
     * Hands pendingPath, which may be null, to ILaunchService, then finishes the activity 300 ms
     * later on the main looper instead of at once.
     */
    private void routeToHomepage() {
        ILaunchService routeRouter = ServiceManager.getService(ILaunchService.class);
        routeRouter.routeHomepage(this, pendingPath);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }
}
