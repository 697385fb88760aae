/*
 * Builds the recorder's object graph with Dagger for two activity types. The seven inputs of the
 * plain recorder component plus a RecordActionCallback enter through the builder, are wrapped as
 * providers, and feed a chain of providers wired in initialize. A TPRecordVideoActivity is
 * injected with the model, the managers and a fresh RecorderBinding. A SocialRecordVideoActivityV2
 * gets the model, the clip and music managers, and a RecordBinding that is built with a
 * RecordBusinessBinding. DoubleCheck providers give one shared instance per component, so both
 * kinds of activity injected from the same component share one RecorderModel. The builder must
 * receive all eight inputs before get().
 */
package com.taobao.taopai.business;

import android.view.View;

import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager_Factory;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager_Factory;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.MusicPlayerManager_Factory;
import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.RecordTemplateParser_Factory;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.RecorderModel_Factory;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPClipManager_Factory;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.social.viewbinding.RecordBinding;
import com.taobao.taopai.social.viewbinding.RecordBinding_Factory;
import com.taobao.taopai.social.viewbinding.RecordBusinessBinding;
import com.taobao.taopai.social.viewbinding.RecordBusinessBinding_Factory;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.media.CompositionRecorder;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.io.File;

import javax.inject.Provider;

/**
 * Provider fields are assigned once in initialize and only read afterwards. The last four are
 * consumed only on the social path, through recordBindingProvider.
 */
public final class DaggerRecorderComponent2 implements RecorderComponent2 {
  private Provider<BaseActivity> activityProvider;

  private Provider<TaopaiParams> paramsProvider;

  private Provider<Project> projectProvider;

  private Provider<File> projectDirProvider;

  private Provider<TPClipManager> clipManagerProvider;

  /**
   * Not wrapped in a caching provider, so each get() goes back to its factory instead of reusing
   * an earlier result.
   */
  private Provider<DownloadableContentCache> downloadableContentCacheProvider;

  /**
   * Wrapped in SingleCheck, which caches the first DataService without locking, so concurrent
   * first calls may build more than one.
   */
  private Provider<DataService> dataServiceProvider;

  private Provider<FilterManager> filterManagerProvider;

  private Provider<AudioCaptureDevice> audioCaptureDeviceProvider;

  private Provider<int[]> viewfinderMarginTopProvider;

  private Provider<DownloadableContentCatalog> downloadableContentCatalogProvider;

  private Provider<CompositionRecorder> compositionRecorderProvider;

  private Provider<MusicPlayerManager> musicPlayerManagerProvider;

  private Provider<Compositor> compositorProvider;

  private Provider<Composition0> compositionProvider;

  private Provider<VideoOutputExtension> videoSourceProvider;

  private Provider<RecorderModel> recorderModelProvider;

  private Provider<View> contentViewProvider;

  private Provider<FaceTemplateManager> faceTemplateManagerProvider;

  private Provider<View> filterPanelProvider;

  private Provider<BeautyFilterManager> beautyFilterManagerProvider;

  private Provider<RecordTemplateParser> recordTemplateParserProvider;

  private Provider<Function<TopicMediaAction.TopicCallback, TopicMediaAction>> topicMediaActionCreatorProvider;

  /**
   * Wraps the same CameraClient held in the cameraClient field, so the bindings and
   * getCameraClient see one object.
   */
  private Provider<CameraClient> cameraClientProvider;

  private Provider<RecordActionCallback> recordActionCallbackProvider;

  private Provider<RecordBusinessBinding> recordBusinessBindingProvider;

  private Provider<RecordBinding> recordBindingProvider;

  /**
   * Returned directly by getCameraClient and getProject; both objects are also wrapped in
   * providers, so every consumer sees the builder's own instances.
   */
  private final CameraClient cameraClient;

  private final Project project;

  /**
   * Reached only from the builder's get(), which has already checked all eight arguments for null.
   */
  private DaggerRecorderComponent2(
      BaseActivity activityParam,
      CameraClient cameraClientParam,
      AudioCaptureDevice audioCaptureDeviceParam,
      Project projectParam,
      int[] viewfinderMarginTopParam,
      Compositor compositorParam,
      CompositionRecorder compositionRecorderParam,
      RecordActionCallback recordActionCallbackParam) {
    this.cameraClient = cameraClientParam;
    this.project = projectParam;
    initialize(activityParam, cameraClientParam, audioCaptureDeviceParam, projectParam, viewfinderMarginTopParam, compositorParam, compositionRecorderParam, recordActionCallbackParam);
  }

