/*
 * Loads conversation-list and chat avatars through Phenix, warming in-memory caches so that list
 * rows can show a head image without waiting on the network. initPreLoadHeadImage fetches the
 * user's own avatar and the head URLs of the first list nodes, and stores the results in
 * headCache. The single-URL loadConversationHead then either reads that cache or hands the URL to
 * the view. The five-argument loadConversationHead keeps separate bitmap caches for heads and
 * decorations and fetches each one on a miss. The setup methods configure image views and the
 * recycler view for this flow. All state sits on the one shared instance, and most lookups and
 * drawables are computed lazily on first use.
 */
package com.taobao.message.chat.component.category.optimization;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.taobao.application.common.ApmManager;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.ui.category.optimization.ConversationPreLoadMonitor;
import com.taobao.message.ui.category.optimization.ConversationSmoothRecyclerScrollFeature;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

@TargetApi(12)
public class ConversationHeadOptimizationHelper implements IPhenixListener<SuccPhenixEvent> {




    public static final String DEFAULT_CONFIG_POLICY = "1";


    /**
     * URLs with this prefix skip ImageStrategyDecider in preFetchHeadImage and go to Phenix
     * unchanged.
     */
    public static final String LOCAL_RES_SCHEME = "res://";


    /**
     * 来源 会话列表
     */
    public static final String SOURCE_CONVERSATION_LIST = "SOURCE_CONVERSATION_LIST";

    /**
     * 来源 会话
     */
    public static final String SOURCE_CHAT = "SOURCE_CHAT";

    /**
     * Head URLs with this prefix are resolved through ItemViewObject.getAssetString before they
     * are fetched or shown.
     */
    public static final String PREFIX_RES = "F#";

    public static final String ORANGE_KEY = "headPreLoad";

    /**
     * 设备等级 ，-1 标识获取参数失败
     */
    public static final int DEVICE_LEVEL_0 = 0;

    public static final int DEVICE_LEVEL_1 = 1;

    public static final int DEVICE_LEVEL_2 = 2;

    public static final int DEVICE_LEVEL_3 = 3;

    public static final int DEVICE_LEVEL_4 = 4;

    public static final int DEVICE_LEVEL_5 = 5;

    /**
     * getCdnWidth scans this table, so it must stay in ascending order for its search to pick the
     * right entry.
     */
    private static final int XZCDN[] = {72, 88, 90, 100, 110, 120, 145, 160, 170, 180, 200, 230, 240, 270, 290, 310, 320, 360, 430, 460, 580, 640};

    /**
     * 头像url 在Map中的key
     */
    private static final String KEY_HEADURL = "view.headIcon";

    /**
     * Head URLs with this prefix are drawn locally as icon fonts, and preFetchHeadImage refuses to
     * fetch them.
     */
    private final static String PREFIX_ICONFONT = "I#";

    /**
     * Zero means the dimension resource has not been read yet; getHeadImageWidth fills it on first
     * use.
     */
    private int headImageWidth;

    private static final String TAG = "ConversationHeadOptimizationHelper";

    //加载头像图片缓存个数
    static int MAX_HEADURL_COUNT = 20;

    /**
     * 单例
     */
    private static ConversationHeadOptimizationHelper instance = new ConversationHeadOptimizationHelper();

    //会话列表及聊天头像优化开关 默认为true
    private boolean open = true;

    private long delay = 0l;

    /**
     * 预加载头像成功的时间
     */
    AtomicLong preLoadSuccessTime = new AtomicLong();

    private PhenixOptions phenixOptions = null;

    /**
     * -2 means the device level has not been queried yet; isSmooth stores -1 when the query
     * throws.
     */
    int deviceLevel = -2;

    /**
     * MAX_HEADURL_COUNT is read once, when the singleton is built, so later changes to it do not
     * resize these caches. LruCache counts entries by default, so each cache holds at most 20
     * items. This one is keyed by the unresolved head URL and is read only by the single-URL
     * loadConversationHead.
     */
    LruCache<String, BitmapDrawable> headCache = new LruCache<String, BitmapDrawable>(MAX_HEADURL_COUNT);

    /**
     * Keyed by decoration URL and filled by the decoration fetches in the five-argument
     * loadConversationHead.
     */
    private LruCache<String, Bitmap> headDecorateBtCache = new LruCache<String, Bitmap>(MAX_HEADURL_COUNT);

