/*
 * Builds a full-screen video editing page with a bottom row of tool items, a preview top bar, and
 * an edit top bar shown while a module is open. onSetup wires the top-bar buttons, then
 * setupPlaybackButton loads the bottomToolSet groups and registers each group's Panel and Overlay
 * modules. Only then are tool items created, tagged with the returned names. Tapping a popup tool
 * opens its panel and overlay, and cancel, apply or leaving closes it through exitModuleEdit. For
 * PopupSqueeze groups the preview shrinks and lifts as the panel appears and grows back as it
 * hides.
 */
package com.taobao.taopai.container.edit.impl.ImmersiveEditorContainer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.BaseEditorContainer;
import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.edit.module.EditorModuleManager;
import com.taobao.taopai.container.edit.module.show.ModuleShowGroup;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 沉浸式编辑界面
 */

public final class ImmersiveEditorContainer extends BaseEditorContainer {
  /**
   * Held weakly so the container does not keep the activity reachable; createView skips the cutout
   * margin once it is gone.
   */
  private final WeakReference<Activity> activityRef;
  private LinearLayout toolSetLayout;

  private View previewTopbar;
  private View editTopbar;
  private FrameLayout editTopbarLayout;
  private TextView moduleNameView;

  /**
   * Keyed by the name controlPanelGroup returns for a group's Panel module; groups without a
   * panel, or whose add returned an empty name, have no entry and so can neither be opened nor
   * exited.
   */
  private final HashMap<String, EditorModuleManager.ModuleGroupDescriptor> descriptorMap = new HashMap<>();
  /**
   * Non-null only while a module panel is open; canLeave and exitModuleEdit test it.
   */
  private String currentModuleName;

  private List<EditorModuleManager.ModuleGroupDescriptor> bottomToolDescriptors;
  private ModuleShowGroup controlPanelGroup;
  private ModuleShowGroup overlayGroup;

  private final Handler handler = new Handler();

