/*
 * Holds the timeline of a video script: visual, audio, decoration, transition and mask models,
 * plus optional head and tail visuals. For a given time it reports which models appear or
 * disappear, delegating to ModelFilter. Models are keyed by autoId: adding replaces an entry with
 * the same autoId by a deep clone, and otherwise appends the given object. Visual order matters,
 * since appending a visual moves the tail to follow it, rebuildTransitions places transitions at
 * each visual's end, and removeFrom trims lists from their ends. resetAppearing clears the
 * isAppearing flags on all lists and on head and tail together.
 */
package com.taobao.ugcvision.script;

import android.text.TextUtils;
import android.util.Pair;

import com.rits.cloning.Cloner;
import com.taobao.ugcvision.script.ModelFilter.FilterResult;
import com.taobao.ugcvision.script.models.AudioModel;
import com.taobao.ugcvision.script.models.BaseModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.DefsModel;
import com.taobao.ugcvision.script.models.ImageModel;
import com.taobao.ugcvision.script.models.MaskModel;
import com.taobao.ugcvision.script.models.ShapeModel;
import com.taobao.ugcvision.script.models.TextModel;
import com.taobao.ugcvision.script.models.TransitionModel;
import com.taobao.ugcvision.script.models.VideoModel;
import com.taobao.ugcvision.script.models.VisualBaseModel;

import java.util.ArrayList;
import java.util.List;

public class StandardScript {

    /**
     * Optional visuals kept outside visuals; collectVisuals reports the head before and the tail
     * after the listed visuals.
     */
    VisualBaseModel headModel;
    VisualBaseModel tailModel;

    DefsModel defs;
    List<DecorationModel> decorations = new ArrayList<>();
    List<VisualBaseModel> visuals = new ArrayList<>();
    List<AudioModel> audios = new ArrayList<>();
    List<TransitionModel> transitions = new ArrayList<>();
    List<MaskModel> masks = new ArrayList<>();
    /**
     * Time spans in addRange call order; the second value of the last pair is the script end time,
     * and removeFrom drops pairs from the end.
     */
    List<Pair<Long, Long>> ranges = new ArrayList<>();
    /**
     * Decorations that takeAppearingDecorations hands out once each; they are replaced wholesale
     * by setOverlayDecorations and never filtered by time.
     */
    List<DecorationModel> overlayDecorations = new ArrayList<>();
    String scriptPath;
    private ModelFilter filter = new ModelFilter();
    /**
     * Makes deep copies for replacements, for transitions built by rebuildTransitions and for
     * handed-out overlay decorations, so those copies share no state with their source.
     */
    private Cloner cloner = new Cloner();

    /**
     * Head and tail are checked apart from ModelFilter.filter; appearing is tested first, so a
     * model counted as appearing is not also listed as disappearing for the same time.
     */
    private FilterResult<VisualBaseModel> collectVisuals(long time) {
        FilterResult<VisualBaseModel> visualFilterResult = filter.filter(visuals, time);
        VisualBaseModel headModel = this.headModel;
        if (headModel != null) {
            if (filter.checkAppearing(headModel, time)) {
                visualFilterResult.appeared.add(0, this.headModel);
            } else if (filter.checkDisappearing(this.headModel, time)) {
                visualFilterResult.disappeared.add(0, this.headModel);
            }
        }
        VisualBaseModel tailModel = this.tailModel;
        if (tailModel != null) {
            if (filter.checkAppearing(tailModel, time)) {
                visualFilterResult.appeared.add(this.tailModel);
            } else if (filter.checkDisappearing(this.tailModel, time)) {
                visualFilterResult.disappeared.add(this.tailModel);
            }
        }
        return visualFilterResult;
    }

    public void setDefs(DefsModel defs) {
        this.defs = defs;
    }

    public void ignoreLabel(String label) {
    }