    /**
     * Keyed by the head URL after an empty one has been replaced by MessageVO.DEFAULT_AVATAR.
     */
    private LruCache<String, Bitmap> headBtCache = new LruCache<String, Bitmap>(MAX_HEADURL_COUNT);

    /**
     * 每个头像控件最近一次请求的头像url
     */
    private final Map<TUrlImageView, String> headViewUrls = Collections.synchronizedMap(new WeakHashMap<TUrlImageView, String>());

    /**
     * Created by the getter on first use, so initPreLoadHeadImage can build it ahead of any row
     * binding.
     */
    private Drawable loadingForeground = null;

    private Drawable placeHoldForeground= null;

    private ImageStrategyConfig imageStrategyConfig = null;


    /**
     * Zero means the width has not been computed; getCdnWidth computes it once and the value never
     * changes after that.
     */
    private int cdnWidth = 0;

    /**
     * Picks the largest table entry that does not exceed the head width. For width 100, the first
     * entry above it is 110 at index 4, so the result is 100. For a width under 88 it returns 72.
     * For a width of 640 or more it returns 640.
     */
    private int getCdnWidth() {
        if (cdnWidth == 0) {
            int i = 1;
            for (; i < XZCDN.length; i++) {
                if (XZCDN[i] > getHeadImageWidth()) {
                    cdnWidth = XZCDN[i - 1];
                    break;
                }
            }
            // The loop only reaches the end of the table when no entry is larger than the width,
            // so the largest entry is used.
            if (i == XZCDN.length) {
                cdnWidth = XZCDN[XZCDN.length - 1];
            }
        }
        return cdnWidth;
    }

