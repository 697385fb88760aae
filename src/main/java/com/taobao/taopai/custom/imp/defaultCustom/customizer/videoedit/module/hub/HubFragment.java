/*
 * Builds the video editor's hub screen from a module-group config, taken from the registered
 * editor customizer or built from the capture parameters, and turns the "bottomToolSet" groups
 * into a row of icon buttons. A panel button asks the editor session to show its module, swaps the
 * preview top bar for the edit top bar and records the module in mCurrentEditModule. Apply, cancel
 * or back then go through editDone, which sends commit or rollback plus a close command and
 * restores the preview. "PopupSqueeze" groups also shrink and lift the preview while open. A
 * session observer keeps the play button in step with playback.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.edit.module.ModuleConfig;
import com.taobao.taopai.container.edit.module.descriptor.ModuleGroupDescriptor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.edit.EditorVideoCustomizer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中枢模块  默认实现
 */
public class HubFragment extends CustomFragment<HubModule> {

	public static final String DEFAULT_ICON_NAME = "icon_default";

	/**
	 * 打开页面类型
	 */
	private static final String PROPERTY_OPEN_PAGE_NAME = "openPageName";
	/**
	 * 预览覆盖层容器视图
	 */
	private View mTheItalianJobView;
	/**
	 * 播放按钮
	 */
	private View mBtnPlay;
	/**
	 * 底部工具列表
	 */
	private LinearLayout mToolsetLayout;
	/**
	 * 顶部操作工具容器
	 */
	private FrameLayout mTopbarLayout;
	/**
	 * 预览页顶部操作工具容器
	 */
	private View mPreviewTopBar;
	/**
	 * 编辑工具视图
	 */
	private View mEditTopBar;
	/**
	 * 模块名称文本
	 */
	private TextView mModuleNameTextv;
	/**
	 * 底层播放器
	 */
	private PlayerController mPlayerController;
	/**
	 * 编辑Session
	 */
	private MediaEditorSession mEditorSession;
	/**
	 * 底部工具列表
	 */
	private List<ModuleGroupDescriptor> mToolsetModuleGroups;
	/**
	 * 按category分组的list
	 */
	private HashMap<String, List<ModuleGroupDescriptor>> mModuleGroupItems;
	/**
	 * 模块组索引表,将底部工具列表中弹出面板类型的item都add进去
	 */
	private HashMap<String, ModuleGroupDescriptor> mModuleGroupIndexMap;
	/**
	 * Created with the fragment, so its delayed runnables run on the looper of the constructing
	 * thread; it is used to time bar and button visibility against the 300 ms animations.
	 */
	private final Handler mHandler = new Handler();
	private HashMap<String, Integer> mResourceMap;
	private VideoEditor mVideoEditor;
	private EditorVideoCustomizer mCustomizerTool;

	/**
	 * 当前正在编辑的模块(底部操作按钮,工具条底部操作tab中的某一个)
	 */
	private String mCurrentEditModule;
	/**
	 * 拍摄参数
	 */
	private TaopaiParams mTaopaoParameters;
	/**
	 * Root view kept so onResume and onPause can toggle its focus, which the back-key listener
	 * depends on.
	 */
	private View mView;

	/**
	 * Only items built for "Popup" or "PopupSqueeze" groups use this listener, and their tag is
	 * the group id that also keys mModuleGroupIndexMap.
	 */
	private final View.OnClickListener mOpenPanelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ModuleGroupDescriptor desc = mModuleGroupIndexMap.get(view.getTag());
			buriedPoint(desc);
			// 显示编辑面板
			new PluginCompat(mEditorSession).showModule((String)view.getTag());

			mPreviewTopBar.setVisibility(View.GONE);
			mEditTopBar.setVisibility(View.VISIBLE);

			mModuleNameTextv.setText(desc.getString("name", ""));
			mToolsetLayout.setVisibility(View.GONE);
			// Setting this marks a panel as open; editDone and the back key read it to know which
			// module to commit or roll back.
			mCurrentEditModule = (String) view.getTag();

