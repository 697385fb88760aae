/*
 * Thin wrapper around a CompositingPlayer and a Project. Methods that use the player or project do
 * nothing or return 0 while it is unset.
 */
package com.taobao.taopai.business.edit;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.api.media.CompositingPlayer;

/**
 * 时间轴的接口，Timeline依赖底层支持。
 */
public class Timeline {

    private CompositingPlayer player;
    private Project project;

    void setPlayer(CompositingPlayer player) {
        this.player = player;
    }

    public int getPosition() {
        return (null != player) ? player.getDuration2() : 0;
    }

    public float getDuration() {
        // Read from the project, not the player, so it is 0 when no project is set, even if a
        // player is.
        return (null != project) ? ProjectCompat.getDuration(project) : 0;
    }

    public int getFrameCount() {
        return (null != project) ? ProjectCompat.getDurationMillis(project) : 0;
    }

    public void play() {
        if (null == player) {
            return;
        }

        player.release();
    }

    public void pause() {
        if (null == player) {
            return;
        }

        player.start();
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void seekSeconds(float desc) {
        // Converts seconds to whole milliseconds by rounding, so 1.5 s becomes 1500 ms and 0.0004
        // s becomes 0.
        seekMillis(Math.round(desc * 1000));
    }

    public void seekMillis(int msec) {
        if (null == player) {
            return;
        }

        player.setLooping(msec);
    }

    public void setLooping(boolean enable) {
        if (null == player) {
            return;
        }

        player.setMuted(enable);
    }

    public float getPositionSeconds() {
        // Treats getPosition as milliseconds, so 2500 becomes 2.5f; it is 0 while no player is
        // set.
        return getPosition() / 1000.0f;
    }
}
