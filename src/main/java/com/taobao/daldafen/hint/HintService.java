/*
 * Implements IHintService as a stateless facade. Event construction goes to HintEventBuilder's
 * static factories. Hint registration and sound muting go to the HintManager singleton, and
 * posting goes to HintProxy. Sound playback goes to the SoundPlayer singleton, launcher badges to
 * ShortcutBadgerUtils, and channel removal to NotificationHintHandler. Only buildNfPendingIntent,
 * buildNfTitle and showDefaultNotificationEvent do work of their own. The class holds no fields,
 * so its methods need no call order and share nothing except the singletons they reach.
 */
package com.taobao.daldafen.hint;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.daldafen.lite.core.hint.HintEvent;
import com.daldafen.lite.core.hint.IHint;
import com.daldafen.lite.core.hint.IHintService;
import com.daldafen.lite.core.hint.ISoundPlayer;
import com.daldafen.lite.core.hint.R;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.storage.PriviVelService;
import com.taobao.daldafen.hint.appinfo.AppContext;
import com.taobao.daldafen.hint.handlers.NotificationHintHandler;
import com.taobao.daldafen.hint.sound.SoundPlayer;
import com.taobao.daldafen.hint.utils.ShortcutBadgerUtils;

import java.util.HashMap;

public class HintService implements IHintService {
    @Override
    public HintEvent buildWWOnlineStatusChgEvent(String accoutId) {
        return HintEventBuilder.buildWWOnlineStatusChgEvent(accoutId);
    }

    @Override
    public HintEvent buildWWTribeAtEvent(String accountId, String userId, String talker, String fromId, String content) {
        return HintEventBuilder.buildWWTribeAtEvent(accountId, userId, talker, fromId, content);
    }

    @Override
    public HintEvent buildWWMarkReadEvent(String accountId, String talker, int conversationType) {
        return HintEventBuilder.buildWWMarkReadEvent(accountId, talker, conversationType);
    }

    @Override
    public HintEvent buildWWMarkReadEvent(String accountId, String talker) {
        return HintEventBuilder.buildWWMarkReadEvent(accountId, talker);
    }

    @Override
    public HintEvent buildWWDelConvEvent(String accountId, String talker) {
        return HintEventBuilder.buildWWDelConvEvent(accountId, talker);
    }

    @Override
    public void registerHint(IHint hint) {
        HintManager.getInstance().registerHint(hint);
    }

    @Override
    public void unRegisterHint(IHint hint) {
        HintManager.getInstance().unRegisterHint(hint);
    }

    @Override
    public void post(HintEvent event, boolean delay) {
        HintProxy.post(event, delay);
    }

    @Override
    public HintEvent buildNetWorkRefreshEvent() {
        return HintEventBuilder.buildNetWorkRefreshEvent();
    }

    @Override
    public HintEvent buildQnSessionBubbleRefreshEvent() {
        return HintEventBuilder.buildQnSessionBubbleRefreshEvent();
    }

    @Override
    public int getSmallNotifyIcon() {
        // Returns a resource id from the hint module's R class rather than the app's, so callers
        // get the same icon whichever module asks.
        return R.drawable.ic_notify;
    }

    @Override
    public int getLargeNotifyIcon() {
        return R.drawable.ic_notify_large;
    }

    @Override
    public void showBadger(Context context, int count) {
        // The count goes to ShortcutBadgerUtils unchanged, so any clamping or treatment of zero
        // happens there.
        ShortcutBadgerUtils.showBadger(context, count);
    }

