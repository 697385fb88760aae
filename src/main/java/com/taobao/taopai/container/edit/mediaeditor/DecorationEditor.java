/*
 * Manages the project's text, image and sticker decorations, chosen by the type strings
 * "type_font", "type_image" and "type_paster". Apply and remove switch on a Decoration's type,
 * pass it to private helpers that check the track's class before calling ProjectCompat, then
 * notify observers with a per-type id. getDecorations builds fresh Decoration wrappers from the
 * document on each call and derives visible from each track's shard mask. setDecorationVisible
 * writes that mask back as 1 or 0, and commit re-runs setTypeVisible for all three types. A type
 * string that matches no case does nothing in any switch.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public class DecorationEditor extends BaseObservable implements IMediaEditor {
    private Project project;
    private CompositingPlayer player;

    public DecorationEditor(Project project, CompositingPlayer mPlayer) {
        this.project = project;
        this.player = mPlayer;
    }

    /**
     * Plain holder pairing a type string with its track. On add, visible is written into the
     * track's shard mask; in getDecorations it is read back from that mask.
     */
    public static class Decoration {
        //type : FONT   IMAGE    PASTER
        public String type;

        public Track track;

        // text true false
        public boolean visible = false;

    }

    public void applyDecoration(Decoration decoration) {

        // The type must be non-null, because a switch on a null String throws
        // NullPointerException. The notification below fires even when the helper skips a null
        // track or one of the wrong class.
        switch (decoration.type) {
        case "type_font":
            addText(decoration);
            notifyPropertyChanged(11);
            break;

        case "type_image":
            addImage(decoration);
            notifyPropertyChanged(12);
            break;

        case "type_paster":
            replacePaster(decoration);
            notifyPropertyChanged(14);
            break;

        }

    }

    public void removeDecoration(Decoration decoration) {

        switch (decoration.type) {
        case "type_font":
            removeText(decoration);
            notifyPropertyChanged(11);

            break;

        case "type_image":
            removeImage(decoration);
            notifyPropertyChanged(12);
            break;

        case "type_paster":
            removePaster(decoration);
            notifyPropertyChanged(14);

            break;

        }

    }

    @Override
    public void commit() {
        //刷新一次所有轨道上的 ShardMask
        setTypeVisible("type_font", true);
        setTypeVisible("type_image", true);
        setTypeVisible("type_paster", true);
    }

    @Override
    public String getType() {
        return DecorationEditor.class.getName();
    }

    public List<Decoration> getDecorations(String type) {
        List<Decoration> list = new ArrayList<>();
        switch (type) {
        case "type_font":
            Node textGroup = ProjectCompat.getTextGroup(project);
            // A missing or childless text group gives an empty list rather than null.
            if (null != textGroup && textGroup.getChildNodes().getLength() > 0) {
                for (Node textTrack : textGroup.getChildNodes()) {
                    Decoration decoration = new Decoration();
                    decoration.type = "type_font";
                    decoration.track = (TextTrack)textTrack;
                    // player.getHeight() is the player's shard mask (DefaultCompositingPlayer),
                    // so the track is visible only when the two masks share exactly bit 0.
                    decoration.visible = (((((TextTrack)textTrack).getShardMask() & player.getHeight()) == 1) ? true : false);
                    list.add(decoration);
                }

            }
            break;

        case "type_image":
            TrackGroup imageGroup = ProjectCompat.getImageGroup(project);
            for (Node imageTrack : imageGroup.getChildNodes()) {
                Decoration decoration = new Decoration();
                decoration.type = "type_image";
                decoration.track = (ImageTrack)imageTrack;
                // Worked example: a track mask of 1 against a player value of 3 gives 1 & 3 = 1,
                // so visible is true. Against 2 it gives 1 & 2 = 0, so false. A track mask of 3
                // against 3 gives 3, which is not 1, so also false.
                decoration.visible = (((((ImageTrack)imageTrack).getShardMask() & player.getHeight()) == 1) ? true : false);
                list.add(decoration);

            }
            break;

        case "type_paster":
            // The project has at most one sticker track, so this case yields zero or one
            // Decoration.
            StickerTrack stickerTrack = ProjectCompat.getStickerTrack(project);
            if (null != stickerTrack) {

                Decoration decoration = new Decoration();
                decoration.type = "type_paster";
                decoration.track = stickerTrack;
                decoration.visible = (((stickerTrack.getShardMask() & player.getHeight()) == 1) ? true : false);
                list.add(decoration);

            }
            break;

        }

        return list;
    }

    public void clearDecorationType(String type) {
        switch (type) {
        case "type_font":
            ProjectCompat.clearTexts(project);
            notifyPropertyChanged(11);

            break;

        case "type_image":
            ProjectCompat.clearImages(project);
            notifyPropertyChanged(12);
            break;

        case "type_paster":
            // replaceNodeOfType is given null as the replacement for the StickerTrack node in the
            // root group, and the player is then sought so the sticker change shows.
            ProjectCompat.replaceNodeOfType(project.getDocument().getRootTrackGroup(), StickerTrack.class, null);
            player.seekTo(8);
            notifyPropertyChanged(14);

            break;

        }

    }

    /**
     * 文字显隐
     * @param textDecoration
     * @param visible true false
     */
    public void setDecorationVisible(Decoration textDecoration, boolean visible) {
        // Visible maps to mask 1 and hidden maps to 0. Only text decorations trigger a seek here;
        // callers that change image or sticker visibility get no seek from this method.
        textDecoration.track.setShardMask(visible ? 1 : 0);

        if ("type_font".equals(textDecoration.type)) {
            player.seekTo(64);
        }
    }

    public void setTypeVisible(String type, boolean visible) {
        switch (type) {
        case "type_font":
            // Each text track already gets a seek inside setDecorationVisible. The seek after the
            // loop runs even when there are no text tracks.
            for (Decoration textDecoration : getDecorations("type_font")) {
                setDecorationVisible(textDecoration, visible);
            }
            player.seekTo(64);
            break;

        case "type_image":
            for (Decoration imageDecoration : getDecorations("type_image")) {
                setDecorationVisible(imageDecoration, true);
            }
            break;

        case "type_paster":
            for (Decoration paster : getDecorations("type_paster")) {
                setDecorationVisible(paster, true);
            }
            break;

        }

    }

    private void addText(Decoration decoration) {
        if (null != decoration.track && decoration.track instanceof TextTrack) {
            // The mask is set before the track is handed to ProjectCompat.addText, so it enters
            // the project with its visibility already applied. A track that is not a TextTrack,
            // including null, is ignored.
            decoration.track.setShardMask((decoration.visible ? 1 : 0));
            ProjectCompat.addText(project, (TextTrack)decoration.track);
        }
    }

    private void removeText(Decoration decoration) {
        if (null != decoration.track && decoration.track instanceof TextTrack) {
            ProjectCompat.removeText(project, (TextTrack)decoration.track);

        }

    }

    private void addImage(Decoration decoration) {
        if (null != decoration.track && decoration.track instanceof ImageTrack) {
            decoration.track.setShardMask((decoration.visible ? 1 : 0));
            ProjectCompat.addImage(project, (ImageTrack)decoration.track);
        }

    }

    private void removeImage(Decoration decoration) {
        if (null != decoration.track && decoration.track instanceof ImageTrack) {
            ProjectCompat.removeImage(project, (ImageTrack)decoration.track);
        }

    }

    private void replacePaster(Decoration decoration) {
        if (null != decoration.track && decoration.track instanceof StickerTrack) {
            // The decoration's sticker becomes the single StickerTrack under the root group, and
            // the seek runs only when a sticker was actually given.
            decoration.track.setShardMask((decoration.visible ? 1 : 0));
            ProjectCompat.replaceNodeOfType(project.getDocument().getRootTrackGroup(), StickerTrack.class, (StickerTrack)decoration.track);
            player.seekTo(8);
        }

    }

    private void removePaster(Decoration decoration) {
        if (null != decoration.track && decoration.track instanceof StickerTrack) {

            // The current sticker is read from the project instead of trusting the decoration, so
            // a decoration whose path no longer matches leaves the project unchanged.
            StickerTrack stickerTrack = ProjectCompat.getStickerTrack(project);
            // Removes the sticker only when its path matches the current sticker. If the project
            // has no sticker, nothing is removed.
            if (null != stickerTrack && stickerTrack.getPath().equals((((StickerTrack)decoration.track).getPath()))) {
                ProjectCompat.replaceNodeOfType(project.getDocument().getRootTrackGroup(), StickerTrack.class, null);
                player.seekTo(8);
            }
        }

    }

    /**
     * 提供 text track
     */
    public TextTrack getTextTrack() {
        // Each call returns the track that ProjectCompat.createTextTrack gives back. addText
        // accepts only TextTrack instances, so this result can be wrapped in a "type_font"
        // Decoration for applyDecoration.
        return ProjectCompat.createTextTrack(project);
    }
}