    private int getHeadImageWidth() {
        if (headImageWidth == 0) {
            headImageWidth = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.alimp_conversation_head_width);
        }
        return headImageWidth;
    }

    /**
     * Built once, with both dimensions set to the CDN width. The same config goes to every image
     * view and to URL rewriting in preFetchHeadImage.
     */
    private ImageStrategyConfig getImageStrategyConfig() {
        if (imageStrategyConfig == null) {
            ImageStrategyConfig.Builder builder = ImageStrategyConfig.a("default", 72);
            builder.a(getCdnWidth());
            builder.b(getCdnWidth());
            builder.a(TaobaoImageUrlStrategy.ImageQuality.q75);
            imageStrategyConfig = builder.a();
        }
        return imageStrategyConfig;
    }


    public static ConversationHeadOptimizationHelper getInstance() {
        return instance;
    }




    private Drawable getLoadingForeground() {
        if (loadingForeground == null) {
            loadingForeground = ContextCompat.getDrawable(Env.getApplication(), R.drawable.alimp_default_avatar_loading);
        }
        return loadingForeground;
    }

    private Drawable getPlaceHoldForeground() {
        if (placeHoldForeground == null) {
            placeHoldForeground = ContextCompat.getDrawable(Env.getApplication(), R.drawable.mp_chat_default_avatar);
        }
        return placeHoldForeground;
    }

    /**
     * 预加载自己的头像
     */
    private void preLoadOwnHeadImage(String identifier, String type, IAccount accountType,
                                     String source) {
        // Without an account there is no user id to look up, so the own-avatar preload is skipped.
        if(null == accountType){
            return;
        }
        IProfileServiceFacade profileServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
                identifier, type).getProfileService();
        if (profileServiceFacade == null) {
            return;
        }
        List<ProfileParam> list = new ArrayList<>();
        // Requests a single profile, for the current account's user id.
        list.add(new ProfileParam(Target.obtain("3",accountType.getUserId()+""),"-1"));
        profileServiceFacade.listProfile(list, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                MessageLog.e(TAG,"errorCode="+errorCode+",errorMsg="+errorMsg);
            }

            @Override
            public void onData(List<Profile> data) {
                // Only the first profile returned is used. An empty or null result ends the
                // preload quietly.
                if(data == null || data.isEmpty()){
                    return;
                }
                Profile profile = data.get(0);
                if(profile == null){
                    return;
                }
                // The avatar is cached under the URL exactly as the profile returns it. No failure
                // listener is passed, so a failed fetch leaves no trace here.
                preFetchHeadImage(profile.getAvatarURL(), successPhenixEvent -> {
                    preLoadSuccessTime.set(SystemClock.elapsedRealtime());
                    // ReleasableBitmapDrawable results get f() called before caching;
                    // PassableBitmapDrawable results are cached as they are; any other type is not
                    // cached.
                    if (successPhenixEvent.c() instanceof ReleasableBitmapDrawable) {
                        ReleasableBitmapDrawable drawable = (ReleasableBitmapDrawable)successPhenixEvent.c();
                        drawable.f();
                        headCache.put(profile.getAvatarURL(), (ReleasableBitmapDrawable)successPhenixEvent.c());
                    } else if (successPhenixEvent.c() instanceof PassableBitmapDrawable) {
                        headCache.put(profile.getAvatarURL(), (PassableBitmapDrawable)successPhenixEvent.c());
                    }
                    return false;
                }, null, false, false, SOURCE_CONVERSATION_LIST);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取头像加载的Phenix配置
     */
    public PhenixOptions getPhenixOptions(String source) {
        // Built on the first call and then shared by every later caller.
        if (phenixOptions != null) {
            return phenixOptions;
        }
        phenixOptions = new PhenixOptions();
        phenixOptions.a("wangxin-chat");
        phenixOptions.b(3);
        phenixOptions.c(34);
        phenixOptions.d(34);

        return phenixOptions;
    }

    @SuppressLint("CheckResult")
    public void initPreLoadHeadImage(String identifier, String type, IAccount accountType, String source) {
        // Creates both placeholder drawables before any row is bound.
        this.getLoadingForeground();
        this.getPlaceHoldForeground();
        //先加载自己的头像
        preLoadOwnHeadImage(identifier, type,accountType,source);
        // The list arrives asynchronously, and failures are only logged by the error consumer.
        TreeOpFacade.identifier(identifier).list("1", "list").subscribe(result -> {
            if (result != null && !result.isEmpty()) {
                // At most MAX_HEADURL_COUNT nodes are preloaded, the same number of entries
                // headCache can hold.
                int size = Math.min(result.size(), MAX_HEADURL_COUNT);
                for (int i = 0; i < size; i++) {

                    ContentNode contentNode = result.get(i);
                    if (contentNode == null) {
                        MessageLog.e(TAG, "initPreLoadHeadImage contentNode==null,i=" + i);
                        continue;
                    }
                    String url = ValueUtil.getString(contentNode.getViewMap(), KEY_HEADURL, MessageVO.DEFAULT_AVATAR);
                    if (TextUtils.isEmpty(url)) {
                        MessageLog.e(TAG, "initPreLoadHeadImage url is null,i=" + i);
                        continue;
                    }
                    if (!url.startsWith(PREFIX_RES) && !URLUtil.isNetworkUrl(url) && !URLUtil.isNetworkUrl("https:" + url)) {
                        MessageLog.e(TAG, "initPreLoadHeadImage not network url=" + url + ",i=" + i);
                        continue;
                    }
                    // The fetch uses the resolved asset URL, but the result is cached under the
                    // original url. The original url is the key that loadConversationHead looks
                    // up.
                    String preLoadUrl = url;
                    if (url.startsWith(PREFIX_RES)) {
                        preLoadUrl = ItemViewObject.getAssetString(url, Env.getApplication());
                    }
                    preFetchHeadImage(preLoadUrl, event -> {
                        // Each successful preload overwrites the time with the current
                        // elapsed-realtime clock, so it records the latest success.
                        preLoadSuccessTime.set(SystemClock.elapsedRealtime());

                        if (event.c() instanceof ReleasableBitmapDrawable) {
                            ReleasableBitmapDrawable drawable = (ReleasableBitmapDrawable)event.c();
                            drawable.f();
                            headCache.put(url, (ReleasableBitmapDrawable)event.c());
                        } else if (event.c() instanceof PassableBitmapDrawable) {
                            headCache.put(url, (PassableBitmapDrawable)event.c());
                        }
                        // Starts the preload monitor after each successful fetch.
                        ConversationPreLoadMonitor.getInstance().start();
                        return false;
                    }, event -> {
                        MessageLog.e(TAG, "预加载恢复失败！url=" + event.b() + ", code=" + event.e());
                        return false;
                    }, false, false, SOURCE_CONVERSATION_LIST);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, "preload image error. " + throwable.toString());
            }
        });
    }

    public boolean isSmooth() {
        // The device level is read lazily on the first call and then reused.
        if (deviceLevel == -2) {
            try {
                deviceLevel = ApmManager.a().getInt("deviceLevel", -1);
            } catch (Throwable e) {
                //初始化异常
                deviceLevel = -1;
            }
        }
        // Devices at level 2 or above count as smooth. An unknown level (-1) counts as not smooth.
        return (deviceLevel >= 2);
    }


    /**
     * 加载会话头像
     */
    public synchronized void loadConversationHead(@android.support.annotation.NonNull final TUrlImageView view, @android.support.annotation.Nullable String headUrl) {

        // A null view is ignored even though it is declared non-null.
        if(view == null){
            return;
        }
        // Each call starts from the loading placeholder, so a recycled view never keeps the
        // previous row's head.
        view.setPlaceHoldForeground(getLoadingForeground());
        view.setSkipAutoSize(false);

        // The cache is skipped when the URL is null, when no entry exists, or when the cached
        // bitmap has already been recycled.
        if (headUrl == null || headCache.get(headUrl) == null || headCache.get(headUrl).getBitmap().isRecycled()) {
            // The literal string "null" is treated like an empty URL and gets the default avatar
            // placeholder.
            if (!TextUtils.isEmpty(headUrl) && (headUrl.length() != 4 || !"null".equals(headUrl))) {
                //以图标字符开头的字符串，本地显示字体图标
                if (headUrl.startsWith(PREFIX_ICONFONT)) {
                    //通过字符，获取字体图标资源
                    String resStr = ItemViewObject.getIconString(headUrl, view.getContext());
                    // When the icon string cannot be resolved, the raw URL goes to the view
                    // unchanged.
                    if(TextUtils.isEmpty(resStr)) {
                        view.setImageUrl(headUrl);
                    } else {
                        // The icon-font drawable is shown as the foreground, and the image URL is
                        // cleared so no network load replaces it.
                        Drawable drawable = UiUtils.getIconFont(view.getContext(),-1,24,resStr);
                        view.setPlaceHoldForeground(drawable);
                        view.setImageUrl(null);
                    }
                } else if (headUrl.startsWith(PREFIX_RES)) {
                    //根据资源标志获取对应图片
                    String resStr = ItemViewObject.getAssetString(headUrl, view.getContext());
                    if(TextUtils.isEmpty(resStr)) {
                        view.setImageUrl(headUrl);
                    } else {
                        view.setImageUrl(resStr);
                    }
                } else {    //网络地址
                    // Protocol-relative URLs get "https:" prepended, and auto-size is skipped for
                    // them only.
                    if (headUrl.startsWith("//")) {
                        view.setSkipAutoSize(true);
                        view.setImageUrl("https:" + headUrl);
                    } else {
                        view.setImageUrl(headUrl);
                    }
                }
            } else {
                view.setPlaceHoldForeground(getPlaceHoldForeground());
                view.setImageUrl(null);
            }
        } else {
            //缓存会话头像
            view.setPlaceHoldForeground(headCache.get(headUrl));
            view.setImageUrl(null);
        }
    }


    public PhenixTicket preFetchHeadImage(String url, IPhenixListener<SuccPhenixEvent> succListener, IPhenixListener<FailPhenixEvent> failListener, boolean newLocalCacheKey, boolean trimCacheKey, String source) {
        if (TextUtils.isEmpty(url) || url.startsWith(PREFIX_ICONFONT)) {
            return null;
        }

        if (!url.startsWith(LOCAL_RES_SCHEME)) {
            url = ImageStrategyDecider.a(url, Integer.valueOf(getHeadImageWidth()), Integer.valueOf(getHeadImageWidth()),
                    getImageStrategyConfig());
        }
        PhenixCreator creator = Phenix.n().a("wangxin-chat", url);
        creator.c(34);
        creator.a(34);
        creator.e(3);
        // Listeners are optional, and a null listener is simply not registered.
        if (succListener != null) {
            creator.d(succListener);
        }
        if (failListener != null) {
            creator.b(failListener);
        }
        return creator.a();

    }


    /**
     * 开关
     */
    public void setOpen(boolean open) {
        // This flag only decides which scroll feature setupConversationTRecyclerView installs.
        MessageLog.e(TAG, "头像优化 open=" + open);
        this.open = open;
    }

    public void setupConversationImageView(TUrlImageView view, final ObjectAnimator animator, String source) {
        if(view == null){
            return;
        }
        // Uses the same strategy config and Phenix options as the preload, so the view requests
        // the same URLs.
        view.setStrategyConfig(getImageStrategyConfig());
        view.enableSizeInLayoutParams(true);
        view.setEnableLayoutOptimize(true);
        view.setPhenixOptions(getPhenixOptions(source));
        view.setErrorImageResId(R.drawable.mp_chat_default_avatar);
        view.setAutoRelease(false);
        // The animator starts on a successful load only when the event's e() and f() are both
        // false and the animator is not already running. Returning false from the listener does
        // not stop other handling.
        view.succListener(successEvent -> {
            if (!successEvent.e() && !successEvent.f() && animator != null && !animator.isRunning()) {
                animator.start();
            }
            return false;
        });
    }


    public void setupConversationTRecyclerView(TRecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        // Sets the item view cache size to zero.
        recyclerView.setItemViewCacheSize(0);
        // The open flag chooses between the conversation-specific smooth-scroll feature and the
        // generic one.
        if (open) {
            recyclerView.addFeature(new ConversationSmoothRecyclerScrollFeature());
        } else {
            recyclerView.addFeature(new SmoothRecyclerScrollFeature());
        }
    }


    /**
     * This instance's own success callback does nothing and returns false.
     */
    @Override
    public boolean onHappen(SuccPhenixEvent successPhenixEvent) {
        return false;
    }

    /**
     * Shows a head bitmap and an optional decoration bitmap, using their bitmap caches or fetching
     * on a miss. The method is synchronized on the singleton, but its fetch callbacks run later,
     * outside that lock.
     */
    public synchronized void loadConversationHead(@android.support.annotation.NonNull final TUrlImageView imageView, @android.support.annotation.Nullable String headUrl,@android.support.annotation.NonNull final TUrlImageView imageViewDecrate, @android.support.annotation.Nullable String decoratePic,@android.support.annotation.Nullable MessageVO messageVO) {
        if(imageView == null){
            return;
        }
        // An empty head URL becomes MessageVO.DEFAULT_AVATAR, so the cache key and the fetch URL
        // below both use that value.
        if (TextUtils.isEmpty(headUrl)) {
            headUrl = MessageVO.DEFAULT_AVATAR;

        }
        // Records the latest URL asked for this view. The weak keys let views that have been
        // dropped leave the map. A callback that arrives late compares against this entry.
        headViewUrls.put(imageView, headUrl);

        imageView.setPlaceHoldForeground(getLoadingForeground());
        imageView.setSkipAutoSize(false);
        // The decoration cache is checked up front, but only the cache-hit path below uses this
        // value.
        Bitmap decorateCache=null;
        if (decoratePic != null){
            decorateCache=headDecorateBtCache.get(decoratePic);
        }

        Bitmap cache=null;
        if(headUrl != null){
            cache=headBtCache.get(headUrl);
        }

        if (cache == null) {
            // A separate final copy is needed because headUrl is reassigned above, so the
            // anonymous listener cannot capture it directly.
            String finalHeadPic = headUrl;
            preFetchHeadImage(headUrl, new IPhenixListener<SuccPhenixEvent>() {
                Bitmap avatarRemoteBitmap = null;
                // This snapshot of the decoration cache is taken when the listener is created, not
                // when the fetch finishes.
                Bitmap avatarRemoteDecorateBitmap = !com.taobao.message.kit.util.TextUtils.isEmpty(decoratePic) ? headDecorateBtCache.get(decoratePic) : null;

                @Override
                public boolean onHappen(SuccPhenixEvent event) {

                    // The head bitmap is cached under the requested URL even if the view has since
                    // moved on to another URL, so a later bind can still hit the cache.
                    if(event.c() instanceof ReleasableBitmapDrawable){
                        ReleasableBitmapDrawable drawable = (ReleasableBitmapDrawable)event.c();
                        drawable.f();
                        headBtCache.put(finalHeadPic, ((ReleasableBitmapDrawable)event.c()).getBitmap());
                        avatarRemoteBitmap = ((ReleasableBitmapDrawable)event.c()).getBitmap();
                    }else if(event.c() instanceof PassableBitmapDrawable){
                        headBtCache.put(finalHeadPic, ((PassableBitmapDrawable)event.c()).getBitmap());
                        avatarRemoteBitmap = ((PassableBitmapDrawable)event.c()).getBitmap();
                    }

                    // Rows are recycled, so if the view now expects a different URL, this stale
                    // result is not shown.
                    if (!finalHeadPic.equals(headViewUrls.get(imageView))) {
                        return false;
                    }

                    imageView.setImageBitmap(avatarRemoteBitmap);

                    // With no cached decoration, the decoration is fetched only when both a
                    // decoration URL and a decoration view exist.
                    if (avatarRemoteDecorateBitmap == null) {
                        if (com.taobao.message.kit.util.TextUtils.isEmpty(decoratePic) || imageViewDecrate == null) {


                            imageView.setImageBitmap(avatarRemoteBitmap);

                        } else {

                            // This nested fetch caches the decoration and sets it without
                            // repeating the stale-URL check made for the head.
                            preFetchHeadImage(decoratePic, new IPhenixListener<SuccPhenixEvent>() {

                                @Override
                                public boolean onHappen(SuccPhenixEvent event) {

                                    if (event.c() instanceof ReleasableBitmapDrawable) {
                                        ReleasableBitmapDrawable drawable = (ReleasableBitmapDrawable) event.c();
                                        drawable.f();
                                        avatarRemoteDecorateBitmap = ((ReleasableBitmapDrawable) event.c()).getBitmap();
                                        headDecorateBtCache.put(decoratePic, avatarRemoteDecorateBitmap);

                                    } else if (event.c() instanceof PassableBitmapDrawable) {
                                        avatarRemoteDecorateBitmap = ((PassableBitmapDrawable) event.c()).getBitmap();
                                        headDecorateBtCache.put(decoratePic, avatarRemoteDecorateBitmap);
                                    }
                                    MessageLog.d(TAG, ">>>>>remote all ready...>>>>>");
                                    imageViewDecrate.setImageBitmap(avatarRemoteDecorateBitmap);
                                    return false;
                                }
                            }, new IPhenixListener<FailPhenixEvent>() {
                                @Override
                                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                    MessageLog.e(TAG, "failPhenixEvent url===" + failPhenixEvent.b() + failPhenixEvent.c() + failPhenixEvent.e() + failPhenixEvent.d());
                                    return false;
                                }
                            }, false, false, SOURCE_CHAT);

                        }
                    } else {

                        // Both bitmaps are ready here: the head from this fetch and the decoration
                        // from the snapshot.
                        imageView.setImageBitmap(avatarRemoteBitmap);
                        imageViewDecrate.setImageBitmap(avatarRemoteDecorateBitmap);
                    }
                    return false;
                }
            }, new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    MessageLog.e(TAG, "failPhenixEvent url===" + failPhenixEvent.b() + failPhenixEvent.c() + failPhenixEvent.e() + failPhenixEvent.d());
                    return false;
                }
            }, true, true, SOURCE_CHAT);
        } else {

            // On a head cache hit, the bitmap is shown at once and only the decoration may still
            // need a fetch.
            imageView.setImageBitmap(cache);
            if (com.taobao.message.kit.util.TextUtils.isEmpty(decoratePic) || imageViewDecrate == null) {

                imageView.setImageBitmap(cache);
            } else {
                if (decorateCache == null) {
                    preFetchHeadImage(decoratePic, new IPhenixListener<SuccPhenixEvent>() {
                        Bitmap avatarRemoteDecorateBitmap = null;

                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {

                            if (event.c() instanceof ReleasableBitmapDrawable) {
                                ReleasableBitmapDrawable drawable = (ReleasableBitmapDrawable) event.c();
                                drawable.f();
                                avatarRemoteDecorateBitmap = ((ReleasableBitmapDrawable) event.c()).getBitmap();
                                headDecorateBtCache.put(decoratePic, avatarRemoteDecorateBitmap);
                            } else if (event.c() instanceof PassableBitmapDrawable) {
                                // In this branch event.c() is already non-null, because instanceof
                                // is false for null, so this check is always true.
                                if (event.c() != null){
                                    avatarRemoteDecorateBitmap = ((PassableBitmapDrawable) event.c()).getBitmap();
                                    headDecorateBtCache.put(decoratePic, avatarRemoteDecorateBitmap);
                                }
                            }
                            MessageLog.d(TAG, "remote all ready just decoratePic not exit...>>>>>");
                            imageViewDecrate.setImageBitmap(avatarRemoteDecorateBitmap);
                            return false;
                        }
                    }, new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                            MessageLog.e(TAG, "failPhenixEvent url===" + failPhenixEvent.b() + failPhenixEvent.c() + failPhenixEvent.e() + failPhenixEvent.d());
                            return false;
                        }
                    }, false, false, SOURCE_CHAT);
                } else {

                    // Both images come from cache, so no fetch is started.
                    imageViewDecrate.setImageBitmap(decorateCache);
                    imageView.setImageBitmap(cache);
                }
            }
        }
    }

}
