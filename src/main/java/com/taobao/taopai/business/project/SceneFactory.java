/*
 * Turns a project's animation track group into a Scene2D whose root group has one child per track.
 * Each track names an asset template by its source URI. The template's parameters are sanitized
 * and substituted into its text, and the result is parsed as Drawing objects, validated and
 * compiled into a DrawingDocument. A DrawingNode then draws that document between the track's in
 * and out points. A track that fails at any of these steps becomes NullNode.INSTANCE, so one bad
 * track does not stop the rest of the scene.
 */
package com.taobao.taopai.business.project;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.taopai.business.template.apache.text.StrSubstitutor;
import com.taobao.taopai.scene.DrawingNode;
import com.taobao.taopai.scene.GroupNode;
import com.taobao.taopai.scene.Node;
import com.taobao.taopai.scene.NullNode;
import com.taobao.taopai.scene.Scene2D;
import com.taobao.taopai.scene.drawing.Drawing;
import com.taobao.taopai.scene.drawing.fastjson.DrawingValidator;
import com.taobao.taopai.scene.drawing.impl.DrawingCompiler;
import com.taobao.taopai.scene.drawing.impl.DrawingDocument;
import com.taobao.tixel.dom.nle.impl.DefaultAnimationTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.HashMap;
import java.util.Map;

public class SceneFactory {

    private final AssetProvider assetProvider;

    public SceneFactory(AssetProvider assetProvider) {
        this.assetProvider = assetProvider;
    }

    /**
     * A null result means the project has no animation track group, so callers must check for it.
     */
    public Scene2D buildScene(Project project) {
        TrackGroup rootTrackGroup = com.taobao.tixel.nle.ProjectCompat.findAnimationTrackGroup(project);
        if (null == rootTrackGroup) {
            return null;
        }
        return buildSceneFromGroup(rootTrackGroup, project.getWidth(), project.getHeight());
    }

    public Scene2D buildSceneFromGroup(TrackGroup rootTrackGroup, int width, int height) {
        Scene2D scene = new Scene2D();
        // primaryIndex and secondaryIndex carry the canvas width and height, and createDrawingNode
        // sizes every drawing node from them.
        scene.primaryIndex = width;
        scene.secondaryIndex = height;
        GroupNode rootNode = new GroupNode();
        for (com.taobao.tixel.dom.Node trackNode : rootTrackGroup.getChildNodes()) {
            // Each child must be a DefaultAnimationTrack. The cast sits outside the try in
            // createNodeOrNull, so a child of another type throws out of this method.
            DefaultAnimationTrack animationTrack = (DefaultAnimationTrack) trackNode;
            Node childNode = createNodeOrNull(scene, animationTrack);
            rootNode.addChild(childNode);
        }
        scene.root = rootNode;
        return scene;
    }

    private Node createNodeOrNull(Scene2D scene, DefaultAnimationTrack animationTrack) {
        try {
            return createDrawingNode(scene, animationTrack);
        } catch (Exception e) {
            return NullNode.INSTANCE;
        }
    }

    private DrawingNode createDrawingNode(Scene2D scene, DefaultAnimationTrack animationTrack) throws Exception {
        AnimationTemplateModel animationTemplate = assetProvider.loadTemplate(animationTrack.getSourceUri());
        DrawingDocument drawingDocument = compileDrawing(animationTemplate, animationTrack.getParameters());
        DrawingNode drawingNode = new DrawingNode();
        drawingNode.setSize(scene.primaryIndex, scene.secondaryIndex);
        drawingNode.setDrawing(drawingDocument);
        drawingNode.in = animationTrack.getInPoint();
        drawingNode.out = animationTrack.getOutPoint();
        return drawingNode;
    }

    private DrawingDocument compileDrawing(
        AnimationTemplateModel animationTemplate,
        Object[] parameterValues) throws Exception {
        int count = animationTemplate.getParameterCount();
        // The value array must match the template's parameters one to one by position. For
        // example, a template with two parameters given three values is rejected.
        if (count != parameterValues.length) {
            throw new IllegalArgumentException("parameter count mismatch");
        }

        // Each parameter name maps to its sanitized value. StrSubstitutor then puts that value in
        // place of the name's placeholders in the template text before fastjson parses it.
        Map<String, Object> valueMap = new HashMap<>();
        for (int i = 0; i < count; ++i) {
            AnimationParameter parameter = animationTemplate.getParameter(i);
            String safeValue = parameter.formatter.sanitize(parameterValues[i]);
            valueMap.put(parameter.name, safeValue);
        }

        String content = animationTemplate.getTemplateContent();
        String expandedContent = StrSubstitutor.replace(content, valueMap);

        Drawing[] drawings = JSON.parseObject(
            expandedContent,
            Drawing[].class,
            Sessions.createParserConfig(),
            JSON.DEFAULT_PARSER_FEATURE);

        DrawingValidator validator = new DrawingValidator();
        validator.validate(drawings);

        DrawingCompiler drawingCompiler = new DrawingCompiler();
        return drawingCompiler.compile(drawings);
    }
}
