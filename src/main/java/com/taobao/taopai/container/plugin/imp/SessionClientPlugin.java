/*
 * Sets up the session from an Intent, registers the project's last video track with the clip
 * manager, and then tells the modules about it. The path and the updated clip list are sent under
 * record_state_video_extra_add.
 */
package com.taobao.taopai.container.plugin.imp;

import android.content.Intent;
import android.util.ArrayMap;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.edit.IPlugin;
import com.taobao.taopai.container.record.CustomModuleManager;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.Map;

public class SessionClientPlugin implements IPlugin {


    public static String PLUGIN_NAME = "plugin_sessionClient";

    private SessionClient sessionClient;
    private TPClipManager clipManager;
    private CustomModuleManager moduleManager;

    public SessionClientPlugin(SessionClient sessionClient, TPClipManager clipManager, CustomModuleManager moduleManager) {
        this.sessionClient = sessionClient;
        this.clipManager = clipManager;
        this.moduleManager = moduleManager;

    }

    @Override
    public void excute(Object obj, PluginCallback callback) {

        // Inputs that are not an Intent are ignored, and no path invokes the callback.
        if (obj instanceof Intent) {
            sessionClient.initialize((Intent) obj);
            Node videoRoot = ProjectCompat.getVideoGroup(sessionClient.getProject());
            // Returns without notifying anyone when the project has no video group or the group
            // has no children.
            if (videoRoot == null) {
                return;
            } else {
                // Only the last child is used, and it is cast to VideoTrack, so that child must be
                // a video track.
                VideoTrack videoTrack = (VideoTrack) videoRoot.getLastChild();
                if (videoTrack == null) return;
                clipManager.addClip(videoTrack.getPath());
                Map map = new ArrayMap();
                map.put("path", videoTrack.getPath());
                map.put("clip", clipManager.getClips());
                moduleManager.updateModuleState("record_state_video_extra_add",map);
            }
        }

    }

    @Override
    public String getName() {
        return PLUGIN_NAME;
    }


}
