/*
 * Posts and cancels system notifications, recording which ids were shown for each account and
 * notification type. Those ids can later be cancelled either by account and type, or by type
 * across all accounts. A lazily created singleton holds the NotificationManager and a
 * MultiKeyHashTable from (accountId, type) to an int array of ids, where 0 marks a free slot.
 * Every read or write of that table happens while holding its lock, and the system cancel calls in
 * the two bulk methods run after the lock is released.
 */
package com.taobao.daldafen.hint;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.taobao.daldafen.hint.appinfo.AppContext;
import com.taobao.daldafen.hint.utils.LogUtil;

import java.util.Map;

public class NotificationAgent {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile NotificationAgent instance;

    /**
     * Resolved when the singleton is first built, so AppContext must already hold a context by
     * then.
     */
    private NotificationManager notificationManager = (NotificationManager) AppContext.getContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    private final MultiKeyHashTable<String, Integer, int[]> notificationIds = MultiKeyHashTable.create();

    private NotificationAgent() {

    }

    public static NotificationAgent getInstance() {
        if (instance == null) {
            synchronized (NotificationAgent.class) {
                if (instance == null) {
                    instance = new NotificationAgent();
                }
            }
        }
        return instance;
    }


    public void showNotification(String accountId, Integer notificationType, int notificationId, Notification notification) {

        if (notification == null) {
            return;
        }
        //发送失败时（如 FileUriExposedException），改用内置提示音重试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                notificationManager.notify(notificationId, notification);
            } catch (Throwable e) {
                try {
                    LogUtil.logErrorWithTag("NotificationAgent", "FileUriExposedException");
                    notification.sound =
                            Uri.parse("android.resource://" + AppContext.getContext().getPackageName() + "/raw/" + "sent");
                    notificationManager.notify(notificationId, notification);
                } catch (Throwable e2) {
                    LogUtil.logErrorWithTag("NotificationAgent", "FileUriExposedException2");
                }
            }
        } else {
            // Below API level 24, an exception from notify propagates, and the id is not recorded.
            notificationManager.notify(notificationId, notification);
        }


        // The notification is shown but left untracked when either key is null, so only
        // cancelNotificationId can remove it.
        if (accountId == null || notificationType == null) {
            return;
        }
        synchronized (notificationIds) {
            int[] array = notificationIds.get(accountId, notificationType);
            if (array == null) {
                array = new int[5];
                notificationIds.put(accountId, notificationType, array);
            }

            // The id goes into the first slot that is either 0 or already holds this same id.
            for (int i = 0; i < array.length; i++) {
                if (array[i] == 0 || array[i] == notificationId) {
                    array[i] = notificationId;
                    return;
                }
            }

            // When all slots are taken, the array grows by 5 and the new id takes the first new
            // slot. A full array of 5 becomes length 10, with the id at index 5. The new array
            // replaces the old one in the table.
            int[] newArray = new int[array.length + 5];
            System.arraycopy(array, 0, newArray, 0, array.length);
            newArray[array.length] = notificationId;
            notificationIds.put(accountId, notificationType, newArray);
        }
    }


    public void cancelNotificationId(String accountId, Integer nType, int notificationId) {
        // The system cancel happens even when the id was never tracked or the keys are null.
        notificationManager.cancel(notificationId);

        if (accountId == null || nType == null) {
            return;
        }
        synchronized (notificationIds) {

            int[] array = notificationIds.get(accountId, nType);
            if (array == null) {
                return;
            }

            // Matching slots are zeroed rather than removed, so the array stays in the table and
            // showNotification reuses those slots.
            for (int i = 0; i < array.length; i++) {
                if (array[i] == notificationId) {
                    array[i] = 0;
                }
            }

        }
    }

    public void cancelByKey(String accountId, Integer type) {
        // A null type still reaches remove, which returns null for a null column, so nothing is
        // cancelled.
        if (accountId == null) {
            return;
        }
        int[] ids = null;
        synchronized (notificationIds) {
            // The array is taken out of the table under the lock, and the system cancels run
            // outside it.
            ids = notificationIds.remove(accountId, type);
        }

        if (ids != null) {
            for (int id : ids) {
                if (id != 0) {
                    notificationManager.cancel(id);
                }
            }
        }
    }

    public void cancelByColumn(Integer type) {
        if (type == null) {
            return;
        }

        Map<String, int[]> rows = null;

        // Ids from every account are gathered into a buffer of 30 that grows whenever the
        // remaining room is smaller than the incoming array. It grows by 15, or by the incoming
        // length plus 10 when that length exceeds 15. For example, with idx at 25 and 10 incoming
        // ids, the room of 5 is too small, so the buffer grows to 45.
        int[] ids = new int[30];
        int idx = 0;
        synchronized (notificationIds) {
            rows = notificationIds.getRowsByColumn(type);
            if (rows == null || rows.size() == 0) {
                return;
            }

            // Iterating rows while removing from the table works because getRowsByColumn returned
            // a separate map.
            for (String key : rows.keySet()) {
                int[] anotherIds = notificationIds.remove(key, type);
                if (anotherIds != null && anotherIds.length > 0) {
                    int plus = 0;
                    if (ids.length - idx < anotherIds.length) {
                        plus = (anotherIds.length > 15) ? anotherIds.length + 10 : 15;
                    }
                    if (plus > 0) {
                        int[] temp = new int[ids.length + plus];
                        System.arraycopy(ids, 0, temp, 0, ids.length);
                        ids = temp;
                    }
                    System.arraycopy(anotherIds, 0, ids, idx, anotherIds.length);
                    idx += anotherIds.length;
                }
            }
        }
        for (int i = 0; i < idx; i++) {
            // Only positive entries are cancelled, which skips the free slots left as 0.
            if (ids[i] > 0) {
                notificationManager.cancel(ids[i]);
            }
        }
    }

    /**
     * Returns the same manager this agent uses, so notifications posted or cancelled through it
     * bypass the id bookkeeping.
     */
    public NotificationManager getNotificationManager() {
        return notificationManager;
    }
}
