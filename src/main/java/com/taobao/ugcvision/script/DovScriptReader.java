/*
 * Loads a JSON script into a ScriptModel and steps through its stage's scenes. Each scene handed
 * out is a fresh deep copy with repeat set to 1 and a new timestamp-based autoId spread over its
 * parts. The reader's state is the parsed script, the current scene index and the loaded path, and
 * reset clears all three. nextScene and previousScene change the stored scenes' repeat counters to
 * track progress, and nextScene also changes placeholder time windows, so the order of calls
 * matters. createStandardScript sums up the loaded script as head and tail videos, defs and
 * overlay decorations.
 */
package com.taobao.ugcvision.script;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rits.cloning.Cloner;
import com.taobao.gpuview.Log;
import com.taobao.ugcvision.Utils;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.PostProcessModel;
import com.taobao.ugcvision.script.models.SceneModel;
import com.taobao.ugcvision.script.models.ScriptModel;
import com.taobao.ugcvision.script.models.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class DovScriptReader implements IScriptReader {

    private ScriptModel script;

    /**
     * Index of the scene being played. nextScene moves it forward only when the current scene is
     * not a repeating placeholder, and previousScene moves it back.
     */
    private int sceneIndex;

    private String currentScriptPath;

    /**
     * Used for every scene handed out, so callers never hold the stored models that carry the
     * counters.
     */
    private Cloner cloner = new Cloner();

    private VideoModel getFirstVideo() {
        // The head video comes only from a first scene that has a video and is not a placeholder.
        // Otherwise the result is null.
        if (script != null && script.stage != null && script.stage.scenes != null && !script.stage.scenes.isEmpty()) {
            SceneModel scene = script.stage.scenes.get(0);
            if (scene.video != null && !scene.placeholder) {
                return scene.video;
            }
        }
        return null;
    }

    private VideoModel getLastVideo() {
        if (script != null && script.stage != null && script.stage.scenes != null && !script.stage.scenes.isEmpty()) {
            // Same rule as the head video, applied to the last scene.
            int lastIndex = script.stage.scenes.size() - 1;
            SceneModel scene = script.stage.scenes.get(lastIndex);
            if (scene.video != null && !scene.placeholder) {
                return scene.video;
            }
        }
        return null;
    }

    private List<DecorationModel> collectDecorations() {
        // Needs a loaded script, since script is read without a null check. Decors of each
        // post-process are joined in order, and post-processes without decors are skipped. The
        // result is null, not an empty list, when the stage or its post-process list is missing.
        if (script.stage != null && script.stage.postProcesses != null) {
            List<DecorationModel> decorations = new ArrayList<>();
            for (PostProcessModel process : script.stage.postProcesses) {
                List<DecorationModel> decos = process.decors;
                if (decos == null) {
                    continue;
                }
                decorations.addAll(decos);
            }
            return decorations;
        }
        return null;
    }

    @Override
    public StandardScript createStandardScript() {
        // Call only after isScriptLoadSuccess returns true, because script's name and version are
        // read directly.
        StandardScript meta = new StandardScript();
        meta.setHeadModel(getFirstVideo());
        meta.setTailModel(getLastVideo());
        meta.ignoreLabel(script.name);
        meta.setScriptPath(script.version);
        if (script != null && script.defs != null) {
            meta.setDefs(script.defs);
        }
        List<DecorationModel> decorationModels = collectDecorations();
        // When the result is null, the overlay decorations of the StandardScript are not set.
        if (decorationModels != null) {
            meta.setOverlayDecorations(decorationModels);
        }
        return meta;
    }

    @Override
    public boolean isScriptLoadSuccess() {
        return script != null;
    }

    @Override
    public void loadScript(Context context, String path) {
        // A repeated load of the current path returns at once and keeps the scene index.
        if (TextUtils.equals(currentScriptPath, path)) {
            return;
        }
        // Running reset first drops the old script and sets the index to 0, even if the new text
        // then fails to parse.
        reset();

        // The path is recorded before parsing, so after a failed parse a later call with the same
        // path also returns early and script stays null.
        currentScriptPath = path;
        // Sources are tried in order: ScriptResourceMgr, then assets, then the path as a plain
        // file. Each is tried only when the one before gave empty text.
        String json = ScriptResourceMgr.readScriptJson(context, path);
        if (TextUtils.isEmpty(json)) {
            // 尝试从asset中读取
            json = Utils.readAssetText(context, path);
        }

        if (TextUtils.isEmpty(json)) {
            json = Utils.readFileText(path);
        }

        try {
            // A parse failure is only printed. script stays null, which isScriptLoadSuccess
            // reports as false.
            script = JSON.parseObject(json, ScriptModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SceneModel nextScene() {
        if (script == null || script.stage == null) {
            Log.debug("DovScriptReader", "next scene null --- 1");
            return null;
        }
        SceneModel scene = null;
        if (script.stage.scenes != null) {
            // Past the end of the list, the last scene is returned again and no counter changes.
            if (sceneIndex < script.stage.scenes.size()) {
                scene = script.stage.scenes.get(sceneIndex);
                // originRepeat records the repeat count the first time a scene is read, which
                // previousScene uses as its limit. A scene whose repeat is 0 keeps originRepeat at
                // 0 and is checked again on the next visit.
                if (scene.originRepeat == 0) {
                    scene.originRepeat = scene.repeat;
                }
                // A placeholder with repeats left stays current, and each call uses up one repeat.
                // For example, with repeat 3 the same placeholder is returned three times, with
                // repeat 2, 1 and 0, and the fourth call moves on.
                if (scene.placeholder && scene.repeat != 0) {
                    scene.repeat -= 1;
                    if (scene.video != null) {
                        Log.info("DovScriptReader", "next scene --->  1 : " + scene.video.src + "   repeat: " + scene.repeat + "   index: " + sceneIndex);
                    }
                    // Both ends move by the window's length: with from 0 and to 10, from becomes
                    // 10 and to becomes 20.
                    long duration = scene.to - scene.from;
                    scene.from += duration;
                    scene.to += duration;
                    return prepareScene(scene);
                }
            } else {
                Log.debug("DovScriptReader", "next scene return last one");
                return prepareScene(script.stage.scenes.get(script.stage.scenes.size()-1));
            }

        } else {
            Log.debug("DovScriptReader", "next scene null --- 1");
            return null;
        }

        // Reached when the current scene is not a placeholder, or is a placeholder with no repeats
        // left.
        sceneIndex++;

        if (script.stage.scenes.size() > sceneIndex ) {
            scene = script.stage.scenes.get(sceneIndex);
            if (scene.originRepeat == 0) {
                scene.originRepeat = scene.repeat;
            }
            // The next scene must have repeats left. A scene whose repeat is 0 here is treated as
            // invalid data and throws.
            if (scene.repeat != 0) {
                scene.repeat -= 1;
                if (scene.video != null) {
                    Log.info("DovScriptReader", "next scene --->  2 : " + scene.video.src + "   repeat: " + scene.repeat + "   index: " + sceneIndex);
                }
                // The index now rests on this scene. If it is a placeholder with repeats left, the
                // next call returns it again.
                return prepareScene(scene);
            } else {
                throw new RuntimeException("数据不合法！");
            }
        } else {
            Log.error("DovScriptReader","next scene null --- 3");
            // With no scene after the current one, the last scene is returned without advancing.
            return prepareScene(script.stage.scenes.get(script.stage.scenes.size()-1));
        }
    }

    /***
     * 跳转到上一个scene
     * @return SceneModel
     */
    @Override
    public SceneModel previousScene() {

        if (script == null || script.stage == null) {
            return null;
        }
        SceneModel scene = null;
        if (script.stage.scenes != null) {
            scene = script.stage.scenes.get(sceneIndex);
            // While the current scene has used repeats, one is given back and the same scene stays
            // current. For example, with originRepeat 3 and repeat 1, repeat becomes 2. Otherwise
            // the index steps back and the earlier scene gets one repeat back.
            if (scene.repeat < scene.originRepeat) {
                scene.repeat += 1;
            } else {
                sceneIndex--;
                scene = script.stage.scenes.get(sceneIndex);
                scene.repeat += 1;
            }
            // Unlike nextScene, this returns the stored model itself, without a copy, a repeat
            // reset or a new autoId.
            return scene;
        }

        return null;
    }

    @Override
    public void reset() {
        script = null;
        currentScriptPath = null;
        sceneIndex = 0;
    }

    private SceneModel prepareScene(SceneModel md) {
        // The deep copy has its repeat forced to 1, while the stored scene keeps its remaining
        // count. The log prints the stored model's id.
        SceneModel scene = cloner.deepClone(md);
        scene.repeat = 1;
        Log.info("DovScriptReader", "return scene auto id: " + md.id);
        return assignAutoId(scene);
    }

    /**
     * Stamps one timestamp id on the scene and on its audio, video, transition and each
     * decoration, so all parts of a handed-out scene share it.
     */
    private SceneModel assignAutoId(SceneModel scene) {
        String aid = Utils.getTimestamp();
        scene.autoId = aid;
        if (scene.audio != null) {
            scene.audio.autoId = aid;
        }
        if (scene.video != null) {
            scene.video.autoId = aid;
        }
        if (scene.transition != null) {
            scene.transition.autoId = aid;
        }
        if (scene.decors != null) {
            for (DecorationModel model : scene.decors) {
                model.autoId = aid;
            }
        }

        return scene;
    }
}
