/*
 * Builds and keeps a scene tree for a stage: a scene holds a root group, and the constructor gives
 * that root four fixed children (a background texture, a media group, a drawing element and a
 * video element). Text and image tracks become extra root children. Each update call first
 * detaches the elements it made last time, then rebuilds them from the given tracks. Text bounds
 * are scaled by the size from setSize at the moment of the text update, so setSize should come
 * first.
 */
package com.taobao.taopai.stage;

import android.text.TextUtils;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.scene.Scene2D;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.TextTrack;

import java.util.ArrayList;

class StageComposer {

    final TextRasterizer rasterizer = new TextRasterizer();

    final ArrayList<TextLineElement> textLines = new ArrayList<>();

    final ArrayList<TextureElement> imageElements = new ArrayList<>();

    final ColorFilterElement colorFilter = new ColorFilterElement();

    final SkinBeautifierElement skinBeautifier = new SkinBeautifierElement();

    final FaceShaperElement faceShaper = new FaceShaperElement();

    /**
     * Stage size starts at 1, so text bounds stay in unscaled track units until setSize is called.
     */
    private int width = 1;

    private int height = 1;

    final SceneElement scene = new SceneElement();

    final GroupElement root = new GroupElement();

    final TextureElement background;

    final GroupElement mediaGroup;

    final DrawingElement drawing;

    final VideoElement video;

    StageComposer() {
        this.scene.addChild(root);

        this.background = new TextureElement();
        this.root.addChild(background);

        this.mediaGroup = new GroupElement();
        this.root.addChild(mediaGroup);

        this.drawing = new DrawingElement();
        this.root.addChild(drawing);

        this.video = new VideoElement();
        this.root.addChild(video);

        this.background.setAlpha(Float.NaN);
    }

    /**
     * Only stores the size; text already placed keeps its old bounds until updateTextTracks runs
     * again.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void updateTextTracks(TextTrack[] textTracks, int assetShardMask) {

        // Detaching the previous text elements first keeps repeated calls from stacking
        // duplicates; a null array therefore leaves no text at all.
        for (TextLineElement textLine : this.textLines) {
            this.root.removeChild(textLine);
        }
        this.textLines.clear();

        if (null == textTracks) {
            return;
        }

        for (TextTrack textTrack : textTracks) {
            // A track is kept only if its shard mask shares a bit with the asset mask, e.g. 0b10 &
            // 0b01 = 0 skips it, while 0b11 & 0b01 keeps it.
            if (0 == (textTrack.getShardMask() & assetShardMask)) {
                Log.verboseFormatted("Composition", "ignored masked TextElement: %s", textTrack.getName());
                continue;
            }

            TextLineElement text = new TextLineElement(this.rasterizer);
            text.setText(textTrack.getText());
            text.setStyle(textTrack.getFontSize(), textTrack.getTextColor(), textTrack.getTypeface());

            this.root.addChild(text);

            text.setInPoint(textTrack.getInPoint());
            text.setOutPoint(textTrack.getOutPoint());

            // Track edges are fractions of the stage, e.g. left 0.25 on a 720 wide stage gives x =
            // 180.
            float width = this.width;
            float height = this.height;
            text.setBounds(
                    textTrack.getLeftValue() * width,
                    textTrack.getTopValue() * height,
                    textTrack.getRightValue() * width,
                    textTrack.getBottomValue() * height);

            this.textLines.add(text);
        }

    }

    public void updateImageTracks(ImageTrack[] imageTracks) {
        for (TextureElement image : this.imageElements) {
            this.root.removeChild(image);
        }
        this.imageElements.clear();

        if (null == imageTracks) {
            return;
        }

        for (ImageTrack imageTrack : imageTracks) {
            final String url = imageTrack.getPath();
            // Tracks with a null or empty path are skipped; unlike text bounds, size and position
            // are passed through unscaled.
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            TextureElement image = new TextureElement();
            this.root.addChild(image);

            image.setBitmapPath(url);
            image.setSize(imageTrack.getWidth(), imageTrack.getHeight());
            image.setPosition(imageTrack.getPositionX(), imageTrack.getPositionY());
            this.imageElements.add(image);
        }
    }

    public void setScene(Scene2D scene) {
        this.drawing.setScene(scene);
    }

    public void refresh() {
        this.scene.release();
    }

}
