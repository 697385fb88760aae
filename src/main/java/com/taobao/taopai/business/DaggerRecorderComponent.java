/*
 * Builds the recorder's object graph with Dagger. Seven caller-supplied objects enter through the
 * builder and are wrapped as providers in initialize, and every other dependency is wired from
 * them as a chain of providers. The component hands some of these objects out through getters and
 * pushes several into a TPRecordVideoActivity through inject. Providers wrapped in DoubleCheck
 * hand out one shared instance per component, so the getters, the injected activity and each
 * RecorderBinding all see the same RecorderModel, clip manager and filter managers. The builder
 * must receive all seven inputs before get() creates the component.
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
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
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
 * Provider fields are assigned once in initialize and only read afterwards, by the getters and
 * injectActivity.
 */
public final class DaggerRecorderComponent implements RecorderComponent {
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
   * Wrapped in SingleCheck, which caches the first DataService but takes no lock, so concurrent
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

  /**
   * Unwrapped like the cache provider, so each get() asks the factory again for the compositor's
   * composition.
   */
  private Provider<Composition0> compositionProvider;

  private Provider<VideoOutputExtension> videoSourceProvider;

  private Provider<RecorderModel> recorderModelProvider;

  private Provider<View> contentViewProvider;

  private Provider<FaceTemplateManager> faceTemplateManagerProvider;

  private Provider<View> filterPanelProvider;

  private Provider<BeautyFilterManager> beautyFilterManagerProvider;

  /**
   * Unwrapped, so each get() goes back to the factory instead of reusing a parser.
   */
  private Provider<RecordTemplateParser> recordTemplateParserProvider;

  private Provider<Function<TopicMediaAction.TopicCallback, TopicMediaAction>> topicMediaActionCreatorProvider;

  /**
   * Kept as plain fields so getCameraClient and getProject return the builder inputs without a
   * provider lookup; project is also wrapped in projectProvider, so both paths yield the same
   * object.
   */
  private final CameraClient cameraClient;

  private final Project project;

  /**
   * Reached only from the builder's get(), which has already checked that every argument is
   * non-null.
   */
  private DaggerRecorderComponent(
      BaseActivity activityParam,
      CameraClient cameraClientParam,
      AudioCaptureDevice audioCaptureDeviceParam,
      Project projectParam,
      int[] viewfinderMarginTopParam,
      Compositor compositorParam,
      CompositionRecorder compositionRecorderParam) {
    this.cameraClient = cameraClientParam;
    this.project = projectParam;
    initialize(activityParam, cameraClientParam, audioCaptureDeviceParam, projectParam, viewfinderMarginTopParam, compositorParam, compositionRecorderParam);
  }

  /**
   * Each call returns a new builder, and each component it produces has its own set of cached
   * singletons, shared with no other component.
   */
  public static Builder builder() {
    return new RecorderComponentBuilder();
  }

  /**
   * Builds a new RecorderBinding on every call. Its view, clip manager, model and params all come
   * from DoubleCheck providers, so they are the component-wide shared instances.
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
    // The first call builds the TPClipManager from the project; later calls return that same
    // instance.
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
    // Computed once from the activity and project on the first call, then cached by DoubleCheck.
    return projectDirProvider.get();
  }

  @Override
  public Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionFactory() {
    return topicMediaActionCreatorProvider.get();
  }

  @Override
  public void inject(TPRecordVideoActivity activity) {
    injectActivity(activity);
  }

  /**
   * Wires the providers in dependency order. Each factory captures the provider fields passed to
   * it at the moment of the call, so a provider must be assigned before any line that passes it
   * on, or the dependent would hold null. For example, filterManagerProvider needs paramsProvider,
   * downloadableContentCacheProvider and dataServiceProvider, all set on earlier lines.
   * DoubleCheck and SingleCheck defer building until their first get().
   */
  private void initialize(final BaseActivity activityParam,
      final CameraClient cameraClientParam,
      final AudioCaptureDevice audioCaptureDeviceParam,
      final Project projectParam,
      final int[] viewfinderMarginTopParam,
      final Compositor compositorParam,
      final CompositionRecorder compositionRecorderParam) {

    this.activityProvider = InstanceFactory.create(activityParam);
    this.paramsProvider = DoubleCheck.provider(BaseActivityModule_GetParamsFactory.create(activityProvider));
    this.projectProvider = InstanceFactory.create(projectParam);
    // The raw (Provider) cast skips generic checking so the BaseActivity provider can go where the
    // factory declares another provider type; the same cast recurs below.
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
    // The model takes ten providers, including the unwrapped composition and video-source ones.
    // After the first build, DoubleCheck returns that one model to every consumer.
    this.recorderModelProvider = DoubleCheck.provider(RecorderModel_Factory.create(paramsProvider, audioCaptureDeviceProvider, clipManagerProvider, projectProvider, viewfinderMarginTopProvider, downloadableContentCatalogProvider, compositionRecorderProvider, musicPlayerManagerProvider, compositionProvider, videoSourceProvider));
    this.contentViewProvider = DoubleCheck.provider(ActivityModule_GetContentViewFactory.create((Provider) activityProvider));
    // Receives recorderModelProvider, so the face template manager, and the beauty filter manager
    // below, are tied to the same cached model that injectActivity hands to the activity.
    this.faceTemplateManagerProvider = DoubleCheck.provider(FaceTemplateManager_Factory.create((Provider) activityProvider, recorderModelProvider));
    this.filterPanelProvider = DoubleCheck.provider(RecorderModule_GetFilterPanelFactory.create(contentViewProvider));
    this.beautyFilterManagerProvider = DoubleCheck.provider(BeautyFilterManager_Factory.create(filterPanelProvider, paramsProvider, recorderModelProvider, faceTemplateManagerProvider, filterManagerProvider));
    this.recordTemplateParserProvider = RecordTemplateParser_Factory.create((Provider) activityProvider, downloadableContentCatalogProvider);
    this.topicMediaActionCreatorProvider = SingleCheck.provider(RecorderModule_GetTopicMediaActionCreatorFactory.create(recordTemplateParserProvider, dataServiceProvider, downloadableContentCatalogProvider));
  }

