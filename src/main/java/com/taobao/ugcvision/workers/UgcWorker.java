/*
 * Runs a script's timeline on a GPU view tree by reacting to director callbacks. The constructor
 * registers the worker with a TimelineDirector, which then reports elements through onAppear and
 * onDisappear. These callbacks route each element by type to transitions, masks, decorations,
 * audio and the video hooks. attachView must be called before setupViews, which builds the mask
 * group holding the transition layer, an edit layout and a native-view layer. setupViews also
 * wires edit listeners that copy geometry into the models and report updates or deletions to the
 * director. release stops audio and unregisters from the director.
 */
package com.taobao.ugcvision.workers;

import android.widget.FrameLayout;

import com.taobao.gpuview.support.mask.AMask;
import com.taobao.gpuview.support.mask.ImageMask;
import com.taobao.gpuview.support.mask.MaskViewGroup;
import com.taobao.gpuview.support.mask.RGBMaskRule;
import com.taobao.gpuview.support.mask.VideoMask;
import com.taobao.gpuview.support.trans.TransViewGroup;
import com.taobao.gpuview.view.GLRootView;
import com.taobao.gpuview.view.GLRootViewRenderer;
import com.taobao.gpuview.view.GPUFrameLayout;
import com.taobao.gpuview.view.attach.AttachContainer;
import com.taobao.gpuview.view.attach.IAttachContainer;
import com.taobao.gpuview.view.attach.IAttachment;
import com.taobao.gpuview.view.nativeview.GPUNativeView;
import com.taobao.gpuview.view.nativeview.NativeView;
import com.taobao.ugcvision.Utils;
import com.taobao.ugcvision.director.IWorker;
import com.taobao.ugcvision.director.TimelineDirector;
import com.taobao.ugcvision.element.AudioPlayer;
import com.taobao.ugcvision.element.DecoratorElement;
import com.taobao.ugcvision.element.ElementType;
import com.taobao.ugcvision.element.ImageLoader;
import com.taobao.ugcvision.element.decoration.DecorationFactory;
import com.taobao.ugcvision.element.decoration.IDecoration;
import com.taobao.ugcvision.element.decoration.IDecorationEventListener;
import com.taobao.ugcvision.script.models.AudioModel;
import com.taobao.ugcvision.script.models.BaseModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.ImageModel;
import com.taobao.ugcvision.script.models.MaskModel;
import com.taobao.ugcvision.script.models.ShapeModel;
import com.taobao.ugcvision.script.models.TransitionModel;
import com.taobao.ugcvision.script.models.VideoModel;
import com.taobao.ugcvision.script.models.VisualBaseModel;
import com.taobao.ugcvision.widgets.DecorEditLayout;
import com.taobao.ugcvision.widgets.NDecorEditLayout;
import com.taobao.ugcvision.widgets.NEditableElement;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UgcWorker implements IWorker {

    protected long position = 0;
    protected TimelineDirector director;

    /**
     * Root of the tree set on the GLRootView; seek and the VIDEO_MASK callbacks act on it.
     */
    MaskViewGroup maskGroup;
    TransViewGroup transitionView;

    GLRootViewRenderer renderer;

    private DecorEditLayout editLayout;
    /**
     * Live decorations keyed by model autoId. Weak references mean an entry can resolve to null,
     * and onDisappear only detaches and removes entries that still resolve.
     */
    private Map<String, WeakReference<IDecoration>> decorations = new HashMap<String, WeakReference<IDecoration>>();
    private IAttachContainer attachContainer;

    private IDecorationEventListener eventListener;

    private AudioPlayer audioPlayer = new AudioPlayer();

    /**
     * Registration happens before any view exists, so setupViews must run before the director
     * reports elements, because the callbacks use the view fields.
     */
    public UgcWorker(TimelineDirector director) {
        this.director = director;
        director.addWorker(this);
    }

    /**
     * setupViews casts this container and reads its native view, so this must run first. That
     * native view's first child must be an NDecorEditLayout.
     */
    public void attachView(NativeView nativeView) {
        attachContainer = new AttachContainer();
        ((AttachContainer) attachContainer).setNativeView(nativeView);
    }

    protected void stopAudio(AudioModel audioModel) {
        // Stops the single shared player whatever model is passed; the argument does not pick a
        // track.
        audioPlayer.stop();
    }

    @Override
    public void onScriptStart() {

    }

    @Override
    public void onAppear(ElementType type, Object object) {
        String typeS = String.valueOf(type);
        BaseModel data = (BaseModel) object;
        String log = "on appear:  type-->  " + typeS + " from: " + data.from + "   to: " + data.to;
        // Element types without a case are ignored here.
        switch (type) {
            case VIDEO:
                playVideo((VideoModel) object);
                break;
            case TRANSITION:
                TransitionModel m = (TransitionModel) object;
                // The transition starts at the director's current time and lasts the model's
                // duration, with its kind chosen by name.
                transitionView.addTransitionByName(director.getTime(), m.duration, m.typeName);
                break;
            case VIDEO_MASK:
                MaskModel mask = (MaskModel) object;
                // createMask may return null, which is the same value onDisappear passes to remove
                // a mask.
                AMask m2 = createMask(mask.maskId);
                maskGroup.setMask(m2);
                break;
            case DECORATE:
                DecorationModel decorationData = (DecorationModel) object;
                addDecoration(decorationData);
                break;
            case AUDIO:
                playAudio((AudioModel) object);
                break;
        }
    }

    @Override
    public void onDisappear(ElementType type, Object object) {
        String typeS = String.valueOf(type);
        BaseModel data = (BaseModel) object;
        String log = "on disappear:  type-->  " + typeS + " from: " + data.from + "   to: " + data.to;
        // TRANSITION has no case because transitions are added with their own duration.
        switch (type) {
            case VIDEO:
                stopVideo((VideoModel) object);
                break;
            case VIDEO_MASK:
                maskGroup.setMask((AMask) null);
                break;
            case DECORATE:
                // Looked up by the same autoId key that addDecoration stored the decoration under.
                String autoId = data.autoId;
                WeakReference<IDecoration> container1 = decorations.get(autoId);
                if (container1 != null && container1.get() != null) {
                    container1.get().detachFromLayer(attachContainer);
                    decorations.remove(autoId);
                }
                break;
            case AUDIO:
                stopAudio((AudioModel) object);
                break;
        }
    }

    /**
     * Each call builds new mask, edit and transition groups and sets the new mask group as the
     * root content.
     */
    public void setupViews(GLRootView root, GLRootViewRenderer renderer) {
        this.renderer = renderer;
        maskGroup = new MaskViewGroup(renderer);
        editLayout = new DecorEditLayout();

        transitionView = new TransViewGroup(renderer);
        transitionView.setTransitionEnabled(false);
        maskGroup.addView(transitionView, new GPUFrameLayout.LayoutParameter(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        maskGroup.addView(editLayout, new GPUFrameLayout.LayoutParameter(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        root.setContentView(maskGroup);
        editLayout.setEditListener(new DecorEditLayout.OnEditListner() {
            @Override
            public void onEditFinished(DecoratorElement decoratorElement) {
                // Position comes from the margins and size from width and height, copied with
                // scale and rotation before the director is told. For example, leftMargin 40 and
                // topMargin 120 store x=40 and y=120.
                GPUFrameLayout.LayoutParameter lp = (GPUFrameLayout.LayoutParameter) decoratorElement.layoutParams;
                VisualBaseModel de = decoratorElement.getData();
                de.scale = decoratorElement.getScaleX();
                de.rotate = decoratorElement.getRotation();
                de.x = lp.leftMargin;
                de.y = lp.topMargin;
                de.width = lp.width;
                de.height = lp.height;
                director.updateElement(ElementType.DECORATE, de);
            }

            @Override
            public void onRemove(DecoratorElement decoratorElement) {
                DecorationModel de = decoratorElement.getData();
                // Removal is reported to the director instead of being detached here.
                director.deleteElement(ElementType.DECORATE, de);
            }
        });

        ((AttachContainer) attachContainer).setGPUViewGroup(editLayout);
        // Wraps the container's native view as a GPU view so native decorations render inside the
        // same mask group.
        maskGroup.addView(GPUNativeView.fromNativeView(this.renderer, ((AttachContainer) attachContainer).getNativeView()),
                new GPUFrameLayout.LayoutParameter(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ((NDecorEditLayout) ((AttachContainer) attachContainer).getNativeView().getChildAt(0)).setOnEditListener(new NDecorEditLayout.OnEditListner() {
            @Override
            public void onEditFinished(NEditableElement child) {
                // Only children that are decorations carry a model, so any other child is ignored.
                if(!(child instanceof IDecoration)) {
                    return;
                }

                // These are Android frame params, unlike the GPU parameter type read by the other
                // listener.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

                VisualBaseModel de = ((IDecoration) child).getData();
                de.scale = child.getScaleX();
                de.rotate = child.getRotation();
                de.x = lp.leftMargin;
                de.y = lp.topMargin;
                de.width = lp.width;
                de.height = lp.height;
                director.updateElement(ElementType.DECORATE, de);
            }

            @Override
            public void onRemove(NEditableElement child) {
                if(!(child instanceof IDecoration)) {
                    return;
                }

                DecorationModel de = ((IDecoration) child).getData();

                director.deleteElement(ElementType.DECORATE, de);

            }
        });
    }

    /**
     * Moves the transition and mask playback to the given timeline position; subclasses extend
     * this by calling super.
     */
    public void seek(long position) {
        transitionView.onControlled(position);
        maskGroup.onControlled(position);
    }

    //region override paramters

    protected void playVideo(VideoModel data) {
        // Subclasses that receive VIDEO elements must override this, because the base version
        // throws.
        throw new NullPointerException();
    }

    protected void stopVideo(VideoModel data) {

    }

    //endregion

    protected void addDecoration(DecorationModel decorationData) {
        // The factory gets dispatchEvent as its callback so decoration events reach eventListener.
        // A null result means nothing is stored or attached.
        IDecoration ad = DecorationFactory.create(Utils.getContext(),
                director.getScriptPath(),
                decorationData,
                UgcWorker.this::dispatchEvent);
        if (ad == null) {
            return;
        }

        // Stored under autoId so that onDisappear can find and detach it.
        decorations.put(decorationData.autoId, new WeakReference<>(ad));
        ad.attachToLayer(attachContainer);
    }

    protected void playAudio(AudioModel audioModel) {
        audioPlayer.play(audioModel);
    }

    @Override
    public void onScriptFinish() {

    }

    protected void dispatchEvent(int code, IDecoration decoration, String eventName, Object arg) {
        // Events are dropped while no listener is set.
        if(eventListener != null) {
            eventListener.onEvent(code, decoration, eventName, arg);
        }
    }

    /**
     * 创建mask层
     * @param maskId 蒙层id
     * @return 生成的蒙层
     */
    private AMask createMask(String maskId) {
        // Without a matching model, or before setupViews sets the renderer, no mask is made and
        // null is returned.
        VisualBaseModel md = director.getVisualModel(maskId);
        if (md != null && renderer != null) {
            if (md instanceof ImageModel) {
                return new ImageMask(renderer, ImageLoader.loadImage(((ImageModel) md).src));
            } else if (md instanceof VideoModel) {
                VideoMask videoMask = new VideoMask(renderer, ((VideoModel) md).src);
                RGBMaskRule rule = new RGBMaskRule();
                // Adds one colour range, 0 to 0.21 on each of the three channels, as the rule for
                // the video mask.
                rule.addColorRange(0.0f, 0.21f, 0.0f, 0.21f, 0.0f, 0.21f);
                videoMask.setRule(rule);
                return videoMask;
            } else if (md instanceof ShapeModel) {
                // shape masks are not created here
            } else {
                return null;
            }
        }
        return null;
    }

    public void release() {
        //完全卸载当前剧本,清空资源
        audioPlayer.stop();
        // Resets the director's scene before unregistering this worker, then sets the position
        // back to zero.
        director.resetScene();
        director.deleteWorker(this);
        position = 0;
    }
}
