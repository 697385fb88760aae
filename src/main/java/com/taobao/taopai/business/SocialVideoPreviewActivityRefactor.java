/*
 * Runs the video preview screen: it makes sure the session project holds a video, hosts a
 * BaseEditorContainerV2 that plays it, and routes the user to the edit, cover-selection or merge
 * pages. Routing goes through TPControllerInstance's shared adapter, and each route packs the
 * session data and mTaopaiParams into a Bundle. init must run before the lifecycle callbacks,
 * because it builds the Dagger component, the PublishModel and the container. The lifecycle
 * callbacks then start, resume, pause and stop playback in the container. onNewIntent swaps in the
 * params sent back from the edit page and marks the screen as returned from edit.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.ut.PreviewPageTracker;
import com.taobao.taopai.business.util.CompletionUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.videomerge.VideoMergeHelper;
import com.taobao.taopai.business.videomerge.VideoMergeService;
import com.taobao.taopai.container.edit.BaseEditorContainerV2;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.nle.Track;

import java.io.File;
import java.util.List;

public class SocialVideoPreviewActivityRefactor extends BaseActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ObjectLocator<Void> {
	/**
	 * Request code used when opening the cover page; onActivityResult matches it to accept the
	 * chosen cover.
	 */
	private static final int ACTION_REQUEST_CODE_SELECT_COVER = 111;

	private BaseEditorContainerV2 mContainer;

	/**
	 * Read from the launch intent in init (default 0 or null) and used only for the
	 * trackEditingDone report.
	 */
	private int mSegmentCount;
	private String mPasterId;
	private int mLevel; //记录变速级别
	/**
	 * Set true by onNewIntent; while false, gotoMergeActivity clears the extra params before
	 * leaving.
	 */
	private boolean mIsFromEdit = false;
	/**
	 * Receives the chosen cover path and, after onNewIntent, the replacement params.
	 */
	private PublishModel model;


	/**
	 * Built in init and handed out only through locate.
	 */
	private EditorComponent component;


	@Override
	protected void beforeSuperCreate(@Nullable Bundle savedInstanceState) {
		super.beforeSuperCreate(savedInstanceState);

		// The superclass receives an empty bundle instead of the previous instance's saved
		// entries.
		if(savedInstanceState != null){
			savedInstanceState.clear();
		}
	}

	@Override
	protected Bundle createResult() {
		SessionResult.Builder builder = new SessionResult.Builder();
		builder.applyParams(mTaopaiParams);
		builder.applyClient(session);
		return builder.build();
	}

	@Override
	protected void goToNormalNext() {
		gotoMergeActivity();
	}


	/**
	 * The to_edit_type value that onClick puts into mTaopaiParams travels inside the serialized
	 * params.
	 */
	private void gotoEditPage() {
		Bundle bundle = new Bundle();
		session.fillSessionData(bundle);
		bundle.putSerializable("taopai_enter_param", mTaopaiParams);
		TPControllerInstance
				.getAdapter(this)
				.nextTo(
						PageUrlConstants.EDIT_PAGE_URL,
						bundle
				);
	}



	protected void gotoMergeActivity() {
		// Only on first entry are extras dropped; params that came back from the edit page keep
		// theirs.
		if (!mIsFromEdit) {
			mTaopaiParams.clearExtraParam();
		}

		InfoCollect.getInstance().reportVideoInfo(this);


		Bundle bundle = new Bundle();
		session.fillSessionData(bundle);
		bundle.putSerializable("taopai_enter_param", mTaopaiParams);

		// When the flag is false, the adapter's own next step (empty weight) is tried first, and
		// the merge page is opened only if that returns false. When the flag is true, the merge
		// page is opened directly.
		boolean splitCompositionStage = OrangeUtil.isUpdateArchRoundOneDowngraded();
		if (
				!splitCompositionStage
						? !TPControllerInstance
						.getAdapter(this)
						.next(bundle, "")
						: splitCompositionStage
		) {
			TPControllerInstance
					.getAdapter(this)
					.nextTo(PageUrlConstants.MERGE_PAGE_URL, bundle);
		}

		// Async merge also starts VideoMergeService with its own copy of the session data and
		// params, alongside the page navigation.
		if (mTaopaiParams.isAsyncMerge()) {
			Intent intent = new Intent(this, VideoMergeService.class);
			Bundle taskData = new Bundle();
			session.fillSessionData(taskData);
			intent.putExtras(taskData);
			intent.putExtra("taopai_enter_param", mTaopaiParams);
			startService(intent);
		}

		VideoMergeHelper.trackEditingDone(session.getProject(), mTaopaiParams, mLevel, mPasterId, mSegmentCount);
	}


	@Override
	protected void init() {
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		mSegmentCount = intent.getIntExtra("SEGMENT_COUNT", 0);
		mPasterId = intent.getStringExtra("PASTER_ID");
		mLevel = intent.getIntExtra("SPEED_LEVEL", 0);


		// The component must exist before the container is built, since locate serves it from this
		// field.
		this.component = DaggerEditorComponent.builder()
				.setSessionClient(this.session)
				.setParams(mTaopaiParams)
				.setActivity(this)
				.get();
		DataService dataService = DataService.newInstance(this);
		this.model = new PublishModel(this, this.mTaopaiParams, dataService);

		this.session.setUsageHint(SessionUsage.VIDEO_PREVIEW);

		// The container's callbacks lead back into this activity; "next" merges first and then
		// records the click.
		mContainer = new BaseEditorContainerV2(
				this,
				getSupportFragmentManager(),
				session,
				mTaopaiParams,
				this.bootstrap,
				new BaseEditorContainerV2.ActivityCallback() {
					@Override
					public void finish() {
						SocialVideoPreviewActivityRefactor.this.finish();
					}

					@Override
					public void gotoMergeActivity() {
						SocialVideoPreviewActivityRefactor.this.gotoMergeActivity();

						TPUTUtil.VideoPreview.trackNextClick(mTaopaiParams, session.getProject());
					}

					@Override
					public void openSelectCover() {
						startSelectCoverIntent();

						TPUTUtil.VideoPreview.trackCoverClick(mTaopaiParams);
					}
				});
		setContentView(mContainer.getView());
		mContainer.initEditor();
		// Called again from onConfigurationChanged so that rotation updates the aspect mode.
		mContainer.setAspectRatioMode(getResources().getConfiguration().orientation);
	}

	@Override
	public boolean isParamsAvailable(Intent intent) {
		// A project that already has video is accepted as is. Otherwise the project is rebuilt
		// from the first entry of the JSON elements string, and missing elements or an unreadable
		// video reject the params.
		if (!ProjectCompat.isVideoGroupEmpty(session.getProject())) {
			return true;
		}
		String mElements = mTaopaiParams.elements;
		if (null == mElements || mElements.equals("")) {
			return false;
		}
		// Only the first element is used; an empty parsed list is rejected.
		List<Elements> elementsList = JSON.parseArray(mTaopaiParams.elements, Elements.class);
		if (elementsList == null || elementsList.isEmpty()) {
			return false;
		}
		Elements element = elementsList.get(0);
		String elementPath = element.getFileUrl();
		VideoInfo info = CompletionUtils.getLocalVideoInfo(elementPath);
		if (info == null) {
			return false;
		}
		Project project = session.getProject();
		// Resetting first clears earlier tracks, so the inserted video is the project's only
		// content.
		ProjectCompat.reset(project);
		ProjectCompat.setCanvasSize2(project, info.getWidth(), info.getHeight());
		ProjectCompat.setRation(project, info.getRatioType());
		Track track = ProjectCompat.insertVideo(project, info.getPath(), 0.0F);
		// The document lasts until the inserted track ends; for a clip inserted at 0 that ends at
		// 12.5, the duration is 12.5.
		project.getDocument().setDuration(track.getOutPoint());
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTION_REQUEST_CODE_SELECT_COVER: {
				String coverPath = data.getStringExtra("coverPath");
				// A cover is accepted only if the path is non-empty and the file is readable. The
				// model and the params both get it, so later publish and merge steps see the same
				// cover.
				if (!TextUtils.isEmpty(coverPath) && new File(coverPath).canRead()) {
					this.model.setCoverImagePath(coverPath);
					this.mTaopaiParams.coverImagePath = coverPath;
				}
				break;
			}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Each of the four edit buttons records its own event, tags the params with to_edit_type
		// and then opens the edit page.
		int id = view.getId();
		if (id == R.id.img_share_back) {
			finish();
		} else if (id == R.id.share_to_edit_cut) {
			SocialRecordTracker.trackCut(mTaopaiParams);
			mTaopaiParams.put("to_edit_type", "cut");
			gotoEditPage();
		} else if (id == R.id.share_to_edit_filter) {
			SocialRecordTracker.trackPreviewFilterEntry(mTaopaiParams);
			mTaopaiParams.put("to_edit_type", "filter");
			gotoEditPage();
		} else if (id == R.id.share_to_edit_selectmusic) {
			SocialRecordTracker.trackPreviewMusic(mTaopaiParams);
			mTaopaiParams.put("to_edit_type", "music");
			gotoEditPage();
		} else if (id == R.id.share_to_edit_effect) {
			SocialRecordTracker.trackDuang(mTaopaiParams);
			mTaopaiParams.put("to_edit_type", "effect");
			gotoEditPage();
		} else if (id == R.id.btn_share_publish) {
			gotoMergeActivity();
		} else if (id == R.id.share_to_select_cover) {
			startSelectCoverIntent();
			SocialRecordTracker.trackCover(mTaopaiParams);
		}
	}

	/**
	 * The cover page's result returns through onActivityResult under
	 * ACTION_REQUEST_CODE_SELECT_COVER.
	 */
	private void startSelectCoverIntent() {
		Bundle taskData = new Bundle();
		session.fillSessionData(taskData);
		TPControllerInstance
				.getAdapter(this)
				.nextTo(
					PageUrlConstants.SELECT_COVER_PAGE_URL,
					taskData,
					ACTION_REQUEST_CODE_SELECT_COVER
				);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		mContainer.setAspectRatioMode(config.orientation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mContainer is assigned only in init; these checks skip playback calls when it was never
		// created.
		if(mContainer !=null){
			mContainer.release();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mIsFromEdit = true;
		// The new params replace the old ones for the model and for all later navigation, and the
		// session reinitializes from the same intent.
		mTaopaiParams = (TaopaiParams)intent.getSerializableExtra("taopai_enter_param");
		this.model.setParams(mTaopaiParams);
		this.session.initialize(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreviewPageTracker.INSTANCE.onPageDisappear(this);

		if(mContainer !=null){
			mContainer.pausePlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page-appear report uses the current params, which may have been replaced by
		// onNewIntent.
		PreviewPageTracker.INSTANCE.onPageAppear(this, mTaopaiParams);
		if(mContainer !=null){
			mContainer.resumePlayback();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(mContainer !=null){
			mContainer.startPlayback();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mContainer !=null){
			mContainer.stopPlayback();
		}
	}

	@Override
	public <T> T locate(Void parameter, Class<T> type) {
		// Only EditorComponent is served; any other type gets null.
		if (EditorComponent.class == type) {
			return type.cast(this.component);
		}

		return null;
	}




}