  /**
   * Sets the activity's members in a fixed order. The first get() on each DoubleCheck provider
   * builds its object, so the model exists by injectModelRecorder at the latest, and the binding
   * and the managers set after it reuse that model. Injecting a second activity from the same
   * component gives it the same shared objects but a new RecorderBinding.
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
   * Collects the seven required inputs. Setters reject null at once with a NullPointerException
   * and return the builder for chaining; calling a setter twice keeps the last value.
   */
  private static final class RecorderComponentBuilder implements RecorderComponent.Builder {
    private BaseActivity activity;

    private CameraClient cameraClient;

    private AudioCaptureDevice audioCaptureDevice;

    private Project project;

    private int[] viewfinderMarginTop;

    private Compositor compositor;

    private CompositionRecorder compositionRecorder;

    @Override
    public RecorderComponent get() {
      // The checks throw an IllegalStateException naming the first unset type in this order; for
      // example, leaving out both setCompositor and setMediaRecorder reports Compositor. Each
      // successful get() creates a new, independent component.
      Preconditions.checkBuilderRequirement(activity, BaseActivity.class);
      Preconditions.checkBuilderRequirement(cameraClient, CameraClient.class);
      Preconditions.checkBuilderRequirement(audioCaptureDevice, AudioCaptureDevice.class);
      Preconditions.checkBuilderRequirement(project, Project.class);
      Preconditions.checkBuilderRequirement(viewfinderMarginTop, int[].class);
      Preconditions.checkBuilderRequirement(compositor, Compositor.class);
      Preconditions.checkBuilderRequirement(compositionRecorder, CompositionRecorder.class);
      return new DaggerRecorderComponent(activity, cameraClient, audioCaptureDevice, project, viewfinderMarginTop, compositor, compositionRecorder);
    }

    @Override
    public Builder setActivity(BaseActivity activity) {
      Preconditions.checkNotNull(activity);
      this.activity = activity;
      return this;
    }

    @Override
    public Builder setAudioCaptureDevice(AudioCaptureDevice audioCaptureDevice) {
      Preconditions.checkNotNull(audioCaptureDevice);
      this.audioCaptureDevice = audioCaptureDevice;
      return this;
    }

    @Override
    public Builder setCameraClient(CameraClient cameraClient) {
      Preconditions.checkNotNull(cameraClient);
      this.cameraClient = cameraClient;
      return this;
    }

    @Override
    public Builder setCompositor(Compositor compositor) {
      Preconditions.checkNotNull(compositor);
      this.compositor = compositor;
      return this;
    }

    @Override
    public Builder setMediaRecorder(CompositionRecorder compositionRecorder) {
      Preconditions.checkNotNull(compositionRecorder);
      this.compositionRecorder = compositionRecorder;
      return this;
    }

    @Override
    public Builder setProject(Project project) {
      Preconditions.checkNotNull(project);
      this.project = project;
      return this;
    }

    @Override
    public Builder setViewfinderMarginTop(int[] viewfinderMarginTop) {
      Preconditions.checkNotNull(viewfinderMarginTop);
      // Stores the caller's array reference as given, so later writes to its elements show through
      // viewfinderMarginTopProvider.
      this.viewfinderMarginTop = viewfinderMarginTop;
      return this;
    }
  }
}
