/*
 * Creates editing sessions over one project and keeps that project in step when a session commits.
 * Every session it makes shares its plugin list and reports commits through one callback. That
 * callback swaps in the committed project and hands it to the session client. It then passes the
 * project to the compositor context or, when there is none, straight to the player of the player
 * wrap.
 */
package com.taobao.taopai.container.edit;

import android.content.Context;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaEditorManager:创建MediaEditorSession，并在会话数据变更时同步project
 */

public class MediaEditorManager {

    private Context context;
    private Project project;
    private CompositingPlayerWrap playerWrap;
    private SessionClient sessionClient;
    private CompositorContext compositorContext;
    List<IPlugin> plugins = new ArrayList<IPlugin>();
    public MediaEditorManager(Context context, SessionClient sessionClient,
                              Project project, CompositingPlayerWrap playerWrap) {
        this.context = context;
        this.project = project;
        this.playerWrap = playerWrap;
        this.sessionClient = sessionClient;
    }

    /**
     * Edits go through the compositor context; its supply's compositor is the player wrap when the
     * supply is a video one.
     */
    public MediaEditorManager(SessionClient sessionClient, Project project, CompositorContext compositorContext) {
        this.project = project;
        this.sessionClient = sessionClient;
        this.compositorContext = compositorContext;
        Object compositor = compositorContext.getComposotor();
        // Any other compositor leaves playerWrap null, and sessions made from it then run their
        // editors without a player.
        if (compositor instanceof CompositingPlayerWrap) {
            this.playerWrap = (CompositingPlayerWrap) compositor;
        }
    }

    /**
     * The plugin answers the sessions' sendCommand under its name, in sessions made before and
     * after.
     */
    public void addPlugin(IPlugin plugin) {
        plugins.add(plugin);
    }

    public void release() {
        // Sessions hold this same list, so after release sendCommand in any of them finds no
        // plugin.
        plugins.clear();
    }

    /**
     * Runs on commit or notifyCloneCommitted of any session from this manager; with the first
     * constructor there is no compositor context, so this path needs a non-null player wrap.
     */
    MediaEditorSession.IDataOperationCallback sessionCallback = new MediaEditorSession.IDataOperationCallback() {
        @Override
        public void onDataOperationChange(Project project) {
            MediaEditorManager.this.project = project;
            sessionClient.setProject(MediaEditorManager.this.project);
            if (compositorContext != null) {
                compositorContext.dataOperationChange(MediaEditorManager.this.project);
            } else {
                playerWrap.getPlayer().setProject(MediaEditorManager.this.project);
            }
        }
    };
    private MediaEditorSession editorSession;

    /**
     * The one session of a page that edits through this manager's compositor, made on first use.
     */
    public MediaEditorSession getEditorSession() {
        if (editorSession == null) {
            editorSession = createSession();
        }
        return editorSession;
    }

    /**
     * Each call builds a fresh session from the manager's current project, which after a commit is
     * the project last passed to the callback; getEditorSession keeps only the first one made
     * through it.
     */
    public MediaEditorSession createSession(){
        MediaEditorSession session = new MediaEditorSession(context,sessionClient,project,playerWrap,plugins);
        session.setDataOperationCallback(sessionCallback);
        return session;
    }
}