    @Override
    public PendingIntent buildNfPendingIntent(Intent intent, int type) {
        PendingIntent pendingIntent = null;
        switch (type) {
            case 0:
                pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Only on API level 19 is the PendingIntent just obtained cancelled and then
                // requested again with identical arguments, so the caller receives a freshly
                // created one instead of the cached instance.
                if (Build.VERSION.SDK_INT == 19) {
                    pendingIntent.cancel();
                    pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
            case 1:
                pendingIntent = PendingIntent.getService(AppContext.getContext(), 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT == 19) {
                    pendingIntent.cancel();
                    pendingIntent = PendingIntent.getService(AppContext.getContext(), 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
            case 2:
                pendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT == 19) {
                    pendingIntent.cancel();
                    pendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
        }
        return pendingIntent;
    }

    @Override
    public String buildNfTitle(int appName, String nick) {
        PriviVelService priviVelService = ServiceManager.getService(PriviVelService.class);
        if (nick != null && (priviVelService == null || priviVelService.getBoolean((String) null, "mul_acc", false))) {
            // The suffix string resource is formatted with nick as its argument and appended
            // directly to the app name, with no separator added here.
            return AppContext.getContext().getString(appName) + AppContext.getContext().getString(R.string.notification_title_suffix, nick);
        }
        return AppContext.getContext().getString(appName);
    }

    @Override
    public void showDefaultNotificationEvent(String accountId, String title, String note, String callback, String targetId, String targetName) {
        // Both numbers are passed to HintEvent unchanged. The five strings travel in the event's
        // param under the hint_* keys, so whatever reads this event must use those exact keys.
        HintEvent hintEvent = new HintEvent(8, 8192);
        hintEvent.accountId = accountId;
        hintEvent.param.putString("hint_title", title);
        hintEvent.param.putString("hint_content", note);
        hintEvent.param.putString("hint_url", callback);
        hintEvent.param.putString("hint_msg_id", targetId);
        hintEvent.param.putString("hint_msg_body", targetName);
        // Goes through this class's own post, which forwards to HintProxy, with delay false.
        post(hintEvent, false);
    }


    @Override
    public void playSound(String path) {
        SoundPlayer.getInstance().playSound(path);
    }

    @Override
    public void playRawSound(String rawName) {
        SoundPlayer.getInstance().playRawFile(rawName);
    }

    @Override
    public void playSound(Uri uri) {
        SoundPlayer.getInstance().playSound(uri);
    }

    @Override
    public void stopSoundPlayer() {
        // Stops every sound SoundPlayer is currently playing, not only one started through this
        // service.
        SoundPlayer.getInstance().stopAllPlaying();

    }

    @Override
    public ISoundPlayer getSoundPlayer() {
        // Returns the shared SoundPlayer singleton, so a setting changed through it affects every
        // other caller.
        return SoundPlayer.getInstance();
    }

    @Override
    public void setDisableSound(boolean disableSound, long disableSoundDuration) {
        // Both the flag and the duration go to HintManager, which owns the muting state and how
        // the duration is applied.
        HintManager.getInstance().setDisableSound(disableSound, disableSoundDuration);
    }

    @Override
    public void removeChannelId(String accountId) {
        // Removes the notification channels NotificationHintHandler created for this account.
        NotificationHintHandler.getInstance().deleteChannelsForAccount(accountId);
    }

    @Override
    public HintEvent buildCategoryRefreshEvent(String accountId, String userId, String channelPutId, String type, String message,
                                               String unreadCount, boolean force, HashMap<String, String> customTopics, int homePage, String newSubMessage, String serviceMessage) {
        // The arguments are forwarded in declaration order, and most of them are Strings.
        // Reordering the parameters in either signature would compile and silently swap values, so
        // both signatures must change together.
        return HintEventBuilder.buildCategoryRefreshEvent(accountId, userId, channelPutId, type, message, unreadCount, force, customTopics, homePage,newSubMessage,serviceMessage);
    }

    @Override
    public HintEvent buildClientPushRefreshEvent(String serviceType, String newMessageType, String topic, String messageType, String messageTitle,
                                                 String messageSummary, String messageContent, String messageUrl, boolean userGear, HashMap<String, String> customTopics) {
        // The argument order must match HintEventBuilder's signature exactly; a swap between
        // String parameters would compile and go unnoticed.
        return HintEventBuilder.buildClientPushRefreshEvent(serviceType, newMessageType, topic, messageType, messageTitle, messageSummary, messageContent, messageUrl,
                userGear, customTopics);
    }

    @Override
    public HintEvent buildFwRefreshEvent(String accountId) {
        return HintEventBuilder.buildFwRefreshEvent(accountId);
    }

    @Override
    public HintEvent buildCirclesRefreshEvent(String accountId, String type, String long_content, String short_content, String messageUrl, String customUrl, boolean override) {
        return HintEventBuilder.buildCirclesRefreshEvent(accountId, type, long_content, short_content, messageUrl, customUrl, override);
    }

    @Override
    public HintEvent buildCircleClearEvent(String accountId) {
        return HintEventBuilder.buildCircleClearEvent(accountId);
    }

    @Override
    public HintEvent buildFaqsRefreshEvent(String accountId) {
        return HintEventBuilder.buildFaqsRefreshEvent(accountId);
    }

    @Override
    public HintEvent buildCategoryRefreshEvent(String userId) {
        return HintEventBuilder.buildCategoryRefreshEvent(userId);
    }

    @Override
    public HintEvent buildWWFloatBallShowEvent() {
        return HintEventBuilder.buildWWFloatBallShowEvent();
    }

    @Override
    public HintEvent buildWWCleanTribeAtEvent(String accountId, String tribeId) {
        return HintEventBuilder.buildWWCleanTribeAtEvent(accountId, tribeId);
    }

    @Override
    public HintEvent buildWWChattingHintEvent(long conversationCode, String talker) {
        return HintEventBuilder.buildWWChattingHintEvent(conversationCode, talker);
    }

    @Override
    public HintEvent buildWWAccountChgEvent(String nick, boolean isOnline) {
        return HintEventBuilder.buildWWAccountChgEvent(nick, isOnline);
    }

    @Override
    public HintEvent buildSettingsRefreshEvent() {
        return HintEventBuilder.buildSettingsRefreshEvent();
    }

    @Override
    public HintEvent buildWWNewMsgEvent(String fromUserId, String toUserId,int newMessageType, boolean isRestore, long time, long syncId) {
        return HintEventBuilder.buildWWNewMsgEvent(fromUserId, toUserId, newMessageType, isRestore, time, syncId);
    }
}
