/*
 * Hosts a dynamically rendered settings page inside a container layer. On mount it registers
 * component classes and service modules with a fresh TNodeEngine, inflates the page layout, and
 * customises the action bar. It then waits for the container's first real measured height before
 * building render data from the props extra and rendering. The resulting node view fills the
 * container. The layer then forwards page resume and pause to the engine, fades a custom toolbar
 * on scroll messages, passes successful activity results to the rendered node, and reacts to
 * event-bus events that change the title, the header mode and the notification icon.
 * componentWillMount must run first, because it creates mEngine and every view the other methods
 * touch, and mNode stays null until a render completes.
 */
package com.taobao.message.ui.layer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.festival.FestivalMgr;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.ui.tnode.ComponentA1;
import com.taobao.message.ui.tnode.ComponentB1;
import com.taobao.message.ui.tnode.ComponentB2;
import com.taobao.message.ui.tnode.ComponentC;
import com.taobao.message.ui.tnode.ComponentE;
import com.taobao.message.ui.tnode.ComponentF;
import com.taobao.message.ui.tnode.component_a2.ComponentA2;
import com.taobao.message.ui.tnode.module.NodeConversationModule;
import com.taobao.message.ui.tnode.module.NodeGroupModule;
import com.taobao.message.ui.tnode.module.NodeMessageModule;
import com.taobao.message.ui.tnode.module.NodeProfileModule;
import com.taobao.message.ui.tnode.module.NodeUtilModule;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.util.EventBusHelper;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import message.taobao.com.biz_tb_logic.R;

/**
 * Exported under NAME with preload and register enabled. getName returns the same constant, so the
 * annotation and the runtime name cannot drift apart.
 */
@ExportComponent(name = TNodeSettingLayer.NAME,
    preload = true,
    register = true)
public class TNodeSettingLayer extends BaseLayer {
  /**
   * Equals the "name" of the single layer entry inside each DEFAULT_*_CONFIG string below.
   */
  public static final String NAME = "layer.message.tnode.config";
      
  private static final String TAG = "TNodeSettingLayer";

  private TNodeEngine mEngine;
  private TNode mNode;
  private FrameLayout mContainerLayout;
  /**
   * Becomes true after the first pre-draw pass with a positive measured height, so layout() runs
   * at most once per mount.
   */
  private boolean getHeightInDraw = false;
  private ActionBar mActionBar;
  private RelativeLayout mLayerView;
  private View mActionbarLayout;
  /**
   * Stays -1 until the first measured pre-draw, then holds the container height used as the base
   * node height when the header mode toggles.
   */
  private int mContainerHeight = -1;
  private RelativeLayout mToolbar;
  private TIconFontTextView mBackBtn;
  private TIconFontTextView mNofification;
  private TextView mGroupBarName;

