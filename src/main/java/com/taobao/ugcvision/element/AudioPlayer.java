/*
 * Plays one looping audio track at a time from the app's assets, reusing the single MediaPlayer
 * created with the object. Each play call clears the previous track before it synchronously
 * prepares and starts the new one.
 */
package com.taobao.ugcvision.element;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.taobao.ugcvision.Utils;
import com.taobao.ugcvision.script.models.AudioModel;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {
    private MediaPlayer player;
  
    
    public AudioPlayer() {
        List<String> videoUris = new ArrayList<>();
        player = new MediaPlayer();
    }

    public void play(AudioModel model) {
        try{
            // A playing player is stopped, and any player, also a stopped one, is reset before a
            // new data source is set.
            if(player.isPlaying()) {
                player.stop();
            }
            player.reset();

            AssetFileDescriptor afd = Utils.getContext().getAssets().openFd(model.src);
            player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            // The descriptor is closed once setDataSource has taken it. prepare then blocks until
            // the track can start.
            afd.close();
            player.prepare();
            player.setLooping(true);
            player.start();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        player.stop();
    }

}
