/*
 * Builds a project's track tree from per-image slots. The caller first reserves slots, then fills
 * each slot by index with an image path, transform, tags, a filter and pasters. `build()` then
 * wraps every slot's group under a new root group and sets that root on the project. Matrix, tag
 * and filter data are stored as JSON strings in the tracks' extras maps. A slot index must already
 * be reserved before any setter uses it, since every setter reads `slots.get(slotIndex)`.
 */
package com.taobao.taopai.business.draft;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.tag.TagManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DraftHelper {

    /**
     * One slot per image; the list order becomes the order of the slot groups under the root in
     * `build()`.
     */
    private ArrayList<TrackSlot> slots = new ArrayList<>(16);

    private Project project;

    public DraftHelper(@NonNull Project project) {
        this.project = project;
    }

    /**
     * Adds slots until there are at least the given number of them
     */
    public void reserveSlots(int n) {
        // Adds `n - count` slots, so nothing is added when `n` is not above the current size; for
        // example, with 3 slots and n = 5, two slots are created from the project's document.
        final TixelDocument doc = project.getDocument();
        final int count = slots.size();
        for (int i = 0; i < n - count; i++) {
            slots.add(new TrackSlot(doc));
        }
    }

    public void setImageTransform(int slotIndex, Matrix matrix, int orientation, RectF crop) {
        final ImageTrack image = slots.get(slotIndex).image;
        if (null == image) {
            return;
        }
        // A null matrix returns before orientation and crop are applied, so the track keeps its
        // earlier values for all three.
        if (null == matrix) {
            return;
        }

        image.setOrientation(orientation);
        image.setCropRect(crop);

        SerializableMatrix m = new SerializableMatrix(matrix);

        // The matrix is wrapped in `SerializableMatrix` before JSON encoding and stored under
        // "draft_key_matrix".
        Map<String, String> extras = ensureExtras(image);
        extras.put("draft_key_matrix", JSON.toJSONString(m));
    }

    @NonNull
    public Map<String, String> ensureExtras(Track image) {

        if (null == image.getExtras()) {
            image.setExtras(new HashMap<String, String>(16));
        }

        return image.getExtras();
    }

    public void setTagInfo(int slotIndex, TagManager tagManager) {
        if (null == tagManager) {
            return;
        }

        final ImageTrack image = slots.get(slotIndex).image;

        if (null == image) {
            return;
        }

        final JSONArray tagInfo = tagManager.toJsonArray();

        // A null or empty tag array writes nothing, so a tag value stored earlier for this slot is
        // kept.
        if (null != tagInfo && tagInfo.size() > 0) {
            Map<String, String> extras = ensureExtras(image);
            extras.put("draft_key_tag", tagInfo.toJSONString());
        }
    }

    /**
     * Pasters are collected in the slot and only become children of its group when `build()` runs,
     * in the order they were added.
     */
    public void addPaster(int slotIndex, Paster paster,
                          float s, float angle, Point point) {
        TrackSlot slot = slots.get(slotIndex);

        final ArrayList<PasterTrack> pasters = slot.pasters;
        if (null == pasters) {
            return;
        }

        PasterTrack p = slot.document.createNode(PasterTrack.class);
        p.setScale(s);
        p.setRotationZ(angle, 3);
        p.setPosition(point);
        p.setSourceUri(paster.getImgUrl());

        pasters.add(p);
    }

    /**
     * The filter info is JSON-encoded and stored in the filter track's extras under
     * "draft_key_filter_info".
     */
    public void setFilterInfo(int slotIndex, FilterRes1 filterInfo) {
        final FilterTrack filter = slots.get(slotIndex).filter;
        Map<String, String> extras = ensureExtras(filter);
        extras.put("draft_key_filter_info", JSON.toJSONString(filterInfo));
    }

    public void setImagePath(int slotIndex, String imagePath) {

        // An empty path or a path to a missing file is ignored, leaving the image track's path
        // unchanged.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        File f = new File(imagePath);
        if (!f.exists()) {
            return;
        }

        slots.get(slotIndex).image.setPath(imagePath);
    }

    public Project build() {
        // Each call creates a fresh root; the slot groups themselves are reused and refilled by
        // `assemble()`.
        TrackGroup root = project.getDocument().createNode(TrackGroup.class);
        for(TrackSlot slot: slots) {
            root.appendChild(slot.assemble());
        }

        project.setRootTrack(root);

        return project;
    }

    /**
     * Tracks of one image: filter, image and pasters under a single group
     */
    private class TrackSlot {
        private final ImageTrack image;
        private final TrackGroup group;
        private final FilterTrack filter;
        private ArrayList<PasterTrack> pasters = new ArrayList<>(8);
        private final Document document;

        public TrackSlot(Document document) {
            this.document = document;
            image = document.createNode(ImageTrack.class);
            group = document.createNode(TrackGroup.class);
            filter = document.createNode(FilterTrack.class);
        }

        /**
         * Children are added in the order filter, image, then pasters.
         */
        private TrackGroup assemble() {
            // Clearing first keeps a second `build()` from appending the same filter, image and
            // pasters again.
            ProjectCompat.clearGroup(this.group);

            group.appendChild(filter);
            group.appendChild(image);

            for (PasterTrack paster : pasters) {
                group.appendChild(paster);
            }

            return group;
        }
    }
}
