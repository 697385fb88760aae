/*
 * Tracks media player sessions by hash code, binds to a separate media player service on demand,
 * and passes the service's callbacks back to the matching session on the main thread. getService
 * starts a bind when no service is connected. MediaServiceConnection writes the result into these
 * shared static fields. ServiceHandler turns queued messages into session callbacks, rebinds or
 * unbinds. Removing the last session schedules a delayed unbind, and the next getService call
 * cancels it.
 */
package com.uc.media;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;

import com.uc.media.util.Logger2;

import org.chromium.base.ContextUtils;
import org.chromium.base.global_settings.GlobalSettings;

public final class MediaPlayerServiceManager {
    /**
     * Live sessions, keyed by the hash code the service echoes back in each callback. While this
     * map is non-empty, unbinding is refused and a disconnect leads to a rebind.
     */
    static SparseArray<PlayerSession> players = new SparseArray<>();
    static MediaPlayerService service;
    /**
     * Bind progress as set across this file and MediaServiceConnection: 0 after unbind, 1 while a
     * bind is pending, 2 after a bind attempt threw, 3 once connected, and 4 after the service
     * disconnected.
     */
    static int bindState;
    /**
     * Bind attempts left for getService. unbindService and a service disconnect both reset it to
     * 3.
     */
    static int retryCount = 3;
    static PlayerCallback listener;

    /**
     * Created on the main looper by getService and set to null again by unbindService, so messages
     * can only be posted after a bind has been started.
     */
    static ServiceHandler handler;
    /**
     * Keeps onPause and onResume from forwarding the same transition to the service twice in a
     * row.
     */
    private static boolean paused = false;
    /**
     * Compared with the disconnect time to choose the rebind delay.
     */
    static long connectedTime;
    static long bindStartTime;

    private static ServiceConnection serviceConnection = new MediaServiceConnection();

    public static boolean isBound() {
        return bindState == 1;
    }

