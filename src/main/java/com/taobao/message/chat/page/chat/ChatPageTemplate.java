/*
 * Runs a chat Activity's lifecycle and turns its intent into a rendered page. onBindPage must run
 * first, because every other method uses the Activity and IPage it stores. onCreate starts a
 * link-monitor trace. onReady builds a fresh DynamicContainer and subscribes to ChatIntentParser
 * on the current intent. A successful parse renders the page config chosen from the intent extras.
 * A failed parse is reported, shown in a toast and ends with the Activity finishing. contextMap is
 * shared with the parser and carries the trace id and parse data into the error path.
 */
package com.taobao.message.chat.page.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.page.IChatActivityHook;
import com.taobao.message.chat.api.page.IPageTemplate;
import com.taobao.message.chat.page.base.IPage;
import com.taobao.message.chat.page.chat.chatparser.ChatIntentParser;
import com.taobao.message.chat.page.chat.chatparser.ParserResult;
import com.taobao.message.chat.track.ChatUT;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.rx.service.RxIllegalStateException;
import com.taobao.message.uikit.util.ActivityUtil;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatPageTemplate implements IPageTemplate, INeedDynamicContainer {
    private static final String TAG = "ChatActivity";
    private IPage mPage;
    private Activity mActivity;
    private IChatActivityHook mHook;
    private DynamicContainer mContainer;
    /**
     * Counts intents whose parse result is still awaited. It starts at 1 for the launch intent,
     * rises on each onNewIntent and falls on each successful parse result, and only the result
     * that brings it to 0 renders.
     */
    private AtomicInteger mParseCount;
    private Disposable mDisposable;
    private ChatUT mChatUT;
    /**
     * Shared with ChatIntentParser. It holds linkTraceId written by linkTrace and any keys the
     * parse chain stores, such as datasourceType read in parseError.
     */
    private Map<String, Object> contextMap;


    public ChatPageTemplate() {
        contextMap = new ConcurrentHashMap<>();
        mParseCount = new AtomicInteger(1);
    }

    @Override
    public OpenContext getDynamicContainer() {
        return mContainer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mContainer != null) {
            mContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBindPage(Activity context) {
        // The cast throws ClassCastException unless the bound Activity also implements IPage.
        mPage = (IPage)context;
        mActivity = context;
        mChatUT = new ChatUT(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //TODO 获取hooker实例
        mHook = null;
        if (mHook != null) {
            mHook.onCreate();
        }
        linkTrace();
    }

    private void linkTrace() {
        // Starts the imMsgLoad trace stamped with uptimeMillis; onDestroy clears it again.
        String id =
            LinkMonitorManager.getInstance(mPage.getIdentifier()).startTrace("imMsgLoad", null, new CountInfo(SystemClock.uptimeMillis(),"performance"));
        // ConcurrentHashMap rejects null values, so an empty id is skipped and parseError later
        // reads a null linkTraceId.
        if(!TextUtils.isEmpty(id)){
            contextMap.put("linkTraceId", id);
        }

    }


    @Override
    public void onDestroy() {
        if (mHook != null) {
            mHook.onDestroy();
        }
        // Disposing the parse subscription stops a late result from rendering into, or finishing,
        // a destroyed Activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }

        // 页面监控复位
        ChatMonitor.reset();
        // Clears both the load and receive traces kept for this page identifier.
        LinkMonitorManager.getInstance(mPage.getIdentifier())
                .clearTraces(Arrays.asList("imMsgLoad", "imMsgReceive"));

    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent replaces the old one so the next parse and render read its extras.
        // Raising the counter makes a result still pending for the old intent get skipped.
        mActivity.setIntent(intent);
        mParseCount.incrementAndGet();

        //TODO 获取hooker实例
        mHook = null;
        if (mHook != null) {
            mHook.onCreate();
        }
        mPage.setNeedRefresh(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the only Activity in the task opens the home page URI and consumes the key;
        // otherwise the container handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && ActivityUtil.getActivityNumInCurTask(mActivity) == 1) {
            Nav.from(mActivity).toUri("http://m.taobao.com/index.htm");
            return true;
        }
        if (mContainer != null) {
            return mContainer.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onPause() {
        if (this.mHook != null) {
            this.mHook.onPause();
        }
        UTWrapper.leavePage(mActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mContainer != null) {
            mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        if (this.mHook != null) {
            this.mHook.onResume();
        }
        this.mChatUT.enterPage();
        // Debug-only log of the milliseconds elapsed since MessageMonitor.startTime.
        if (Env.isDebug()) {
            MessageLog.e("messageUILoad",
                " ChatActivity onResume : " + (System.currentTimeMillis() - MessageMonitor.startTime));
        }
    }

    @Override
    public void onStop() {
        if (this.mHook != null) {
            this.mHook.onStop();
        }
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public boolean isOnCreateOnLoad() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onReady() {
        // onReady can run more than once, so the previous container is destroyed before a new one
        // replaces it.
        if (mContainer != null) {
            mContainer.onDestroy();
        }
        mContainer = new DynamicContainer(mActivity, mPage.getIdentifier());
        if (mHook != null) {
            // Gives the hook the component factory before parsing starts, while
            // injectComponentsAfterParse in render runs after parsing.
            mHook.preloadComponentsBeforeParse(mContainer.getComponentFactory());
        }
        ChatIntentParser parser = new ChatIntentParser(mPage.getIdentifier(), contextMap);
        mDisposable = parser.parse(mActivity).subscribe(new Consumer<ParserResult>() {
            @Override
            public void accept(ParserResult pr) throws Exception {
                // Code 0 means success. Any other code, including -112 from a parse stream that
                // ends empty, goes to parseError.
                if (pr.code == 0) {
                    // Example: the launch intent sets the count to 1, and a new intent before its
                    // result raises it to 2. The first result drops it to 1 and is skipped, and
                    // the next result reaches 0 and renders.
                    int nowParseCount = mParseCount.decrementAndGet();
                    if (nowParseCount != 0) {
                        MessageLog.e(TAG, "newIntentInterval");
                        return;
                    }
                    long renderStart = SystemClock.elapsedRealtime();
                    render();
                    MessageLog.e("messageUILoad", "render time cost:" + (SystemClock.elapsedRealtime() - renderStart));
                } else {
                    parseError(new IllegalArgumentException("error_code: "+pr.code));
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                parseError(throwable);

            }
        });
    }

    private void parseError(Throwable throwable) {
        // The defaults are the full stack trace, code -1 and an empty data source. Branches
        // override them in priority order: a login error stored on the account, then the
        // RxIllegalStateException details.
        String error = Log.getStackTraceString(throwable);
        String errorCode = "-1";
        String dataSource = "";
        IAccount account =  AccountContainer.getInstance().getAccount(mPage.getIdentifier());
        if(contextMap == null){
            contextMap = new ConcurrentHashMap<>();
        }
        // A recorded login error wins even when the throwable is an RxIllegalStateException, and
        // its raw message is shown to the user.
        if(account != null && account.getExtMap().containsKey("loginErrorCode")){
            error = (String)account.getExtMap().get("loginErrorMsg");
            errorCode = (String)account.getExtMap().get("loginErrorCode");
            dataSource = "im_bc";
            MessageLog.e(TAG, " ChatIntentParser error " + error);
            Toast.makeText(Env.getApplication(),error,Toast.LENGTH_LONG).show();
        }else if(throwable instanceof RxIllegalStateException){
            error = ((RxIllegalStateException)throwable).getErrorMsg();
            errorCode = ((RxIllegalStateException)throwable).getErrorCode();
            // Read from the shared map, so it is whatever the parse chain stored, or null.
            dataSource = (String)contextMap.get("datasourceType");
            // Release builds show a fixed message, while debug builds show the error text.
            if(!Env.isDebug()){
                Toast.makeText(Env.getApplication(),"聊天窗口打开失败",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(Env.getApplication(),"ChatParserError: " + error,Toast.LENGTH_LONG).show();
            }
        }else{
            if(!Env.isDebug()){
                Toast.makeText(Env.getApplication(),"聊天窗口打开失败",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(Env.getApplication(),"ChatParserError: " + error,Toast.LENGTH_LONG).show();
            }
        }
        LinkMonitorManager.getInstance(mPage.getIdentifier()).traceError((String)contextMap.get("linkTraceId"),new MonitorErrorInfo(error,errorCode,"chat_parser",dataSource,null));
        MessageLog.e(TAG, Log.getStackTraceString(throwable));
        ChatMonitor.failChatLayerParse("", "ChatParserError: " + throwable.toString());
        // Every branch ends here, so a parse failure always closes the chat page.
        mActivity.finish();
    }

    private void render() {
        Bundle bundle = mActivity.getIntent().getExtras();
        // With no extras, debug builds throw to surface the problem, while release builds finish
        // quietly.
        if (bundle == null) {
            if (Env.isDebug()) {
                throw new IllegalArgumentException("ChatActivity bundle is null!!!");
            } else {
                mActivity.finish();
                return;
            }
        }
        if (this.mHook != null) {
            mContainer.updateParams();
            mHook.injectComponentsAfterParse(mContainer.getComponentFactory());
        }
        // getInt yields 0 when bizType is absent.
        int bizType = bundle.getInt("bizType");
        boolean isImmersive = !PageConfigManager.isServiceOfficial(bizType);
        mContainer.enableImmersive(isImmersive);
        mActivity.setContentView(mContainer.getView());
        ChatMonitor.commitChatLayerRenderTime(TimeStamp.getCurrentTimeStamp());
        PageConfigInfo pageConfigInfo = null;
        String configCode = bundle.getString("bizConfigCode");
        //从父容器带入的配置 优先使用
        if (bundle.containsKey("forceConfig")) {
            pageConfigInfo = JSON.parseObject(bundle.getString("forceConfig"), PageConfigInfo.class);
            // Removed after use, so a later render of the same intent falls back to the config for
            // its bizType.
            mActivity.getIntent().removeExtra("forceConfig");
        }
        //如果没有，读取对应bizType的配置
        if (pageConfigInfo == null) {
            // Also reached when forceConfig parsed to null.
            pageConfigInfo = PageConfigManager.get(configCode, bizType);
        }
        if (pageConfigInfo != null) {
            if (this.mHook != null) {
                this.mHook.beforeRender(mContainer, pageConfigInfo);
            }
            // ut处理
            this.mChatUT.beforeRender(mContainer, pageConfigInfo);
            // The hook's beforeRender and ChatUT run before layers render, and afterRender runs
            // after them.
            this.mContainer.render(pageConfigInfo.layers);
            if (this.mHook != null) {
                this.mHook.afterRender();
            }
        } else {
            MessageLog.e("pageConfigInfo is null !!! emmm... is impossible = =.");
            // With no config to render, the page is closed instead of showing an empty container.
            mActivity.finish();
        }
    }
}