  private final View.OnClickListener moduleItemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The tag is the group's panel_index extra, or an empty string when it had none, which finds
      // no descriptor.
      String moudleIndex = (String) v.getTag();
      showModulePanel(moudleIndex);
    }
  };

  private final View.OnClickListener coverClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      String idx = (String) v.getTag();
      // The tag is the group's openPageName; only SelectCover acts, and any other page name is
      // ignored.
      if ("SelectCover".equals(idx)) {
        activityCallback.openSelectCover();
        TPUTUtil.VideoPreview.trackCoverClick(params);
      }
    }
  };

  public ImmersiveEditorContainer(Activity activity, FragmentManager fragmentManager, SessionClient sessionClient,
      TaopaiParams params, SessionBootstrap sessionBootstrap, ActivityCallback activityCallback) {
    super(activity, fragmentManager, sessionClient, params, sessionBootstrap, activityCallback);

    this.activityRef = new WeakReference<>(activity);
  }


  @Override
  protected void onPauseEditor() {
  }

  @Override
  protected void onRelease() {

  }

  @Override
  protected void onStartEditor() {
  }

  @Override
  protected void onStopEditor() {
  }

  @Override
  protected void onResumeEditor() {
  }

  private void setupPlaybackButton(){
    this.bottomToolDescriptors = getModuleGroups("bottomToolSet");
    this.controlPanelGroup = createSizedGroup(R.id.ly_taopai_control_panel);
    this.overlayGroup = createFragmentGroup(R.id.ly_taopai_preview_overlay);

    this.controlPanelGroup.setShowListener(new ModuleShowGroup.IModuleShowListener(){
      @Override
      public void onModuleHide(String type,Size previewSize, final long duration){
        // type is the panel module name, the same key descriptorMap was filled with in the loop
        // below.
        EditorModuleManager.ModuleGroupDescriptor descriptor = descriptorMap.get(type);
        String showType = descriptor.optValue("showType", "Popup");
        // Popup is the default, so only groups declaring PopupSqueeze animate; setupPlayer grows
        // the preview back over a fixed 300 ms, not over duration.
        if("PopupSqueeze".equals(showType)){
          //创建动画并且更改surfaView的大小
          setupPlayer();
        }
        // The top bars and tool row come back only after duration ms, when the hide is due to have
        // finished.
        handler.postDelayed(()->{
          previewTopbar.setVisibility(View.VISIBLE);
          editTopbar.setVisibility(View.GONE);
          toolSetLayout.setVisibility(View.VISIBLE);
        },duration);

      }
      @Override
      public void onModuleShow(String type,Size previewSize,long duration){
        EditorModuleManager.ModuleGroupDescriptor descriptor = descriptorMap.get(type);
        String showType = descriptor.optValue("showType", "Popup");
        if("PopupSqueeze".equals(showType)){
          restorePreview(previewSize,duration);
        }
      }
    });

    for (EditorModuleManager.ModuleGroupDescriptor row :
            bottomToolDescriptors) {
      EditorModuleManager.ModuleDescriptor panel = row.getModule("Panel");
      EditorModuleManager.ModuleDescriptor overlay = row.getModule("Overlay");
      if (panel != null) {
        // The returned name becomes both the descriptorMap key and, through panel_index, the tool
        // item's tag, linking a tap to this row.
        String moduleName = this.controlPanelGroup.addModule(row, panel);
        if(!TextUtils.isEmpty(moduleName)){
          row.putExtra("panel_index",moduleName);
          descriptorMap.put(moduleName,row);
        }
      }
      if (overlay != null){
        // Stored so showModulePanel can open this overlay together with the panel.
        String moduleName = this.overlayGroup.addModule(row,overlay);
        if(!TextUtils.isEmpty(moduleName))
          row.putExtra("overlay_index",moduleName);
      }
    }

  }
   protected void setupPlayer() {
    // 判断是否需要预览surfaceView 张大动画
    float displayRatio = new BigDecimal(aspectRatioBinding.getAspectRatio()).
            setScale(1, BigDecimal.ROUND_DOWN).floatValue();
    // Both sides are truncated to one decimal, so the test is loose: 3/4 gives 0.7 and 9/16 gives
    // 0.5, so aspect ratios 0.75 and 0.72 both match 0.7 and 0.5625 matches 0.5, while 1.0 or 0.6
    // leave the preview as it is.
    float ratio = new BigDecimal(3.0f / 4.0f).
            setScale(1, BigDecimal.ROUND_DOWN).floatValue();
    float ratioFull = new BigDecimal(9.0f / 16.0f).
            setScale(1, BigDecimal.ROUND_DOWN).floatValue();
    if (displayRatio == ratio || displayRatio == ratioFull) {

      final View previewView = getPreviewOverlayContainer();
      ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
      valueAnimator.setDuration(300);
      // Inverse of restorePreview: as the fraction goes from 0 to 1, a portrait project's scale
      // rises from 0.567 to 1.0 and the offset goes from minus 88 dp to 0; at 0.5 the scale is
      // 0.7835 and the offset minus 44 dp.
      valueAnimator.addUpdateListener((animation)->{
        Size s = getProjectSize();
        //如果宽度小于高度,缩放
        if(s.width < s.height) {
          previewView.setScaleX(animation.getAnimatedFraction() * 0.433f + 0.567f);
          previewView.setScaleY(animation.getAnimatedFraction() * 0.433f + 0.567f);
        }
        previewView.setTranslationY((animation.getAnimatedFraction() - 1.0f) * ScreenUtils.dpToPx(getActivity().getApplicationContext(),88));
      });
      valueAnimator.start();
      previewView.setOnTouchListener(null);
    }
  }

 private int dpToPx(int dp){
  DisplayMetrics metrics =   getActivity().getResources().getDisplayMetrics();
  // Rounds to nearest by adding 0.5 before truncating: 5 dp at density 2.75 is 13.75 + 0.5 =
  // 14.25, giving 14 px.
  return (int)(metrics.density * dp + 0.5f);
 }

  @Override
  protected void onSetup(){
    toolSetLayout = (LinearLayout) findViewById(R.id.ly_taopai_toolset);
    //顶部业务按钮
    previewTopbar = findViewById(R.id.ly_preview_topbar);
    editTopbar = findViewById(R.id.ly_edit_topbar);
    findViewById(R.id.btn_preview_done).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activityCallback.gotoMergeActivity();
        TPUTUtil.VideoPreview.trackNextClick(params, sessionClient.getProject());
      }
    });
    findViewById(R.id.btn_preview_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activityCallback.finish();
      }
    });
    findViewById(R.id.btn_edit_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitModuleEdit(true);
      }
    });
    findViewById(R.id.btn_edit_apply).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitModuleEdit(false);
      }
    });

    // Must run before the loop below: it sets bottomToolDescriptors and stores the panel_index
    // extras that addModuleItem uses as tags.
    setupPlaybackButton();
    //业务toolSetLayout
    for (EditorModuleManager.ModuleGroupDescriptor article :
            bottomToolDescriptors) {
      addModuleItem(article);
    }
  }

  @Override
  public boolean canLeave() {
    // While a module is open, leaving becomes a cancel of that module and returns true without
    // asking the base class.
    if (this.currentModuleName != null) {
      exitModuleEdit(true);
      return true;
    }
    return super.canLeave();
  }

  private void showModulePanel(String moduleName) {
    // Only keys added in setupPlaybackButton have a descriptor; groups without a panel have nothing
    // to open.
    EditorModuleManager.ModuleGroupDescriptor descriptor = descriptorMap.get(moduleName);
    if (descriptor == null) {
      return;
    }
    showPreviewTool(descriptor);

    // Panel and overlay are sized from the inflated container view's current width and height.
    View courseView = getInflatedView();
    this.controlPanelGroup.showModule(courseView.getWidth(),courseView.getHeight(),moduleName);
    // A group without an overlay passes an empty name here.
    this.overlayGroup .showModule(courseView.getWidth(),courseView.getHeight(),descriptor.getExtra("overlay_index",""));

    previewTopbar.setVisibility(View.GONE);
    editTopbar.setVisibility(View.VISIBLE);
    moduleNameView.setText(descriptor.optValue("name",""));

    this.toolSetLayout.setVisibility(View.GONE);
    this.currentModuleName = moduleName;
  }

  @Override
  protected View createView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.ly_edit_container_immersive,null);
    editTopbarLayout =view.findViewById(R.id.ly_edit_topbar);
    moduleNameView = view.findViewById(R.id.txtv_edit_module_name);
    // getRootWindowInsets exists from API 23, so older devices keep the layout's default top-bar
    // position.
    if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return view;
            }
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (TPSupportDisplayCutout.hasDisplayCutout(activity,windowInsets)) {

                int topCutoutHeight = TPSupportDisplayCutout.getDisplayCutoutHeight(activity,windowInsets);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.editTopbarLayout.getLayoutParams();
                // Moves only the edit top bar down by the reported cutout height; the preview top
                // bar is not adjusted here.
                layoutParams.topMargin = topCutoutHeight;
            }
        }
    return view;
  }

  private void showPreviewTool(EditorModuleManager.ModuleGroupDescriptor descriptor){
    if (descriptor == null || descriptor.groupName == null) {
      return;
    }
    // Only sends a click tracking event; group names other than the five built-in ones go to the
    // custom-group event along with the name.
    switch (descriptor.groupName) {
      case "Effect": {
        TPUTUtil.VideoPreview.trackDuangClick(params);
        break;
      }
      case "Music": {
        TPUTUtil.VideoPreview.trackMusicClick(params);
        break;
      }
      case "Cut": {
        TPUTUtil.VideoPreview.trackCutClick(params);
        break;
      }
      case "Filter": {
        TPUTUtil.VideoPreview.trackFilterClick(params);
        break;
      }
      case "Label": {
        TPUTUtil.VideoPreview.trackSubtitleClick(params);
        break;
      }
      default:
        TPUTUtil.VideoPreview.trackCustomGroup(params, descriptor.groupName);
        break;
    }
  }

  private void addModuleItem(EditorModuleManager.ModuleGroupDescriptor descriptor){
    TextView itemView = new TextView(getActivity());
    itemView.setTextColor(Color.WHITE);
    itemView.setCompoundDrawablePadding(dpToPx(5));
    itemView.setText(descriptor.optValue("name","模块"));
    // Groups shown neither as Popup nor PopupSqueeze open a page instead of a panel, so their tag
    // is openPageName rather than panel_index.
    if(!"PopupSqueeze".equals(descriptor.showType)
            &&!"Popup".equals(descriptor.showType)) {
      itemView.setOnClickListener(coverClickListener);
      itemView.setTag(descriptor.optValue("openPageName",""));
    }else{
      itemView.setOnClickListener(moduleItemClickListener);
      itemView.setTag(descriptor.getExtra("panel_index",""));
    }
    itemView.setGravity(Gravity.CENTER);

    Drawable drawable;
    String resourcePath = descriptor.optValue("icon","icon_default");
    EditorModuleManager.ContentType contentType = EditorModuleManager.getContentType(resourcePath);
    // Only icons resolved as RESOURCE are looked up through the module manager; any other content
    // type gets the built-in effect icon.
    if(EditorModuleManager.ContentType.RESOURCE == contentType){
      Resources resources = getActivity().getResources();
      int resourceId = moduleManager.getIconResId(resourcePath);
      drawable = resources.getDrawable(resourceId);
    }else{
      Resources resources = getActivity().getResources();
      int resourceId = R.drawable.taopai_icon_edittool_effect;
      drawable = resources.getDrawable(resourceId);
    }
    int imgWidth = drawable.getIntrinsicWidth();
    int imgHeight = drawable.getIntrinsicHeight();
    // Width is fixed at 32 dp and height keeps the icon's proportions: an intrinsic 48 by 36 icon
    // gives 36*32/48 = 24, then 24 dp; the integer division truncates before the dp conversion.
    drawable.setBounds(0,0,dpToPx(32),dpToPx(imgHeight*32 /imgWidth));
    itemView.setCompoundDrawables(null,drawable,null,null);

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    // These margins are raw pixels, not dp.
    layoutParams.leftMargin = 40;
    layoutParams.rightMargin = 40;
    toolSetLayout.addView(itemView,layoutParams);
  }

  protected void restorePreview(Size size, long duration){
    // 判断是否需要预览surfaceView 缩小动画
    float displayRatio = new BigDecimal(aspectRatioBinding.getAspectRatio()).
            setScale(1, BigDecimal.ROUND_DOWN).floatValue();
    float ratio = new BigDecimal(3.0f / 4.0f).
            setScale(1, BigDecimal.ROUND_DOWN).floatValue();
    float ratioFull = new BigDecimal(9.0f / 16.0f).
            setScale(1, BigDecimal.ROUND_DOWN).floatValue();
    if (displayRatio == ratio || displayRatio == ratioFull) {

        final View previewView = getPreviewOverlayContainer();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(duration);
        // Shrinks over duration ms: a portrait project's scale falls from 1.0 to 0.567 and the
        // offset goes from 0 to minus 88 dp, ending where setupPlayer's animation starts.
        valueAnimator.addUpdateListener((animation)->{
          Size s = getProjectSize();
          //如果宽度小于高度,缩放
          if(s.width < s.height) {
            previewView.setScaleX(1 - animation.getAnimatedFraction() * 0.433f);
            previewView.setScaleY(1 - animation.getAnimatedFraction() * 0.433f);
          }
          previewView.setTranslationY(-animation.getAnimatedFraction() * ScreenUtils.dpToPx(getActivity().getApplicationContext(),88));
        });
        valueAnimator.start();
        previewView.setOnTouchListener(null);
    }
  }

  private void exitModuleEdit(boolean isCancel){
    // With no open module the lookup finds nothing and the call has no effect, so repeated cancel
    // or apply taps change nothing.
    EditorModuleManager.ModuleGroupDescriptor descriptor = descriptorMap.get(this.currentModuleName);
    if(descriptor!= null) {
      // isCancel is true from the cancel button and from canLeave, and false from apply; it is
      // passed on to applyModuleGroup unchanged.
      this.applyModuleGroup(descriptor, isCancel);
      this.controlPanelGroup.resumeCurrentModule();
      this.overlayGroup.resumeCurrentModule();
      // Clearing the name lets canLeave fall through to the base class next time.
      this.currentModuleName = null;
    }
  }



}