    public void removeDecoration(DecorationModel model) {
        removeModel(decorations, model);
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    /**
     * Runs the full visual collection and keeps only ImageModel entries; getTexts and getVideos do
     * the same for their own types, so each call filters all visuals again.
     */
    public FilterResult<ImageModel> getImages(long time) {
        FilterResult<VisualBaseModel> filterResult = collectVisuals(time);
        FilterResult<ImageModel> result = new FilterResult<>();
        for (VisualBaseModel model : filterResult.appeared) {
            if (model instanceof ImageModel) {
                result.appeared.add((ImageModel) model);
            }
        }
        for (VisualBaseModel model : filterResult.disappeared) {
            if (model instanceof ImageModel) {
                result.disappeared.add((ImageModel) model);
            }
        }
        return result;
    }

    public FilterResult<TextModel> getTexts(long time) {
        FilterResult<VisualBaseModel> filterResult = collectVisuals(time);
        FilterResult<TextModel> result = new FilterResult<>();
        for (VisualBaseModel model : filterResult.appeared) {
            if (model instanceof TextModel) {
                result.appeared.add((TextModel) model);
            }
        }
        for (VisualBaseModel model : filterResult.disappeared) {
            if (model instanceof TextModel) {
                result.disappeared.add((TextModel) model);
            }
        }
        return result;
    }

    public FilterResult<TransitionModel> getTransitions(long time) {
        return filter.filter(transitions, time);
    }

    public FilterResult<VideoModel> getVideos(long time) {
        FilterResult<VisualBaseModel> filterResult = collectVisuals(time);
        FilterResult<VideoModel> result = new FilterResult<>();
        for (VisualBaseModel model : filterResult.appeared) {
            if (model instanceof VideoModel) {
                result.appeared.add((VideoModel) model);
            }
        }
        for (VisualBaseModel model : filterResult.disappeared) {
            if (model instanceof VideoModel) {
                result.disappeared.add((VideoModel) model);
            }
        }
        return result;
    }

    public FilterResult<MaskModel> getMasks(long time) {
        return filter.filter(masks, time);
    }

    public void addMask(MaskModel model) {
        addModel(masks, model);
    }

    public void setTailModel(VisualBaseModel tailModel) {
        this.tailModel = tailModel;
    }

    public void updateDecoration(DecorationModel model) {
        replaceModel(decorations, model);
    }

    public void addDecoration(DecorationModel model) {
        addModel(decorations, model);
    }

    /**
     * Zero when no range was added; otherwise the end of the most recently added range, not the
     * largest end.
     */
    public long getEndTime() {
        if (ranges.isEmpty()) {
            return 0;
        }
        return ranges.get(ranges.size() - 1).second;
    }

    public FilterResult<DecorationModel> getDecorations(long time) {
        return filter.filter(decorations, time);
    }

    public void setHeadModel(VisualBaseModel headModel) {
        this.headModel = headModel;
    }

    /**
     * Each overlay decoration is returned once: the original is flagged isAppearing and a deep
     * clone is handed out, so later calls skip it until resetAppearing clears the flag. Nothing is
     * ever put in disappeared.
     */
    public FilterResult<DecorationModel> takeAppearingDecorations() {
        FilterResult<DecorationModel> appearResult = new FilterResult<>();
        for (DecorationModel decoration : overlayDecorations) {
            if (decoration.isAppearing){
                continue;
            }
            decoration.isAppearing = true;

            DecorationModel decorationModel = cloneModel(decoration);
            appearResult.appeared.add(decorationModel);
        }
        return appearResult;
    }

    public void addVideo(VideoModel videoModel) {
        appendVisual(videoModel);
    }

    public void removeVideo(VideoModel videoModel) {
        removeModel(visuals, videoModel);
    }

    public void addImage(ImageModel imageModel) {
        appendVisual(imageModel);
    }

    public void removeImage(ImageModel imageModel) {
        removeModel(visuals, imageModel);
    }

    public void addText(TextModel textModel) {
        appendVisual(textModel);
    }

    public void removeText(TextModel textModel) {
        removeModel(visuals, textModel);
    }

    /**
     * Null leaves the current list in place; a non-null list is kept by reference, so
     * takeAppearingDecorations sets flags directly on the caller's objects.
     */
    public void setOverlayDecorations(List<DecorationModel> decorations) {
        if (decorations != null) {
            this.overlayDecorations = decorations;
        }
    }

    public void removeAudio(AudioModel audioModel) {
        removeModel(audios, audioModel);
    }

    /**
     * Matches by autoId and puts a deep clone of model in the old entry's position; returns false
     * when no entry has that autoId.
     */
    private <T extends BaseModel> boolean replaceModel(List<T> sourceList, T model) {
        int index = indexOfModel(sourceList, model);
        if (index >= 0) {
            sourceList.set(index, cloner.deepClone(model));
            return true;
        }
        return false;
    }

    /**
     * Uses the to of the last visual in list order, which is not necessarily the latest end; with
     * no visuals it falls back to the head's end, then to 0.
     */
    public long getVisualEndTime() {
        VisualBaseModel lastModel = null;
        if (visuals.isEmpty()) {
            lastModel = headModel;
        } else {
            lastModel = visuals.get(visuals.size() - 1);
        }
        if (lastModel == null) {
            return 0;
        }
        return lastModel.to;
    }

    public FilterResult<AudioModel> getAudios(long time) {
        return filter.filter(audios, time);
    }

    /**
     * Afterwards takeAppearingDecorations hands out every overlay decoration again.
     */
    public void resetAppearing() {
        resetAppearingFlags(audios);
        resetAppearingFlags(visuals);
        resetAppearingFlags(decorations);
        resetAppearingFlags(overlayDecorations);
        resetAppearingFlags(transitions);
        resetAppearingFlags(masks);
        if (headModel != null) {
            headModel.isAppearing = false;
        }
        if (tailModel != null) {
            tailModel.isAppearing = false;
        }
    }

    /**
     * A new visual, or one replacing an entry with the same autoId, moves the tail to start where
     * this visual ends while keeping its length. Example: a tail at 0–2000 and a visual ending at
     * 9000 give a tail at 9000–11000.
     */
    private void appendVisual(VisualBaseModel model) {
        addModel(visuals, model);
        long endTime = model.to;
        if (tailModel != null) {
            long tailDuration = tailModel.to - tailModel.from;
            tailModel.from = endTime;
            tailModel.to = tailModel.from + tailDuration;
            endTime = tailModel.to;
        }
    }

    /**
     * 重新构建所有的转场
     */
    public void rebuildTransitions(TransitionModel transition) {
        // With no visuals, the existing transitions are kept.
        if (visuals.isEmpty()) {
            return;
        }
        // One transition goes between each pair of consecutive visuals, so n visuals give n−1
        // transitions, each a deep clone of the template that starts at the earlier visual's end.
        // Example: three visuals, the first two ending at 3000 and 6000, and duration 500 give
        // 3000–3500 and 6000–6500.
        transitions.clear();
        final int len = visuals.size();
        for (int i = 0; i < len - 1; i++) {
            final VisualBaseModel model = visuals.get(i);
            final TransitionModel trans = cloner.deepClone(transition);
            trans.from = model.to;
            trans.to = trans.from + trans.duration;
            transitions.add(trans);
        }
    }

    public boolean isScriptPathEmpty() {
        return TextUtils.isEmpty(scriptPath);
    }

    public void addRange(long from, long to) {
        Pair<Long, Long> durationPair = new Pair<>(from, to);
        ranges.add(durationPair);
    }

    /**
     * Only trailing models are removed: each list is walked from its end and stops at the first
     * model that starts before time. Masks and overlay decorations are left untouched.
     */
    public void removeFrom(long time) {
        removeModelsFrom(audios, time);
        removeModelsFrom(visuals, time);
        removeModelsFrom(decorations, time);
        removeModelsFrom(transitions, time);
        // Ranges are trimmed the same way, dropping trailing ranges that start at or after time.
        // Example: ranges 0–5000 and 5000–9000 with time 5000 leave only 0–5000.
        int i = ranges.size() - 1;
        while (i >= 0) {
            Pair<Long, Long> longLongPair = ranges.get(i);
            if (longLongPair.first >= time) {
                ranges.remove(i);
                i--;
            } else {
                break;
            }
        }
    }

    public void updateVideo(VideoModel videoModel) {
        replaceModel(visuals, videoModel);
    }

    private <T extends BaseModel> void removeModel(List<T> sourceList, T model) {
        int index = indexOfModel(sourceList, model);
        if (index >= 0) {
            sourceList.remove(index);
        }
    }

    public void updateImage(ImageModel imageModel) {
        replaceModel(visuals, imageModel);
    }

    public void updateText(TextModel textModel) {
        replaceModel(visuals, textModel);
    }

    private <T extends BaseModel> void resetAppearingFlags(List<T> appearingFlags) {
        if (appearingFlags == null) {
            return;
        }
        for (T appearingFlag : appearingFlags) {
            appearingFlag.isAppearing = false;
        }
    }

    public void updateAudio(AudioModel audioModel) {
        replaceModel(audios, audioModel);
    }

    /**
     * Linear search by autoId; TextUtils.equals treats two null ids as equal, so a model without
     * an autoId matches the first entry that also has none.
     */
    private <T extends BaseModel> int indexOfModel(List<T> sourceList, T model) {
        final int count = sourceList.size();
        for (int i = 0; i < count; i++) {
            T source = sourceList.get(i);
            if (TextUtils.equals(source.autoId, model.autoId)) {
                return i;
            }
        }
        return -1;
    }

    public void addAudio(AudioModel audioModel) {
        addModel(audios, audioModel);
    }

    public void addTransition(TransitionModel transition) {
        addModel(transitions, transition);
    }

    /**
     * Searches defs images, then shapes, then videos, and returns the first model whose id equals
     * lastVideoId. The result is the defs object itself, not a copy, and is null when defs is
     * unset or nothing matches.
     */
    public VisualBaseModel findVisualById(String lastVideoId) {
        if (defs == null) {
            return null;
        }
        if (defs.images != null) {
            for (ImageModel image : defs.images) {
                if (TextUtils.equals(lastVideoId, image.id)) {
                    return image;
                }
            }
        }
        if (defs.shapes != null) {
            for (ShapeModel shape : defs.shapes) {
                if (TextUtils.equals(lastVideoId, shape.id)) {
                    return shape;
                }
            }
        }
        if (defs.videos != null) {
            for (VideoModel videoModel : defs.videos) {
                if (TextUtils.equals(lastVideoId, videoModel.id)) {
                    return videoModel;
                }
            }
        }
        return null;
    }

    /**
     * An entry with the same autoId is replaced by a deep clone; otherwise the given object itself
     * is appended, so later edits to it show in the script.
     */
    private <T extends BaseModel> void addModel(List<T> sourceList, T model) {
        if (!replaceModel(sourceList, model)) {
            sourceList.add(model);
        }
    }

    protected <T> T cloneModel(T model) {
        return cloner.deepClone(model);
    }

    /**
     * Stops at the first model, counting from the end, that starts before time; entries before it
     * are kept whatever their start.
     */
    private <T extends BaseModel> void removeModelsFrom(List<T> sourceList, long time) {
        for (int i = sourceList.size() - 1; i >= 0; i--) {
            T model = sourceList.get(i);
            if (model.from >= time) {
                sourceList.remove(i);
            } else {
                break;
            }
        }
    }
}
