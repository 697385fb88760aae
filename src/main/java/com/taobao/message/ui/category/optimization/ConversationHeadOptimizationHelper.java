/*
 * Speeds up and smooths the conversation list by preloading head images and configuring the list's
 * RecyclerView and head image views. A single, eagerly created instance holds settings that are
 * built lazily and shared: the head size, a rounded-corner processor, Phenix options, an image
 * strategy config and two placeholder drawables. initPreLoadHeadImage fetches the user's own
 * avatar and up to MAX_HEADURL_COUNT list heads, and stores the decoded drawables in headCache
 * under their raw head strings. loadConversationHead checks that cache before loading by URL. Each
 * preload success stamps preLoadSuccessTime, which updateDelay turns into a persisted delay
 * clamped between MIN_DELAY and MAX_DELAY.
 */
package com.taobao.message.ui.category.optimization;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.taobao.application.common.ApmManager;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.phenix.bitmap.BitmapProcessor;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import message.taobao.com.message_ui.R;

/**
 * The class also acts as a success listener whose own handler does nothing; the preload paths pass
 * separate anonymous listeners instead.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ConversationHeadOptimizationHelper implements IPhenixListener<SuccPhenixEvent> {
  private static final String TAG = "HeadOptimizationHelper";
  public static final String LOCAL_RES_SCHEME = "res://";
  public static final String PREFIX_RES = "F#";
  private static final String PREFIX_ICONFONT = "I#";
  /**
   * This is not final, and it bounds both how many list heads are preloaded and headCache's
   * capacity. It is declared above instance, so static initialisation order gives it 10 before the
   * constructor runs.
   */
  static int MAX_HEADURL_COUNT = 10;
  private static long MIN_DELAY = 100;
  private static long MAX_DELAY = 2000;
  /**
   * This is the SharedPreferences key under which updateDelay persists the delay and from which
   * getDelay reads it back.
   */
  private static final String KEY_LAST_DELAY = "KEY_LAST_DELAY";
  public static final String ORANGE_KEY = "headPreLoad";
  public static final String DEFAULT_CONFIG_POLICY = "1";
  private static final String KEY_HEADURL = "view.headIcon";
  private boolean open = true;
  /**
   * Zero means the delay has not been loaded yet; getDelay then fills it from preferences, and
   * updateDelay overwrites it.
   */
  private long delay = 0;
  /**
   * Holds the elapsed-realtime of the most recent preload success. Zero means none has succeeded
   * yet, which updateDelay treats as a failed preload.
   */
  AtomicLong preLoadSuccessTime = new AtomicLong();
  /**
   * This is subtracted from the measured gap in updateDelay before the new delay is chosen.
   */
  private long mistakeDelay = 100;
  /**
   * Set on the first updateDelay call, so the measurement runs at most once for the singleton.
   */
  private boolean isUpdatedDealy = false;

  private static ConversationHeadOptimizationHelper instance = new ConversationHeadOptimizationHelper();

  public static ConversationHeadOptimizationHelper getInstance() {
    return instance;
  }

  /**
   * Caches both placeholder drawables up front and starts the own-avatar fetch. It then subscribes
   * to the tree's list and prefetches heads for its first nodes; errors from the list stream are
   * only logged.
   */
  public void initPreLoadHeadImage(final String dataSource, String type, IAccount mIAccount){
    getLoadingForeground();
    getPlaceHoldForeground();
    preLoadOwnHeadImage(dataSource, type, mIAccount);
    TreeOpFacade.identifier(dataSource).list("1", "list")
            .subscribe(new Consumer<List<ContentNode>>() {
              @SuppressWarnings("unchecked")
              @Override
              public void accept(List<ContentNode> dataList) throws Exception {
                if(dataList == null || dataList.isEmpty()){
                  return;
                }
                // Caps the count at MAX_HEADURL_COUNT: a three-node list preloads 3 heads and a
                // fifty-node list preloads 10. The same value sizes headCache.
                int preLoadSize = Math.min(dataList.size(), MAX_HEADURL_COUNT);
                for(int i = 0; i < preLoadSize; i++){
                  final ContentNode contentNode = dataList.get(i);
                  if(contentNode == null){
                    MessageLog.e(TAG, "initPreLoadHeadImage contentNode==null,i=" + i);
                    continue;
                  }
                  final String urlTmp = ValueUtil.getString(contentNode.getViewMap(), KEY_HEADURL);
                  if(TextUtils.isEmpty(urlTmp)){
                    MessageLog.e(TAG, "initPreLoadHeadImage url is null,i=" +i);
                    continue;
                  }else if(!urlTmp.startsWith(PREFIX_RES) && !URLUtil.isNetworkUrl(urlTmp) && !URLUtil.isNetworkUrl("https:"+urlTmp)){
                    MessageLog.e(TAG, "initPreLoadHeadImage not network url="+urlTmp + ",i=" +i);
                    continue;
                  }
                  // local resource heads are resolved to their asset url
                  String usetempUrl = null;
                  if(urlTmp.startsWith(PREFIX_RES)){
                    usetempUrl = ItemViewObject.getAssetString(urlTmp, Env.getApplication());
                  }else{
                    usetempUrl = urlTmp;
                  }
                  // The fetch uses the resolved url, but the cache key below stays urlTmp, the raw
                  // head string, which is the form loadConversationHead receives and looks up.
                  final String url = usetempUrl;
                  preFetchHeadImage(url, new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                      // Stamping the success time here feeds updateDelay's measurement.
                      preLoadSuccessTime.set(SystemClock.elapsedRealtime());
                      // Only the two bitmap drawable types are cached; for any other result the
                      // success time is still recorded but nothing is stored.
                      if(event.a() instanceof ReleasableBitmapDrawable){
                        ReleasableBitmapDrawable drawable = (ReleasableBitmapDrawable) event.a();
                        // prepare the drawable before keeping it in the head cache
                        drawable.a();
                        headCache.put(urlTmp, drawable);
                      }else if(event.a() instanceof PassableBitmapDrawable){
                        headCache.put(urlTmp, event.a());
                      }
                      // The monitor is started on every successful head, not only the first.
                      ConversationPreLoadMonitor.getInstance().start();
                      return false;
                    }}, new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                      MessageLog.e(TAG, "预加载恢复失败！url=" + event.e() + ", code=" + event.a());
                      return false;
                    }});
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, "preload image error. " + throwable.toString());
              }
            });

  }

  /**
   * Looks up the account's own profile, using local data and going remote only when it is missing,
   * then prefetches its avatar. It returns early when there is no account or profile service, and
   * it passes no failure listener, so a failed image fetch is silent.
   */
  private void preLoadOwnHeadImage(String dataSource, String type, final IAccount mIAccount) {
    if(mIAccount == null){
      return;
    }
    ProfileService profileService = GlobalContainer.getInstance().get(DataSDKService.class, dataSource, type).getProfileService();
    if(profileService == null){
      return;
    }
    List<ProfileParam> params = new ArrayList<>();
    params.add(new ProfileParam(Target.obtain("3", mIAccount.getUserId() + ""), "-1"));
    profileService.listProfile(params, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
      @Override
      public void onData(final Result<List<Profile>> data) {
        // An empty result or a null first profile ends the attempt; only the first profile is
        // used.
        if(data == null || data.getData().isEmpty()){
          return;
        }
        final Profile profile = data.getData().get(0);
        if(profile == null){
          return;
        }
        preFetchHeadImage(profile.getAvatarURL(), new IPhenixListener<SuccPhenixEvent>() {
          @Override
          public boolean onHappen(SuccPhenixEvent event) {
            preLoadSuccessTime.set(SystemClock.elapsedRealtime());
            if(event.a() instanceof ReleasableBitmapDrawable){
              ReleasableBitmapDrawable drawable = (ReleasableBitmapDrawable) event.a();
              // prepare the drawable before keeping it in the head cache
              drawable.a();
              // The entry is keyed by the avatar URL, so loadConversationHead hits the cache only
              // when given that exact string.
              headCache.put(profile.getAvatarURL(), drawable);
            }else if(event.a() instanceof PassableBitmapDrawable){
              headCache.put(profile.getAvatarURL(), event.a());
            }
            return false;
          }
        }, null);
      }

      @Override
      public void onError(String errorCode, String errorMsg, Object data) {
        MessageLog.e(TAG, "errorCode="+errorCode+",errorMsg="+errorMsg);
      }

      @Override
      public void onComplete() {

      }
    });
  }

  /**
   * Returns the cached delay, or on first use reads the persisted one (defaulting to MIN_DELAY)
   * and clamps it. A stored 50 becomes 100, 3000 becomes 2000, and 700 stays 700.
   */
  private long getDelay(){
    if(delay != 0){
      return delay;
    }
    long tmp = SharedPreferencesUtil.getLongSharedPreference(KEY_LAST_DELAY, MIN_DELAY);
    if(tmp > MAX_DELAY){
      delay = MAX_DELAY;
    }else if(tmp < MIN_DELAY){
      delay = MIN_DELAY;
    }else{
      delay = tmp;
    }
    return delay;
  }

  /**
   * Runs only once. On a worker thread it measures the time from the last preload success to now,
   * minus mistakeDelay, moves delay toward that value and persists the result.
   */
  @UiThread
  public void updateDelay(){
    if(isUpdatedDealy){
      return;
    }
    isUpdatedDealy = true;
    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
      @Override
      public void execute() {
        // compareAndSet(0,0) succeeds only when the value is 0 and leaves it unchanged, so this is
        // just a test for "no preload has succeeded".
        if(preLoadSuccessTime.compareAndSet(0,0)){
          //预加载失败 重置delay
          if(delay != MIN_DELAY){
            delay = MIN_DELAY;
            SharedPreferencesUtil.addLongSharedPreference(KEY_LAST_DELAY, MIN_DELAY);
            MessageLog.e(TAG, "预加载失效 重置最小值"+delay);
          }
          return;
        }
        long newDelay = SystemClock.elapsedRealtime() - preLoadSuccessTime.get() - mistakeDelay;
        if(Env.isDebug()){
          MessageLog.e(TAG, "newDelay="+ newDelay);
        }
        // For example, a success at 1000 ms and a run at 1900 ms give 1900 - 1000 - 100 = 800;
        // with delay at 400, the middle branch stores (800 + 400) / 2 = 600. Gaps below 100 snap
        // to MIN_DELAY and gaps above 2000 snap to MAX_DELAY, each only if delay is not already
        // there.
        if(newDelay < MIN_DELAY && delay != MIN_DELAY){
          delay = MIN_DELAY;
          SharedPreferencesUtil.addLongSharedPreference(KEY_LAST_DELAY, MIN_DELAY);
          MessageLog.e(TAG, "更新预加载延迟 min delay=" + delay);
        }else if(newDelay > MAX_DELAY && delay != MAX_DELAY){
          delay = MAX_DELAY;
          SharedPreferencesUtil.addLongSharedPreference(KEY_LAST_DELAY, MAX_DELAY);
          MessageLog.e(TAG, "更新预加载延迟 max delay=" + delay);
        }else if(newDelay > MIN_DELAY && newDelay < MAX_DELAY){
          newDelay = (newDelay + delay)/2;
          SharedPreferencesUtil.addLongSharedPreference(KEY_LAST_DELAY, newDelay);
          delay = newDelay;
          MessageLog.e(TAG, "更新预加载延迟 delay=" + delay);
        }
      }
    });
  }

  /**
   * Drops item animations, fixes the size and sets the view cache to zero, so rows scrolled off
   * screen go straight to the shared recycled pool. The open flag picks the conversation-specific
   * scroll feature over the stock one.
   */
  public void setupConversationTRecyclerView(TRecyclerView recyclerView){
    recyclerView.setItemAnimator(null);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemViewCacheSize(0);
    if(open){
      recyclerView.addFeature(new ConversationSmoothRecyclerScrollFeature());
    }else{
      recyclerView.addFeature(new SmoothRecyclerScrollFeature());
    }
  }

  /**
   * Applies the shared strategy config and Phenix options, so views request the same size and
   * processing as preFetchHeadImage, and shows the default avatar on error. A null view is
   * ignored, and the animator is started only if it is not already running.
   */
  public void setupConversationImageView(TUrlImageView tUrlImageView, final ObjectAnimator animator){
    if(tUrlImageView == null){
      return;
    }
    tUrlImageView.setStrategyConfig(getImageStrategyConfig());
    tUrlImageView.enableSizeInLayoutParams(true);
    tUrlImageView.setEnableLayoutOptimize(true);
    tUrlImageView.setPhenixOptions(getPhenixOptions());
    tUrlImageView.setErrorImageResId(R.drawable.alimp_default_avatar);
    tUrlImageView.setAutoRelease(false);
    tUrlImageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
      @Override
      public boolean onHappen(SuccPhenixEvent event) {
        // The animator starts only for a real load, skipping memory-cache hits and previews.
        if(!event.e() && !event.f()){
          if(null != animator && !animator.isRunning()) {
            animator.start();
          }
        }
        return false;
      }
    });
  }

  /**
   * Always sets the loading placeholder first and clears skip-auto-size, then each branch may
   * override them. A cached drawable is shown as the foreground with no URL load.
   */
  public void loadConversationHead(@NonNull TUrlImageView imageView, @Nullable String headIcon){
    if(imageView == null){
      return;
    }
    imageView.setPlaceHoldForeground(getLoadingForeground());
    imageView.setSkipAutoSize(false);
    // A cached drawable whose bitmap has been recycled is ignored, and the head then loads
    // normally.
    if(headIcon != null &&  headCache.get(headIcon) != null && !headCache.get(headIcon).getBitmap().isRecycled() ){
      imageView.setPlaceHoldForeground(headCache.get(headIcon));
      imageView.setImageUrl(null);

    }else if(!TextUtils.isEmpty(headIcon)
            && !(headIcon.length() == 4 && "null".equals(headIcon))){
      // Reached for any non-empty head except the literal string "null", which goes to the
      // default-avatar branch like null or empty input. I# heads become an icon-font drawable
      // shown as the foreground; if the glyph cannot be resolved, the raw string is passed on as a
      // URL.
      if(headIcon.startsWith(PREFIX_ICONFONT)){
        String unicode = ItemViewObject.getIconString(headIcon, imageView.getContext());
        if(TextUtils.isEmpty(unicode)){
          imageView.setImageUrl(headIcon);
        }else{
          imageView.setPlaceHoldForeground(UiUtils.getIconFont(imageView.getContext(), -1, 24,
                  unicode));
          imageView.setImageUrl(null);
        }
      }else if(headIcon.startsWith(PREFIX_RES)){
        // F# heads load from their asset URL, and fall back to the raw string when that lookup
        // comes back empty.
        String url = ItemViewObject.getAssetString(headIcon, imageView.getContext());
        if(TextUtils.isEmpty(url)){
          imageView.setImageUrl(headIcon);
        }else{
          imageView.setImageUrl(url);
        }
      }else if(headIcon.startsWith("//")){
        imageView.setSkipAutoSize(true);
        imageView.setImageUrl("https:" + headIcon);
      }else{
        imageView.setImageUrl(headIcon);
      }
    }else{
      imageView.setPlaceHoldForeground(getPlaceHoldForeground());
      imageView.setImageUrl(null);
    }
  }

  /**
   * The value -2 marks "not read yet". A failure to read stores -1, which isSmooth treats as not
   * smooth.
   */
  int deviceLevel = -2;
  public boolean isSmooth(){
    if(deviceLevel == -2){
      try {
        deviceLevel = ApmManager.a().getInt("deviceLevel", -1);
      } catch (Throwable e) {
        deviceLevel = -1;
      }
    }
    // Levels 2 and up count as smooth.
    return deviceLevel >= DEVICE_LEVEL_2;
  }

  private PhenixOptions phenixOptions = null;
  public static final int DEVICE_LEVEL_0 = 0;
  public static final int DEVICE_LEVEL_1 = 1;
  public static final int DEVICE_LEVEL_2 = 2;
  public static final int DEVICE_LEVEL_3 = 3;
  public static final int DEVICE_LEVEL_4 = 4;
  public static final int DEVICE_LEVEL_5 = 5;
  /**
   * Built once and shared by every head view, using the same processor instance as
   * preFetchHeadImage.
   */
  public PhenixOptions getPhenixOptions(){
    if(phenixOptions != null){
      return phenixOptions;
    }
    // shared options for head images: wangxin-chat module, round-cornered processor
    phenixOptions = new PhenixOptions()
            .a("wangxin-chat")
            .b(3)
            .c(34)
            .d(34)
            .a(new BitmapProcessor[]{
            getProcessor()
    });
    return phenixOptions;
  }

  private CenterRoundedCornersBitmapProcessor processor;
  public PhenixTicket preFetchHeadImage(String url, IPhenixListener<SuccPhenixEvent> succPhenixEventIPhenixListener, IPhenixListener<FailPhenixEvent> failPhenixEventIPhenixListener){
    if(!TextUtils.isEmpty(url) && !url.startsWith(PREFIX_ICONFONT)){
      if(!url.startsWith(LOCAL_RES_SCHEME)){
        url = ImageStrategyDecider.a(url, getHeadImageWidth(), getHeadImageWidth(), getImageStrategyConfig());
      }
      // same module and decode settings as the head image views use
      PhenixCreator creator = Phenix.a()
              .a("wangxin-chat", url)
              .c(34)
              .d(34)
              .e(3)
              .a(new BitmapProcessor[]{
                      getProcessor()});
      if(succPhenixEventIPhenixListener != null){
        creator.b(succPhenixEventIPhenixListener);
      }
      if(failPhenixEventIPhenixListener != null){
        creator.a(failPhenixEventIPhenixListener);
      }
      PhenixTicket phenixTicket= creator.e();
      return phenixTicket;

    }
    return null;
  }

  private int headImageWidth;
  private int headImageRadius;
   /**
    * Zero means unread, so the pixel size is read from application resources on first use; a size
    * of 0 would be re-read on each call.
    */
   private int getHeadImageWidth() {
     if(headImageWidth == 0){
       headImageWidth = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.alimp_conversation_head_width);
     }
    return headImageWidth;
  }

  private int getHeadImageRadius(){
    if(headImageRadius == 0){
      headImageRadius = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.wx_avart_radius_XXL);
    }
    return headImageRadius;
  }

  /**
   * Created lazily as a square processor, with the head width on both sides and the XXL avatar
   * radius.
   */
  private CenterRoundedCornersBitmapProcessor getProcessor(){
    if(processor == null){
      processor = new CenterRoundedCornersBitmapProcessor(getHeadImageWidth(),getHeadImageWidth(),getHeadImageRadius());
    }
    return processor;
  }

  /**
   * No-op handler; it always returns false.
   */
  @Override
  public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
    return false;
  }



  /**
   * An ascending list of widths from which getCdnWidth picks one.
   */
  private static final int[] XZCDN = new int[]{72,88,90,100,110,120,145,160,170,180,200,230,240,270,290,310,320,360,430,460,580,640};
  private int cdnWidth = 0;
  /**
   * Finds the first entry larger than the head width and takes the one before it. A width of 96
   * stops at 100 and yields 90. A width below 72 still yields 72, and a width of 640 or more runs
   * off the end and yields 640.
   */
  private int getCdnWidth(){
    if(cdnWidth == 0){
      int i = 1;
      for(;i < XZCDN.length;i++){
        if(XZCDN[i] > getHeadImageWidth()){
          cdnWidth = XZCDN[i-1];
          break;
        }
      }
      if(i == XZCDN.length){
        cdnWidth = XZCDN[XZCDN.length-1];
      }
    }
    return cdnWidth;
  }
  private ImageStrategyConfig imageStrategyConfig = null;


  private Drawable loadingForeground = null;
  /**
   * Loaded once from the application context and shared by every head view.
   */
  private Drawable getLoadingForeground(){
    if(loadingForeground == null){
      loadingForeground = ContextCompat.getDrawable(Env.getApplication(), R.drawable.alimp_default_avatar_loading);
    }
    return loadingForeground;
  }

  private Drawable placeHoldForeground = null;
  /**
   * The default avatar, loaded once; it is shown for empty heads.
   */
  private Drawable getPlaceHoldForeground(){
    if(placeHoldForeground == null){
      placeHoldForeground = ContextCompat.getDrawable(Env.getApplication(), R.drawable.alimp_default_avatar);
    }
    return placeHoldForeground;

  }

  /**
   * Built once, using the CDN width for both dimensions and q75 quality.
   */
  private ImageStrategyConfig getImageStrategyConfig(){
    if(imageStrategyConfig == null){
      imageStrategyConfig = ImageStrategyConfig.a("default", 72)
              .b(getCdnWidth())
              .a(getCdnWidth())
              .a(TaobaoImageUrlStrategy.ImageQuality.q75)
              .a();
    }
    return imageStrategyConfig;
  }

  /**
   * LruCache's default size counts entries, so this holds up to MAX_HEADURL_COUNT drawables and
   * evicts the least recently used.
   */
  LruCache<String, BitmapDrawable> headCache = new LruCache<>(MAX_HEADURL_COUNT);


  /**
   * The flag only affects RecyclerViews set up after this call.
   */
  public void setOpen(boolean open){
    MessageLog.e(TAG, "头像优化 open=" + open);
    this.open = open;
  }

}
