/*
 * Service contract for the hint system, extending the boot IService type. Callers create HintEvent
 * objects with the build…Event factories, post them with a sticky flag, and register or unregister
 * IHint handlers. Further methods cover notification helpers (icons, pending intents, titles, a
 * default notification, the badge count) and sound through an ISoundPlayer, along with a
 * sound-disable switch that takes a reset timeout.
 */
package com.daldafen.lite.core.hint;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daldafen.lite.module.core.boot.IService;

import java.util.HashMap;

public interface IHintService extends IService {
    // tab和浮球共用model
    public HintEvent buildCategoryRefreshEvent(String accountId);

    /**
     * Full overload of buildCategoryRefreshEvent: besides the account id it carries the category,
     * title texts, sender and avatar, a read-all flag, extra args, an unread count, a type and a
     * sound.
     */
    public HintEvent buildCategoryRefreshEvent(String accountId, String categoryId, String title, String subTitle,
                                               String sender, String avatar,
                                               boolean readAll, HashMap<String, String> args, int unreadCount, String type, String sound);

    // 浮球
    public HintEvent buildWWMarkReadEvent(String accountId, String conversationId);

    /**
     * Same event as the two-argument overload, with an extra int status.
     */
    public HintEvent buildWWMarkReadEvent(String accountId, String conversationId, int status);

    public HintEvent buildWWTribeAtEvent(String accountId, String tribeId, String conversationId, String content,
                                         String avatar);

    public HintEvent buildWWNewMsgEvent(String accountId, String identifier, int type, boolean atMsg,
                                        long needInc, long msgSenderId);

    public HintEvent buildWWAccountChgEvent(String accountId, boolean offLine);

    public HintEvent buildWWOnlineStatusChgEvent(String accountId);

    public HintEvent buildWWDelConvEvent(String accountId, String identifier);

    public HintEvent buildWWCleanTribeAtEvent(String accountId, String tribeId);

    public HintEvent buildFaqsRefreshEvent(String accountId);

    public HintEvent buildClientPushRefreshEvent(String accountId, String title, String subTitle, String sender, String
            avatar, String type, String url, String bizId, boolean needSound, HashMap<String, String> bizInfoMap);

    public HintEvent buildFwRefreshEvent(String accountId);

    public HintEvent buildCircleClearEvent(String accountId);

    public HintEvent buildCirclesRefreshEvent(String accountId, String type, String subType, String topicId, String
            content, String avatar, boolean needSound);

    public HintEvent buildSettingsRefreshEvent();

    public HintEvent buildNetWorkRefreshEvent();

    public HintEvent buildWWFloatBallShowEvent();

    public HintEvent buildWWChattingHintEvent(long visiblePeerId, String sellerId);

    public HintEvent buildQnSessionBubbleRefreshEvent();


    /**
     * Takes the same IHint type that registerHint accepts, so a handler added there can be removed
     * here.
     */
    void unRegisterHint(IHint hint);

    void removeChannelId(String aliId);

    void registerHint(IHint hint);

    /**
     * The caller picks sticky or normal delivery on each post.
     */
    void post(HintEvent event, boolean postSticky);

    void showDefaultNotificationEvent(String aliId, String name, String title, String content, String icon, String
                                      imgUrl);

    int getSmallNotifyIcon();

    int getLargeNotifyIcon();

    /**
     * String and Uri overloads here match the playSound pair on ISoundPlayer; getSoundPlayer
     * returns such a player directly.
     */
    void playSound(String soundResourcePath);

    void playSound(Uri uri);

    ISoundPlayer getSoundPlayer();

    void playRawSound(String path);

    void stopSoundPlayer();

    PendingIntent buildNfPendingIntent(Intent intent, int oldNfId);

    String buildNfTitle(int type, String aliId);

    void showBadger(Context context, int count);

    void setDisableSound(boolean disableSound, long resetTimeout);

}
