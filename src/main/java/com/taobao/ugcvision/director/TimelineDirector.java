/*
 * Keeps a scripted timeline and tells registered IWorkers which elements appear or disappear. In
 * record mode it moves scene by scene through an IScriptReader: sceneStart stamps the next scene
 * with the current time, sceneFinish writes that scene's decorations, transition, mask and range
 * into the StandardScript, and sceneCancel rolls the scene back. In edit and mix modes, seek asks
 * the StandardScript which elements enter or leave at a time and dispatches them. Worker
 * notifications run on the main thread, posted there when called from elsewhere, and seek also
 * drives the shared UgcAnimatorHandler frame clock.
 */
package com.taobao.ugcvision.director;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.ugcvision.Utils;
import com.taobao.ugcvision.animator.UgcAnimatorHandler;
import com.taobao.ugcvision.element.ElementType;
import com.taobao.ugcvision.script.IScriptReader;
import com.taobao.ugcvision.script.ModelFilter;
import com.taobao.ugcvision.script.ScriptReaderFactory;
import com.taobao.ugcvision.script.StandardScript;
import com.taobao.ugcvision.script.models.AudioModel;
import com.taobao.ugcvision.script.models.BaseModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.ImageModel;
import com.taobao.ugcvision.script.models.MaskModel;
import com.taobao.ugcvision.script.models.SceneModel;
import com.taobao.ugcvision.script.models.TextModel;
import com.taobao.ugcvision.script.models.TransitionModel;
import com.taobao.ugcvision.script.models.VideoModel;
import com.taobao.ugcvision.script.models.VisualBaseModel;

import java.util.ArrayList;
import java.util.List;

public class TimelineDirector implements IHardDirector {

    private List<IWorker> workers = new ArrayList<>();
    private String scriptPath;

    /**
     * Stays RECORD_MODE until onReady sets a mode, and it selects behaviour in deleteElement,
     * onReady and seek.
     */
    private int mode = RECORD_MODE;
    /**
     * Transition added through addElement while recording. The next sceneFinish applies it in
     * place of the scene's own transition and then clears it.
     */
    private TransitionModel transition;
    /**
     * Timeline position in ms. It stays -1 until sceneStart (on a fresh start) or seek sets it,
     * and sceneFinish uses it as the scene end.
     */
    private long time = -1;
    /**
     * While true, sceneStart resets time to 0. A finished scene clears it, and resetScene sets it
     * again.
     */
    private boolean fromStart = true;
    private Handler mainHandler;
    private SceneModel currentScene;
    private IScriptReader scriptReader;
    private StandardScript standardScript;

    /**
     * Builds the reader and an empty StandardScript, then loads the script once. onReady may
     * reload it and replace the StandardScript.
     */
    public TimelineDirector(String source) {
        scriptReader = ScriptReaderFactory.create(null);
        standardScript = new StandardScript();
        scriptPath = source;
        mainHandler = new Handler(Looper.getMainLooper());
        readScript(scriptPath);
    }

