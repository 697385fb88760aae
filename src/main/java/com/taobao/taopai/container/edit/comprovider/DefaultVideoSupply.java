/*
 * Turns CompositorSupply change notifications into calls on a CompositingPlayer taken from a
 * CompositingPlayerWrap. Each track change seeks the player to a power-of-two value (filter 1,
 * sticker 8, audio 16, primary audio 32, text 64, effect 128, video cut 512), while beauty and
 * beauty-shape changes do nothing.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.container.edit.CompositingPlayerWrap;
import com.taobao.tixel.api.media.CompositingPlayer;

public class DefaultVideoSupply extends AbstractVideoSupply {
    private CompositingPlayer player;
    private CompositingPlayerWrap playerWrap;

    /**
     * The player is fetched once here. Later methods use this cached reference, except
     * dataOperationChange, which asks the wrapper again.
     */
    public DefaultVideoSupply(CompositingPlayerWrap playerWrap) {
        this.playerWrap = playerWrap;
        player = playerWrap.getPlayer();
    }




    @Override
    public void audioTrackChange() {
        player.seekTo(16);
    }

    @Override
    public void beautyShapeTrackChange() {
    }

    @Override
    public void beautyTrackChange() {
    }

    @Override
    public void dataOperationChange(Project project) {
        playerWrap.getPlayer().setProject(project);
    }

    @Override
    public void effectTrackChange() {
        player.seekTo(128);
    }

    @Override
    public void filterTrackChange() {
        player.seekTo(1);
    }

    @Override
    public Object getComposotor() {
        return playerWrap;
    }

    @Override
    public int maskCompare(int track) {
        return track&player.getHeight();
    }

    @Override
    public void play(boolean play) {
        // start runs on every call, including play false; the flag only sets whether playback
        // proceeds when ready.
        player.start();
        player.setPlayWhenReady(play);
    }

    @Override
    public void primaryAudioTrackChange() {
        player.seekTo(32);
    }

    @Override
    public void stickerTrackChange() {
        player.seekTo(8);
    }

    @Override
    public void textTrackChange() {
        player.seekTo(64);
    }

    @Override
    public void videoCut() {
        player.seekTo(512);
        player.start();
    }
}
