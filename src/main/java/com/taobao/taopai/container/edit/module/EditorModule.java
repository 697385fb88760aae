/*
 * Base class for editor modules. It holds the session and parameters the manager assigns through
 * chained setters, and offers empty lifecycle hooks for subclasses to override; init is
 * package-private, so only same-package code can trigger onInit.
 */
package com.taobao.taopai.container.edit.module;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.edit.MediaEditorSession;

import org.json.JSONObject;

public abstract class EditorModule {
    private MediaEditorSession editorSession;
    private TaopaiParams params;

    /**
     * The JSON configuration argument is ignored here; subclasses can read it in their own
     * constructors.
     */
    public EditorModule(JSONObject jsonObject) {
    }

    public final EditorModule setSession(MediaEditorSession mediaEditorSession) {
        this.editorSession = mediaEditorSession;
        return this;
    }

    void init() {
        onInit();
    }

    public void onStart() {
    }

    protected void onInit() {
    }

    public void onStop() {
    }

    public final MediaEditorSession getSession() {
        return this.editorSession;
    }

    public final TaopaiParams getParams() {
        return this.params;
    }

    public final EditorModule setParams(TaopaiParams taopaiParams) {
        this.params = taopaiParams;
        return this;
    }
}