  /**
   * Each call returns a new builder, and each component it produces keeps its own cached
   * singletons.
   */
  public static RecorderComponent2.Builder builder() {
    return new RecorderComponent2Builder();
  }

  /**
   * Used only by injectActivity. It builds a new RecorderBinding on every call, from the cached
   * view, clip manager, model and params.
   */
  private RecorderBinding createRecorderBinding() {
    return new RecorderBinding(contentViewProvider.get(), clipManagerProvider.get(), recorderModelProvider.get(), paramsProvider.get());
  }

  @Override
  public CameraClient getCameraClient() {
    return cameraClient;
  }

  @Override
  public TPClipManager getClipManager() {
    return clipManagerProvider.get();
  }

  @Override
  public FilterManager getFilterManager() {
    return filterManagerProvider.get();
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
  public TaopaiParams getParams() {
    return paramsProvider.get();
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public File getProjectDir() {
    return projectDirProvider.get();
  }

  /**
   * SingleCheck builds the creator function on the first call and returns it on later calls,
   * without locking.
   */
  @Override
  public Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionFactory() {
    return topicMediaActionCreatorProvider.get();
  }

  /**
   * Overloaded with the SocialRecordVideoActivityV2 variant; Java picks the overload from the
   * static type of the argument.
   */
  @Override
  public void inject(TPRecordVideoActivity activity) {
    injectActivity(activity);
  }

  /**
   * Same wiring order rule as the plain component: a factory captures the provider fields passed
   * to it at the moment of the call, so each provider must be assigned before it is handed on. The
   * last four assignments come at the end because they need providers set above. Wrappers defer
   * building until their first get().
   */
  private void initialize(final BaseActivity activityParam,
      final CameraClient cameraClientParam,
      final AudioCaptureDevice audioCaptureDeviceParam,
      final Project projectParam,
      final int[] viewfinderMarginTopParam,
      final Compositor compositorParam,
      final CompositionRecorder compositionRecorderParam,
      final RecordActionCallback recordActionCallbackParam) {

    this.activityProvider = InstanceFactory.create(activityParam);
    this.paramsProvider = DoubleCheck.provider(BaseActivityModule_GetParamsFactory.create(activityProvider));
    this.projectProvider = InstanceFactory.create(projectParam);
    // The raw (Provider) cast skips generic checking so the BaseActivity provider fits the
    // factory's declared provider type; the same cast recurs below.
    this.projectDirProvider = DoubleCheck.provider(RecorderModule_GetProjectDirFactory.create((Provider) activityProvider, projectProvider));
    this.clipManagerProvider = DoubleCheck.provider(TPClipManager_Factory.create(projectProvider));
    this.downloadableContentCacheProvider = BusinessModule_GetDownloadableContentCacheFactory.create((Provider) activityProvider);
    this.dataServiceProvider = SingleCheck.provider(DataService_Factory.create((Provider) activityProvider));
    this.filterManagerProvider = DoubleCheck.provider(RecorderModule_NewFilterManagerFactory.create((Provider) activityProvider, paramsProvider, downloadableContentCacheProvider, dataServiceProvider));
    this.audioCaptureDeviceProvider = InstanceFactory.create(audioCaptureDeviceParam);
    this.viewfinderMarginTopProvider = InstanceFactory.create(viewfinderMarginTopParam);
    this.downloadableContentCatalogProvider = DoubleCheck.provider(BusinessModule_GetDownloadableContentCatalogFactory.create((Provider) activityProvider, dataServiceProvider, downloadableContentCacheProvider, paramsProvider));
    this.compositionRecorderProvider = InstanceFactory.create(compositionRecorderParam);
    this.musicPlayerManagerProvider = DoubleCheck.provider(MusicPlayerManager_Factory.create(projectProvider));
    this.compositorProvider = InstanceFactory.create(compositorParam);
    this.compositionProvider = RecorderModule_GetCompositionFactory.create(compositorProvider);
    this.videoSourceProvider = RecorderModule_GetVideoSourceFactory.create(compositorProvider);
    // The model takes ten providers; once built, DoubleCheck returns that one model to both inject
    // paths and to the bindings.
    this.recorderModelProvider = DoubleCheck.provider(RecorderModel_Factory.create(paramsProvider, audioCaptureDeviceProvider, clipManagerProvider, projectProvider, viewfinderMarginTopProvider, downloadableContentCatalogProvider, compositionRecorderProvider, musicPlayerManagerProvider, compositionProvider, videoSourceProvider));
    this.contentViewProvider = DoubleCheck.provider(ActivityModule_GetContentViewFactory.create((Provider) activityProvider));
    this.faceTemplateManagerProvider = DoubleCheck.provider(FaceTemplateManager_Factory.create((Provider) activityProvider, recorderModelProvider));
    this.filterPanelProvider = DoubleCheck.provider(RecorderModule_GetFilterPanelFactory.create(contentViewProvider));
    this.beautyFilterManagerProvider = DoubleCheck.provider(BeautyFilterManager_Factory.create(filterPanelProvider, paramsProvider, recorderModelProvider, faceTemplateManagerProvider, filterManagerProvider));
    this.recordTemplateParserProvider = RecordTemplateParser_Factory.create((Provider) activityProvider, downloadableContentCatalogProvider);
    this.topicMediaActionCreatorProvider = SingleCheck.provider(RecorderModule_GetTopicMediaActionCreatorFactory.create(recordTemplateParserProvider, dataServiceProvider, downloadableContentCatalogProvider));
    this.cameraClientProvider = InstanceFactory.create(cameraClientParam);
    this.recordActionCallbackProvider = InstanceFactory.create(recordActionCallbackParam);
    // Takes the filter, face template and beauty filter manager providers, so the business binding
    // shares those cached instances with the rest of the component.
    this.recordBusinessBindingProvider = DoubleCheck.provider(RecordBusinessBinding_Factory.create(contentViewProvider, paramsProvider, projectProvider, recorderModelProvider, cameraClientProvider, recordActionCallbackProvider, filterManagerProvider, faceTemplateManagerProvider, beautyFilterManagerProvider));
    // Must come after recordBusinessBindingProvider, which it receives; both are cached, so the
    // single RecordBinding holds the single RecordBusinessBinding.
    this.recordBindingProvider = DoubleCheck.provider(RecordBinding_Factory.create(contentViewProvider, paramsProvider, recorderModelProvider, clipManagerProvider, cameraClientProvider, recordActionCallbackProvider, recordBusinessBindingProvider));
  }

  @Override
  public void inject(SocialRecordVideoActivityV2 activity) {
    // Uses the social path, whose members differ from those set by injectActivity.
    injectSocialActivity(activity);
  }

  /**
   * Sets the members in a fixed order; the model is built by injectModelRecorder at the latest,
   * and the binding and the managers set after it reuse it. Each call gets a new RecorderBinding
   * but the same shared objects.
   */
  private TPRecordVideoActivity injectActivity(TPRecordVideoActivity instance) {
    TPRecordVideoActivity_MembersInjector.injectClipManager(instance, clipManagerProvider.get());
    TPRecordVideoActivity_MembersInjector.injectPasterMusicManager(instance, musicPlayerManagerProvider.get());
    TPRecordVideoActivity_MembersInjector.injectModelRecorder(instance, recorderModelProvider.get());
    TPRecordVideoActivity_MembersInjector.injectBindingRecorder(instance, createRecorderBinding());
    TPRecordVideoActivity_MembersInjector.injectFaceTemplateManager(instance, faceTemplateManagerProvider.get());
    TPRecordVideoActivity_MembersInjector.injectBeautyFilterManager(instance, beautyFilterManagerProvider.get());
    TPRecordVideoActivity_MembersInjector.injectFilterManager(instance, filterManagerProvider.get());
    return instance;
  }

  /**
   * Injects four members. No face template, beauty filter or filter manager is set on the activity
   * directly; RecordBusinessBinding receives the providers for those. The first call builds the
   * RecordBinding and its business binding, and later injections reuse them.
   */
  private SocialRecordVideoActivityV2 injectSocialActivity(SocialRecordVideoActivityV2 instance) {
    SocialRecordVideoActivityV2_MembersInjector.injectMClipManager(instance, clipManagerProvider.get());
    SocialRecordVideoActivityV2_MembersInjector.injectMMusicManager(instance, musicPlayerManagerProvider.get());
    SocialRecordVideoActivityV2_MembersInjector.injectModelRecorder(instance, recorderModelProvider.get());
    SocialRecordVideoActivityV2_MembersInjector.injectMRecordBinding(instance, recordBindingProvider.get());
    return instance;
  }

  /**
   * Collects the eight required inputs. Setters reject null at once with a NullPointerException,
   * return the builder and keep the last value if called twice.
   */
  private static final class RecorderComponent2Builder implements RecorderComponent2.Builder {
    private BaseActivity activity;

    private CameraClient cameraClient;

    private AudioCaptureDevice audioCaptureDevice;

    private Project project;

    private int[] viewfinderMarginTop;

    private Compositor compositor;

    private CompositionRecorder compositionRecorder;

    private RecordActionCallback recordActionCallback;

    @Override
    public RecorderComponent.Builder setActivity(BaseActivity activity) {
      Preconditions.checkNotNull(activity);
      this.activity = activity;
      return this;
    }

    @Override
    public RecorderComponent.Builder setAudioCaptureDevice(AudioCaptureDevice audioCaptureDevice) {
      Preconditions.checkNotNull(audioCaptureDevice);
      this.audioCaptureDevice = audioCaptureDevice;
      return this;
    }

    @Override
    public RecorderComponent.Builder setCameraClient(CameraClient cameraClient) {
      Preconditions.checkNotNull(cameraClient);
      this.cameraClient = cameraClient;
      return this;
    }

    @Override
    public RecorderComponent.Builder setCompositor(Compositor compositor) {
      Preconditions.checkNotNull(compositor);
      this.compositor = compositor;
      return this;
    }

    @Override
    public RecorderComponent.Builder setMediaRecorder(CompositionRecorder compositionRecorder) {
      Preconditions.checkNotNull(compositionRecorder);
      this.compositionRecorder = compositionRecorder;
      return this;
    }

    @Override
    public RecorderComponent.Builder setProject(Project project) {
      Preconditions.checkNotNull(project);
      this.project = project;
      return this;
    }

    /**
     * The only setter here whose declared return type is RecorderComponent2.Builder; get()
     * requires its value like the other seven.
     */
    @Override
    public RecorderComponent2.Builder setRecordActionCallback(
        RecordActionCallback recordActionCallback) {
      Preconditions.checkNotNull(recordActionCallback);
      this.recordActionCallback = recordActionCallback;
      return this;
    }

    @Override
    public RecorderComponent.Builder setViewfinderMarginTop(int[] viewfinderMarginTop) {
      Preconditions.checkNotNull(viewfinderMarginTop);
      this.viewfinderMarginTop = viewfinderMarginTop;
      return this;
    }

    @Override
    public RecorderComponent2 get() {
      // The checks throw an IllegalStateException naming the first unset type in this order; a
      // builder missing only the callback fails on RecordActionCallback. Each successful get()
      // makes a new, independent component.
      Preconditions.checkBuilderRequirement(activity, BaseActivity.class);
      Preconditions.checkBuilderRequirement(cameraClient, CameraClient.class);
      Preconditions.checkBuilderRequirement(audioCaptureDevice, AudioCaptureDevice.class);
      Preconditions.checkBuilderRequirement(project, Project.class);
      Preconditions.checkBuilderRequirement(viewfinderMarginTop, int[].class);
      Preconditions.checkBuilderRequirement(compositor, Compositor.class);
      Preconditions.checkBuilderRequirement(compositionRecorder, CompositionRecorder.class);
      Preconditions.checkBuilderRequirement(recordActionCallback, RecordActionCallback.class);
      return new DaggerRecorderComponent2(activity, cameraClient, audioCaptureDevice, project, viewfinderMarginTop, compositor, compositionRecorder, recordActionCallback);
    }
  }
}
