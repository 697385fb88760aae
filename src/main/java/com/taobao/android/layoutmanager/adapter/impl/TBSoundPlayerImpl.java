/*
 * Looks up a raw resource by name in the app's package and plays it with a MediaPlayer that
 * releases itself when playback completes.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.Context;
import android.media.MediaPlayer;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ISoundPlayer;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

/**
 * Plays the app's raw sound of the name once; a name with no sound plays nothing.
 */
public class TBSoundPlayerImpl implements ISoundPlayer {
    @Override
    public void play(String name) {
        Context context = TNodeEngine.getContext();
        // getIdentifier returns 0 when no raw resource has this name, e.g. "beep" with no
        // res/raw/beep file.
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return;
        }
        // create returns null when the player cannot be prepared, so that case also plays nothing.
        MediaPlayer player = MediaPlayer.create(context, id);
        if (player == null) {
            return;
        }
        // Releasing on completion is what frees the player, since no reference to it is kept after
        // play returns.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