    /**
     * Acts only on a resume that follows a pause. Without a connected service the flag still
     * flips, but nothing is sent.
     */
    public static void onResume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (service != null) {
            try {
                service.stop();
            } catch (Exception e) {
                Logger2.verbose("ucmedia", "MPSM -- onActivityResumed exception: " + e);
            }
        }
    }

    static void bindService(Context context) {
        doBindService(context);
    }

    static void unbindService(Context context) {
        // Sessions still use the service, so the binding is kept and this call does nothing.
        if (players.size() > 0) {
            return;
        }
        try {
            Logger2.verbose("ucmedia", "MPSM -- unbind context: " + context);
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            Logger2.verbose("ucmedia", "MPSM -- unbindService exception: " + e);
        }
        // Returns to the unbound state with a full retry budget, so the next getService call
        // starts a new bind and creates a new handler.
        service = null;
        handler = null;
        bindState = 0;
        retryCount = 3;
    }

    /**
     * Mirror of onResume: only the first pause after a resume reaches the service, as a call to
     * start2.
     */
    public static void onPause() {
        if (paused) {
            return;
        }
        paused = true;
        if (service != null) {
            try {
                service.start2();
            } catch (Exception e) {
                Logger2.verbose("ucmedia", "MPSM -- onActivityPaused exception: " + e);
            }
        }
    }

    public static void putPlayer(int hashCode, PlayerSession player) {
        players.put(hashCode, player);
    }

    public static void removePlayer(int hashCode) {
        players.remove(hashCode);
        // With no sessions left, a pending rebind (message 9) is no longer needed and is
        // cancelled.
        if (players.size() == 0 && handler != null) {
            handler.removeMessages(9);
            // Only a connected service is unbound later. Message 10 fires after 300000 ms (five
            // minutes) unless getService cancels it first.
            if (bindState == 3) {
                Logger2.verbose("ucmedia", "MPSM -- delay unbindService");
                handler.sendEmptyMessageDelayed(10, 300000);
            }
        }
    }

    /**
     * Returns the connected service or null. Null can mean a bind was just started, a bind is
     * still pending, or the retry budget is spent, so callers must be ready to try again later.
     */
    public static MediaPlayerService getService() {
        if (service != null) {
            // Using the service cancels any delayed unbind that removePlayer queued.
            if (handler != null) {
                handler.removeMessages(10);
            }
            return service;
        } else if (bindState == 1) {
            return null;
        } else {
            // Example: after three attempts retryCount is 0, and every call returns null until
            // unbindService or a disconnect resets it to 3.
            if (retryCount <= 0) {
                return null;
            }
            if (handler != null) {
                handler.removeMessages(10);
            }
            // Set to pending before binding, so calls made before the connection arrives take the
            // pending branch above.
            bindState = 1;
            try {
                retryCount--;
                Logger2.verbose("ucmedia", "MPSM -- start bindService");
                // doBindService catches its own failures and sets state 2 itself, so the catch
                // below only sees errors thrown outside it.
                doBindService(ContextUtils.getApplicationContext());
                // Created on the main looper, so queued player messages and unbind or rebind
                // requests are handled on the main thread.
                if (handler == null) {
                    handler = new ServiceHandler(Looper.getMainLooper());
                }
            } catch (Exception e) {
                Logger2.error("ucmedia", "MPSM -- Bind service failed, exception: " + e);
                bindState = 2;
            }
            return null;
        }
    }

    /**
     * Copies the dex, odex and native library paths from the core dex info into the bind intent.
     * The info is made of '&'-separated 'key:value' pairs; for example "dexPath:/a&soDirPath:/b"
     * yields dex.path=/a and lib.path=/b. Pairs that do not split into exactly two parts are
     * skipped, and this includes values that contain ':'. Unknown keys are also skipped.
     */
    private static void putDexExtras(Intent intent) {
        String[] dexInfos = GlobalSettings.getInstance().getCoreDexInfo().split("&");
        for (int i = 0; i < dexInfos.length; i++) {
            String[] infos = dexInfos[i].split(":");
            if (infos.length == 2) {
                if (infos[0].equals("dexPath")) {
                    intent.putExtra("dex.path", infos[1]);
                } else if (infos[0].equals("odexPath")) {
                    intent.putExtra("odex.path", infos[1]);
                } else if (infos[0].equals("soDirPath")) {
                    intent.putExtra("lib.path", infos[1]);
                }
            }
        }
    }

    /**
     * Records the start time for the connection log, then binds to the service class found by
     * name, with the implementation class and dex extras attached. A missing class or a failing
     * bind call sets state 2 instead of throwing.
     */
    private static void doBindService(Context context) {
        try {
            bindStartTime = System.currentTimeMillis();
            Intent i = new Intent(context, Class.forName("com.uc.webview.export.media.MediaPlayerService"));
            i.putExtra("impl.class", "com.uc.media.MediaPlayerServiceImpl");
            putDexExtras(i);
            Logger2.verbose("ucmedia", "MPSM -- bind context: " + context);
            long s = System.currentTimeMillis();
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running.
            // The result arrives later in MediaServiceConnection.
            context.bindService(i, serviceConnection, 1);
            Logger2.verbose("ucmedia", "MPSM -- call bindService used: " + (System.currentTimeMillis() - s));
        } catch (Exception e) {
            bindState = 2;
            Logger2.error("ucmedia", "MPSM -- bindService exception: " + e);
        }
    }

    /**
     * Binder stub that the service calls back into. Each event becomes a message: its what code
     * names the event and its arg1 carries the session hash code, so ServiceHandler can deliver it
     * to the session on the main thread. The setting getters answer straight from GlobalSettings
     * on the calling thread.
     */
    static final class PlayerCallback extends ServiceListener.Stub {
        PlayerCallback() {
        }

        @Override
        public final void onPlayerInfo(int hashCode, int arg0, int arg1, int arg2) {
            // arg1 is taken by the hash code, so the three values travel together as an int array
            // in obj.
            MediaPlayerServiceManager.handler.obtainMessage(0, hashCode, 0, new int[]{arg0, arg1, arg2}).sendToTarget();
        }

        @Override
        public final void onProgress(int hashCode, int duration, int position) {
            MediaPlayerServiceManager.handler.obtainMessage(1, hashCode, 0, new int[]{duration, position}).sendToTarget();
        }

        @Override
        public final void onError(int hashCode) {
            MediaPlayerServiceManager.handler.obtainMessage(2, hashCode, 0, null).sendToTarget();
        }

        @Override
        public final void onStarted(int hashCode) {
            MediaPlayerServiceManager.handler.obtainMessage(3, hashCode, 0, null).sendToTarget();
        }

        @Override
        public final void onDataSourceSet(int hashCode, String url, int id, int type, ParcelableObject dataSource) {
            // Mixed types travel as an Object array. ServiceHandler reads the id and type back in
            // the same order.
            MediaPlayerServiceManager.handler.obtainMessage(4, hashCode, 0, new Object[]{url, id, type, dataSource}).sendToTarget();
        }

        @Override
        public final void onSurfaceSet(int hashCode, MediaPlayerDataSourceWrapper wrapper) {
            // Only the wrapped data source is forwarded, and ServiceHandler casts it to
            // DataSource.
            MediaPlayerServiceManager.handler.obtainMessage(5, hashCode, 0, wrapper.dataSource).sendToTarget();
        }

        @Override
        public final void onPaused(int hashCode) {
            MediaPlayerServiceManager.handler.obtainMessage(6, hashCode, 0, null).sendToTarget();
        }

        @Override
        public final void onStopped(int hashCode) {
            MediaPlayerServiceManager.handler.obtainMessage(7, hashCode, 0, null).sendToTarget();
        }

        @Override
        public final void onSeek(int hashCode, int position) {
            // The seek position fits in arg2, so no object is allocated.
            MediaPlayerServiceManager.handler.obtainMessage(8, hashCode, position, null).sendToTarget();
        }

        @Override
        public final void onVideoSizeChanged(int hashCode, int width, int height) {
            MediaPlayerServiceManager.handler.obtainMessage(12, hashCode, 0, new int[]{width, height}).sendToTarget();
        }

        @Override
        public final boolean getBooleanSetting(String name) throws RemoteException {
            return GlobalSettings.getInstance().getBoolValue(name);
        }

        @Override
        public final int getIntSetting(String name) throws RemoteException {
            return GlobalSettings.getInstance().getIntValue(name);
        }

        @Override
        public final String getStringSetting(String name) throws RemoteException {
            return GlobalSettings.getInstance().getStringValue(name);
        }
    }

    /**
     * Dispatches by message code on the main looper: 9 rebinds, 10 and 11 unbind, and every other
     * code is a player event.
     */
    static final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 9) {
                Logger2.verbose("ucmedia", "MPSM -- rebind service");
                MediaPlayerServiceManager.bindService(ContextUtils.getApplicationContext());
            } else if (msg.what == 10 || msg.what == 11) {
                MediaPlayerServiceManager.unbindService(ContextUtils.getApplicationContext());
            } else {
                // Events for a hash code no longer in the map, such as one removed while its
                // message was queued, are dropped.
                PlayerSession player = (PlayerSession) MediaPlayerServiceManager.players.get(msg.arg1);
                if (player != null) {
                    switch (msg.what) {
                        case 0:
                            int[] args = (int[]) msg.obj;
                            player.onPlayerInfo(args[0], args[1], args[2]);
                            return;
                        case 1:
                            int[] args2 = (int[]) msg.obj;
                            player.onProgress(args2[0], args2[1]);
                            return;
                        case 2:
                            player.onError();
                            return;
                        case 3:
                            player.onStarted();
                            return;
                        case 4:
                            Object[] args3 = (Object[]) msg.obj;
                            player.onDataSourceSet((String) args3[0], ((Integer) args3[1]).intValue(), ((Integer) args3[2]).intValue(), args3[3]);
                            return;
                        case 5:
                            player.onSurfaceSet((DataSource) msg.obj);
                            return;
                        case 6:
                            player.onPaused();
                            return;
                        case 7:
                            player.onStopped();
                            return;
                        case 8:
                            player.onSeek(msg.arg2);
                            return;
                        case 12:
                            int[] args4 = (int[]) msg.obj;
                            player.onVideoSizeChanged(args4[0], args4[1]);
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }
}
