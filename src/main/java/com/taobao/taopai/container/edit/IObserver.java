/*
 * Receiver for editor events: command responses, changes to editor data named by a type string,
 * and player stage changes with accompanying data. The constants name those strings:
 * STATE_PLAYER_* cover preparing, pausing, playing and video or audio progress, while STATE_DATA_*
 * cover effect, filter, sticker, font, image, cut, volume and external source changes.
 */
package com.taobao.taopai.container.edit;

public interface IObserver {
    /**
     * Command to notify intercept.
     */
    void onCommandResponse(String command, Object data);

    /**
     * Is used to synchronize the state of editorData when there are data changes.
     */
    void onEditorDataChanged(final String type);

    void onPlayStateChanged(final String stage, final Object data);


    String  STATE_PLAYER_PREPARE = "state_player_prepare";

    String  STATE_PLAYER_PAUSE  = "state_player_pause";

    String  STATE_PLAYER_PLAY  = "state_player_play";

    String  STATE_PLAYER_VIDEO_PROGRESS  = "state_player_video_progress";

    String  STATE_PLAYER_AUDIO_PROGRESS  = "state_player_audio_progress";

    String  STATE_DATA_SPEFFECTCHNAGE = "state_data_speffectchange";

    String  STATE_DATA_FILTERCHNAGE = "state_data_filterchange";

    String  STATE_DATA_STICKERCHANGE = "state_data_stickerchange";

    String  STATE_DATA_FONTCHANGE = "state_data_fontchange";

    String  STATE_DATA_IMAGECHANGE = "state_data_imagechange";

    String  STATE_DATA_VIDEOCUT = "state_data_videocut";


    String  STATE_DATA_INTERNALVOLUME = "state_data_internalvolume";

    String  STATE_DATA_EXTERNALVOLUME = "state_data_externalvolume";

    String  STATE_DATA_EXTERNALSOURCE = "state_data_externalsource";

}
