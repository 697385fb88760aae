/*
 * Wires the record fragment's object graph by hand in the Dagger style. The nested Builder
 * collects the inputs, and get() checks them and runs the constructor. The constructor turns each
 * input into a provider and chains factory providers into the clip manager, the music player
 * manager and the recorder model. Those three are DoubleCheck-scoped, so each is built on first
 * use and then shared by the getters and inject. Each get() call on a builder makes a fresh
 * component with its own instances.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.MusicPlayerManager_Factory;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.RecorderModel_Factory;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment_MembersInjector;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPClipManager_Factory;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositionRecorder;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

/**
 * The recorder graph of DaggerRecorderComponent2 for the record fragment: the context is the
 * fragment's activity and the params are the fragment's own, read when the component is built.
 */
public final class DaggerRecorderComponent4 implements RecorderComponent4 {
  private final Project project;

  /**
   * Scoped: the same TPClipManager backs getClipManager, inject and the recorder model.
   */
  private Provider<TPClipManager> clipManagerProvider;

  private Provider<MusicPlayerManager> musicPlayerManagerProvider;

  private Provider<RecorderModel> recorderModelProvider;

  private DaggerRecorderComponent4(Fragment fragment, AudioCaptureDevice audioCaptureDevice, Project project,
      int[] viewfinderMarginTop, Compositor compositor, CompositionRecorder compositionRecorder) {
    this.project = project;
    // Read once at build time; a fragment that is not attached yet gives a null activity, which
    // InstanceFactory.create rejects.
    Provider<Context> contextProvider = InstanceFactory.create((Context) fragment.getActivity());
    // The fragment must be a SocialRecordVideoFragment, or this cast throws ClassCastException;
    // its params are captured now, so a later reassignment of mTaopaiParams is not seen.
    TaopaiParams params = ((SocialRecordVideoFragment) fragment).mTaopaiParams;
    Provider<TaopaiParams> paramsProvider = InstanceFactory.create(params);
    Provider<Project> projectProvider = InstanceFactory.create(project);
    this.clipManagerProvider = DoubleCheck.provider(TPClipManager_Factory.create(projectProvider));
    // Unscoped, so a new cache on every get, but the only provider here that uses it is the scoped
    // catalog provider.
    Provider<DownloadableContentCache> cacheProvider = BusinessModule_GetDownloadableContentCacheFactory.create(contextProvider);
    // SingleCheck memoizes the DataService for this component without the locking that DoubleCheck
    // adds.
    Provider<DataService> dataServiceProvider = SingleCheck.provider(DataService_Factory.create(contextProvider));
    // The catalog is built from the activity context, the data service, the cache and the params,
    // once per component.
    Provider<DownloadableContentCatalog> catalogProvider = DoubleCheck.provider(
        BusinessModule_GetDownloadableContentCatalogFactory.create(contextProvider, dataServiceProvider, cacheProvider, paramsProvider));
    // Depends only on the project; scoped so the recorder model and getMusicManager see one
    // instance.
    this.musicPlayerManagerProvider = DoubleCheck.provider(MusicPlayerManager_Factory.create(projectProvider));
    Provider<Compositor> compositorProvider = InstanceFactory.create(compositor);
    // Both are derived from the same compositor on each get; they stay unscoped because only the
    // scoped recorder model uses them.
    Provider<Composition0> compositionProvider = RecorderModule_GetCompositionFactory.create(compositorProvider);
    Provider<VideoOutputExtension> videoSourceProvider = RecorderModule_GetVideoSourceFactory.create(compositorProvider);
    // Argument order must match RecorderModel_Factory.create; the scoped clip and music providers
    // are passed in, so the model shares those instances with the getters.
    this.recorderModelProvider = DoubleCheck.provider(RecorderModel_Factory.create(paramsProvider,
        InstanceFactory.create(audioCaptureDevice), clipManagerProvider, projectProvider,
        InstanceFactory.create(viewfinderMarginTop), catalogProvider, InstanceFactory.create(compositionRecorder),
        musicPlayerManagerProvider, compositionProvider, videoSourceProvider));
  }

