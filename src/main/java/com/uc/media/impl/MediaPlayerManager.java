/*
 * Keeps a process-wide table of live players keyed by their id, so a player can be looked up from
 * its number. register and unregister allow each id at most once and throw RuntimeException on a
 * duplicate or unknown id. A duplicate first logs every registered player and its data source at
 * debug level.
 */
package com.uc.media.impl;

import android.util.SparseArray;

import com.uc.media.MediaPlayer;
import com.uc.media.util.Logger2;

public final class MediaPlayerManager {
    private static SparseArray<MediaPlayer> players = new SparseArray<MediaPlayer>();
    public static MediaPlayer getPlayer(int playerID) { return players.get(playerID); }

    public static void unregister(MediaPlayer player) {
        if(players.indexOfKey(player.getId()) < 0) {
            throw new RuntimeException("MediaPlayer(" + player + ") not registered yet!");
        }
        players.remove(player.getId());
    }

    public static void register(MediaPlayer player) {
        if(players.indexOfKey(player.getId()) >= 0) {
            if(players.size() > 0) {
                Logger2.debug("ucmedia.MediaPlayerManager", "MediaPlayer list:");
                for(int i = 0; i < players.size(); i++) {
                    MediaPlayer p = players.get(players.keyAt(i));
                    Logger2.debug("ucmedia.MediaPlayerManager", " " + p + " " + p.getDataSource());
                }
            }
            throw new RuntimeException("MediaPlayer(" + player + ") already registered!");
        }
        players.put(player.getId(), player);
    }
}
