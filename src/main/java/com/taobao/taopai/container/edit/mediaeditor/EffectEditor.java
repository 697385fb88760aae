/*
 * Applies special effects and filters to the project and keeps, for each type string, the Effect
 * objects applied through it. applyEffect first records the effect at the front of its type's
 * list. It then either inserts an EffectTrack's effect into the effect group or sets a FilterRes1
 * as the project filter. trackGroup keeps the group produced by the last in-group insert and is
 * reset to null by an out-of-group insert. clearEffectType drops the record, and for special
 * effects it also asks ProjectCompat to update the effect group.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.edit.EffectTrackEditor;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectEditor extends BaseObservable implements IMediaEditor {

    /**
     * For "type_speffect" the target must be an EffectTrack, and for "type_filter" a FilterRes1.
     * refresh only controls whether a filter change seeks the player. inGroup decides whether the
     * inserted group becomes the overlay group or the project's effect group.
     */
    public static class Effect {
        public String type;
        public Object target;
        public boolean refresh = true;
        public boolean inGroup = false;
    }

    private Project project;
    private CompositingPlayer player;
    private TrackGroup trackGroup;

    public EffectEditor(Project project, CompositingPlayer mPlayer) {
        this.project = project;
        this.player = mPlayer;
    }

    /**
     * The effects applied through this editor, by type, the last one first.
     */
    private final Map<String, List<Effect>> appliedEffects = new HashMap<>();

    /**
     * Returns null, not an empty list, for a type that was never applied or has been cleared.
     */
    public List<Effect> getEffects(String type) {
        return appliedEffects.get(type);
    }

    public void applyEffect(Effect effect) {
        List<Effect> effects = appliedEffects.get(effect.type);
        if (effects == null) {
            effects = new ArrayList<>();
            appliedEffects.put(effect.type, effects);
        }
        // Inserting at index 0 keeps the newest first: applying A then B gives [B, A]. The record
        // is made before the switch, so effects of unknown type, and filters with a non-FilterRes1
        // target, are still recorded.
        effects.add(0, effect);

        switch (effect.type) {
        case "type_speffect":

            commitEffect(effect);

            break;

        case "type_filter":
            if (effect.target != null && effect.target instanceof FilterRes1) {
                ProjectCompat.setEditorFilter(project, (FilterRes1)effect.target);
                if (effect.refresh)
                    player.seekTo(1);
                notifyPropertyChanged(9);
            }
            break;


        }

    }

    private void commitEffect(Effect effect) {
        TixelDocument document = project.getDocument();
        TrackGroup effectGroup = ProjectCompat.getEffectGroup(project);

        // The cast throws ClassCastException when the target is not an EffectTrack. A null target
        // passes the cast, and the getEffect call below then throws NullPointerException.
        EffectTrack effectTrack = (EffectTrack)effect.target;
        // Both branches insert into the current effect group. The in-group result only becomes the
        // overlay, the project group is left as is, and playback is unmuted. Otherwise the result
        // replaces the effect group, the overlay is cleared and playback is muted.
        if (effect.inGroup) {
            trackGroup = EffectTrackEditor.insertEffect(document, effectGroup, effectTrack.getEffect(), effectTrack.getInPoint(), effectTrack.getOutPoint());
            ProjectCompat.setEffectOverlayGroup(project, trackGroup);
            player.seekTo(128);
            player.setMuted(false);
            player.start();

        }
        else {
            trackGroup = null;
            TrackGroup appliedEffectGroup = EffectTrackEditor.insertEffect(document, effectGroup, effectTrack.getEffect(), effectTrack.getInPoint(), effectTrack.getOutPoint());
            ProjectCompat.setEffectGroup(project, appliedEffectGroup);

            ProjectCompat.setEffectOverlayGroup(project, (TrackGroup)null);

            player.seekTo(128);
            player.setMuted(true);
            player.start();
        }

        notifyPropertyChanged(10);

    }

    public EffectTrack createEffectTrack() {
        TixelDocument document = project.getDocument();
        return document.createNode(EffectTrack.class);
    }

    @Bindable
    @Nullable
    public TrackGroup getTrackGroup() {
        return trackGroup;
    }

    /**
     * return  project effect  track group;
     */
    @Bindable
    @Nullable
    public TrackGroup getProjectTrackGroup() {
        // Returns null instead of throwing when the editor was built without a project.
        return project != null?ProjectCompat.getEffectGroup(project):null;
    }

    @Override
    public void commit() {

    }

    @Override
    public String getType() {
        return EffectEditor.class.getName();
    }

    public void clearEffectType(String type) {
        // The record is removed for any type, but the filter case leaves the project's filter and
        // the player untouched.
        appliedEffects.remove(type);
        switch (type) {
        case "type_speffect":
            ProjectCompat.updateEffectGroup(project);
            player.seekTo(128);

            notifyPropertyChanged(10);
            break;

        case "type_filter":
            break;

        }

    }
}