  /**
   * Default page description for a one-to-one chat. Here "config" is an object keyed by section,
   * and each entry carries componentType, componentHeight, componentBiz and a jsonData payload for
   * that component.
   */
  public static final String DEFAULT_PRIVATE_CONFIG = "{\"pageTag\":\"biz_mpm_config\",\"pageVersion\":\"1.0.0\",\"userTrack\":{\"page\":\"Page_SignalProfile\",\"spm\":\"\"},\"layers\":[{\"name\":\"layer.message.tnode.config\",\"zIndex\":\"1\",\"bizData\":{\"url\":\"http://h5.m.taobao.com/app/msgsettingpage/main.json\",\"config\":{\"profileMemberData\":{\"profileMemberBodyData\":{\"componentType\":\"component-a2\",\"componentVisable\":true,\"componentHeight\":221,\"componentBiz\":\"profileMemberBody\",\"jsonData\":{\"lineHided\":true,\"originX\":15,\"componentBiz\":\"\",\"dataJsonArray\":[]}}},\"goodListData\":{\"goodListHeadData\":{\"componentType\":\"component-a1\",\"componentVisable\":true,\"componentHeight\":91,\"componentBiz\":\"goodListHead\",\"jsonData\":{\"lineHided\":true,\"leftText\":\"共享清单\",\"rightTextVisible\":false,\"icon\":\"right\",\"iconVisible\":true,\"action\":\"\"}},\"goodListBodyData\":{\"componentType\":\"component-a2\",\"componentVisable\":true,\"componentHeight\":175,\"componentBiz\":\"goodListBody\",\"jsonData\":{\"lineHided\":true,\"componentBiz\":\"\",\"originX\":0,\"dataJsonArray\":[]}}},\"profileDisturbData\":{\"componentType\":\"component-b1\",\"componentVisable\":true,\"componentHeight\":100,\"componentBiz\":\"profileDisturb\",\"jsonData\":{\"lineHided\":true,\"leftUpText\":\"消息免打扰\",\"leftDownText\":\"免打扰\",\"leftDownTextVisible\":true,\"checkBox\":true,\"action\":\"\"}},\"profileCleanData\":{\"componentType\":\"component-a1\",\"componentVisable\":true,\"componentHeight\":91,\"componentBiz\":\"profileClean\",\"jsonData\":{\"alertText\":\"清空聊天记录\",\"lineHided\":true,\"leftText\":\"清空聊天记录\",\"rightTextVisible\":false,\"actionType\":\"showDialog\",\"iconVisible\":false,\"action\":\"\",\"isShowAlert\":true,\"layoutType\":\"middle\",\"leftTextColor\":\"#ff5000\"}},\"profileWeexData\":{\"componentType\":\"component-d\",\"componentVisable\":true,\"componentHeight\":200,\"jsonData\":{\"weexUrl\":\"http://bundles.example/bundle/09da6057-2a15-4567-81f2-31ff8e3d86e7/bundle.js\",\"weexData\":\"\",\"pageName\":\"\",\"weexHeight\":200}}}}}]}\n";