			if ("PopupSqueeze".equals(desc.getString("showType", "Popup"))) {
				// The 300 ms squeeze matches the 300 ms delay below, so the play button reappears
				// once the preview has settled.
				popupSqueeze(300);
			}

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBtnPlay.setVisibility(View.VISIBLE);
				}
			}, 300);
		}
	};


	/**
	 * Tag holds the "openPageName" property; only "SelectCover" is acted on, and any other value
	 * does nothing.
	 */
	private final View.OnClickListener mOpenPageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 打开制定的Activity
			String activityName = (String) v.getTag();
			if ("SelectCover".equals(activityName)) {
				// 选择封面
				Map<String, Object> args = new ArrayMap<String, Object>();
				args.put("class", "activity_selectcover");
				mEditorSession.sendCommand("plugin_video_callactivity", args);
			}
		}
	};

	/**
	 * Known groups get their own tracking call; any other non-null group id is tracked through
	 * trackCustomGroup with the id itself, and a null descriptor or group is not tracked.
	 */
	private void buriedPoint(ModuleGroupDescriptor desc) {
		if (desc != null && desc.group != null) {
			switch (desc.group) {
			case "Filter":
				TPUTUtil.VideoPreview.trackFilterClick(mTaopaoParameters);
				break;
			case "Effect":
				TPUTUtil.VideoPreview.trackDuangClick(mTaopaoParameters);
				break;
			case "Label":
				TPUTUtil.VideoPreview.trackSubtitleClick(mTaopaoParameters);
				break;
			case "Music":
				TPUTUtil.VideoPreview.trackMusicClick(mTaopaoParameters);
				break;
			case "Cut":
				TPUTUtil.VideoPreview.trackCutClick(mTaopaoParameters);
				break;
			default:
				TPUTUtil.VideoPreview.trackCustomGroup(mTaopaoParameters, desc.group);
				break;
			}
		}
	}


	/**
	 * Builds one toolset button and appends it to mToolsetLayout in config order, wiring it as a
	 * panel opener or a page opener by showType.
	 */
	private void addToolsetItem(final ModuleGroupDescriptor group) {
		TextView txtv = new TextView(getActivity());
		txtv.setTextColor(0xFFFFFFFF);
		txtv.setCompoundDrawablePadding(topx(5));
		txtv.setText(group.getString("name", "模块"));
		if ("PopupSqueeze".equals(group.showType) || "Popup".equals(group.showType)) {
			txtv.setOnClickListener(mOpenPanelClickListener);
			txtv.setTag(group.group);
			// Only panel-type groups are indexed, so editDone and mOpenPanelClickListener find
			// descriptors only for them.
			mModuleGroupIndexMap.put(group.group, group);
		} else {
			txtv.setOnClickListener(mOpenPageClickListener);
			txtv.setTag(group.getString(PROPERTY_OPEN_PAGE_NAME, ""));
		}
		txtv.setGravity(Gravity.CENTER);

		String imgName = group.getString("icon", DEFAULT_ICON_NAME);
		Drawable draw = null;
		// Names without the "@resid" prefix, URLs included, are not loaded here; they get the
		// built-in effect icon.
		if (getContentType(imgName) == ContentType.RESOURCE) {
			draw = getActivity().getResources().getDrawable(getResId(imgName));
		} else {
			draw = getActivity().getResources().getDrawable(R.drawable.taopai_icon_edittool_effect);
		}
		int imgOldWidth = draw.getIntrinsicWidth();
		int imgOldHeigth = draw.getIntrinsicHeight();
		int width = 32, height = 32;
		int imgNewWidth = topx(width);
		// Width is fixed at 32 dp and height keeps the icon's aspect, computed in integer dp
		// first: a 48x48 icon gives 32*48/48 = 32, then topx(32) at density 3 gives 96 px.
		int imgNewHeight = topx(height * imgOldHeigth / imgOldWidth);
		draw.setBounds(0, 0, imgNewWidth, imgNewHeight);
		txtv.setCompoundDrawables(null, draw, null, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not converted with topx.
		params.leftMargin = 40;
		params.rightMargin = 40;
		mToolsetLayout.addView(txtv, params);
	}


	/**
	 * fragment created
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lay_default_video_editor_hub, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The fields are set before initData and initView because both read the parameters,
		// session and video editor through them.
		mView = view;
		mTaopaoParameters = getModule().getParams();
		mEditorSession = getModule().getEditorSession();
		mPlayerController = getModule().getEditorSession().getPlayerController();
		mVideoEditor = getModule().getEditorSession().getVideoEditor();
		mEditorSession.addObserver(observer);

		// initData must run first: initView reads mToolsetModuleGroups and addToolsetItem writes
		// into the maps it creates.
		initData();
		initView(view);// 根据平台配置设置UI
		initKeyEvent(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		//再次开启焦点，以接收KeyEvent
		if (mView != null) {
			Handler handler = new Handler();
			// The 200 ms delay re-requests focus after the resume settles, so the key listener
			// again receives the back key.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mView.setFocusableInTouchMode(true);
					mView.requestFocus();
				}
			}, 200);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mView != null) {
			// Dropping focus while paused stops this view from taking key events.
			mView.setFocusableInTouchMode(false);
			mView.clearFocus();
		}
	}

	private void initKeyEvent(View view) {
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is acted on only on key up and only while a panel module is open; it then
				// cancels like the cancel button and consumes the event, otherwise it returns
				// false so the host handles back.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (mCurrentEditModule != null) {
						editDone(true);
						return true;
					}
				}

				return false;
			}


		});


	}

	/**
	 * 编辑完成
	 */
	private void editDone(boolean isCancel) {
		// Only modules in the panel index can be open, so a null lookup, including a null
		// mCurrentEditModule, makes this a no-op.
		ModuleGroupDescriptor desc = mModuleGroupIndexMap.get(mCurrentEditModule);
		if (desc == null) {
			return;
		}

		// 通知editor取消/确认
		if (isCancel) {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("action", "rollback");
			args.put("module_name", mCurrentEditModule);
			mEditorSession.sendCommand("plugin_video_editor_module", args);
		} else {
			// Only the commit path updates InfoCollect's cut timing before sending "commit";
			// cancel sends "rollback".
			InfoCollect.getInstance().updateCutTiming();
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("action", "commit");
			args.put("module_name", mCurrentEditModule);
			mEditorSession.sendCommand("plugin_video_editor_module", args);
		}

		// The close command is sent after either commit or rollback, always for the same module
		// name.
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("action", "closeCustomModule");
		args.put("module_name", mCurrentEditModule);
		mEditorSession.sendCommand("plugin_video_editor_module", args);

		// Cleared before the restore steps so a repeated back press finds no open module and falls
		// through.
		mCurrentEditModule = null;

		if ("PopupSqueeze".equals(desc.getString("showType", "Popup"))) {
			depopupSqueeze();
		}

		mBtnPlay.setVisibility(View.GONE);
		// Playback restarts at once while the bars swap back after 300 ms, the same length as
		// depopupSqueeze's animation.
		mPlayerController.start();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 预览
				mPreviewTopBar.setVisibility(View.VISIBLE);
				mEditTopBar.setVisibility(View.GONE);
				// 显示工具面板
				mToolsetLayout.setVisibility(View.VISIBLE);
			}
		}, 300);
	}

	/**
	 * Only play-state changes are used: "state_player_play" activates the play button and
	 * "state_player_pause" deactivates it; other states and callbacks are ignored.
	 */
	private IObserver observer = new IObserver() {
		@Override
		public void onPlayStateChanged(String state, Object arg1) {
			switch (state) {
			case "state_player_pause":
				mBtnPlay.setActivated(false);
				break;
			case "state_player_play":
				mBtnPlay.setActivated(true);
				break;
			}
		}

		@Override
		public void onEditorDataChanged(String arg0) {
		}

		@Override
		public void onCommandResponse(String arg0, Object arg1) {
		}
	};

	private void initView(View view) {
		// 根据配置，设置UI
		mTopbarLayout = (FrameLayout) view.findViewById(R.id.ly_edit_topbar);
		// mTopbarLayout and mEditTopBar are both looked up from ly_edit_topbar, so the cutout
		// margin applies to the edit top bar.
		mModuleNameTextv = (TextView) view.findViewById(R.id.txtv_edit_module_name);

		//兼容刘海屏顶部padding
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Activity activity = getActivity();
			// A null activity returns from initView before any other view or listener below is
			// bound.
			if (activity == null) {
				return;
			}
			WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
			if (TPSupportDisplayCutout.hasDisplayCutout(activity, insets)) {
				int statusBarHeight = TPSupportDisplayCutout.getDisplayCutoutHeight(activity, insets);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTopbarLayout.getLayoutParams();
				// On devices with a display cutout the top bar is pushed down by the cutout height
				// so its controls are not hidden.
				lp.topMargin = statusBarHeight;
			}
		}

		mToolsetLayout = (LinearLayout)view.findViewById(R.id.ly_taopai_toolset);
		mPreviewTopBar = view.findViewById(R.id.ly_preview_topbar);
		mEditTopBar = view.findViewById(R.id.ly_edit_topbar);

		view.findViewById(R.id.btn_preview_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> args = new ArrayMap<String, Object>();
				// The done button asks the session to open the "activity_mearge" activity through
				// the same command the cover page uses.
				args.put("class", "activity_mearge");
				mEditorSession.sendCommand("plugin_video_callactivity", args);
			}
		});

		view.findViewById(R.id.btn_preview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		view.findViewById(R.id.btn_edit_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editDone(true);
			}
		});

		view.findViewById(R.id.btn_edit_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editDone(false);
			}
		});
		mBtnPlay = view.findViewById(R.id.taopai_editor_playback_btn);
		mBtnPlay.setActivated(false);
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayerController != null) {
					// These compare the strings with ==, so start or pause runs only when getState
					// returns the same string instance as the literal.
					if ("state_pause" == mPlayerController.getState()) {
						mPlayerController.start();
					} else if ("state_play" == mPlayerController.getState()) {
						mPlayerController.pause();
					}
				}
			}
		});

		mTheItalianJobView = view.findViewById(R.id.ly_taopai_preview_overlay_container);
		getPreviewContainerView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {//  设置了布局更新监听器
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
									   int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// The listener removes itself, so the sizing below runs once, on the first layout
				// pass.
				getPreviewContainerView().removeOnLayoutChangeListener(this);

				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)getPreviewContainerView().getLayoutParams();//播放器区域
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTheItalianJobView.getLayoutParams();//模块父布局
				params.setMargins(0, marginLayoutParams.topMargin, 0, marginLayoutParams.bottomMargin);

				// A zero video width skips sizing and keeps only the copied margins; otherwise the
				// overlay spans the screen width at the video's aspect, e.g. 1080 px screen with
				// 720x1280 video gives height 1080*1280/720 = 1920.
				if (mVideoEditor.getWidth() > 0) {
					params.width = ScreenUtils.getScreenWidth(getContext());
					params.height = ScreenUtils.getScreenWidth(getContext()) * mVideoEditor.getHeight() / mVideoEditor.getWidth();
				}
				mTheItalianJobView.setLayoutParams(params);
			}
		});

		// A null or empty toolset list, for example after a failed config parse, leaves the
		// toolset row empty.
		if (mToolsetModuleGroups != null && mToolsetModuleGroups.size() > 0) {
			for (ModuleGroupDescriptor desc : mToolsetModuleGroups) {
				addToolsetItem(desc);
			}
		}
	}

	/**
	 * Classifies icon names in getContentType; only RESOURCE changes how addToolsetItem loads an
	 * icon.
	 */
	public enum ContentType {
		RESOURCE,URL,UNKNOWN;
	}


	// 根据平台配置初始化数据
	private void initData() {
		mResourceMap = new HashMap<String, Integer>();
		mModuleGroupItems = new HashMap<String, List<ModuleGroupDescriptor>>();
		mModuleGroupIndexMap = new HashMap<String, ModuleGroupDescriptor>();

		// The customizer is used only if it is an EditorVideoCustomizer; otherwise mCustomizerTool
		// stays null and the config is built from the capture parameters.
		TaopaiCustomizer customizer = CustomManager.getInstance().getCustomizer(2);
		if (customizer instanceof EditorVideoCustomizer) {
			mCustomizerTool = (EditorVideoCustomizer) customizer;
		}

		mapInnerResource();
		try {
			//从平台获取
			JSONObject shareConfig = null;
			if (mCustomizerTool != null) {
				shareConfig = mCustomizerTool.getConfigJson();
			}

			if (shareConfig == null) {
				shareConfig = new JSONObject(ModuleConfig.buildConfig(mTaopaoParameters));
			}
			JSONArray groups = shareConfig.optJSONArray("groups");

			// The null check on groups lets a config without a "groups" array fall through with
			// empty maps.
			for (int i = 0; groups != null && i < groups.length(); ++i) {
				ModuleGroupDescriptor desc = ModuleGroupDescriptor.parse(groups.optJSONObject(i));
				// A group that fails to parse ends the method, so mToolsetModuleGroups is never
				// assigned and no toolset items are built.
				if (desc == null) {
					return;
				}
				// Groups with no category go into the "default" bucket; each bucket keeps config
				// order.
				String category = desc.getString("category", "default");
				List<ModuleGroupDescriptor> group = null;
				if (mModuleGroupItems.containsKey(category)) {
					group = mModuleGroupItems.get(category);
				} else {
					group = new LinkedList<ModuleGroupDescriptor>();
					mModuleGroupItems.put(category, group);
				}
				group.add(desc);
			}
			// Only the "bottomToolSet" bucket becomes toolset buttons; other buckets are kept in
			// mModuleGroupItems but not shown here.
			mToolsetModuleGroups = mModuleGroupItems.get("bottomToolSet");
		} catch (JSONException e) {
		}
	}


	/**
	 * 尺寸转换为实际像素尺寸
	 */
	private int topx(int size) {
		float scale = getActivity().getResources().getDisplayMetrics().density;
		// Converts dp to px, rounding to nearest: at density 2.75, topx(5) gives 13.75 + 0.5 =
		// 14.25, cast to 14.
		return (int) (scale * size + 0.5f);
	}

	public static ContentType getContentType(String imgName) {
		if (TextUtils.isEmpty(imgName)) {
			return ContentType.UNKNOWN;
		}

		// Only the prefix is checked; the full name is resolved later by getResId.
		if (imgName.startsWith("@resid")) {
			return ContentType.RESOURCE;
		}

		if (imgName.startsWith("@url")) {
			return ContentType.URL;
		}
		// Any non-empty name without the "@resid" prefix is treated as a URL, with or without
		// "@url".
		return ContentType.URL;
	}

	/**
	 * 初始化内置的资源
	 */
	private void mapInnerResource() {
		mResourceMap.put("@resid:icon_edittool_cover", R.drawable.taopai_icon_edittool_cover);
		mResourceMap.put("@resid:icon_edittool_effect", R.drawable.taopai_icon_edittool_effect);
		mResourceMap.put("@resid:icon_edittool_filter", R.drawable.taopai_icon_edittool_filter);
		mResourceMap.put("@resid:icon_edittool_music", R.drawable.taopai_icon_edittool_music);
		mResourceMap.put("@resid:icon_edittool_cut", R.drawable.taopai_icon_edittool_cut);
		mResourceMap.put("@resid:icon_edittool_font", R.drawable.taopai_icon_edittool_font);
	}

	public final int getResId(String imgName) {
		// Built-in names win; other names go to CustomManager, whose Integer.MIN_VALUE result
		// means not found and falls back to the effect icon.
		if (mResourceMap.containsKey(imgName)) {
			return mResourceMap.get(imgName);
		}

		int res = CustomManager.getInstance().getResourceId(imgName);
		if (res == Integer.MIN_VALUE) {
			//使用内置默认资源文件
			res = R.drawable.taopai_icon_edittool_effect;
		}
		return res;
	}

	/**
	 * Looks the view up in the activity each call, so it needs the fragment to be attached.
	 */
	protected final View getPreviewContainerView() {//预览容器视图
		return getActivity().findViewById(R.id.ly_taopai_preview_overlay_container);
	}

	protected final Size getVideoSize() {
		return new Size(mVideoEditor.getWidth(), mVideoEditor.getHeight());
	}

	protected void depopupSqueeze() {
		// Width/height is truncated to one decimal, and only 0.7 (3:4) or 0.5 (9:16) pass: 720x960
		// gives 0.75 then 0.7 and passes, 1080x1920 gives 0.5625 then 0.5 and passes, and
		// 1920x1080 gives 1.7 and returns with no animation.
		BigDecimal bigDecimal = new BigDecimal((float)mVideoEditor.getWidth() / mVideoEditor.getHeight());
		float widthHeigthRatio = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();

		BigDecimal sightRatio34 = new BigDecimal(0.75);
		float ratio_3_4 = sightRatio34.setScale(1, BigDecimal.ROUND_DOWN).floatValue();

		BigDecimal sightRatio916 = new BigDecimal(0.5625);
		float ratio_9_16 = sightRatio916.setScale(1, BigDecimal.ROUND_DOWN).floatValue();//竖屏视频
		if (widthHeigthRatio != ratio_3_4 && widthHeigthRatio != ratio_9_16) {
			return;
		}
		final View previewView = getPreviewContainerView();
		// Reverses popupSqueeze over a fixed 300 ms: scale goes from 0.567 back to 0.567 + 0.433 =
		// 1.0 and the lift goes from -88 dp back to 0.
		ValueAnimator a = ValueAnimator.ofFloat(0, 1.f);
		a.setDuration(300);
		a.addUpdateListener(animation -> {
			// Any video that passes the ratio check is taller than wide, so here both views are
			// scaled as well as moved.
			if (getVideoSize().width < getVideoSize().height) {
				previewView.setScaleX(0.567f + 0.433f * animation.getAnimatedFraction());
				mTheItalianJobView.setScaleX(0.567f + 0.433f * animation.getAnimatedFraction());
				previewView.setScaleY(0.567f + 0.433f * animation.getAnimatedFraction());
				mTheItalianJobView.setScaleY(0.567f + 0.433f * animation.getAnimatedFraction());
			}
			previewView.setTranslationY((animation.getAnimatedFraction() - 1) * ScreenUtils.dpToPx(getActivity().getApplicationContext(),
				88f));
			mTheItalianJobView.setTranslationY((animation.getAnimatedFraction() - 1) * ScreenUtils.dpToPx(getActivity().getApplicationContext(),
				88f));
		});
		a.start();
		// Clears any touch listener on the preview container after each squeeze or restore.
		previewView.setOnTouchListener(null);
	}

	/**
	 * Shrinks the preview and overlay together to 0.567 of full size and lifts them by 88 dp over
	 * animationDuration; callers pass 300 so the other UI delays line up.
	 */
	protected void popupSqueeze(long animationDuration) {
		BigDecimal bigDecimal = new BigDecimal((float)mVideoEditor.getWidth() / mVideoEditor.getHeight());
		float widthHeigthRatio = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();

		BigDecimal sightRatio34 = new BigDecimal(0.75);
		float ratio_3_4 = sightRatio34.setScale(1, BigDecimal.ROUND_DOWN).floatValue();

		BigDecimal sightRatio916 = new BigDecimal(0.5625);
		float ratio_9_16 = sightRatio916.setScale(1, BigDecimal.ROUND_DOWN).floatValue();//竖屏视频
		// The same one-decimal ratio filter as depopupSqueeze, so squeeze and restore always run
		// for the same videos.
		if (widthHeigthRatio != ratio_3_4 && widthHeigthRatio != ratio_9_16) {
			return;
		}
		final View previewView = getPreviewContainerView();
		ValueAnimator a = ValueAnimator.ofFloat(0, 1.f);
		a.setDuration(animationDuration);
		a.addUpdateListener(animation -> {
			if (getVideoSize().width < getVideoSize().height) { // squeeze
				previewView.setScaleX(1.0f - animation.getAnimatedFraction() * 0.433f);
				mTheItalianJobView.setScaleX(1.0f - animation.getAnimatedFraction() * 0.433f);
				previewView.setScaleY(1.0f - animation.getAnimatedFraction() * 0.433f);
				mTheItalianJobView.setScaleY(1.0f - animation.getAnimatedFraction() * 0.433f);
			}
			previewView.setTranslationY(-animation.getAnimatedFraction() * ScreenUtils.dpToPx(getActivity().getApplicationContext(),
				88f));
			mTheItalianJobView.setTranslationY(-animation.getAnimatedFraction() * ScreenUtils.dpToPx(getActivity().getApplicationContext(),
				88f));
		});
		a.start();
		previewView.setOnTouchListener(null);
	}

}