  public static RecorderComponent4.Builder builder() {
    return new Builder();
  }

  @Override
  public TPClipManager getClipManager() {
    // The first call from any getter or from inject builds the instance, and later calls return
    // it.
    return clipManagerProvider.get();
  }

  @Override
  public RecorderModel getModel() {
    return recorderModelProvider.get();
  }

  @Override
  public MusicPlayerManager getMusicManager() {
    return musicPlayerManagerProvider.get();
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public void inject(SocialRecordVideoFragment fragment) {
    // Sets the fragment's three fields to this component's scoped instances, building any that are
    // not made yet.
    SocialRecordVideoFragment_MembersInjector.setClipManager(fragment, clipManagerProvider.get());
    SocialRecordVideoFragment_MembersInjector.setMusicManager(fragment, musicPlayerManagerProvider.get());
    SocialRecordVideoFragment_MembersInjector.setModelRecorder(fragment, recorderModelProvider.get());
  }

  /**
   * Each setter rejects null at once with NullPointerException and overwrites any earlier value;
   * get() then throws IllegalStateException for any of the eight inputs never set.
   */
  private static final class Builder implements RecorderComponent4.Builder {
    private Fragment fragment;

    private CameraClient cameraClient;

    private AudioCaptureDevice audioCaptureDevice;

    private Project project;

    private int[] viewfinderMarginTop;

    private Compositor compositor;

    private CompositionRecorder compositionRecorder;

    private RecordActionCallback recordActionCallback;

    @Override
    public RecorderComponent4.Builder setRecordActionCallback(RecordActionCallback recordActionCallback) {
      this.recordActionCallback = Preconditions.checkNotNull(recordActionCallback);
      return this;
    }

    @Override
    public RecorderComponent4.Builder setActivity(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public RecorderComponent4.Builder setAudioCaptureManager(AudioCaptureDevice audioCaptureDevice) {
      this.audioCaptureDevice = Preconditions.checkNotNull(audioCaptureDevice);
      return this;
    }

    @Override
    public RecorderComponent4.Builder setCameraClient(CameraClient cameraClient) {
      this.cameraClient = Preconditions.checkNotNull(cameraClient);
      return this;
    }

    @Override
    public RecorderComponent4.Builder setProject(Project project) {
      this.project = Preconditions.checkNotNull(project);
      return this;
    }

    @Override
    public RecorderComponent4.Builder setViewfinderMarginTop(int[] viewfinderMarginTop) {
      // Stores the caller's array itself, and the constructor hands that same array to the
      // recorder model's factory.
      this.viewfinderMarginTop = Preconditions.checkNotNull(viewfinderMarginTop);
      return this;
    }

    @Override
    public RecorderComponent4.Builder setCompositor(Compositor compositor) {
      this.compositor = Preconditions.checkNotNull(compositor);
      return this;
    }

    @Override
    public RecorderComponent4.Builder setMediaRecorder(CompositionRecorder compositionRecorder) {
      this.compositionRecorder = Preconditions.checkNotNull(compositionRecorder);
      return this;
    }

    @Override
    public RecorderComponent4 get() {
      // The checks run in this order, so the exception names the first unset input in this list.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      Preconditions.checkBuilderRequirement(cameraClient, CameraClient.class);
      Preconditions.checkBuilderRequirement(audioCaptureDevice, AudioCaptureDevice.class);
      Preconditions.checkBuilderRequirement(project, Project.class);
      Preconditions.checkBuilderRequirement(viewfinderMarginTop, int[].class);
      Preconditions.checkBuilderRequirement(compositor, Compositor.class);
      Preconditions.checkBuilderRequirement(compositionRecorder, CompositionRecorder.class);
      Preconditions.checkBuilderRequirement(recordActionCallback, RecordActionCallback.class);
      return new DaggerRecorderComponent4(fragment, audioCaptureDevice, project, viewfinderMarginTop, compositor, compositionRecorder);
    }
  }
}