  /**
   * Group variant: "config" is an ordered array rather than a keyed object, and some entries add
   * marginTop to space out the rows.
   */
  public static final String DEFAULT_GROUP_CONFIG = "{\"pageTag\":\"biz_mpm_config\",\"pageVersion\":\"1.0.0\",\"userTrack\":{\"page\":\"Page_GroupProfile\",\"spm\":\"\"},\"layers\":[{\"name\":\"layer.message.tnode.config\",\"zIndex\":\"1\",\"bizData\":{\"url\":\"http://h5.m.taobao.com/app/msgsettingpage/main.json\",\"config\":[{\"componentType\":\"component-e\",\"componentBiz\":\"groupHead\",\"componentHeight\":439,\"componentVisible\":false,\"jsonData\":{\"title\":\"\",\"pic\":\"\"}},{\"componentType\":\"component-a1\",\"componentBiz\":\"goodListHead\",\"componentHeight\":84,\"marginTop\":24,\"componentVisible\":true,\"jsonData\":{\"leftText\":\"共享清单\",\"rightTextVisible\":false,\"icon\":\"right\",\"iconVisible\":true,\"action\":\"\"}},{\"componentType\":\"component-a2\",\"componentBiz\":\"goodListBody\",\"componentHeight\":175,\"componentVisible\":false,\"jsonData\":{\"dataJsonArray\":[]}},{\"componentType\":\"component-a1\",\"componentBiz\":\"groupMemberHead\",\"componentHeight\":84,\"marginTop\":24,\"componentVisible\":true,\"jsonData\":{\"leftText\":\"群成员\",\"rightText\":\"\",\"rightTextVisible\":true,\"icon\":\"right\",\"iconVisible\":true,\"action\":\"\"}},{\"componentBiz\":\"groupMemberBody\",\"componentType\":\"component-a2\",\"componentHeight\":221,\"componentVisible\":false,\"jsonData\":{\"dataJsonArray\":[]}},{\"componentType\":\"component-a1\",\"componentBiz\":\"groupName\",\"componentHeight\":84,\"marginTop\":18,\"componentVisible\":true,\"jsonData\":{\"leftText\":\"群聊名称\",\"rightText\":\"\",\"rightTextVisible\":true,\"icon\":\"right\",\"iconVisible\":true,\"action\":\"http://tb.cn/n/im/editview\"}},{\"componentType\":\"component-a1\",\"componentBiz\":\"groupUserName\",\"componentHeight\":84,\"componentVisible\":true,\"jsonData\":{\"leftText\":\"我在本群的昵称\",\"rightText\":\"\",\"rightTextVisible\":true,\"icon\":\"right\",\"iconVisible\":true,\"action\":\"http://tb.cn/n/im/editview\"}},{\"componentType\":\"component-a1\",\"componentBiz\":\"groupScanCode\",\"componentHeight\":84,\"componentVisible\":true,\"jsonData\":{\"leftText\":\"群二维码\",\"rightTextVisible\":false,\"icon\":\"qr_code\",\"iconVisible\":true,\"action\":\"\"}},{\"componentType\":\"component-b2\",\"componentBiz\":\"groupNotice\",\"componentHeight\":100,\"componentVisible\":true,\"jsonData\":{\"leftUpText\":\"群公告\",\"leftDownText\":\"\",\"leftDownTextVisible\":false,\"rightText\":\"\",\"rightTextVisible\":false,\"icon\":\"right\",\"iconVisible\":true,\"action\":\"\"}},{\"componentType\":\"component-b1\",\"componentBiz\":\"groupDisturb\",\"componentHeight\":100,\"marginTop\":18,\"componentVisible\":true,\"jsonData\":{\"leftUpText\":\"消息免打扰\",\"leftDownText\":\"\",\"leftDownTextVisible\":false,\"checkBox\":true,\"action\":\"\"}},{\"componentType\":\"component-b1\",\"componentBiz\":\"notifications\",\"componentHeight\":100,\"componentVisible\":true,\"jsonData\":{\"leftUpText\":\"群通知提醒\",\"leftDownText\":\"开启后，接受群内活动和公告通知提醒\",\"leftDownTextVisible\":true,\"checkBox\":true,\"action\":\"\"}},{\"componentType\":\"component-a1\",\"componentBiz\":\"groupClean\",\"componentHeight\":84,\"marginTop\":18,\"componentVisible\":true,\"jsonData\":{\"alertText\":\"清空聊天记录\",\"leftText\":\"清空聊天记录\",\"rightTextVisible\":false,\"isShowAlert\":true,\"iconVisible\":false,\"action\":\"\"}},{\"componentType\":\"component-f\",\"componentBiz\":\"groupQuit\",\"componentHeight\":100,\"marginTop\":35,\"componentVisible\":true,\"jsonData\":{\"isShowAlert\":true,\"alertText\":\"\",\"title\":\"退出本群\",\"action\":\"\"}}]}}]}\n";
  /**
   * Virtual-group variant. Besides jsonData-based rows it has "component-weex" entries that carry
   * a weexUrl instead of a jsonData payload.
   */
  public static final String DEFAULT_VGROUP_CONFIG = "{\"pageTag\":\"biz_mpm_config\",\"pageVersion\":\"1.0.0\",\"userTrack\":{\"page\":\"Page_VirtualGroupProfile\",\"spm\":\"\"},\"layers\":[{\"name\":\"layer.message.tnode.config\",\"zIndex\":\"1\",\"bizData\":{\"url\":\"http://h5.m.taobao.com/app/msgsettingpage/main.json\",\"config\":[{\"componentType\":\"component-c\",\"componentBiz\":\"groupHead\",\"componentHeight\":100,\"componentVisible\":false,\"jsonData\":{\"title\":\"群头像\",\"pic\":\"\",\"icon\":\"right\",\"picVisible\":true,\"iconVisible\":true}},{\"componentType\":\"component-a1\",\"componentBiz\":\"groupName\",\"componentHeight\":84,\"componentVisible\":true,\"jsonData\":{\"leftText\":\"群聊名称\",\"rightText\":\"\",\"rightTextVisible\":true,\"icon\":\"right\",\"iconVisible\":true,\"action\":\"http://tb.cn/n/im/editview\"}},{\"componentType\":\"component-a1\",\"componentBiz\":\"groupUserName\",\"componentHeight\":84,\"componentVisible\":true,\"jsonData\":{\"leftText\":\"我在本群的昵称\",\"rightText\":\"\",\"rightTextVisible\":true,\"icon\":\"right\",\"iconVisible\":true,\"action\":\"http://tb.cn/n/im/editview\"}},{\"componentType\":\"component-a1\",\"componentBiz\":\"groupScanCode\",\"componentHeight\":84,\"componentVisible\":true,\"jsonData\":{\"leftText\":\"群二维码\",\"rightTextVisible\":false,\"icon\":\"qr_code\",\"iconVisible\":true,\"action\":\"https://h5.m.taobao.com/global/group_chat/index.html?spm=a216z.8155187.grouplist.11\"}},{\"componentType\":\"component-a1\",\"componentBiz\":\"groupMemberHead\",\"componentHeight\":84,\"componentVisible\":true,\"jsonData\":{\"leftText\":\"群组超级管理员\",\"rightText\":\"\",\"rightTextVisible\":true,\"icon\":\"right\",\"iconVisible\":true,\"action\":\"\"}},{\"componentBiz\":\"groupMemberBody\",\"componentType\":\"component-a2\",\"componentHeight\":221,\"componentVisible\":false,\"jsonData\":{\"dataJsonArray\":[]}},{\"componentType\":\"component-weex\",\"componentBiz\":\"password\",\"componentHeight\":84,\"marginTop\":24,\"componentVisible\":true,\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/feed-cards/password?wh_ttid=native\"},{\"componentType\":\"component-b2\",\"componentBiz\":\"groupNotice\",\"componentHeight\":100,\"componentVisible\":true,\"marginTop\":24,\"jsonData\":{\"leftUpText\":\"群公告\",\"leftDownText\":\"\",\"leftDownTextVisible\":false,\"rightText\":\"\",\"rightTextVisible\":false,\"icon\":\"right\",\"iconVisible\":true,\"action\":\"\"}},{\"componentType\":\"component-weex\",\"componentBiz\":\"replyMessage\",\"componentHeight\":84,\"componentVisible\":true,\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/feed-cards/welcome_message?wh_ttid=native\"},{\"componentType\":\"component-b1\",\"componentBiz\":\"groupPrivacy\",\"componentHeight\":100,\"marginTop\":18,\"componentVisible\":true,\"jsonData\":{\"leftUpText\":\"不公开群信息\",\"leftDownText\":\"用户仅能通过群主或管理员的邀请进群\",\"leftDownTextVisible\":true,\"checkBox\":true,\"action\":\"\"}},{\"componentType\":\"component-f\",\"componentBiz\":\"groupQuit\",\"componentHeight\":100,\"marginTop\":35,\"componentVisible\":true,\"jsonData\":{\"isShowAlert\":true,\"alertText\":\"\",\"title\":\"退出本群\",\"action\":\"\"}}]}}]}";
  /**
   * Set only by the "tnode_event_show_head" event. While it is false, the scroll handler returns
   * immediately and leaves the toolbar and colours alone.
   */
  private boolean isShowHead = false;