    //仅适用于当前scene范围内
    private void removeDecoration(DecorationModel target) {
        // Matches by autoId and removes only the last matching entry. No worker is notified.
        if (currentScene == null || currentScene.decors == null || target == null) {
            return;
        }
        for (int i = currentScene.decors.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(currentScene.decors.get(i).autoId, target.autoId)) {
                currentScene.decors.remove(i);
                return;
            }
        }
    }

    private void notifyDisappear(ElementType type, Object target) {
        // The worker list is read when the runnable runs, which is later if the call came from a
        // background thread.
        runOnMainThread(() -> {
            for (IWorker worker : workers) {
                worker.onDisappear(type, target);
            }
        });
    }

    private void removeSceneElements() {
        // Needs a non-null currentScene. It only notifies workers and leaves the StandardScript
        // unchanged.
        if (currentScene.decors != null && !currentScene.decors.isEmpty()) {
            for (DecorationModel decor : currentScene.decors) {
                notifyDisappear(ElementType.DECORATE, decor);
            }
        }

        if (currentScene.audio != null) {
            notifyDisappear(ElementType.AUDIO, currentScene.audio);
        }
    }

    private void notifyAppear(ElementType type, Object target) {
        runOnMainThread(() -> {
            for (IWorker worker : workers) {
                worker.onAppear(type, target);
            }
        });
    }

    private SceneModel nextScene() {
        // sceneStart dereferences the stored scene, so the reader must still have a scene to
        // return.
        currentScene = scriptReader.nextScene();
        return currentScene;
    }

    private void notifyScriptStart() {
        runOnMainThread(() -> {
            for (IWorker worker : workers) {
                worker.onScriptStart();
            }
        });
    }

    @Override
    public void addElement(ElementType type, Object newElement) {
        switch (type) {
            case VIDEO:
                VideoModel video = (VideoModel) newElement;
                // Each added element gets a timestamp-based autoId, which later lookups and
                // removals match on.
                video.autoId = Utils.getTimestamp();
                // Videos are appended to the end of the visual track and last as long as the
                // source file. Example: a visual end of 5000 and a 3000 ms file give 5000..8000.
                video.from = standardScript.getVisualEndTime();
                long videoDuration = Utils.getVideoDuration(video.src);
                video.to = video.from + videoDuration;
                standardScript.addVideo(video);
                break;
            case AUDIO:
                AudioModel audio = (AudioModel) newElement;
                audio.autoId = Utils.getTimestamp();
                standardScript.addAudio(audio);
                break;
            case IMAGE:
                ImageModel image = (ImageModel) newElement;
                image.autoId = Utils.getTimestamp();
                // Keeps the image's given length but moves it to the visual end. Example: from
                // 1000, to 3000, with an end of 8000, gives 8000..10000.
                long offsetTime = image.to - image.from;
                image.from = standardScript.getVisualEndTime();
                image.to = image.from + offsetTime;
                standardScript.addImage(image);
                break;
            case TEXT:
                TextModel text = (TextModel) newElement;
                text.autoId = Utils.getTimestamp();
                // Same move-to-end rule as images, keeping the text's length.
                long textTime = text.to - text.from;
                text.from = standardScript.getVisualEndTime();
                text.to = text.from + textTime;
                standardScript.addText(text);
                break;
            case DECORATE:
                DecorationModel decoration = (DecorationModel) newElement;
                // Decorations and audio keep their own from/to times and are not appended.
                decoration.autoId = Utils.getTimestamp();
                standardScript.addDecoration(decoration);
                break;
            case TRANSITION:
                TransitionModel transition = (TransitionModel) newElement;
                transition.autoId = Utils.getTimestamp();
                // Held for the next sceneFinish as well as used to rebuild the script's
                // transitions.
                this.transition = transition;
                standardScript.rebuildTransitions(transition);
                break;
            default:
                break;
        }
    }

    @Override
    public void addWorker(IWorker worker) {
        workers.add(worker);
    }

    public String getScriptPath() {
        return scriptPath;
    }

    @Override
    public void deleteElement(ElementType type, Object removeElement) {
        switch (type) {
            case VIDEO:
                standardScript.removeVideo((VideoModel) removeElement);
                break;
            case AUDIO:
                standardScript.removeAudio((AudioModel) removeElement);
                break;
            case IMAGE:
                standardScript.removeImage((ImageModel) removeElement);
                break;
            case TEXT:
                standardScript.removeText((TextModel) removeElement);
                break;
            case DECORATE:
                // While recording, a decoration is removed only from the current scene's list, so
                // sceneFinish won't write it. Other modes remove it from the script.
                if (mode == RECORD_MODE) {
                    removeDecoration((DecorationModel) removeElement);
                } else {
                    standardScript.removeDecoration((DecorationModel) removeElement);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void deleteWorker(IWorker worker) {
        workers.remove(worker);
    }

    @Override
    public void onReady(int mode) {
        this.mode = mode;
        // The script is reloaded from scriptPath when recording, or when the StandardScript
        // reports an empty path, with the reader reset first. If loading fails, the previous
        // StandardScript is kept.
        if (this.mode == RECORD_MODE || standardScript.isScriptPathEmpty()) {
            scriptReader.reset();
            scriptReader.loadScript(Utils.getContext(), scriptPath);
            //只有加载成功才生成standardScript
            if (scriptReader.isScriptLoadSuccess()) {
                standardScript = scriptReader.createStandardScript();
            }
        }
        standardScript.resetAppearing();
        notifyScriptStart();
        // In mix mode the decorations that should already be showing are dispatched at once,
        // without waiting for a seek.
        if (this.mode == MIX_MODE) {
            dispatchFilterResult(ElementType.DECORATE, standardScript.takeAppearingDecorations());
        }
    }

    @Override
    public void readScript(String script) {
        // Only loads the script into the reader. The StandardScript is built from it in onReady.
        scriptReader.loadScript(Utils.getContext(), script);
    }

    @Override
    public void sceneCancel() {
        // Hides the scene's decorations and audio, truncates the script from the scene's start,
        // and moves time to the new script end so the next sceneStart begins there. Needs a
        // non-null currentScene.
        removeSceneElements();
        standardScript.removeFrom(currentScene.from);
        time = standardScript.getEndTime();
        currentScene = scriptReader.previousScene();
    }

    @Override
    public void sceneFinish() {
        // Nothing is recorded if the script failed to load.
        if (!scriptReader.isScriptLoadSuccess()) {
            return;
        }
        // Later sceneStart calls continue from the current time instead of 0.
        fromStart = false;
        // The scene ends at the time last set by seek, since sceneFinish does not advance time
        // itself.
        currentScene.to = getTime();
        if (currentScene.decors != null) {
            for (DecorationModel decor : currentScene.decors) {
                // Scene decorations span the whole scene once written to the script.
                decor.from = currentScene.from;
                decor.to = currentScene.to;
                standardScript.addDecoration(decor);
            }
        }
        if (transition != null) {
            // The pending transition wins over the scene's own. Example: a scene from 4000 with a
            // 500 ms transition gives 4000..4500.
            transition.from = currentScene.from;
            transition.to = transition.from + transition.duration;
            standardScript.addTransition(transition);
            transition = null;
        } else if (currentScene.transition != null) {
            currentScene.transition.from = currentScene.from;
            currentScene.transition.to = currentScene.transition.from + currentScene.transition.duration;
            standardScript.addTransition(currentScene.transition);
        }
        // A mask covering the whole scene is added only when the scene's video names a maskId.
        if (currentScene.video != null && !TextUtils.isEmpty(currentScene.video.maskId)) {
            MaskModel mask = new MaskModel();
            mask.maskId = currentScene.video.maskId;
            mask.from = currentScene.from;
            mask.to = currentScene.to;
            standardScript.addMask(mask);
        }
        standardScript.addRange(currentScene.from, currentScene.to);
        removeSceneElements();
    }

    @Override
    public void sceneStart() {
        if (!scriptReader.isScriptLoadSuccess()) {
            return;
        }
        // True for the first scene and after resetScene, so the timeline restarts at 0.
        if (fromStart) {
            time = 0;
        }
        nextScene();
        // The scene's end is filled in later by sceneFinish.
        currentScene.from = getTime();
        if (currentScene.decors != null && !currentScene.decors.isEmpty()) {
            for (DecorationModel decor : currentScene.decors) {
                notifyAppear(ElementType.DECORATE, decor);
            }
        }
        if (currentScene.audio != null) {
            notifyAppear(ElementType.AUDIO, currentScene.audio);
        }
    }

    @Override
    public void updateElement(ElementType type, Object updateElement) {
        // Delegates by type. Transitions and other types are ignored.
        switch (type) {
            case VIDEO:
                standardScript.updateVideo((VideoModel) updateElement);
                break;
            case AUDIO:
                standardScript.updateAudio((AudioModel) updateElement);
                break;
            case IMAGE:
                standardScript.updateImage((ImageModel) updateElement);
                break;
            case TEXT:
                standardScript.updateText((TextModel) updateElement);
                break;
            case DECORATE:
                standardScript.updateDecoration((DecorationModel) updateElement);
                break;
            default:
                break;
        }
    }

    public void resetScene() {
        // Decorations are hidden only while no scene has finished yet. Either way, the next
        // sceneStart restarts at time 0.
        if (fromStart && currentScene != null && currentScene.decors != null && !currentScene.decors.isEmpty()) {
            for (DecorationModel decor : currentScene.decors) {
                notifyDisappear(ElementType.DECORATE, decor);
            }
        }
        fromStart = true;
    }

    public void seek(long timeMs) {
        this.time = timeMs;
        // Edit and mix modes dispatch elements entering or leaving at timeMs. Record mode only
        // updates time and the animators.
        if (mode == EDIT_MODE) {
            dispatchElements(timeMs, true);
        } else if (mode == MIX_MODE) {
            dispatchElements(timeMs, false);
        }
        // Animators are driven in every mode, after element notifications have been queued or run.
        UgcAnimatorHandler.getInstance().setFrameTime(timeMs);
    }

    private void dispatchElements(long timeMs, boolean canFilter) {
        // Each track is queried in a fixed order: image, text, video, audio, decoration,
        // transition, mask.
        dispatchFilterResult(ElementType.IMAGE, standardScript.getImages(timeMs));
        dispatchFilterResult(ElementType.TEXT, standardScript.getTexts(timeMs));
        dispatchFilterResult(ElementType.VIDEO, standardScript.getVideos(timeMs));
        dispatchFilterResult(ElementType.AUDIO, standardScript.getAudios(timeMs));
        dispatchFilterResult(ElementType.DECORATE, standardScript.getDecorations(timeMs));
        dispatchFilterResult(ElementType.TRANSITION, standardScript.getTransitions(timeMs));
        dispatchFilterResult(ElementType.VIDEO_MASK, standardScript.getMasks(timeMs));
    }

    public long getTime() {
        return time;
    }

    private <T extends BaseModel> void dispatchFilterResult(ElementType type, ModelFilter.FilterResult<T> filterResult) {
        // For each type, disappearances are notified before appearances.
        for (T disappeared : filterResult.disappeared) {
            notifyDisappear(type, disappeared);
        }
        for (T appeared : filterResult.appeared) {
            notifyAppear(type, appeared);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs inline on the main thread. Otherwise it posts to the main handler, where runnables
        // execute later in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public VisualBaseModel getVisualModel(String targetId) {
        // Looks up a visual element in the StandardScript by its id.
        return standardScript.findVisualById(targetId);
    }
}
