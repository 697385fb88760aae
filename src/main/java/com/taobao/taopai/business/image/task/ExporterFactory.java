/*
 * Reads the current filter, beauty, face-shape and sticker state from a MediaEditorSession and
 * copies it into a new ImageExporter.Builder. For each kind, only the first entry of the editor's
 * list is used. A null or empty list leaves that builder field null, which ImageExporter then
 * treats as disabled.
 */
package com.taobao.taopai.business.image.task;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.util.List;

/**
 * 用于为ImageExporter 创建ImageExporter.Builder
 * Create data for ImageExporter.Builder
 */
public class ExporterFactory {

    /**
     * The returned builder carries only effect settings. The caller still has to supply the bitmap
     * (and, if needed, sizes and rotation) before build, because ImageExporter.setup does nothing
     * without a usable bitmap.
     */
    public static ImageExporter.Builder createBuilder(MediaEditorSession session) {
        EffectEditor effectEditor = session.getEffectEditor();
        DecorationEditor decorationEditor = session.getDecorationEditor();

        // filter
        List<EffectEditor.Effect> filterEffect = effectEditor.getEffects("type_filter");
        FilterRes1 filter = null;
        if (filterEffect != null && filterEffect.size() > 0) {
            // The cast assumes every "type_filter" target is a FilterRes1; any other target type
            // throws ClassCastException here.
            filter = (FilterRes1) filterEffect.get(0).target;
        }

        // beauty
        List<EffectEditor.Effect> beautyEffect = effectEditor.getEffects("type_beauty");
        BeautyData beauty = null;
        if (beautyEffect != null && beautyEffect.size() > 0) {
            beauty = (BeautyData) beautyEffect.get(0).target;
        }

        //beautyShape
        List<EffectEditor.Effect> beautyShapeEffect = effectEditor.getEffects("type_beautyshape");
        ShapeData shape = null;
        if (beautyShapeEffect != null && beautyShapeEffect.size() > 0) {
            shape = (ShapeData) beautyShapeEffect.get(0).target;
        }

        // sticker
        List<DecorationEditor.Decoration> decorationEffect = decorationEditor.getDecorations("type_paster");
        StickerTrack stickerTrack = null;
        if (decorationEffect != null && decorationEffect.size() > 0) {
            // The sticker node is copied so the exporter can attach it to its own project
            // document without moving it out of the editing session's tree.
            stickerTrack = (StickerTrack) decorationEffect.get(0).track.cloneNode();
        }

        ImageExporter.Builder builder = new ImageExporter.Builder();
        builder.setFilter(filter);
        builder.setBeauty(beauty);
        builder.setShape(shape);
        builder.setStickerTrack(stickerTrack);
        return builder;
    }
}
