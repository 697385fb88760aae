/*
 * Gates a fragment's content loading on login and initialization state read from GlobalContainer
 * and AccountContainer. onCreate, onResume and forwarded window-focus changes run checkLogin,
 * which checks the "im_cc" login and, when a subclass requires them, the "im_bc" and "im_dingtalk"
 * logins. When the checks pass and mNeedRefresh is set, load marks data as loaded and calls the
 * onLoaded hook. A failed check either requests a re-init or re-login, or removes the fragment
 * from its parent. A nested listener takes init and login events, moves them to the main thread,
 * and updates the shared flags mIsLoginCancel and mNeedRefresh before loading or checking again.
 */
package com.taobao.message.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.taobao.util.SafeHandler;
import android.text.TextUtils;
import android.view.MenuItem;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.init.IInitListener;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.login.ILoginListener;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.track.UTWrapper;
import com.taobao.tao.TBBaseFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageBaseFragment extends TBBaseFragment {


    private static final String TAG = "MessageBaseActivity";
    private String mUserNick;
    /**
     * Created along with the fragment and holding only a weak reference to it, so registering it
     * with the global listeners does not keep the fragment alive; this same instance is the one
     * removed in unObserverLoginStatus.
     */
    private InitLoginEventListener mInitLoginEventListener = new InitLoginEventListener(this);
    /**
     * Set by load and never cleared here; onWindowFocusChanged retries the login check only while
     * it is still false.
     */
    protected boolean mIsDataLoaded = false;
    /**
     * Set by the listener when a cancel-type event arrives; while it is true, checkTaoLogin
     * removes the fragment instead of calling reLogin, and reLogin clears it after use.
     */
    protected boolean mIsLoginCancel = false;
    /**
     * One-shot guard: each load path clears it before calling load, so onLoaded runs once until
     * onInitSucceed sets it true again after an account change seen while not on top.
     */
    protected boolean mNeedRefresh = true;
    private IInitListener mInitListener;

    /**
     * Compares the host activity's class name with the top task's top activity. It returns false if
     * the lookup throws NullPointerException.
     */
    private boolean isTopActivity() {
        boolean isTopActivity = false;
        ActivityManager manager = (ActivityManager) Env.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
            String topActivityClassName = runningTaskInfo.get(0).topActivity.getClassName();

            isTopActivity = getActivity().getClass().getName().equals(topActivityClassName);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isTopActivity;
    }

    /**
     * Fragment has no such callback of its own, so this runs only if the host calls it; it retries
     * checkLogin while data has not loaded yet.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !mIsDataLoaded) {
            checkLogin();
        }
    }

    private void load() {
        mIsDataLoaded = true;
        onLoaded();
    }

    /**
     * Also stores mInitListener, which isInit reads later. If either global listener is missing,
     * the app's launch intent is started with CLEAR_TOP and CLEAR_TASK and cancleOnCreateLogic is
     * set, so onCreate skips doAfterOnCreate. Otherwise the shared listener is registered with
     * both, but only when the main login is required or forceObserve is true.
     */
    private void observerLoginStatus(boolean forceObserve) {

        mInitListener = GlobalContainer.getInstance().get(IInitListener.class);
        ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);

        if (null == mInitListener || null == loginListener) {
            PackageManager packageManager = getContext().getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            cancleOnCreateLogic = true;
        } else {
            if (isTaoLoginRequired() || forceObserve) {
                mInitListener.addEventListener(mInitLoginEventListener);
                loginListener.addEventListener(mInitLoginEventListener);
            }
        }
    }

    /**
     * Removes the listener only when both services are still registered, and looks each one up
     * again instead of using the stored mInitListener.
     */
    protected void unObserverLoginStatus() {
        if (null != GlobalContainer.getInstance().get(ILoginListener.class) && null != GlobalContainer.getInstance().get(IInitListener.class)) {
            if (null != mInitLoginEventListener) {
                GlobalContainer.getInstance().get(ILoginListener.class)
                        .removeEventListener(mInitLoginEventListener);

                GlobalContainer.getInstance().get(IInitListener.class)
                        .removeEventListener(mInitLoginEventListener);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before the check below, because it is what can set cancleOnCreateLogic.
        observerLoginStatus(false);
        if (!cancleOnCreateLogic) {
            doAfterOnCreate();
        }
        // Subclasses returning true from isOnCreateOnLoad start the login check in onCreate as
        // well as in onResume.
        if (isOnCreateOnLoad()) {
            checkLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //登陆校验
        checkLogin();
        //上报页面
        UTWrapper.enterPage(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UTWrapper.leavePage(this);
    }

    /**
     * All three checks run in order even when an earlier one has already called finish.
     */
    private void checkLogin() {
        //检测淘宝登陆
        checkTaoLogin();
        //检测旺信登陆
        checkWXLogin();
        //检测wk登陆
        checkWKLogin();
    }

    /**
     * Acts only when the fragment is nested in a parent fragment; commitAllowingStateLoss lets the
     * removal go through even after the host's state has been saved.
     */
    protected void finish() {
        if (getParentFragment() != null){
            FragmentTransaction transaction = getParentFragment().getChildFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }
    }
    /**
     * Set only by observerLoginStatus when a global service is missing.
     */
    private boolean cancleOnCreateLogic = false;




    /**
     * 检查淘宝的登陆情况
     */
    private void checkTaoLogin() {
        // Three outcomes: logged in and initialized loads once; logged in but not initialized
        // shows the wait hook and requests a re-init, with loading left to the listener; not
        // logged in removes the fragment after a cancel or else asks the adapter to log in.
        if (isTaoLoginRequired()) {
            boolean isLogin = isLogin();
            boolean isInit = isInit();
            if (isInit && isLogin) {
                if (mNeedRefresh) {
                    mNeedRefresh = false;
                    load();
                }
            } else if (!isInit && isLogin) {
                MessageLog.e("MsgInitializer", " BASE 补偿逻辑   " + TaoIdentifierProvider.getIdentifier());
                tryToShowWaitDialog();
                //初始化补偿
                reInit();
            } else {
                if (mIsLoginCancel) {
                    finish();
                } else {
                    //登陆补偿
                    reLogin();
                }
            }
        } else {
            // When the main login is not required, the cancel flag is cleared and data loads at
            // once; the nick is cached only if the "im_cc" adapter reports a non-empty sid, which
            // gives onInitSucceed a baseline for spotting account switches.
            mIsLoginCancel = false;
            ILoginStateAdapter adapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
            if (adapter != null && !TextUtils.isEmpty(adapter.getSid())) {
                mUserNick = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick();
            }
            if (mNeedRefresh) {
                mNeedRefresh = false;
                load();
            }

        }
    }


    /**
     * 检查旺信登陆，在淘宝登陆的基础上继续检查
     */
    private void checkWXLogin() {
        // A missing required login removes the fragment; no login is requested.
        if (isWXLoginRequired()) {
            if (!isWXLogin()) {
                finish();
                //登陆补偿， 当前直接关闭
            }
        }
    }


    private void checkWKLogin() {
        if (isWKLoginRequired()) {
            if (!isWKLogin()) {
                //登陆补偿， 当前直接关闭
                finish();
            }
        }
    }

    /**
     * 重新登陆
     */
    protected void reLogin() {
        // The login request is skipped while a cancel is pending or the fragment is being removed,
        // and the flag is cleared either way, so the next call after a cancel does request login.
        ILoginStateAdapter adapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        if (!mIsLoginCancel && !isRemoving() && (adapter != null)) {
            adapter.login(true);
        }
        mIsLoginCancel = false;
    }

    /**
     * All three default to false, so a subclass that overrides none of them loads as soon as
     * checkLogin runs.
     */
    public boolean isTaoLoginRequired() {
        return false;
    }

    public boolean isWXLoginRequired() {
        return false;
    }

    public boolean isWKLoginRequired() {
        return false;
    }

    public void tryToShowWaitDialog() {

    }

    protected void onLoaded() {

    }

    /**
     * Always returns true. On the first call a null cache takes the current nick, so a switch is
     * seen then only if the current nick is itself null.
     */
    public boolean onInitSucceed() {
        if (isTaoLoginRequired()) {
            String localmUserNick = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick();
            if (mUserNick == null) {
                mUserNick = localmUserNick;
            }
            // Example: cached nick "a", current nick "b": if the host activity is on top it
            // navigates with CLEAR_TOP, otherwise mNeedRefresh is set so the next checkLogin loads
            // again.
            if (mUserNick == null || !TextUtils.equals(localmUserNick, mUserNick)) { //切换账户

                if (isTopActivity()) {
                    Nav.a(getActivity()).a(Intent.FLAG_ACTIVITY_CLEAR_TOP).b("http://m.taobao.com/index.htm");
                } else {
                    //没有在最顶层则重新检查
                    mNeedRefresh = true;
                }

            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so the global listeners drop this fragment's listener.
        unObserverLoginStatus();
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up item removes the fragment and returns false, so the selection is not reported as
        // consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public boolean isInit() {
        // Reads the listener fetched in observerLoginStatus; it is false when that listener was
        // missing or its status is anything other than 2.
        return (mInitListener !=null) && (mInitListener.getInitStatus() == 2);
    }


    /**
     * The three login checks differ only in the channel string passed with the identifier; a
     * missing account counts as logged out.
     */
    public boolean isLogin() {
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        return account != null && account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_cc");
    }

    public boolean isWXLogin() {
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        return account != null && account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc");
    }

    public boolean isWKLogin() {
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        return account != null && account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_dingtalk");
    }

    /**
     * Looks up the init listener again rather than using mInitListener; if it is missing, nothing
     * happens.
     */
    public void reInit() {
        IInitListener iInitListener = GlobalContainer.getInstance().get(IInitListener.class);
        if(iInitListener != null){
            iInitListener.onReInit();
        }
    }

    protected boolean isOnCreateOnLoad() {
        return false;
    }

    /**
     * Runs in onCreate only when both global listeners were found.
     */
    protected void doAfterOnCreate() {

    }

    /**
     * Static and holding a weak reference, so it does not pin the fragment; each event is posted
     * to the main looper before it touches fragment state, and it is dropped if the fragment has
     * been collected.
     */
    private static class InitLoginEventListener implements EventListener {

        private WeakReference<MessageBaseFragment> mSelf;
        private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());
        public InitLoginEventListener(MessageBaseFragment self) {
            mSelf = new WeakReference<>(self);
        }

        @Override
        public void onEvent(final Event<?> event) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessageBaseFragment fragment = mSelf.get();
                    if (fragment != null && event != null) {
                        MessageLog.e("MsgInitializer", " MessageBaseActivity  onEvent   " + event.type);
                        switch (event.type) {
                            // On "10001" the cancel flag is cleared and the fragment loads if a
                            // refresh is still pending; otherwise it runs the account-switch check
                            // in onInitSucceed.
                            case "10001":
                                fragment.mIsLoginCancel = false;
                                if (fragment.mNeedRefresh) {
                                    fragment.mNeedRefresh = false;
                                    fragment.load();
                                } else {
                                    fragment.onInitSucceed();
                                }
                                break;
                            // On "00007" the cancel flag is set, and the fragment is removed only
                            // when the main login is required and already logged in.
                            case "00007":
                                fragment.mIsLoginCancel = true;
                                if (fragment.isTaoLoginRequired() && fragment.isLogin()) {
                                    fragment.finish();
                                }
                                break;
                            // On "10002" the flag is set before checkLogin, so a failed main-login
                            // check removes the fragment instead of logging in again.
                            case "10002":
                                fragment.mIsLoginCancel = true;
                                //需要响应登陆取消事件，此处调用checkLogin就可以了
                                fragment.checkLogin();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }


}