  @Override
  public void componentWillMount(final BaseProps props) {
    super.componentWillMount(props);
    TNodeEngine.a(props.getOpenContext().getContext());
    mEngine = new TNodeEngine();
    // Each type string passed to c matches a componentType value used in the default configs, for
    // example "component-a1" is paired with ComponentA1.
    mEngine.c("component-a1", ComponentA1.class);
    mEngine.c("component-a2", ComponentA2.class);
    mEngine.c("component-b1", ComponentB1.class);
    mEngine.c("component-b2", ComponentB2.class);
    mEngine.c("component-c", ComponentC.class);
    mEngine.c("component-e", ComponentE.class);
    mEngine.c("component-f", ComponentF.class);
    // Service names use a "$" prefix and are each paired with a module class through e, separately
    // from the component registrations above.
    mEngine.e("$groupService", NodeGroupModule.class);
    mEngine.e("$conversationService", NodeConversationModule.class);
    mEngine.e("$messageService", NodeMessageModule.class);
    mEngine.e("$profileService", NodeProfileModule.class);
    mEngine.e("$utilService", NodeUtilModule.class);

    // Inflated with a null parent, so the root's XML layout params are ignored until the container
    // attaches the view returned by getUIView.
    mLayerView = (RelativeLayout)LayoutInflater.from(props.getOpenContext().getContext()).inflate(R.layout.msg_config, null);
    mContainerLayout = (FrameLayout) mLayerView.findViewById(R.id.container);

    // Assumes the open context is an AppCompatActivity, otherwise the cast throws.
    // getSupportActionBar can return null, hence the null checks here and in the event handler.
    mActionBar = ((AppCompatActivity)props.getOpenContext().getContext()).getSupportActionBar();
    mToolbar = (RelativeLayout)mLayerView.findViewById(R.id.toolbar_layout);
    mBackBtn = (TIconFontTextView)mLayerView.findViewById(R.id.back_btn);
    mGroupBarName = (TextView)mLayerView.findViewById(R.id.group_bar_name);

    // Routes the custom toolbar's back button to the activity's onBackPressed, so it behaves like
    // the system back key.
    mBackBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        props.getOpenContext().getContext().onBackPressed();
      }
    });
    if (mActionBar != null) {
      mActionBar.setTitle("聊天详情");
      mActionBar.setDisplayShowCustomEnabled(true);
      mActionbarLayout = LayoutInflater.from(props.getOpenContext().getContext()).inflate(
          R.layout.msgcenter_group_actionbar, null);
      mNofification = (TIconFontTextView)mActionbarLayout.findViewById(R.id.msgcenter_group_actionbar_notification);

      // During an active "global" festival window the icon takes the festival's
      // actionbarTextColor, falling back to opaque white. Otherwise it gets a fixed dark colour.
      if (FestivalMgr.getInstance().isInValidTimeRange("global")){
        mNofification.setTextColor(FestivalMgr.getInstance().getGlobalColor("actionbarTextColor",0xFFFFFFFF));
      }else{
        mNofification.setTextColor(0xFF051B28);
      }

      // The custom view wraps its content and sits at the left edge, vertically centred in the
      // action bar.
      ActionBar.LayoutParams params = new ActionBar.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
      mActionBar.setCustomView(mActionbarLayout, params);
      mActionBar.setBackgroundDrawable(props.getOpenContext().getContext().getResources().getDrawable(R.color.B_B));

    }

    // Render only once the container has been measured, so the node gets the real height
    mContainerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // The measured height is 0 before the first layout pass, and pre-draw fires on every
        // frame. The flag limits rendering to the first frame with a real height. The listener
        // stays attached, and returning true lets each draw proceed.
        if(!getHeightInDraw && mContainerLayout.getMeasuredHeight() > 0) {
          mContainerHeight = mContainerLayout.getMeasuredHeight();
          layout(props, mContainerLayout.getMeasuredHeight());
          getHeightInDraw = true;
        }
        return true;
      }
    });

  }

  /**
   * Builds the render context from the props extra and the measured height, renders
   * asynchronously, and hooks lifecycle and scroll handling onto the engine. It is called once per
   * mount, from the pre-draw listener.
   */
  private void layout(final BaseProps props, int measuredHeight) {
    TNodeEngine.TNodeRenderContext.Builder builder = new TNodeEngine.TNodeRenderContext.Builder(props.getOpenContext().getContext());
    String url = "";
    String config = null;

    // The extra is expected to be a JSON string with optional "url", "url_param" and "config"
    // keys. A null or empty extra leaves url as "" and config as null.
    String action = props.getExtra();
    if (!TextUtils.isEmpty(action)) {
      JSONObject actionJson = JSONObject.parseObject(action);
      if (actionJson.containsKey("url")) {
        url = actionJson.getString("url");
      }
      if (actionJson.containsKey("url_param")) {
        String urlParam = actionJson.getString("url_param");
        if(TextUtils.isEmpty(urlParam)) {
          urlParam = "";
        }
        // "?" is appended whenever url_param is present, even if it is empty or url is missing.
        // For example, url "a" with url_param "x=1" gives "a?x=1", and an empty url_param gives
        // "a?".
        url = url + "?" +urlParam;
      }
      if (actionJson.containsKey("config")) {
        config = actionJson.getString("config");
      }
    }

    // The same combined url goes both to the builder and into the render data below.
    builder.b(url);
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("url",url);
    JSONObject query = new JSONObject();
    // Each query-string pair becomes a string field of "query". If parsing yields null, "query"
    // stays an empty object, so templates always see the key.
    Map<String, String> params= URLUtil.parseQueryString(url);
    if(params!=null) {
      Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> entry = iterator.next();
        String key = entry.getKey();
        String value = entry.getValue();
        query.put(key, value);
      }
    }
    jsonObject.put("query", query);
    // The render data ends up shaped as {url, query, config}, where config is the parsed form of
    // the extra's "config" string.
    jsonObject.put("config", JSON.parse(config));
    builder.a(jsonObject);
    if(Env.isDebug()) {
      builder.b(false);
    }
    // Passes the container height captured in onPreDraw, so the first render uses the real visible
    // height rather than 0.
    builder.a(measuredHeight);

    if(MessageLog.isDebug()) {
      MessageLog.d(TAG, "TNodeSettingLayer render data: " + JSON.toJSONString(jsonObject));
    }

    // A null node is ignored and the container keeps whatever it showed. Otherwise the container
    // is cleared before adding, so a later render replaces the old view instead of stacking on it.
    // mNode is assigned only here.
    mEngine.b(builder.a(), new TNodeEngine.RenderCallback() {
      @Override
      public void onRenderComplete(final TNode tNode) {
        if(tNode != null) {
          mNode = tNode;
          mContainerLayout.removeAllViews();
          mContainerLayout.addView(tNode.n(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
      }
    });
    // Only PAGE_RESUME and PAGE_PAUSE act, mapping to the engine's i and j respectively. Other
    // lifecycle values are ignored, and the second consumer just logs any throwable.
    props.getOpenContext().getPageLifecycle().a(new Consumer<PageLifecycle>() {
      @Override
      public void accept(PageLifecycle pageLifecycle) throws Exception {
        if(pageLifecycle == PageLifecycle.PAGE_RESUME) {
          if(mEngine != null) {
            mEngine.i();
          }
        } else if(pageLifecycle == PageLifecycle.PAGE_PAUSE) {
          if(mEngine != null) {
            mEngine.j();
          }
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        LocalLog.e(TAG, throwable.toString());
      }
    });

    // Fade the toolbar in and switch the back button / title colour while scrolling
    mEngine.h().watch("onscroll", new MessageHandler() {
          @Override
          public boolean onHandleTNodeMessage(TNode sourceNode, TNode targetNode, String event, String params, Map p, EventHandlerCallback callBack) {
            // Every path returns false, so the handler only observes the scroll event.
            if(event.equals("onscroll")) {
              if(!isShowHead) {
                return false;
              }
              LocalLog.d(TAG, "totalY:",p.get("totalY"));

              // Expects "totalY" in the map to be an Integer; another boxed type would fail the
              // cast.
              int totalY = (int) p.get("totalY");
              // The fade distance is 230dp minus the toolbar height. For example, with a 400px
              // result the toolbar is fully opaque once the content has scrolled 400px.
              int showBarLen = DisplayUtil.dip2px(230.0f)- mToolbar.getMeasuredHeight();
              int alpha;

              // Background alpha grows linearly with scroll. With showBarLen 400 and totalY 100,
              // alpha = 100/400*255 = 63.75, truncated to 63. Negative totalY is raised to 0
              // first, giving 0, and anything past showBarLen gives 255.
              if(totalY <= showBarLen) {
                if(totalY < 0 ) {
                  totalY = 0;
                }
                alpha = (int)((((float)totalY)/showBarLen)*255);
              } else {
                alpha = 255;
              }
              // mutate() gives this view its own drawable state, so the alpha change does not leak
              // into other views sharing the same background resource.
              mToolbar.getBackground().mutate().setAlpha(alpha);

              // Clamped again because the first clamp to 0 only ran inside the totalY <=
              // showBarLen branch, and the colour maths below needs totalY within 0..showBarLen.
              if(totalY < 0) {
                totalY = 0;
              } else if(totalY > showBarLen) {
                totalY = showBarLen;
              }

              // The text alpha is the distance from the midpoint, scaled to 0..255. With
              // showBarLen 400, m = 200: totalY 100 gives |100-200|/200*255 = 127, totalY 200
              // gives 0, and totalY 400 gives 255.
              double m = ((float)showBarLen*1.0)/2;
              alpha = (int) ((Math.abs(totalY - m)/m)*255);
              int color = Color.argb(alpha, 255, 255, 255);
              // Below the midpoint the text is white and fades out; from the midpoint on it is
              // black and fades in. The colour swap therefore happens exactly where alpha is 0,
              // avoiding a visible jump.
              if(totalY >= (showBarLen/2)) {
                color = Color.argb(alpha, 0, 0, 0);
              }
              mBackBtn.setTextColor(color);
              mGroupBarName.setTextColor(color);
            }
            return false;
          }
        });
  }

  @Override
  public void componentDidMount() {
    super.componentDidMount();
    // The isRegistered guard keeps repeated mounts from registering the same instance twice.
    if(!EventBusHelper.getEventBusInstance().isRegistered(this)) {
      EventBusHelper.getEventBusInstance().register(this);
    }

  }

  @Override
  public void componentWillUnmount() {
    super.componentWillUnmount();
    if(EventBusHelper.getEventBusInstance().isRegistered(this)) {
      EventBusHelper.getEventBusInstance().unregister(this);
    }
    // The engine's k is called after unregistering, so no further event-bus events reach this
    // layer during that call.
    mEngine.k();
  }

  @Override
  protected BaseProps getChildProps(String s, BaseProps baseProps) {
    // Always null, so no child props are offered to nested components.
    return null;
  }

  @Nullable
  @Override
  public View getUIView() {
    // Null until componentWillMount has inflated the layout.
    return mLayerView;
  }

  @Override
  public int getVersion() {
    return 1;
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public void onReceive(NotifyEvent event) {
    super.onReceive(event);
    // Only successful activity results are forwarded; cancelled or other result codes are dropped
    // here after the base handling.
    if(event.name.equals("event.base.container.onActivityResult") && event.intArg1 == Activity.RESULT_OK) {
      Map param = new HashMap();
      Intent data = (Intent) event.object;
      // requestCode is stored before the extras, so an extra that is itself named "requestCode"
      // overwrites it.
      param.put("requestCode", event.intArg0);
      if(data != null && data.getExtras() != null) {
        Set<String> sets = data.getExtras().keySet();
        Iterator<String> it = sets.iterator();
        while(it.hasNext()) {
          String key = it.next();
          param.put(key, data.getExtras().get(key));
        }
      }

      // Sends the collected map to the rendered node as an "onpageresult" message, via the
      // engine's a with type 2 and mNode as the target.
      mEngine.a(2, mNode, "onpageresult", null, param, null);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Event event) {
    if(event == null) {
      return;
    }
    // Both the custom toolbar label and, when present, the action bar title show the same text.
    if(event.type.equals("tnode_event_title_change")) {
      String title = (String) event.content;
      mGroupBarName.setText(title);
      if(mActionBar !=null) {
        mActionBar.setTitle(title);
      }
    } else if(event.type.equals("tnode_event_show_head")) {
      // Unboxing throws if the content is null. This branch also assumes a rendered node exists.
      Boolean isHas = (Boolean) event.content;
      // Header mode hides the action bar and shows the toolbar fully transparent, then gives the
      // node the container height plus the action-bar height. Turning header mode off reverses
      // this and restores the stored container height.
      if(isHas) {
        if(mActionBar != null) {
          mActionBar.hide();
        }
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.getBackground().mutate().setAlpha(0);
        mNode.d(mContainerHeight + DisplayUtil.getActionBarHeight());

      } else {
        if(mActionBar != null) {
          mActionBar.show();
        }
        mToolbar.setVisibility(View.GONE);
        mNode.d(mContainerHeight);
      }

      // Updated last, so scroll messages start or stop fading the toolbar only after the header
      // views have switched.
      isShowHead = isHas;
    } else if(event.type.equals("tnode_event_remindtype_change")){
      Integer remindType = (Integer) event.content;
      // Odd remind types show the notification icon and even ones hide it. For example, 1 shows
      // it, 2 hides it, and -1 also shows it because -1 % 2 is -1.
      mNofification.setVisibility(remindType%2!=0?View.VISIBLE:View.GONE);
    }
  }

}
