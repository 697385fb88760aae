/*
 * Adapts the player's progress callback to a session by forwarding each report through
 * MediaEditorSession.forwardProgress, which then dispatches video and audio positions.
 */
package com.taobao.taopai.container.edit;

import com.taobao.taopai.media.MediaPlayer2;

public final class PlayerProgressListener implements MediaPlayer2.OnProgressCalback {
  private final MediaEditorSession session;

  public PlayerProgressListener(MediaEditorSession session) {
    this.session = session;
  }

  @Override
  public final void onProgress(MediaPlayer2 player, int progress) {
    MediaEditorSession.forwardProgress(this.session, player, progress);
  }
}
