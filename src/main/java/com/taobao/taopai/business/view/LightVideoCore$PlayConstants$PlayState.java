/*
 * Integer play-state codes compared against the player's current state; STATE_PAUSED also serves
 * as the fallback when there is no player.
 */
package com.taobao.taopai.business.view;

public interface LightVideoCore$PlayConstants$PlayState {
            int STATE_ERROR = -1;
            int STATE_IDLE = 0;
            int STATE_PREPARING = 1;
            int STATE_PREPARED = 2;
            int STATE_PLAYING = 3;
            int STATE_PAUSED = 4;
            int STATE_PLAYBACK_COMPLETED = 5;
        }
